/*
 * Plain data for one theme in a list response: its name, package and image URLs, with getters
 * only. Having no setters or constructor, the fields are filled reflectively, and @Keep stops
 * shrinking from renaming them. Any of them can be null.
 */
package com.bralerix.data.model;

import androidx.annotation.Keep;

@Keep
public class Theme {

    private String name;
    private String packageName;
    private String image;
    private String preview;
    private String icon;
    private String thumbUrl;

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getImage() {
        return image;
    }

    public String getPreview() {
        return preview;
    }

    public String getIcon() {
        return icon;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
