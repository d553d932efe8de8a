/*
 * Tests MainActivity, the home screen, launched as the launcher starts it. The first test checks
 * what BaseApplication set up, then answers the storage and camera request with one refusal. The
 * other tests go through launchHome, which grants both permissions before launch, so no request or
 * refusal dialog appears. Each button test clicks one of the five buttons and follows the activity
 * it starts, the dialog it shows or the intent it sends.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.app.CrashHandler;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The home screen's jobs, from MainActivity as the launcher starts it. */
public class MainActivityTest extends AppTest {

    /**
     * The five home buttons; each must be shown and must have a click listener.
     */
    private static final int[] BUTTONS = {R.id.enter, R.id.history, R.id.exit, R.id.rate, R.id.more};

    @Test
    public void startSetsUpTheAppShowsTheMenuAndClosesWhenPermissionsAreRefused() {
        // BaseApplication.onCreate ran whole: pt density for 1080 design px, crash handler, loader.
        assertSame(app, BaseApplication.getAppContext());
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // xdpi is widthPixels / 1080 * 72; for example, a 720 px wide screen gives 720 / 1080 * 72
        // = 48.
        assertEquals(metrics.widthPixels / 1080f * 72f, metrics.xdpi, 0.01f);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(((BaseApplication) app).getILoader());

        // The flag is set to false first, so a true value afterwards can only come from this
        // launch.
        GoogleAdMobleAdsUtils.mNPA = false;
        MainActivity main = launch(MainActivity.class);
        for (int id : BUTTONS) {
            assertTrue(main.findViewById(id).isShown());
            assertTrue(main.findViewById(id).hasOnClickListeners());
        }
        // No consent server answers and the location is unknown: ads stay non-personalized.
        assertTrue(GoogleAdMobleAdsUtils.mNPA);
        // The advertising-id lookup failed off the main thread and was caught, not crashed.
        assertTrue(ShadowLog.getLogsForTag(CrashHandler.TAG).isEmpty());

        // The screen asks for storage and camera together in one request.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        assertArrayEquals(both, asked.requestedPermissions);
        // Granting storage but refusing the camera is enough to bring up the refusal tips dialog.
        main.onRequestPermissionsResult(asked.requestCode, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        // The negative button of the tips dialog closes the home screen.
        tips.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    /** The home screen with storage and camera already allowed, so nothing is asked. */
    private MainActivity launchHome() {
        // With both permissions granted before launch, the screen's checks pass and it asks for
        // nothing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return launch(MainActivity.class);
    }

    @Test
    public void enterOpensTheCreateScreenForANewCharacter() {
        MainActivity main = launchHome();
        main.findViewById(R.id.enter).performClick();
        // No app-wide interstitial is loaded, so the screen opens at once.
        MengActivity1 create = follow(main, MengActivity1.class);
        // The extra "key" set to "create" marks a new character.
        assertEquals("create", create.getIntent().getStringExtra("key"));
        // Its pages are built on a worker thread; the new default character is set up after them.
        ViewPager pages = create.findViewById(R.id.viewPager);
        // Waits for the worker thread to set the pager's adapter.
        waitFor(() -> pages.getAdapter() != null);
    }

    @Test
    public void historyOpensTheSavedPicturesNewestFirst() {
        // Pictures are listed from the myFace2 folder under the app's files directory.
        File dir = new File(app.getFilesDir(), "myFace2");
        dir.mkdirs();
        File older = touch(new File(dir, "b.jpg"), 1000000L);
        // The modification times, 1,000,000 and 2,000,000 ms, set the order, so a.jpg is the newer
        // file.
        File newer = touch(new File(dir, "a.jpg"), 2000000L);
        MainActivity main = launchHome();
        main.findViewById(R.id.history).performClick();
        PhotoActivity photo = follow(main, PhotoActivity.class);
        GridView grid = photo.findViewById(R.id.act_photo_gridView);
        // Both files are listed as absolute paths, the newer one first.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(older.getAbsolutePath(), grid.getAdapter().getItem(1));
    }

    @Test
    public void exitAsksAndOnlyOkCloses() {
        MainActivity main = launchHome();
        main.findViewById(R.id.exit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No only closes the dialog, and the screen stays open.
        dialog.findViewById(R.id.dialog_btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // A second Exit shows a new dialog, and its OK finishes the screen.
        main.findViewById(R.id.exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void rateAndMoreOpenTheStore() {
        installStore();
        MainActivity main = launchHome();
        main.findViewById(R.id.rate).performClick();
        // Rate asks in a dialog first, and nothing starts until OK is clicked.
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=cn.qz.kawaii.food", rate.getDataString());

        main.findViewById(R.id.more).performClick();
        // More starts the publisher search directly, without a dialog.
        assertEquals("market://search?q=pub:Sample+Studio", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** The device has a store app that answers market: links. */
    private void installStore() {
        // Registers an activity matching ACTION_VIEW with the default category and the market
        // scheme, so market links resolve on the shadow package manager.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    private static File touch(File file, long modified) {
        try {
            // A failed create is turned into an AssertionError, so the test fails at the cause.
            file.createNewFile();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The set time decides the file's place in the history list.
        file.setLastModified(modified);
        return file;
    }
}
