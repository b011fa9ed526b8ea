/*
 * Runs keyword searches through WallpaperApi and shows the results on a KeywordView. A successful
 * response first has entries with an empty or GIF URL removed on the Retrofit callback. It is then
 * written to the WallpaperDatabase on the shared thread pool, and only after that is it delivered
 * on the UI thread with the count removed. loadCached reads liked wallpapers from the database,
 * and cancelAll also closes that database.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.rp.wallpaperreligiousavatar.base.model.GetWallpaperModel;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.base.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KeywordPresenterImpl extends BasePresenter<KeywordView> implements KeywordPresenter {
	WallpaperDatabase cache;
	Activity activity;

	public KeywordPresenterImpl(Activity ctx, KeywordView keywordView) {
		super(keywordView);
		cache = new WallpaperDatabase(ctx);
		activity = ctx;
	}

	@Override
	public void loadKeyword(String keywords, final int page) {
		// Null or empty keywords are passed through unformatted; only non-empty ones go through
		// NetworkUtils.formatKeyword.
		if (!TextUtils.isEmpty(keywords)) {
			keywords = NetworkUtils.formatKeyword(keywords);
		}

		// The call is enqueued inside searchWallpapers, so the callback can fire after this method
		// returns. The page is sent to the API and handed back to the view unchanged as nextPage.
		Call call = WallpaperApi.searchWallpapers(new Callback<GetWallpaperModel>() {
			@Override
			public void onResponse(Call<GetWallpaperModel> call, Response<GetWallpaperModel> response) {
				GetWallpaperModel result = response.body();
				if (result != null && result.isSuccess()) {
					final ArrayList<WallpaperModel> listWallpaper = result.getListWallpaper();

					// prevent gif
					int removed = 0;
					if (listWallpaper != null && listWallpaper.size() > 0) {
						Iterator<WallpaperModel> iterator = listWallpaper.iterator();
						while (iterator.hasNext()) {
							WallpaperModel model = iterator.next();
							String url = model.getUrlImage();
							// Removes through the iterator so the list isn't modified mid-loop.
							// Only the exact endings are matched: a.gif and a.GIF are removed, but
							// a.Gif stays.
							if (TextUtils.isEmpty(url) || url.endsWith(".gif") || url.endsWith(".GIF")) {
								iterator.remove();
								removed++;
							}
						}
					}

					// Copied into a final local because the lambda can capture only effectively
					// final variables, and removed changes in the loop.
					final int removedCount = removed;
					// Caching runs off the callback thread; the view is told only after the
					// database write returns.
					ThreadPoolManager.getInstance().getExecutor().execute(() -> {
						cacheAndDisplay(listWallpaper, page, removedCount);
					});

				} else {
					// A null body, as Retrofit gives for HTTP error responses, and a body whose
					// isSuccess is false both show the same error.
					view.showError();
				}
			}

			// Runs on a pool thread. When the activity is gone or finishing, the view is skipped,
			// but the wallpapers are already cached.
			private void cacheAndDisplay(final ArrayList listWallpaper, final int page, final int removed) {
				NetworkUtils.cacheWallpapers(cache, listWallpaper);
				if (activity != null && !activity.isFinishing()) {
					activity.runOnUiThread(() -> {
						display(listWallpaper, page, removed);
					});
				}
			}

			private void display(ArrayList listWallpaper, int page, int removed) {
				view.showWallpapers(listWallpaper, page, removed);
			}

			@Override
			public void onFailure(Call<GetWallpaperModel> call, Throwable t) {
				// Network and conversion failures reach here and show the same error as an
				// unsuccessful response.
				view.showError();
			}
		}, keywords, page);

		// Registered so cancelAll can cancel the request while it is still running.
		addCall(call);
	}

	@Override
	public void cancelAll() {
		super.cancelAll();
		// Closes the database opened in the constructor, after the registered calls are cancelled.
		cache.close();
	}

	@Override
	public void loadCached() {
		// Runs on the caller's thread rather than the pool, and shows liked wallpapers rather than
		// search results.
		ArrayList<WallpaperModel> listFavorite = cache.getLikedWallpapers();
		view.showCached(listFavorite);
	}
}
