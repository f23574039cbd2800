/*
 * Describes one cached component: the class to instantiate reflectively, the Bundle passed to its
 * init, and which thread its lifecycle messages run on.
 */
package app.cache.lazy;

import android.os.Bundle;

public class ComponentInfo {
    Bundle arguments = new Bundle();
    Class  componentClass;
    private ManagedComponent.ThreadMode threadMode;

    public ComponentInfo(Class componentClass, ManagedComponent.ThreadMode threadMode, Bundle arguments) {
        this.componentClass = componentClass;
        this.threadMode = threadMode;
        // The field ends up holding the passed Bundle, null included, in place of the empty
        // default.
        this.arguments = arguments == null ? null : arguments;
    }

    public <T extends ManagedComponent> T createInstance() {
        try {
            return (T) componentClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + componentClass, e);
        }
    }

    public ManagedComponent.ThreadMode getThreadMode() {
        return threadMode;
    }
}
