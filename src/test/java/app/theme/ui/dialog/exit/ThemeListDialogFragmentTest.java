/*
 * Checks the exit dialog that GuideActivity shows under tag "exit" when Back is pressed. The
 * dialog lists six themes loaded through StubServers. Clicking an installed theme launches its
 * package, and clicking another theme opens the "install" dialog; either way the exit dialog
 * closes. The "no" button only closes the dialog, while the "ok" button and Back inside the dialog
 * finish the activity. openExitDialog waits for the list, which arrives asynchronously.
 */
package app.theme.ui.dialog.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.keyboard.match.Keyboards;
import app.network.client.Callbacks;

import com.bralerix.ui.guide.GuideActivity;
import com.ikeyboard.theme.vintage.golden.butterfly.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ThemeListDialogFragmentTest {

    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    /** Back on the guide opens the exit dialog; returns its theme list once filled. */
    private static RecyclerView openExitDialog(GuideActivity activity) throws InterruptedException {
        // Back on the guide opens the dialog instead of finishing. Idling commits the fragment so
        // it can be found by tag.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        View view = activity.getSupportFragmentManager().findFragmentByTag("exit").getView();
        RecyclerView apps = view.findViewById(R.id.appsRV);
        // The adapter is set only once the list has arrived. A second idle lets the loading
        // indicator be hidden before it is checked.
        Callbacks.await(() -> apps.getAdapter() != null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view.findViewById(R.id.loadingPB).getVisibility());
        return apps;
    }

    @Test
    public void showsSixThemesOfItsCategoryWhichLaunchOrInstall() throws Exception {
        // Installed before the activity is built, so the test expects this theme at position 0 to
        // count as installed.
        Keyboards.install("com.ikeyboard.theme.golden.leaf", 1);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();

        RecyclerView apps = openExitDialog(activity);
        assertEquals(6, apps.getAdapter().getItemCount());
        // Clicking the installed theme starts its package and closes the exit dialog.
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.ikeyboard.theme.golden.leaf",
                shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertNull(fragments.findFragmentByTag("exit"));

        // The dialog can be opened again after a dismissal. Position 1 is not installed, so
        // clicking it opens the install dialog instead.
        openExitDialog(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(fragments.findFragmentByTag("install"));
        assertNull(fragments.findFragmentByTag("exit"));
    }

    @Test
    public void noClosesTheDialogWhileOkAndBackFinish() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        openExitDialog(activity);
        ThemeListDialogFragment dialog = (ThemeListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit");
        // "No" dismisses the dialog and the activity keeps running.
        dialog.getView().findViewById(R.id.noTV).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));
        assertFalse(activity.isFinishing());

        openExitDialog(activity);
        dialog = (ThemeListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit");
        // Back sent to the dialog itself finishes the activity, unlike Back on the activity, which
        // opens the dialog.
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the first one is already finishing.
        GuideActivity other = Robolectric.buildActivity(GuideActivity.class).setup().get();
        openExitDialog(other);
        other.getSupportFragmentManager().findFragmentByTag("exit").getView().findViewById(R.id.okTV).performClick();
        assertTrue(other.isFinishing());
    }
}
