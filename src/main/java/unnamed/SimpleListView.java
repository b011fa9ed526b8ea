/*
 * View contract for wallpaper lists given a next page index, without a removed count.
 */
package unnamed;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

import java.util.ArrayList;

public interface SimpleListView extends BaseView {
	void showWallpapers(ArrayList<WallpaperModel> wallpapers, int nextPage);

	void showError();
}
