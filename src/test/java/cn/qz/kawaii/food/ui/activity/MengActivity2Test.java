/*
 * Robolectric tests drive MengActivity2, the scene screen, as a user would, and check its results.
 * They cover the background, people and props pages, touch moves and deletes, colours, reset,
 * saving, the history, wallpaper, sharing, settings and recreation, with MengActivity1 used to
 * make the characters the people page lists. The helpers open a screen and wait until its pager
 * has an adapter and its face view has a background before any test acts on it. Results are read
 * back from the static "list" of PeopleInfo layers and the "face" view by reflection, and from the
 * "myFace" and "myFace2" folders under the app's files directory. The @Before step reloads the
 * part places so each test starts from the same map.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.data.PeopleInfo;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.ui.adapter.ViewPageAdapter;
import cn.qz.kawaii.food.ui.fragment.ImageViewBgFragment;
import cn.qz.kawaii.food.ui.fragment.ImageViewFragment;
import cn.qz.kawaii.food.ui.view.faceview.FaceChangViewAll;
import cn.qz.kawaii.food.utils.AssetUtils;
import cn.qz.kawaii.food.utils.CmecyTools;
import cn.qz.kawaii.food.utils.PropertiesConfig;
import cn.qz.kawaii.food.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scene screen job by job, and its people page after a save. */
public class MengActivity2Test extends AppTest {

    /**
     * Colour expected at the centre (600, 600) of the scene when bg/bg01.png is the background;
     * BG03 plays the same part for bg/bg03.png, the default background.
     */
    private static final int BG01 = Color.rgb(255, 214, 230);
    private static final int BG03 = Color.rgb(168, 216, 160);

    /** The home screen loads the parts' places on the picture (config1.txt) when the app starts. */
    @Before
    public void loadPartPlaces() throws Exception {
        // Reading the map afresh before each test keeps the part places the same whatever a
        // previous test did.
        AssetUtils.setImgInfoMap(new AssetUtils(app).getArrayMapFromAssets(app, "config1.txt"));
    }

    @Test
    public void opensWithTheDefaultScene() {
        MengActivity2 scene = scene();

        // Three children, one for each grid page the tests open: backgrounds (0), people (1) and
        // props (2).
        assertEquals(3, ((LinearLayout) scene.findViewById(R.id.linearLayout1)).getChildCount());
        assertEquals(BG03, pixel(scene, 600, 600));
        // The default scene has a single layer, the background, so a save would write only
        // bg/bg03.png.
        assertEquals(Arrays.asList("bg/bg03.png"), saved());
    }

    @Test
    public void backgroundTabTakesAPictureFromTheGalleryOrABackground() throws Exception {
        MengActivity2 scene = scene();
        GridView backgrounds = grid(scene, 0);
        // Item 0 of the background grid is the add-from-gallery item, which starts the gallery for
        // a result.
        tap(backgrounds, 0);
        IntentForResult pick = shadowOf(scene).getNextStartedActivityForResult();
        ArrayList<String> picture = new ArrayList<>(Arrays.asList(asset("bg/bg01.png").getPath()));
        // The gallery hands back a list of file paths under the "result" extra; here it holds one
        // copy of bg01.
        shadowOf(scene).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", picture));
        idle();
        assertEquals(BG01, pixel(scene, 600, 600));
        // The picked picture joins the grid: 3 items at start (see the recreation test) plus 1
        // gives 4.
        assertEquals(4, backgrounds.getCount());

        // Item 1 is bg/bg03.png, so tapping it puts the default background back.
        tap(backgrounds, 1);
        assertEquals(BG03, pixel(scene, 600, 600));
    }

    /**
     * NATIVE mode draws real pixels, which the size and colour checks need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownBackgroundsWithACameraAreCroppedToTheCanvasWhateverTheirSize() throws Exception {
        // The device reports a camera for this test only.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MengActivity2 scene = scene();
        // An 800x600 red picture, then a 1600x1600 blue one: neither is 1200x1200, and the second
        // must replace the first.
        pick(scene, picture(800, 600, Color.RED));
        pick(scene, picture(1600, 1600, Color.BLUE));
        Bitmap shown = ReflectionHelpers.getField(ReflectionHelpers.getField(scene, "face"), "bitmapBg");
        assertEquals(1200, shown.getWidth());
        assertEquals(1200, shown.getHeight());
        // Tolerances rather than exact values allow for colour changes from scaling the 1600 px
        // picture down to 1200.
        assertTrue(Color.blue(pixel(scene, 600, 600)) > 240 && Color.red(pixel(scene, 600, 600)) < 15);
        // Two picks on top of the 3 starting items give 5.
        assertEquals(5, grid(scene, 0).getCount());
    }

    @Test
    public void backingOutOfTheGalleryLeavesWhatSaveWrites() {
        MengActivity2 scene = scene();
        // A null picture means backing out of the gallery without a result.
        pick(scene, null);
        assertEquals(Arrays.asList("bg/bg03.png"), saved());
        assertEquals(BG03, pixel(scene, 600, 600));
    }

    @Test
    public void propsAccumulateAndTheClearItemRemovesThem() {
        MengActivity2 scene = scene();
        GridView props = grid(scene, 2);
        // Item 1 is p01 and item 2 is p02; each tap adds a layer after the background, in tap
        // order.
        tap(props, 1);
        tap(props, 2);
        assertEquals(Arrays.asList("bg/bg03.png", "prop/p01.png", "prop/p02.png"), saved());
        assertEquals(2, shown(scene, 2));

        // Item 0 of the props grid is the clear item: it drops every prop layer and leaves the
        // background.
        tap(props, 0);
        assertEquals(Arrays.asList("bg/bg03.png"), saved());
        assertEquals(0, shown(scene, 2));
    }

    @Test
    public void colourPanelRecoloursTheGroupLastTouched() {
        MengActivity2 scene = scene();
        GridView props = grid(scene, 2);
        tap(props, 1);
        tap(props, 2);
        // The point (230, 810) falls on p01 and not p02, as the asserts show, so this down-up pair
        // selects p01's group.
        touch(scene, MotionEvent.ACTION_DOWN, 230, 810);
        touch(scene, MotionEvent.ACTION_UP, 230, 810);
        scene.findViewById(R.id.meng1_act_color).performClick();
        // Colour item 2 gives the RGB triple 255, 224, 200 asserted below.
        tap(scene.findViewById(R.id.gridViewColor), 2);

        assertEquals(Arrays.asList(255, 224, 200), layer("prop/p01.png").colorTo);
        // The untouched prop keeps a null colour, so only the group last touched is recoloured.
        assertNull(layer("prop/p02.png").colorTo);
    }

    @Test
    public void thePickerOpenedAgainAfterACancelKeepsTheColour() {
        MengActivity2 scene = scene();
        tap(grid(scene, 2), 1);
        touch(scene, MotionEvent.ACTION_DOWN, 230, 810);
        touch(scene, MotionEvent.ACTION_UP, 230, 810);
        scene.findViewById(R.id.meng1_act_color).performClick();
        GridView colours = scene.findViewById(R.id.gridViewColor);
        tap(colours, 2);
        // Colour item 0 opens a dialog; cancelling it twice checks that a second opening after a
        // cancel still keeps the colour chosen before.
        for (int i = 0; i < 2; i++) {
            tap(colours, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_no).performClick();
        }
        assertEquals(Arrays.asList(255, 224, 200), layer("prop/p01.png").colorTo);
    }

    @Test
    public void touchAndColourBeforeThePagesAreBuiltLeaveTheDefaultScene() {
        // The act runs before the pages exist, so neither the touch nor the colour click has a
        // layer or a panel to work on.
        MengActivity2 scene = early(screen -> {
            long t = SystemClock.uptimeMillis();
            screen.findViewById(R.id.faceView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
            screen.findViewById(R.id.meng1_act_color).performClick();
        });
        assertEquals(Arrays.asList("bg/bg03.png"), saved());
        // The colour panel stays hidden because the click came before the pages were built.
        assertEquals(View.GONE, scene.findViewById(R.id.gridViewColor).getVisibility());
    }

    @Test
    public void aFirstRewardedVideoThatFailsToLoadLeavesTheScreenUp() {
        MengActivity2 scene = early(screen -> screen.onRewardedVideoAdFailedToLoad(2)); // ERROR_CODE_NETWORK_ERROR: offline
        assertFalse(scene.isFinishing());
        // The background still draws, so the failed load did not stop the scene from being set up.
        assertEquals(BG03, pixel(scene, 600, 600));
    }

    @Test
    public void aDraggedPartMovesAndDroppedOnTheTrashStripIsDeleted() {
        MengActivity2 scene = scene();
        // Prop item 2 adds p02, which sits under the point (1060, 340) used below.
        tap(grid(scene, 2), 2);
        scene.onWindowFocusChanged(true); // the device gives the window focus: the strip's place is taken
        View trash = scene.findViewById(R.id.del_state);
        int[] at = new int[2];
        // The trash strip's place in window pixels, used later to drop a part on it without
        // picture scaling.
        trash.getLocationInWindow(at);

        // Putting a finger on a part picks it up, and the trash strip shows while it is held.
        touch(scene, MotionEvent.ACTION_DOWN, 1060, 340);
        assertEquals(View.VISIBLE, trash.getVisibility());
        // Dropping the part away from the strip hides the strip and keeps the part.
        drag(scene, 900, 340);
        assertEquals(View.GONE, trash.getVisibility());
        assertEquals(1, shown(scene, 2));

        // A finger at the new place picks the part up again, which shows it really moved there.
        assertTrue(picksUp(scene, 900, 340));
        // These events use window pixels directly, not picture coordinates, so they land 500 px
        // right of and 100 px below the strip's top left corner.
        scene.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, at[0] + 500, at[1] + 100));
        scene.dispatchTouchEvent(event(MotionEvent.ACTION_UP, at[0] + 500, at[1] + 100));
        assertEquals(0, shown(scene, 2));
        assertEquals(Arrays.asList("bg/bg03.png"), saved()); // a later save leaves the dropped part out
    }

    @Test
    public void resetAfterItsDialogGoesBackToTheDefaultScene() {
        MengActivity2 scene = scene();
        tap(grid(scene, 2), 2);
        scene.findViewById(R.id.meng1_act_reset).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The clock moves on 330 ms so the steps the reset runs after OK have finished before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(330));

        assertEquals(Arrays.asList("bg/bg03.png"), saved());
        assertEquals(0, shown(scene, 2));
    }

    /** A scene opened after a save on the create screen lists that character. */
    @Test
    public void peoplePageListsTheCharacterSavedOnTheCreateScreen() {
        // create(null) starts the create screen with a plain intent, and its save then starts the
        // scene; that intent is what opens the scene here.
        MengActivity2 scene = open(shadowOf(saveCharacter(create(null))).getNextStartedActivity());

        GridView people = grid(scene, 1);
        // Two items: item 0 is the add-person item, item 1 the saved character.
        assertEquals(2, people.getCount());
        // The character's icon is the path of its file under "myFace".
        assertEquals(characters()[0].getPath(), ((DataNode) people.getItemAtPosition(1)).getIcon());
    }

    @Test
    public void addPersonOpensTheCreateScreenAndTheSavedCharacterComesBack() {
        MengActivity2 scene = scene();
        GridView people = grid(scene, 1);
        // Tapping the add-person item starts the create screen for a result.
        tap(people, 0);
        IntentForResult add = shadowOf(scene).getNextStartedActivityForResult();
        assertEquals(MengActivity2.REQUEST_CODE_EEIT, add.requestCode);

        MengActivity1 create = saveCharacter(create(add.intent));
        // The scene is singleTask: the create screen's start of it comes to the open scene.
        scene.onNewIntent(shadowOf(create).getNextStartedActivity());
        // Moving the clock on 200 ms lets the people page reload after the new intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Add item plus the one new character gives 2.
        assertEquals(2, people.getCount());
    }

    @Test
    public void charactersMadeFromThePeoplePageKeepTheirPicturesAndButtons() {
        // This test follows the full path from the home screen's enter button, through the first
        // save, to the scene.
        MainActivity home = launch(MainActivity.class);
        home.findViewById(R.id.enter).performClick();
        MengActivity1 first = saveCharacter(create(shadowOf(home).getNextStartedActivity()));
        ActivityController<MengActivity2> front = start(MengActivity2.class, shadowOf(first).getNextStartedActivity());
        MengActivity2 scene = front.get();
        ready(scene);
        // The first character's path, kept to check which cell the edit button below opens.
        String older = characters()[0].getPath();
        GridView people = grid(scene, 1);
        tap(people, 0);
        front.pause().stop(); // the create screen covers the scene until its save brings the scene back
        MengActivity1 create = saveCharacter(create(shadowOf(scene).getNextStartedActivityForResult().intent));
        // The controller replays the way the scene comes back: the new intent first, then restart
        // and resume.
        front.newIntent(shadowOf(create).getNextStartedActivity()).restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Add item plus two characters gives 3 laid-out cells.
        assertEquals(3, people.getChildCount());
        for (int i = 1; i < 3; i++) {
            View cell = people.getChildAt(i);
            String path = ((DataNode) people.getItemAtPosition(i)).getIcon();
            Bitmap picture = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_icon)).getDrawable()).getBitmap();
            // Each cell must show its own file's picture, decoded at the cell's width, so cells do
            // not show each other's pictures.
            assertTrue(path, picture.sameAs(CmecyTools.decodeFile(path, cell.getLayoutParams().width)));
            // relativeLayout holds the edit and delete buttons, which must stay visible on every
            // character cell.
            assertEquals(View.VISIBLE, cell.findViewById(R.id.relativeLayout).getVisibility());
        }
        people.getChildAt(2).findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(scene).getNextStartedActivityForResult().intent;
        assertEquals(MengActivity1.class.getName(), edit.getComponent().getClassName());
        // The cell at position 2 holds the older character, so the newer character is listed
        // first, at position 1.
        assertEquals(older, edit.getStringExtra("Key"));
    }

    @Test
    public void tappingACharacterPlacesItInTheScene() {
        MengActivity2 scene = open(shadowOf(saveCharacter(create(null))).getNextStartedActivity());
        tap(grid(scene, 1), 1);

        // Tapping character item 1 adds its file as a layer after the background.
        assertEquals(Arrays.asList("bg/bg03.png", characters()[0].getPath()), saved());
        // The character is drawn on tab 1, the people tab.
        assertEquals(1, shown(scene, 1));
    }

    @Test
    public void editButtonOpensTheCreateScreenOnThatCharacter() {
        MengActivity2 scene = open(shadowOf(saveCharacter(create(null))).getNextStartedActivity());
        String character = characters()[0].getPath();
        row(grid(scene, 1), 1).findViewById(R.id.img_edit).performClick();
        IntentForResult edit = shadowOf(scene).getNextStartedActivityForResult();
        assertEquals(MengActivity2.REQUEST_CODE_EEIT, edit.requestCode);
        // The edit intent marks its origin with "fromMain" and names the character's file under
        // "Key".
        assertTrue(edit.intent.getBooleanExtra("fromMain", false));
        assertEquals(character, edit.intent.getStringExtra("Key"));

        // The create screen edits that character: its save replaces it instead of adding one.
        saveCharacter(create(edit.intent));
        assertEquals(character, characters()[0].getPath());
        // Still one file with the same path: the edit saved over the old character.
        assertEquals(1, characters().length);
    }

    @Test
    public void deleteButtonDeletesTheCharacter() {
        MengActivity2 scene = open(shadowOf(saveCharacter(create(null))).getNextStartedActivity());
        GridView people = grid(scene, 1);
        row(people, 1).findViewById(R.id.img_del).performClick();

        // Only the add-person item is left.
        assertEquals(1, people.getCount());
        assertEquals(0, characters().length);
    }

    @Test
    public void saveAsksForStorageThenWritesThePictureAndItsLayers() throws Exception {
        MengActivity2 scene = scene();
        tap(grid(scene, 2), 2);
        scene.findViewById(R.id.meng2_act_save).performClick();
        PermissionsRequest ask = shadowOf(scene).getLastRequestedPermission();
        // Storage permission is refused: the save stops without opening its dialog.
        scene.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(ShadowDialog.getLatestDialog());

        // saveScene grants the permission and saves again, this time through to the file.
        File picture = saveScene(scene);
        assertTrue(picture.length() > 0);
        // The saved picture's path is the key under which the layers were stored; the cast is
        // unchecked.
        List<PeopleInfo> layers = (List<PeopleInfo>) PropertiesConfig.getInstance(app).read(picture.getPath());
        // Index 0 is the background, index 1 the one prop added.
        assertEquals("prop/p02.png", layers.get(1).Filename);
    }

    @Test
    public void photosOpensTheHistoryWhichReopensASavedScene() {
        MengActivity2 scene = scene();
        tap(grid(scene, 2), 2);
        // The prop is moved from (1060, 340) to (900, 340) before saving, so the reopened scene
        // can be checked for the moved place.
        touch(scene, MotionEvent.ACTION_DOWN, 1060, 340);
        drag(scene, 900, 340);
        saveScene(scene);
        arcMenu(scene, R.id.ArcMenuPhotos);
        PhotoActivity history = follow(scene, PhotoActivity.class);
        GridView photos = history.findViewById(R.id.act_photo_gridView);
        // The history's first photo is the one just saved; clicking it opens a dialog whose exit
        // button reopens the scene.
        photos.performItemClick(row(photos, 0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();

        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertTrue(reopen.getBooleanExtra("fromPhoto", false));
        MengActivity2 again = open(reopen);
        // The props tab is opened before counting, as in the other tests that count props.
        grid(again, 2);
        assertEquals(1, shown(again, 2));
        // The part is found at its moved place, so the save kept its position as well as its file.
        assertTrue(picksUp(again, 900, 340));
        touch(again, MotionEvent.ACTION_UP, 900, 340);
        // saveScene asserts a single file in the history, so a second picture here would fail the
        // test.
        saveScene(again); // saving the reopened scene replaces its picture
    }

    @Test
    public void wallpaperAsksThenSetsTheScene() {
        MengActivity2 scene = scene();
        arcMenu(scene, R.id.ArcMenuWallpaper);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();

        assertEquals(app.getString(R.string.setWallpaper), ShadowToast.getTextOfLatestToast());
        // The system wallpaper now holds a bitmap.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void shareSendsThePictureThroughTheFileProvider() {
        MengActivity2 scene = scene();
        arcMenu(scene, R.id.ArcMenuShare);

        // The started activity is a chooser; the send intent is carried inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(scene).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the FileProvider's authority, not a file path.
        assertEquals("content", picture.getScheme());
        assertEquals("cn.qz.kawaii.food.fileprovider", picture.getAuthority());
    }

    @Test
    public void settingsTurnMusicAndClickSoundOffAndExit() {
        MengActivity2 scene = scene();
        MediaPlayer music = ReflectionHelpers.getField(scene, "bgMp3");
        // The background music is playing before any setting is changed.
        assertTrue(music.isPlaying());
        arcMenu(scene, R.id.ArcMenuSetting);
        ShadowDialog.getLatestDialog().findViewById(R.id.sound_bg).performClick();
        assertFalse(music.isPlaying());
        // The default passed is true, so this passes only if false was written.
        assertFalse(SPUtils.getBoolean(app, "bgIsSong", true));

        // The menu and the settings dialog are opened anew for each setting.
        arcMenu(scene, R.id.ArcMenuSetting);
        ShadowDialog.getLatestDialog().findViewById(R.id.sound_click).performClick();
        assertFalse(SPUtils.getBoolean(app, "clickIsSong", true));

        arcMenu(scene, R.id.ArcMenuSetting);
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_app).performClick();
        assertTrue(scene.isFinishing());
    }

    // ---- helpers ----

    /** The scene screen as the create screen's save opens it (an intent without extras). */
    private MengActivity2 scene() {
        // A plain intent to the scene, with no extras.
        return open(new Intent(app, MengActivity2.class));
    }

    /** Opens the scene screen and waits until its pages are set and its first scene is drawn. */
    private MengActivity2 open(Intent intent) {
        // Both checks in ready must hold before a test acts on the screen.
        MengActivity2 scene = launch(MengActivity2.class, intent);
        ready(scene);
        return scene;
    }

    /** The scene screen as the create screen's save opens it, acted on right after its onCreate. */
    private MengActivity2 early(Consumer<MengActivity2> act) {
        // The act goes to the base class's start, which runs it right after onCreate, before the
        // pages exist.
        MengActivity2 scene = start(MengActivity2.class, new Intent(app, MengActivity2.class), act).get();
        ready(scene);
        return scene;
    }

    /** Opens the create screen (MengActivity1) the same way. */
    private MengActivity1 create(Intent intent) {
        // A null intent stands for a plain start of the create screen; an intent from another
        // screen is used as given.
        MengActivity1 create = launch(MengActivity1.class, intent == null ? new Intent(app, MengActivity1.class) : intent);
        ready(create);
        return create;
    }

    /**
     * A screen is ready once its pager has an adapter and its face view has a background, which
     * means the first scene is drawn; idle() then runs the work left over.
     */
    private static void ready(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.viewPager);
        View face = screen.findViewById(R.id.faceView);
        waitFor(() -> pager.getAdapter() != null && face.getBackground() != null);
        idle();
    }

    /** Saves the create screen's character as a user does: next, then OK in both dialogs. */
    private MengActivity1 saveCharacter(MengActivity1 create) {
        // Granting storage first keeps the save from stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        create.findViewById(R.id.meng1_act_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        // The second dialog's save button writes the character into "myFace".
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        idle();
        return create;
    }

    /** Saves the scene as a user does (save, permission, OK) and returns the history's picture. */
    private File saveScene(MengActivity2 scene) {
        // The permission is granted before the click, so the save goes straight to its OK dialog.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scene.findViewById(R.id.meng2_act_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_ok).performClick();
        idle();
        File[] pictures = new File(app.getFilesDir(), "myFace2").listFiles();
        // Exactly one history picture is expected, so saving the same scene again must replace the
        // picture, not add one.
        assertEquals(1, pictures.length);
        return pictures[0];
    }

    /** The characters saved by the create screen. */
    private File[] characters() {
        File[] files = new File(app.getFilesDir(), "myFace").listFiles();
        // listFiles gives null when the folder does not exist yet, before any save; an empty array
        // keeps the length checks at 0.
        return files == null ? new File[0] : files;
    }

    /**
     * The menu's last child opens the arc menu; the item can only be clicked after that.
     */
    private static void arcMenu(MengActivity2 scene, int item) {
        ViewGroup menu = scene.findViewById(R.id.meng1_act_menu);
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        menu.findViewById(item).performClick();
        idle();
    }

    /** Taps the tab of the page and returns the page's grid. */
    private static GridView grid(MengActivity2 scene, int page) {
        // The tab's view id is 3000 plus the page index, e.g. the props page 2 is view 3002.
        scene.findViewById(3000 + page).performClick();
        idle();
        ViewPager pager = scene.findViewById(R.id.viewPager);
        // The adapter hands back the page's fragment, whose view holds the grid.
        ImageViewFragment fragment = (ImageViewFragment) ((ViewPageAdapter) pager.getAdapter()).getItem(page);
        return fragment.getView().findViewById(R.id.gridView1);
    }

    /** Taps the add-from-gallery item, then picks the picture in the gallery or backs out of it. */
    private void pick(MengActivity2 scene, File picture) {
        // Item 0 of the background grid opens the gallery.
        tap(grid(scene, 0), 0);
        gallery(scene, picture);
    }

    private static View row(GridView grid, int position) {
        // A new view from the adapter, not the child on screen, so it works even when the grid has
        // not laid that row out.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static void tap(GridView grid, int position) {
        // The position is passed as both position and id.
        grid.performItemClick(row(grid, position), position, position);
        idle();
    }

    /** A finger on the scene at (x, y) of its 1200x1200 picture. */
    private static void touch(MengActivity2 scene, int action, int x, int y) {
        View face = scene.findViewById(R.id.faceView);
        int[] at = new int[2];
        face.getLocationInWindow(at);
        // Height alone gives the scale, so the face view is taken as square; e.g. 600 px high
        // gives 0.5, and (230, 810) lands at the view's corner plus (115, 405).
        float scale = face.getHeight() / 1200f;
        scene.dispatchTouchEvent(event(action, at[0] + x * scale, at[1] + y * scale));
        idle();
    }

    /** Moves the held part with the finger to (x, y) of the picture and lifts the finger there. */
    private static void drag(MengActivity2 scene, int x, int y) {
        touch(scene, MotionEvent.ACTION_MOVE, x, y);
        touch(scene, MotionEvent.ACTION_UP, x, y);
    }

    /** Whether a finger put down at (x, y) of the picture holds a part: the trash strip shows. */
    private static boolean picksUp(MengActivity2 scene, int x, int y) {
        touch(scene, MotionEvent.ACTION_DOWN, x, y);
        return scene.findViewById(R.id.del_state).getVisibility() == View.VISIBLE;
    }

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** The files of the scene's layers in order, as Save writes them. */
    private static List<String> saved() {
        // The list is rebuilt on each call, so it shows the layers at the moment of the check.
        List<String> files = new ArrayList<>();
        for (PeopleInfo info : layers()) {
            files.add(info.Filename);
        }
        return files;
    }

    private static PeopleInfo layer(String file) {
        for (PeopleInfo info : layers()) {
            if (info.Filename.equals(file)) {
                return info;
            }
        }
        // Failing with the file name shows which layer was missing.
        throw new AssertionError("no layer " + file);
    }

    private static List<PeopleInfo> layers() {
        // The layer list is a static field of the scene screen, read by reflection.
        return ReflectionHelpers.getStaticField(MengActivity2.class, "list");
    }

    /** How many layers of the tab the scene draws. */
    private static int shown(MengActivity2 scene, int tab) {
        FaceChangViewAll face = ReflectionHelpers.getField(scene, "face");
        // getSence with the tab as its middle argument gives that tab's drawn layers.
        return face.getSence(0, tab, 0).size();
    }

    /** The colour the scene shows at (x, y) of its 1200x1200 picture. */
    private static int pixel(MengActivity2 scene, int x, int y) {
        ImageView face = scene.findViewById(R.id.faceView);
        // The background bitmap is read in picture pixels, with no view scaling, so (600, 600) is
        // the centre of the 1200x1200 picture.
        Bitmap picture = ((BitmapDrawable) face.getBackground()).getBitmap();
        return picture.getPixel(x, y);
    }

    /** A copy of an asset picture, as a file a gallery would hand over. */
    private File asset(String name) throws Exception {
        // Only the base name is kept, e.g. "bg/bg01.png" becomes bg01.png in the cache directory.
        File file = new File(app.getCacheDir(), new File(name).getName());
        try (InputStream in = app.getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    // ---- the grid pages after the screen is recreated ----

    /** Rotation: the framework restores the background page, whose grid shows the backgrounds again. */
    @Test
    public void aRecreatedSceneShowsItsBackgroundPageAgain() {
        ActivityController<MengActivity2> screen = recreated();
        // More than a second on the clock, so the pages have been rebound after recreation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        GridView backgrounds = restoredBackgrounds(screen.get());
        assertEquals(3, backgrounds.getChildCount());
        // After recreation, item 1 is again the default background.
        assertEquals("bg/bg03.png", ((DataNode) backgrounds.getItemAtPosition(1)).getIcon());
        // Taps on the restored grid go to the new activity, not to the one destroyed by
        // recreation.
        assertSame(screen.get(), backgrounds.getOnItemClickListener());
    }

    /** The user leaves the recreated scene before its pages are rebound a second later. */
    @Test
    public void leavingARecreatedSceneWithinASecondDoesNotCrash() {
        ActivityController<MengActivity2> screen = recreated();
        // The screen is destroyed before the one-second rebinding; moving the clock on afterwards
        // runs that work on a gone screen, and the test passes if nothing throws.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private ActivityController<MengActivity2> recreated() {
        ActivityController<MengActivity2> screen = start(MengActivity2.class, new Intent(app, MengActivity2.class));
        ready(screen.get());
        // Recreation goes through save and restore of state, like a rotation.
        screen.recreate();
        ready(screen.get());
        return screen;
    }

    /** The grid of the background page that the framework restored and the pager shows. */
    private static GridView restoredBackgrounds(MengActivity2 scene) {
        // The fragment manager is searched so the grid comes from the page the framework restored,
        // not from a page the adapter might build.
        for (androidx.fragment.app.Fragment page : scene.getSupportFragmentManager().getFragments()) {
            if (page instanceof ImageViewBgFragment) {
                return page.getView().findViewById(R.id.gridView1);
            }
        }
        throw new AssertionError("no background page");
    }
}
