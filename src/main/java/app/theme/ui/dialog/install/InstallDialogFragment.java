/*
 * Callers go through Companion.show, which puts the package, name, description, image and icon
 * under fixed keys in the arguments and shows the dialog with the tag "install". initView reads
 * them back into the binding, and Glide loads the image and icon whether they were stored as
 * resource ids or as URL strings. initData wires the install button to the package's store page
 * and both buttons to dismiss. The arguments are assumed present, as every show path sets them.
 */
package app.theme.ui.dialog.install;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import app.base.BaseViewBindingDialogFragment;
import app.util2.PackageUtils;
import ui.binding.InstallDialogBinding;

/**
 * Offers to install a package from its store page: image, icon, name and description.
 * Image and icon are drawable resources or URLs.
 */
public final class InstallDialogFragment extends BaseViewBindingDialogFragment<InstallDialogBinding> {

    public static final Companion Companion = new Companion();

    private static final String KEY_PACKAGE = "package";
    private static final String KEY_NAME = "name";
    private static final String KEY_DESC = "desc";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_ICON = "icon";

    @Override
    protected InstallDialogBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return InstallDialogBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        getBinding().nameText.setText(args.getString(KEY_NAME));
        getBinding().descText.setText(args.getString(KEY_DESC));
        // an int for a drawable resource, a String for a URL
        Glide.with(requireContext()).load(args.get(KEY_IMAGE)).into(getBinding().previewImage);
        Glide.with(requireContext()).load(args.get(KEY_ICON)).into(getBinding().iconImage);
    }

    @Override
    protected void initData() {
        getBinding().installText.setOnClickListener(view -> {
            PackageUtils.openStorePage(requireContext(), getArguments().getString(KEY_PACKAGE));
            // dismissAllowingStateLoss does not throw if the fragment's state has already been
            // saved.
            dismissAllowingStateLoss();
        });
        getBinding().closeIcon.setOnClickListener(view -> dismissAllowingStateLoss());
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Image and icon go under the same keys as in the URL variant, but as ints, so initView's
         * Bundle.get returns an Integer that Glide treats as a resource id.
         */
        public final void show(FragmentManager fragmentManager, String packageName, String name, String desc,
                               int imageRes, int iconRes) {
            Bundle args = new Bundle();
            args.putInt(KEY_IMAGE, imageRes);
            args.putInt(KEY_ICON, iconRes);
            show(fragmentManager, packageName, name, desc, args);
        }

        public final void show(FragmentManager fragmentManager, String packageName, String name, String desc,
                               String image, String icon) {
            Bundle args = new Bundle();
            args.putString(KEY_IMAGE, image);
            args.putString(KEY_ICON, icon);
            show(fragmentManager, packageName, name, desc, args);
        }

        /**
         * Shared tail of both variants: adds the package, name and description to the args already
         * holding image and icon.
         */
        private void show(FragmentManager fragmentManager, String packageName, String name, String desc,
                          Bundle args) {
            args.putString(KEY_PACKAGE, packageName);
            args.putString(KEY_NAME, name);
            args.putString(KEY_DESC, desc);
            InstallDialogFragment fragment = new InstallDialogFragment();
            fragment.setArguments(args);
            fragment.showDialog(fragmentManager, "install");
        }
    }
}
