/*
 * Holds a list of KeyboardInfo, readable only through its getter and null until set.
 */
package com.kikatech.theme.core.config.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DownloadList {

    private List<KeyboardInfo> keyboards;

    public List<KeyboardInfo> getKeyboards() {
        return keyboards;
    }
}
