/*
 * Launches MainActivity under Robolectric and prints, rather than asserts, what its home screens
 * show: the action bar title with the configured API address, the pager's tab titles, the featured
 * wallpapers, the category titles and the downloaded-wallpaper state. All steps run in order
 * against the one activity. The featured and downloaded screens fill in later, so each is read
 * only after waitFor sees its condition hold.
 */
package com.rp.wallpaperreligiousavatar;

import static com.rp.wallpaperreligiousavatar.AppHarness.count;
import static com.rp.wallpaperreligiousavatar.AppHarness.fragment;
import static com.rp.wallpaperreligiousavatar.AppHarness.view;
import static com.rp.wallpaperreligiousavatar.AppHarness.waitFor;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.fragment.CategoryFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.FeaturedFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.MyWallpaperFragment;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppSettings;

/**
 * The app's start in Robolectric (build-support/start-app.sh runs it against the API stand-in):
 * launches MainActivity and prints what its home screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume until it is visible, so the
        // pager and its fragments exist before findViewById and fragment() look for them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        System.out.println("MainActivity: \"" + activity.getSupportActionBar().getTitle() + "\", API "
                + AppSettings.getInstance().getApiUrl());
        StringBuilder tabs = new StringBuilder();
        // Titles are joined with " | " and no separator goes before the first, so three pages
        // titled A, B and C print "A | B | C".
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(i == 0 ? "" : " | ").append(pager.getAdapter().getPageTitle(i));
        }
        System.out.println("Tabs: " + tabs);

        FeaturedFragment featured = fragment(activity, FeaturedFragment.class);
        RecyclerView grid = view(featured, R.id.recycler_view);
        // Featured fills in later, so the test waits for either rows in the grid or the no-result
        // layout showing. Accepting the empty outcome ends the wait on a search with no matches
        // instead of waiting on a grid that stays empty.
        waitFor(() -> count(grid) > 0 || view(featured, R.id.layout_no_result).getVisibility() == View.VISIBLE);
        if (count(grid) == 0) {
            System.out.println("Featured: " + ((TextView) view(featured, R.id.tv_no_data)).getText());
        } else {
            // Reflection reads the fragment's field named wallpapers directly, so renaming that
            // field makes getDeclaredField throw NoSuchFieldException.
            Field field = FeaturedFragment.class.getDeclaredField("wallpapers");
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<WallpaperModel> wallpapers = (List<WallpaperModel>) field.get(featured);
            System.out.println("Featured (\"" + AppSettings.getInstance().getSearchKeyword() + "\"): "
                    + wallpapers.size() + " wallpapers");
            for (WallpaperModel wallpaper : wallpapers) {
                System.out.println("  " + wallpaper.getId() + "  " + wallpaper.getWidth() + "x" + wallpaper.getHeight()
                        + " " + wallpaper.getFileType() + "  " + wallpaper.getUrlThumb());
            }
        }

        RecyclerView categories = view(fragment(activity, CategoryFragment.class), R.id.recycler_view);
        StringBuilder titles = new StringBuilder();
        // Only the child views the RecyclerView has laid out so far are read, so rows not yet
        // attached are left out. Each row must itself be a TextView or the cast fails.
        for (int i = 0; i < categories.getChildCount(); i++) {
            titles.append(i == 0 ? "" : ", ").append(((TextView) categories.getChildAt(i)).getText());
        }
        System.out.println("Categories: " + titles);

        MyWallpaperFragment mine = fragment(activity, MyWallpaperFragment.class);
        // The downloaded list is read only once the progress bar is no longer visible, so a list
        // that is still loading is not reported as empty.
        waitFor(() -> view(mine, R.id.progress_bar).getVisibility() != View.VISIBLE);
        RecyclerView downloaded = view(mine, R.id.recycler_view);
        // An empty list prints the fragment's no-data text; otherwise it prints the row count, for
        // example "3 downloaded".
        System.out.println("My wallpapers: " + (count(downloaded) == 0
                ? ((TextView) view(mine, R.id.tv_no_data)).getText() : count(downloaded) + " downloaded"));
    }
}
