/*
 * Checks what the detail screen does with the first featured wallpaper: sharing it through the
 * FileProvider, the floating menu of set-as choices, and setting it as home screen, lock screen or
 * both. Each test opens the detail with storage mounted and granted. The set-as choices start a
 * crop activity for a result. cropAndReturn runs the real CropImageActivity on that request and
 * feeds its result back, after which the WallpaperManager shadow holds the bitmaps that were set.
 */
package com.rp.wallpaperreligiousavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.rp.wallpaperreligiousavatar.main.activity.MainActivity;
import com.rp.wallpaperreligiousavatar.main.fragment.ListDetailWallpaperFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import wallpaperapi.WallpaperApiServer;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSetWallpaperTest extends AppHarness {
    /**
     * Set in openDetail before each test.
     */
    private MainActivity activity;
    private ListDetailWallpaperFragment detail;

    /** Opens the first featured wallpaper (1920x1080, id 100001) with storage ready. */
    @Before
    public void openDetail() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        grantStorage();
        activity = launch();
        detail = openFromFeatured(activity, 0);
    }

    /** Waits for the crop request, runs the crop stand-in on it and hands its result back. */
    private Intent cropAndReturn() {
        // Polled with waitFor because the crop request may only be started once background work
        // ends.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Builds CropImageActivity from the request's own intent and runs it under Robolectric.
        // The test expects it to finish at once with RESULT_OK.
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        // Hands the crop result back to the detail's activity under the original request, as if
        // the crop had returned.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void shareSendsTheDownloadedImageThroughTheFileProvider() {
        view(detail, R.id.btn_share_deviation).performClick();
        // Polled because the chooser may start only after background work.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The authority is the package name followed by .fileprovider, and the path ends in
        // wall_100001.jpg, the same name the download uses.
        assertEquals(Uri.parse("content://com.rp.wallpaperreligiousavatar.fileprovider/wallpapers/download/wall_100001.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void theFloatingMenuOpensAndClosesOverItsThreeChoices() {
        view(detail, R.id.btn_floating_menu).performClick();
        // A second of clock lets the menu animation finish before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int id : new int[]{R.id.btn_set_home_screen, R.id.btn_set_as_lock_screen, R.id.label_set_home_and_lock_screen}) {
            assertEquals(View.VISIBLE, view(detail, id).getVisibility());
        }
        // Tapping the blurred backdrop closes the menu and hides both the choices and the
        // backdrop.
        view(detail, R.id.layout_blur).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view(detail, R.id.btn_set_home_screen).getVisibility());
        assertEquals(View.GONE, view(detail, R.id.layout_blur).getVisibility());
    }

    @Test
    public void setAsHomeScreenCropsToNineBySixteenAndAppliesIt() {
        view(detail, R.id.btn_floating_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(detail, R.id.btn_set_home_screen).performClick();
        Intent result = cropAndReturn();

        Bitmap cropped = BitmapFactory.decodeFile(result.getData().getPath());
        // the stand-in's image is 480x270: its centred 9:16 part is 151x270
        assertEquals(151, cropped.getWidth());
        assertEquals(270, cropped.getHeight());
        // (75, 135) is the middle of the 151x270 crop; the mask drops alpha before comparing with
        // the server's color.
        assertEquals(WallpaperApiServer.colorOf(100001), cropped.getPixel(75, 135) & 0xFFFFFF);
        // Only the home screen bitmap is set; the lock flag reads null.
        Bitmap home = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        assertEquals(151, home.getWidth());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals("The wallpaper is set as your home screen",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void setAsHomeAndLockScreenAppliesBoth() {
        view(detail, R.id.btn_floating_menu).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view(detail, R.id.label_set_home_and_lock_screen).performClick();
        cropAndReturn();

        WallpaperManager manager = WallpaperManager.getInstance(activity);
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Both the home and the lock flag now hold a bitmap.
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK));
        assertEquals("The wallpaper is set as your home and lock screen",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aCropResultWithoutImageShowsTheError() {
        // Lock screen is tapped without opening the floating menu, since performClick works on the
        // view either way.
        view(detail, R.id.btn_set_as_lock_screen).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // An empty Intent carries no data URI, and the test expects the app to report that as a
        // failure.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not set the wallpaper", ShadowToast.getTextOfLatestToast());
    }
}
