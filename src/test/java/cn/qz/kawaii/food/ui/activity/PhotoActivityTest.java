/*
 * Drives the history screen under Robolectric, entering it from the home screen's History button.
 * Before each test, two blank 300×300 pictures are written into the save folder with set
 * modification times. Each test then checks the grid, or the photo dialog that a cell tap opens.
 * Pictures are told apart by the file path Robolectric records for a bitmap decoded from a file,
 * and dialogs are read as Robolectric's latest dialog. The delete and wallpaper actions take two
 * steps: the button shows a confirm dialog, and only that dialog's OK acts. The photo dialog keeps
 * a static last-show time, so setup resets it.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.ui.dialog.DialogSettingPhoto;
import cn.qz.kawaii.food.ui.view.ZQImageViewRoundOval;
import cn.qz.kawaii.food.utils.Utils;

/** The history screen, reached from the home screen's History button. */
public class PhotoActivityTest extends AppTest {

    /**
     * Set in setup; older gets the smaller modification time, so the grid should list it second.
     */
    private File older;
    private File newer;

    /** Two pictures in the scene screen's save folder, written as its save writes them. */
    @Before
    public void saveTwoPictures() throws Exception {
        // The myFace2 folder under the app's files dir, the same folder the share test's content
        // URI points into.
        String dir = Utils.getFilesDirPath(app) + "/myFace2";
        older = new File(dir, "photo1.jpg");
        newer = new File(dir, "photo2.jpg");
        Utils.saveImagePNG(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), older.getPath());
        Utils.saveImagePNG(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888), newer.getPath());
        // Fixed times set far apart, so newest-first order does not hang on how quickly the two
        // writes ran: newer (2000000 ms) must come first.
        older.setLastModified(1000000L);
        newer.setLastModified(2000000L);
        // The photo dialog ignores a show within a second of the last one (a static time): one
        // shown by an earlier test must not swallow this test's first tap.
        Field last = DialogSettingPhoto.class.getDeclaredField("preClickShow");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /**
     * Goes through the home screen as a user does, so the screen is started by the History
     * button's own intent; idle lets the click's work finish before the started screen is taken.
     */
    private PhotoActivity openHistory() {
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.history).performClick();
        idle();
        return follow(main, PhotoActivity.class);
    }

    private static GridView grid(PhotoActivity photo) {
        return photo.findViewById(R.id.act_photo_gridView);
    }

    /** Taps the grid's cell at the position, as the user does, and returns the photo dialog. */
    private static Dialog tap(PhotoActivity photo, int position) {
        GridView grid = grid(photo);
        // performItemClick needs the cell view, its position and an id, and the position is passed
        // as the id; getChildAt(position) needs the cell to be laid out, which the grid test
        // checks for both cells.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String shownPath(Dialog dialog) {
        ImageView large = dialog.findViewById(R.id.photo);
        // The large image must hold a BitmapDrawable; the path its bitmap was decoded from tells
        // which picture it shows.
        return shadowOf(((BitmapDrawable) large.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    private static int backgroundRes(View cell) {
        // The resource id the cell's background was made from tells a selected cell
        // (photo3_item_bg_select) from a plain one (photo3_item_bg).
        return shadowOf(cell.findViewById(R.id.background).getBackground()).getCreatedFromResId();
    }

    @Test
    public void gridShowsTheSavedPicturesNewestFirstWithTheFirstSelected() {
        GridView grid = grid(openHistory());

        // Counting children rather than adapter items also checks that both cells were laid out.
        assertEquals(2, grid.getChildCount());
        for (int i = 0; i < 2; i++) {
            ZQImageViewRoundOval thumb = grid.getChildAt(i).findViewById(R.id.ZQImageViewRoundOval);
            String path = shadowOf(((BitmapDrawable) thumb.getDrawable()).getBitmap()).getCreatedFromPath();
            // Position 0 must hold the newer file and position 1 the older one.
            assertEquals((i == 0 ? newer : older).getPath(), path);
        }
        // With no tap yet, the first cell already has the selected background.
        assertEquals(R.drawable.photo3_item_bg_select, backgroundRes(grid.getChildAt(0)));
        assertEquals(R.drawable.photo3_item_bg, backgroundRes(grid.getChildAt(1)));
    }

    @Test
    public void withNoneSavedTheGridIsEmptyAndBackClosesTheScreen() {
        // Removing both files and then the folder (deleting the folder works only because it is
        // now empty) checks the screen with no folder at all.
        older.delete();
        newer.delete();
        older.getParentFile().delete(); // nothing ever saved: no save folder
        PhotoActivity photo = openHistory();

        // The adapter's count is used because an empty grid has no children to count.
        assertEquals(0, grid(photo).getCount());
        photo.findViewById(R.id.act_photo_back).performClick();
        assertTrue(photo.isFinishing());
    }

    @Test
    public void tappingAPictureShowsItLargeAndCloseClosesIt() {
        PhotoActivity photo = openHistory();
        // The second cell, the older picture, is tapped, so the selection must move off the first
        // cell.
        Dialog dialog = tap(photo, 1);

        assertTrue(dialog.isShowing());
        assertEquals(older.getPath(), shownPath(dialog));
        assertEquals(R.drawable.photo3_item_bg_select, backgroundRes(grid(photo).getChildAt(1)));
        assertEquals(R.drawable.photo3_item_bg, backgroundRes(grid(photo).getChildAt(0)));

        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deleteAsksThenDeletesAndShowsTheNextUntilNoneIsLeft() throws Exception {
        PhotoActivity photo = openHistory();
        Dialog dialog = tap(photo, 0);

        // The delete button only asks: the file must still exist until the confirm dialog's OK is
        // pressed.
        dialog.findViewById(R.id.del).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(newer.exists());
        // The user takes a moment to confirm; the dialog is shown again only a second (wall
        // clock) after its last show.
        Thread.sleep(1100);
        ask.findViewById(R.id.dialog_btn_ok).performClick();
        idle();
        assertFalse(newer.exists());
        // After the first delete, one picture remains and the photo dialog stays open, now showing
        // the older file.
        assertEquals(1, grid(photo).getCount());
        assertTrue(dialog.isShowing());
        assertEquals(older.getPath(), shownPath(dialog));

        dialog.findViewById(R.id.del).performClick();
        // The same one-second wait comes before the second confirm, for the same reason.
        Thread.sleep(1100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        idle();
        assertFalse(older.exists());
        assertEquals(0, grid(photo).getCount());
        // Deleting the last picture empties the grid and also closes the photo dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletingAPictureWhoseFileIsGoneOnlyTellsSo() {
        PhotoActivity photo = openHistory();
        Dialog dialog = tap(photo, 0);
        // The file is removed after the dialog has opened, so the dialog still holds a path that
        // is gone.
        newer.delete();

        dialog.findViewById(R.id.del).performClick();
        idle();
        // Only the toast shows: no confirm dialog replaces the photo dialog, and the grid still
        // counts both entries.
        assertEquals("file not exist or not select", ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(2, grid(photo).getCount());
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() {
        PhotoActivity photo = openHistory();
        tap(photo, 1).findViewById(R.id.share).performClick();

        // Share starts a chooser that wraps an ACTION_SEND intent, and the picture travels as a
        // content URI from the file provider rather than as a file path.
        Intent chooser = shadowOf(photo).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // "files" is file_paths.xml's name for the files dir.
        assertEquals("content://cn.qz.kawaii.food.fileprovider/files/myFace2/photo1.jpg", uri.toString());
    }

    @Test
    public void wallpaperAsksThenSetsThePicture() {
        PhotoActivity photo = openHistory();
        tap(photo, 1).findViewById(R.id.setWal).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        WallpaperManager wallpapers = WallpaperManager.getInstance(photo);
        // There is no system wallpaper before OK, because the setWal button only asks.
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        ask.findViewById(R.id.dialog_btn_ok).performClick();
        idle();
        Bitmap set = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // The wallpaper bitmap is decoded from the tapped picture's file, and the toast uses the
        // setWallpaper string.
        assertEquals(older.getPath(), shadowOf(set).getCreatedFromPath());
        assertEquals(photo.getString(R.string.setWallpaper), ShadowToast.getTextOfLatestToast());
    }

    /** The scene screen's save, as the user taps it (storage allowed), once it has its scene. */
    private void saveScene(MengActivity2 scene) {
        ViewPager pager = scene.findViewById(R.id.viewPager);
        // The save needs the scene, which is ready only once the pager has an adapter; saving
        // before that would act on an empty screen.
        waitFor(() -> pager.getAdapter() != null);
        idle();
        // Storage is granted before the tap, so the save goes straight to its confirm dialog,
        // whose OK is pressed next.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scene.findViewById(R.id.meng2_act_save).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        idle();
    }

    @Test
    public void editOpensTheSceneScreenOnThatSceneAndClosesTheHistory() {
        // A save from a freshly opened scene screen adds a third picture next to the two from
        // setup.
        saveScene(launch(MengActivity2.class));
        PhotoActivity photo = openHistory();
        // Item 0 is the newest picture, so it is the one just saved.
        File saved = new File((String) grid(photo).getAdapter().getItem(0));
        tap(photo, 0).findViewById(R.id.exit).performClick();

        assertTrue(photo.isFinishing());
        MengActivity2 scene = follow(photo, MengActivity2.class);
        // The scene screen is started with fromPhoto true and the picture's path under Key.
        assertTrue(scene.getIntent().getBooleanExtra("fromPhoto", false));
        assertEquals(saved.getPath(), scene.getIntent().getStringExtra("Key"));
        // On its saved scene, the scene screen saves over that picture instead of adding one.
        long before = saved.lastModified();
        saveScene(scene);
        // Still three files after saving again means the save wrote over the picture, and the
        // later modification time shows that this file was the one written.
        assertEquals(3, saved.getParentFile().list().length);
        assertTrue(saved.lastModified() > before);
    }
}
