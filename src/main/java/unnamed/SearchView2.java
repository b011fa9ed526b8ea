package unnamed;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

import java.util.ArrayList;

/**
 * Search view. showCached lists local wallpapers, and showWallpapers reports the number of GIFs
 * removed.
 */
public interface SearchView2 extends BaseView {
    void showCached(ArrayList<WallpaperModel> wallpapers);

    void showWallpapers(ArrayList<WallpaperModel> wallpapers, int nextPage, int removed);

    void showError();
}
