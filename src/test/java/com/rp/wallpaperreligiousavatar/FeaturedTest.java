/*
 * Checks the featured grid on the first tab. It covers the first page of 30 thumbnails decoded
 * from the server's images, paging on scroll until a page comes back short, and the offline and
 * error states. It also checks that a page answering after the activity is destroyed throws
 * nothing. Judging by the counts the tests wait for, the server's pages hold 30, 30 and 10
 * wallpapers, so the grid grows to 30, 60 and 70 and then stops.
 */
package com.rp.wallpaperreligiousavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.adapter.FeaturedDeviationAdapter;
import com.rp.wallpaperreligiousavatar.main.fragment.FeaturedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import wallpaperapi.WallpaperApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeaturedTest extends AppHarness {

    @Test
    public void firstPageShowsTheThumbnailsOfTheAppKeyword() {
        MainActivity activity = launch();
        RecyclerView grid = view(fragment(activity, FeaturedFragment.class), R.id.recycler_view);
        waitFor(() -> count(grid) == 30);
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.img_thumb);
        waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
        BitmapDrawable drawable = (BitmapDrawable) thumb.getDrawable();
        // Compares one pixel's RGB with the color the server gives wallpaper 100001; the mask
        // drops the alpha byte that getPixel returns.
        assertEquals(WallpaperApiServer.colorOf(100001), drawable.getBitmap().getPixel(2, 2) & 0xFFFFFF);
        // The full image is 480 wide, so a width of 240 shows that the thumbnail URL was loaded.
        assertEquals(240, drawable.getBitmap().getWidth());
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilAShortOne() {
        MainActivity activity = launch();
        RecyclerView grid = view(fragment(activity, FeaturedFragment.class), R.id.recycler_view);
        waitFor(() -> count(grid) == 30);
        FeaturedDeviationAdapter adapter = (FeaturedDeviationAdapter) grid.getAdapter();

        grid.scrollBy(0, 100000);
        // A single idle, before page 2 can answer, leaves the loading row on screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 30 wallpapers plus one loading row, of view type 2, at index 30.
        assertEquals(31, count(grid));
        assertEquals(2, adapter.getItemViewType(30));
        waitFor(() -> count(grid) == 60 && !adapter.isLoadingMore());

        grid.scrollBy(0, 100000);
        // Page 3 holds 10, bringing the grid to 70. A page shorter than 30 is treated as the last.
        waitFor(() -> count(grid) == 70 && !adapter.isLoadingMore());

        grid.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A further scroll starts no load, and the count stays at 70.
        assertFalse(adapter.isLoadingMore());
        assertEquals(70, count(grid));
    }

    @Test
    public void closingTheAppWhileAPageLoadsDropsTheLateAnswer() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView grid = view(fragment(controller.get(), FeaturedFragment.class), R.id.recycler_view);
        waitFor(() -> count(grid) == 30);
        grid.scrollBy(0, 100000);
        // page 2 is asked for; its answer comes after the views are gone
        controller.pause().stop().destroy();
        // The test passes if the answer arriving during settle throws nothing.
        settle();
    }

    @Test
    public void offlineShowsNetworkTextAndRefreshReloadsPageOne() {
        // Offline before launch, so no first load is made.
        setOnline(false);
        MainActivity activity = launch();
        FeaturedFragment featured = fragment(activity, FeaturedFragment.class);
        RecyclerView grid = view(featured, R.id.recycler_view);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, view(featured, R.id.layout_no_result).getVisibility());
        assertEquals("Network is not available", ((TextView) view(featured, R.id.tv_no_data)).getText().toString());

        setOnline(true);
        // Refreshing once back online loads page one and swaps the no-result layout for the grid.
        view(featured, R.id.btn_refresh).performClick();
        waitFor(() -> count(grid) == 30);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, view(featured, R.id.layout_no_result).getVisibility());
    }

    @Test
    public void anErrorAnswerLeavesTheNoDataText() {
        // Points the app at a path under the server that does not exist, so the first load gets an
        // error answer. It must be set before launch.
        System.setProperty("wallpaper.api.url", server.baseUrl() + "missing/");
        MainActivity activity = launch();
        FeaturedFragment featured = fragment(activity, FeaturedFragment.class);
        waitFor(() -> view(featured, R.id.layout_no_result).getVisibility() == View.VISIBLE);
        assertEquals("No data", ((TextView) view(featured, R.id.tv_no_data)).getText().toString());
        assertEquals(View.GONE, view(featured, R.id.progress_bar).getVisibility());
    }
}
