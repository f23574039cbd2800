/*
 * Exit dialog that offers to quit the app, shows a native ad, and lists up to six themes fetched
 * for the downloader's current category. The base onViewCreated first inflates the ad through
 * initData, then attaches the button listeners through initView, and then the theme request
 * starts. A successful result fills the list and hides the progress indicator. Tapping a theme
 * launches it if it is installed, otherwise starts the install flow, and either way closes the
 * dialog. The confirm button and the back key finish the host activity, while the other button
 * only dismisses the dialog.
 */
package app.theme.ui.dialog.exit;

import app.util2.PackageUtils;
import ads.AdManager;
import ads.PageBannerAdManager;
import ui.binding.ExitDialogBinding;
import app.network.client.ApiClient;
import app.theme.download.ThemeDownloader;
import app.base.BaseViewBindingDialogFragment;
import app.theme.ui.dialog.install.ThemeInstaller;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.collections.CollectionsKt;

import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.data.model.StatefulTheme;
import com.bralerix.data.model.Theme;
import com.bralerix.data.model.ThemeListResponse;
import com.bralerix.data.model.ThemeMapper;
import com.bralerix.plugin.request.model.ResultData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import retrofit2.Response;

public final class ThemeListDialogFragment extends BaseViewBindingDialogFragment<ExitDialogBinding> {

    /**
     * Static helper that the anonymous request callback uses to reach showThemes.
     */
    public static void updateThemes(ThemeListDialogFragment themeListDialogFragment, List<Theme> themeList) {
        themeListDialogFragment.showThemes(themeList);
    }

    private void requestThemes() {
        ThemeDownloader.fetchThemesByCategory(ThemeDownloader.category,
                new ApiClient.ResultCallback<ResultData<ThemeListResponse>>() {
                    @Override
                    public void onSuccess(Response<ResultData<ThemeListResponse>> response, ResultData<ThemeListResponse> data) {
                        List<Theme> themeList = null;
                        if (data != null && data.getData() != null && data.getData().getThemes() != null) {
                            // take returns at most the first six items: a list of ten gives six,
                            // and a list of four gives all four.
                            themeList = CollectionsKt.take(data.getData().getThemes(), 6);
                        }
                        // If the response, its data or its theme list is null, nothing changes and
                        // the progress indicator stays visible.
                        if (themeList == null) return;

                        updateThemes(ThemeListDialogFragment.this, themeList);
                    }
                });
    }

    private static void onExitClick(ThemeListDialogFragment fragment, View view) {
        Activity activity = fragment.requireActivity();
        activity.finish();
    }

    private static void onCloseClick(ThemeListDialogFragment fragment, View view) {
        // Dismissing with state loss allowed still works after the activity has saved its state.
        fragment.dismissAllowingStateLoss();
    }

    private static boolean onKeyBack(ThemeListDialogFragment fragment, DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
        // Other keys return false so the dialog handles them as usual.
        if (KeyEvent.KEYCODE_BACK != keyCode) return false;

        Activity activity = fragment.requireActivity();
        activity.finish();
        return true;
    }

    private void showThemes(List<Theme> themes) {
        // Results that arrive after the fragment has left its activity are dropped before any
        // views or resources are touched.
        if (!isAdded()) {
            return;
        }

        List<StatefulTheme> statefulThemes = ThemeMapper.toStatefulThemes(themes);
        Function1<StatefulTheme, Unit> itemClick = new Function1<StatefulTheme, Unit>() {
            @Override
            public Unit invoke(StatefulTheme statefulTheme) {
                onThemeClick(statefulTheme);
                return Unit.INSTANCE;
            }

            public void onThemeClick(StatefulTheme statefulTheme) {
                Theme theme = statefulTheme.getTheme();
                // An installed theme is opened by its package name, and any other theme goes
                // through ThemeInstaller.
                if (statefulTheme.getInstalled()) {
                    PackageUtils.launchApp(getContext(), theme.getPackageName());
                } else {
                    ThemeInstaller.Installer installer = ThemeInstaller.instance;
                    FragmentManager fragmentManager = requireFragmentManager();
                    String packageName = theme.getPackageName();
                    String name = theme.getName();
                    String desc = getString(R.string.install_theme_desc);
                    String poster = theme.getImage();
                    // The image shown in the install dialog is the theme's image, or its preview
                    // when the image is null.
                    String image = poster != null ? poster : theme.getPreview();
                    installer.install(fragmentManager, packageName, name, desc, image, theme.getIcon());
                }
                // The dialog closes after either branch.
                dismissAllowingStateLoss();
            }
        };

        ThemeAdapter themeAdapter = new ThemeAdapter(statefulThemes, itemClick);
        getBinding().appsList.setAdapter(themeAdapter);
        // The list is revealed and the progress indicator hidden only after a successful result.
        getBinding().appsList.setVisibility(View.VISIBLE);
        getBinding().loadingProgress.setVisibility(View.GONE);
    }

    private void loadAd() {
        // The banner ad is inflated with inflateNativeAd rather than the media variant used by
        // BaseNativeAdFragment.
        AdManager.getInstance().inflateNativeAd(PageBannerAdManager.getInstance().getBannerAd(),
                getBinding().adLayout);
        PageBannerAdManager.getInstance().preloadBannerAds();
    }


    @Override
    protected void initView() {
        getBinding().okText.setOnClickListener(view -> onExitClick(this, view));
        getBinding().noText.setOnClickListener(view -> onCloseClick(ThemeListDialogFragment.this, view));
    }

    @Override
    protected void initData() {
        loadAd();
    }

    @Override
    protected ExitDialogBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return ExitDialogBinding.inflate(inflater, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The key listener on the dialog sees the back key first, and returning true consumes it
        // so the activity finishes instead of the dialog being cancelled.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> onKeyBack(ThemeListDialogFragment.this,
                dialogInterface, keyCode, event));
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts after super, so the ad and the button listeners are already set up
        // before a result can fill the list.
        requestThemes();
    }
}
