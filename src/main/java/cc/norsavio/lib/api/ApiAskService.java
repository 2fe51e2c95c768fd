package cc.norsavio.lib.api;

import cc.norsavio.lib.bean.BannerListsBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The app's server API, on the base URL of common.AppConfig.
 */
public interface ApiAskService {

    /**
     * @param ids banner group ids, comma separated, e.g. "4,5"
     */
    @GET("api/banner/lists")
    Call<BannerListsBean> getBannerLists(@Query("ids") String ids);
}
