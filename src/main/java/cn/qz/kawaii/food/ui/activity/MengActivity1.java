/*
 * Runs a character dress-up screen: a ViewPager of part tabs, a FaceChangView that composes the
 * chosen layers into faceView, and the static list of PeopleInfo records that mirrors those layers
 * so they can be saved, reloaded, undone and redone. Grid taps reach onItemClick, which pushes a
 * snapshot onto listActions and then adds or deletes layers through addSences and deleteSences;
 * each of those updates both face and list. The pages are built on a worker thread started in
 * onCreate and reach the UI thread through post, so handlers wait until viewPage has an adapter.
 * Coins live in SPUtils under "coin", change through timer-driven animations and are broadcast
 * with CoinNumberEvent, while rewarded videos pay coins or unlock items, whose unlocks are stored
 * with LitePal.
 */
package cn.qz.kawaii.food.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.base.BaseActivity;
import cn.qz.kawaii.food.base.MPermissionUtils;
import cn.qz.kawaii.food.bean.UnLock1DataSupport;
import cn.qz.kawaii.food.data.ImageInfo;
import cn.qz.kawaii.food.data.LayoutNode;
import cn.qz.kawaii.food.data.PeopleInfo;
import cn.qz.kawaii.food.event.BgSoundEvent;
import cn.qz.kawaii.food.event.ClickSoundEvent;
import cn.qz.kawaii.food.event.CoinNumberEvent;
import cn.qz.kawaii.food.event.GiffGetEvent;
import cn.qz.kawaii.food.event.ItemSelectEvent;
import cn.qz.kawaii.food.event.Meng1FinishEvent;
import cn.qz.kawaii.food.gson.ConfigTabFromData;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.interfaces.OnSelectColorChange;
import cn.qz.kawaii.food.listeber.BouncyGestureListener;
import cn.qz.kawaii.food.listeber.MyOnGoogleBillingListener;
import cn.qz.kawaii.food.ui.adapter.PuzzleViewAdapter;
import cn.qz.kawaii.food.ui.adapter.ViewPageAdapter;
import cn.qz.kawaii.food.ui.dialog.Dia_saveed;
import cn.qz.kawaii.food.ui.dialog.DialogGift;
import cn.qz.kawaii.food.ui.dialog.DialogHoloColorPicker;
import cn.qz.kawaii.food.ui.dialog.DialogReset;
import cn.qz.kawaii.food.ui.dialog.DialogSave;
import cn.qz.kawaii.food.ui.dialog.DialogSettingMeng1;
import cn.qz.kawaii.food.ui.dialog.DialogShop;
import cn.qz.kawaii.food.ui.dialog.DialogSignIn;
import cn.qz.kawaii.food.ui.dialog.DialogSignOk;
import cn.qz.kawaii.food.ui.dialog.DialogUnLock;
import cn.qz.kawaii.food.ui.dialog.DialogUnLockOk;
import cn.qz.kawaii.food.ui.dialog.DialogUndercoin;
import cn.qz.kawaii.food.ui.fragment.ImageViewFragment;
import cn.qz.kawaii.food.ui.view.faceview.FaceChangView;
import cn.qz.kawaii.food.ui.view.faceview.FaceDateView;
import cn.qz.kawaii.food.utils.AssetUtils;
import cn.qz.kawaii.food.utils.CmecyTools;
import cn.qz.kawaii.food.utils.FileUtils;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.PropertiesConfig;
import cn.qz.kawaii.food.utils.SPUtils;
import cn.qz.kawaii.food.utils.SystemUtil;
import cn.qz.kawaii.food.utils.Utils;
import cn.qz.kawaii.food.utils.ads.GoogleAdListener;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.plattysoft.leonids.ParticleSystem;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * The activity is itself the listener for its pages, the color grid, its buttons, touches on
 * faceView and rewarded videos, so those callbacks share the fields below instead of passing state
 * to each other.
 */
public class MengActivity1 extends BaseActivity implements RewardedVideoAdListener,
        ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, OnSelectColorChange {
    /**
     * One record per drawn layer. Being static, it is shared by every instance and outlives a
     * recreated activity in the same process. onStop writes it under "temp", savePath writes it
     * under the save key, and onDestroy and resetImage empty it.
     */
    private static ArrayList<PeopleInfo> list = new ArrayList<>();
    /**
     * Request code passed to selectAndCropImage in addSences; onActivityResult turns each returned
     * path into a background.
     */
    private static final int REQUEST_CODE_AVATAR = 11;
    private static final int REQUEST_CODE_CAMERA = 12;
    /**
     * A background item (sencePos 0) with this path opens the image picker rather than being
     * drawn; see addSences.
     */
    public static final String AddIconString = "my_wp_add1";
    private ImageView faceView;
    private FaceChangView face;
    private LinearLayout bgLayout;
    private ViewPager viewPage;
    private GoogleBillingUtil googleBillingUtil;
    private MyOnGoogleBillingListener onGoogleBillingListener;
    private AnimationDrawable animationDrawable;
    private AnimationDrawable animationDrawableScoreLayout;
    private Chronometer timer;
    private ImageView shop;
    private ImageView meng1_act_shop;
    private ImageView dialog_signin;
    private int soundId;
    private int soundIdDelOne;
    private int soundIdDelAll;
    private int soundIdUnLocked;
    private MediaPlayer bgMp3;
    private MengPublicUtils mengPublicUtils;
    private ViewPageAdapter viewPageAdapter;
    /**
     * Request codes checked in onActivityResult: EDITCODE brings back a character key or the
     * random flag, and CROPCODE brings back a cropped image path.
     */
    public static final int EDITCODE = 1;
    public static final int CROPCODE = 2;
    private ImageView next;
    private ImageView pre;
    private GridView gridView;
    private int signInRewardFlag = 0;
    private PuzzleViewAdapter chooseAdapter;

    private HorizontalScrollView horizontalScrollView;

    private LinearLayout linearLayout;
    private LinearLayout linearLayout2;
    /**
     * The sencePos of the focused page's fragment, set by moveFocus and overwritten by each
     * addSences; -1 until one of them runs.
     */
    private int posSences = -1;
    private Boolean isEdited = true;
    private int time = 1801;
    private TextView coin;
    /**
     * Default character parts, filled by getLayoutList1 in initViewPage and drawn by resetBtn.
     */
    private ArrayList<ConfigTabFromData.ItemsBean.DefBean> defList = new ArrayList<>();
    /**
     * One LayoutNode per tab; an index here is also the tab button index in tabImageBtns and the
     * ViewPager page index.
     */
    private ArrayList<LayoutNode> layoutList = new ArrayList<>();

    private Boolean isCilikItem = false;
    private Boolean bgIsSong = false;//表示是否播放背景音乐
    private Boolean clickIsSong = false;//表示是否打开点击音
    private Boolean movePart = false;//表示是整体还是部分移动脸
    private ImageView del_state;
    /**
     * Bounds of the delete strip in window coordinates, recomputed in onWindowFocusChanged.
     * onTouch tests raw pointer coordinates against it.
     */
    private RectF delStateRectF = null;
    private int[] location1 = null;
    /**
     * Storage key of the character being edited. addEditPeople sets it even when loading fails,
     * and showSaveedOkAlert saves over it when it is not null.
     */
    private String key = null;
    private Boolean fromMain = false;

    private ImageView color;
    private int defImageItem = 0;
    /**
     * Tab image ids are index + 3000, so onClick reads any id below 4000 as a tab and scrollTo can
     * find a tab by id. For example, tab 5 gets id 3005, and 3005 % 1000 gives 5 back.
     */
    private final int IdTabStart = 3000;
    private ImageView[] tabImageBtns;
    private ImageView[] tabColorBtns;
    /**
     * Index in tabColorBtns of the highlighted color tab; it selects which icon is swapped back
     * when another color tab is tapped.
     */
    private int defColorItem = 0;
    /**
     * The sencePos that color changes target, taken from the tag of the selected color tab.
     */
    private int defColorTips = 0;
    private Random random = new Random();
    /**
     * Page last reported by onPageSelected; touches, item clicks and unlocks use it as the tab
     * position.
     */
    private int pageSelectedIndex = 0;

    /**
     * Parallel lists filled by getLayoutList1: randomList.get(i) holds the options for one part
     * and randomTabList.get(i) holds the tab they belong to.
     */
    private ArrayList<ArrayList<DataNode>> randomList = new ArrayList<>();
    private ArrayList<Integer> randomTabList = new ArrayList<>();
    /**
     * Last grid item tapped; unLock and showUnLockOk act on it after a dialog or a video.
     */
    private DataNode dataCru = null;
    /**
     * Whether the previous ACTION_MOVE was over the delete strip, so the strip is repainted only
     * when the pointer crosses its edge.
     */
    private Boolean isTouchPreStacking = false;
    /**
     * Undo and redo stacks of full snapshots of list. A new edit in onItemClick pushes onto
     * listActions and empties listActionPres.
     */
    private ArrayList<ArrayList<PeopleInfo>> listActions = new ArrayList<>();
    private ArrayList<ArrayList<PeopleInfo>> listActionPres = new ArrayList<>();
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private GestureDetector mGestureDetector;
    private GoogleAdListener googleAdListener;
    /**
     * Marks that the video being shown pays out an unlock rather than coins; onRewarded and
     * onRewardedVideoAdClosed branch on it.
     */
    private boolean isShowAdsUnlock = false;
    private int isUnlockPosition = 0;
    /**
     * A copy of the targeted layer's color, taken when the picker opens, so the picker's cancel
     * button can put it back.
     */
    private List<Integer> listToTemp = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run before initFormatScore and checkAndStartTimer, because it assigns
        // coin, shop and timer. The sound flags default to on when nothing is stored.
        super.onCreate(savedInstanceState);
        L.e(this.getClass().toString(), "onCreate");
        EventBus.getDefault().register(this);
        soundId = soundPool.load(this, R.raw.ding, 1);
        soundIdDelOne = soundPool.load(this, R.raw.del_one, 1);
        soundIdDelAll = soundPool.load(this, R.raw.del_all, 1);
        soundIdUnLocked = soundPool.load(this, R.raw.unlock_ok, 1);
        bgIsSong = SPUtils.getBoolean(this, "bgIsSong", true);
        clickIsSong = SPUtils.getBoolean(this, "clickIsSong", true);
        movePart = SPUtils.getBoolean(this, "movePart", true);
        bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
        bgMp3.setLooping(true);
        mengPublicUtils = new MengPublicUtils(this);
        L.e("time0:" + System.currentTimeMillis());
        initView();
        mengPublicUtils.initFormatScore(SPUtils.getInt(this, "coin", 0) + "", coin);
        // initViewPage parses the configuration and decodes the tab icons here; it sends its view
        // changes to the UI thread through bgLayout.post and viewPage.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initViewPage();
            }
        }).start();
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        // Clearing the ad fields makes loadRewardedVideoAdReload take a fresh instance and attach
        // this listener again.
        rewardedVideoAd = null;
        isAddedRewardedListen = false;
        loadRewardedVideoAdReload();
        L.e("TAG", "———onCreate1(): TaskId: " + this.getTaskId() + ",  hashCode: " + this.hashCode());
        checkAndStartTimer();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance reloads the ad and reads the new intent the same way a fresh one does,
        // including whether it came from the main screen.
        loadRewardedVideoAdReload();
        initFaceView(intent);
        L.e("TAG", "———onNewIntent1(): TaskId: " + this.getTaskId() + ",  hashCode: " + this.hashCode());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the pointer's down, move and up actions are looked at here; each ACTION_UP also
        // shows a star burst where the finger lifted.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            L.e("ACTION_DOWN==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            L.e("ACTION_MOVE==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            L.e("ACTION_UP==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
            // Leonids system with at most 1000 star particles, each living 300 ms. It emits 200
            // particles per second for 200 ms, about 40 stars, drifting in any direction and
            // pulled downward.
            ParticleSystem particleSystem = new ParticleSystem(this, 1000, R.mipmap.star_pink, 300L);
            particleSystem.setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360)
                    .setRotationSpeed(30)
                    .setAcceleration(0.0f, 90)
                    .emit((int) ev.getRawX(), (int) ev.getRawY(), 200, 200);
        }
        // Same order as the default Activity dispatch: the window's views get the event first, and
        // onTouchEvent runs only if none of them used it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 窗口已显示，可以获取到组件的Rect
        if (delStateRectF == null || location1 == null) {
            delStateRectF = new RectF();
            location1 = new int[2];
        }
        del_state.getLocationInWindow(location1);
        delStateRectF.set(location1[0], location1[1],
                location1[0] + del_state.getMeasuredWidth(),
                location1[1] + del_state.getMeasuredHeight());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad may still be null when loading was not allowed.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        L.e(this.getClass().toString(), "onPause");
        bgMp3.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("onRes" + this.getClass().toString(), "onResume");
        L.e("onRestime7:" + System.currentTimeMillis());

        // Music resumes only if the setting is on; onPause and onStop pause it, and onDestroy
        // releases it.
        if (bgIsSong) {
            bgMp3.start();
        }
        loadRewardedVideoAdReload();
    }

    @Override
    public void onBackPressed() {
        // With the color grid open, Back closes it and brings the part tabs back instead of
        // leaving the screen.
        if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
            gridView.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            color.setImageResource(R.mipmap.meng1_act_color);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        L.e(this.getClass().toString(), "onRestoreInstanceState:11111111111111");
        Toast.makeText(getApplicationContext(), "onRestoreInstanceStateM1", Toast.LENGTH_LONG).show();
        // Reads back what onSaveInstanceState wrote to PropertiesConfig. If reading throws, the
        // empty lists above stay in place.
        ArrayList<LayoutNode> layers = new ArrayList<>();
        ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        ArrayList<String> keys = new ArrayList<String>();
        try {
            imageInfos = (ArrayList<ImageInfo>) PropertiesConfig.getInstance().read("imgInfo");
            keys = (ArrayList<String>) PropertiesConfig.getInstance().read("imgInfoKey");
            layers = (ArrayList<LayoutNode>) PropertiesConfig.getInstance().read("layer");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The AssetUtils cache is rebuilt only when it is empty. keys.get(i) pairs with
        // imageInfos.get(i) because both lists were filled in the same loop.
        if (AssetUtils.getImgInfos().size() == 0) {
            ArrayMap<String, ImageInfo> arrayMaps = AssetUtils.getImgInfos();
            for (int i = 0; i < imageInfos.size(); i++) {
                arrayMaps.put(keys.get(i), imageInfos.get(i));
            }
        }
        // After 500 ms the first tab is selected and the character that onStop stored under "temp"
        // is reloaded; after 700 ms the current page's tab is selected again so its highlight and
        // focus match.
        bgLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabImageBtns[0].performClick();
                moveFocus(0);
                addEditPeople("temp");
            }
        }, 500L);
        bgLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tabImageBtns[viewPage.getCurrentItem()].performClick();
                moveFocus(viewPage.getCurrentItem());
            }
        }, 700L);
        // This runs after the loop above may have filled the cache, so the saved layers are
        // appended only when no image info was restored.
        if (AssetUtils.getImgInfos().size() == 0) {
            layoutList.addAll(layers);
        }
        getSupportFragmentManager().getFragments().clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        L.e(this.getClass().toString(), "onSaveInstanceState:11111111111111");
        ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
        ArrayList<String> keys = new ArrayList<String>();
        // The cache map is split into two parallel lists; each key is added in the same pass as
        // its value, so index i pairs them.
        for (String key : AssetUtils.getImgInfos().keySet()) {
            imageInfos.add(AssetUtils.getImgInfos().get(key));
            keys.add(key);
        }
        try {
            PropertiesConfig.getInstance().write("imgInfo", imageInfos);
            PropertiesConfig.getInstance().write("imgInfoKey", keys);
            PropertiesConfig.getInstance().write("layer", layoutList);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        L.e(this.getClass().toString(), "onStop");
        if (bgIsSong && bgMp3.isPlaying()) {
            bgMp3.pause();
        }
        try {
            // Stores the current layers under "temp", which onRestoreInstanceState reloads through
            // addEditPeople.
            PropertiesConfig.getInstance(this.getApplicationContext()).write("temp", list);
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Posted while this instance is still registered, so every registered instance of this
        // screen receives it and finishes.
        EventBus.getDefault().post(new Meng1FinishEvent());
        EventBus.getDefault().unregister(this);
        L.e(this.getClass().toString(), "onDestroy");
        // The record list is static, so this also empties it for any other instance.
        list.clear();
        bgMp3.release();
        soundPool.release();
        faceView.setImageBitmap(null);
        face.clear();
        if (googleBillingUtil != null) {
            googleBillingUtil.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns a list under "result"; each path becomes the background in turn, so
        // the last one stays on screen and every copy joins the background list.
        if (requestCode == REQUEST_CODE_AVATAR && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            for (String path : pathList) {
                replaseBackground(path);
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("result");
            replaseBackground(path);
        }
        // The two extras differ only in case: "Key" names the saved character, while "key" carries
        // the random flag.
        if (requestCode == EDITCODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                final String key = bundle.getString("Key");
                final String random = data.getStringExtra("key");
                // Posted with a short delay so the character is rebuilt after this callback has
                // returned.
                faceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if ("random".equals(random)) {
                            randomBtn(null);
                        } else {
                            addEditPeople(key);
                        }
                    }
                }, 20L);
            }
        } else if (requestCode == CROPCODE) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                // The cropped image path comes back in the "path" extra and is applied as the
                // background 20 ms later.
                final String fromPath = data.getExtras().getString("path");
                Toast.makeText(this, "Photo:" + fromPath, Toast.LENGTH_LONG).show();
                faceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        replaseBackground(fromPath);
                    }
                }, 20L);
                Log.d("Activity", "Crop Uri in path: " + "data");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ItemSelectEvent event) {
        // Both values come from event.getKey(): the key "random" draws a random character, and any
        // other key loads that saved character.
        final String key = event.getKey();
        final String random = event.getKey();
        faceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("random".equals(random)) {
                    randomBtn(null);
                } else {
                    addEditPeople(key);
                }
            }
        }, 20L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent event) {
        // Only the flag changes; the sound helpers read it on their next call.
        clickIsSong = event.isSound();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BgSoundEvent event) {
        // Only the flag changes here; bgMp3 follows it on the next onResume or onStop.
        bgIsSong = event.isSound();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Meng1FinishEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinNumberEvent event) {
        // Events posted by this class carry its class string and are skipped. Events from "meng1"
        // are read as an amount to add with the animation, and any other event carries a new total
        // that is only shown.
        if (!this.getClass().toString().equals(event.getFrom())) {
            if (event.getFrom().equals("meng1")) {
                addCoin(event.getCoin());
            } else {
                mengPublicUtils.initFormatScore(event.getCoin() + "", coin);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiffGetEvent event) {
        // Another screen took the gift, which resets preClickTime, so the cooldown display is
        // restarted.
        if (!this.getClass().toString().equals(event.getFrom())) {
            checkAndStartTimer();
        }
    }

    /**
     * Loads the records saved under key1 and rebuilds the character in two passes. The first pass
     * adds every layer and then restores its offsets with setMoveInfo. The second pass applies
     * colors; it comes later because setColor needs face to already hold the target layers. On any
     * exception, such as a missing key, list is replaced with a new list and the default character
     * is drawn.
     */
    private void addEditPeople(String key1) {
        key = key1;
        listActionPres.clear();
        listActions.clear();
        face.clear();
        resetImage();
        L.e("addEditPeople0", ":" + key1);
        try {
            ArrayList<PeopleInfo> peopleInfos = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance(this.getApplicationContext()).read(key1);
            for (int i = 0; i < peopleInfos.size(); i++) {
                PeopleInfo info = peopleInfos.get(i);
                L.e("addEditPeople1", i + "," + info.sencePos + "," + (info.colorFrom != null) + "," + info.movedX + "," + info.movedY + "," + info.Filename);
                if (info.colorTo != null) {
                    L.e("addEditPeople2", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename);
                }
                // The saved timestamp is passed on, so records added together keep sharing one
                // time value; onTouch deletes by that value.
                addSences(info.Filename, info.colorFrom, info.sencePos, info.tabPos, info.time);
            }
            face.setMoveInfo(peopleInfos);
            for (int i = 0; i < peopleInfos.size(); i++) {
                PeopleInfo info = peopleInfos.get(i);
                L.e("addEditPeople3", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename + "," + info.colorFile);
                if (info.colorTo != null && info.sences != null) {
                    setColor(info.colorTo, info.colorTos, info.colorFile, info.sences, info.sencePos, info.tabPos, info.time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList<PeopleInfo>();
            resetBtn(null);
        }
        // Focus and grid selections are refreshed from the rebuilt list.
        moveFocus(viewPage.getCurrentItem());
        viewPageAdapter.setSelecteds(list);
    }

    private void replaseBackground(String path) {
        // The picked file is copied to a new name under the background folder, for example
        // bg<millis>.jpg, and that copy is what is drawn and added to the background list.
        String path2 = Utils.getMyBgPath(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        FileUtils.copyFile(new File(path2), new File(path));
        long timeS = System.currentTimeMillis();
        // sencePos 0 makes addSences set it as the background, recorded against the selected page.
        addSences(path2, null, 0, pageSelectedIndex, timeS);
        viewPageAdapter.addBgData(path2);
    }

    public void initView() {
        setContentView(R.layout.activity_meng1);
        coin = $(R.id.coin, "" + SPUtils.getInt(this, "coin", 0));
        bgLayout = $(R.id.bgLayout);
        faceView = $(R.id.faceView);
        meng1_act_shop = $(R.id.meng1_act_shop, true);
        timer = $(R.id.timer);
        $(R.id.meng1_act_setting, true);
        next = $(R.id.meng1_act_act_next, true);
        pre = $(R.id.meng1_act_act_pre, true);
        color = $(R.id.meng1_act_color, true);
        $(R.id.meng1_act_next, true);
        $(R.id.meng1_act_random, true);
        $(R.id.meng1_act_reset, true);
        dialog_signin = $(R.id.dialog_signin, true);
        $(R.id.dialog_game, true);
        faceView.setBackgroundColor(getResources().getColor(R.color.colorMengPersonalBg));
        faceView.setScaleType(ImageView.ScaleType.FIT_XY);
        faceView.setOnTouchListener(this);
        // The composer is built with the screen width and draws into faceView; the part-move mode
        // comes from the stored setting.
        face = new FaceChangView(this.getApplicationContext(), SystemUtil.Width());
        face.setMoveView(movePart);
        face.setShowView(faceView);
        File file = new File(rootPath);
        Boolean isRoot = false;
        if (file.list() != null) {
            isRoot = file.list().length > 0;
        }
        viewPage = findViewById(R.id.viewPager);
        horizontalScrollView = findViewById(R.id.horizontalScrollView1);
        linearLayout = findViewById(R.id.linearLayout1);
        linearLayout2 = findViewById(R.id.linearLayout2);
        del_state = findViewById(R.id.del_state);
        mGestureDetector = new GestureDetector(this, new BouncyGestureListener(horizontalScrollView));
        // checkAndStartTimer and the gift animation work on shop, which is the same view as
        // meng1_act_shop.
        shop = meng1_act_shop;

        // Runs last so the sign-in dialog appears over the finished layout.
        signInDialogShow();
    }

    private void checkAndStartTimer() {
        // Milliseconds since the gift was last claimed; stored as 0 when it was never claimed,
        // which makes the gap large and the gift ready.
        long timeInterval = System.currentTimeMillis() - SPUtils.getLong(this.getApplicationContext(), "preClickTime", 0L);
        L.e("checkAndStartTimer", "currentTimeMillis:" + System.currentTimeMillis());
        L.e("checkAndStartTimer", "preClickTime:" + SPUtils.getLong(this.getApplicationContext(), "preClickTime", 0L));
        L.e("checkAndStartTimer", "timeInterval:" + timeInterval);
        L.e("checkAndStartTimer", "EnableCilckTimeLotter:" + BaseApplication.EnableCilckTime);
        // A gap in [0, EnableCilckTime) means the gift is cooling down. A negative gap, from a
        // clock set back, counts as ready, the same test onClick uses.
        if (timeInterval < BaseApplication.EnableCilckTime && timeInterval >= 0) {
            shop.setBackgroundResource(R.mipmap.act_btn_giff_diss);
            timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Each tick recomputes the gap from storage. If EnableCilckTime were 60000 and
                    // 45000 ms had passed, the label would show generateTime(15000); once the gap
                    // reaches the limit the timer stops and the gift animates.
                    long timeInterval1 = System.currentTimeMillis() - SPUtils.getLong(MengActivity1.this.getApplicationContext(), "preClickTime", 0L);
                    if (timeInterval1 >= BaseApplication.EnableCilckTime) {
                        chronometer.stop();
                        timer.setText("");
                        shop.setBackgroundResource(R.drawable.act_dan_giff_run);
                        animationDrawable = (AnimationDrawable) shop.getBackground();
                        animationDrawable.start();
                    } else {
                        chronometer.setText(Utils.generateTime(BaseApplication.EnableCilckTime - timeInterval1));
                    }
                }
            });
            // The tick listener overwrites the text each time, so the label shows the remaining
            // cooldown, not time counted from this base.
            timer.setFormat("%s");
            timer.setBase(SystemClock.elapsedRealtime());
            timer.start();
        } else {
            shop.setBackgroundResource(R.drawable.act_dan_giff_run);
            animationDrawable = (AnimationDrawable) shop.getBackground();
            animationDrawable.start();
            timer.setText("");
        }
    }

    private void initViewPage() {
        L.e("time1:" + System.currentTimeMillis());
        // Parses config1.json into the tab layouts and fills defList, randomList and randomTabList
        // as a side effect.
        layoutList = mengPublicUtils.getLayoutList1("config1.json", defList, randomList, randomTabList);
        L.e("time2:" + System.currentTimeMillis());
        tabImageBtns = new ImageView[layoutList.size()];
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < layoutList.size(); i++) {
            final View view = inflater.inflate(R.layout.layer_button, null);
            view.setBackgroundColor(Utils.getColor(this, R.color.colorMengTabbg));
            final ImageView imageView = view.findViewById(R.id.imageView1);
            // The id lets onClick and scrollTo map the view back to its tab; the tag also keeps
            // the plain index.
            imageView.setId(i + IdTabStart);
            imageView.setTag(R.id.imageTabId, i);
            // Tab 0 starts highlighted with its "_p.png" icon; setPageChangState later moves the
            // highlight.
            Bitmap bitmap = i == 0 ? CmecyTools.readBitmapFromAsset(MengActivity1.this, layoutList.get(0).getLog().replace(".png", "_p.png")) : CmecyTools.readBitmapFromAsset(MengActivity1.this, layoutList.get(i).getLog());
            imageView.setImageBitmap(bitmap);
            tabImageBtns[i] = imageView;
            imageView.setOnClickListener(this);
            // Views are added on the UI thread; these posts run before the adapter post below, so
            // the tabs exist when the pages appear.
            bgLayout.post(new Runnable() {
                @Override
                public void run() {
                    linearLayout.addView(view);
                }
            });
        }
        L.e("time3:" + System.currentTimeMillis());
        ArrayList<String> listUnLock = new ArrayList<>();
        // Names of unlocked items, newest first, so the pages can show them without locks.
        List<UnLock1DataSupport> listUnLockBase = LitePal.order("unLockTime desc").find(UnLock1DataSupport.class);
        for (int i = 0; i < listUnLockBase.size(); i++) {
            listUnLock.add(listUnLockBase.get(i).getName());
            L.e("BaseObjId(" + i + "):" + listUnLockBase.get(i).getId());
        }
        L.e("time4:" + System.currentTimeMillis());
        viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, layoutList);
        viewPageAdapter.setListUnLock(listUnLock);
        viewPage.addOnPageChangeListener(this);
        bgLayout.post(new Runnable() {
            @Override
            public void run() {
                // Once the adapter is set, handlers guarded by viewPage.getAdapter() start to act.
                viewPage.setAdapter(viewPageAdapter);
                if (viewPageAdapter.getLayerData(viewPage.getCurrentItem()).getColorConfig().size() > 0) {
                    color.setImageResource(R.mipmap.meng1_act_color);
                } else {
                    color.setImageResource(R.mipmap.meng1_act_color_dis);
                }
            }
        });
        L.e("time5:" + System.currentTimeMillis());
        // initFaceView posts its work, so the first character is drawn on the UI thread after the
        // posts above.
        initFaceView(this.getIntent());
        L.e("time6:" + System.currentTimeMillis());
        L.e("time7:" + layoutList.size());
    }

    /**
     * Shows the color panel for the current page. The swatch grid is built once from
     * config_color.json, and the selected argument is used only then. The color-tab strip is
     * rebuilt on every call from the page's colorConfig.
     */
    public void showPopWindow(int selected) {
        if (chooseAdapter == null || gridView == null) {
            ArrayList<DataNode> dataColorTab = mengPublicUtils.getDataColorTab("config_color.json");
            chooseAdapter = new PuzzleViewAdapter(this, PuzzleViewAdapter.TYPE_COLOR, selected);
            chooseAdapter.setLoadImageList(dataColorTab);
            chooseAdapter.setChildWidth(96, 96);
            gridView = findViewById(R.id.gridViewColor);
            gridView.setAdapter(chooseAdapter);
            gridView.setOnItemClickListener(this);
            gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }
        // Clears both the index and the key forms of the grid selection, so no swatch looks chosen
        // when the panel opens.
        chooseAdapter.setSelect(-1);
        chooseAdapter.setSelect("");
        chooseAdapter.notifyDataSetChanged();
        gridView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.GONE);
        linearLayout2.setVisibility(View.VISIBLE);
        // The first color tab becomes the target each time the panel opens; defColorTips is set
        // from it in the loop.
        defColorItem = 0;
        linearLayout2.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        final List<LayoutNode.ColorConfig> colorConfig = layoutList.get(viewPage.getCurrentItem()).getColorConfig();
        tabColorBtns = new ImageView[colorConfig.size()];
        Bitmap bitmap1 = null;
        for (int i = 0; i < colorConfig.size(); i++) {
            final View view = inflater.inflate(R.layout.layer_button, null);
            view.setBackgroundColor(Utils.getColor(this, R.color.colorMengTabbg));
            final ImageView imageView = view.findViewById(R.id.imageView1);
            if (i == 0) {
                defColorTips = colorConfig.get(i).getTips();
                bitmap1 = CmecyTools.readBitmapFromAsset(MengActivity1.this, colorConfig.get(defColorItem).getIcon().replace(".png", "_p.png"));
            } else {
                bitmap1 = CmecyTools.readBitmapFromAsset(MengActivity1.this, colorConfig.get(i).getIcon());
            }
            imageView.setImageBitmap(bitmap1);
            // The default tag holds the target sencePos and the keyed tag holds the tab index; the
            // click listener reads both.
            imageView.setTag(colorConfig.get(i).getTips());
            imageView.setTag(R.id.colorTabId, i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(clickIsSong, soundId);
                    // Swaps the old tab back to its plain icon, highlights the tapped one with its
                    // "_p.png" icon, and reads the target layer's current color.
                    Bitmap bm = CmecyTools.readBitmapFromAsset(MengActivity1.this, colorConfig.get(defColorItem).getIcon());
                    tabColorBtns[defColorItem].setImageBitmap(bm);
                    defColorTips = (int) v.getTag();
                    defColorItem = (int) v.getTag(R.id.colorTabId);
                    bm = CmecyTools.readBitmapFromAsset(MengActivity1.this, colorConfig.get(defColorItem).getIcon().replace(".png", "_p.png"));
                    tabColorBtns[defColorItem].setImageBitmap(bm);
                    initListToColorValue();
                }
            });
            tabColorBtns[i] = imageView;
            linearLayout2.addView(view);
        }
    }

    private void initFaceView(final Intent intent) {
        // fromMain is kept in a field, and the posted runnable reads that field rather than the
        // intent.
        fromMain = intent.getBooleanExtra("fromMain", false);
        viewPage.post(new Runnable() {
            @Override
            public void run() {
                // From the main screen, "create" draws the default character, "random" a random
                // one, and anything else loads the character named by "Key". Otherwise, only "key"
                // equal to "random" makes a random one and everything else draws the default.
                if (fromMain) {
                    final String key1 = intent.getStringExtra("Key");
                    if ("create".equals(intent.getStringExtra("create"))) {
                        resetBtn(null);
                    } else if ("random".equals(intent.getStringExtra("random"))) {
                        randomBtn(null);
                    } else {
                        addEditPeople(key1);
                    }
                } else {
                    String key = intent.getStringExtra("key");
                    if ("random".equals(key)) {
                        randomBtn(null);
                    } else {
                        resetBtn(null);
                    }
                }
            }
        });
    }

    /**
     * Unlike resetBtn, this leaves the picture empty with no default parts, and also empties both
     * history stacks.
     */
    public void clearBtn(View view) {
        L.e("getIconArray11", "randomBtn:" + 0);
        isEdited = true;
        listActionPres.clear();
        listActions.clear();
        face.clear();
        resetImage();
        redoBtnState();
        viewPageAdapter.setSelecteds(list);
    }

    /**
     * Each arrow looks enabled only while its stack has a snapshot to apply.
     */
    public void redoBtnState() {
        if (listActions.size() > 0) {
            pre.setImageResource(R.mipmap.meng1_act_act_pre);
        } else {
            pre.setImageResource(R.mipmap.meng1_act_act_pre_dis);
        }
        if (listActionPres.size() > 0) {
            next.setImageResource(R.mipmap.meng1_act_act_next);
        } else {
            next.setImageResource(R.mipmap.meng1_act_act_next_dis);
        }
    }

    public void resetBtn(View view) {
        listActionPres.clear();
        listActions.clear();
        resetImage();
        face.clear();
        redoBtnState();
        // Each default part is drawn on the tab parsed from its tab string; a value that is not an
        // integer makes parseInt throw.
        for (int i = 0; i < defList.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean data = defList.get(i);
            Integer indexI = Integer.parseInt(data.getTab());
            // A part and its child items share one timestamp, so a later drag to the delete strip
            // removes them together.
            long timeS = System.currentTimeMillis();
            addSences(data.getIcon(), data.getColor(), data.getTips(), indexI, timeS);
            List<ConfigTabFromData.ItemsBean.DefBean.ItemBean> list = data.getItem();
            if (list != null && list.size() > 0) {
                for (int i2 = 0; i2 < list.size(); i2++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean data1 = list.get(i2);
                    addSences(data1.getIcon(), data1.getColor(), data1.getTips(), indexI, timeS);
                }
            }
        }
        face.Draw();
        // The local list in the loop has gone out of scope; this is the static field again.
        viewPageAdapter.setSelecteds(list);
    }

    public void redoBtn(View view) {
        L.e("ActionUndo1", listActionPres.size() + "," + listActions.size());
        // Pops the newest redo snapshot and pushes the current state onto the undo stack first, so
        // undo can return here. For example, with 1 undo and 1 redo entry, this leaves 2 undo and
        // 0 redo.
        int position = listActionPres.size();
        if (position > 0) {
            ArrayList<PeopleInfo> remove = listActionPres.remove(position - 1);
            ArrayList<PeopleInfo> snapshot = new ArrayList<PeopleInfo>();
            // Refreshes list from face before it is copied, so the snapshot holds the current
            // positions; clone keeps later edits from changing it.
            face.getMoveInfo(list);
            for (int i = 0; i < list.size(); i++) {
                snapshot.add(list.get(i).clone());
            }
            listActions.add(snapshot);
            L.e("ActionUndo2", listActionPres.size() + "," + listActions.size());
            doNextOrPre(remove);
        }
        redoBtnState();
    }

    public void undoBtn(View view) {
        L.e("ActionUndo1", listActionPres.size() + "," + listActions.size());
        // Mirror of redoBtn: the current state goes onto the redo stack and the newest undo
        // snapshot is redrawn.
        int position = listActions.size();
        if (position > 0) {
            ArrayList<PeopleInfo> remove = listActions.remove(position - 1);
            ArrayList<PeopleInfo> snapshot = new ArrayList<PeopleInfo>();
            face.getMoveInfo(list);
            for (int i = 0; i < list.size(); i++) {
                snapshot.add(list.get(i).clone());
            }
            listActionPres.add(snapshot);
            L.e("ActionUndo2", listActionPres.size() + "," + listActions.size());
            doNextOrPre(remove);
        }
        redoBtnState();
    }

    /**
     * Redraws a snapshot with the same two passes as addEditPeople: layers and offsets first, then
     * colors. Only a NullPointerException falls back to the default character.
     */
    private void doNextOrPre(ArrayList<PeopleInfo> remove) {
        face.clear();
        resetImage();
        try {
            ArrayList<PeopleInfo> peopleInfos = remove;
            for (int i = 0; i < peopleInfos.size(); i++) {
                PeopleInfo info = peopleInfos.get(i);
                L.e("addEditPeople1", i + "," + info.sencePos + "," + (info.colorFrom != null) + "," + info.movedX + "," + info.movedY + "," + info.Filename);
                if (info.colorTo != null) {
                    L.e("addEditPeople2", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename);
                }
                addSences(info.Filename, info.colorFrom, info.sencePos, info.tabPos, info.time);
            }
            face.setMoveInfo(peopleInfos);
            for (int i = 0; i < peopleInfos.size(); i++) {
                PeopleInfo info = peopleInfos.get(i);
                L.e("addEditPeople3", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename);
                if (info.colorTo != null && info.sences != null) {
                    setColor(info.colorTo, info.colorTos, info.colorFile, info.sences, info.sencePos, info.tabPos, info.time);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            list = new ArrayList<PeopleInfo>();
            resetBtn(null);
        }
        moveFocus(viewPage.getCurrentItem());
        viewPageAdapter.setSelecteds(list);
    }

    public void randomBtn(View view) {
        L.e("getIconArray11", "randomBtn:" + 0 + "___" + randomList.size());
        isEdited = true;
        listActionPres.clear();
        listActions.clear();
        face.clear();
        resetImage();
        redoBtnState();
        ArrayList<DataNode> list1 = null;
        int num;
        // One random option per group. An option at index 0 whose tips is 0 is not drawn; the draw
        // moves to index 1 instead. In a group of 4, index 1 is then picked for 2 of the 4 values
        // nextInt can return.
        for (int i = 0; i < randomList.size(); i++) {
            L.e("11111", "------" + i);
            list1 = randomList.get(i);
            int tab = randomTabList.get(i);
            num = random.nextInt(list1.size());
            if (num == 0 && list1.get(0).getTips() == 0) {
                num = 1;
            }
            // The option and its children share this timestamp, so they are deleted as one group.
            long timeS = System.currentTimeMillis();
            DataNode data1 = list1.get(num);
            addSences(data1.getIcon(), data1.getColorNode(), data1.getTips(), tab, timeS);
            ArrayList<DataNode> list = data1.getDataNode();
            if (list != null && list.size() > 0) {
                for (int i2 = 0; i2 < list.size(); i2++) {
                    DataNode data = list.get(i2);
                    addSences(data.getIcon(), data.getColorNode(), data.getTips(), tab, timeS);
                    L.e("onItemClick4", i2 + "," + data.toString());
                }
            }
        }
        viewPageAdapter.setSelecteds(list);
    }

    protected void savePath(final String path) {
        try {
            // Refreshes positions in list from face, then stores the records under the same string
            // that also names the image file, so addEditPeople(path) can edit the picture again.
            face.getMoveInfo(list);
            PropertiesConfig.getInstance(this.getApplicationContext()).write(path, list);
        } catch (IOException e) {
            // Without its layers the picture could not be edited again: it is not saved either.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.saveFailed), Toast.LENGTH_LONG).show();
            return;
        }
        Utils.saveImagePNG(face.getBitmap(), path);
        // The gallery copy is made on a worker thread after the PNG has been written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mengPublicUtils.saveImageToGallery(path);
            }
        }).start();
    }


    private void showSaveedAlert() {
        new DialogSave(this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(clickIsSong, soundId);
                // Either button leads to the result dialog: -1 for not saving, 1 for saving.
                switch (v.getId()) {
                    case R.id.dialog_btn_no:
                        showSaveedOkAlert(-1);
                        break;
                    case R.id.dialog_btn_ok:
                        showSaveedOkAlert(1);
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    private void showSaveedOkAlert(final int isOk) {
        Dia_saveed dia_saveed = new Dia_saveed(this);
        // A positive isOk picks the saved artwork and OK button; anything else picks the not-saved
        // pair.
        dia_saveed.setTopSrc(isOk > 0 ? R.mipmap.dialog_saved_yes : R.mipmap.dialog_saved_no);
        dia_saveed.setBtnSrc(isOk > 0 ? R.drawable.d_ok : R.drawable.d_cancel);
        dia_saveed.setCanceledOnTouchOutside(false);
        dia_saveed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(clickIsSong, soundId);
                // An edited character is saved over its key, and a new one gets a time-stamped
                // photo path under rootPath. The next screen opens either way, but RESULT_OK is
                // set only after saving.
                if (isOk > 0) {
                    if (key != null) {
                        savePath(key);
                    } else {
                        savePath(rootPath + "/photo" + System.currentTimeMillis() + ".jpg");
                    }
                    BaseActivity.toNextActivity(MengActivity1.this, MengActivity2.class);
                    setResult(RESULT_OK);
                } else {
                    BaseActivity.toNextActivity(MengActivity1.this, MengActivity2.class);
                }
            }
        });
        dia_saveed.show();
    }

    @Override
    public void onClick(View v) {
        // Every click plays the tap sound when it is enabled, including dialog openers.
        playSound(clickIsSong, soundId);
        int id = v.getId();
        // Tab buttons have ids from 3000 upward, and app resource ids are far above this range, so
        // only tabs enter this block. isCilikItem tells onPageSelected that the strip need not
        // scroll, because the tab tapped is already in view.
        if (id < 4000) {
            int i = id % 1000;
            isCilikItem = true;
            viewPage.setCurrentItem(i);
            if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                gridView.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                color.setImageResource(R.mipmap.meng1_act_color);
            }
        }
        switch (id) {
            case R.id.meng1_act_setting:
                new DialogSettingMeng1(MengActivity1.this).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickIsSong, soundId);
                        if (v.getId() == R.id.dialog_btn_no) {
                        } else if (v.getId() == R.id.sound_bg) {
                            // Each toggle is broadcast, stored and shown on its icon. The early
                            // returns leave the player as it is when it is already in the
                            // requested state.
                            bgIsSong = !bgIsSong;
                            EventBus.getDefault().post(new BgSoundEvent(bgIsSong));
                            SPUtils.putBoolean(getApplicationContext(), "bgIsSong", bgIsSong);
                            ((ImageView) v).setImageResource(bgIsSong ? R.drawable.sound_bg : R.drawable.sound_bg_no);
                            if (bgMp3 != null) {
                                if (bgIsSong) {
                                    if (bgMp3.isPlaying()) {
                                        return;
                                    }
                                    bgMp3.start();
                                } else {
                                    if (!bgMp3.isPlaying()) {
                                        return;
                                    }
                                    bgMp3.pause();
                                }
                            }
                        } else if (v.getId() == R.id.sound_click) {
                            clickIsSong = !clickIsSong;
                            EventBus.getDefault().post(new ClickSoundEvent(clickIsSong));
                            SPUtils.putBoolean(getApplicationContext(), "clickIsSong", clickIsSong);
                            ((ImageView) v).setImageResource(clickIsSong ? R.drawable.sound_click : R.drawable.sound_click_no);
                        } else if (v.getId() == R.id.move_state) {
                            movePart = !movePart;
                            face.setMoveView(movePart);
                            SPUtils.putBoolean(getApplicationContext(), "movePart", movePart);
                            ((ImageView) v).setImageResource(movePart ? R.drawable.move_state : R.drawable.move_state_no);
                        } else if (v.getId() == R.id.exit_app) {
                            finish();
                        }
                    }
                }).show();
                break;
            case R.id.meng1_act_next:
                // Saving asks for storage permission first; if it is denied, nothing happens.
                MPermissionUtils.requestPermissionsResult(this, 1, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}
                        , new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                showSaveedAlert();
                            }

                            @Override
                            public void onPermissionDenied() {
                            }
                        });
                break;
            case R.id.meng1_act_reset:
                DialogReset dialogReset = new DialogReset(MengActivity1.this);
                dialogReset.setDialogBackground(R.mipmap.dialog_reset_bg);
                dialogReset.setCanceledOnTouchOutside(false);
                dialogReset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.dialog_btn_ok) {
                            // The reset waits 330 ms after OK before redrawing and playing the
                            // clear-all sound.
                            faceView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Before the pages are set, initFaceView's post is still
                                    // to draw the default character.
                                    if (viewPage.getAdapter() != null) {
                                        resetBtn(null);
                                    }
                                    playSound(clickIsSong, soundIdDelAll);
                                }
                            }, 330L);
                        }
                    }
                });
                dialogReset.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        playSound(clickIsSong, soundId);
                    }
                });
                dialogReset.show();
                break;
            case R.id.meng1_act_random:
                // The pages are built by the worker of onCreate; until its post sets them, the
                // default character is still to come.
                if (viewPage.getAdapter() != null) {
                    randomBtn(v);
                }
                break;
            case R.id.meng1_act_color:
                // The color panel only toggles once the pages are set and the current page has
                // color tabs.
                if (viewPage.getAdapter() != null && viewPageAdapter.getLayerData(viewPage.getCurrentItem()).getColorConfig().size() > 0) {
                    if (gridView != null && gridView.getVisibility() == View.VISIBLE) {
                        gridView.setVisibility(View.GONE);
                        linearLayout2.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                        color.setImageResource(R.mipmap.meng1_act_color);
                    } else {
                        color.setImageResource(R.mipmap.meng1_act_color_show);
                        showPopWindow(viewPage.getCurrentItem());
                    }
                }
                break;
            case R.id.meng1_act_act_pre:
                undoBtn(v);
                break;
            case R.id.meng1_act_act_next:
                redoBtn(v);
                break;
            case R.id.dialog_signin:
                showShopDialog();
                break;
            case R.id.dialog_game:
                BaseActivity.toNextActivity(this, LotteryActivity.class);
                break;
            case R.id.meng1_act_shop:
                // Same cooldown test as checkAndStartTimer; during the cooldown a tap only plays
                // the click sound.
                long timeInterval = System.currentTimeMillis() - SPUtils.getLong(getApplicationContext(), "preClickTime", 0L);
                L.e("onResponse(onClick)", "currentTimeMillis:" + System.currentTimeMillis());
                L.e("onResponse(onClick)", "preClickTime:" + SPUtils.getLong(getApplicationContext(), "preClickTime", 0L));
                L.e("onResponse(onClick)", "timeInterval:" + timeInterval);
                L.e("onResponse(onClick)", "EnableCilckTime:" + BaseApplication.EnableCilckTime);
                L.e("onResponse(onClick)", "IntervalCilckTime:" + (timeInterval >= BaseApplication.EnableCilckTime));
                if (timeInterval >= BaseApplication.EnableCilckTime || timeInterval < 0) {
                    final DialogGift dialogGift = new DialogGift(MengActivity1.this);
                    dialogGift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playSound(clickIsSong, soundId);
                            switch (v.getId()) {
                                case R.id.dialog_btn_no:
                                    // The watch-video choice needs a loaded ad. It stamps the
                                    // claim time, restarts the countdown and shows a video worth
                                    // 10 coins with doubleCoin set, so closing it without a reward
                                    // still gives 10 / 2 = 5.
                                    if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(getApplicationContext()) && rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                                        dialogGift.dismiss();
                                        SPUtils.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                        checkAndStartTimer();
                                        doubleCoin = true;
                                        showRewardedVideo(10);
                                        // The event carries this class's string, so this instance
                                        // ignores it and other screens restart their cooldowns.
                                        EventBus.getDefault().post(new GiffGetEvent(MengActivity1.this.getClass().toString()));
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case R.id.dialog_btn_ok:
                                    dialogGift.dismiss();
                                    SPUtils.putLong(getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    checkAndStartTimer();
                                    // The plain choice gives 5 coins with the counting animation
                                    // and starts the same cooldown.
                                    addCoin(5);
                                    EventBus.getDefault().post(new GiffGetEvent(MengActivity1.this.getClass().toString()));
                                    break;
                            }
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    private void showShopDialog() {
        // The billing helper is built once and reused by later shop dialogs. Its listener is
        // tagged "meng1", and onEvent animates CoinNumberEvents from "meng1" as additions.
        if (googleBillingUtil == null) {
            onGoogleBillingListener = new MyOnGoogleBillingListener("meng1");
            googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, onGoogleBillingListener).build(this);
            onGoogleBillingListener.setGoogleBillingUtil(googleBillingUtil);
        }
        // The free-video button is disabled unless an ad is loaded, ads are allowed and the
        // listener is attached.
        new DialogShop(MengActivity1.this).setAdsDis(rewardedVideoAd == null || !rewardedVideoAd.isLoaded() || !GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(MengActivity1.this) || !isAddedRewardedListen)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playSound(clickIsSong, soundId);
                        switch (v.getId()) {
                            case R.id.shop_btn_20:
                            case R.id.shop_btn_50:
                            case R.id.shop_btn_100:
                            case R.id.shop_btn_200:
                            case R.id.shop_btn_400:
                            case R.id.shop_btn_sale:
                                // Each pack button's tag is the position of its in-app product.
                                googleBillingUtil.purchaseInApp(MengActivity1.this, googleBillingUtil.getInAppSkuByPosition((int) v.getTag()));
                                break;
                            case R.id.shop_btn_free:
                                // The free video is worth 3 coins, paid in onRewarded.
                                showRewardedVideo(3);
                                break;
                        }
                    }
                }).show();
    }

    /**
     * sencePos 0 is the background. The AddIconString item opens the image picker instead of
     * drawing and is not recorded in list; the picture that comes back is.
     */
    private void addSences(String path, List<Integer> list2, int posSences, int defImageItem, long timeS) {
        L.e("addSences", path + ",sencePos:" + posSences + ",tabPos:" + defImageItem);
        // The parameters hide the fields of the same names; only the posSences field is updated,
        // and defImageItem here is the tab, not the highlighted tab field.
        this.posSences = posSences;
        // The record is kept for every layer except the background add item.
        if (posSences != 0 || !path.equals(AddIconString)) {
            addImage(path, list2, posSences, defImageItem, timeS);
        }
        if (posSences == 0) {
            if (path.equals(AddIconString)) {
                // The chosen image comes back through onActivityResult and replaseBackground,
                // which calls this method again with a real path.
                mengPublicUtils.selectAndCropImage(FaceChangView.getWantH(), FaceChangView.getWantW(), REQUEST_CODE_AVATAR);
            } else {
                face.setBackground(path);
            }
        } else {
            face.addSenceDraw(path, list2, posSences, defImageItem, timeS);
        }
    }

    private void deleteSences(int posSences, int defImageItem) {
        // The layer is removed from face first, then the first record with that sencePos is
        // removed from list.
        face.deleteSence(posSences, defImageItem);
        delImage(posSences);
    }

    /**
     * Older form with no timestamp: it overwrites the first record with this sencePos or appends a
     * new one.
     */
    private void addImage(String paths, List<Integer> list2, int posSences, int defImageItem) {
        Boolean contain = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == posSences) {
                list.get(i).setFilename(paths);
                list.get(i).setColorFrom(list2);
                contain = true;
                break;
            }
        }
        if (!contain) {
            list.add(new PeopleInfo(posSences, list2, defImageItem, paths));
        }
    }

    private void addImage(String paths, List<Integer> list2, int posSences, int defImageItem, long timeS) {
        Boolean contain = false;
        // Tabs that allow several images append a record on every add, told apart by time. Other
        // tabs overwrite the record for the slot: adding a second hat to slot 7 on such a tab
        // replaces the file and colors of the existing slot-7 record.
        if (!face.isMoreImageTab(defImageItem)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getSencePos() == posSences) {
                    list.get(i).setFilename(paths);
                    list.get(i).setColorFrom(list2);
                    contain = true;
                    break;
                }
            }
        }
        if (!contain) {
            list.add(new PeopleInfo(posSences, list2, defImageItem, paths, timeS));
        }
    }

    private void delImage(int posSences) {
        // Removes only the first record with this sencePos.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == posSences) {
                list.remove(i);
                break;
            }
        }
    }

    private void setColImage(List<Integer> color, List<List<Integer>> colorAll
            , String colorFile, List<Integer> sences) {
        // Every record whose sencePos is in sences gets the same color, color set, file and target
        // list, so saving and undo keep the colors.
        for (int i = 0; i < list.size(); i++) {
            if (sences.contains(list.get(i).getSencePos())) {
                list.get(i).setColorTo(color);
                list.get(i).setColorTos(colorAll);
                list.get(i).setSences(sences);
                list.get(i).setColorFile(colorFile);
            }
        }
    }

    private void resetImage() {
        list.clear();
    }

    @Override
    public List<Integer> initListToColorValue() {
        // Returns the live color list of the first record at defColorTips, or null when none has
        // one, while listToTemp keeps a copy that later color changes do not touch.
        List<Integer> listTo = null;
        for (int i = 0; i < list.size(); i++) {
            PeopleInfo info = list.get(i);
            if (info.getSencePos() == defColorTips) {
                listTo = info.getColorTo();
                break;
            }
        }
        if (listToTemp == null) {
            listToTemp = new ArrayList<Integer>();
        }
        listToTemp.clear();
        if (listTo != null && listTo.size() > 0) {
            listToTemp.addAll(listTo);
        }
        return listTo;
    }

    public void setColor(List<Integer> color, List<List<Integer>> colorAll
            , String colorFile, List<Integer> sences, int posSences, int defImageItem) {
        // Without a timestamp, the one face reports for its last clicked layer is used.
        setColor(color, colorAll, colorFile, sences, posSences, defImageItem, face.getClickOnDrawListPosTime());
    }

    public void setColor(List<Integer> color, List<List<Integer>> colorAll
            , String colorFile, List<Integer> sences, int posSences, int defImageItem, long timeS) {
        L.e("onItemClick5", "posSence:" + posSences + ",TabPos:" + defImageItem + ",containsTab:" + face.containsSences(sences));
        // When face does not hold the target layers, nothing changes and a toast explains it;
        // otherwise both face and the records are recolored.
        if (face.containsSences(sences)) {
            isEdited = true;
            face.setColors(color, colorAll, colorFile, sences, posSences, defImageItem, timeS);
            setColImage(color, colorAll, colorFile, sences);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        L.e("onPageScrollStateChanged", state + "");
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        L.e("onPageScrolled", position + "," + positionOffset + "," + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        L.e("onPageSelected", position + " s,s " + isCilikItem);
        pageSelectedIndex = position;
        // A selection caused by tapping a tab skips scrolling the strip, and the flag is cleared
        // for the next swipe.
        if (isCilikItem) {
            isCilikItem = false;
        } else {
            scrollTo(position);
        }
        setPageChangState(position);
        moveFocus(position);
    }

    private void moveFocus(int index) {
        // A color page has no fragment of its own in this sense, so focus uses the page before it;
        // for example, color page 4 reads fragment 3.
        if (viewPageAdapter.getIsColor(index)) {
            index -= 1;
        }
        Fragment fragment = viewPageAdapter.getItem(index);
        if (fragment instanceof ImageViewFragment) {
            ImageViewFragment imageViewFragment = (ImageViewFragment) fragment;
            posSences = imageViewFragment.getTips();
        }
    }

    private void setPageChangState(int index) {
        // The color button's enabled look follows whether the current page has color tabs.
        if (viewPageAdapter.getLayerData(viewPage.getCurrentItem()).getColorConfig().size() > 0) {
            color.setImageResource(R.mipmap.meng1_act_color);
        } else {
            color.setImageResource(R.mipmap.meng1_act_color_dis);
        }
        // defImageItem holds the highlighted tab: its icon returns to plain, and the new index
        // gets the "_p.png" icon.
        Bitmap bitmap = CmecyTools.readBitmapFromAsset(MengActivity1.this, layoutList.get(defImageItem).getLog());
        tabImageBtns[defImageItem].setImageBitmap(bitmap);
        defImageItem = index;
        bitmap = CmecyTools.readBitmapFromAsset(MengActivity1.this, layoutList.get(defImageItem).getLog().replace(".png", "_p.png"));
        tabImageBtns[defImageItem].setImageBitmap(bitmap);
    }

    private void scrollTo(int tabPos) {
        View childAt = findViewById(tabPos + IdTabStart);
        // measure(0, 0) gives the tab's natural width before layout. The target assumes equal
        // widths: tab 3 at width 120 is at x = 360, so from scroll 100 the strip moves by 260.
        childAt.measure(0, 0);
        int moveX = (tabPos % 100) * childAt.getMeasuredWidth();
        horizontalScrollView.smoothScrollBy(moveX - horizontalScrollView.getScrollX(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Until initViewPage's post has set the pages there are no tabs or parts to touch.
        if (viewPage.getAdapter() == null) {
            return false;
        }
        // Face receives the current tab's tips and index and reports whether a part was hit; that
        // result is also what this listener returns.
        boolean isTouch = face.onTouchEvent(event, layoutList.get(pageSelectedIndex).getTips(), pageSelectedIndex);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                L.e("起始位置为：(" + event.getX() + " , " + event.getY() + ")");
                startX = event.getX();
                startY = event.getY();
                if (isTouch) {
                    // The delete strip appears only when a part has been grabbed.
                    del_state.setVisibility(View.VISIBLE);
                    del_state.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                L.e("移动中坐标为：(" + event.getX() + " , " + event.getY() + ")");
                endX = event.getX();
                endY = event.getY();
                // Raw coordinates are tested against the strip's rect; the tint changes only when
                // the pointer crosses its edge.
                Boolean isTouchNow = delStateRectF.contains(event.getRawX(), event.getRawY());
                if (isTouchNow != isTouchPreStacking) {
                    del_state.setBackgroundColor(Color.parseColor(isTouchNow ? "#EEFF4040" : "#EEFFAEB9"));
                    isTouchPreStacking = isTouchNow;
                }
                break;
            case MotionEvent.ACTION_UP:
                L.e("最后位置为：(" + event.getX() + " , " + event.getY() + ")");
                del_state.setVisibility(View.GONE);
                // Releasing over the strip deletes the dragged layer. Every record with that
                // layer's timestamp is removed, so an item and the children added with it go
                // together, and the grid selection on that layer's tab is cleared.
                if (delStateRectF.contains(event.getRawX(), event.getRawY())) {
                    FaceDateView faceDateView = face.deleteClickSence();
                    ArrayList<PeopleInfo> deleteList = new ArrayList<PeopleInfo>();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).time == faceDateView.getTime()) {
                            deleteList.add(list.get(i));
                        }
                    }
                    list.removeAll(deleteList);
                    ImageViewFragment imageViewFragment = (ImageViewFragment) viewPageAdapter.getItem(faceDateView.getTabPos());
                    imageViewFragment.getAdapter().setSelect(null);
                    playSound(clickIsSong, soundIdDelOne);
                }
                break;
            default:
                break;
        }

        return isTouch;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PuzzleViewAdapter puzzleViewAdapter = (PuzzleViewAdapter) adapterView.getAdapter();
        puzzleViewAdapter.setSelect(position);
        puzzleViewAdapter.notifyDataSetInvalidated();
        // A double tap means the same position was selected twice in a row; the color and image
        // handlers use it as a toggle.
        Boolean isDoubleClick = puzzleViewAdapter.getSelect() == puzzleViewAdapter.getPreSelect();
        DataNode data = (DataNode) puzzleViewAdapter.getItem(position);
        dataCru = data;
        if (data != null) {
            // The item's log name is kept for the unlock video's analytics detail.
            curUnlockedItemSName = data.getLog();
        }
        int type = puzzleViewAdapter.getType();
        int tabPos = puzzleViewAdapter.getTabPos();
        playSound(clickIsSong, soundId);
        L.e("onItemClick1", position + "," + data.toString());
        L.e("onItemClick2", position + ",Type:"
                + puzzleViewAdapter.getType() + ",TabPos:" + tabPos + ",Tips:"
                + data.getTips() + ",Icon:" + puzzleViewAdapter.getIcon(position));
        L.e("onItemClick3", position + ",Select:"
                + puzzleViewAdapter.getSelect() + ",PreSelect:" + puzzleViewAdapter.getPreSelect()
                + ",EnabledDelete:" + puzzleViewAdapter.isEnabledDelete() + ",DoublePress:"
                + isDoubleClick + ",pageSelectedIndex:" + pageSelectedIndex);
        // The state before this change goes onto the undo stack, and the redo stack is emptied
        // below because it no longer follows from the current state.
        ArrayList<PeopleInfo> snapshot = new ArrayList<PeopleInfo>();
        face.getMoveInfo(list);
        for (int i = 0; i < list.size(); i++) {
            snapshot.add(list.get(i).clone());
        }
        listActions.add(snapshot);
        if (type == PuzzleViewAdapter.TYPE_IMAGE) {
            // Locked images go through the unlock flow; unLock applies them once they are paid
            // for.
            if (data.isLock()) {
                showUnLock(data, position, pageSelectedIndex);
            } else {
                onItemClickImage(isDoubleClick, data, position, pageSelectedIndex);
            }
        } else if (type == PuzzleViewAdapter.TYPE_COLOR) {
            onItemClickColor(isDoubleClick, data, position, pageSelectedIndex);
        }
        if (listActionPres.size() > 0) {
            listActionPres.clear();
        }
        redoBtnState();
    }

    private void showUnLock(final DataNode data, int position, final int defImageItem1) {
        int userCoin = SPUtils.getInt(this, "coin", 0);
        // With too few coins and no loaded video there is no way to unlock here, so the dialog
        // offers the shop instead.
        if (userCoin < data.getPrice() && (rewardedVideoAd == null || !rewardedVideoAd.isLoaded())) {
            new DialogUndercoin(this).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(clickIsSong, soundId);
                    if (v.getId() == R.id.dialog_btn_ok) {
                        showShopDialog();
                    }
                }
            }).show();
        } else {
            // Kept for unLock, which runs later from this dialog or from the video callbacks.
            isUnlockPosition = position;
            new DialogUnLock(this, data.getLog()).setPrice(data.getPrice())
                    .setCoinAdsDis(userCoin < data.getPrice(), rewardedVideoAd == null || !rewardedVideoAd.isLoaded() || !GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(MengActivity1.this) || !isAddedRewardedListen)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playSound(clickIsSong, soundId);
                            switch (v.getId()) {
                                case R.id.unlock_coin:
                                    // Paying with coins takes the price, applies the item and
                                    // shows the success dialog at once.
                                    loseCoin(data.getPrice());
                                    unLock();
                                    showUnLockOk();
                                    break;
                                case R.id.unlock_ads:
                                    // Video unlocks finish in onRewarded, which applies the item,
                                    // and onRewardedVideoAdClosed, which shows the success dialog.
                                    isShowAdsUnlock = true;
                                    showRewardedVideo(0);
                                    break;
                            }
                        }
                    }).show();
        }
    }

    private void showUnLockOk() {
        playSound(clickIsSong, soundIdUnLocked);
        Bitmap bitmap = CmecyTools.readBitMap(this, dataCru.getLog());
        new DialogUnLockOk(this, bitmap).setOnDismissListeners(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                playSound(clickIsSong, soundId);
            }
        }).show();
    }

    private void addCoin(final int coin1) {
        dialog_signin.setBackgroundResource(R.drawable.act_meng_score_bg_run);
        animationDrawableScoreLayout = (AnimationDrawable) dialog_signin.getBackground();
        animationDrawableScoreLayout.start();
        // Whole-millisecond interval, so the count takes about one second: 5 coins tick every 200
        // ms. Each tick stores one more coin, and the check before the last add stops the timer
        // after exactly coin1 adds.
        long time = (long) (1000 / coin1);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Each animation counts its own ticks, so one started while another runs leaves that
            // one's count alone.
            private int timerNumber = 0;

            public void run() {
                timerNumber++;
                if (timerNumber >= coin1) {
                    dialog_signin.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog_signin.setBackgroundResource(R.mipmap.act_btn_coin);
                        }
                    });
                    animationDrawableScoreLayout.stop();
                    timer.cancel();
                }
                // Runs on the Timer thread; each call reads, increments and stores "coin" before
                // showing and broadcasting the total.
                addCoinOne(1);
            }
        }, time, time);
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.coin_get);
        // Each call creates its own player, and it is released once the sound ends.
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    /**
     * Display-only count: with coinAdd 100 and coin1 10, ticks every 100 ms show 101 up to 110.
     * The total is not stored here because onRewarded has already stored it.
     */
    private void addCoin(final int coinAdd, final int coin1) {
        dialog_signin.setBackgroundResource(R.drawable.act_meng_score_bg_run);
        animationDrawableScoreLayout = (AnimationDrawable) dialog_signin.getBackground();
        animationDrawableScoreLayout.start();
        long time = (long) (1000 / coin1);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Each animation counts its own ticks, so one started while another runs leaves that
            // one's count alone.
            private int timerNumber = 0;

            public void run() {
                addCoinOne(coinAdd + timerNumber, 1);
                timerNumber++;
                if (timerNumber >= coin1) {
                    dialog_signin.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog_signin.setBackgroundResource(R.mipmap.act_btn_coin);
                        }
                    });
                    animationDrawableScoreLayout.stop();
                    timer.cancel();
                }
            }
        }, time, time);
        MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.coin_get);
        mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        mediaPlayer.start();
    }

    /**
     * Shows and broadcasts coinBase + coinAdd without changing the stored count.
     */
    private void addCoinOne(int coinBase, int coinAdd) {
        mengPublicUtils.initFormatScore((coinBase + coinAdd) + "", coin);
        EventBus.getDefault().post(new CoinNumberEvent(MengActivity1.this.getClass().toString(), coinBase + coinAdd));
    }

    /**
     * Adds to the stored count, then shows and broadcasts the new total.
     */
    private void addCoinOne(int coinAdd) {
        int coinInt = SPUtils.getInt(this, "coin", 0) + coinAdd;
        SPUtils.putInt(this, "coin", coinInt);
        mengPublicUtils.initFormatScore(coinInt + "", coin);
        EventBus.getDefault().post(new CoinNumberEvent(MengActivity1.this.getClass().toString(), coinInt));
    }

    private void loseCoin(int coinAdd) {
        // Takes the price off the stored count and shows and broadcasts the new total.
        int coinInt = SPUtils.getInt(this, "coin", 0) - coinAdd;
        SPUtils.putInt(this, "coin", coinInt);
        mengPublicUtils.initFormatScore(coinInt + "", coin);
        EventBus.getDefault().post(new CoinNumberEvent(MengActivity1.this.getClass().toString(), coinInt));
    }

    private void onItemClickImage(Boolean isDoubleClick, DataNode data, int position, int tabPos) {
        isEdited = true;
        L.e("onItemClick9", position + "," + tabPos + "," + data.toString());
        // Items of a delete tab toggle: a second tap removes the item and its children, but only on
        // single-image tabs. Multi-image tabs keep adding.
        if (data.getDelete()) {
            if (isDoubleClick && !face.isMoreImageTab(tabPos)) {
                delDataNodeToSences(data, position, tabPos);
            } else {
                L.e("onItemClick9", position + "," + data.toString());
                System.out.println("data.getType()==1");
                addDataNodeToSences(data, position, tabPos);
            }
        } else {
            addDataNodeToSences(data, position, tabPos);
        }
    }

    private void onItemClickColor(Boolean isDoubleClick, DataNode data, int position, int tabPosItem) {
        // Swatch 0 opens the free color picker. The target's current color is copied into
        // listToTemp first so cancel can restore it, and each change applies the picked red, green
        // and blue as a three-element list to the layer at defColorTips.
        if (position == 0) {
            data.getColorNode();
            data.getColorNodes();
            initListToColorValue();
            new DialogHoloColorPicker(this).setOldColor(mPreColor).setHeight($(R.id.RelativeLayout).getHeight())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playSound(clickIsSong, soundId);
                            switch (v.getId()) {
                                case R.id.dialog_btn_no:
                                    List<Integer> li = new ArrayList<Integer>();
                                    li.add(defColorTips);
                                    // A copy: the next snapshot clears listToTemp.
                                    setColor(new ArrayList<Integer>(listToTemp), null, null, li, 0, viewPage.getCurrentItem());
                                    break;
                            }
                        }
                    }).setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
                @Override
                public void onColorChanged(int color) {
                    List<Integer> color1 = new ArrayList<Integer>();
                    color1.add(Color.red(color));
                    color1.add(Color.green(color));
                    color1.add(Color.blue(color));
                    List<Integer> li = new ArrayList<Integer>();
                    li.add(defColorTips);
                    setColor(color1, null, null, li, 0, viewPage.getCurrentItem());
                }
            }).show();
        } else {
            // A clear swatch removes the target's color, and so does tapping the same swatch
            // twice, which also clears the grid selection. Any other swatch applies its colors and
            // uses its log path as the color file.
            if (data.getLog().endsWith("/clear.png")) {
                List<Integer> li = new ArrayList<Integer>();
                li.add(defColorTips);
                setColor(null, null, null, li, 0, tabPosItem);
            } else if (isDoubleClick) {
                List<Integer> li = new ArrayList<Integer>();
                li.add(defColorTips);
                setColor(null, null, null, li, 0, tabPosItem);
                PuzzleViewAdapter puzzleViewAdapter0 = chooseAdapter;
                puzzleViewAdapter0.setSelect(-1);
                puzzleViewAdapter0.notifyDataSetChanged();
            } else {
                List<Integer> li = new ArrayList<Integer>();
                li.add(defColorTips);
                setColor(data.getColorNode(), data.getColorNodes(), data.getLog(), li, 0, tabPosItem);
            }
        }
    }

    private void delDataNodeToSences(DataNode data, int position, int tabPos) {
        // Removes the item's own layer and each child layer, then clears the grid selection on
        // that tab's page.
        deleteSences(data.getTips(), tabPos);
        ArrayList<DataNode> dataNode = data.getDataNode();
        L.e("onItemClick4", position + ",list:" + (dataNode == null));
        if (dataNode != null && dataNode.size() > 0) {
            L.e("onItemClick4", position + ",list:" + (dataNode.size()));
            for (int i = 0; i < dataNode.size(); i++) {
                DataNode data1 = dataNode.get(i);
                deleteSences(data1.getTips(), tabPos);
                L.e("onItemClick4", position + "," + data1.getTips() + "," + data1.toString());
            }
        }
        ImageViewFragment imageViewFragment = (ImageViewFragment) viewPageAdapter.getItem(tabPos);
        PuzzleViewAdapter puzzleViewAdapter0 = imageViewFragment.getAdapter();
        puzzleViewAdapter0.setSelect(-1);
        puzzleViewAdapter0.notifyDataSetChanged();
    }

    private void addDataNodeToSences(DataNode data, int position, int tabPos) {
        // The item and its children share one timestamp, so they form one deletable group and one
        // undo step.
        long timeS = System.currentTimeMillis();
        // An item with no icon adds nothing, but the clearing below still runs, so on a
        // single-image tab it empties the slot.
        if (data.getIcon() != null && data.getIcon().length() > 0) {
            addSences(data.getIcon(), data.getColorNode(), data.getTips(), tabPos, timeS);
            L.e("onItemClick4", position + "," + data.toString());
            ArrayList<DataNode> dataNode = data.getDataNode();
            if (dataNode != null && dataNode.size() > 0) {
                for (int i = 0; i < dataNode.size(); i++) {
                    DataNode data1 = dataNode.get(i);
                    addSences(data1.getIcon(), data1.getColorNode(), data1.getTips(), tabPos, timeS);
                    L.e("onItemClick4", position + "," + i + "," + data1.toString());
                }
            }
        }
        // On single-image tabs, each sencePos that face.getSence reports for this tips, tab and
        // timestamp is deleted. The local list hides the static field until the method ends.
        ArrayList<Integer> list = face.getSence(data.getTips(), tabPos, timeS);
        if (!face.isMoreImageTab(tabPos)) {
            for (int i = 0; i < list.size(); i++) {
                deleteSences(list.get(i), tabPos);
            }
        }
        // On tabs that allow several images, the clear item removes every layer face.getSence
        // reports for this tips and tab.
        if (face.isMoreImageTab(tabPos) && "icon/clear.png".equals(data.getLog())) {
            ArrayList<Integer> list1 = face.getSence(data.getTips(), tabPos);
            for (int i = 0; i < list1.size(); i++) {
                deleteSences(list1.get(i), tabPos);
            }
        }
    }

    private void signInDialogShow() {
        // The dialog appears while the flag under Utils.getStatetime(0) is unset; claiming a
        // reward sets it.
        if (!SPUtils.getBoolean(this, Utils.getStatetime(0), false)) {
            final int loginDay = SPUtils.getInt(this, "loginDay", 0);
            DialogSignIn dialogSignIn = new DialogSignIn(this, loginDay);
            dialogSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playSound(clickIsSong, soundId);
                    switch (v.getId()) {
                        case R.id.dialog_signin_day_1:
                        case R.id.dialog_signin_day_2:
                        case R.id.dialog_signin_day_3:
                        case R.id.dialog_signin_day_4:
                        case R.id.dialog_signin_day_5:
                        case R.id.dialog_signin_day_6:
                        case R.id.dialog_signin_day_7:
                            final int addCoin = (int) v.getTag();
                            final DialogSignOk dialogSignOk = new DialogSignOk(MengActivity1.this);
                            dialogSignOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    playSound(clickIsSong, soundId);
                                    // The day counter runs 0 to 6 and wraps, so day 6 becomes 0.
                                    int loginDay1 = loginDay + 1;
                                    if (loginDay1 > 6) {
                                        loginDay1 = 0;
                                    }
                                    switch (v.getId()) {
                                        case R.id.dialog_btn_no:
                                            // The video choice pays double: a day worth 7 is shown
                                            // with tempCoin 14, and closing without a reward still
                                            // gives 14 / 2 = 7. The flag sets the analytics name,
                                            // and the day advances only when a video is ready.
                                            if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(getApplicationContext()) && rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                                                SPUtils.putInt(getBaseContext(), "loginDay", loginDay1);
                                                dialogSignOk.dismiss();
                                                doubleCoin = true;
                                                signInRewardFlag=1;
                                                showRewardedVideo(addCoin * 2);
                                                SPUtils.putBoolean(getApplicationContext(), Utils.getStatetime(0), true);
                                            } else {
                                                Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
                                            }
                                            break;
                                        case R.id.dialog_btn_ok:
                                            // The plain choice advances the day, pays the day's
                                            // coins with the animation and marks the sign-in done.
                                            SPUtils.putInt(getBaseContext(), "loginDay", loginDay1);
                                            dialogSignOk.dismiss();
                                            addCoin(addCoin);
                                            SPUtils.putBoolean(getApplicationContext(), Utils.getStatetime(0), true);
                                            break;
                                    }
                                }
                            }).show();
                            break;
                    }
                }
            }).show();
        }
    }

    /**
     * 加载激励ADs
     */
    private void loadRewardedVideoAdReload() {
        L.e("onResAdReload:");
        // isAddedRewardedListen records that this activity is attached as the video listener;
        // showRewardedVideo and the dialogs check it before offering a video.
        if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) {
            isAddedRewardedListen = true;
            if (rewardedVideoAd != null) {
                rewardedVideoAd = null;
            }
            // A fresh instance is taken each time, a load is requested and this activity becomes
            // its listener.
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            requestRewardedVideoAd();
            rewardedVideoAd.setRewardedVideoAdListener(this);
        } else {
            isAddedRewardedListen = false;
            rewardedVideoAd = null;
        }
    }

    /**
     * 加载激励ADs
     */
    private void loadRewardedVideoAd() {
        // Lighter than the reload: it rebuilds only when there is no instance or no listener,
        // requests again when nothing is loaded, and does nothing when an ad is ready.
        if (!GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) {
            isAddedRewardedListen = false;
            rewardedVideoAd = null;
            return;
        }
        if (rewardedVideoAd == null || !isAddedRewardedListen) {
            loadRewardedVideoAdReload();
        } else {
            if (!rewardedVideoAd.isLoaded()) {
                requestRewardedVideoAd();
                rewardedVideoAd.setRewardedVideoAdListener(this);
            }
        }
    }

    /**
     * Coins the current video is worth: 10 for the gift, the doubled amount for sign-in, 3 for the
     * shop and 0 for an unlock. The close and reward callbacks read it.
     */
    private int tempCoin = 0;

    /**
     * 显示激励ADs
     */
    private void showRewardedVideo(int tempCoin) {
        // Stored before anything else so the reward callbacks see the amount, even when no video
        // can be shown.
        this.tempCoin = tempCoin;
        if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) {
            if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                if (rewardedVideoAd.isLoaded()) {
                    if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this) && isAddedRewardedListen) {
                        Map<String, String> map = new HashMap<>();
                        map.put("OP_ACT", "" + getLocalClassName());
                        String id;
                        // The analytics name encodes the origin: sign-in (flag signInRewardFlag,
                        // amount halved back, e.g. 14 → "BtnSign7X2"), tempCoin 10 = gift,
                        // 0 = unlock, anything else = shop free video.
                        if (signInRewardFlag==1){
                            id="BtnSign"+this.tempCoin/2+"X2";
                        }else {
                            id = this.tempCoin == 10 ? "BtnGiftX2" : (this.tempCoin == 0 ? "M1UnlockedItem" : "ShopFree3");
                        }
                        map.put("OP_NAME", "" + id);
                        if (this.tempCoin == 0) {
                            map.put("OP_DETAIL", "Item:" + curUnlockedItemSName);
                        } else {
                            map.put("OP_DETAIL", "coins:" + this.tempCoin);
                        }
                        map.put("ADS_TYPE", "Rewarded");
                        // The analytics fields are replaced before every show, so each video
                        // reports its own origin and amount.
                        googleAdListener.setBaseMapInfo(map);
                        rewardedVideoAd.show();
                    } else {
                        if (!isAddedRewardedListen) {
                            loadRewardedVideoAdReload();
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Without a loaded ad, a load is started and the user is told to try again.
                loadRewardedVideoAd();
                Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
            }
        } else {
            loadRewardedVideoAd();
            Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        googleAdListener.onAdLeftApplication();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        googleAdListener.onAdClosed();
        // The next video starts loading as soon as this one closes.
        loadRewardedVideoAd();
        // Unlock videos show the success dialog only if rewarded. A doubled gift or sign-in closed
        // unrewarded still pays half of tempCoin. Any other rewarded video animates the display
        // from the old total, because onRewarded has already stored the coins.
        if (isShowAdsUnlock) {
            isShowAdsUnlock = false;
            if (rewarded) {
                showUnLockOk();
            }
        } else if (tempCoin > 0 && doubleCoin && !rewarded) {
            addCoin(tempCoin / 2);
        } else if (rewarded) {
            int coinInt = SPUtils.getInt(this, "coin", 0);
            addCoin(coinInt - tempCoin, tempCoin);
        }
        // Flags are cleared so the next video starts clean.
        rewarded = false;
        doubleCoin = false;
        signInRewardFlag=0;
    }

    private int rewardedVideoAdFaildNumber = 0;

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The listener is only created once an ad has loaded.
        if (googleAdListener != null) {
            googleAdListener.onAdFailedToLoad(errorCode);
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        rewardedVideoAdFaildNumber = 0;
        // The listener is created once, with placeholder fields that showRewardedVideo replaces
        // before each show.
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
        googleAdListener.onAdOpened();
        // A newly opened video starts unrewarded; onRewarded sets the flag if the user earns it.
        rewarded = false;
    }

    private boolean rewarded = false;
    private boolean doubleCoin = false;

    @Override
    public void onRewarded(RewardItem reward) {
        googleAdListener.onRewarded(reward);
        rewarded = true;
        // Unlock videos apply the item at once. Otherwise rewarded has just been set, so the coins
        // are stored here and onRewardedVideoAdClosed only animates the display.
        if (isShowAdsUnlock) {
            unLock();
        } else if (rewarded) {
            SPUtils.putInt(this, "coin", SPUtils.getInt(this, "coin", 0) + tempCoin);
        }
    }

    @Override
    public void onRewardedVideoStarted() {
        googleAdListener.onRewardedVideoStarted();
    }

    @Override
    public void onRewardedVideoCompleted() {
        googleAdListener.onRewardedVideoCompleted();
    }

    private void unLock() {
        // Applies the item as a single tap, stores its name and unlock time for initViewPage to
        // read, clears the lock in memory and refreshes the page's grid.
        onItemClickImage(false, dataCru, isUnlockPosition, pageSelectedIndex);
        UnLock1DataSupport unLock1DataSupport = new UnLock1DataSupport();
        unLock1DataSupport.setName(dataCru.getLog());
        unLock1DataSupport.setUnLockTime(System.currentTimeMillis());
        unLock1DataSupport.save();
        dataCru.setLock(false);
        ImageViewFragment imageViewFragment = (ImageViewFragment) viewPageAdapter.getItem(pageSelectedIndex);
        imageViewFragment.notifyDataSetChanged();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
