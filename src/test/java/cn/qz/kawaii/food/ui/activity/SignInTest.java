/*
 * Checks the daily sign-in dialog on the create screen, driven by loginDay (days already signed
 * this week) and a flag keyed by today's date. Only the day at index loginDay can be tapped; its
 * result dialog's OK gives the single amount, and its no button plays a video that doubles it. The
 * week starts again after the seventh day.
 */
package cn.qz.kawaii.food.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.ui.dialog.DialogSignIn;
import cn.qz.kawaii.food.ui.dialog.DialogSignOk;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;

/** The daily sign-in on the create screen. */
public class SignInTest extends CoinTest {

    /**
     * The seven day buttons in order; the entry at index loginDay is the one due today.
     */
    private static final int[] DAYS = {R.id.dialog_signin_day_1, R.id.dialog_signin_day_2, R.id.dialog_signin_day_3,
            R.id.dialog_signin_day_4, R.id.dialog_signin_day_5, R.id.dialog_signin_day_6, R.id.dialog_signin_day_7};

    @Test
    public void theFirstOpenOfTheDayOffersTodaysCoinsOnce() throws Exception {
        MengActivity1 create = create();
        Dialog signIn = dialog();
        assertTrue(signIn instanceof DialogSignIn && signIn.isShowing());
        assertEquals(R.mipmap.dialog_signin_signed_tap, image(signIn.findViewById(DAYS[0])));
        for (int day = 1; day < 7; day++) {
            // Later days have no click listener, so they can't be claimed early.
            assertFalse(signIn.findViewById(DAYS[day]).hasOnClickListeners());
        }

        tap(signIn, DAYS[0]);
        assertFalse(signIn.isShowing());
        assertTrue(dialog() instanceof DialogSignOk);
        tap(dialog(), R.id.dialog_btn_ok);
        // Day one pays 3 coins and moves loginDay from 0 to 1.
        countsUpTo(3, create);
        assertEquals(1, SPUtils.getInt(app, "loginDay", 0));

        freshDialogs();
        // Opening the screen again on the same day shows no new dialog: the latest dialog stays
        // the one captured here.
        Dialog before = dialog();
        create();
        assertSame(before, dialog());
    }

    @Test
    public void earlierDaysShowSignedAndTheWeekStartsAgainAfterTheSeventhDoubledByAVideo() {
        // With loginDay at 6, six days are signed and the seventh is due.
        SPUtils.putInt(app, "loginDay", 6);
        MengActivity1 create = create();
        Dialog signIn = dialog();
        for (int day = 0; day < 6; day++) {
            assertEquals(R.mipmap.dialog_signin_signed, image(signIn.findViewById(DAYS[day])));
        }
        assertEquals(R.mipmap.dialog_signin_signed_tap, image(signIn.findViewById(DAYS[6])));

        tap(signIn, DAYS[6]);
        tap(dialog(), R.id.dialog_btn_no);
        // 18 coins is the seventh day's single amount of 9, doubled by the video; loginDay wraps
        // to 0 and today's flag is set.
        countsUpTo(18, create);
        assertEquals(0, SPUtils.getInt(app, "loginDay", -1));
        assertTrue(SPUtils.getBoolean(app, Utils.getStatetime(0), false));
    }

    @Test
    public void aDoubleVideoClosedEarlyGivesTheSingleAmount() {
        // With loginDay at 2, the third day (DAYS[2]) is the one to claim.
        SPUtils.putInt(app, "loginDay", 2);
        MengActivity1 create = create();
        tap(dialog(), DAYS[2]);
        Dialog claim = dialog();
        RewardedVideoAd.closeNextShowEarlyForTest();
        tap(claim, R.id.dialog_btn_no);
        assertFalse(claim.isShowing());
        // An early-closed video still pays 5, the single third-day amount, and today still counts
        // as signed.
        countsUpTo(5, create);
        assertTrue(SPUtils.getBoolean(app, Utils.getStatetime(0), false));
    }
}
