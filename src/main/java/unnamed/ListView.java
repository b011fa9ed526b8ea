/*
 * View contract for paged wallpaper lists with a next page, removed count and error state.
 */
package unnamed;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

import java.util.ArrayList;

public interface ListView extends BaseView {
    void showWallpapers(ArrayList<WallpaperModel> wallpapers, int nextPage, int removed);
    void showError();
}
