/*
 * Tests LotteryActivity, the capsule machine, by seeding three preferences before the screen
 * starts: "coin" (the balance), "preClickTime2" (when the last free draw was) and "process" (the
 * bar). openLottery writes them, launches the screen and makes its window visible. reveal runs the
 * main looper past the machine and capsule animations and returns the new prize dialog. collect
 * closes that dialog and waits for the score to count up to the new balance. The prize is drawn at
 * random, so tests read it back from the prize dialog's background through PRIZE_OF_BACKGROUND
 * instead of expecting a fixed amount.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.ui.dialog.DialogDanCoinTips;
import cn.qz.kawaii.food.ui.dialog.DialogDanGetCoin;
import cn.qz.kawaii.food.ui.dialog.DialogShop;
import cn.qz.kawaii.food.ui.view.ProgressImgView;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.SystemUtil;

/** The capsule machine. */
public class LotteryActivityTest extends AppTest {

    /** The prize dialog's background for each prize MathRandom can choose. */
    private static final Map<Integer, Integer> PRIZE_OF_BACKGROUND = Map.of(
            R.mipmap.dialog_dan_bg_1, 1, R.mipmap.dialog_dan_bg_2, 2, R.mipmap.dialog_dan_bg_3, 3,
            R.mipmap.dialog_dan_bg_4, 4, R.mipmap.dialog_dan_bg_5, 5, R.mipmap.dialog_dan_bg_10, 10,
            R.mipmap.dialog_dan_bg_50, 50);
    /**
     * Milliseconds in a minute; tests move "preClickTime2" back in these steps.
     */
    private static final long MINUTE = 60000L;

    @Before
    public void freshTipsThrottle() throws Exception {
        // The tips dialog ignores a show within a second of the last one (a static time).
        Field last = DialogDanCoinTips.class.getDeclaredField("preClickShow");
        // The field is static, so setLong gets a null owner; without this reset, a tips dialog
        // shown in an earlier test could make this test's show be ignored.
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private LotteryActivity openLottery(int coins, long lastFreeDrawAgo, int bar) {
        // lastFreeDrawAgo is in milliseconds. For example, 11 * MINUTE puts the last free draw
        // past the ten-minute wait, so the free draw is ready, while MINUTE leaves about nine
        // minutes of countdown.
        SPUtils.putInt(app, "coin", coins);
        SPUtils.putLong(app, "preClickTime2", System.currentTimeMillis() - lastFreeDrawAgo);
        SPUtils.putInt(app, "process", bar);
        LotteryActivity lottery = launch(LotteryActivity.class);
        // The device shows a resumed activity's window; Robolectric leaves it hidden, and the
        // countdown's Chronometer ticks only in a shown window.
        ((ViewRootImpl) lottery.getWindow().getDecorView().getParent()).dispatchAppVisibility(true);
        // Lets the screen's first posted work and the first countdown tick run before the test
        // acts.
        advance(100);
        return lottery;
    }

    private static void advance(long ms) {
        // Moves the main looper's clock ahead by ms and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int res(View view) {
        // Backgrounds are compared by the resource id their drawable was created from.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private int coins() {
        // Reads the balance the screen stores, or 0 when nothing is stored.
        return SPUtils.getInt(app, "coin", 0);
    }

    /** Lets the machine and the capsule run (3 s + 3 s + 1.2 s + frames); returns the prize dialog. */
    private static Dialog reveal() {
        Dialog before = ShadowDialog.getLatestDialog();
        advance(8000);
        Dialog prize = ShadowDialog.getLatestDialog();
        // A new dialog must have appeared; if the latest dialog is unchanged, the prize never
        // showed.
        assertNotSame(before, prize);
        assertTrue(prize.isShowing());
        return prize;
    }

    private static int prizeOf(Dialog prize) {
        // A background missing from the map gives null, and unboxing that to int throws, so the
        // test fails.
        return PRIZE_OF_BACKGROUND.get(res(prize.findViewById(R.id.dialog_bg)));
    }

    /** Closes the prize dialog and waits for the count-up to add the prize. */
    private void collect(LotteryActivity lottery, Dialog prize, int expectedCoins) {
        prize.findViewById(R.id.dialog_btn_ok).performClick();
        idle();
        // During the count-up the score frame shows its run drawable; it returns to the money
        // background once the text reaches the new balance.
        assertEquals(R.drawable.act_dan_score_bg_run, res(lottery.findViewById(R.id.score_layout)));
        TextView score = lottery.findViewById(R.id.score);
        waitFor(() -> score.getText().toString().equals("" + expectedCoins));
        assertEquals(expectedCoins, coins());
        assertEquals(R.mipmap.act_dan_btn_money_bg, res(lottery.findViewById(R.id.score_layout)));
    }

    @Test
    public void aDrawFromTheCreateScreenRevealsThePrizeAndClosingItAddsTheCoins() {
        // The last free draw was 11 minutes ago, so the first draw is free and keeps the 7 coins.
        SPUtils.putLong(app, "preClickTime2", System.currentTimeMillis() - 11 * MINUTE);
        SPUtils.putInt(app, "coin", 7);
        MengActivity1 create = launch(MengActivity1.class);
        create.findViewById(R.id.dialog_game).performClick();
        LotteryActivity lottery = follow(create, LotteryActivity.class);

        lottery.findViewById(R.id.act_dan_btn_free).performClick();
        assertEquals(R.drawable.act_dan_machine_run, res(lottery.findViewById(R.id.act_dan_machine)));
        assertEquals(R.drawable.act_dan_giff_btn_run, res(lottery.findViewById(R.id.machine_state)));
        // The machine runs for 3 s before the capsule pops up in a PopupWindow.
        advance(3000);
        PopupWindow capsule = shadowOf(app).getLatestPopupWindow();
        assertTrue(capsule.isShowing());
        Dialog prize = reveal();
        // The capsule window closes when the prize dialog opens.
        assertFalse(capsule.isShowing());
        int won = prizeOf(prize);
        // The prize is not added yet, because coins change only when the dialog is closed.
        assertEquals(7, coins());

        collect(lottery, prize, 7 + won);
    }

    @Test
    public void theFreeDrawIsReadyTenMinutesAfterTheLastWithACountdownMeanwhile() {
        LotteryActivity lottery = openLottery(5, 11 * MINUTE, 0);
        View draw = lottery.findViewById(R.id.act_dan_btn_free);
        TextView countdown = lottery.findViewById(R.id.timer);
        assertEquals(R.drawable.act_dan_btn_free, res(draw));
        assertEquals("", countdown.getText().toString());

        draw.performClick();
        // One second after a free draw the 5 coins are untouched, the button shows the pay image
        // and the countdown reads about 9:59.
        advance(1000);
        assertEquals(5, coins());
        assertEquals(R.drawable.act_dan_btn_pay, res(draw));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:09:5\\d free"));
        reveal();

        // Ten minutes after the draw the countdown ends and the free draw is back.
        SPUtils.putLong(app, "preClickTime2", System.currentTimeMillis() - 10 * MINUTE);
        // One more tick makes the screen check the moved time.
        advance(1000);
        assertEquals(R.drawable.act_dan_btn_free, res(draw));
        assertEquals("", countdown.getText().toString());
    }

    @Test
    public void duringTheCountdownADrawCostsThreeCoinsAndWithFewerTheShopOpens() {
        // Starts with two coins, a free draw taken one minute ago and the bar at 30.
        LotteryActivity lottery = openLottery(2, MINUTE, 30);
        View draw = lottery.findViewById(R.id.act_dan_btn_free);
        TextView countdown = lottery.findViewById(R.id.timer);
        assertEquals(R.drawable.act_dan_btn_pay, res(draw));
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("00:0\\d:\\d\\d free"));

        draw.performClick();
        // Two coins are fewer than the three a paid draw costs, so the shop opens and neither the
        // coins nor the bar change.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShop);
        assertEquals(2, coins());
        assertEquals(30, SPUtils.getInt(app, "process", 0));
        // No draw runs behind the shop: after 8 s its dialog is still the latest.
        advance(8000);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShop);

        SPUtils.putInt(app, "coin", 5);
        // With five coins the draw costs three (5 - 3 = 2) and adds ten to the bar (30 + 10 = 40).
        draw.performClick();
        assertEquals(2, coins());
        assertEquals(40, SPUtils.getInt(app, "process", 0));
        reveal();
    }

    @Test
    public void eachDrawAddsTenToTheBarAndAFullBarResetsWithABonusDraw() {
        LotteryActivity lottery = openLottery(0, 11 * MINUTE, 90);
        ProgressImgView bar = lottery.findViewById(R.id.progressImgView);
        assertEquals(90, bar.getProgress());

        lottery.findViewById(R.id.act_dan_btn_free).performClick();
        // The draw takes the bar from 90 to 100, which is full.
        assertEquals(100, bar.getProgress());
        Dialog prize = reveal();
        int first = prizeOf(prize);
        prize.findViewById(R.id.dialog_btn_ok).performClick();
        idle();
        // Closing the full-bar prize empties the bar, stores 0 and starts the machine again for
        // the bonus draw.
        assertEquals(0, bar.getProgress());
        assertEquals(0, SPUtils.getInt(app, "process", -1));
        assertEquals(R.drawable.act_dan_machine_run, res(lottery.findViewById(R.id.act_dan_machine)));
        Dialog bonus = reveal();
        // The first prize is counted up from 0 before the bonus is collected on top of it.
        waitFor(() -> coins() == first);
        collect(lottery, bonus, first + prizeOf(bonus));
    }

    @Test
    public void theVideoButtonPlaysARewardedVideoAndThenDraws() {
        LotteryActivity lottery = openLottery(0, MINUTE, 0);
        // Without closeNextShowEarlyForTest the video plays to its reward, and the reward draws:
        // the bar gains ten and the machine runs.
        lottery.findViewById(R.id.act_dan_btn_free_ads).performClick();
        idle();
        assertEquals(10, SPUtils.getInt(app, "process", 0));
        assertEquals(R.drawable.act_dan_machine_run, res(lottery.findViewById(R.id.act_dan_machine)));
        Dialog prize = reveal();
        collect(lottery, prize, prizeOf(prize));
    }

    @Test
    public void aVideoClosedBeforeItsRewardDrawsNothing() {
        LotteryActivity lottery = openLottery(0, MINUTE, 0);
        RewardedVideoAd.closeNextShowEarlyForTest();
        lottery.findViewById(R.id.act_dan_btn_free_ads).performClick();
        idle();
        // With no reward the bar stays at 0 and the machine keeps its idle image.
        assertEquals(0, SPUtils.getInt(app, "process", 0));
        assertEquals(R.mipmap.act_dan_machine_init, res(lottery.findViewById(R.id.act_dan_machine)));
        advance(8000);
        // Null means that no dialog at all was shown during this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTipsButtonShowsTheTips() {
        LotteryActivity lottery = openLottery(0, MINUTE, 0);
        lottery.findViewById(R.id.act_dan_tips).performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof DialogDanCoinTips);
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.close).performClick();
        assertFalse(tips.isShowing());
    }

    @Test
    public void backButtonClosesTheScreenAfterTheInterstitial() {
        LotteryActivity lottery = openLottery(0, MINUTE, 0);
        lottery.findViewById(R.id.back).performClick();
        // The screen does not finish on the click; it closes only after the interstitial has been
        // shown on a later looper pass.
        assertFalse(lottery.isFinishing());
        idle();
        // A nonzero last-shown time proves the interstitial was shown before the screen finished.
        assertTrue(SystemUtil.getPreIntAdsShowTime() > 0);
        assertTrue(lottery.isFinishing());
    }

    @Test
    public void backKeyClosesTheScreenAfterTheInterstitial() {
        LotteryActivity lottery = openLottery(0, MINUTE, 0);
        lottery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(lottery.isFinishing());
        idle();
        assertTrue(SystemUtil.getPreIntAdsShowTime() > 0);
        assertTrue(lottery.isFinishing());
    }

    /** The user goes back while the capsule is on screen: it closes with the screen, and no prize shows. */
    @Test
    public void leavingWhileTheCapsuleShowsClosesItAndOpensNoPrize() {
        SPUtils.putLong(app, "preClickTime2", System.currentTimeMillis() - 11 * MINUTE);
        // start returns the controller, so the test can pause, stop and destroy the screen itself.
        ActivityController<LotteryActivity> screen = start(LotteryActivity.class, new Intent(app, LotteryActivity.class));
        LotteryActivity lottery = screen.get();
        lottery.findViewById(R.id.act_dan_btn_free).performClick();
        advance(3000);
        PopupWindow capsule = shadowOf(app).getLatestPopupWindow();
        assertTrue(capsule.isShowing());
        advance(3100); // the capsule opens

        lottery.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(lottery.isFinishing());
        // The capsule popup goes away only once the finished screen is destroyed.
        screen.pause().stop().destroy();
        assertFalse(capsule.isShowing());
        // Runs past the time the prize dialog would have appeared.
        advance(5000);
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogDanGetCoin);
    }
}
