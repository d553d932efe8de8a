/*
 * Runs a capsule-machine screen where the player spends a timed free turn, three coins or a
 * watched rewarded video to start a draw that animates and then awards a random number of coins.
 * The coin total and a vitality value live in SPUtils under "coin" and "process". Each coin change
 * rereads the total from storage, writes it back, redraws it as digit images and posts a
 * CoinNumberEvent so other screens stay in step. A draw runs as a chain of delayed runnables:
 * machine animation, capsule popup, opening animation, then a prize dialog. Dismissing that dialog
 * counts the coins in one at a time on a Timer and, once vitality reaches 100, resets it and
 * starts a bonus draw. Rewarded-video callbacks decide on close whether the viewer earned a draw
 * or a fixed coin amount, and the shop dialog leads to the same video or to in-app purchases.
 */
package cn.qz.kawaii.food.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.base.BaseActivity;
import cn.qz.kawaii.food.event.CoinNumberEvent;
import cn.qz.kawaii.food.interfaces.MyAdListener;
import cn.qz.kawaii.food.listeber.MyOnGoogleBillingListener;
import cn.qz.kawaii.food.ui.dialog.DialogDanCoinTips;
import cn.qz.kawaii.food.ui.dialog.DialogDanGetCoin;
import cn.qz.kawaii.food.ui.dialog.DialogShop;
import cn.qz.kawaii.food.ui.view.ProgressImgView;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.MathRandom;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.Utils;
import cn.qz.kawaii.food.utils.ads.GoogleAdListener;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe: 扭蛋机
 */
public class LotteryActivity extends BaseActivity implements View.OnClickListener, RewardedVideoAdListener {

    private ImageView act_dan_btn_free_ads;
    private ImageView machine_state;
    private ImageView act_dan_machine;
    private ProgressImgView progressImgView;
    private ImageView act_dan_btn_free;
    private ImageView act_dan_tips;
    /**
     * Total read from storage in onCreate and used only to draw the first score; later changes go
     * straight through storage.
     */
    private float coinNum=0f;
    private Animation animation;
    private AnimationDrawable animationDrawable;
    /**
     * First step of the current draw, kept so onDestroy can remove it from act_dan_machine's
     * message queue if it has not run yet.
     */
    private Runnable runnable;
    /**
     * Popup showing the spinning capsule; a new one is made on each draw and dismissed when the
     * opening animation ends or in onDestroy.
     */
    private TestPopupWindow mWindow;

    /**
     * 分数
     */
    private TextView score;
    /**
     * 返回
     */
    private ImageView mBack;
    /**
     * 金币背景
     */
    LinearLayout score_layout;

    private AnimationDrawable animationDrawableBtn;
    private AnimationDrawable animationDrawableScoreLayout;
    private int soundId;
    /**
     * Whether taps play the ding sound, read from the "clickIsSong" setting with true as the
     * default.
     */
    private Boolean clickIsSong = false;
    /**
     * True while the free turn is available; cleared when the turn is used and set again when the
     * countdown in checkAndStartTimer runs out.
     */
    private Boolean btnFreeIS=true;
    private MathRandom mathRandom=new MathRandom();
    /**
     * True from the start of a draw until its capsule popup closes; both draw buttons return early
     * while it is set, so two draws never run at once.
     */
    private Boolean isCoinRandom=false;
    /**
     * Reporting listener for the rewarded video, created in onRewardedVideoAdLoaded on the first
     * loaded ad; showRewardedVideo replaces its base map before each show.
     */
    private GoogleAdListener googleAdListener;
    /**
     * Ticks counted by the running addCoin timer; each addCoin call resets it to zero.
     */
    private int timerNumber=0;

    private int rewardedVideoAdFaildNumber=0;

    /**
     * Set by onRewarded and read in onRewardedVideoAdClosed, so a video closed before its reward
     * grants nothing.
     */
    private boolean rewarded=false;


    private MyOnGoogleBillingListener onGoogleBillingListener;
    private GoogleBillingUtil googleBillingUtil;
    /**
     * Reward for the video being shown: -1 means a random draw, a positive value a fixed coin
     * count, such as 3 from the shop's free button.
     */
    private int tempCoin=0;
    /**
     * Back is consumed here and shows an interstitial; the screen finishes from that ad listener's
     * onAdClosed rather than at once. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e("111111","111111111");
        Log.e("222222","222222222");
        Log.e("333333","333333333");
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            Log.e("444444","444444444");
            showInterstitial(this,null, 8888, 2.0, 2.0, new MyAdListener() {
                @Override
                public void onAdClosed() {
                    LotteryActivity.this.finish();
                }
            },"KeyCode_Back","");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        EventBus.getDefault().register(this);
        soundId = soundPool.load(this,R.raw.ding,1);
        clickIsSong =SPUtils.getBoolean(this,"clickIsSong",true);
        // The views fetched with true are the ones handled in onClick.
        mBack = $(R.id.back,true);
        score_layout = $(R.id.score_layout,true);
        score = $(R.id.score);
        act_dan_tips = $(R.id.act_dan_tips,true);
        machine_state = $(R.id.machine_state);
        act_dan_machine = $(R.id.act_dan_machine);
        progressImgView = $(R.id.progressImgView);
        act_dan_btn_free = $(R.id.act_dan_btn_free,true);
        act_dan_btn_free_ads = $(R.id.act_dan_btn_free_ads,true);
        timer = $(R.id.timer);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//取得布局填充器

        coinNum= SPUtils.getInt(this,"coin",0);

        progressImgView.setProgress(SPUtils.getInt(this,"process",0));



        initFormatScore(""+(int)coinNum,score);
        // Clearing the ad fields first means the listener flag starts false and is set only if
        // loadRewardedVideoAdReload actually attaches this activity to a new ad instance.
        rewardedVideoAd=null;
        isAddedRewardedListen=false;
        loadInterstitial(this);
        loadRewardedVideoAdReload();

        int percent= SPUtils.getInt(this,"process",0);
        progressImgView.setProgress(percent);//活力条

        // Must run after timer is bound, since it may start the countdown on it.
        checkAndStartTimer();
    }




    /**
     * Events this class posted itself are skipped by comparing the sender string. Events tagged
     * "Lott", the tag given to the billing listener in showShopDialog, are counted in as added
     * coins with the animation. Any other sender carries a new total, which is only redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(CoinNumberEvent event) {
        if (!getClass().toString().equals(event.getFrom())) {
            if (event.getFrom().equals("Lott")) {
                addCoin(event.getCoin());
            } else {
                initFormatScore("" + event.getCoin(), score);
            }
        }
    }



    /**
     * Compares now with the last free-turn time stored under "preClickTime2". Inside the cooldown
     * it shows the pay button and starts a countdown; otherwise it restores the free button at
     * once.
     */
    private void checkAndStartTimer() {
        long timeInterval=System.currentTimeMillis()- SPUtils.getLong(getApplicationContext(), "preClickTime2",0L);
        L.e("checkAndStartTimer", "currentTimeMillis:"+System.currentTimeMillis());
        L.e("checkAndStartTimer", "preClickTime2:"+SPUtils.getLong(getApplicationContext(), "preClickTime2",0L));
        L.e("checkAndStartTimer", "timeInterval:"+timeInterval);
        L.e("checkAndStartTimer", "EnableCilckTimeLotter:600000");

        // A negative interval, for example after the device clock moves back, is treated as an
        // ended cooldown.
        if (timeInterval < BaseApplication.EnableCilckTimeLotter&&timeInterval>=0) {
            act_dan_btn_free.setBackgroundResource(R.drawable.act_dan_btn_pay);
            btnFreeIS=false;
            // Each tick recomputes the remaining time from storage rather than counting ticks, so
            // the countdown stays right after the screen is recreated.
            timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    long timeInterval=System.currentTimeMillis()- SPUtils.getLong(getApplicationContext(),"preClickTime2",0L);
                    if (timeInterval >= BaseApplication.EnableCilckTimeLotter) {
                        chronometer.stop();
                        act_dan_btn_free.setBackgroundResource(R.drawable.act_dan_btn_free);
                        timer.setText("");
                        btnFreeIS=true;
                    }else{
                        chronometer.setText("00:"+Utils.generateTime(BaseApplication.EnableCilckTimeLotter-timeInterval) + " free");
                    }
                }
            });
            // The tick listener writes the text itself; the base is set only so the chronometer
            // runs and ticks about once a second.
            timer.setFormat("%s");
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        } else {
            act_dan_btn_free.setBackgroundResource(R.drawable.act_dan_btn_free);
            timer.setText("");
            btnFreeIS=true;
        }
    }


    /**
     * The rewarded ad instance is paused and resumed together with the activity.
     */
    @Override
    protected void onPause() {
        if(rewardedVideoAd!=null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(rewardedVideoAd!=null) {
            rewardedVideoAd.resume(this);
        }
    }


    /**
     * Every tap plays the sound first, including taps that end in an early return.
     */
    @Override
    public void onClick(View v) {
        playSound(clickIsSong,soundId);
        int viewId = v.getId();
        switch (viewId) {
            case R.id.act_dan_btn_free:
                // Ignored while a draw is animating.
                if(isCoinRandom){
                    return;
                }
                int coin = SPUtils.getInt(this, "coin", 0);
                if(btnFreeIS) {
                    btnFreeIS = false;
                    act_dan_btn_free.setBackgroundResource(R.drawable.act_dan_btn_pay);
                    // Storing the click time before checkAndStartTimer gives it an interval near
                    // zero, so the countdown starts at the full cooldown.
                    SPUtils.putLong(this,"preClickTime2",System.currentTimeMillis());
                    checkAndStartTimer();
                }else{
                    // Balance is read from storage, not coinNum. Below 3 the shop opens and no
                    // draw starts; otherwise 3 coins are taken before drawing.
                    if(coin<3) {
                        showShopDialog();
                        return;
                    }else{
                        loseCoin(3);
                    }
                }

                // Each paid or free draw adds 10 vitality; for example a stored 90 becomes 100,
                // and the prize dialog's dismiss handler then resets it and chains a bonus draw.
                process=SPUtils.getInt(this,"process",0)+10;
                progressImgView.setProgress( process);
                SPUtils.putInt(this,"process",process);

                getCoinRandom(mathRandom.PercentageRandom());

                break;
            // -1 tells onRewardedVideoAdClosed to start a random draw instead of adding a fixed
            // amount.
            case R.id.act_dan_btn_free_ads:
                if(isCoinRandom){
                    return;
                }
                showRewardedVideo(-1);
                break;


            // Same exit path as the hardware back key: the interstitial first, then finish when it
            // closes.
            case R.id.back:
                showInterstitial(this,null, 8888, 2.0, 2.0, new MyAdListener() {
                    @Override
                    public void onAdClosed() {
                        LotteryActivity.this.finish();
                    }
                },"UI_Back_Btn","");
                break;
            case R.id.act_dan_tips:
                new DialogDanCoinTips(this).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickIsSong,soundId);
                    }
                }).show();
                break;
            // Tapping the coin display opens the shop.
            case R.id.score_layout:
                showShopDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing the pending step first stops a draw that has not reached its popup yet from
        // touching a finished activity.
        if(runnable!=null) {
            act_dan_machine.removeCallbacks(runnable);
        }
        // A capsule still spinning is closed with the screen; its last step then opens no prize
        // dialog.
        if(mWindow!=null) {
            mWindow.dismiss();
        }
        if(animationDrawable!=null) {
            animationDrawable.stop();
        }
        if(animationDrawableBtn!=null) {
            animationDrawableBtn.stop();
        }
        // The billing helper exists only if the shop was opened, hence the null check.
        if(googleBillingUtil!=null) {
            googleBillingUtil.onDestroy(this);
        }
        super.onDestroy();
    }

    private int process;

    /**
     * Plays the machine animations for 3 s, then shows the capsule popup spinning for 3 s and
     * opening for 1.2 s, and only then the prize dialog; about 7.2 s pass from the call to the
     * dialog. The coin amount is fixed when the draw starts.
     */
    private void getCoinRandom(final int coin) {
        isCoinRandom=true;
        machine_state.setBackgroundResource(R.drawable.act_dan_giff_btn_run);
        animationDrawableBtn = (AnimationDrawable) machine_state.getBackground();
        animationDrawableBtn.start();

        act_dan_machine.setBackgroundResource(R.drawable.act_dan_machine_run);
        animationDrawable = (AnimationDrawable) act_dan_machine.getBackground();
        animationDrawable.start();
        runnable=new Runnable() {
            @Override
            public void run() {
                animationDrawable.stop();
                animationDrawableBtn.stop();
                act_dan_machine.setBackgroundResource(R.mipmap.act_dan_machine_init);
                machine_state.setBackgroundResource(R.mipmap.act_dan_btn_state_def);

                // The activity window is dimmed to 0.7 alpha while the capsule shows; the dismiss
                // listener below sets it back to 1.
                mWindow = new TestPopupWindow(LotteryActivity.this);
                final WindowManager.LayoutParams lp =getWindow().getAttributes();
                lp.alpha = 0.7f;
                getWindow().setAttributes(lp);
                mWindow.setAnimationStyle(R.style.popwindow_anim_style);
                mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams lp =getWindow().getAttributes();
                        lp.alpha = 1f;
                        getWindow().setAttributes(lp);
                    }
                });
                mWindow.showAsDropDown(mBack);




                // The rotation runs until the 3 s callback cancels it and swaps in the opening
                // frame animation.
                animation = AnimationUtils.loadAnimation(LotteryActivity.this, R.anim.rotate);
                mWindow.getView().startAnimation(animation);
                mWindow.getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation.cancel();
                        mWindow.getView().setBackgroundResource(R.drawable.act_dan_open_run);
                        animationDrawable = (AnimationDrawable) mWindow.getView().getBackground();
                        animationDrawable.start();
                        mWindow.getView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Guards the final step, since the popup may already have been
                                // dismissed by onDestroy.
                                if(isDestroyed()) {
                                    return;
                                }
                                mWindow.dismiss();//动画播放完毕后，关闭
                                // Cleared before the prize dialog shows, so the draw buttons work
                                // again while the dialog is open.
                                isCoinRandom=false;
                                new DialogDanGetCoin(LotteryActivity.this).setCoinNumber(coin).setOnDismissListenerEvent(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        playSound(clickIsSong,soundId);

                                        // Coins are credited only when the prize dialog is
                                        // dismissed, not when it appears.
                                        addCoin(coin);

                                        // Vitality at 100 or more is reset to 0 and a new draw
                                        // starts immediately, which itself ends in another prize
                                        // dialog.
                                        if(SPUtils.getInt(LotteryActivity.this,"process",0)>=100){
                                            progressImgView.setProgress(0);
                                            SPUtils.putInt(LotteryActivity.this,"process",0);
                                            getCoinRandom(mathRandom.PercentageRandom());
                                        }

                                    }
                                }).show();
                            }
                        },1200);
                    }
                },3000);
            }
        };

        // Posting on the machine view ties the first step to that view's queue, which is where
        // onDestroy removes it.
        act_dan_machine.postDelayed(runnable,3000);//3秒后必会判断一次
    }





    /**
     * Builds a span string in which each digit is covered by an ImageSpan of its digit image; for
     * "120" the '1', '2' and '0' each get one span. Characters that are not digits stay as plain
     * text.
     */
    private void initFormatScore(CharSequence text, final TextView view) {
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        String [] match={"0","1","2","3","4","5","6","7","8","9"};
        int [] src={R.mipmap.act_dan_digital_0 , R.mipmap.act_dan_digital_1
                , R.mipmap.act_dan_digital_2 , R.mipmap.act_dan_digital_3 , R.mipmap.act_dan_digital_4
                , R.mipmap.act_dan_digital_5 , R.mipmap.act_dan_digital_6 , R.mipmap.act_dan_digital_7
                , R.mipmap.act_dan_digital_8 , R.mipmap.act_dan_digital_9};
        for(int i=0;i<match.length;i++) {
            Matcher matcher = Pattern.compile(match[i]).matcher(text);
            while (matcher.find()) {
                ImageSpan span = new ImageSpan(this, src[i]);
                builder.setSpan(span, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Text is set through view.post because addCoinOne calls this from the Timer thread, and
        // views may only be changed on the main thread.
        view.post(new Runnable() {
            @Override
            public void run() {

                view.setText(builder);
            }
        });
    }

    private Chronometer timer;
    private LayoutInflater inflater;
    /**
     * Adds the coins one at a time, spread over about one second, while the score background
     * animates. With number 4 the period is 1000/4 = 250 ms; ticks 1 to 4 each add one coin, and
     * the fourth tick also stops the animation and cancels the timer, so exactly 4 coins arrive.
     */
    private void addCoin(final int number) {
        score_layout.setBackgroundResource(R.drawable.act_dan_score_bg_run);
        animationDrawableScoreLayout = (AnimationDrawable) score_layout.getBackground();
        animationDrawableScoreLayout.start();
        timerNumber=0;
        final int myNumber=number;
        int time=1000/number;
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            public void run() {
                timerNumber++;
                if(timerNumber>=myNumber){
                    // This TimerTask runs off the main thread, so the background change is posted
                    // to the view.
                    score_layout.post(new Runnable() {
                        @Override
                        public void run() {
                            score_layout.setBackgroundResource(R.mipmap.act_dan_btn_money_bg);
                        }
                    });
                    animationDrawableScoreLayout.stop();
                    t.cancel();
                }
                // Runs after the check, so the tick that cancels the timer still adds its coin.
                addCoinOne(1);
            }
        }, time,time);

        // A one-shot coin sound per call, released by its completion listener.
        MediaPlayer coinMp3=MediaPlayer.create(this,R.raw.coin_get);
        coinMp3.setOnCompletionListener(MediaPlayer::release);
        coinMp3.start();
    }

    /**
     * This runs on the Timer thread. Each call rereads and rewrites the stored total, so coins
     * from other sources in between are kept; synchronized with loseCoin on the main thread, so
     * neither write is lost.
     */
    private synchronized void addCoinOne(int coinNumber){
        int oldCoinNum=SPUtils.getInt(this,"coin",0);
        oldCoinNum=oldCoinNum+coinNumber;
        SPUtils.putInt(this,"coin",oldCoinNum);
        initFormatScore(""+oldCoinNum,score);

        EventBus.getDefault().post(new CoinNumberEvent(getClass().toString(),oldCoinNum));

    }

    /**
     * Runs on the main thread from onClick; callers check that the balance covers the cost before
     * calling.
     */
    private synchronized void loseCoin(int coinNumber){
        int oldCoinNum=SPUtils.getInt(this,"coin",0);
        oldCoinNum=oldCoinNum-coinNumber;
        SPUtils.putInt(this,"coin",oldCoinNum);
        score.setText(""+oldCoinNum);
        initFormatScore(""+oldCoinNum,score);
        EventBus.getDefault().post(new CoinNumberEvent(getClass().toString(),oldCoinNum));
    }
    /**
     * Popup holding one ImageView, taken from the popup_test layout, on which the capsule rotation
     * and opening animations play.
     */
    class TestPopupWindow extends PopupWindow {
        ImageView view;
        public ImageView getView() {
            return view;
        }


        public TestPopupWindow(Context mContext) {
            super(mContext);

            //设置弹出窗体的大小
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            // Not focusable, so key events such as back keep reaching the activity while the
            // capsule shows.
            setOutsideTouchable(false);
            setFocusable(false);



            //设置弹出窗体的背景
            setBackgroundDrawable(new ColorDrawable(0));

            // getView returns this ImageView, which both the rotation and the opening frame
            // animation use.
            View mView = LayoutInflater.from(mContext).inflate(R.layout.popup_test, null, false);
            view = mView.findViewById(R.id.view);
            setContentView(mView);
        }
    }


    /**
     * Opens the shop; the billing helper is built on first use and reused afterwards. It is
     * released in onDestroy.
     */
    private void showShopDialog(){
        if(googleBillingUtil==null) {
            onGoogleBillingListener = new MyOnGoogleBillingListener("Lott");
            googleBillingUtil= GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this,onGoogleBillingListener).build(this);
            onGoogleBillingListener.setGoogleBillingUtil(googleBillingUtil);
        }

        // The free-ads button is disabled when no rewarded video is loaded.
        new DialogShop(this).setAdsDis(rewardedVideoAd==null||!rewardedVideoAd.isLoaded()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(clickIsSong,soundId);
                switch (v.getId()){
                    case R.id.shop_btn_free:
                        // A watched video from the shop grants a fixed 3 coins instead of a draw.
                        showRewardedVideo(3);
                        break;
                    case R.id.close:
                        break;
                    case R.id.shop_btn_20:
                    case R.id.shop_btn_50:
                    case R.id.shop_btn_100:
                    case R.id.shop_btn_200:
                    case R.id.shop_btn_400:
                    case R.id.shop_btn_sale:
                        // Each purchase button's tag holds the position used to look up its in-app
                        // SKU.
                        googleBillingUtil.purchaseInApp(LotteryActivity.this, googleBillingUtil.getInAppSkuByPosition((Integer) v.getTag()));
                        break;
                }
            }
        }).show();
    }

    /**
     * 加载广告视频给回调
     */
    private void loadRewardedVideoAdReload(){
        //1、初始化视频广告
        if(GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)){
            isAddedRewardedListen = true;
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            requestRewardedVideoAd();
            rewardedVideoAd.setRewardedVideoAdListener(this);
        }else{
            isAddedRewardedListen = false;
            rewardedVideoAd = null;
        }

    }

    /**
     * Loads without duplicating work: ads not allowed clears the instance, a missing instance or
     * listener triggers a full reload, and otherwise a new request is made only if no ad is
     * loaded.
     */
    private void loadRewardedVideoAd(){
        if(!GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)){
            isAddedRewardedListen = false;
            rewardedVideoAd = null;
            return;
        }
        if(rewardedVideoAd==null||!isAddedRewardedListen){
            loadRewardedVideoAdReload();
        }else{
            if(!rewardedVideoAd.isLoaded()){
                requestRewardedVideoAd();
            }
        }
    }
    /**
     * Stores the reward first, because the outcome is decided later in onRewardedVideoAdClosed.
     * When no ad is ready it starts a load and shows a toast instead.
     */
    private void showRewardedVideo(int coin){
        this.tempCoin=coin;
        if(GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)&&rewardedVideoAd!=null&&rewardedVideoAd.isLoaded()) {
            if(rewardedVideoAd.isLoaded()) {
                if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)&&isAddedRewardedListen) {

                    Map<String, String> map = new HashMap<>();
                    map.put("OP_ACT", getLocalClassName() + "");
                    // The sign of tempCoin labels the source for reporting: negative for the draw
                    // button, otherwise the shop.
                    map.put("OP_NAME", tempCoin<0?"BtnFreeAD":"ShopFree3");
                    map.put("OP_DETAIL", "coins:"+this.tempCoin);

                    map.put("ADS_TYPE", "Rewarded");
                    googleAdListener.setBaseMapInfo(map);

                    rewardedVideoAd.show();
                }else{

                    if(!isAddedRewardedListen){
                        loadRewardedVideoAdReload();
                    }
                    Toast.makeText(getApplicationContext(),getString(R.string.NoLoadRewardedVideoAd),Toast.LENGTH_LONG).show();
                }
            }
        }else{
            // Nothing is shown now; a later tap can show the ad once it has loaded.
            loadRewardedVideoAd();
            Toast.makeText(getApplicationContext(),getString(R.string.NoLoadRewardedVideoAd),Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onRewardedVideoAdLeftApplication() {
        googleAdListener.onAdLeftApplication();
    }

    /**
     * The reward is applied only on close and only if onRewarded fired; then tempCoin chooses
     * between a random draw and a fixed coin amount. The flag is cleared afterwards so the next
     * video starts unrewarded.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        googleAdListener.onAdClosed();
        if(rewarded) {
            if(tempCoin<0) {
                getCoinRandom(mathRandom.PercentageRandom());
            }else{
                addCoin(tempCoin);
            }
        }
        rewarded=false;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // the listener is only created once an ad has loaded
        if(googleAdListener!=null) {
            googleAdListener.onAdFailedToLoad(errorCode);
        }
    }

    /**
     * Resets the failure count. The first loaded ad creates the reporting listener with
     * placeholder values, which showRewardedVideo replaces before each show.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        rewardedVideoAdFaildNumber=0;
        if (googleAdListener == null) {
            Map<String, String> map = new HashMap<>();
            map.put("OP_ACT", "" + getLocalClassName());
            map.put("OP_NAME", "OP_NAME");
            map.put("OP_DETAIL", "OP_DETAIL");
            map.put("ADS_TYPE", "Rewarded");
            googleAdListener = new GoogleAdListener(map);
        }
        googleAdListener.onAdLoaded();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Clears any earlier reward so only this video's onRewarded can grant one.
        googleAdListener.onAdOpened();
        rewarded=false;
    }

    /**
     * A rewarded video counts like a draw for vitality: the stored value goes up by 10 and the bar
     * shows it. The coins or draw themselves wait for onRewardedVideoAdClosed.
     */
    @Override
    public void onRewarded(RewardItem item) {
        process=progressImgView.getProgress()+10;
        if(process>100){
            process=0;
        }
        progressImgView.setProgress(process);
        process=SPUtils.getInt(this,"process",0)+10;
        progressImgView.setProgress( process);
        SPUtils.putInt(this,"process",process);

        googleAdListener.onRewarded(item);
        rewarded=true;
    }

    @Override
    public void onRewardedVideoStarted() {
        googleAdListener.onRewardedVideoStarted();
    }

    @Override
    public void onRewardedVideoCompleted() {
        googleAdListener.onRewardedVideoCompleted();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }


}
