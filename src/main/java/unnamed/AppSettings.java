package unnamed;

import android.content.res.Resources;

import com.rp.wallpaperreligiousavatar.base.model.CategoryModel;

import java.util.ArrayList;

/**
 * Fixed settings of the app: its keyword, categories, grid and ad intervals, and the API address.
 */
public class AppSettings {
    private static AppSettings instance;

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                instance = new AppSettings();
            }
        }
        return instance;
    }

    private AppSettings() {
    }

    public String getSearchKeyword() {
        return "religious avatar";
    }

    public String getDefaultQuery() {
        return getSearchKeyword();
    }

    public ArrayList<CategoryModel> getCategories() {
        ArrayList<CategoryModel> categories = new ArrayList<>();
        categories.add(new CategoryModel("Jesus", "jesus"));
        categories.add(new CategoryModel("Buddha", "buddha"));
        categories.add(new CategoryModel("Shiva", "shiva"));
        categories.add(new CategoryModel("Krishna", "krishna"));
        categories.add(new CategoryModel("Ganesha", "ganesha"));
        categories.add(new CategoryModel("Angels", "angel"));
        return categories;
    }

    public int getSpanCount() {
        return 2;
    }

    public int getOpenCategoryInterval() {
        return 3;
    }

    public int getClickWallpaperInterval() {
        return 3;
    }

    public int getAdClickInterval() {
        return 3;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The system property wallpaper.api.url points the app at another server, such as the stand-in.
     */
    public String getApiUrl() {
        return System.getProperty("wallpaper.api.url", "https://wall.alphacoders.com/api2.0/");
    }
}
