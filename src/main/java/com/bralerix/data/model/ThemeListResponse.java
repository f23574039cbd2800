/*
 * Wrapper of the theme list; getThemes returns null when the field was never set.
 */
package com.bralerix.data.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ThemeListResponse {

    private List<Theme> themes;

    public List<Theme> getThemes() {
        return themes;
    }
}
