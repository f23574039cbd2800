/*
 * Pairs each theme, in list order, with whether its package is installed at the time of the call.
 * It needs App's context, which App.onCreate sets, and a non-null list.
 */
package com.bralerix.data.model;

import app.util2.PackageUtils;

import com.bralerix.plugin.manager.App;

import java.util.ArrayList;
import java.util.List;

public class ThemeMapper {

    public static List<StatefulTheme> toStatefulThemes(List<Theme> themes) {
        List<StatefulTheme> statefulThemes = new ArrayList<>(themes.size());
        for (Theme theme : themes) {
            statefulThemes.add(new StatefulTheme(theme,
                    PackageUtils.isAppInstalled(App.getAppContext(), theme.getPackageName())));
        }
        return statefulThemes;
    }
}
