/*
 * Keeps one shared instance of each ManagedComponent per ComponentInfo key and destroys it ten
 * seconds after it was created, unless it is obtained again in the meantime. Callers go through
 * the static obtain, which reaches the singleton and then getOrCreate. On a miss, cacheComponent
 * builds, initializes and stores the component, then posts a delayed destruction message to the
 * handler for the key's thread mode: the main looper or a dedicated background HandlerThread.
 * CacheHandler runs those messages, removing the component from the map before destroying it on
 * that thread.
 */
package app.cache.lazy;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ComponentCache {

    /**
     * Set once under the class lock, and volatile so the double-checked read in getInstance sees a
     * fully built cache.
     */
    private static volatile ComponentCache instance;
    private                 Context        appContext;
    private                 CacheHandler   mainHandler;
    private                 CacheHandler   workHandler;
    /**
     * Keys match only when they are the same ComponentInfo object, because that class declares no
     * equals or hashCode.
     */
    private Map<ComponentInfo, ManagedComponent> components    = new ConcurrentHashMap<>();
    /**
     * Gives each key a small number, and getMessageId adds an offset to it to form a per-key
     * message code.
     */
    private Map<ComponentInfo, Integer>          keyIds        = new ConcurrentHashMap<>();
    private int                                  nextId        = 0;

    private ComponentCache(Context appContext) {
        // The application context is kept so that the singleton does not hold on to an activity.
        this.appContext = appContext.getApplicationContext();
        // One background thread is started for the lifetime of the cache, and WORK_THREAD
        // components are destroyed on it.
        HandlerThread workThread = new HandlerThread("work_thread");
        workThread.start();
        workHandler = new CacheHandler(workThread.getLooper());
        mainHandler = new CacheHandler(Looper.getMainLooper());
    }

    public static ComponentCache getInstance(Context context) {
        if (instance == null) {
            synchronized (ComponentCache.class) {
                if (instance == null) {
                    instance = new ComponentCache(context);
                }
            }
        }
        return instance;
    }

    private int getMessageId(ComponentInfo componentInfo, int offset) {
        if (!keyIds.containsKey(componentInfo)) {
            // The id is assigned under the map's lock so that two threads missing the same key do
            // not both take a number; the second check sees the first thread's put.
            synchronized (keyIds) {
                if (!keyIds.containsKey(componentInfo)) {
                    keyIds.put(componentInfo, nextId++);
                }
            }
        }
        // Example: the first key gets id 0, so offset 2000 yields code 2000, and the second key
        // yields 2001.
        return keyIds.get(componentInfo) + offset;
    }

    public static <T extends ManagedComponent> T obtain(Context context, ComponentInfo key) {
        ComponentCache cache = getInstance(context);
        return cache.getOrCreate(key);
    }

    private <T extends ManagedComponent> T getOrCreate(ComponentInfo key) {
        T item = (T) components.get(key);
        if (item == null) {
            if (key.getThreadMode() == ManagedComponent.ThreadMode.MAIN_THREAD) {
                mainHandler.removeMessages(getMessageId(key, 2000));
            } else {
                workHandler.removeMessages(getMessageId(key, 2000));
            }
            // cacheComponent checks the map again under the object lock, so concurrent misses for
            // one key end with a single instance.
            item = (T) cacheComponent(key);
        } else {
            // Obtained again: its destruction waits another ten seconds.
            CacheHandler handler = key.getThreadMode() == ManagedComponent.ThreadMode.MAIN_THREAD ? mainHandler : workHandler;
            // Only a component still waiting for destruction is rescheduled, and its destruction
            // message is matched by both code 3000 and the component object.
            if (handler.hasMessages(3000, item)) {
                handler.removeMessages(3000, item);
                handler.sendMessageDelayed(handler.obtainMessage(3000, item), 10000);
            }
        }

        return item;
    }

    private ManagedComponent createComponent(ComponentInfo key) {
        ManagedComponent component = key.createInstance();
        component.init(appContext, key.arguments);

        return component;
    }


    private synchronized ManagedComponent cacheComponent(ComponentInfo info) {
        if (components.get(info) == null) {
            ManagedComponent component = createComponent(info);
            components.put(info, component);
            // Schedule the component's destruction on its thread.
            Message msg = new Message();
            // Code 3000 marks destruction, and the component rides in obj so that getOrCreate can
            // find and move this exact message.
            msg.what = 3000;
            msg.obj = component;
            if (info.getThreadMode() == ManagedComponent.ThreadMode.MAIN_THREAD) {
                mainHandler.sendMessageDelayed(msg, 10000);
            } else {
                workHandler.sendMessageDelayed(msg, 10000);
            }
            return component;
        }
        return components.get(info);
    }

    private class CacheHandler extends Handler {

        CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Codes 2000 to 2999 carry a ComponentInfo in obj and cache that key's component on
            // this handler's thread.
            if (what >= 2000 && what <= 2999) {
                cacheComponent((ComponentInfo) msg.obj);
            } else if (what == 3000) {
                // The map entry is removed before destroy, so a later obtain builds a fresh
                // component rather than receiving a destroyed one.
                components.values().remove(msg.obj);
                ((ManagedComponent) msg.obj).destroy();
            }
        }
    }
}
