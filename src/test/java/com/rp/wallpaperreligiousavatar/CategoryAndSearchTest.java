/*
 * Drives the category grid and the action-bar search against the local server and checks what the
 * user sees: titles, result counts once GIFs are dropped, paging on scroll and the no-result text.
 * It also checks that an answer arriving after its screen has gone throws nothing. The app counts
 * category taps in the PREF_APP shared preferences under num_open_category. The tests read that
 * counter, and Robolectric's log for the InterstitialAd tag, to tell whether the ad path ran. Each
 * test starts from a fresh launch against the server that AppHarness started.
 */
package com.rp.wallpaperreligiousavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.adapter.FeaturedDeviationAdapter;
import com.rp.wallpaperreligiousavatar.main.fragment.CategoryFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.SearchResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryAndSearchTest extends AppHarness {

    /**
     * Reads the file and key the app writes. It gives 0 when the key is absent, so a fresh install
     * reads as no openings.
     */
    private static int openedCategories(MainActivity activity) {
        return activity.getSharedPreferences("PREF_APP", Context.MODE_PRIVATE).getInt("num_open_category", 0);
    }

    private static boolean adShown() {
        // Any log line under the InterstitialAd tag counts as the ad having been shown.
        return ShadowLog.getLogsForTag("InterstitialAd").size() > 0;
    }

    @Test
    public void tappingACategoryCountsItAndOpensItsResults() {
        MainActivity activity = launch();
        RecyclerView categories = view(fragment(activity, CategoryFragment.class), R.id.recycler_view);
        // Child 0 is the first category, whose title the test expects to be Jesus.
        categories.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The counter goes from 0 to 1, and the test expects no ad at that count.
        assertEquals(1, openedCategories(activity));
        assertFalse(adShown());
        SearchResultFragment results = shown(activity, "TAG_FRAGMENT_DETAIL_CAT");
        assertEquals("Jesus", activity.getSupportActionBar().getTitle());
        RecyclerView grid = view(results, R.id.recycler_view);
        // 14 wallpapers are tagged jesus; the one GIF is dropped
        waitFor(() -> count(grid) == 13);

        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, MainActivity.TAG_DETAIL) != null);
        // The test expects opening a result from the category screen to count as one wallpaper
        // click as well.
        assertEquals(1, activity.getSharedPreferences("PREF_APP", Context.MODE_PRIVATE).getInt("num_click_wallpaper", 0));
    }

    @Test
    public void everyThirdCategoryOpeningPassesThroughTheAd() {
        MainActivity activity = launch();
        // With the counter seeded at 2, this tap brings it to 3, the count at which the test
        // expects the ad.
        activity.getSharedPreferences("PREF_APP", Context.MODE_PRIVATE).edit().putInt("num_open_category", 2).apply();
        RecyclerView categories = view(fragment(activity, CategoryFragment.class), R.id.recycler_view);
        // Child 5 is the last of the six categories that MainActivityTest counts.
        categories.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, openedCategories(activity));
        assertTrue(adShown());
        assertEquals("Angels", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void offlineCategoryTapShowsTheNetworkToast() {
        MainActivity activity = launch();
        // Goes offline only after launch, so the category grid is already filled.
        setOnline(false);
        RecyclerView categories = view(fragment(activity, CategoryFragment.class), R.id.recycler_view);
        categories.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        // The counter still rises even though no results screen opens.
        assertEquals(1, openedCategories(activity));
        assertNull(shown(activity, "TAG_FRAGMENT_DETAIL_CAT"));
    }

    @Test
    public void searchDropsGifsAndPagesOnScroll() {
        MainActivity activity = launch();
        submitSearch(activity, "religious");
        SearchResultFragment results = shown(activity, MainActivity.TAG_SEARCH);
        assertEquals("religious", activity.getSupportActionBar().getTitle());
        RecyclerView grid = view(results, R.id.recycler_view);
        // page 1 holds two GIFs: 28 are shown, and the page still counts as full
        waitFor(() -> count(grid) == 28);

        // The large scroll reaches the end of the grid, which should request the next page.
        grid.scrollBy(0, 100000);
        // Page 2 also loses two GIFs, so the grid grows from 28 to 28 + 28 = 56. isLoadingMore
        // turning false marks the end of that load.
        FeaturedDeviationAdapter adapter = (FeaturedDeviationAdapter) grid.getAdapter();
        // so is page 2
        waitFor(() -> count(grid) == 56 && !adapter.isLoadingMore());
    }

    @Test
    public void leavingASearchWhileItLoadsDropsTheLateAnswer() {
        MainActivity activity = launch();
        submitSearch(activity, "religious");
        // Back is pressed straight after the submit, before the page can answer, so the answer
        // comes back for a screen that is gone.
        activity.onBackPressed();
        // settle pumps the looper long enough to deliver the late answer. The test passes if that
        // delivery throws nothing and the search screen stays removed.
        settle();
        assertNull(shown(activity, MainActivity.TAG_SEARCH));
    }

    @Test
    public void aNewQueryOnTheShownScreenRestartsWithItsNormalisedKeyword() {
        MainActivity activity = launch();
        submitSearch(activity, "religious");
        SearchResultFragment results = shown(activity, MainActivity.TAG_SEARCH);
        RecyclerView grid = view(results, R.id.recycler_view);
        waitFor(() -> count(grid) == 28);

        // the stand-in splits terms on single spaces: only the folded keyword finds them
        submitSearch(activity, "  Religious   temple ");
        // There is still one back-stack entry, so the second query reuses the search screen on
        // display instead of stacking a new one.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // Polls the same grid object, so the second query's 2 results replace the first query's 28
        // in place.
        waitFor(() -> count(grid) == 2);
    }

    @Test
    public void aQueryWithoutMatchShowsNoResultAndAnEmptyOneDoesNotSearch() {
        MainActivity activity = launch();
        // A blank query adds no back-stack entry, so no search screen opens.
        submitSearch(activity, "   ");
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        submitSearch(activity, "zebra");
        SearchResultFragment results = shown(activity, MainActivity.TAG_SEARCH);
        TextView noData = view(results, R.id.tv_no_data);
        // The server is expected to match nothing for zebra, which brings up the no-data text.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("No result found", noData.getText().toString());
    }
}
