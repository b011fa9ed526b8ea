/*
 * View contract that receives the list of favorite wallpapers to show.
 */
package unnamed;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

import java.util.ArrayList;

public interface FavoriteView extends BaseView {
	void showFavorites(ArrayList<WallpaperModel> wallpapers);
}
