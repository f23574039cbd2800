/*
 * Writes a sampling-properties file of local feature definitions for event kb_show, each limited
 * by one condition, and adds one online feature through FeatureManager.update. After refresh, it
 * checks that getFeatureIds returns the online feature together with only those local features
 * whose condition the test expects this device to meet. Each id has the form "name:value".
 */
package app.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import app.analytics.sender.SessionState;
import app.cache.io.ConfigFetcher;

@RunWith(RobolectricTestRunner.class)
public class FeatureManagerTest {

    @Test
    public void onlineFeaturesJoinTheLocalDefaultsThatFitThisDevice() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigFetcher.fetchConfig(context, "normal"); // joins the fetch App's start began
        // The storage state is set to mounted so that the external files directory can hold the
        // properties file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(context.getExternalFilesDir("") + "/kk");
        dir.mkdirs();
        // Every property key starts with this prefix, followed by the feature name and a field.
        String p = "featuredef." + SessionState.appKey + ".";
        String lang = Locale.getDefault().getLanguage();
        long later = System.currentTimeMillis() + 3600000L;
        StringBuilder local = new StringBuilder();
        // Each row is a feature name plus a condition line. A row may add further lines that carry
        // the prefix themselves, as lang and mod do. For example, {"nation", "nation=zz"} produces
        // p+"nation.eventlist=kb_show", p+"nation.expiration="+later and p+"nation.nation=zz".
        for (String[] f : new String[][]{
                {"lang", "lang=" + lang + "\n" + p + "lang.value=${lang}"}, {"expired", "value=x"},
                {"nation", "nation=zz"}, {"os", "osversion=gte0:lt0"}, {"oldos", "osversion=lt0"}, {"newos", "osversion=gte9"},
                {"vendor", "vendor=nobody"}, {"mod", "divisor=1\n" + p + "mod.mod=0"},
                {"nomod", "divisor=0"}, {"newuser", "newuser=1"}}) {
            // The feature named "expired" gets expiration 1, long past in epoch milliseconds. All
            // the others get an expiration one hour ahead.
            local.append(p).append(f[0]).append(".eventlist=kb_show\n")
                    .append(p).append(f[0]).append(".expiration=").append(f[0].equals("expired") ? 1 : later).append('\n')
                    .append(p).append(f[0]).append('.').append(f[1]).append('\n');
        }
        try (FileWriter out = new FileWriter(new File(dir, "koala_event_sampling.properties"))) {
            out.write(local.toString());
        }
        FeatureManager.getInstance().update(context, new JSONObject("{\"online\": {\"value\": \"on\", \"events\": [\"kb_show\"]}}"));

        FeatureManager.getInstance().refresh(context);

        // Only lang has a non-empty value: ${lang} is replaced with the device language. The test
        // expects expired, nation, oldos, vendor and nomod to be left out.
        assertEquals(new HashSet<>(Arrays.asList("online:on", "lang:" + lang, "os:", "newos:", "mod:", "newuser:")),
                FeatureManager.getInstance().getFeatureIds("kb_show"));
    }
}
