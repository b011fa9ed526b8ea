/*
 * Checks the wallpaper detail screen end to end. It opens the screen from the featured grid, the
 * favourites list and My Wallpapers, pages between wallpapers, likes and unlikes, downloads with
 * and without storage permission, and drops answers that arrive after the screen closes. Each test
 * mounts external storage and opens a WallpaperDatabase on the application before launching. Rows
 * written through it before launch are what the app then reads, and later assertions read rows
 * back through it. A download is checked three ways: the file under Avatar_wallpaper/download on
 * external storage, the toast text, and the downloaded flag in the database.
 */
package com.rp.wallpaperreligiousavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.like.LikeButton;
import com.rp.wallpaperreligiousavatar.base.model.WallpaperModel;
import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.fragment.ListDetailWallpaperFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.MyWallpaperFragment;
import com.rp.wallpaperreligiousavatar.main.fragment.SearchResultFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.WallpaperDatabase;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppHarness {
    /**
     * Opened on the same application context as the app, so it reads and writes the rows the app
     * sees.
     */
    private WallpaperDatabase database;

    @Before
    public void mountStorage() {
        // The download tests write under the external storage directory, so storage is marked
        // mounted before each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        database = new WallpaperDatabase(RuntimeEnvironment.getApplication());
    }

    /** Stores a like as the detail screen does: the model carries the state it stores. */
    private void like(long id) {
        WallpaperModel wallpaper = wallpaper(id);
        wallpaper.setLiked(true);
        // Called before launch in each test that uses it, so the grid and the detail screen find
        // the like on their first load.
        database.updateWallpaperState(wallpaper, true);
    }

    private static File downloaded(long id) {
        // Where the tests expect a download to land: id 100001 maps to
        // Avatar_wallpaper/download/wall_100001.jpg under external storage.
        return new File(Environment.getExternalStorageDirectory(), "Avatar_wallpaper/download/wall_" + id + ".jpg");
    }

    @Test
    public void tappingAThumbnailOpensItsDetailAndSnappingMovesTheButtons() {
        // Id 100003 is the third featured wallpaper, the one at position 2, so its like button
        // should start out liked.
        like(100003);
        MainActivity activity = launch();
        ListDetailWallpaperFragment detail = openFromFeatured(activity, 2);

        assertEquals(1, activity.getSharedPreferences("PREF_APP", Context.MODE_PRIVATE).getInt("num_click_wallpaper", 0));
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        RecyclerView pages = view(detail, R.id.recycler_view);
        LikeButton like = view(detail, R.id.btn_add_to_favourite);
        // The pager opens on the tapped position, 2, rather than at 0.
        assertEquals(2, pages.getChildAdapterPosition(pages.getChildAt(0)));
        assertTrue(like.isLiked());
        assertEquals(View.VISIBLE, view(detail, R.id.btn_download).getVisibility());

        // Scrolls one page width and idles three seconds so the snap can finish. The next
        // wallpaper has no like, so the button must change with the page.
        pages.smoothScrollBy(pages.getWidth(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(like.isLiked());

        // Close removes the fragment held under TAG_DETAIL.
        view(detail, R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(activity, MainActivity.TAG_DETAIL));
    }

    @Test
    public void everyThirdWallpaperTapPassesThroughTheAd() {
        MainActivity activity = launch();
        // With the click counter at 2, this tap makes it 3, the count at which the test expects
        // the interstitial ad to log.
        activity.getSharedPreferences("PREF_APP", Context.MODE_PRIVATE).edit().putInt("num_click_wallpaper", 2).apply();
        assertTrue(openFromFeatured(activity, 0) != null);
        assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    /** Opens the detail screen with no list, so it loads the first page itself. */
    private ListDetailWallpaperFragment openWithoutAList() {
        // Given no wallpaper list, the screen has to fetch the first page on its own.
        ListDetailWallpaperFragment detail = ListDetailWallpaperFragment.newInstance("", 0, null, null, 0, false);
        launch().showFragment(detail, MainActivity.TAG_DETAIL);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void openedWithoutAListTheDetailLoadsTheFirstPage() {
        ListDetailWallpaperFragment detail = openWithoutAList();
        RecyclerView pages = view(detail, R.id.recycler_view);
        waitFor(() -> count(pages) == 30);
        // The progress bar is hidden once the 30 pages are shown.
        assertEquals(View.GONE, view(detail, R.id.progressBar1).getVisibility());
    }

    @Test
    public void likeAndUnlikeAreStoredAndFollowedByTheFavourites() {
        like(100001);
        MainActivity activity = launch();
        // Opening favourites from the menu shows a grid holding just the one row liked before
        // launch.
        shadowOf(activity).clickMenuItem(R.id.action_favourites);
        shadowOf(Looper.getMainLooper()).idle();
        SearchResultFragment favourites = shown(activity, MainActivity.TAG_FAVOURITES);
        assertEquals("My favourites", activity.getSupportActionBar().getTitle());
        RecyclerView grid = view(favourites, R.id.recycler_view);
        assertEquals(1, count(grid));

        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListDetailWallpaperFragment detail = shown(activity, MainActivity.TAG_DETAIL);
        LikeButton like = view(detail, R.id.btn_add_to_favourite);
        assertTrue(like.isLiked());

        // Unliking a wallpaper that was never downloaded removes its row. The favourites screen,
        // still attached under the detail, then shows its no-data text.
        like.performClick();
        waitFor(() -> view(favourites, R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertFalse(database.hasWallpaper("100001"));

        // Liking again inserts the row again, and the favourites grid shows it and becomes
        // visible.
        like.performClick();
        waitFor(() -> count(grid) == 1 && grid.getVisibility() == View.VISIBLE);
        assertTrue(database.isLiked("100001"));
    }

    @Test
    public void downloadWritesTheFileAndTellsMyWallpapers() {
        grantStorage();
        MainActivity activity = launch();
        ListDetailWallpaperFragment detail = openFromFeatured(activity, 0);
        // Storage was granted before launch, so the download starts at once behind a
        // ProgressDialog.
        view(detail, R.id.btn_download).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // Position 0 of the featured grid is wallpaper 100001.
        File file = downloaded(100001);
        waitFor(() -> ("Downloaded to " + file.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(file.isFile());
        // After the download the row is marked downloaded, the button is hidden and My Wallpapers
        // picks up one item.
        assertTrue(database.isDownloaded("100001"));
        assertEquals(View.GONE, view(detail, R.id.btn_download).getVisibility());
        RecyclerView mine = view(fragment(activity, MyWallpaperFragment.class), R.id.recycler_view);
        waitFor(() -> count(mine) == 1);

        // unliking a downloaded wallpaper keeps its row
        LikeButton like = view(detail, R.id.btn_add_to_favourite);
        like.performClick();
        like.performClick();
        assertTrue(database.isDownloaded("100001"));

        // A second tap does not download again; it reports the file already saved.
        view(detail, R.id.btn_download).performClick();
        assertEquals("Already downloaded to " + file.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the detail screen on a list holding only this wallpaper and taps Download. */
    private static ListDetailWallpaperFragment download(MainActivity activity, WallpaperModel wallpaper) {
        // With a one-item list, position 0 is the only page.
        ArrayList<WallpaperModel> list = new ArrayList<>();
        list.add(wallpaper);
        activity.openWallpaper(wallpaper, list, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ListDetailWallpaperFragment detail = shown(activity, MainActivity.TAG_DETAIL);
        view(detail, R.id.btn_download).performClick();
        return detail;
    }

    @Test
    public void aFailedDownloadShowsTheFailureAndTheButton() {
        grantStorage();
        MainActivity activity = launch();
        // Id 999 is not a wallpaper the server lists, so fetching its image is expected to fail.
        ListDetailWallpaperFragment detail = download(activity, wallpaper(999));
        waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the button stays visible, no row is marked downloaded and My Wallpapers
        // stays empty.
        assertEquals(View.VISIBLE, view(detail, R.id.btn_download).getVisibility());
        assertFalse(database.isDownloaded("999"));
        assertEquals(0, count(view(fragment(activity, MyWallpaperFragment.class), R.id.recycler_view)));
    }

    @Test
    public void anImageSentWithoutContentLengthIsStillSaved() throws Exception {
        grantStorage();
        byte[] image;
        // Reads the image bytes from the main server first, so the second server sends identical
        // content.
        try (InputStream in = new URL(server.root() + "/images/100002.jpg").openStream()) {
            image = in.readAllBytes();
        }
        // a length of 0 makes the server send the body in chunks, with no Content-Length
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so any requested name gets the same bytes.
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(image);
            // Closing the exchange ends the chunked body; until then the client sees no end of
            // stream.
            exchange.close();
        });
        chunked.start();
        try {
            WallpaperModel wallpaper = wallpaper(100002);
            // Only the image URL moves to the chunked server. The id still sets the target name,
            // wall_100002.jpg.
            wallpaper.setUrlImage("http://127.0.0.1:" + chunked.getAddress().getPort() + "/100002.jpg");
            download(launch(), wallpaper);
            waitFor(() -> ("Downloaded to " + downloaded(100002).getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(database.isDownloaded("100002"));
        } finally {
            // Stopped in finally with no delay, so a failing assertion does not leave the second
            // server running.
            chunked.stop(0);
        }
    }

    @Test
    public void closingTheDetailWhileItsPageLoadsDropsTheLateAnswer() {
        ListDetailWallpaperFragment detail = openWithoutAList();
        // Close is tapped before the first page can answer.
        view(detail, R.id.btn_close).performClick();
        settle();
        // A null view shows the fragment was torn down. settle has already given the late answer
        // time to arrive, and the test fails if that delivery throws.
        assertNull(detail.getView());
    }

    @Test
    public void withoutPermissionTheDownloadAsksAndRunsOnceGranted() {
        MainActivity activity = launch();
        ListDetailWallpaperFragment detail = openFromFeatured(activity, 1);
        // No permission is granted yet, so the tap asks for it instead of downloading.
        view(detail, R.id.btn_download).performClick();
        // The result has to come back under the request code the activity used, so it is read from
        // the recorded request.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertFalse(downloaded(100002).exists());

        grantStorage();
        // Delivers the grant as the system would. The pending download of the second featured
        // wallpaper, 100002, is then expected to run.
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        waitFor(() -> downloaded(100002).isFile());
    }

    @Test
    public void myWallpapersListsTheStoredDownloadsWhoseFileExists() throws Exception {
        // Both rows are marked downloaded, but only 100005 gets a file on disk, so My Wallpapers
        // should list just one.
        WallpaperModel kept = wallpaper(100005);
        kept.setDownloaded(true);
        database.insertWallpaper(kept);
        WallpaperModel gone = wallpaper(100006);
        gone.setDownloaded(true);
        database.insertWallpaper(gone);
        // createNewFile does not make missing parent folders, so the download folder is created
        // first.
        downloaded(100005).getParentFile().mkdirs();
        assertTrue(downloaded(100005).createNewFile());

        MainActivity activity = launch();
        RecyclerView mine = view(fragment(activity, MyWallpaperFragment.class), R.id.recycler_view);
        waitFor(() -> count(mine) == 1);

        mine.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListDetailWallpaperFragment detail = shown(activity, MainActivity.TAG_DETAIL);
        // Opened from My Wallpapers, the wallpaper is already downloaded, so its download button
        // is hidden.
        assertEquals(View.GONE, view(detail, R.id.btn_download).getVisibility());
    }

    @Test
    public void listedWallpapersCarryTheirStoredState() throws Exception {
        like(100001);
        MainActivity activity = launch();
        ListDetailWallpaperFragment detail = openFromFeatured(activity, 0);
        // Reads the list handed to the detail screen under the argument key deviation. Wallpaper
        // 100001 comes first and carries the stored like; the second has none.
        ArrayList<WallpaperModel> list = detail.getArguments().getParcelableArrayList("deviation");
        assertTrue(list.get(0).isLiked());
        assertFalse(list.get(1).isLiked());
    }
}
