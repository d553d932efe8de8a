package cn.qz.kawaii.food.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.bean.AdsDataSupport;
import cn.qz.kawaii.food.ui.activity.LotteryActivity;
import cn.qz.kawaii.food.ui.dialog.Dia_ads_warning;
import cn.qz.kawaii.food.utils.SystemUtil;
import cn.qz.kawaii.food.utils.ads.GoogleAdListener;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;

/**
 * Interstitial bookkeeping of BaseActivity and GoogleAdListener, through the lottery screen, which
 * loads an interstitial when it opens and shows it when the user leaves with its back button.
 */
public class BaseActivityTest extends AppTest {

    /** Leaves the lottery screen; true when an interstitial was shown first. */
    private boolean leaveLottery() {
        LotteryActivity lottery = launch(LotteryActivity.class);
        lottery.findViewById(R.id.back).performClick();
        boolean adFirst = !lottery.isFinishing();
        idle();
        assertTrue(lottery.isFinishing());
        return adFirst;
    }

    private static int shownInterstitials() {
        return LitePal.where("mAdtype = ?", "2").count(AdsDataSupport.class);
    }

    /** Moves the last interstitial show to just past the 120 s pause. */
    private static void lastShownOver120sAgo() {
        SystemUtil.setPreIntAdsShowTime(System.currentTimeMillis() - 121 * 1000);
    }

    @Test
    public void interstitialWaits120sBetweenShowsAndStopsAtFiveAnHour() {
        assertTrue(leaveLottery());
        assertEquals(1, shownInterstitials());
        assertFalse(leaveLottery());
        for (int shown = 2; shown <= 5; shown++) {
            lastShownOver120sAgo();
            assertTrue(leaveLottery());
            assertEquals(shown, shownInterstitials());
        }
        lastShownOver120sAgo();
        assertFalse(leaveLottery());
        assertEquals(5, shownInterstitials());
    }

    @Test
    public void clickedInterstitialStopsAdsForADayAndRepeatedClicksWarnUntilAcknowledged() throws Exception {
        LotteryActivity lottery = launch(LotteryActivity.class);
        lottery.findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the ad opens
        // The user taps the ad twice: the ad stand-in has no clicks, so the listener the app gave
        // the ad is told, as the ad network would tell it.
        Field ad = BaseActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        AdListener listener = ((InterstitialAd) ad.get(lottery)).getAdListener();
        listener.onAdClicked();
        listener.onAdClicked();
        idle(); // the ad closes
        assertTrue(lottery.isFinishing());

        lastShownOver120sAgo();
        assertFalse(leaveLottery());
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning instanceof Dia_ads_warning);
        warning.findViewById(R.id.adsok).performClick();
        assertFalse(warning.isShowing());

        Thread.sleep(1100); // past the warning's guard against showing twice within a second
        launch(LotteryActivity.class);
        assertSame(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRewardedShowingWithoutAClickRecordsNoClickAfterOneWithAClick() {
        // The screens keep one rewarded listener for every video; the ad SDK tells it of each one.
        Map<String, String> info = new HashMap<>();
        info.put("ADS_TYPE", GoogleAdListener.Rewarded);
        GoogleAdListener listener = new GoogleAdListener(info);
        listener.onAdLoaded();
        listener.onAdOpened();
        listener.onAdLeftApplication();
        listener.onAdClosed();
        assertEquals(0, LitePal.where("mAdtype = ? and mAdClickedTime = ?", "3", "0").count(AdsDataSupport.class));

        listener.onAdLoaded();
        listener.onAdOpened();
        listener.onAdClosed();
        assertEquals(1, LitePal.where("mAdtype = ? and mAdClickedTime = ?", "3", "0").count(AdsDataSupport.class));
    }
}
