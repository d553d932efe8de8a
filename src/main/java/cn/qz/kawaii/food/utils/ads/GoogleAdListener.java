/*
 * Timestamps each Google Mobile Ads callback, counts clicks within one showing, stores a record
 * per showing as an AdsDataSupport, and posts a summary over HTTP when the ad closes. onAdLoaded
 * records the load time. onAdOpened resets the click state, stores the show time through
 * SystemUtil, and creates and saves a fresh record. Clicks are counted in onAdClicked for
 * interstitials and in onAdLeftApplication for rewarded ads. onAdClosed fills in and re-saves that
 * record, then calls submitAdsInfo. The type string decides the branch, and any type other than
 * "Interstitial" takes the rewarded path. The three rewarded video methods are not overrides, so
 * the caller has to forward them.
 */
package cn.qz.kawaii.food.utils.ads;

import android.text.TextUtils;

import cn.qz.kawaii.food.bean.AdsDataSupport;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.SystemUtil;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class GoogleAdListener extends AdListener {
    public final static String Interstitial = "Interstitial";
    public final static String Banner = "Banner";
    public final static String Rewarded = "Rewarded";

    /**
     * mQPFlag and mRewardedFlag are written into the record's ad type in onAdOpened.
     */
    public static final int mNoAds = 0;
    public static final int mBannerFlag = 1;
    public static final int mQPFlag = 2;
    public static final int mRewardedFlag = 3;
    public static final int mNativeFlag = 4;

    /**
     * Epoch milliseconds from System.currentTimeMillis, with 0 meaning the event has not happened
     * yet.
     */
    protected long AdImpressionTime;
    protected long AdLeftApplicationTime;
    protected long AdFailedToLoadTime;
    protected long AdClosedTime;
    protected long AdOpenedTime;
    protected long AdClickedTime;
    protected long AdLoadedTime;

    protected long RewardedTime;
    protected long RewardedVideoCompletedTime;
    protected long RewardedVideoStartedTime;

    /**
     * Per-showing click state, reset in onAdOpened and read in onAdClosed and submitAdsInfo.
     */
    protected int clickedSum;
    protected long AdPreClickedTime;
    protected long AdFirstClickedTime;
    /**
     * A comma-terminated list of millisecond gaps between successive clicks. For clicks at 1000,
     * 1500 and 3500 it becomes "500,2000,".
     */
    protected String adClicedIntervalStr;

    protected final Boolean submitInfo = true;
    /**
     * Extra keys sent on close. When given through a constructor or setBaseMapInfo, this is the
     * caller's own map object, so the puts in onAdClosed also land in the caller's map.
     */
    protected Map<String, String> map;
    /**
     * type selects the interstitial or rewarded branch. act_name and op_name are copied into each
     * saved record.
     */
    protected String type, act_name, op_name;
    protected AdRequest adRequest;
    protected InterstitialAd mInterstitialAd;
    protected AdsDataSupport mQPAdsRecItem;
    protected AdsDataSupport mRewardedAdsRecItem;


    /**
     * Builds a private map holding only ADS_TYPE, so act_name and op_name stay null.
     */
    public GoogleAdListener(String adsType) {
        map = new HashMap<>();
        map.put("ADS_TYPE", adsType);
        type = adsType;
        AdImpressionTime = 0L;
        AdLeftApplicationTime = 0L;
        AdFailedToLoadTime = 0L;
        AdClosedTime = 0L;
        AdOpenedTime = 0L;
        AdClickedTime = 0L;
        AdLoadedTime = 0L;
        RewardedTime = 0L;
        RewardedVideoCompletedTime = 0L;
        RewardedVideoStartedTime = 0L;

        clickedSum = 0;
        AdPreClickedTime = 0L;
        AdFirstClickedTime = 0L;
        adClicedIntervalStr = "";

        L.e("onResponse(" + type + ")", "init:");
    }

    /**
     * baseMapInfo must not be null, since get is called on it. If ADS_TYPE is missing or empty,
     * type stays null, every Interstitial.equals check fails and the rewarded branches run.
     */
    public GoogleAdListener(Map<String, String> baseMapInfo) {
        map = baseMapInfo;

        if (!TextUtils.isEmpty(baseMapInfo.get("ADS_TYPE"))) {
            type = baseMapInfo.get("ADS_TYPE");
        }

        if (!TextUtils.isEmpty(baseMapInfo.get("OP_ACT"))) {
            act_name = baseMapInfo.get("OP_ACT");
        }

        if (!TextUtils.isEmpty(baseMapInfo.get("OP_NAME"))) {
            op_name = baseMapInfo.get("OP_NAME");
        }

        L.e("onResponse(" + type + ")", "init:");
        L.e("onResponse(" + act_name + ")", "init:");
        L.e("onResponse(" + op_name + ")", "init:");

        AdImpressionTime = 0L;
        AdLeftApplicationTime = 0L;
        AdFailedToLoadTime = 0L;
        AdClosedTime = 0L;
        AdOpenedTime = 0L;
        AdClickedTime = 0L;
        AdLoadedTime = 0L;
        RewardedTime = 0L;
        RewardedVideoCompletedTime = 0L;
        RewardedVideoStartedTime = 0L;

        clickedSum = 0;
        AdPreClickedTime = 0L;
        AdFirstClickedTime = 0L;
        adClicedIntervalStr = "";
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setmInterstitialAd(InterstitialAd mInterstitialAd) {
        this.mInterstitialAd = mInterstitialAd;
    }

    /**
     * Replaces the map reference. A key that is missing or empty leaves the earlier type, act_name
     * or op_name in place instead of clearing it. Times and click counts are not reset.
     */
    public void setBaseMapInfo(Map<String, String> baseMapInfo) {
        map = baseMapInfo;

        if (!TextUtils.isEmpty(baseMapInfo.get("ADS_TYPE"))) {
            type = baseMapInfo.get("ADS_TYPE");
        }

        if (!TextUtils.isEmpty(baseMapInfo.get("OP_ACT"))) {
            act_name = baseMapInfo.get("OP_ACT");
        }

        if (!TextUtils.isEmpty(baseMapInfo.get("OP_NAME"))) {
            op_name = baseMapInfo.get("OP_NAME");
        }

        L.e("onResponse(" + type + ")", "update Base Map Info:");
        L.e("onResponse(" + act_name + ")", "update Base Map Info:");
        L.e("onResponse(" + op_name + ")", "update Base Map Info:");
    }

    /**
     * Defaults to the interstitial type.
     */
    public GoogleAdListener() {
        this(Interstitial);
        this.AdImpressionTime = 0L;
        this.AdLeftApplicationTime = 0L;
        this.AdFailedToLoadTime = 0L;
        this.AdClosedTime = 0L;
        this.AdOpenedTime = 0L;
        this.AdClickedTime = 0L;
        this.AdLoadedTime = 0L;
        this.RewardedTime = 0L;
        this.RewardedVideoCompletedTime = 0L;
        this.RewardedVideoStartedTime = 0L;

        clickedSum = 0;
        AdPreClickedTime = 0L;
        AdFirstClickedTime = 0L;
        adClicedIntervalStr = "";
    }

    private void adInfoPrint() {
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        AdClosedTime = System.currentTimeMillis();

        // The last click time is stored through SystemUtil only if a click happened during this
        // showing.
        if (AdClickedTime > 0) {
            if (Interstitial.equals(type)) {
                SystemUtil.setPreIntAdsClickedTime(AdClickedTime);
            } else {
                SystemUtil.setPreRewardedAdsClickedTime((AdClickedTime));
            }
        }

        // The record exists only if onAdOpened ran. The same object is filled in and saved a
        // second time with the click and close data.
        if (Interstitial.equals(type)) {
            if (mQPAdsRecItem != null) {
                mQPAdsRecItem.setmAdClickedTime(AdClickedTime);
                mQPAdsRecItem.setmAdCloseTime(AdClosedTime);
                mQPAdsRecItem.setmAdFirstClickedTime(AdFirstClickedTime);
                mQPAdsRecItem.setmAdClickedNum(clickedSum);
                mQPAdsRecItem.setmAdClickedIntervalStr(adClicedIntervalStr);
                mQPAdsRecItem.setmAdInvalidFlag(0);

                mQPAdsRecItem.setmAdActNameStr(act_name);
                mQPAdsRecItem.setmAdOPNamelStr(op_name);

                mQPAdsRecItem.save();
            }
        } else {
            if (mRewardedAdsRecItem != null) {
                mRewardedAdsRecItem.setmAdClickedTime(AdClickedTime);
                mRewardedAdsRecItem.setmAdCloseTime(AdClosedTime);
                mRewardedAdsRecItem.setmAdFirstClickedTime(AdFirstClickedTime);
                mRewardedAdsRecItem.setmAdClickedNum(clickedSum);
                mRewardedAdsRecItem.setmAdClickedIntervalStr(adClicedIntervalStr);
                mRewardedAdsRecItem.setmAdInvalidFlag(0);

                mRewardedAdsRecItem.setmAdActNameStr(act_name);
                mRewardedAdsRecItem.setmAdOPNamelStr(op_name);

                mRewardedAdsRecItem.save();
            }
        }

        L.e("onResponse(" + type + ")", "onAdClosed:" + AdClosedTime);

        //上传数据
        if (submitInfo) {
            if (map == null) {
                map = new HashMap<>();
            }
            // These entries go into the map that submitAdsInfo copies last, so they replace that
            // method's own defaults.
            map.put("ADS_LOADED_TIME", "" + AdLoadedTime);
            map.put("ADS_SHOW_TIME", "" + AdOpenedTime);
            // Reports the left-application time under the clicked key, not AdClickedTime.
            map.put("ADS_CLICKED_TIME", "" + AdLeftApplicationTime);
            map.put("ADS_CLOSE_TIME", "" + AdClosedTime);

            L.e("onResponse(" + type + ")", "(SHOW - LOADED):" + (AdOpenedTime - AdLoadedTime));
            L.e("onResponse(" + type + ")", "(Closed - Opened):" + (AdClosedTime - AdOpenedTime));

            submitAdsInfo(map);
        }

        adInfoPrint();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        AdFailedToLoadTime = System.currentTimeMillis();
        L.e("onResponse(" + type + ")", "onAdFailedToLoad:" + AdFailedToLoadTime);
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        AdLeftApplicationTime = System.currentTimeMillis();
        L.e("onResponse(" + type + ")", "onAdLeftApplication:" + AdLeftApplicationTime);

        // Rewarded ads count clicks here rather than in onAdClicked, using the same interval
        // bookkeeping as the interstitial path.
        if (Rewarded.equals(type)) {
            AdClickedTime = AdLeftApplicationTime;

            ++clickedSum;

            // The first click has no predecessor, so it sets the first-click time instead of
            // adding an interval.
            if (AdFirstClickedTime <= 0) {
                AdFirstClickedTime = AdClickedTime;
            } else {
                adClicedIntervalStr += ((AdLeftApplicationTime - AdPreClickedTime) + ",");
            }

            AdPreClickedTime = AdLeftApplicationTime;
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AdOpenedTime = System.currentTimeMillis();
        // Clears the click state from any earlier showing so each record and post covers only this
        // one.
        AdClickedTime = 0L;
        clickedSum = 0;
        AdPreClickedTime = 0L;
        AdFirstClickedTime = 0L;
        adClicedIntervalStr = "";

        // The record is saved right away with zeroed click and close fields and a load flag of 1.
        // onAdClosed later completes the same object.
        if (Interstitial.equals(type)) {
            SystemUtil.setPreIntAdsShowTime(AdOpenedTime);

            mQPAdsRecItem = new AdsDataSupport();

            mQPAdsRecItem.setmAdtype(mQPFlag);
            mQPAdsRecItem.setmAdLoadTime(AdLoadedTime);
            mQPAdsRecItem.setmAdLoadFlag(1);
            mQPAdsRecItem.setmAdShowTime(AdOpenedTime);
            mQPAdsRecItem.setmAdClickedTime(0L);
            mQPAdsRecItem.setmAdCloseTime(0L);
            mQPAdsRecItem.setmAdFirstClickedTime(0L);
            mQPAdsRecItem.setmAdClickedNum(0);
            mQPAdsRecItem.setmAdClickedIntervalStr("");
            mQPAdsRecItem.setmAdInvalidFlag(0);

            mQPAdsRecItem.setmAdActNameStr(act_name);
            mQPAdsRecItem.setmAdOPNamelStr(op_name);

            mQPAdsRecItem.save();
        } else {
            SystemUtil.setPreRewardedAdsShowTime(AdOpenedTime);

            mRewardedAdsRecItem = new AdsDataSupport();

            mRewardedAdsRecItem.setmAdtype(mRewardedFlag);
            mRewardedAdsRecItem.setmAdLoadTime(AdLoadedTime);
            mRewardedAdsRecItem.setmAdLoadFlag(1);
            mRewardedAdsRecItem.setmAdShowTime(AdOpenedTime);
            mRewardedAdsRecItem.setmAdClickedTime(0L);
            mRewardedAdsRecItem.setmAdCloseTime(0L);
            mRewardedAdsRecItem.setmAdFirstClickedTime(0L);
            mRewardedAdsRecItem.setmAdClickedNum(0);
            mRewardedAdsRecItem.setmAdClickedIntervalStr("");
            mRewardedAdsRecItem.setmAdInvalidFlag(0);

            mRewardedAdsRecItem.setmAdActNameStr(act_name);
            mRewardedAdsRecItem.setmAdOPNamelStr(op_name);

            mRewardedAdsRecItem.save();
        }

        L.e("onResponse(" + type + ")", "onAdOpened:" + AdOpenedTime);
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        AdLoadedTime = System.currentTimeMillis();
        L.e("onResponse(" + type + ")", "onAdLoaded:" + AdLoadedTime);

        adInfoPrint();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // Sets AdClickedTime for every type, but counting and intervals happen here only for
        // interstitials.
        AdClickedTime = System.currentTimeMillis();

        if (Interstitial.equals(type)) {
            ++clickedSum;

            if (AdFirstClickedTime <= 0) {
                AdFirstClickedTime = AdClickedTime;
            } else {
                adClicedIntervalStr += ((AdClickedTime - AdPreClickedTime) + ",");
            }

            AdPreClickedTime = AdClickedTime;
        }

        adInfoPrint();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        AdImpressionTime = System.currentTimeMillis();
        L.e("onResponse(" + type + ")", "onAdImpression:" + AdImpressionTime);
    }

    /**
     * The three rewarded stamps are never reset between showings, so a later post can carry values
     * from an earlier showing.
     */
    public void onRewardedVideoStarted() {
        RewardedVideoStartedTime = System.currentTimeMillis();
        L.e("onResponse(" + type + ")", "onRewardedVideoStarted:" + RewardedVideoStartedTime);
    }

    public void onRewardedVideoCompleted() {
        RewardedVideoCompletedTime = System.currentTimeMillis();
        L.e("onResponse(" + type + ")", "onRewardedVideoCompleted:" + RewardedVideoCompletedTime);
    }

    public void onRewarded(RewardItem reward) {
        RewardedTime = System.currentTimeMillis();
        L.e("onResponse(" + type + ")", "onRewarded:" + RewardedTime);
    }

    /**
     * Builds a fresh parameter map: device and app fields first, then the caller's entries, then
     * the three rewarded times. A later put replaces an earlier one with the same key. The post
     * runs asynchronously, and its result is only logged.
     */
    protected void submitAdsInfo(Map<String, String> callerMap) {
        Map<String, String> map = new HashMap<>();
        map.put("DEVICE_ID", SystemUtil.processServerString("" + SystemUtil.AndroidId()));
        map.put("LANGUAGE", "" + SystemUtil.Language());
        map.put("WIDTH", "" + SystemUtil.Width());
        map.put("HEIGHT", "" + SystemUtil.Height());
        map.put("SDK_INIT", "" + SystemUtil.sdk_init());
        map.put("MODEL", SystemUtil.processServerString("" + SystemUtil.Model()));
        map.put("BRAND", SystemUtil.processServerString("" + SystemUtil.Brand()));

        map.put("OS_NAME", SystemUtil.processServerString("android"));
        map.put("PG_NAME", SystemUtil.processServerString("" + SystemUtil.PackgeName()));
        map.put("OP_TIME", SystemUtil.processServerString("" + System.currentTimeMillis()));

        map.put("ADS_FIRST_CLICKED_TIME", "" + AdFirstClickedTime);
        map.put("ADS_CLICKED_NUM", "" + clickedSum);
        // An interval string longer than 512 characters is cut to its first 511. For example, 600
        // characters become 511.
        if (adClicedIntervalStr != null && adClicedIntervalStr.length() > 512) {
            map.put("ADS_CLICKED_INTERVAL_STR", "" + adClicedIntervalStr.substring(0, 511));
        } else {
            map.put("ADS_CLICKED_INTERVAL_STR", "" + adClicedIntervalStr);
        }

        map.put("TIME_ZONE", "" + SystemUtil.getTimeZone());
        map.put("LOCATION", "" + SystemUtil.Country());
        map.put("VERSION_CODE", "" + SystemUtil.VersionCode());

        if (callerMap != null) {
            for (Map.Entry<String, String> entry : callerMap.entrySet()) {
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
                L.e("onResponse(" + type + ")", "key:" + mapKey + ",value:" + mapValue);
                // Only these four identifying keys pass through processServerString; every other
                // caller value is copied as is.
                if ("OP_ACT".equals(mapKey) || "OP_NAME".equals(mapKey) || "OP_DETAIL".equals(mapKey) || "ADS_TYPE".equals(mapKey)) {
                    map.put(mapKey, SystemUtil.processServerString(mapValue));
                } else {
                    map.put(mapKey, mapValue);
                }
            }
        } else {
            // With no caller map, placeholder operation names and this listener's own times are
            // sent.
            map.put("OP_ACT", SystemUtil.processServerString("DefaultActivity"));
            map.put("OP_NAME", SystemUtil.processServerString("Default_OP_NAME"));
            map.put("OP_DETAIL", SystemUtil.processServerString("Default_OP_DETAIL"));
            map.put("ADS_TYPE", SystemUtil.processServerString(type));

            map.put("ADS_LOADED_TIME", "" + AdLoadedTime);
            map.put("ADS_SHOW_TIME", "" + AdOpenedTime);
            map.put("ADS_CLICKED_TIME", "" + AdLeftApplicationTime);
            map.put("ADS_CLOSE_TIME", "" + AdClosedTime);
        }

        // Added after the caller's entries, so these always win over caller keys with the same
        // names.
        map.put("ADS_REWARDED_STARTED_TIME", "" + RewardedVideoStartedTime);
        map.put("ADS_REWARDED_COMPLETED_TIME", "" + RewardedVideoCompletedTime);
        map.put("ADS_REWARDED_GET_REWARDED_TIME", "" + RewardedTime);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String mapKey = entry.getKey();
            String mapValue = entry.getValue();
            L.e("onResponse(" + type + ")", "key:" + mapKey + ",value:" + mapValue);
        }

        // Sends the map as POST parameters. Errors are logged and nothing is retried.
        OkHttpUtils
                .post()
                .params(map)
                .url("https://www.adstats.example/app/actionNew.php")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        L.e("onResponse(" + type + ")", "onError:" + e + ",id:" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        L.e("onResponse(" + type + ")", "response:" + response + ",id:" + id);
                    }
                });
    }
}
