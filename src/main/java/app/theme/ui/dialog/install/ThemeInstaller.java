/*
 * Both entry points, instance.install and Companion.show, reach the URL variant of
 * InstallDialogFragment.Companion.show. instance is the Companion itself typed as an Installer, so
 * either name gives the same object.
 */
package app.theme.ui.dialog.install;

import androidx.fragment.app.FragmentManager;

/**
 * Shows the install dialog of a theme, image and icon given as URLs.
 */
public final class ThemeInstaller {

    public static final Companion Companion = new Companion();
    public static final Installer instance = Companion;

    public static class Installer {
        public final void install(FragmentManager fragmentManager, String packageName, String name, String desc,
                                  String image, String icon) {
            InstallDialogFragment.Companion.show(fragmentManager, packageName, name, desc, image, icon);
        }
    }

    public static final class Companion extends Installer {
        private Companion() {
        }

        public final void show(FragmentManager fragmentManager, String packageName, String name, String desc,
                               String image, String icon) {
            install(fragmentManager, packageName, name, desc, image, icon);
        }
    }
}
