/*
 * Shows two horizontal theme lists, one for each of two downloader categories, above a native ad
 * slot. initData first creates the two adapters and then loads each list, either from a
 * per-fragment cache or by fetching the category and mapping the response to StatefulTheme items.
 * Tapping an item opens the theme's package if it is installed; otherwise it shows the
 * ThemeInstaller dialog. The two caches are shared between the load methods and their callbacks.
 * They outlive the adapters, which are rebuilt on each initData call.
 */
package com.bralerix.ui.home.themes;

import app.util2.PackageUtils;
import app.core.shared.databinding.MoreThemesBinding;
import app.network.client.ApiClient;
import app.theme.download.ThemeDownloader;
import app.base.BaseNativeAdFragment;
import app.theme.ui.dialog.install.ThemeInstaller;

import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ikeyboard.theme.vintage.golden.butterfly.R;
import com.bralerix.data.model.StatefulTheme;
import com.bralerix.data.model.Theme;
import com.bralerix.data.model.ThemeListResponse;
import com.bralerix.data.model.ThemeMapper;
import com.bralerix.plugin.request.model.ResultData;

import java.util.List;

import retrofit2.Response;

public final class MoreThemesFragment extends BaseNativeAdFragment<MoreThemesBinding> {
   private ThemeListAdapter customizeMoreAdapter;
   private ThemeListAdapter featuredMoreAdapter;
   /**
    * Null means not yet loaded; once a fetch succeeds, this holds the mapped list that later loads
    * reuse without a network call.
    */
   private List<StatefulTheme> customizeCache;
   private List<StatefulTheme> featuredCache;
   /**
    * Opens an installed theme's package directly; for one that is not installed, shows the install
    * dialog with the theme's package, name, a fixed description string, an image and its icon.
    */
   private final kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit> customizeClick = new kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit>() {
      public final void handleClick(StatefulTheme statefulTheme) {
         Theme theme = statefulTheme.getTheme();
         if (statefulTheme.getInstalled()) {
            PackageUtils.launchApp(MoreThemesFragment.this.getContext(), theme.getPackageName());
         } else {
            ThemeInstaller.Companion companion = ThemeInstaller.Companion;
            FragmentManager fragmentManager = MoreThemesFragment.this.requireFragmentManager();
            String packageName = theme.getPackageName();
            String name = theme.getName();
            String description = MoreThemesFragment.this.getString(R.string.install_theme_desc);
            String image = theme.getImage();
            // The dialog image falls back to the preview when the theme has no image, so a theme
            // with only a preview still shows a picture.
            if (image == null) {
               image = theme.getPreview();
            }

            companion.show(fragmentManager, packageName, name, description, image, theme.getIcon());
         }

      }

      @Override
      public kotlin.Unit invoke(StatefulTheme statefulTheme) {
         this.handleClick(statefulTheme);
         return kotlin.Unit.INSTANCE;
      }
   };
   /**
    * Same as customizeClick, except that the install dialog always gets the preview as its image
    * and never the theme's image field.
    */
   private final kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit> featuredClick = new kotlin.jvm.functions.Function1<StatefulTheme, kotlin.Unit>() {
      public final void handleClick(StatefulTheme statefulTheme) {
         Theme theme = statefulTheme.getTheme();
         if (statefulTheme.getInstalled()) {
            PackageUtils.launchApp(MoreThemesFragment.this.getContext(), theme.getPackageName());
         } else {
            ThemeInstaller.Companion companion = ThemeInstaller.Companion;
            FragmentManager fragmentManager = MoreThemesFragment.this.requireFragmentManager();
            String packageName = theme.getPackageName();
            String name = theme.getName();
            String description = MoreThemesFragment.this.getString(R.string.install_theme_desc);
            companion.show(fragmentManager, packageName, name, description, theme.getPreview(), theme.getIcon());
         }

      }

      @Override
      public kotlin.Unit invoke(StatefulTheme statefulTheme) {
         this.handleClick(statefulTheme);
         return kotlin.Unit.INSTANCE;
      }
   };

   /**
    * Must run before loadThemes, because both load paths call replaceThemes on these adapters and
    * would throw on a null field.
    */
   private final void setupAdapters() {
      this.customizeMoreAdapter = new CustomizeThemeAdapter(this.customizeClick);
      this.getBinding().customizeRV.setAdapter(this.customizeMoreAdapter);
      this.featuredMoreAdapter = new FeaturedThemeAdapter(this.featuredClick);
      this.getBinding().featuredRV.setAdapter(this.featuredMoreAdapter);
   }

   private final void loadCustomizeThemes() {
      // A cached list is shown at once. Only when the cache is null does a fetch start, which
      // fills both the adapter and the cache.
      List<StatefulTheme> itemList = this.customizeCache;
      if (itemList != null) {
         this.customizeMoreAdapter.replaceThemes(itemList);
      } else {
         ThemeDownloader.fetchThemesByCategory(ThemeDownloader.CUSTOMIZE, new ApiClient.ResultCallback<ResultData<ThemeListResponse>>() {
            @Override
            public void onSuccess(Response<ResultData<ThemeListResponse>> response, ResultData<ThemeListResponse> resultData) {
               ThemeListResponse themeList;
               List<Theme> themes;
               // A null result, null data or null theme list all leave themes null, so nothing is
               // shown and the cache stays null; a later loadThemes call will then fetch again.
               if (resultData != null && (themeList = resultData.getData()) != null) {
                  themes = themeList.getThemes();
               } else {
                  themes = null;
               }

               if (themes != null) {
                  List<StatefulTheme> statefulThemes = ThemeMapper.toStatefulThemes(themes);
                  MoreThemesFragment.this.customizeMoreAdapter.replaceThemes(statefulThemes);
                  MoreThemesFragment.this.customizeCache = statefulThemes;
               }
            }
         });
      }
   }

   private final void loadThemes() {
      this.loadCustomizeThemes();
      this.loadFeaturedThemes();
   }

   private final void loadFeaturedThemes() {
      // Same cache-or-fetch rule as loadCustomizeThemes, but for the featured category and its own
      // adapter and cache.
      List<StatefulTheme> itemList = this.featuredCache;
      if (itemList != null) {
         this.featuredMoreAdapter.replaceThemes(itemList);
      } else {
         ThemeDownloader.fetchThemesByCategory(ThemeDownloader.FEATURED, new ApiClient.ResultCallback<ResultData<ThemeListResponse>>() {
            @Override
            public void onSuccess(Response<ResultData<ThemeListResponse>> response, ResultData<ThemeListResponse> resultData) {
               ThemeListResponse themeList;
               List<Theme> themes;
               if (resultData != null && (themeList = resultData.getData()) != null) {
                  themes = themeList.getThemes();
               } else {
                  themes = null;
               }

               if (themes != null) {
                  List<StatefulTheme> statefulThemes = ThemeMapper.toStatefulThemes(themes);
                  MoreThemesFragment.this.featuredMoreAdapter.replaceThemes(statefulThemes);
                  MoreThemesFragment.this.featuredCache = statefulThemes;
               }
            }
         });
      }
   }

   @Override
   protected void initData() {
      super.initData();
      this.setupAdapters();
      this.loadThemes();
   }

   @Override
   protected ViewGroup getAdContainer() {
      return this.getBinding().adContainer;
   }

   @Override
   protected MoreThemesBinding createBinding(LayoutInflater inflater, ViewGroup container) {
      return MoreThemesBinding.inflate(inflater, container, false);
   }
}
