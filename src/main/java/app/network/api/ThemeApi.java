/*
 * Declares the Retrofit endpoints for themes and download ranking; ApiClient builds the
 * implementation against its base URL, and each method returns an unstarted Call.
 */
package app.network.api;

import com.kikatech.theme.core.config.model.DownloadList;
import com.bralerix.data.model.ThemeListResponse;
import com.bralerix.plugin.request.model.ResultData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ThemeApi {

    /**
     * The key fills the {key} path segment, and the page size is fixed at 100 in the template.
     */
    @GET("categories/{key}/themesByPage?pageSize=100")
    Call<ResultData<ThemeListResponse>> getThemesByCategory(@Path("key") String key);

    @GET("apps/downloadSort")
    Call<ResultData<DownloadList>> getDownloadList(
            @Query("country") String country,
            @Query("appPkgName") String appPkgName
    );
}
