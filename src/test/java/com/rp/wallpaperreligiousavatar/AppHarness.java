/*
 * Base class for the Robolectric tests. Before each test it starts a WallpaperApiServer and
 * publishes its base URL in the wallpaper.api.url system property. After each test it drains the
 * main looper, stops the server and clears the property. Subclasses launch MainActivity through
 * launch() and drive it with static helpers that find views and fragments, switch connectivity,
 * type searches and tap thumbnails. waitFor is the common point of synchronisation: it pumps the
 * main looper on an advancing clock until a condition holds or 15 seconds of real time pass, and
 * settle uses it to wait a fixed half second.
 */
package com.rp.wallpaperreligiousavatar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.fragment.FeaturedFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.ListDetailWallpaperFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import wallpaperapi.WallpaperApiServer;

/** Starts the API stand-in for each test and launches the app against it. */
public abstract class AppHarness {
    /**
     * Replaced in each startServer and stopped in stopServer, so wallpaper() and subclasses may
     * read it only between the two.
     */
    protected WallpaperApiServer server;

    @Before
    public void startServer() throws Exception {
        // The keystore path comes from the test.tls.keystore system property, which gives null
        // when the build does not set it.
        server = new WallpaperApiServer(0, System.getProperty("test.tls.keystore"), "stubs/wallpaper-api/wallpapers.json");
        // launch() has to come after this. FeaturedTest overwrites the same property before
        // launching, to point the app at a path that does not exist.
        System.setProperty("wallpaper.api.url", server.baseUrl());
    }

    @After
    public void stopServer() {
        // lets ButterKnife's click debounce re-enable itself before the next test
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        // Each test gets a new server, so clearing the property keeps one test's URL from reaching
        // the next.
        System.clearProperty("wallpaper.api.url");
    }

    /** A wallpaper as the stand-in lists it. */
    protected WallpaperModel wallpaper(long id) {
        // The image and thumbnail URLs sit under the server root. For id 42 they are
        // root/images/42.jpg and root/thumbs/42.jpg. The file type is fixed to jpg, and the liked
        // and downloaded flags keep the model's defaults.
        String root = server.root();
        WallpaperModel wallpaper = new WallpaperModel();
        wallpaper.setId(id);
        wallpaper.setFileType("jpg");
        wallpaper.setUrlImage(root + "/images/" + id + ".jpg");
        wallpaper.setUrlThumb(root + "/thumbs/" + id + ".jpg");
        return wallpaper;
    }

    protected static void grantStorage() {
        // Grants both storage permissions on the application's shadow. Tests that need a download
        // to start at once call this before tapping Download; the permission test calls it only
        // after the request has been made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected MainActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity
        // already has its fragments attached.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Runs the main looper until the condition holds; background work goes on meanwhile, and the
     * clock moves on so that delayed messages (Picasso's batches) are delivered.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the real clock, because idleFor moves the looper's clock 50 ms on each
        // turn whatever time has really passed. Past 15 s the assertion fails the test with "timed
        // out".
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Moving the clock 50 ms per turn lets postDelayed messages fire. The short real sleep
            // gives background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle delivers whatever was posted as the condition became true, so callers assert
        // on a UI with no pending messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for half a second, so that calls already sent can answer. */
    public static void settle() {
        // The condition depends only on time, so this pumps the looper for about 500 ms of real
        // time. That is far below waitFor's 15 s deadline, so it cannot time out.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline; online installs a connected Wi-Fi
        // NetworkInfo.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    public static int count(RecyclerView recyclerView) {
        // Counts zero while no adapter is set, so polling with waitFor can begin before the first
        // page arrives.
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        // Returns the first attached fragment of the class, or null. If several share the class,
        // the order of getFragments decides which one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        return null;
    }

    /** Types the query into the action bar's search, as a user does, and submits it. */
    public static void submitSearch(MainActivity activity, String query) {
        // Idles first so the action bar menu is inflated before its views are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Clicking the menu item view expands the search action, and the SearchView is then looked
        // up in the decor tree. setQuery with submit set to true fires the submit listener, as
        // pressing enter would.
        find(decor, v -> v instanceof ActionMenuItemView
                && ((ActionMenuItemView) v).getItemData().getItemId() == R.id.action_search).performClick();
        ((SearchView) find(decor, v -> v instanceof SearchView)).setQuery(query, true);
        // Idling afterwards lets a fragment transaction started by the submit commit before the
        // caller looks the fragment up by tag.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View find(View root, Predicate<View> test) {
        // A depth-first pre-order search: the root is tested before its children, and the first
        // match in child order wins. Returns null when nothing matches.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment shown under this tag, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(MainActivity activity, String tag) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Taps a thumbnail of the featured grid and returns the detail screen it opens. */
    public static ListDetailWallpaperFragment openFromFeatured(MainActivity activity, int position) {
        // Waits for the full first page of 30 before tapping, because getChildAt indexes the
        // laid-out children, not the adapter's items.
        RecyclerView grid = view(fragment(activity, FeaturedFragment.class), R.id.recycler_view);
        waitFor(() -> count(grid) == 30);
        grid.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the tap showed no fragment under TAG_DETAIL.
        return shown(activity, MainActivity.TAG_DETAIL);
    }

    public static <T extends View> T view(Fragment fragment, int id) {
        // Throws NullPointerException when the fragment has no view yet or no longer has one.
        return fragment.getView().findViewById(id);
    }
}
