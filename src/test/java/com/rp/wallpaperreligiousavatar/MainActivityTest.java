/*
 * Launches the app and checks its home screen: the action bar title, the view pager's three pages,
 * a full first featured page of 30, six categories starting with Jesus, and My Wallpapers showing
 * its no-data text when nothing has been downloaded.
 */
package com.rp.wallpaperreligiousavatar;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.fragment.CategoryFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.FeaturedFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.MyWallpaperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness {

    @Test
    public void launchShowsActionBarAndTheThreeHomeScreens() {
        MainActivity activity = launch();
        assertEquals("Religious Avatar Wallpapers", activity.getSupportActionBar().getTitle());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());

        RecyclerView featured = view(fragment(activity, FeaturedFragment.class), R.id.recycler_view);
        waitFor(() -> count(featured) == 30);

        RecyclerView categories = view(fragment(activity, CategoryFragment.class), R.id.recycler_view);
        assertEquals(6, count(categories));
        // Each category row is itself a TextView, so the title is read straight from the row.
        TextView first = (TextView) categories.getChildAt(0);
        assertEquals("Jesus", first.getText().toString());

        MyWallpaperFragment mine = fragment(activity, MyWallpaperFragment.class);
        // Nothing is stored in this test, so My Wallpapers should end up on its no-data text.
        waitFor(() -> view(mine, R.id.tv_no_data).getVisibility() == View.VISIBLE);
    }
}
