package cn.qz.kawaii.food.app;

import static org.junit.Assert.assertArrayEquals;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;

/**
 * The ads-config answer. The app reaches processAdsConfig only from the answer of its POST to the
 * config server (getAdsConfigInfo), which no one answers here, so the test hands it the answer.
 */
public class BaseApplicationTest extends AppTest {

    private void answer(String response) throws Exception {
        Method process = BaseApplication.class.getDeclaredMethod("processAdsConfig", String.class);
        process.setAccessible(true);
        process.invoke(app, response);
    }

    /** Native, reward, interstitial, banner: true while that kind may show. */
    private static boolean[] adKinds() {
        return new boolean[]{GoogleAdMobleAdsUtils.mNeedShowNative, GoogleAdMobleAdsUtils.mNeedShowReward,
                GoogleAdMobleAdsUtils.mNeedShowInterstitial, GoogleAdMobleAdsUtils.mNeedShowBanner};
    }

    @After
    public void allAdKindsOn() {
        ((BaseApplication) app).updatedAdsValues(0);
    }

    @Test
    public void adsStatusBitsSwitchAdKindsOffAndWrongAnswersChangeNothing() throws Exception {
        answer("ok AdsStatus: 10");
        assertArrayEquals(new boolean[]{false, true, false, true}, adKinds());
        answer("ok AdsStatus: 12");
        assertArrayEquals(new boolean[]{false, false, true, true}, adKinds());

        answer("ok");
        answer("AdsStatus:");
        answer("AdsStatus: off");
        assertArrayEquals(new boolean[]{false, false, true, true}, adKinds());
    }
}
