/*
 * Reads downloaded wallpapers from the local WallpaperDatabase on the shared thread pool and hands
 * them to the view on the UI thread. Delivery is skipped once the activity is finishing. Database
 * exceptions are printed, and then nothing reaches the view.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

public class FavoritePresenterImpl extends BasePresenter<FavoriteView> implements FavoritePresenter {
	WallpaperDatabase cache;
	Activity activity;

	public FavoritePresenterImpl(FavoriteView favoriteView, Activity ctx) {
		super(favoriteView);
		activity = ctx;
		cache = new WallpaperDatabase(ctx);
	}

	@Override
	public void loadFavorites() {
		ThreadPoolManager.getInstance().getExecutor().execute(() -> {
			loadFavoritesInBackground();
		});
	}

	private void loadFavoritesInBackground() {
		try {
			final ArrayList listFavorite = cache.getDownloadedWallpapers();
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(() -> {
					showFavorites(listFavorite);
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showFavorites(ArrayList listFavorite) {
		if (view != null) view.showFavorites(listFavorite);
	}

}
