/*
 * Builds the app's main menu screen and prepares the shared services it relies on. onCreate
 * registers with EventBus, wires the five menu buttons to onClick, starts the ad-consent check,
 * loads the click sound and ensures two storage locations exist. It also reads the sound
 * preferences, requests storage and camera permissions (which also starts the background asset
 * load) and connects billing with six coin products. Every click plays the click sound, gated by
 * clickIsSong, before routing by view id. The consent callbacks write the static
 * GoogleAdMobleAdsUtils.mNPA flag read by the ad utility, and onDestroy releases EventBus, the
 * rewarded ad and billing.
 */
package cn.qz.kawaii.food.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.base.BaseActivity;
import cn.qz.kawaii.food.base.MPermissionUtils;
import cn.qz.kawaii.food.event.ClickSoundEvent;
import cn.qz.kawaii.food.interfaces.MyAdListener;
import cn.qz.kawaii.food.listeber.MyOnGoogleBillingListener;
import cn.qz.kawaii.food.ui.dialog.DialogExitApp;
import cn.qz.kawaii.food.ui.dialog.DialogRateApp;
import cn.qz.kawaii.food.utils.AssetUtils;
import cn.qz.kawaii.food.utils.FileUtils;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TipsDialogOnClickListener so it receives the buttons of the permission-denied tips
 * dialog, and View.OnClickListener for the menu buttons.
 */
public class MainActivity extends BaseActivity implements MPermissionUtils.TipsDialogOnClickListener, View.OnClickListener {
    protected static final String TAG = "TAG";
    /**
     * Id returned by soundPool.load in onCreate and passed to every playSound call.
     */
    private int soundId;
    /**
     * clickIsSong starts from the SPUtils value and is later overwritten by ClickSoundEvent; both
     * flags default to true when their key is missing.
     */
    private Boolean bgIsSong=false,clickIsSong=false;
    private Intent intent;
    private String iconPath;
    private SharedPreferences sp;
    private ConsentInformation consentInformation;
    private ConsentForm form;
    private GoogleBillingUtil googleBillingUtil = null;
    private MyOnGoogleBillingListener onGoogleBillingListener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration must come before any ClickSoundEvent is posted so onEvent receives it;
        // onDestroy pairs it with unregister so the bus drops this activity.
        EventBus.getDefault().register(this);
        $(R.id.enter, true);
        $(R.id.history, true);
        $(R.id.exit, true);
        $(R.id.rate, true);
        $(R.id.more, true);
        // Starts MobileAds and the asynchronous consent request; mNPA keeps its prior value until
        // a callback runs.
        callGDPR();
        // SoundPool.load returns the id at once and loads the sample asynchronously.
        soundId = soundPool.load(this, R.raw.ding, 1);
        iconPath = Utils.getFilesDirPath(getApplicationContext()) + "/icon";
        // rootPath is inherited; it and the sibling path rootPath+"2" are prepared through
        // FileUtils.createFile.
        FileUtils.createFile(rootPath, false);
        FileUtils.createFile(rootPath+"2", false);
        sp = getSharedPreferences((String) null, Context.MODE_PRIVATE);
        bgIsSong=sp.getBoolean("bgIsSong", true);
        clickIsSong = SPUtils.getBoolean(this,"clickIsSong", true);
        // Besides requesting permissions, this also starts the asset config load, whatever the
        // permission result.
        checkPermission();
        // Registers six in-app product ids; the second array is empty, so no further SKUs are
        // registered.
        GoogleBillingUtil.setSkus(new String[]{
                "coins300",
                "coins20",
                "coins50",
                "coins100",
                "coins200",
                "coins400",
        },new String[]{});
        onGoogleBillingListener = new MyOnGoogleBillingListener("main");
        googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this,onGoogleBillingListener).build(this);
        onGoogleBillingListener.setGoogleBillingUtil(googleBillingUtil);
    }

    /**
     * Delivered on the main thread, the same thread onClick reads clickIsSong on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent clickSoundEvent) {
        clickIsSong = clickSoundEvent.isSound();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("getData", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Fetches the rewarded video ad instance for this context so it is destroyed along with
        // the screen.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
        // Billing is released last: first this activity's instance, then the shared connection
        // through the static endConnection.
        googleBillingUtil.onDestroy(this);
        GoogleBillingUtil.endConnection();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onClick(View v) {
        // The sound plays for every click, before the id switch, including ids that match no case.
        playSound(clickIsSong, soundId);
        switch (v.getId()) {
            case R.id.enter:
                // MengActivity1 opens only from onAdClosed with the extra key=create, so
                // navigation waits for the ad utility to call that callback.
                GoogleAdMobleAdsUtils.showInterstitial(new MyAdListener() {
                    @Override
                    public void onAdClosed() {
                        toNextActivity(MainActivity.this, MengActivity1.class, new String[][]{{"key", "create"}});
                    }
                });

                break;
            case R.id.history:
                toNextActivity(this, PhotoActivity.class);
                break;
            case R.id.exit:
                DialogExitApp dialog = new DialogExitApp(this);
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playSound(clickIsSong, soundId);
                        // Only the OK button finishes the activity; any other button in the dialog
                        // just plays the sound.
                        if (view.getId() == R.id.dialog_btn_ok) {
                            finish();
                        }
                    }
                }).show();
                break;
            case R.id.rate:
                DialogRateApp dialogRateApp = new DialogRateApp(this);
                dialogRateApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        playSound(clickIsSong, soundId);
                        if (view.getId() == R.id.dialog_btn_ok) {
                            // Rating is opened only when the dialog's OK button is pressed.
                            Utils.toRating(MainActivity.this);
                        }
                    }
                }).show();
                break;
            case R.id.more:
                // Opens the store listing for the given developer name.
                Utils.toMarket(this,"Sample+Studio");
                break;
        }
    }

    // 权限检查
    private void checkPermission() {
        // The asset load starts before the permission request and does not depend on its outcome.
        initContent();
        // Request code 1; on denial the tips dialog reports back to this activity, where
        // OnClickCancel closes the screen and OnClickOk does nothing.
        MPermissionUtils.requestPermissionsResult(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                new MPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied() {
                        MPermissionUtils.showTipsDialog(MainActivity.this, MainActivity.this);
                    }
                });
    }

    @Override
    public void OnClickOk() {

    }

    @Override
    public void OnClickCancel() {
        finish();
    }

    private void initContent() {
        sp = getSharedPreferences((String) null, Context.MODE_PRIVATE);
        // Parsing runs on a plain background thread so the menu is not blocked while the config
        // loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initImgInfoMap();
            }
        }).start();
    }

    private void initImgInfoMap() {
        try {
            long start = System.currentTimeMillis();
            L.e("getData", "Node[a]:" + start);
            AssetUtils assUtil = new AssetUtils(this);
            // Parses config1.txt into a map stored statically in AssetUtils; any exception is
            // printed and swallowed, leaving that map unset.
            AssetUtils.setImgInfoMap(assUtil.getArrayMapFromAssets(this, "config1.txt"));
            L.e("getData", "Node:" + "config1.txt");
            long end = System.currentTimeMillis();
            L.e("getData", "Node[b]:" + end);
            // Elapsed parse time in milliseconds, from the two currentTimeMillis readings.
            System.out.println(end - start);
            L.e("getData", "Node:" + (end - start));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用GDPR
     */
    private void callGDPR() {
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The update is asynchronous; in every branch below, mNPA true goes with non-personalized
        // consent and false with personalized.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                boolean inEea = consentInformation.isRequestLocationInEeaOrUnknown();
                // Outside the EEA, success changes nothing and mNPA keeps its existing value.
                if (inEea) {
                    if (consentStatus == ConsentStatus.PERSONALIZED) {//权限：用户选择：“个性化”

                        GoogleAdMobleAdsUtils.mNPA = false;

                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {//权限：用户选择：“非个性化”

                        GoogleAdMobleAdsUtils.mNPA = true;

                    } else if (consentStatus == ConsentStatus.UNKNOWN) {//权限：用户未选择：调用弹窗
                        // Non-personalized is set first so ads stay non-personalized until the
                        // form is answered.
                        GoogleAdMobleAdsUtils.mNPA = true;
                        execGooglerenderedConsentForm();

                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                try {
                    // On failure, an EEA or unknown location falls back to non-personalized and
                    // any other location to personalized; an exception here leaves mNPA unchanged.
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {//未获取到权限
                        GoogleAdMobleAdsUtils.mNPA = true;

                    } else {//不需要获取权限
                        GoogleAdMobleAdsUtils.mNPA = false;

                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 弹出GDPR窗口
     */
    private void execGooglerenderedConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://policies.google.com/privacy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form field is assigned before load() runs, so onConsentFormLoaded can use it to show
        // the form.
        form = new ConsentForm.Builder(MainActivity.this, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // Consent form loaded successfully.
                form.show();
            }

            @Override
            public void onConsentFormOpened() {
                // Consent form was displayed.
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Consent form was closed.
                if (consentStatus == ConsentStatus.PERSONALIZED) {//权限：用户选择：“个性化”

                    GoogleAdMobleAdsUtils.mNPA = false;

                } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {//权限：用户选择：“非个性化”

                    GoogleAdMobleAdsUtils.mNPA = true;

                } else if (consentStatus == ConsentStatus.UNKNOWN) {//权限：用户未选择
                    GoogleAdMobleAdsUtils.mNPA = true;

                } else {
                    GoogleAdMobleAdsUtils.mNPA = true;
                }
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.
                GoogleAdMobleAdsUtils.mNPA = true;
            }
        })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; the form is shown from onConsentFormLoaded.
        form.load();
    }
}
