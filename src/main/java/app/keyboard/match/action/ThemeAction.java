/*
 * Base for what happens once a target keyboard package is chosen. performSilently does nothing
 * unless a subclass overrides it.
 */
package app.keyboard.match.action;

import android.content.Context;

public abstract class ThemeAction {

    public abstract void perform(Context context, String pkgName, boolean waSpecificTheme, boolean tgSpecificTheme);

    public void performSilently(Context context, String pkgName, boolean waSpecificTheme, boolean tgSpecificTheme) {
        // no-op by default, subclasses may override
    }
}
