package com.bralerix.plugin.manager;

import android.os.Looper;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app under Robolectric (robolectric.properties): App, plus running what a test left queued on the main
 * looper, as a device would. Robolectric drops those tasks between tests, but the singletons they would
 * complete (an ad load in progress) live on into the next test.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Runs what the test left queued before Robolectric drops it, so singletons finish their
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
