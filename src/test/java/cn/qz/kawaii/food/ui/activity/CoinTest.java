package cn.qz.kawaii.food.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.data.PeopleInfo;
import cn.qz.kawaii.food.ui.dialog.DialogShop;
import cn.qz.kawaii.food.ui.dialog.DialogSignIn;
import cn.qz.kawaii.food.ui.dialog.DialogUnLock;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The coin economy: the screens opened as the user opens them, their coin count and dialogs. */
public abstract class CoinTest extends AppTest {

    static final long MINUTE = 60000L;

    @Before
    public void giftReadyAndFreshDialogs() throws Exception {
        SPUtils.putLong(app, "preClickTime", System.currentTimeMillis() - 16 * MINUTE);
        freshDialogs();
    }

    @After
    public void rewardedVideosOn() {
        GoogleAdMobleAdsUtils.mNeedShowReward = true;
    }

    /** These dialogs ignore a show within a second (wall clock, a static time) of the last one. */
    static void freshDialogs() throws Exception {
        for (Class<?> dialog : new Class<?>[]{DialogSignIn.class, DialogShop.class, DialogUnLock.class}) {
            Field last = dialog.getDeclaredField("preClickShow");
            last.setAccessible(true);
            last.setLong(null, 0L);
        }
    }

    /** Home, then Enter: the create screen, its pages built and the character drawn. */
    MengActivity1 create() {
        MainActivity home = launch(MainActivity.class);
        home.findViewById(R.id.enter).performClick();
        MengActivity1 create = follow(home, MengActivity1.class);
        ImageView face = create.findViewById(R.id.faceView);
        waitFor(() -> pager(create).getAdapter() != null && face.getDrawable() != null);
        return create;
    }

    /** The scene screen, its pages built and the scene drawn. */
    MengActivity2 scene() {
        MengActivity2 scene = launch(MengActivity2.class);
        View face = scene.findViewById(R.id.faceView);
        waitFor(() -> pager(scene).getAdapter() != null && face.getBackground() != null);
        return scene;
    }

    /** A second of the gift's countdown: what the Chronometer does each second of a shown screen. */
    static String tick(Activity screen) {
        Chronometer timer = screen.findViewById(R.id.timer);
        timer.getOnChronometerTickListener().onChronometerTick(timer);
        idle();
        return timer.getText().toString();
    }

    int coins() {
        return SPUtils.getInt(app, "coin", 0);
    }

    /** The count a screen shows (digit glyphs over the digits). */
    static String count(Activity screen) {
        TextView count = screen.findViewById(screen instanceof LotteryActivity ? R.id.score : R.id.coin);
        return count.getText().toString();
    }

    /** Lets the count-up (a Timer, about a second) store and show the total. */
    void countsUpTo(int total, Activity... screens) {
        waitFor(() -> coins() == total && Arrays.stream(screens).allMatch(screen -> count(screen).equals("" + total)));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void tap(Dialog dialog, int id) {
        tap(dialog.findViewById(id));
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static ViewPager pager(Activity screen) {
        return screen.findViewById(R.id.viewPager);
    }

    /** Opens tab i of a create or scene screen. */
    static GridView tab(Activity screen, int i) {
        tap(screen, 3000 + i);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager(screen).getAdapter();
        return pages.getItem(i).getView().findViewById(R.id.gridView1);
    }

    static void tapItem(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** The price a grid item shows, or null when it is not locked. */
    static String price(GridView grid, int position) {
        View lock = grid.getChildAt(position).findViewById(R.id.img_ads);
        return lock.getVisibility() == View.VISIBLE ? ((TextView) lock.findViewById(R.id.coin)).getText().toString() : null;
    }

    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    static int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** Whether the screen's character or scene (what a save writes) holds the file. */
    static boolean placed(Class<? extends Activity> screen, String file) throws Exception {
        Field field = screen.getDeclaredField("list");
        field.setAccessible(true);
        for (Object part : (List<?>) field.get(null)) {
            if (file.equals(((PeopleInfo) part).Filename)) {
                return true;
            }
        }
        return false;
    }
}
