/*
 * Theme action for cases where nothing should happen. Both perform and the inherited
 * performSilently do nothing.
 */
package app.keyboard.match.action.none;

import android.content.Context;

import app.keyboard.match.action.ThemeAction;

public class NoopAction extends ThemeAction {
    @Override
    public void perform(Context context, String pkgName, boolean waSpecificTheme, boolean tgSpecificTheme) {
        // do nothing
    }
}
