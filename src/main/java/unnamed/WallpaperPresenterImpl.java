/*
 * Pages wallpapers for a SimpleListView and keeps per-wallpaper state in the WallpaperDatabase. In
 * loadPage, a successful result is cached on the shared thread pool and then shown on the UI
 * thread as page + 1. saveWallpaper, toggleFavorite, isFavorite and isDownloaded call the database
 * directly on the caller's thread. cancelAll is not overridden, so this presenter does not close
 * its database there.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.rp.wallpaperreligiousavatar.base.model.GetWallpaperModel;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.base.utils.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperPresenterImpl extends BasePresenter<SimpleListView> implements WallpaperPresenter {
	WallpaperDatabase cache;
	Activity activity;

	public WallpaperPresenterImpl(Activity ctx, SimpleListView listView) {
		super(listView);
		cache = new WallpaperDatabase(ctx);
		activity = ctx;
	}

	@Override
	public void loadPage(final int page) {
		Call call = WallpaperApi.searchWallpapers(new Callback<GetWallpaperModel>() {
			@Override
			public void onResponse(Call<GetWallpaperModel> call, Response<GetWallpaperModel> response) {
				GetWallpaperModel result = response.body();
				// Unlike ListPresenterImpl, a body whose isSuccess is false is an error too; GIFs
				// are not filtered here.
				if (result != null && result.isSuccess()) {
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
						display(listWallpaper, page);
					});
				}
			}

			private void display(ArrayList listWallpaper, int page) {
				// The next page is page + 1; after page 0 the view asks for page 1.
				view.showWallpapers(listWallpaper, page + 1);
			}

			@Override
			public void onFailure(Call<GetWallpaperModel> call, Throwable t) {
				view.showError();
			}
		}, page);
		addCall(call);
	}

	@Override
	public void saveWallpaper(WallpaperModel wallpaperModel) {
		// Ids of zero or below are ignored, so such a model is neither inserted nor updated.
		if (wallpaperModel.getId() > 0) {
			// Inserts a new id and updates a stored one. The id is looked up as its decimal
			// string, so 42 becomes "42".
			if (!cache.hasWallpaper(String.valueOf(wallpaperModel.getId()))) {
				cache.insertWallpaper(wallpaperModel);
			} else {
				cache.updateWallpaper(wallpaperModel);
			}
		}
	}

	@Override
	public void toggleFavorite(WallpaperModel wallpaperModel, boolean isLiked) {
		// Uses the same id guard as saveWallpaper and passes the liked flag to the database.
		if (wallpaperModel.getId() > 0) {
			cache.updateWallpaperState(wallpaperModel, isLiked);
		}
	}

	@Override
	public boolean isFavorite(String wallpaperId) {
		// A null or empty id is never reported as liked.
		if (!TextUtils.isEmpty(wallpaperId)) {
			return cache.isLiked(wallpaperId);
		} else {
			return false;
		}
	}

	@Override
	public boolean isDownloaded(String wallpaperId) {
		if (!TextUtils.isEmpty(wallpaperId)) {
			return cache.isDownloaded(wallpaperId);
		} else {
			// A null or empty id counts as downloaded, the opposite of isFavorite's default.
			return true;
		}
	}

}
