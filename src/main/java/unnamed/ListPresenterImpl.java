/*
 * Loads pages from WallpaperApi using the search keyword from AppSettings. Each page is cached in
 * the WallpaperDatabase on the shared thread pool and then shown on the UI thread while the
 * activity is alive. Unlike the keyword and wallpaper presenters, it neither checks isSuccess nor
 * filters GIFs, and it always reports 0 removed.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.rp.wallpaperreligiousavatar.base.model.GetWallpaperModel;
import com.rp.wallpaperreligiousavatar.base.utils.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListPresenterImpl extends BasePresenter<ListView> implements ListPresenter {
	WallpaperDatabase cache;
	Activity activity;

	public ListPresenterImpl(Activity ctx, ListView listView) {
		super(listView);
		cache = new WallpaperDatabase(ctx);
		activity = ctx;
	}

	@Override
	public void loadPage(final int page) {
		// The two-argument searchWallpapers fills in the keyword from AppSettings.
		Call call = WallpaperApi.searchWallpapers(new Callback<GetWallpaperModel>() {
			@Override
			public void onResponse(Call<GetWallpaperModel> call, Response<GetWallpaperModel> response) {
				GetWallpaperModel result = response.body();
				// Any non-null body counts as success here, and whatever list it holds goes on to
				// caching and the view.
				if (result != null) {
					final ArrayList listWallpaper = result.getListWallpaper();
					ThreadPoolManager.getInstance().getExecutor().execute(() -> {
						cacheAndDisplay(listWallpaper, page);
					});

				} else {
					view.showError();
				}
			}

			private void cacheAndDisplay(final ArrayList listWallpaper, final int page) {
				NetworkUtils.cacheWallpapers(cache, listWallpaper);
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(() -> {
						display(listWallpaper, page, 0);
					});
				}
			}

			private void display(ArrayList listWallpaper, int page, int removed) {
				// The view gets page + 1 as the next page to request; after page 2 it is told 3.
				view.showWallpapers(listWallpaper, page + 1, removed);
			}

			@Override
			public void onFailure(Call<GetWallpaperModel> call, Throwable t) {
				view.showError();
				t.printStackTrace();
				Log.e("DCM", "============>onFailure listWallpaper=" + ((t != null) ? t.getMessage() : 0));
			}
		}, page);
		addCall(call);
	}

	@Override
	public void cancelAll() {
		// Cancels registered calls, then closes the database this presenter opened in its
		// constructor.
		super.cancelAll();
		cache.close();
	}

}
