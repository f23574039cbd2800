package app.cache.lazy;

import android.content.Context;
import android.os.Bundle;

/**
 * A component kept by the cache: it is initialized once
 * and destroyed after a certain time.
 */
public interface ManagedComponent {

    enum ThreadMode {
        /** Called in main thread */
        MAIN_THREAD,
        /** Called in work thread */
        WORK_THREAD
    }

    void init(Context context, Bundle arguments);

    /**
     * Runs on the handler thread of the component's ThreadMode, after it leaves the cache.
     */
    void destroy();
}
