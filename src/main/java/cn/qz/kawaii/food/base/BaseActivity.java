/*
 * Gates interstitial and rewarded-video ads behind time and count throttles, then runs a deferred
 * navigation or callback. loadInterstitial builds a new InterstitialAd with a listener and
 * requests it. showInterstitial stores the pending intent, request code and MyAdListener in shared
 * fields, then either shows the loaded ad or calls execSameAction at once. The listener built by
 * loadInterstitial(Activity, Intent, ...) calls execSameAction when the ad closes, so the stored
 * navigation runs after dismissal; a later showInterstitial call overwrites a pending one.
 * Lifecycle hooks register a broadcast receiver, fill device info for the ad utilities and release
 * the SoundPool, and static and $ helpers wrap navigation, view lookup and status bar flags.
 */
package cn.qz.kawaii.food.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.bean.AdsDataSupport;
import cn.qz.kawaii.food.interfaces.MyAdListener;
import cn.qz.kawaii.food.ui.dialog.Dia_ads_warning;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.SystemUtil;
import cn.qz.kawaii.food.utils.Utils;
import cn.qz.kawaii.food.utils.ads.GoogleAdListener;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.LitePal;

public class BaseActivity extends AppCompatActivity {

    /**
     * When true, the show-time throttles in showInterstitial are bypassed. The background check
     * still applies.
     */
    public static final Boolean isTest = false;

    /**
     * Created in onCreate with up to 4 simultaneous streams on the music stream, and released in
     * onDestroy; playSound checks it for null before use.
     */
    public SoundPool soundPool;
    /**
     * Set in onCreate to a path under the app files directory ending in /myFace.
     */
    public String rootPath;
    /**
     * Refreshed from colorPrimary on every onResume, and 0 until the first resume.
     */
    protected int mPreColor = 0;

    /**
     * 是否已经添加了Rewarded Video的监听
     */
    protected boolean isAddedRewardedListen;
    /**
     * rewardedVideoAd
     */
    protected RewardedVideoAd rewardedVideoAd;
    /**
     * Stays null until a subclass assigns it, so requestRewardedVideoAd returns early until
     * then.
     */
    protected String curUnlockedItemSName;

    /**
     * 激励视频广告
     */
    protected void requestRewardedVideoAd() {
        // Returns without loading when the ad utilities disallow rewarded video or when no
        // RewardedVideoAd is assigned; onCreate sets the field to null, so a subclass must assign
        // it before calling this.
        if (!GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this) || rewardedVideoAd == null) {
            return;
        }
        Bundle extras = new Bundle();
        // Extras for the AdMob adapter carry the content rating cap and, when mNPA is set, npa=1,
        // which asks for non-personalized ads.
        extras.putString("max_ad_content_rating", GoogleAdMobleAdsUtils.mMaxAdContentRating);
        if (GoogleAdMobleAdsUtils.mNPA) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2CBC1ACA1726E8891412E1493653B6FC")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // The ad unit id comes from string resources; load results arrive through whatever
        // listener the subclass attached to rewardedVideoAd.
        rewardedVideoAd.loadAd(getString(R.string.VIDEO_AD_UNIT_ID), adRequest);
    }

    /**
     * A new instance is made on each load that passes the throttles, bound to the resource ad unit
     * id and the given listener.
     */
    private InterstitialAd newInterstitialAd(Context contexts, AdListener adListener) {
        InterstitialAd interstitialAd = new InterstitialAd(contexts);
        interstitialAd.setAdUnitId(contexts.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(adListener);
        return interstitialAd;
    }

    /**
     * -8888 is the "no request code" value: execSameAction then uses startActivity instead of
     * startActivityForResult.
     */
    private int requestCodes = -8888;
    /**
     * Pending navigation for the ad flow; execSameAction clears it once started.
     */
    private Intent intents;
    /**
     * Fired once by execSameAction, which then sets it to null so it cannot fire twice.
     */
    private MyAdListener mAdListener;

    public void showInterstitial(Activity activity, Intent intents) {
        // Resets to the sentinel so the stored intent is launched with plain startActivity.
        requestCodes = -8888;
        showInterstitial(activity, intents, requestCodes);
    }

    public void showInterstitial(Activity activity, Intent intents, String POP_NAME, String POP_DETAIL) {
        requestCodes = -8888;
        showInterstitial(activity, intents, requestCodes, POP_NAME, POP_DETAIL);
    }

    public void showInterstitial(Activity activity, Intent intents, int requestCodes) {
        showInterstitial(activity, intents, requestCodes, null);
    }

    public void showInterstitial(Activity activity, Intent intents, int requestCodes, String POP_NAME, String POP_DETAIL) {
        showInterstitial(activity, intents, requestCodes, null, POP_NAME, POP_DETAIL);
    }

    public void showInterstitial(Activity activity, Intent intents, int requestCodes, MyAdListener adListener) {
        // Supplies the default interval 1.3 and cl 2.1.
        showInterstitial(activity, intents, requestCodes, 1.3, 2.1, adListener);
    }

    public void showInterstitial(Activity activity, Intent intents, int requestCodes, MyAdListener adListener, String POP_NAME, String POP_DETAIL) {
        showInterstitial(activity, intents, requestCodes, 1.3, 2.1, adListener, POP_NAME, POP_DETAIL);
    }

    public void showInterstitial(Activity activity, Intent intents, int requestCodes, double interval, double cl, MyAdListener adListener) {
        // Delegates with the analytics labels Default_OP_NAME and Default_OP_DETAIL.
        showInterstitial(activity, intents, requestCodes, 1.3, 2.1, adListener, "Default_OP_NAME", "Default_OP_DETAIL");
    }

    public void showInterstitial(Activity activity, Intent intents, int requestCodes, double interval, double cl, MyAdListener adListener, String POP_NAME, String POP_DETAIL) {
        // Stored first, so both the immediate fallback and the later ad-closed path read the same
        // pending action.
        this.intents = intents;
        this.requestCodes = requestCodes;
        this.mAdListener = adListener;
        int result_interval = interval < 1 ? -1 : interval == 1 ? 0 : 1;
        int result_cl = cl < 1 ? -1 : cl == 1 ? 0 : 1;

        //判断广告开启
        Boolean canShowAds = true;
        // Show-time throttle: no ad when the previous interstitial was shown within 120000 ms;
        // shown 90 s ago gives 90000 <= 120000, so it is blocked.
        canShowAds = System.currentTimeMillis() - SystemUtil.getPreIntAdsShowTime() <= (120 * 1000) ? false : canShowAds;//120S
        // Click throttle: no ad for 86400000 ms (24 h) after the last interstitial click.
        canShowAds = System.currentTimeMillis() - SystemUtil.getPreIntAdsClickedTime() <= (24 * 60 * 60 * 1000) ? false : canShowAds;// 一天
        // Hourly cap: counts stored AdsDataSupport rows with mAdtype 2 and mAdShowTime within the
        // past 3600000 ms; five or more blocks the ad.
        canShowAds = LitePal.where("mAdtype = ? AND mAdShowTime > ?", "2", "" + (System.currentTimeMillis() - 60 * 60 * 1000)).count(AdsDataSupport.class) >= 5 ? false : canShowAds;//一小时

        // isTest overrides all three throttles but not the background check below.
        canShowAds = isTest ? true : canShowAds;

        //后台不请求广告
        if (GoogleAdMobleAdsUtils.isBackground(activity)) {
            return;
        }

        // When throttled, the navigation or callback runs right away so the user flow does not
        // wait for an ad.
        if (!canShowAds) {
            //如果不能展示广告的时候 立即执行相关的跳转或监听
            execSameAction(activity);
            return;
        }
        // Only an ad that finished loading is shown; otherwise the pending action runs
        // immediately. After show(), the action runs from the listener's onAdClosed when that
        // listener was built by loadInterstitial(Activity, Intent, ...).
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            //后台不请求广告
            if (GoogleAdMobleAdsUtils.isBackground(activity)) {
                return;
            }
            AdListener interstitialListener = mInterstitialAd.getAdListener();
            // Only a GoogleAdListener carries analytics labels, so it receives this call's
            // activity name and POP_NAME/POP_DETAIL; a null label becomes the text "null" through
            // concatenation.
            if (interstitialListener != null && interstitialListener instanceof GoogleAdListener) {
                Map<String, String> baseMapInfo = new HashMap<>();
                baseMapInfo.put("OP_ACT", "" + activity.getLocalClassName());
                baseMapInfo.put("OP_NAME", "" + POP_NAME);
                baseMapInfo.put("OP_DETAIL", "" + POP_DETAIL);
                baseMapInfo.put("ADS_TYPE", "Interstitial");
                ((GoogleAdListener) interstitialListener).setBaseMapInfo(baseMapInfo);
            }
            mInterstitialAd.show();
        } else {
            execSameAction(activity);
        }
    }

    /**
     * Fires the stored MyAdListener.onAdClosed, then launches the stored intent, for result when a
     * real request code is set. Both are cleared after use, so a repeat call with nothing new
     * pending does nothing; in the background it returns and leaves the state in place.
     */
    private void execSameAction(Activity activity) {
        //后台不执行
        if (GoogleAdMobleAdsUtils.isBackground(activity)) {
            return;
        }
        if (mAdListener != null) {
            mAdListener.onAdClosed();
            mAdListener = null;
        }
        if (intents != null) {
            if (requestCodes != -8888) {
                activity.startActivityForResult(intents, requestCodes);
            } else {
                activity.startActivity(intents);
            }
            intents = null;
            requestCodes = -8888;
        }
    }

    /**
     * Latest interstitial created by a load that passed the throttles; showInterstitial uses
     * whichever one is here.
     */
    private InterstitialAd mInterstitialAd;

    public void loadInterstitial(Activity activity) {
        // Loads with no intent; the resulting listener's onAdClosed still calls execSameAction,
        // which runs whatever showInterstitial stored.
        loadInterstitial(activity, (Intent) null);
    }

    public void loadInterstitial(Activity activity, String OP_NAME, String OP_DETAIL) {
        loadInterstitial(activity, null, OP_NAME, OP_DETAIL);
    }

    /**
     * 加载插页式广告
     *
     * @param contexts
     * @param adListener
     */

    public void loadInterstitial(Context contexts, AdListener adListener) {
        loadInterstitial(contexts, adListener, "android_studio:ad_template");
    }

    /**
     * Applies the same throttles as showInterstitial, so no ad is requested that could not be
     * shown.
     */
    public void loadInterstitial(Context contexts, AdListener adListener, String request_agent) {
        // The numbered log messages mark which early return was taken.
        L.e("onResponse(loadInterstitial)", "11111");
        // The utility gate is checked against this activity, not against the given context.
        if (!GoogleAdMobleAdsUtils.isCanLoadInterstitialAds(this)) {
            L.e("onResponse(loadInterstitial)", "22222");
            return;
        }
        // Same show-time, click-time and hourly-count throttles as showInterstitial; isTest is not
        // consulted here.
        if (System.currentTimeMillis() - SystemUtil.getPreIntAdsShowTime() <= (120 * 1000)) {
            L.e("onResponse(loadInterstitial)", "333333");
            return;
        }
        if (System.currentTimeMillis() - SystemUtil.getPreIntAdsClickedTime() <= (24 * 60 * 60 * 1000)) {
            L.e("onResponse(loadInterstitial)", "444444");
            return;
        }
        if (LitePal.where("mAdtype = ? AND mAdShowTime > ?", "2", "" + (System.currentTimeMillis() - 60 * 60 * 1000)).count(AdsDataSupport.class) >= 5) {
            L.e("onResponse(loadInterstitial)", "55555");
            return;
        }
        // The previous ad object is replaced before the request is built, even if it was loaded
        // and not yet shown.
        mInterstitialAd = newInterstitialAd(contexts, adListener);
        L.e("onResponse(loadInterstitial)", "66666");
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", GoogleAdMobleAdsUtils.mMaxAdContentRating);
        if (GoogleAdMobleAdsUtils.mNPA) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2CBC1ACA1726E8891412E1493653B6FC")
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .setRequestAgent(request_agent)
                .build();
        // A GoogleAdListener receives the request and the ad object so it can act on them later;
        // other listener types get neither.
        if (adListener instanceof GoogleAdListener) {
            GoogleAdListener googleAdListener = ((GoogleAdListener) adListener);
            googleAdListener.setAdRequest(adRequest);
            googleAdListener.setmInterstitialAd(mInterstitialAd);
        }
        if (!mInterstitialAd.isLoading()) {
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public void loadInterstitial(Activity activity, Class table) {
        // Builds an explicit Intent from this activity to the given class.
        loadInterstitial(activity, new Intent(activity, table));
    }

    public void loadInterstitial(Activity activity, Intent intents, String OP_NAME, String OP_DETAIL) {
        // Labels come from the calling activity's class name and the given names; null names
        // become the text "null".
        Map<String, String> baseMapInfo = new HashMap<>();
        baseMapInfo.put("OP_ACT", "" + activity.getLocalClassName());
        baseMapInfo.put("OP_NAME", "" + OP_NAME);
        baseMapInfo.put("OP_DETAIL", "" + OP_DETAIL);
        baseMapInfo.put("ADS_TYPE", "Interstitial");
        // On close the listener calls execSameAction, which reads the intent, request code and
        // MyAdListener stored by the latest showInterstitial.
        GoogleAdListener myAdListener = new GoogleAdListener(baseMapInfo) {
            /**
             * Called when an ad request failed.
             */
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            /**
             * Called when the dismiss an ad.
             */
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Qualified call so the pending action runs on the owning activity after
                // dismissal.
                BaseActivity.this.execSameAction(activity);
            }
        };
        loadInterstitial(activity, myAdListener);
    }

    public void loadInterstitial(Activity activity, Intent intents) {
        // Placeholder labels OP_NAME and OP_DETAIL are used for analytics.
        loadInterstitial(activity, intents, "OP_NAME", "OP_DETAIL");
    }

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reset so each new activity instance starts without a rewarded ad or listener flag.
        isAddedRewardedListen = false;
        rewardedVideoAd = null;
        rootPath = Utils.getFilesDirPath(getApplicationContext()) + "/myFace";

        // Arguments are max streams 4, the music stream and the sample-rate conversion quality.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 2);
        // Registered here and unregistered in onDestroy.
        registerReceiver();

    }

    private HomeWatcherReceiver mHomeWatcherReceiver = null;

    private void registerReceiver() {
        mHomeWatcherReceiver = new HomeWatcherReceiver();
        // The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a reason extra of "homekey" when Home
        // is pressed.
        final IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(mHomeWatcherReceiver, homeFilter);
    }

    /**
     * Filters close-system-dialogs broadcasts whose reason extra equals "homekey";
     * TextUtils.equals returns false when only one side is null, so a missing action or reason
     * does not match.
     */
    public class HomeWatcherReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    //表示按了home键,程序到了后台
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // KEYCODE_HOME is consumed; every other key goes to the default handling.
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param requestCode  请求码
     * @param permissions  |-
     * @param grantResults |-各种监听权限需要
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission helper sees the result before the framework's own dispatch.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the adsok button acts, by calling SystemUtil.updateAllInvalidFlag; other ids are
     * ignored.
     */
    protected class ShowAdsWarningListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.adsok:
                    SystemUtil.updateAllInvalidFlag();
                    break;
                default:
                    break;
            }
        }
    }

    protected void showAdsWarningDia() {
        Dia_ads_warning dia = new Dia_ads_warning(BaseActivity.this);
        ShowAdsWarningListener lsn = new ShowAdsWarningListener();
        dia.setOnClickListener(lsn);
        // The dialog cannot be closed by touching outside it, so the user has to use its own
        // controls.
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    /** Called when the activity is about to start interacting with the user. */
    @Override
    protected void onResume() {
        super.onResume();
        // Device info is gathered only while width, height or the sdk init value is still 0, so
        // later resumes skip it once all three are non-zero.
        if (GoogleAdMobleAdsUtils.mWIDTH_Width == 0
                || GoogleAdMobleAdsUtils.mHEIGHT_Height == 0
                || GoogleAdMobleAdsUtils.mSDK_INIT_sdk_init == 0) {
            initGetDeviceInfo();
        }
        // Shows the ads warning on each resume where SystemUtil.checkCurMultipleClicke returns
        // true.
        if (SystemUtil.checkCurMultipleClicke()) {
            showAdsWarningDia();
        }
        mPreColor = getResources().getColor(R.color.colorPrimary);
    }

    /**
     * Called when the system is about to start resuming a previous activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHomeWatcherReceiver != null) {
            try {
                // Any exception from unregistering is printed and ignored, so teardown still
                // reaches the SoundPool release.
                unregisterReceiver(mHomeWatcherReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Released after super.onDestroy; soundPool must not be used after this.
        soundPool.release();
    }

    protected void playSound(Boolean canPlaySound, int resId) {
        if (soundPool != null && canPlaySound) {
            // SoundPool.play expects the sound ID returned by soundPool.load; this plays at full
            // left and right volume, priority 0, no loop, rate 1.
            soundPool.play(resId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * 通过id获取控件
     * <p>
     * Generic type T extends View
     *
     * @param resId 资源id
     * @return View
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int resId) {
        // Unchecked cast: a wrong T fails with ClassCastException where the caller assigns the
        // result, not here.
        return (T) findViewById(resId);

    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int pId, int resId) {
        View v = $(pId);
        // Text is set only on a TextView or a subclass such as Button; other views and null pass
        // through unchanged.
        if (v instanceof TextView) {
            ((TextView) v).setText(getText(resId));
        }
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int pId, String str) {
        View v = $(pId);
        if (v instanceof TextView) {
            ((TextView) v).setText(str);
        }
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int pId, Boolean clickable) {
        final View v = $(pId);
        // Binding works only when the subclass implements View.OnClickListener, otherwise the flag
        // is ignored; a null clickable throws NullPointerException when unboxed.
        if (clickable) {
            if (this instanceof View.OnClickListener) {
                v.setOnClickListener((View.OnClickListener) this);
            }
        }
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int resId, Fragment fg) {
        // getView() is null before onCreateView returns or after the fragment's view is destroyed,
        // so this needs a live fragment view.
        return (T) fg.getView().findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View view, int resId) {
        // Looks up under the given view without setting a click listener.
        return $(view, resId, false);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View view, int resId, Boolean clickable) {
        final View v = view.findViewById(resId);
        if (clickable) {
            if (this instanceof View.OnClickListener) {
                v.setOnClickListener((View.OnClickListener) this);
            }
        }
        return (T) v;
    }

    /**
     * 这是判断是否有应用可以响应该activity
     *
     * @param intent
     */
    public static void startActivityIntentSafe(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Queries activities that accept the intent with the DEFAULT category; an empty list means
        // startActivity would throw ActivityNotFoundException, so nothing is started.
        List activities = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = activities.size() > 0;
        if (isIntentSafe)
            context.startActivity(intent);
    }

    /**
     * @param activity         activity
     * @param tableTo          跳转到的activity
     * @param data             放入intent里的数据表
     * @param flag_requestCode 返回码
     */
    public static void toNextActivityForResult(Activity activity,
                                               Class<?> tableTo, String[][] data, int flag_requestCode) {
        Intent intent = new Intent(activity, tableTo);
        // Each row gives the key at index 0 and the value at index 1; extra columns are ignored, a
        // shorter row throws ArrayIndexOutOfBoundsException, and a repeated key keeps its last
        // value.
        for (String[] row : data) {
            intent.putExtra(row[0], row[1]);
        }
        activity.startActivityForResult(intent, flag_requestCode);
    }

    /**
     * @param activity   activity
     * @param tableTo    跳转到的activity
     * @param requesCode 请求码
     */
    public static void toNextActivityForResult(Activity activity,
                                               Class<?> tableTo, int requesCode) {
        Intent intent = new Intent(activity, tableTo);
        activity.startActivityForResult(intent, requesCode);
    }

    /**
     * @param context
     * @param tableTo 跳转到的activity
     */
    public static void toNextActivity(Context context, Class<?> tableTo) {
        Intent intent = new Intent(context, tableTo);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param tableTo 跳转到的activity，例tableTo
     * @param data    放入intent里的数据表
     */
    public static void toNextActivity(Context context, Class<?> tableTo,
                                      String[][] data) {
        Intent intent = new Intent(context, tableTo);
        for (String[] row : data) {
            intent.putExtra(row[0], row[1]);
        }
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param tableTo 跳转到的activity，例tableTo
     * @param data    放入intent里的数据表
     */
    public static void toNextActivity(Context context, Class<?> tableTo, String[][] data, Bundle bundle) {
        Intent intent = new Intent(context, tableTo);
        if (bundle != null) {
            // The bundle goes under key "data" before the row extras, so a row keyed "data"
            // overwrites it.
            intent.putExtra("data", bundle);
        }
        for (String[] row : data) {
            intent.putExtra(row[0], row[1]);
        }
        context.startActivity(intent);
    }

    /**
     * @param activity
     */
    public static void finish(Activity activity) {
        activity.finish();
    }

    /**
     * @param activity
     * @param resultCode
     */
    public static void finish(Activity activity, int resultCode) {
        activity.setResult(resultCode);
        activity.finish();
    }

    /**
     * @param activity
     * @param intent
     * @param resultCode
     */
    public static void finish(Activity activity, Intent intent, int resultCode) {
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    /**
     * 设置状态栏图标为深色和魅族特定的文字风格 可以用来判断是否为Flyme用户 window 需要设置变色的
     * activity
     *
     * @param dark 是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        // Reads a static bit from a hidden LayoutParams field, sets or clears it in a hidden
        // per-window flags field, and reapplies the attributes. A null window, or a build without
        // these fields (reflection throws into the empty catch), returns false.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The field is static, so getInt takes null as the object.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    // With bit 4 and value 1, dark gives 1 | 4 = 5, and light gives 5 & ~4 = 1.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * MIUI 设置状态栏颜色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏文字及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        // Looks up a hidden LayoutParams class and its dark-mode flag, then calls
        // setExtraFlags(value, mask) on the window. A missing class, field or method lands in the
        // catch, and the method returns false.
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class
                        .forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams
                        .getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // Static field, so the object argument is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags",
                        int.class, int.class);
                if (dark) {
                    // Passing the flag as both value and mask sets it; passing 0 with the flag as
                    // mask clears it.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 初始化系统bar
     *
     * @param act activity
     */
    public static void initSystemBar(Activity act) {
        // FLAG_TRANSLUCENT_STATUS exists from KITKAT (API 19), and older versions are left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(act, true);
        }
    }

    /**
     * Only the translucent-status bit changes and other window flags are kept; setAttributes makes
     * the change take effect.
     */
    private static void setTranslucentStatus(Activity act, boolean on) {
        Window win = act.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void initGetDeviceInfo() {
        GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId1 = SystemUtil.AndroidId();
        // Joins language, country and version code with underscores, for example en_US_12.
        GoogleAdMobleAdsUtils.mLANGUAGE_Language = SystemUtil.Language() + "_" + SystemUtil.Country() + "_" + SystemUtil.VersionCode();
        GoogleAdMobleAdsUtils.mWIDTH_Width = SystemUtil.Width();
        GoogleAdMobleAdsUtils.mHEIGHT_Height = SystemUtil.Height();
        GoogleAdMobleAdsUtils.mSDK_INIT_sdk_init = SystemUtil.sdk_init();
        GoogleAdMobleAdsUtils.mMODEL_Model = SystemUtil.Model();
        GoogleAdMobleAdsUtils.mBRAND_Brand = SystemUtil.Brand();
        GoogleAdMobleAdsUtils.mOS_NAME = "Android";
        // Fills static ad-utility fields that onResume checks before calling this again.
        GoogleAdMobleAdsUtils.mPG_NAME_PackgeName = SystemUtil.PackgeName();
    }
}
