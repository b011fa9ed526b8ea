/*
 * Presenter contract for paging wallpapers, saving one, toggling its liked state and querying
 * liked or downloaded state by id.
 */
package unnamed;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

public interface WallpaperPresenter extends Presenter {
	void loadPage(int page);

	void saveWallpaper(WallpaperModel wallpaperModel);

	void toggleFavorite(WallpaperModel wallpaperModel, boolean isLiked);

	boolean isFavorite(String wallpaperId);

	boolean isDownloaded(String wallpaperId);
}
