/*
 * Checks the coin shop opened from the coin count on the create, scene and lottery screens. Each
 * test marks today as signed in, so the daily sign-in dialog isn't offered on top of the screen. A
 * pack adds coins only when the billing test hook is told to pay the next purchase, and a whole
 * free video adds three. The last test checks that a pack bought in the lottery is granted once
 * and that the create screen shows the same total.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.ui.dialog.DialogShop;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import org.junit.Before;
import org.junit.Test;

/** The shop behind the coin count on the create, scene and lottery screens. */
public class ShopTest extends CoinTest {

    @Before
    public void signedInToday() {
        // The key is today's date from getStatetime(0), the same flag the sign-in tests find set
        // after a claim.
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
    }

    /** Taps the coin count: the shop opens. */
    private static Dialog shop(Activity screen) throws Exception {
        // Called before the tap, so a shop left over from an earlier tap can't pass the check
        // below.
        freshDialogs();
        // The lottery screen's coin count has its own id (score_layout); the create and scene
        // screens use dialog_signin.
        tap(screen, screen instanceof LotteryActivity ? R.id.score_layout : R.id.dialog_signin);
        assertTrue(dialog() instanceof DialogShop && dialog().isShowing());
        return dialog();
    }

    @Test
    public void aPackAddsCoinsOnlyWhenPaidAndAVideoAddsThree() throws Exception {
        MengActivity1 create = create();
        tap(shop(create), R.id.shop_btn_50); // the store answers unpaid
        assertEquals(0, coins());
        // The coin button keeps its plain act_btn_coin background, taken here as no count-up
        // having started.
        assertEquals(R.mipmap.act_btn_coin, background(create.findViewById(R.id.dialog_signin))); // no count-up

        // Only the next purchase is paid, so each paid pack needs its own call.
        GoogleBillingUtil.payNextPurchaseForTest();
        tap(shop(create), R.id.shop_btn_20);
        countsUpTo(20, create);

        tap(shop(create), R.id.shop_btn_free);
        // The 20 coins from the pack plus 3 from the video make 23.
        countsUpTo(23, create);
    }

    @Test
    public void theFreeCoinsNeedAWholeVideoAndShowDisabledWithoutOne() throws Exception {
        MengActivity1 create = create();
        // A video closed before its end must give nothing.
        RewardedVideoAd.closeNextShowEarlyForTest();
        tap(shop(create), R.id.shop_btn_free);
        assertEquals(0, coins());
        assertEquals(R.mipmap.act_btn_coin, background(create.findViewById(R.id.dialog_signin)));

        GoogleAdMobleAdsUtils.mNeedShowReward = false; // no video to show
        View free = shop(create).findViewById(R.id.shop_btn_free);
        assertEquals(R.mipmap.shop_btn_free_dis, image(free));
        assertFalse(free.isEnabled());
    }

    @Test
    public void theSceneScreensShopSellsAndGivesTheSame() throws Exception {
        launch(MainActivity.class); // the app starts at home, which names the packs
        MengActivity2 scene = scene();
        GoogleBillingUtil.payNextPurchaseForTest();
        tap(shop(scene), R.id.shop_btn_400);
        countsUpTo(400, scene);
        tap(shop(scene), R.id.shop_btn_free);
        // The 400 coins from the pack plus 3 from the video make 403.
        countsUpTo(403, scene);
    }

    @Test
    public void aPackBoughtInTheLotteryIsAddedOnceAndTheCreateScreenFollows() throws Exception {
        MengActivity1 create = create();
        shop(create).findViewById(R.id.close).performClick(); // the create screen's shop listens too
        tap(create, R.id.dialog_game);
        LotteryActivity lottery = follow(create, LotteryActivity.class);

        GoogleBillingUtil.payNextPurchaseForTest();
        tap(shop(lottery), R.id.shop_btn_100);
        // Both the lottery screen and the create screen must count up to the new total.
        countsUpTo(100, lottery, create);
        Thread.sleep(1500); // a second grant would count up meanwhile
        idle();
        assertEquals(100, coins());

        tap(shop(lottery), R.id.shop_btn_free);
        // 100 + 3 = 103, again shown on both screens.
        countsUpTo(103, lottery, create);
    }
}
