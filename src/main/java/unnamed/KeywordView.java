package unnamed;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;

import java.util.ArrayList;

/**
 * View of the keyword search. showCached lists local wallpapers, and showWallpapers reports the number of GIFs
 * removed.
 */
public interface KeywordView extends BaseView {
    void showCached(ArrayList<WallpaperModel> wallpapers);

    void showWallpapers(ArrayList<WallpaperModel> wallpapers, int nextPage, int removed);

    void showError();
}
