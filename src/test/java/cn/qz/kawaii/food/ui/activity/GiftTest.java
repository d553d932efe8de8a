/*
 * Tests the gift button that the create screen (MengActivity1) and the scene screen
 * (MengActivity2) share, steering it through two preferences: the boolean keyed by
 * Utils.getStatetime(0), written before a create screen starts, and the long "preClickTime" that
 * the 15-minute countdown is measured from. A test taps the button and answers the gift dialog
 * with OK, which gives five coins, or with the video button, which gives ten, or five when the
 * video closes early. It then checks the coin count-up on every open screen and the button's
 * background. Setting preClickTime back by whole MINUTE steps reaches a later point of the
 * countdown without waiting.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.ui.dialog.DialogGift;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;

/** The gift, ready 15 minutes after the last claim, on the create and scene screens. */
public class GiftTest extends CoinTest {

    @Test
    public void aReadyGiftGivesFiveCoinsAndStartsTheCountdown() {
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
        MengActivity1 create = create();
        // The run drawable marks a ready gift, and act_btn_giff_diss marks the countdown.
        assertEquals(R.drawable.act_dan_giff_run, background(create.findViewById(R.id.meng1_act_shop)));

        tap(create, R.id.meng1_act_shop);
        Dialog gift = dialog();
        assertTrue(gift instanceof DialogGift);
        tap(gift, R.id.dialog_btn_ok);
        assertFalse(gift.isShowing());
        countsUpTo(5, create);
        assertEquals(R.mipmap.act_btn_giff_diss, background(create.findViewById(R.id.meng1_act_shop)));
        // The pattern allows up to ten seconds between the claim and the read: anything from 15:00
        // down to 14:50.
        assertTrue(tick(create).matches("15:00|14:5[0-9]"));

        tap(create, R.id.meng1_act_shop); // during the countdown a tap does nothing
        // No new dialog was shown, because the latest one is still the closed gift dialog.
        assertSame(gift, dialog());
    }

    @Test
    public void theCountdownEndsFifteenMinutesAfterTheClaim() {
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
        // A claim 14 minutes ago leaves one minute, so the tick reads 01:00 or just under.
        SPUtils.putLong(app, "preClickTime", System.currentTimeMillis() - 14 * MINUTE);
        MengActivity1 create = create();
        assertEquals(R.mipmap.act_btn_giff_diss, background(create.findViewById(R.id.meng1_act_shop)));
        assertTrue(tick(create).matches("01:00|00:5[0-9]"));

        SPUtils.putLong(app, "preClickTime", System.currentTimeMillis() - 15 * MINUTE); // a minute later
        // Exactly 15 minutes counts as ready: the tick is empty and the run background is back.
        assertEquals("", tick(create));
        assertEquals(R.drawable.act_dan_giff_run, background(create.findViewById(R.id.meng1_act_shop)));
    }

    @Test
    public void aVideoGivesTenOrWhenClosedEarlyFiveAndTheSceneScreenBehindFollows() {
        MengActivity2 scene = scene();
        scene.findViewById(R.id.meng2_act_addperson).performClick();
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
        // The flag is written after the scene screen starts and before the create screen it opens.
        MengActivity1 create = follow(scene, MengActivity1.class);
        waitFor(() -> pager(create).getAdapter() != null);

        tap(create, R.id.meng1_act_shop);
        tap(dialog(), R.id.dialog_btn_no);
        // The finished video gives ten coins, and the scene screen behind counts up as well.
        countsUpTo(10, create, scene);
        assertEquals(R.mipmap.act_btn_giff_diss, background(scene.findViewById(R.id.meng1_act_shop)));

        // A claim 16 minutes ago makes the gift ready again.
        SPUtils.putLong(app, "preClickTime", System.currentTimeMillis() - 16 * MINUTE);
        tap(create, R.id.meng1_act_shop);
        RewardedVideoAd.closeNextShowEarlyForTest();
        tap(dialog(), R.id.dialog_btn_no);
        // The early-closed video adds five: 10 + 5 = 15.
        countsUpTo(15, create, scene);
    }

    @Test
    public void theSceneScreensGiftGivesFiveOrFiveForAVideoClosedEarlyAndTheCreateScreenBehindFollows() {
        SPUtils.putBoolean(app, Utils.getStatetime(0), true);
        MengActivity1 create = create();
        MengActivity2 scene = scene();

        tap(scene, R.id.meng1_act_shop);
        tap(dialog(), R.id.dialog_btn_ok);
        countsUpTo(5, scene, create);
        assertEquals(R.mipmap.act_btn_giff_diss, background(scene.findViewById(R.id.meng1_act_shop)));
        assertEquals(R.mipmap.act_btn_giff_diss, background(create.findViewById(R.id.meng1_act_shop)));

        SPUtils.putLong(app, "preClickTime", System.currentTimeMillis() - 16 * MINUTE);
        tap(scene, R.id.meng1_act_shop);
        RewardedVideoAd.closeNextShowEarlyForTest();
        tap(dialog(), R.id.dialog_btn_no);
        // The OK claim gives five, and the early-closed video adds five more: 5 + 5 = 10.
        countsUpTo(10, scene, create);
    }
}
