/*
 * Pairs a keyboard app's package name with an integer priority.
 */
package com.kikatech.theme.core.config.model;

import androidx.annotation.Keep;

@Keep
public class KeyboardInfo {

    public String appPkgName;

    public int priority;
}
