package cn.qz.kawaii.food.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.bean.AdsDataSupport;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.litepal.LitePal;

/**
 * Device facts read through the application context, and the ad throttle times kept in SPUtils.
 * All times are System.currentTimeMillis() values; 0 means never.
 */
public class SystemUtil {

    private static final String PRE_INT_ADS_SHOW_TIME = "preIntAdsShowTime";
    private static final String PRE_INT_ADS_CLICKED_TIME = "preIntAdsClickedTime";
    private static final String PRE_REWARDED_ADS_SHOW_TIME = "preRewardedAdsShowTime";
    private static final String PRE_REWARDED_ADS_CLICKED_TIME = "preRewardedAdsClickedTime";

    /**
     * Records of showings with repeated clicks that the user has not yet been warned about:
     * more than one click on one showing (GoogleAdListener counts them into mAdClickedNum), and
     * mAdInvalidFlag still 0.
     */
    private static final String[] MULTIPLE_CLICKED = {"mAdInvalidFlag = ? AND mAdClickedNum > ?", "0", "1"};

    private static Context getContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * 设备ID (Settings.Secure.ANDROID_ID)
     */
    public static String AndroidId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 系统语言, e.g. "en"
     */
    public static String Language() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 国家, e.g. "US"
     */
    public static String Country() {
        return Locale.getDefault().getCountry();
    }

    public static String Model() {
        return Build.MODEL;
    }

    public static String Brand() {
        return Build.BRAND;
    }

    public static String PackgeName() {
        return getContext().getPackageName();
    }

    /**
     * 当前应用版本号, 0 when it cannot be read
     */
    public static int VersionCode() {
        try {
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 时区 id, e.g. "Asia/Shanghai"
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * 屏幕宽度 in px
     */
    public static int Width() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度 in px
     */
    public static int Height() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int sdk_init() {
        return Build.VERSION.SDK_INT;
    }

    public static long getPreIntAdsShowTime() {
        return SPUtils.getLong(getContext(), PRE_INT_ADS_SHOW_TIME, 0L);
    }

    public static void setPreIntAdsShowTime(long time) {
        SPUtils.putLong(getContext(), PRE_INT_ADS_SHOW_TIME, time);
    }

    public static long getPreIntAdsClickedTime() {
        return SPUtils.getLong(getContext(), PRE_INT_ADS_CLICKED_TIME, 0L);
    }

    public static void setPreIntAdsClickedTime(long time) {
        SPUtils.putLong(getContext(), PRE_INT_ADS_CLICKED_TIME, time);
    }

    public static void setPreRewardedAdsShowTime(long time) {
        SPUtils.putLong(getContext(), PRE_REWARDED_ADS_SHOW_TIME, time);
    }

    public static void setPreRewardedAdsClickedTime(long time) {
        SPUtils.putLong(getContext(), PRE_REWARDED_ADS_CLICKED_TIME, time);
    }

    /**
     * 是否有未确认的多次点击广告记录 (shows the invalid-click warning)
     */
    public static boolean checkCurMultipleClicke() {
        return LitePal.where(MULTIPLE_CLICKED).count(AdsDataSupport.class) > 0;
    }

    /**
     * The user confirmed the warning: the records it was about are marked handled
     * (mAdInvalidFlag = 1), so they do not raise it again.
     */
    public static void updateAllInvalidFlag() {
        List<AdsDataSupport> list = LitePal.where(MULTIPLE_CLICKED).find(AdsDataSupport.class);
        for (AdsDataSupport item : list) {
            item.setmAdInvalidFlag(1);
            item.save();
        }
    }

    /**
     * The value as it goes to the stats server. No server encoding is known, so it is sent as it
     * is; null becomes "".
     */
    public static String processServerString(String s) {
        return s == null ? "" : s;
    }
}
