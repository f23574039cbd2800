package com.bralerix.plugin.manager;

import android.content.Context;

import app.keyboard.match.KeyboardMatchManager;

public class ThemeNameResolver {

    /**
     * the package of the keyboard this theme goes with
     */
    public static String getKeyboardPackageName(Context context) {
        // Asked afresh on every call; nothing is cached here.
        return KeyboardMatchManager.getInstance().getState(context).getPackageName();
    }
}
