package com.rp.wallpaperreligiousavatar.base.listener;

import com.rp.wallpaperreligiousavatar.base.model.GetWallpaperModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The wallpaper API's search call.
 */
public interface ApiService {
    @GET("get.php")
    Call<GetWallpaperModel> searchWallpaper(@Query("auth") String auth, @Query("method") String method,
                                            @Query("term") String term, @Query("page") int page);
}
