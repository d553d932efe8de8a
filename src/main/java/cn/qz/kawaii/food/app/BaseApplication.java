/*
 * Sets up process-wide state at startup: width-based density scaling, the database, image loading
 * and the crash handler. A background thread then reads the advertising ID, stores it, and posts
 * it with OS and package values to a config endpoint. The reply carries an "AdsStatus:" number
 * whose bits switch off ad types through GoogleAdMobleAdsUtils' static flags, and the number is
 * also saved with SPUtils. The static context field is set only in onCreate, so getAppContext
 * returns null before the application object has been created.
 */
package cn.qz.kawaii.food.app;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.multidex.MultiDexApplication;

import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.ads.AdvertisingIdClient;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.bumptech.glide.Glide;
import com.hss01248.glideloader.GlideLoader;
import com.hss01248.image.ImageLoader;
import com.hss01248.image.interfaces.ILoader;
import com.yuyh.library.imgsel.ISNav;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.litepal.LitePal;

/**
 * 自定义的基础Application
 *
 */

public class BaseApplication extends MultiDexApplication {

    public static final String TAG = "BaseApplication";

    /**
     * Assigned in onCreate; null until then.
     */
    public static BaseApplication context;

    public static BaseApplication getAppContext() {
        return context;
    }

    private ILoader iLoader;

    public ILoader getILoader() {
        return iLoader;
    }

    /**
     * Size in megabytes handed to ImageLoader.init; it is read in onCreate, so it must be set
     * before then.
     */
    protected int cacheSizeInM = 16;
    public static final float designWidth = 1080;//设计图宽度,单位是像素

    public static final String submitUrlAds = "https://www.server.example/api/AppActionNew.php";
    public static final String submitUrlPay = "https://www.server.example/api/PurAction.php";

    public static final Boolean isDec = true;
    public static final Boolean isServerDec = isDec;

    /**
     * Values are milliseconds: 1000*60*15 = 900000 and 1000*60*10 = 600000, both well inside int
     * range.
     */
    public static final int EnableCilckTime = 1000*60*15;//15分钟
    public static final int EnableCilckTimeLotter = 1000*60*10;//10分钟

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        // Rescales the application's metrics now and registers lifecycle callbacks so each
        // activity created later gets the same scaling; it has to run before the first activity is
        // created.
        DensityHelper densityHelper = new DensityHelper(this, designWidth);
        densityHelper.activate();
        LitePal.initialize(this);//数据库

        initImageSelector();
        initCrashHandler();

        // The advertising ID lookup runs off the main thread; any exception from it is printed and
        // the config request is skipped for this launch.
        Executors.newSingleThreadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Stored in the static adid and in GoogleAdMobleAdsUtils before
                    // getAdsConfigInfo runs, because that method reads mDEVICE_ID_AndroidId to
                    // pick the device ID it sends.
                    adid = AdvertisingIdClient.getGoogleAdId(getApplicationContext());
                    GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId = adid;

                    setAdDeviceID(adid);

                    getAdsConfigInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation changes the display width, so xdpi is recomputed
        // against the new width.
        DensityHelper.resetDensity(this, designWidth);
    }

    @Override
    public void onTerminate() {
        L.e(TAG, "onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        L.e(TAG, "onLowMemory");
        super.onLowMemory();
        ImageLoader.clearAllMemoryCaches();
    }

    @Override
    public void onTrimMemory(int level) {
        L.e(TAG, "onTrimMemory");
        super.onTrimMemory(level);
        ImageLoader.trimMemory(level);
    }

    private void initImageSelector() {
        iLoader=new GlideLoader();
        ImageLoader.init(this, cacheSizeInM, iLoader);
        // The image selector gets its own adapter that loads each path directly with Glide,
        // separate from the ILoader set up above.
        ISNav.getInstance().init(new com.yuyh.library.imgsel.common.ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
    }

    /**
     * 初始化捕获异常
     */
    private void initCrashHandler() {
        CrashHandler.getInstance().init(this);
    }

    /**
     * 设置屏蔽广告更新键值
     * @param AdsStatus 8：Native，4：Reward，2：Interstitial，1：Banner
     */
    public void updatedAdsValues(int AdsStatus){
        // All four flags are reset to true first, so a bit missing from a later status turns that
        // ad type back on; each set bit then turns one off. Example: 10 is 8|2, so native and
        // interstitial are off while reward and banner stay on.
        GoogleAdMobleAdsUtils.mNeedShowNative = true;
        GoogleAdMobleAdsUtils.mNeedShowReward = true;
        GoogleAdMobleAdsUtils.mNeedShowInterstitial = true;
        GoogleAdMobleAdsUtils.mNeedShowBanner = true;

        if((AdsStatus & 8)>0){
            GoogleAdMobleAdsUtils.mNeedShowNative = false;
        }
        if((AdsStatus & 4)>0){
            GoogleAdMobleAdsUtils.mNeedShowReward = false;
        }
        if((AdsStatus & 2)>0){
            GoogleAdMobleAdsUtils.mNeedShowInterstitial = false;
        }
        if((AdsStatus & 1)>0){
            GoogleAdMobleAdsUtils.mNeedShowBanner = false;
        }
    }

    /**
     * Written from the executor thread in onCreate.
     */
    public static String adid;
    public void setAdDeviceID(String adid){
        SPUtils.putString(this, "mDEVICE_ID_AndroidId", adid);
    }
    /**
     *
     * @param AdsStatusAds ：8：Native，4：Reward，2：Interstitial，1：Banner
     */
    public void setAdsStatus(int AdsStatusAds){
        // Persisted under "AdsStatus"; this class never reads it back.
        SPUtils.putInt(this, "AdsStatus", AdsStatusAds);
    }

    private static final String submitUrl = "https://www.server.example/api/AppAdsConfig.php";

    public boolean isNumeric(String str){
        // The pattern also matches zero digits, so an empty string returns true; processAdsConfig
        // checks for emptiness before calling it.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }

    public String processServerString(String s){
        return GoogleAdMobleAdsUtils.processServerString(getApplicationContext(), s);
    }

    private void processAdsConfig(String t) {
        if(TextUtils.isEmpty(t))
            return;
        // Uses the last "AdsStatus:" marker, and 10 is the marker's length, so parsing starts
        // right after the colon. Example: "ok AdsStatus: 5 " gives index 3, plus 10 is 13, and the
        // substring " 5 " trims to "5": status 5 is 4|1, turning reward and banner off.
        int mIndex = t.lastIndexOf("AdsStatus:");
        int mIndexPos = 10;
        if(mIndex<0)
            return;
        mIndex += mIndexPos;
        // A marker at the very end of the reply leaves nothing to parse.
        if(mIndex>=t.length())
            return;
        t = t.substring(mIndex).trim();
        // Any text after the number fails isNumeric, so the reply is ignored and the flags keep
        // their earlier values.
        if(!TextUtils.isEmpty(t) && isNumeric(t)){
            int i = Integer.parseInt(t);
            setAdsStatus(i);
            updatedAdsValues(i);
        }
    }

    public void getAdsConfigInfo() {
        // Locks on the application instance while the request is built; the post itself is
        // asynchronous, so its callback runs outside this lock.
        synchronized (this){
            Map<String,String> params = new HashMap<>();//广告键值对
            // Falls back to mDEVICE_ID_AndroidId1 when the ad ID is null or empty; the ""+
            // concatenation turns a null value into the text "null".
            if(TextUtils.isEmpty(GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId)){
                params.put("DEVICE_ID", processServerString(""+GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId1));
            }
            else {
                params.put("DEVICE_ID", processServerString(""+GoogleAdMobleAdsUtils.mDEVICE_ID_AndroidId));
            }
            params.put("OS_NAME", processServerString(GoogleAdMobleAdsUtils.mOS_NAME));
            params.put("PG_NAME", processServerString(""+GoogleAdMobleAdsUtils.mPG_NAME_PackgeName));
            for(Map.Entry<String, String> entry : params.entrySet()){
                String mapKey = entry.getKey();
                String mapValue = entry.getValue();
            }
            // Request failures are ignored. In that case the ad flags keep whatever values they
            // already had.
            OkHttpUtils.post()//
                    .params(params)
                    .url(submitUrl)
                    .build()//
                    .execute(new StringCallback()
                    {
                        @Override
                        public void onError(Call call, Exception e, int id)
                        {
                        }

                        @Override
                        public void onResponse(String t, int id)
                        {
                            // Persists the parsed status and applies it to the ad flags.
                            processAdsConfig(t);
                        }
                    });
        }
    }

}
