/*
 * Tests MengActivity1, the create screen, reached the way the user reaches it: open marks today's
 * sign-in as done, starts MainActivity, clicks Enter and waits in ready until the worker has built
 * the pages and drawn the first character. Some tests start it directly instead, either through
 * early, which acts right after onCreate, or with the edit intent used for a saved character.
 * Helpers click tabs (view ids 3000 + i), grid items, colour swatches, settings and the save
 * dialogs, or drag a finger. Results are read by reflection through get: the screen's PeopleInfo
 * list (what a save writes), the face view's FaceDateView layers (what is drawn) and each layer's
 * matrix. Saved entries are read through PropertiesConfig.
 */
package cn.qz.kawaii.food.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.data.PeopleInfo;
import cn.qz.kawaii.food.event.BgSoundEvent;
import cn.qz.kawaii.food.event.ClickSoundEvent;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.adapter.PuzzleViewAdapter;
import cn.qz.kawaii.food.ui.dialog.DialogHoloColorPicker;
import cn.qz.kawaii.food.ui.dialog.DialogReset;
import cn.qz.kawaii.food.ui.dialog.DialogSave;
import cn.qz.kawaii.food.ui.dialog.Dia_saveed;
import cn.qz.kawaii.food.ui.fragment.ImageViewFragment;
import cn.qz.kawaii.food.ui.view.faceview.FaceChangView;
import cn.qz.kawaii.food.ui.view.faceview.FaceDateView;
import cn.qz.kawaii.food.utils.CmecyTools;
import cn.qz.kawaii.food.utils.PropertiesConfig;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;

import com.larswerkman.holocolorpicker.ColorPicker;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The create screen's jobs, reached from the home screen's Enter as the user does. */
public class MengActivity1Test extends AppTest {

    /**
     * The default character in the form drawn returns: "tab:file" for each layer, sorted. The
     * background is not one of the face view's layers, so tests check it through layer(m, 0).
     */
    private static final List<String> DEFAULT = asList("1:face/f01.png", "2:hair/h01.png", "3:eyes/e01.png", "4:mouth/m01.png");

    @Test
    public void partsTabsSwitchPagesAndItemsPutReplaceAddAndRemoveLayers() {
        MengActivity1 m = open();
        // There are six tabs and six pages, numbered 0 to 5: background, face, hair, eyes, mouth
        // and stickers.
        assertEquals(6, ((LinearLayout) m.findViewById(R.id.linearLayout1)).getChildCount());
        assertEquals(6, pager(m).getAdapter().getCount());
        // The selected tab shows its _p icon; after the switch, tab 0 goes back to its plain icon.
        assertTrue(tabShows(m, 0, "tab/bg_p.png"));
        assertEquals(DEFAULT, drawn(m));
        assertEquals("bg/bg01.png", layer(m, 0).Filename);

        tab(m, 1);
        assertEquals(1, pager(m).getCurrentItem());
        assertTrue(tabShows(m, 0, "tab/bg.png") && tabShows(m, 1, "tab/face_p.png"));
        tap(m, 1); // the face with a blush: its child layer comes with it
        assertEquals(asList("1:face/f02.png", "1:face/f02_blush.png", "2:hair/h01.png", "3:eyes/e01.png", "4:mouth/m01.png"), drawn(m));
        tap(m, 0); // single-image tab: replaces the face and its child
        assertEquals(DEFAULT, drawn(m));

        tab(m, 5); // stickers add up; the clear item removes them all
        tap(m, 1);
        tap(m, 2);
        tap(m, 1);
        // Once sorted, the three sticker layers ("5:") come after the four default ones, so
        // subList(4, 7) holds only them; s01, tapped twice, appears twice.
        assertEquals(asList("5:sticker/s01.png", "5:sticker/s01.png", "5:sticker/s02.png"), drawn(m).subList(4, 7));
        tap(m, 0);
        assertEquals(DEFAULT, drawn(m));

        tab(m, 3); // the eyes tab is a delete tab: a second tap removes the item
        tap(m, 1);
        // One tap puts e02 in place of e01, the third entry of the sorted list.
        assertEquals("3:eyes/e02.png", drawn(m).get(2));
        tap(m, 1);
        assertEquals(asList("1:face/f01.png", "2:hair/h01.png", "4:mouth/m01.png"), drawn(m));
    }

    @Test
    public void coloursPanelSwatchesClearPickerAndBack() {
        MengActivity1 m = open();
        ImageView colour = m.findViewById(R.id.meng1_act_color);
        GridView swatches = m.findViewById(R.id.gridViewColor);
        assertEquals(R.mipmap.meng1_act_color_dis, resOf(colour)); // the background page has no colour sub-tabs
        colour.performClick();
        // While the colour button is disabled, clicking it leaves the swatches hidden.
        assertEquals(View.GONE, swatches.getVisibility());

        tab(m, 1);
        assertEquals(R.mipmap.meng1_act_color, resOf(colour));
        colour.performClick();
        assertEquals(View.VISIBLE, swatches.getVisibility());
        assertEquals(R.mipmap.meng1_act_color_show, resOf(colour));
        LinearLayout subTabs = m.findViewById(R.id.linearLayout2);
        // The face page has two colour sub-tabs: the face and its blush.
        assertEquals(2, subTabs.getChildCount());
        swatch(m, 2);
        assertEquals(Color.rgb(255, 224, 200), face(m).getColor(1));
        // The swatch colour is drawn on layer 1 and also stored as an RGB list in the slot 1
        // record.
        assertEquals(asList(255, 224, 200), layer(m, 1).colorTo);
        swatch(m, 1); // the clear cell
        assertEquals(null, layer(m, 1).colorTo);
        swatch(m, 3);
        swatch(m, 3); // a second tap removes the colour
        // Tapping the same swatch twice sets its colour and then removes it.
        assertEquals(null, layer(m, 1).colorTo);

        // Swatch 3 gives rgb(210, 160, 120), the colour that cancelling the picker must bring
        // back.
        swatch(m, 3);
        swatch(m, 0); // the HSV picker recolours live; cancel restores the colour from before
        DialogHoloColorPicker picker = (DialogHoloColorPicker) ShadowDialog.getLatestDialog();
        ((ColorPicker) picker.findViewById(R.id.picker)).setColor(Color.rgb(0, 0, 255));
        assertEquals(Color.rgb(0, 0, 255), face(m).getColor(1));
        picker.findViewById(R.id.dialog_btn_no).performClick();
        assertEquals(Color.rgb(210, 160, 120), face(m).getColor(1));

        subTabs.getChildAt(1).findViewById(R.id.imageView1).performClick(); // blush: the default face has none
        swatch(m, 4);
        // The default face has no blush layer, so the swatch only shows the toast.
        assertEquals(m.getString(R.string.Toast_noChangColor), ShadowToast.getTextOfLatestToast());

        // With the panel open, back closes the panel and shows the tabs again instead of leaving
        // the screen.
        m.onBackPressed();
        assertEquals(View.GONE, swatches.getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.linearLayout1).getVisibility());
        assertFalse(m.isFinishing());
    }

    @Test
    public void thePickerOpenedAgainAfterACancelKeepsTheColour() {
        MengActivity1 m = open();
        tab(m, 1);
        m.findViewById(R.id.meng1_act_color).performClick();
        swatch(m, 3);
        // Opening the picker twice and cancelling each time must not lose the swatch 3 colour.
        for (int i = 0; i < 2; i++) {
            swatch(m, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_no).performClick();
        }
        assertEquals(asList(210, 160, 120), layer(m, 1).colorTo);
        assertEquals(Color.rgb(210, 160, 120), face(m).getColor(1));
    }

    @Test
    public void touchAndTapsBeforeThePagesAreBuiltLeaveTheDefaultCharacter() {
        // Each touch and click comes right after onCreate, before the worker has built the pages;
        // none of them may crash or change the character.
        MengActivity1 m = early(screen -> {
            long t = SystemClock.uptimeMillis();
            screen.findViewById(R.id.faceView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
            screen.findViewById(R.id.meng1_act_color).performClick();
            screen.findViewById(R.id.meng1_act_random).performClick();
        });
        assertEquals(DEFAULT, drawn(m));
        // The colours panel did not open.
        assertEquals(View.GONE, m.findViewById(R.id.gridViewColor).getVisibility());
    }

    @Test
    public void aFirstRewardedVideoThatFailsToLoadLeavesTheScreenUp() {
        MengActivity1 m = early(screen -> screen.onRewardedVideoAdFailedToLoad(2)); // ERROR_CODE_NETWORK_ERROR: offline
        // The failed load neither finishes the screen nor changes the default character.
        assertFalse(m.isFinishing());
        assertEquals(DEFAULT, drawn(m));
    }

    @Test
    public void randomPutsOneItemOfEachDefaultTab() {
        MengActivity1 m = open();
        m.findViewById(R.id.meng1_act_random).performClick();
        idle();
        List<String> drawn = drawn(m);
        for (int tab = 1; tab <= 4; tab++) {
            List<String> mine = new ArrayList<>();
            for (String layer : drawn) {
                // substring(2) drops the single-digit "n:" prefix, leaving the file names of this
                // tab's layers.
                if (layer.startsWith(tab + ":")) {
                    mine.add(layer.substring(2));
                }
            }
            // The files of this tab must equal one whole item of the page: its icon plus the icons
            // of its children.
            assertTrue(drawn.toString(), itemsOf(m, tab).contains(mine));
        }
        // The background is one of the background page's two pictures.
        assertTrue(asList("bg/bg01.png", "bg/bg02.png").contains(layer(m, 0).Filename));
    }

    @Test
    public void resetAsksFirstAndOkRebuildsTheDefaultCharacter() {
        MengActivity1 m = open();
        tap(m, 2); // bg02
        tab(m, 1);
        tap(m, 1);
        m.findViewById(R.id.meng1_act_reset).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogReset && ask.isShowing());
        // The dialog only asks; f02 is still drawn.
        assertEquals("1:face/f02.png", drawn(m).get(0));
        ask.findViewById(R.id.dialog_btn_ok).performClick();
        // Lets the reset's delayed rebuild run on the main looper.
        idleFor(330);
        assertEquals(DEFAULT, drawn(m));
        assertEquals("bg/bg01.png", layer(m, 0).Filename);
    }

    @Test
    public void undoAndRedoStepThroughTheEditsAndShowWhenThereIsNone() {
        MengActivity1 m = open();
        ImageView undo = m.findViewById(R.id.meng1_act_act_pre);
        ImageView redo = m.findViewById(R.id.meng1_act_act_next);
        // Both buttons start disabled because there is nothing to undo or redo.
        assertEquals(R.mipmap.meng1_act_act_pre_dis, resOf(undo));
        assertEquals(R.mipmap.meng1_act_act_next_dis, resOf(redo));
        tab(m, 1);
        tap(m, 1);
        tab(m, 3);
        tap(m, 1);
        // The character after two edits: f02 with its blush, then e02.
        List<String> twoEdits = drawn(m);
        assertEquals(R.mipmap.meng1_act_act_pre, resOf(undo));

        undo.performClick();
        // The first undo takes back the eyes and leaves f02 with its blush.
        assertEquals(asList("1:face/f02.png", "1:face/f02_blush.png", "2:hair/h01.png", "3:eyes/e01.png", "4:mouth/m01.png"), drawn(m));
        undo.performClick();
        assertEquals(DEFAULT, drawn(m));
        assertEquals(R.mipmap.meng1_act_act_pre_dis, resOf(undo));
        // After two undos there is something to redo, so redo is enabled.
        assertEquals(R.mipmap.meng1_act_act_next, resOf(redo));
        redo.performClick();
        redo.performClick();
        // Two redos return to the state after both edits.
        assertEquals(twoEdits, drawn(m));
        assertEquals(R.mipmap.meng1_act_act_next_dis, resOf(redo));

        undo.performClick(); // a new edit drops what could be redone
        tap(m, 0);
        assertEquals(R.mipmap.meng1_act_act_next_dis, resOf(redo));
    }

    @Test
    public void undoBringsBackTheColourAndPlaceOfTheStep() {
        MengActivity1 m = open();
        tab(m, 1);
        m.findViewById(R.id.meng1_act_color).performClick();
        swatch(m, 2);
        m.onBackPressed();
        // The drag moves f01 from x 300 to x 420.
        drag(m, 540, 540, 648, 540);
        tap(m, 1);
        ImageView undo = m.findViewById(R.id.meng1_act_act_pre);
        // The first undo goes back to just before the f02 tap: f01 with the swatch colour, at x
        // 420.
        undo.performClick();
        assertEquals(asList(255, 224, 200), layer(m, 1).colorTo);
        assertEquals(Color.rgb(255, 224, 200), face(m).getColor(1));
        assertEquals(300 + 120, moveX(m, "face/f01.png"), 1);
        // The second undo reaches a step that has neither the colour nor the move.
        undo.performClick();
        assertEquals(null, layer(m, 1).colorTo);
        assertEquals(300, moveX(m, "face/f01.png"), 1);
    }

    @Test
    public void draggingMovesThePagesPartsAndInWholeModeOnlyStickers() {
        MengActivity1 m = open();
        tab(m, 1);
        drag(m, 540, 540, 648, 540); // 108 screen px are 120 px of the 1200 px picture
        // The face starts at x 300.
        assertEquals(300 + 120, moveX(m, "face/f01.png"), 1);
        tab(m, 2); // the hair page: no hair under the finger, the face is not this page's
        drag(m, 640, 540, 740, 540);
        assertEquals(300 + 120, moveX(m, "face/f01.png"), 1);

        setting(m, R.id.move_state); // whole mode
        // Whole mode is stored as "movePart" being false.
        assertFalse(SPUtils.getBoolean(app, "movePart", true));
        tab(m, 1);
        // In whole mode, dragging the face leaves it where it was.
        drag(m, 640, 540, 740, 540);
        assertEquals(300 + 120, moveX(m, "face/f01.png"), 1);
        tab(m, 5);
        tap(m, 1);
        // The tapped sticker starts at x 60 and moves 108 screen px, which is 120 picture px.
        drag(m, 144, 594, 252, 594);
        assertEquals(60 + 120, moveX(m, "sticker/s01.png"), 1);
    }

    @Test
    public void droppingAPartOnTheTrashDeletesItsGroupAndClearsItsPage() {
        MengActivity1 m = open();
        tab(m, 1);
        tap(m, 1); // f02 with its blush, one group
        int[] trash = new int[2];
        // Finds the trash in the window; dropping 20 px below its top edge lands on it.
        m.findViewById(R.id.del_state).getLocationInWindow(trash);
        drag(m, 540, 540, 540, trash[1] + 20);
        // The face and its blush are deleted together as one group.
        assertEquals(asList("2:hair/h01.png", "3:eyes/e01.png", "4:mouth/m01.png"), drawn(m));
        // The blush's record in slot 5 is removed as well.
        assertEquals(null, layer(m, 5));
        // The face page no longer has a selected item.
        assertEquals(-1, page(m, 1).getAdapter().getSelect());
    }

    @Test
    public void saveAsksThenWritesPictureAndLayersOrSkipsThenOpensTheScene() throws Exception {
        // Storage permission is granted so the save can write.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MengActivity1 m = open();
        save(m, R.id.dialog_btn_no);
        // No skips writing but still opens the scene screen.
        assertEquals(MengActivity2.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // rootPath holds no file after No.
        assertEquals(0, new File(m.rootPath).list().length);

        tab(m, 1);
        tap(m, 1);
        save(m, R.id.dialog_btn_ok);
        File[] saved = new File(m.rootPath).listFiles();
        assertEquals(1, saved.length);
        // The saved picture is 1200 px wide, the canvas size.
        assertEquals(1200, android.graphics.BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // The saved layers use slot 0 for the background and slot 5 for the blush.
        assertEquals(asList("0:bg/bg01.png", "1:face/f02.png", "2:hair/h01.png", "3:eyes/e01.png", "4:mouth/m01.png", "5:face/f02_blush.png"), stored(saved[0].getPath()));
        assertEquals(MengActivity2.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingASavedCharacterShowsItAndOverwritesTheSameEntry() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MengActivity1 first = open();
        tab(first, 1);
        tap(first, 1);
        save(first, R.id.dialog_btn_ok);
        // The saved file's path is the key its layers are stored under.
        String key = new File(first.rootPath).listFiles()[0].getPath();

        // as the people page's edit button starts it
        Intent edit = new Intent(app, MengActivity1.class).putExtra("fromMain", true).putExtra("Key", key);
        // The edit screen draws the saved character, f02 with its blush.
        MengActivity1 m = ready(launch(MengActivity1.class, edit));
        assertEquals(asList("1:face/f02.png", "1:face/f02_blush.png", "2:hair/h01.png", "3:eyes/e01.png", "4:mouth/m01.png"), drawn(m));
        tab(m, 1);
        tap(m, 0);
        save(m, R.id.dialog_btn_ok);
        // There is still one entry: the save overwrote the same key, which now holds f01 without a
        // blush.
        assertEquals(1, new File(m.rootPath).list().length);
        assertEquals(asList("0:bg/bg01.png", "1:face/f01.png", "2:hair/h01.png", "3:eyes/e01.png", "4:mouth/m01.png"), stored(key));
    }

    @Test
    public void settingsSwitchMusicAndClickSoundForEveryScreenAndExit() {
        Heard heard = new Heard();
        // Registered before open, so it hears every settings event.
        EventBus.getDefault().register(heard);
        MengActivity1 m = open();
        // The music player, read from the private field bgMp3.
        MediaPlayer music = (MediaPlayer) get(m, "bgMp3");
        assertTrue(music.isPlaying());
        setting(m, R.id.sound_bg);
        assertFalse(music.isPlaying());
        assertFalse(SPUtils.getBoolean(app, "bgIsSong", true));
        setting(m, R.id.sound_bg);
        assertTrue(music.isPlaying());

        m.findViewById(R.id.meng1_act_random).performClick();
        // Click sounds are played through the screen's SoundPool.
        assertTrue(shadowOf(m.soundPool).wasResourcePlayed(R.raw.ding));
        setting(m, R.id.sound_click);
        assertFalse(SPUtils.getBoolean(app, "clickIsSong", true));
        shadowOf(m.soundPool).clearPlayed();
        m.findViewById(R.id.meng1_act_random).performClick();
        assertFalse(shadowOf(m.soundPool).wasResourcePlayed(R.raw.ding));
        // The events in order: music off, music on, click sound off.
        assertEquals(asList(false, true, false), heard.sounds);
        EventBus.getDefault().unregister(heard);

        setting(m, R.id.exit_app);
        // Exit in the settings dialog finishes the screen.
        assertTrue(m.isFinishing());
    }

    @Test
    public void ownBackgroundFromTheGalleryIsCopiedShownListedAndDeletable() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "holiday.png");
        // Copies an asset PNG into the public Pictures folder to serve as the gallery picture.
        try (InputStream in = app.getAssets().open("bg/bg02.png")) {
            Files.copy(in, photo.toPath());
        }
        MengActivity1 m = open();
        pick(m, photo);

        // The pick copies the picture into the screen's own background folder.
        File[] mine = new File(Utils.getMyBgPath(m)).listFiles();
        assertEquals(1, mine.length);
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(mine[0].toPath())));
        assertEquals(mine[0].getPath(), layer(m, 0).Filename);
        PuzzleViewAdapter items = page(m, 0).getAdapter();
        // The background page goes from three items to four, with the copy at index 3.
        assertEquals(4, items.getCount());
        assertEquals(mine[0].getPath(), items.getIcon(3));

        GridView grid = page(m, 0).getView().findViewById(R.id.gridView1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(3), 3, 3);
        // The first item of the long-press menu deletes both the file and its item.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertFalse(mine[0].exists());
        assertEquals(3, items.getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownBackgroundsWithACameraAreCroppedToTheCanvasWhateverTheirSize() throws Exception {
        // Reports that the device has a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MengActivity1 m = open();
        pick(m, picture(800, 600, Color.RED));
        pick(m, picture(1600, 1600, Color.BLUE));
        Bitmap shown = (Bitmap) get(face(m), "bitmapBg");
        assertEquals(1200, shown.getWidth());
        assertEquals(1200, shown.getHeight());
        // The shown background is the last pick, blue, fitted to the 1200 by 1200 canvas.
        assertTrue(Color.blue(shown.getPixel(600, 600)) > 240 && Color.red(shown.getPixel(600, 600)) < 15);
        // With a camera, the background page holds five items after the two picks.
        assertEquals(5, page(m, 0).getAdapter().getCount());
    }

    @Test
    public void backingOutOfTheGalleryLeavesWhatSaveWrites() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        MengActivity1 m = open();
        // Passing null backs out of the gallery.
        pick(m, null);
        save(m, R.id.dialog_btn_ok);
        List<String> saved = new ArrayList<>(DEFAULT);
        saved.add(0, "0:bg/bg01.png");
        // The save writes the default character and bg01, unchanged by the backed-out pick.
        assertEquals(saved, stored(new File(m.rootPath).listFiles()[0].getPath()));
    }

    @Test
    public void lotteryButtonOpensTheLottery() {
        MengActivity1 m = open();
        m.findViewById(R.id.dialog_game).performClick();
        assertEquals(LotteryActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingACreateScreenClosesTheOtherOpenOnes() {
        MengActivity1 first = open();
        // A second create screen opens on top of the first; it is started through a controller so
        // the test can destroy it.
        ActivityController<MengActivity1> second = start(MengActivity1.class,
                new Intent(app, MengActivity1.class).putExtra("key", "create"));
        ready(second.get()).onBackPressed();
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        // Destroying the second screen finishes the first one too.
        assertTrue(first.isFinishing());
    }

    /** The create screen as Enter opens it, acted on right after its onCreate (AppTest.start). */
    private MengActivity1 early(Consumer<MengActivity1> act) {
        // The same sign-in flag that open writes, set before the screen starts.
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
        // start runs act right after onCreate, and ready then waits for the pages.
        return ready(start(MengActivity1.class, new Intent(app, MengActivity1.class).putExtra("key", "create"), act).get());
    }

    /** Taps the add-from-gallery item, then picks the picture in the gallery or backs out of it. */
    private void pick(MengActivity1 m, File picture) {
        // Item 0 of the background page is the add-from-gallery item.
        tab(m, 0);
        tap(m, 0);
        gallery(m, picture);
    }

    /** Today's sign-in is done; the home screen's Enter opens the create screen with its pages. */
    private MengActivity1 open() {
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
        MainActivity home = launch(MainActivity.class);
        home.findViewById(R.id.enter).performClick();
        return ready(follow(home, MengActivity1.class));
    }

    /** Waits for the worker that builds the pages and draws the first character; the window gets focus. */
    private static MengActivity1 ready(MengActivity1 m) {
        // Both conditions must hold: the pager has its adapter and the first character is drawn.
        waitFor(() -> pager(m).getAdapter() != null && !layers(m).isEmpty());
        // Gives the window focus before the test acts.
        m.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        idle();
        return m;
    }

    private static ViewPager pager(MengActivity1 m) {
        return m.findViewById(R.id.viewPager);
    }

    private static ImageViewFragment page(MengActivity1 m, int i) {
        // The adapter's getItem returns the fragment of page i.
        return (ImageViewFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager(m).getAdapter()).getItem(i);
    }

    private static void tab(MengActivity1 m, int i) {
        // Tab buttons have view ids 3000 + i, from 3000 for the background to 3005 for stickers.
        m.findViewById(3000 + i).performClick();
        idle();
    }

    /** Taps item pos of the current page. A user's taps are never in the same millisecond. */
    private static void tap(MengActivity1 m, int pos) {
        for (long now = System.currentTimeMillis(); now == System.currentTimeMillis(); ) {
            // wait for the next millisecond
        }
        // Clicks the grid item of the current page's fragment, passing its child view as a user
        // tap would.
        GridView grid = page(m, pager(m).getCurrentItem()).getView().findViewById(R.id.gridView1);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle();
    }

    private static void swatch(MengActivity1 m, int pos) {
        GridView grid = m.findViewById(R.id.gridViewColor);
        grid.performItemClick(grid.getChildAt(pos), pos, pos);
        idle();
    }

    private static void setting(MengActivity1 m, int id) {
        m.findViewById(R.id.meng1_act_setting).performClick();
        // Settings opens a dialog, and the button with this id inside it is clicked.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static void save(MengActivity1 m, int answer) {
        m.findViewById(R.id.meng1_act_next).performClick();
        // Next asks with DialogSave; either answer leads to Dia_saveed, whose save button is then
        // clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogSave);
        ask.findViewById(answer).performClick();
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(saved instanceof Dia_saveed);
        saved.findViewById(R.id.save).performClick();
        idle();
    }

    /** A finger put down, moved and lifted at screen positions (pixels). */
    private static void drag(MengActivity1 m, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Moves to the midpoint and then the end, and lifts, with the events 50 ms apart.
        m.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        m.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y1, 0));
        m.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static boolean tabShows(MengActivity1 m, int i, String icon) {
        ImageView tab = m.findViewById(3000 + i);
        // Compares the tab's bitmap pixel by pixel with the asset icon.
        return ((BitmapDrawable) tab.getDrawable()).getBitmap().sameAs(CmecyTools.readBitmapFromAsset(m, icon));
    }

    private static int resOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Each item of page tab as the files it draws: its own and its child layers'. */
    private static List<List<String>> itemsOf(MengActivity1 m, int tab) {
        List<List<String>> items = new ArrayList<>();
        PuzzleViewAdapter adapter = page(m, tab).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            DataNode item = (DataNode) adapter.getItem(i);
            // The item's own icon comes first, followed by each child's icon.
            List<String> files = new ArrayList<>(asList(item.getIcon()));
            if (item.getDataNode() != null) {
                for (Object child : item.getDataNode()) {
                    files.add(((DataNode) child).getIcon());
                }
            }
            items.add(files);
        }
        return items;
    }

    private static FaceChangView face(MengActivity1 m) {
        return (FaceChangView) get(m, "face");
    }

    @SuppressWarnings("unchecked")
    private static List<FaceDateView> layers(MengActivity1 m) {
        return (List<FaceDateView>) get(face(m), "list");
    }

    /** The character as the face view draws it: "tab:file" of each layer, sorted. */
    private static List<String> drawn(MengActivity1 m) {
        List<String> out = new ArrayList<>();
        for (FaceDateView layer : layers(m)) {
            out.add(layer.getTabPos() + ":" + layer.getFileName());
        }
        // Sorting keeps the drawing order from changing the result.
        Collections.sort(out);
        return out;
    }

    /** The screen's record of the part in a slot (what a save writes). */
    @SuppressWarnings("unchecked")
    private static PeopleInfo layer(MengActivity1 m, int slot) {
        for (PeopleInfo info : (List<PeopleInfo>) get(m, "list")) {
            if (info.sencePos == slot) {
                return info;
            }
        }
        // Returns null when no record uses the slot.
        return null;
    }

    private static float moveX(MengActivity1 m, String file) {
        for (FaceDateView layer : layers(m)) {
            if (layer.getFileName().equals(file)) {
                float[] v = new float[9];
                ((Matrix) get(layer, "matrix")).getValues(v);
                // The horizontal translation of the layer's matrix, in picture px.
                return v[Matrix.MTRANS_X];
            }
        }
        // Fails when no layer draws the file.
        throw new AssertionError(file + " not drawn");
    }

    /** The layers saved under a key, as "slot:file", sorted. */
    @SuppressWarnings("unchecked")
    private List<String> stored(String key) throws Exception {
        List<String> out = new ArrayList<>();
        // Reading by key returns the PeopleInfo list that the save wrote.
        for (PeopleInfo info : (List<PeopleInfo>) PropertiesConfig.getInstance(app).read(key)) {
            out.add(info.sencePos + ":" + info.Filename);
        }
        Collections.sort(out);
        return out;
    }

    private static Object get(Object owner, String name) {
        // Walks up the class hierarchy because the field may be declared in a superclass, and
        // fails if no class has it.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** What another screen hears of the settings. */
    public static class Heard {
        /**
         * The isSound value of each event, in the order the events arrive.
         */
        final List<Boolean> sounds = new ArrayList<>();

        @Subscribe
        public void on(BgSoundEvent event) {
            sounds.add(event.isSound());
        }

        @Subscribe
        public void on(ClickSoundEvent event) {
            sounds.add(event.isSound());
        }
    }
}
