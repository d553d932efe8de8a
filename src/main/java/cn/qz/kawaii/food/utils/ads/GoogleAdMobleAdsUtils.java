package cn.qz.kawaii.food.utils.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import cn.qz.kawaii.food.interfaces.MyAdListener;
import cn.qz.kawaii.food.utils.SystemUtil;

import java.util.List;

/**
 * App-wide ad state: the device fields sent with ad statistics, the request options and the
 * switches that the server's "AdsStatus" turns off (BaseApplication.updatedAdsValues).
 */
public class GoogleAdMobleAdsUtils {

    /**
     * Device fields. The strings start non-null because BaseApplication's startup thread may send
     * them before any activity's onResume has filled them (BaseActivity.initGetDeviceInfo).
     */
    public static String mDEVICE_ID_AndroidId = "";
    public static String mDEVICE_ID_AndroidId1 = "";
    public static String mLANGUAGE_Language = "";
    public static String mMODEL_Model = "";
    public static String mBRAND_Brand = "";
    public static String mOS_NAME = "Android";
    public static String mPG_NAME_PackgeName = "";
    public static int mWIDTH_Width = 0;
    public static int mHEIGHT_Height = 0;
    public static int mSDK_INIT_sdk_init = 0;

    /**
     * AdMob "max_ad_content_rating": G, general audiences.
     */
    public static String mMaxAdContentRating = "G";
    /**
     * Non-personalised ads ("npa"). Starts false; MainActivity's consent check sets it for users in
     * the EEA or of unknown location.
     */
    public static boolean mNPA = false;

    /**
     * 广告开关: all on until the server's AdsStatus turns one off.
     */
    public static boolean mNeedShowNative = true;
    public static boolean mNeedShowReward = true;
    public static boolean mNeedShowInterstitial = true;
    public static boolean mNeedShowBanner = true;

    /**
     * 是否在后台: true unless this app's process is the foreground one, that is one of its
     * activities is in front (an ad activity of the app counts too). A process the system does
     * not report counts as foreground, so nothing waits on a missing answer.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isCanLoadInterstitialAds(Context context) {
        return mNeedShowInterstitial;
    }

    public static boolean isCanLoadRewardedVideoAds(Context context) {
        return mNeedShowReward;
    }

    /**
     * Same as SystemUtil.processServerString: no server encoding is known.
     */
    public static String processServerString(Context context, String s) {
        return SystemUtil.processServerString(s);
    }

    /**
     * Runs the navigation waiting behind an interstitial: the app loads no app-wide
     * interstitial here, so there is none to show first and adListener.onAdClosed() runs at once.
     */
    public static void showInterstitial(MyAdListener adListener) {
        adListener.onAdClosed();
    }
}
