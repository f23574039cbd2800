/*
 * Checks how ComponentCache manages a ManagedComponent over time. Each obtain for a ComponentInfo
 * creates one instance and hands the same instance back while it stays cached. The instance is
 * destroyed once ten seconds of main-looper time pass without another obtain. Component logs each
 * init and each destroy, with the destroying thread's name, to the shared events list, and counts
 * down the destroyed latch on each destroy. Robolectric's idleFor advances main-looper time, so
 * the delays are simulated. The work-thread destroy is still waited for on the real latch.
 */
package app.cache.lazy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentCacheTest {

    /**
     * Synchronized because destroy can run on a thread other than the test's, as it does for the
     * WORK_THREAD component.
     */
    static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Replaced by each test before it obtains anything. It is null until then, so a destroy that
     * ran earlier would throw in countDown.
     */
    static CountDownLatch destroyed;

    public static class Component implements ManagedComponent {
        @Override
        public void init(Context context, Bundle arguments) {
            events.add("init " + arguments.getString("name"));
        }

        @Override
        public void destroy() {
            events.add("destroy on " + Thread.currentThread().getName());
            destroyed.countDown();
        }
    }

    @Test
    public void componentIsMadeOncePerInfoAndDestroyedLaterOnItsThread() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String mainThread = Looper.getMainLooper().getThread().getName();
        // Two counts, one destroy for each ComponentInfo below.
        destroyed = new CountDownLatch(2);
        Bundle arguments = new Bundle();
        arguments.putString("name", "a");
        // The class and arguments are the same and only the ThreadMode differs, yet the test
        // expects two cache entries, as the two inits show.
        ComponentInfo onMain = new ComponentInfo(Component.class, ManagedComponent.ThreadMode.MAIN_THREAD, arguments);
        ComponentInfo onWork = new ComponentInfo(Component.class, ManagedComponent.ThreadMode.WORK_THREAD, arguments);

        Component component = ComponentCache.obtain(context, onMain);
        // The second obtain for the same info returns the cached instance and runs no init.
        assertSame(component, ComponentCache.obtain(context, onMain));
        ComponentCache.obtain(context, onWork);
        assertEquals(Arrays.asList("init a", "init a"), events);

        // At nine seconds, nothing has been destroyed and the list still holds only the two inits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(2, events.size());
        // The tenth second runs the destroys. The latch is awaited because the WORK_THREAD destroy
        // happens off the test thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(destroyed.await(5, TimeUnit.SECONDS));
        assertTrue(events.containsAll(Arrays.asList("destroy on " + mainThread, "destroy on work_thread")));

        // After the destroy, obtain builds a fresh instance. Its init is entry 4, after two inits
        // and two destroys.
        assertNotSame(component, ComponentCache.obtain(context, onMain));
        assertEquals("init a", events.get(4));

        // each obtain puts off the destruction by another ten seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // Obtaining at second 9 restarts the countdown. At 9 + 2 = 11 seconds there are still 5
        // events. Eight more seconds make 10 since this obtain, and the destroy follows.
        ComponentCache.obtain(context, onMain);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(5, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("destroy on " + mainThread, events.get(5));
    }
}
