/*
 * Opens ThemeInstaller through its Companion.show on a plain FragmentActivity, passing a package
 * name, name, description and two image URLs. The test checks the two texts, waits until both
 * images are loaded, then closes the dialog and checks that no activity was started for result.
 */
package app.theme.ui.dialog.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.network.client.Callbacks;
import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ThemeInstallerTest {

    /**
     * The await below passes only if images under this base actually load, so the test relies on
     * StubServers answering this host.
     */
    private static final String THUMBS = "http://api.themestore.example/thumbs/";

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Test
    public void showsTheThemeFromItsUrlsAndClosesWithoutInstalling() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        ThemeInstaller.Companion.show(fragmentManager, "com.ikeyboard.theme.rose.garden", "Rose Garden",
                "Install this theme for free.", THUMBS + "violet.png", THUMBS + "rose.png");
        // Idling commits the dialog so it can be found under tag "install".
        ShadowLooper.idleMainLooper();

        View view = fragmentManager.findFragmentByTag("install").getView();
        assertEquals("Rose Garden", ((TextView) view.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("Install this theme for free.", ((TextView) view.findViewById(R.id.descTV)).getText().toString());
        ImageView image = view.findViewById(R.id.previewIV);
        ImageView icon = view.findViewById(R.id.iconIV);
        // Images load asynchronously, so both drawables must be present before closing.
        Callbacks.await(() -> image.getDrawable() != null && icon.getDrawable() != null);

        view.findViewById(R.id.closeIV).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fragmentManager.findFragmentByTag("install"));
        // Closing removes the dialog without starting the install flow.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
