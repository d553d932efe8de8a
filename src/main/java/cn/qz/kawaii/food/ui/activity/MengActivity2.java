/*
 * Builds one picture from stacked image layers, lets the user colour them, and handles coins that
 * are spent or earned. initViewPage parses the configuration on a worker thread into layoutList,
 * defList and randomList; these drive the tab strip, the ViewPager pages and the default or random
 * scenes. Each add, delete or colour change goes both to the FaceChangViewAll drawing and to the
 * static list of PeopleInfo records, and items added together share one timestamp that later
 * groups them. The list is written through PropertiesConfig under the picture's path, or under
 * "temp" on stop, and addEditPeople reads it back. Coins live in SPUtils under "coin" and are kept
 * in step with other screens through EventBus, while rewarded ads, billing and a timed gift add to
 * them.
 */
package cn.qz.kawaii.food.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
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
import cn.qz.kawaii.food.bean.UnLock2DataSupport;
import cn.qz.kawaii.food.data.ImageInfo;
import cn.qz.kawaii.food.data.LayoutNode;
import cn.qz.kawaii.food.data.PeopleInfo;
import cn.qz.kawaii.food.event.BgSoundEvent;
import cn.qz.kawaii.food.event.ClickSoundEvent;
import cn.qz.kawaii.food.event.CoinNumberEvent;
import cn.qz.kawaii.food.event.GiffGetEvent;
import cn.qz.kawaii.food.event.ItemSelectEvent;
import cn.qz.kawaii.food.gson.ConfigTabFromData;
import cn.qz.kawaii.food.gson.DataNode;
import cn.qz.kawaii.food.interfaces.OnSelectColorChange;
import cn.qz.kawaii.food.listeber.BouncyGestureListener;
import cn.qz.kawaii.food.listeber.MyOnGoogleBillingListener;
import cn.qz.kawaii.food.ui.adapter.PuzzleViewAdapter;
import cn.qz.kawaii.food.ui.adapter.ViewPageAdapter;
import cn.qz.kawaii.food.ui.dialog.DialogGift;
import cn.qz.kawaii.food.ui.dialog.DialogHoloColorPicker;
import cn.qz.kawaii.food.ui.dialog.DialogReset;
import cn.qz.kawaii.food.ui.dialog.DialogSave;
import cn.qz.kawaii.food.ui.dialog.DialogSettingMeng2;
import cn.qz.kawaii.food.ui.dialog.DialogShop;
import cn.qz.kawaii.food.ui.dialog.DialogUnLock;
import cn.qz.kawaii.food.ui.dialog.DialogUnLockOk;
import cn.qz.kawaii.food.ui.dialog.DialogUndercoin;
import cn.qz.kawaii.food.ui.fragment.ImageViewFragment;
import cn.qz.kawaii.food.ui.view.capricorn.ArcMenu;
import cn.qz.kawaii.food.ui.view.faceview.FaceChangView;
import cn.qz.kawaii.food.ui.view.faceview.FaceChangViewAll;
import cn.qz.kawaii.food.utils.AssetUtils;
import cn.qz.kawaii.food.utils.CmecyTools;
import cn.qz.kawaii.food.utils.DisplayUtil;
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
 * The activity is its own listener for rewarded-ad callbacks, page changes, grid item clicks, view
 * clicks, touches on faceView and colour snapshot requests, so each of those paths runs on this
 * instance and shares its fields.
 */
public class MengActivity2 extends BaseActivity implements RewardedVideoAdListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener, OnSelectColorChange {

    /**
     * addSences and addEditPeople compare with the same literal rather than this constant, so the
     * two must stay equal for the placeholder background to keep opening the picker.
     */
    public static final String AddIconString = "my_wp_add1";
    /**
     * Request code whose result carries the cropped file under the "path" extra; onActivityResult
     * turns it into a background after a short post.
     */
    public static final int CROPCODE = 2;
    /**
     * Used both as the request code that returns a picture key to load and as the permission
     * request code when saving.
     */
    public static final int EDITCODE = 1;
    /**
     * Result holds a list of picked paths under "result"; each becomes a background layer.
     */
    private static final int REQUEST_CODE_AVATAR = 11;
    private static final int REQUEST_CODE_CAMERA = 12;
    /**
     * Returned by MengActivity1; on success the pages only refresh their person data.
     */
    public static final int REQUEST_CODE_EEIT = 13;
    /**
     * Static, so the layer records outlive one activity instance; onStop writes it under "temp"
     * and onDestroy clears it so the next instance starts empty. Entries hold layer position, tab,
     * file, colours and the timestamp that groups one added item with its children.
     */
    private static ArrayList<PeopleInfo> list = new ArrayList();

    /**
     * 图标动画
     */
    private AnimationDrawable animationDrawable;
    /**
     * Animation on the coin button while an addCoin count runs; the timer task stops it on its
     * last tick.
     */
    private AnimationDrawable animationDrawableScoreLayout;

    /**
     * 拓展菜单
     */
    private ArcMenu arcMenu;

    /**
     * 总布局
     */
    private LinearLayout bgLayout;

    /**
     * 背景声音
     */
    private MediaPlayer bgMp3;
    /**
     * Palette adapter, built the first time showPopWindow runs and reused afterwards.
     */
    private PuzzleViewAdapter chooseAdapter;

    /**
     * 金币数量
     */
    private TextView coin;

    /**
     * Colour button icon has three states: enabled, disabled when the page has no colour tabs, and
     * "show" while the palette is open.
     */
    private ImageView color;
    /**
     * Trash zone shown during a drag; its window bounds are captured into rectF in
     * onWindowFocusChanged.
     */
    private ImageView del_state;

    /**
     * 金币按钮
     */
    private ImageView dialog_signin;
    private float endX;
    private float endY;
    // 全景图
    private FaceChangViewAll face;
    // 显示
    private ImageView faceView;
    /**
     * 谷歌广告监听
     */
    private GoogleAdListener googleAdListener;

    /**
     * 谷歌支付工具类
     */
    private GoogleBillingUtil googleBillingUtil;

    /**
     * 颜色选择框
     */
    private GridView gridView;

    /**
     * 图层
     */
    private HorizontalScrollView horizontalScrollView;

    /**
     * 颜色选择滑动
     */
    private LinearLayout linearLayout;
    /**
     * Holds the colour tabs; it is shown in place of linearLayout, which holds the layer tabs,
     * while the palette is open.
     */
    private LinearLayout linearLayout2;
    private GestureDetector mGestureDetector;
    /**
     * Helper bound to this activity that parses the JSON configs, formats the coin count, picks
     * and crops images, sets wallpapers and copies saves to the gallery.
     */
    private MengPublicUtils mengPublicUtils;
    /**
     * Created on the first shop dialog with the tag "meng2", the same value that
     * onEvent(CoinNumberEvent) answers with the counting animation.
     */
    private MyOnGoogleBillingListener onGoogleBillingListener;
    /**
     * Gift button; checkAndStartTimer swaps its background between the animated ready state and
     * the disabled state.
     */
    private ImageView shop;

    /**
     * 声音id
     */
    private int soundId;
    /**
     * Sound ids loaded into soundPool in onCreate and played through playSound only when
     * clickIsSong is on.
     */
    private int soundIdDelAll;
    private int soundIdDelOne;
    private int soundIdUnLocked;
    private float startX;
    private float startY;
    /**
     * Rebuilt by every showPopWindow call, one per colour tab of the current page.
     */
    private ImageView[] tabColorBtns;
    /**
     * Index equals page index; each view's id is IdTabStart plus that index, which onClick and
     * scrollTo rely on.
     */
    private ImageView[] tabImageBtns;
    /**
     * Only a ticking display: each tick overwrites the text with the remaining gift time, so its
     * base value is never shown.
     */
    private Chronometer timer;
    private ViewPager viewPage;
    /**
     * Built on the worker thread in initViewPage and attached to viewPage later on the UI thread,
     * so code that needs pages checks viewPage.getAdapter() first.
     */
    private ViewPageAdapter viewPageAdapter;

    /**
     * When true, a save overwrites photoPath instead of creating a new file; addEditPeople sets it
     * and resetBtn, randomBtn and that save clear it.
     */
    private Boolean photoIsEdit = false;
    /**
     * Key of the picture being edited; it is both the image file path and the PropertiesConfig key
     * of its layers.
     */
    private String photoPath = null;
    /**
     * 当前采样
     */
    private int posSences = -1;
    // 是否编辑了
    private Boolean isEdited = true;
    private int time = 1801;
    /**
     * 默认数据
     */
    private ArrayList<ConfigTabFromData.ItemsBean.DefBean> defList = new ArrayList<>();

    /**
     * 图层颜色信息
     */
    private ArrayList<LayoutNode> layoutList = new ArrayList<>();

    /**
     * 页面滑动
     */
    private Boolean isTouchItem = false;


    /**
     * Every Boolean below starts from the value of isTouchItem, which is false here. They copy the
     * value, so later assignments to one leave the others alone. This one remembers whether the
     * last drag event was inside the trash zone, so its tint changes only on crossing the edge.
     */
    private Boolean isTouchPreStacking = isTouchItem;
    /**
     * Set by a tab click so that the following onPageSelected skips scrollTo once, since the
     * tapped tab is already on screen.
     */
    private Boolean isCilikItem = isTouchItem;

    /**
     * Starts false, then onCreate replaces it with the stored preference, which defaults to true.
     */
    private Boolean bgIsSong = isTouchItem;

    private Boolean clickIsSong = isTouchItem;


    private Boolean movePart = isTouchItem;

    /**
     * 回收站
     */
    private RectF rectF = new RectF();

    /**
     * Read from the intent in initFaceView: true loads a saved picture by its "Key" extra, false
     * draws a default or random scene.
     */
    private Boolean fromPhoto = isTouchItem;
    /**
     * 默认图标选项
     */
    private int defImageItem = 0;
    /**
     * 开始id
     */
    private final int IdTabStart = 3000;
    /**
     * 默认颜色选项1
     */
    private int defColorItem = 0;
    /**
     * 默认颜色选项2
     */
    private int defColorTips = 0;
    /**
     * 新建或编辑
     */
    private Boolean createAndEdit = true;
    /**
     * 随机
     */
    private Random random = new Random();
    /**
     * Page chosen last, set by onPageSelected; new layers use it as their tab, and onTouch uses it
     * to select which layer a touch may move.
     */
    private int pageSelectedIndex = 0;
    /**
     * 随机选择项
     */
    private ArrayList<ArrayList<DataNode>> randomList = new ArrayList();
    /**
     * Parallel to randomList: entry i is the tab position used for a random pick from randomList
     * entry i.
     */
    private ArrayList<Integer> randomTabList = new ArrayList();
    /**
     * 当前选择
     */
    private DataNode dataCru = null;
    //上一个动作
    private ArrayList<ArrayList<PeopleInfo>> listActions = new ArrayList();
    /**
     * Cleared together with listActions whenever a scene is reset, randomised or loaded.
     */
    private ArrayList<ArrayList<PeopleInfo>> listActionPres = new ArrayList();

    /**
     * Marks the current rewarded ad as an unlock, so the ad callbacks unlock dataCru instead of
     * adding coins.
     */
    private boolean isShowAdsUnlock = false;

    /**
     * Grid position of the item being unlocked, passed on to onItemClickImage by unLock.
     */
    private int isUnlockPosition = 0;

    /**
     * Colours of the selected layer taken when the picker opens, so Cancel can restore them after
     * live previews.
     */
    private List<Integer> listToTemp = null;

    private int rewardedVideoAdFaildNumber = 0;

    /**
     * True once the ad has granted its reward; cleared when an ad opens and after it closes so one
     * ad's reward never carries over.
     */
    private boolean rewarded = false;
    /**
     * Coins tied to the current ad: 10 for the doubled gift, 3 for the shop's free button, 0 for
     * an unlock; showRewardedVideo also uses it to choose the analytics name.
     */
    private int tempCoin = 0;
    /**
     * Set only by the gift's double button; if that ad closes without a reward the user still gets
     * half of tempCoin.
     */
    private boolean doubleCoin = false;






    /**
     * Sets up in an order the later calls need: initView must assign coin, shop and timer before
     * the score is formatted and checkAndStartTimer runs, while initViewPage runs on a worker
     * thread and posts its view changes back to the UI thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        L.e(getClass().toString() + "", "onCreate");
        // Registered for the whole life of the activity and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        soundId = soundPool.load(this, R.raw.ding, 1);
        soundIdDelOne = soundPool.load(this, R.raw.del_one, 1);
        soundIdDelAll = soundPool.load(this, R.raw.del_all, 1);
        soundIdUnLocked = soundPool.load(this, R.raw.unlock_ok, 1);
        // Sound and move preferences default to true when nothing is stored.
        bgIsSong = SPUtils.getBoolean(this, "bgIsSong", true);
        clickIsSong = SPUtils.getBoolean(this, "clickIsSong", true);
        movePart = SPUtils.getBoolean(this, "movePart", true);
        bgMp3 = MediaPlayer.create(this, R.raw.gmbg);
        // Looping background track; onResume starts it only when bgIsSong is on, and onPause
        // pauses it.
        bgMp3.setLooping(true);
        mengPublicUtils = new MengPublicUtils(this);
        L.e("time0:" + System.currentTimeMillis());
        initView();
        mengPublicUtils.initFormatScore(SPUtils.getInt(this, "coin", 0) + "", coin);
        // Config parsing and bitmap reading run off the UI thread; initViewPage posts each view
        // change back.
        new Thread(new Runnable() {
            public void run() {
                initViewPage();
            }
        }).start();
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
        // The ad state is cleared so loadRewardedVideoAdReload builds a fresh instance.
        rewardedVideoAd = null;
        isAddedRewardedListen = false;
        loadRewardedVideoAdReload();
        L.e("TAG", "———onCreate2(): TaskId: " + getTaskId() + ",  hashCode: " + hashCode());
        checkAndStartTimer();
    }

    /**
     * A reused instance gets the new intent here: the ad is reloaded, the scene is rebuilt from
     * the intent, and after 200 ms the pages refresh so their selections match the new list.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadRewardedVideoAdReload();
        initFaceView(intent);
        this.viewPage.postDelayed(new Runnable() {
            public void run() {
                MengActivity2.this.viewPageAdapter.flushPerson();
                MengActivity2.this.viewPageAdapter.notifyDataSetChanged();
            }
        }, 200);
        L.e("TAG", "———onNewIntent2(): TaskId: " + getTaskId() + ",  hashCode: " + hashCode());
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift emits star particles at the screen point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press also reports user interaction, as the framework's own dispatch does; the
            // window then gets the event first and onTouchEvent only sees what no view consumed.
            L.e("ACTION_DOWN==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
            onUserInteraction();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            L.e("ACTION_MOVE==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            L.e("ACTION_UP==moveTopIcon--x:" + ev.getRawX() + ",y:" + ev.getRawY() + ",x1:" + ev.getX() + ",y1:" + ev.getY());
            // Up to 1000 stars live 300 ms each and are emitted at 200 per second for 200 ms at
            // the raw screen point of the lift.
            new ParticleSystem(this, 1000, R.mipmap.star_pink, 300).setSpeedModuleAndAngleRange(0.05f, 0.2f, 0, 360).setRotationSpeed(30.0f).setAcceleration(0.0f, 90).emit((int) ev.getRawX(), (int) ev.getRawY(), 200, 200);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Layout is complete once the window has focus, so the trash zone can be measured here; its
     * window bounds go into rectF and the view is then hidden until a drag over a part shows it.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        int width = this.del_state.getMeasuredWidth();
        int height = this.del_state.getMeasuredHeight();
        int[] location = new int[2];
        this.del_state.getLocationInWindow(location);
        this.rectF.set((float) location[0], (float) location[1], (float) (location[0] + width), (float) (location[1] + height));
        this.del_state.setVisibility(View.GONE);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the ad and the music while the activity is in the background; onResume resumes both.
     */
    protected void onPause() {
        super.onPause();
        if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.pause(this);
        }
        this.bgMp3.pause();
    }

    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Music resumes only if enabled, and a new ad load is requested on every return to the screen.
     */
    protected void onResume() {
        super.onResume();
        L.e(getClass().toString() + "", "onResume");
        L.e("time7:" + System.currentTimeMillis());
        if (this.bgIsSong) {
            this.bgMp3.start();
        }
        loadRewardedVideoAdReload();
    }

    /**
     * While the palette is open, Back closes it and brings back the layer tabs instead of leaving
     * the screen.
     */
    public void onBackPressed() {
        if (this.gridView == null || this.gridView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
            return;
        }
        this.gridView.setVisibility(View.GONE);
        this.linearLayout2.setVisibility(View.GONE);
        this.linearLayout.setVisibility(View.VISIBLE);
        this.color.setImageResource(R.mipmap.meng1_act_color);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads back the three values that onSaveInstanceState wrote through PropertiesConfig; if
        // any read throws, the lists that were not read stay empty.
        L.e(this.getClass().toString() , "onRestoreInstanceState:11111111111222");
        Toast.makeText(getApplicationContext() , "onRestoreInstanceStateM2" , Toast.LENGTH_LONG).show();
        // 获取状态
        ArrayList<ImageInfo> infos = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<LayoutNode> layers = new ArrayList<>();
        try {
            infos = (ArrayList<ImageInfo>) PropertiesConfig.getInstance().read("imgInfo");
            keys = (ArrayList<String>) PropertiesConfig.getInstance().read("imgInfoKey");
            layers = (ArrayList<LayoutNode>) PropertiesConfig.getInstance().read("layer");
        } catch(final Exception e) {
            e.printStackTrace();
        }
        // The image-info cache is refilled only when empty. keys[i] is paired with infos[i], the
        // order onSaveInstanceState used.
        if(AssetUtils.getImgInfos().size()==0){
            ArrayMap<String, ImageInfo> imgInfos = AssetUtils.getImgInfos();
            for (int i = 0; i < infos.size(); i++) {
                imgInfos.put(keys.get(i) , infos.get(i));
            }
        }

        // After 500 ms the first tab is selected and the layers that onStop wrote under "temp" are
        // drawn again.
        bgLayout.postDelayed(new Runnable(){
            @Override
            public void run() {
                // 第一个小圈
                tabImageBtns[0].performClick();
                moveFocus(0);
                addEditPeople("temp");
            }
        } , 500);

        // At 700 ms, after the reload above, the tab of the page the pager actually shows is
        // selected again.
        bgLayout.postDelayed(new Runnable(){
            @Override
            public void run() {
                tabImageBtns[viewPage.getCurrentItem()].performClick();
                moveFocus(viewPage.getCurrentItem());
            }
        } , 700);


        // Saved layer nodes are appended only when the cache is still empty after the refill step
        // above.
        if(AssetUtils.getImgInfos().size()==0){
            layoutList.addAll(layers);
        }

        getSupportFragmentManager().getFragments().clear();
    }

    /**
     * 保存状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State goes to PropertiesConfig, not the Bundle: the ArrayMap is flattened into two
        // parallel lists, so with entries a→X and b→Y, keys is [a, b] and infos is [X, Y].
        L.e(this.getClass().toString() , "onSaveInstanceState:11111111111222");

        ArrayList<ImageInfo> infos = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        for (String key : AssetUtils.getImgInfos().keySet()) {
            infos.add(AssetUtils.getImgInfos().get(key));
            keys.add(key);
        }
        try {
            PropertiesConfig.getInstance().write("imgInfo" , infos);
            PropertiesConfig.getInstance().write("imgInfoKey" , keys);
            PropertiesConfig.getInstance().write("layer" , layoutList);
        } catch(IOException e) {
            e.printStackTrace();
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * The current layer list is written under "temp", the key that onRestoreInstanceState later
     * loads through addEditPeople.
     */
    protected void onStop() {
        L.e(getClass().toString() + "", "onStop");
        if (this.bgIsSong && this.bgMp3.isPlaying()) {
            this.bgMp3.pause();
        }
        try {
            PropertiesConfig.getInstance(getApplicationContext()).write("temp", MengActivity2.list);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        super.onStop();
    }

    /**
     * The static list is cleared so a later instance does not inherit these layers; the player,
     * sound pool, drawing and billing are released.
     */
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        L.e(getClass().toString() + "", "onDestroy");
        list.clear();
        this.bgMp3.release();
        this.soundPool.release();
        this.faceView.setImageBitmap(null);
        this.face.clear();
        if (this.googleBillingUtil != null) {
            this.googleBillingUtil.onDestroy(this);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // Each picked path is copied and added as a background layer in turn.
        if ((requestCode == REQUEST_CODE_AVATAR) && (resultCode == RESULT_OK) && (intent != null)) {
            for (String path : intent.getStringArrayListExtra("result")) {
                replaseBackground(path);
            }
        } else if ((requestCode == REQUEST_CODE_CAMERA) && (resultCode == RESULT_OK) && (intent != null)) {
            replaseBackground(intent.getStringExtra("result"));
        } else if ((requestCode == REQUEST_CODE_EEIT) && (resultCode == RESULT_OK) && (intent != null)) {
            // MengActivity1 changed person data, so only the pages' view of it is refreshed.
            viewPageAdapter.flushPerson();
        }

        // Codes 11 to 13 are handled above and match nothing here.
        if (requestCode != EDITCODE) {
            // The 20 ms post lets the result finish before the background is replaced.
            if ((requestCode == CROPCODE) && (resultCode == RESULT_OK)) {
                Toast.makeText(this, "Photo cropped!", Toast.LENGTH_LONG).show();
                final String fromPath = intent.getExtras().getString("path");
                Toast.makeText(this, "Photo:" + fromPath, Toast.LENGTH_LONG).show();
                this.faceView.postDelayed(new Runnable() {
                    public void run() {
                        MengActivity2.this.replaseBackground(fromPath);
                    }
                }, 20);
                Log.d("Activity", "Crop Uri in path: data");
            }
        } else if (intent != null) {
            // "Key" in the extras names the saved picture; the separate "key" string, when it is
            // "random", asks for a random scene instead.
            final String key = intent.getExtras().getString("Key");
            final String randomKey = intent.getStringExtra("key");
            this.faceView.postDelayed(new Runnable() {
                public void run() {
                    if ("random".equals(randomKey)) {
                        MengActivity2.this.randomBtn(null);
                    } else {
                        MengActivity2.this.addEditPeople(key);
                    }
                }
            }, 20);
        }
    }

    /**
     * Does the same as the EDITCODE result, but both values come from one key, so a key of
     * "random" draws a random scene and any other key loads that saved picture.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ItemSelectEvent messageEvent) {
        final String key = messageEvent.getKey();
        final String randomKey = messageEvent.getKey();
        this.faceView.postDelayed(new Runnable() {
            public void run() {
                if ("random".equals(randomKey)) {
                    MengActivity2.this.randomBtn(null);
                } else {
                    MengActivity2.this.addEditPeople(key);
                }
            }
        }, 20);
    }

    /**
     * Keeps the click-sound flag in step when another screen toggles it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickSoundEvent messageEvent) {
        this.clickIsSong = messageEvent.isSound();
    }

    /**
     * Only the flag changes here; the music itself follows it on the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BgSoundEvent messageEvent) {
        this.bgIsSong = messageEvent.isSound();
    }

    /**
     * Every event this class posts carries its own class name as the sender, so its own posts are
     * ignored. A "meng2" event runs addCoin, which adds the coins to the stored total one per
     * tick; any other sender only redisplays the given count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CoinNumberEvent messageEvent) {
        if (!getClass().toString().equals(messageEvent.getFrom())) {
            if (messageEvent.getFrom().equals("meng2")) {
                addCoin(messageEvent.getCoin());
            } else {
                this.mengPublicUtils.initFormatScore(messageEvent.getCoin() + "", this.coin);
            }
        }
    }

    /**
     * A gift claimed on another screen changes preClickTime, so the countdown is restarted from
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiffGetEvent messageEvent) {
        if (!getClass().toString().equals(messageEvent.getFrom())) {
            checkAndStartTimer();
        }
    }

    /**
     * Rebuilds a saved picture in three passes: every non-placeholder record is drawn again
     * through addSences, which also re-adds it to list; then the saved move offsets are applied;
     * then colours are reapplied. Each record keeps its original time, so setColImage updates the
     * right new record. Any exception on the way resets list and draws the default scene.
     */
    private void addEditPeople(String photoPath) {
        this.listActionPres.clear();
        this.listActions.clear();
        face.clear();
        resetImage();
        L.e("addEditPeople0", ":" + photoPath);
        try {
            this.photoIsEdit = true;
            this.photoPath = photoPath;
            list.clear();
            ArrayList<PeopleInfo> listTemp = (ArrayList) PropertiesConfig.getInstance(getApplicationContext()).read(photoPath);
            L.e("addEditPeople", "listTemp," + listTemp.size());
            for (int i = 0; i < listTemp.size(); i++) {
                PeopleInfo info = listTemp.get(i);
                L.e("addEditPeople1", i + "," + i + "," + info.sencePos + "," + (info.colorFrom != null) + "," + info.movedX + "," + info.movedY + "," + info.Filename);
                if (info.colorTo != null) {
                    L.e("addEditPeople2", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename);
                }
                // The placeholder background is skipped, as addSences would open the image picker
                // for it.
                if (!"my_wp_add1".equals(info.Filename)) {
                    addSences(info.Filename, info.colorFrom, info.sencePos, info.tabPos, info.time);
                }
            }
            face.setMoveInfo(listTemp);
            for (int i = 0; i < listTemp.size(); i++) {
                PeopleInfo info = listTemp.get(i);
                L.e("addEditPeople3", i + "," + info.sencePos + "," + (info.colorTo != null) + "," + (info.sences != null) + "," + info.tabPos + "," + info.Filename);
                // Only records that carry both a colour and the layers it applies to are
                // recoloured.
                if ((info.colorTo != null) && (info.sences != null)) {
                    setColor(info.colorTo, info.colorTos , info.colorFile, info.sences, info.sencePos, info.tabPos, info.time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = new ArrayList();
            resetBtn(null);
        }
        // Focus and page selections are refreshed whether or not the load succeeded.
        moveFocus(this.viewPage.getCurrentItem());
        this.viewPageAdapter.setSelecteds(list);
    }

    /**
     * The picked file is copied to a timestamped path under the app's background directory, and
     * that copy becomes layer 0 and a new background choice in the pages; two picks in the same
     * millisecond would share a path.
     */
    private void replaseBackground(String path) {
        String pathTemp = Utils.getMyBgPath(this) + "/bg" + System.currentTimeMillis() + ".jpg";
        FileUtils.copyFile(new File(pathTemp), new File(path));
        long time = System.currentTimeMillis();
        addSences(pathTemp, null, 0, this.pageSelectedIndex, time);
        this.viewPageAdapter.addBgData(pathTemp);
    }

    /**
     * Binds the views, creates the drawing that renders into faceView at screen width, and sets up
     * the arc menu; its four item ids are handled in onClick.
     */
    public void initView() {
        setContentView(R.layout.activity_meng2);
        this.coin = $(R.id.coin, SPUtils.getInt(this, "coin", 0) + "");
        this.bgLayout = $(R.id.bgLayout);
        this.faceView = $(R.id.faceView);
        this.shop = $(R.id.meng1_act_shop, true);
        this.timer = $(R.id.timer);
        $(R.id.meng1_act_setting, true);
        this.color = $(R.id.meng1_act_color, true);
        $(R.id.meng2_act_addperson, true);
        $(R.id.meng2_act_save, true);
        $(R.id.meng1_act_reset, true);
        this.dialog_signin = $(R.id.dialog_signin, true);
        $(R.id.dialog_game, true);
        this.faceView.setScaleType(ImageView.ScaleType.MATRIX);
        this.faceView.setOnTouchListener(this);
        // The drawing uses the application context and the screen width, and shows its result
        // through faceView.
        this.face = new FaceChangViewAll(getApplicationContext(), SystemUtil.Width());
        this.face.setShowView(this.faceView);
        File fileTemp = new File(this.rootPath);
        Boolean isPic = false;
        if (fileTemp.list() != null) {
            isPic = fileTemp.list().length > 0;
        }
        int dp30 = DisplayUtil.dip2px(this, 30.0f);
        this.arcMenu = $(R.id.meng1_act_menu);
        this.arcMenu.setMove(SystemUtil.Width(), SystemUtil.Width());
        this.arcMenu.initArcMenu(new int[]{R.mipmap.arcmenu_item_photos, R.mipmap.arcmenu_item_wallpaper, R.mipmap.meng2_act_share, R.mipmap.arcmenu_item_setting}, new int[]{R.id.ArcMenuPhotos, R.id.ArcMenuWallpaper, R.id.ArcMenuShare, R.id.ArcMenuSetting}, this);
        this.arcMenu.setDegrees(270, 360, 38);
        this.arcMenu.setGravityDegree(53);
        // The menu is placed from the screen centre, offset by 30 dp plus 20 px on each axis.
        this.arcMenu.initArcMenuLocal(this.arcMenu, (SystemUtil.Width() / 2) - (dp30 + 20), (-SystemUtil.Width() / 2) + (dp30 + 20));
        this.arcMenu.setOnClick(new ArcMenu.onArcLayoutClick() {
            public void onClick() {
                // Every arc menu tap plays the click sound if enabled.
                MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
            }
        });
        viewPage = findViewById(R.id.viewPager);
        horizontalScrollView = findViewById(R.id.horizontalScrollView1);
        linearLayout = findViewById(R.id.linearLayout1);
        linearLayout2 = findViewById(R.id.linearLayout2);
        del_state = findViewById(R.id.del_state);
        // The gesture detector is tied to the tab strip's scroll view.
        mGestureDetector = new GestureDetector(this, new BouncyGestureListener(horizontalScrollView));
    }

    /**
     * Chooses between the ready gift and a live countdown, both computed from preClickTime in
     * SPUtils; it is called again after each claim.
     */
    private void checkAndStartTimer() {
        // 检测倒计时
        long currentTimeMillis = System.currentTimeMillis();
        // Milliseconds since the last gift claim; the gift unlocks after 900000 ms (15 minutes).
        // A negative result, such as after the clock is set back, is treated as ready.
        long timeInterval = currentTimeMillis - SPUtils.getLong(getApplicationContext(), "preClickTime", 0);
        L.e("checkAndStartTimer", "currentTimeMillis:" + currentTimeMillis);
        L.e("checkAndStartTimer", "preClickTime:" + SPUtils.getLong(getApplicationContext(), "preClickTime", 0L));
        L.e("checkAndStartTimer", "timeInterval:" + timeInterval);
        L.e("checkAndStartTimer", "EnableCilckTimeLotter:900000");
        // Ready: the gift button animates and the countdown text is blanked.
        if (timeInterval >= BaseApplication.EnableCilckTime || timeInterval < 0) {
            // 启动
            this.shop.setBackgroundResource(R.drawable.act_dan_giff_run);
            this.animationDrawable = (AnimationDrawable) this.shop.getBackground();
            this.animationDrawable.start();
            this.timer.setText("");
        } else {
            this.shop.setBackgroundResource(R.mipmap.act_btn_giff_diss);
            // Each tick recomputes the interval from the stored claim time; for example, with a
            // claim 600000 ms ago the text shows what Utils.generateTime makes of EnableCilckTime
            // minus 600000, and once the interval reaches EnableCilckTime the chronometer stops
            // and the button animates.
            this.timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                public void onChronometerTick(Chronometer chronometer) {
                    long timeInterval = System.currentTimeMillis() - SPUtils.getLong(MengActivity2.this.getApplicationContext(), "preClickTime", 0);
                    if (timeInterval >= BaseApplication.EnableCilckTime) {
                        chronometer.stop();
                        MengActivity2.this.timer.setText("");
                        MengActivity2.this.shop.setBackgroundResource(R.drawable.act_dan_giff_run);
                        MengActivity2.this.animationDrawable = (AnimationDrawable) MengActivity2.this.shop.getBackground();
                        MengActivity2.this.animationDrawable.start();
                        return;
                    }
                    chronometer.setText(Utils.generateTime(BaseApplication.EnableCilckTime - timeInterval));
                }
            });
            this.timer.setFormat("%s");
            this.timer.setBase(SystemClock.elapsedRealtime());
            this.timer.start();
        }
    }

    /**
     * Runs on the worker thread started in onCreate. It parses config2.json into layoutList,
     * filling defList, randomList and randomTabList, and builds one tab per layer node; any view
     * change is posted to the UI thread.
     */
    private void initViewPage() {
        L.e("time1:" + System.currentTimeMillis());
        this.layoutList = this.mengPublicUtils.getLayoutList2("config2.json", this.defList, this.randomList, this.randomTabList);
        L.e("time2:" + System.currentTimeMillis());
        int len = this.layoutList.size();
        this.tabImageBtns = new ImageView[len];
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < this.layoutList.size(); i++) {
            final View layer_fragment = inflater.inflate(R.layout.layer_button, null);
            layer_fragment.setBackgroundColor(Utils.getColor(this, R.color.colorMengTabbg));
            ImageView imageView = layer_fragment.findViewById(R.id.imageView1);
            imageView.setId(i + this.IdTabStart);
            imageView.setTag(R.id.imageTabId, i);
            // Tab 0 starts with its "_p.png" highlighted icon, matching defImageItem 0; the other
            // tabs use the plain icon.
            Bitmap bitmap = i == 0 ? CmecyTools.readBitmapFromAsset(this, this.layoutList.get(0).getLog().replace(".png", "_p.png")) : CmecyTools.readBitmapFromAsset(this, this.layoutList.get(i).getLog());
            imageView.setImageBitmap(bitmap);
            this.tabImageBtns[i] = imageView;
            imageView.setOnClickListener(this);
            // The view is added on the UI thread because this loop runs on the worker thread.
            this.bgLayout.post(new Runnable() {
                public void run() {
                    MengActivity2.this.linearLayout.addView(layer_fragment);
                }
            });
        }
        L.e("time3:" + System.currentTimeMillis());
        ArrayList<String> exist = new ArrayList();
        // Names of unlocked items, newest first, are handed to the pages so those items show as
        // unlocked.
        List<UnLock2DataSupport> list1 = LitePal.order("unLockTime desc").find(UnLock2DataSupport.class);
        for (int j = 0; j < list1.size(); j++) {
            exist.add(((UnLock2DataSupport) list1.get(j)).getName());
        }
        L.e("time4:" + System.currentTimeMillis());
        this.viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), this, this, this.layoutList);
        this.viewPageAdapter.setListUnLock(exist);
        this.viewPage.addOnPageChangeListener(this);

        // The adapter is attached on the UI thread; from then on viewPage.getAdapter() is
        // non-null, which the touch, colour and reset paths check.
        bgLayout.post(new Runnable() {
            public void run() {
                viewPage.setAdapter(viewPageAdapter);
                if (viewPageAdapter.getLayerData(viewPage.getCurrentItem()).getColorConfig().size() > 0) {
                    color.setImageResource(R.mipmap.meng1_act_color);
                } else {
                    color.setImageResource(R.mipmap.meng1_act_color_dis);
                }
            }
        });
        L.e("time5:" + System.currentTimeMillis());
        // The first scene is set up from the launching intent.
        initFaceView(getIntent());
        L.e("time6:" + System.currentTimeMillis());
    }

    /**
     * Opens the palette. The grid of colours from config_color.json is built once with 96-pixel
     * cells and only has its selection cleared on later calls. The colour tabs are rebuilt each
     * time from the current page's colorConfig, and the first tab starts highlighted and sets
     * defColorTips.
     */
    public void showPopWindow(int position) {
        if ((this.chooseAdapter == null) || (this.gridView == null)) {
            int childWidth = 96;
            int childHeight = 96;
            ArrayList<DataNode> dataColorTab = this.mengPublicUtils.getDataColorTab("config_color.json");
            this.chooseAdapter = new PuzzleViewAdapter(this, PuzzleViewAdapter.TYPE_COLOR, position);
            this.chooseAdapter.setLoadImageList(dataColorTab);
            this.chooseAdapter.setChildWidth(childWidth, childHeight);
            this.gridView = findViewById(R.id.gridViewColor);
            this.gridView.setAdapter(this.chooseAdapter);
            this.gridView.setOnItemClickListener(this);
            this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }
        // Selection is cleared both by index and by name.
        this.chooseAdapter.setSelect(-1);
        this.chooseAdapter.setSelect("");
        this.chooseAdapter.notifyDataSetChanged();
        this.gridView.setVisibility(View.VISIBLE);
        this.linearLayout.setVisibility(View.GONE);
        this.linearLayout2.setVisibility(View.VISIBLE);
        this.defColorItem = 0;
        this.linearLayout2.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        final List<LayoutNode.ColorConfig> colorConfig = this.layoutList.get(this.viewPage.getCurrentItem()).getColorConfig();
        this.tabColorBtns = new ImageView[colorConfig.size()];
        // Each colour tab keeps its target layer (tips) in the plain tag and its own index under
        // colorTabId; the click handler reads both.
        for (int i = 0; i < colorConfig.size(); i++) {
            View layer_fragment = inflater.inflate(R.layout.layer_button, null);
            layer_fragment.setBackgroundColor(Utils.getColor(this, R.color.colorMengTabbg));
            ImageView imageView = layer_fragment.findViewById(R.id.imageView1);
            Bitmap bitmap;
            if (i == 0) {
                this.defColorTips = colorConfig.get(i).getTips();
                bitmap = CmecyTools.readBitmapFromAsset(this, colorConfig.get(this.defColorItem).getIcon().replace(".png", "_p.png"));
            } else {
                bitmap = CmecyTools.readBitmapFromAsset(this, colorConfig.get(i).getIcon());
            }
            imageView.setImageBitmap(bitmap);
            imageView.setTag(colorConfig.get(i).getTips());
            imageView.setTag(R.id.colorTabId, i);
            // A tap unhighlights the old tab, highlights this one, sets the layer that colours
            // apply to, and snapshots that layer's colours.
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                    Bitmap bitmap = CmecyTools.readBitmapFromAsset(MengActivity2.this, colorConfig.get(MengActivity2.this.defColorItem).getIcon());
                    MengActivity2.this.tabColorBtns[MengActivity2.this.defColorItem].setImageBitmap(bitmap);
                    MengActivity2.this.defColorTips = ((Integer) v.getTag()).intValue();
                    MengActivity2.this.defColorItem = ((Integer) v.getTag(R.id.colorTabId)).intValue();
                    Bitmap bitmap1 = CmecyTools.readBitmapFromAsset(MengActivity2.this, colorConfig.get(MengActivity2.this.defColorItem).getIcon().replace(".png", "_p.png"));
                    MengActivity2.this.tabColorBtns[MengActivity2.this.defColorItem].setImageBitmap(bitmap1);
                    // 返回不同颜色的下色值
                    MengActivity2.this.initListToColorValue();
                }
            });
            this.tabColorBtns[i] = imageView;
            this.linearLayout2.addView(layer_fragment);
        }
    }

    /**
     * The scene is chosen on the UI thread after the view is posted. Without fromPhoto, a "key" of
     * "random" draws a random scene and anything else draws the defaults. With fromPhoto, the
     * picture named by "Key" is loaded; on the first such load, which createAndEdit marks, it is
     * loaded again on the next post.
     */
    private void initFaceView(final Intent intent) {
        this.fromPhoto = intent.getBooleanExtra("fromPhoto", false);
        this.viewPage.post(new Runnable() {
            public void run() {
                String key;
                if (!MengActivity2.this.fromPhoto) {
                    // Cleared here too, so a later photo intent loads its picture only once.
                    MengActivity2.this.createAndEdit = false;
                    if ("random".equals(intent.getStringExtra("key"))) {
                        MengActivity2.this.randomBtn(null);
                        return;
                    } else {
                        MengActivity2.this.resetBtn(null);
                        return;
                    }
                }
                key = intent.getStringExtra("Key");
                MengActivity2.this.addEditPeople(key);
                if (MengActivity2.this.createAndEdit) {
                    MengActivity2.this.viewPage.post(new Runnable() {
                        public void run() {
                            MengActivity2.this.createAndEdit = false;
                            MengActivity2.this.addEditPeople(key);
                        }
                    });
                }
            }
        });
    }

    /**
     * Draws the default scene: each default entry becomes a layer at its tips position on its tab,
     * followed by its child items. All of them get the same timestamp, so the whole default scene
     * forms a single group.
     */
    public void resetBtn(View v) {
        this.listActionPres.clear();
        this.listActions.clear();
        this.photoIsEdit = false;
        resetImage();
        this.face.clear();
        long time = System.currentTimeMillis();
        for (int i = 0; i < this.defList.size(); i++) {
            ConfigTabFromData.ItemsBean.DefBean defBean = this.defList.get(i);
            // The tab is stored as text; a value that is not a number throws
            // NumberFormatException.
            Integer tabPos = Integer.parseInt(defBean.getTab());
            addSences(defBean.getIcon(), defBean.getColor(), defBean.getTips(), tabPos, time);
            List<ConfigTabFromData.ItemsBean.DefBean.ItemBean> itemBeans = defBean.getItem();
            if ((itemBeans != null) && (itemBeans.size() > 0)) {
                for (int j = 0; j < itemBeans.size(); j++) {
                    ConfigTabFromData.ItemsBean.DefBean.ItemBean itemBean = itemBeans.get(j);
                    addSences(itemBean.getIcon(), itemBean.getColor(), itemBean.getTips(), tabPos, time);
                }
            }
        }
        // The drawing is redrawn once after all layers are added, then the pages mark the recorded
        // layers as selected.
        this.face.Draw();
        this.viewPageAdapter.setSelecteds(list);
    }

    public void shareBtn(View v) {
        // Each share overwrites the same image.jpg under rootPath.
        String path = this.rootPath + "image.jpg";
        Utils.saveImagePNG(this.face.getBitmap(), path);
        Utils.sharePhoto(path, this);
    }

    /**
     * Draws one random item from each random tab, with its child items, all stamped with one time;
     * each candidate list must be non-empty, since nextInt needs a positive bound.
     */
    public void randomBtn(View v) {
        L.e("getIconArray11", "randomBtn:0");

        this.isEdited = true;
        this.listActionPres.clear();
        this.listActions.clear();
        this.photoIsEdit = false;
        this.face.clear();
        resetImage();
        long time = System.currentTimeMillis();
        for (int i = 0; i < this.randomList.size(); i++) {
            ArrayList<DataNode> childList = this.randomList.get(i);
            Integer tabPos = this.randomTabList.get(i);
            int ranPos = this.random.nextInt(childList.size());
            // Index 0 is skipped when its tips is 0: with four candidates nextInt returns 0 to 3,
            // and a 0 becomes 1.
            if ((ranPos == 0) && (childList.get(0).getTips() == 0)) {
                ranPos = 1;
            }
            DataNode itemBean = childList.get(ranPos);
            addSences(itemBean.getIcon(), itemBean.getColorNode(), itemBean.getTips(), tabPos, time);
            List<DataNode> itemBeans = itemBean.getDataNode();
            if ((itemBeans != null) && (itemBeans.size() > 0)) {
                for (int j = 0; j < itemBeans.size(); j++) {
                    DataNode itemBeanNode = itemBeans.get(j);
                    addSences(itemBeanNode.getIcon(), itemBeanNode.getColorNode(), itemBeanNode.getTips(), tabPos, time);
                    L.e("onItemClick4", j + "," + itemBeanNode.toString());
                }
            }
        }
        this.viewPageAdapter.setSelecteds(list);
    }

    public void saveBtn(View v) {
        showSaveedAlert();
    }

    /**
     * Writes the layer records first, after syncing the move offsets into list, then the image.
     * The path is both the image file and the PropertiesConfig key that addEditPeople reads later.
     */
    protected void savePath(final String path) {
        try {
            this.face.getMoveInfo(list);
            PropertiesConfig.getInstance(getApplicationContext()).write(path, list);
        } catch (IOException e) {
            // Without its layers the picture could not be edited again: it is not saved either.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getString(R.string.saveFailed), Toast.LENGTH_LONG).show();
            return;
        }
        // On screens wider than the drawing's target width, the displayed view is captured;
        // otherwise the drawing's bitmap is saved.
        if (SystemUtil.Width() > FaceChangView.getWantW()) {
            Utils.saveViewPNG(this.faceView, path);
        } else {
            Utils.saveImagePNG(this.face.getBitmap(), path);
        }
        // The gallery copy runs on a worker thread.
        new Thread(new Runnable() {
            public void run() {
                MengActivity2.this.mengPublicUtils.saveImageToGallery(path);
            }
        }).start();
    }

    /**
     * A new picture gets a timestamped path under rootPath "2/"; an edited one is written back to
     * photoPath, and the flag is cleared so the next save makes a new file.
     */
    private void showSaveedAlert() {
        new DialogSave(this).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                switch (view.getId()) {
                    case R.id.dialog_btn_ok:
                        if (!MengActivity2.this.photoIsEdit) {
                            MengActivity2.this.savePath(MengActivity2.this.rootPath + "2/photo" + System.currentTimeMillis() + ".jpg");
                            return;
                        }
                        MengActivity2.this.photoIsEdit = false;
                        MengActivity2.this.savePath(MengActivity2.this.photoPath);
                        return;
                }
            }
        }).show();
    }

    /**
     * Tab ids start at 3000, so tab 5 has id 3005, and 3005 % 1000 selects page 5; isCilikItem
     * tells onPageSelected not to scroll the strip. Choosing a tab also closes an open palette.
     * The switch below handles the menu and toolbar buttons.
     */
    public void onClick(View tab) {
        playSound(this.clickIsSong, this.soundId);
        int tabPos = tab.getId();
        if (tabPos < 4000) {
            tabPos %= 1000;
            this.isCilikItem = true;
            this.viewPage.setCurrentItem(tabPos);
            if ((this.gridView != null) && (this.gridView.getVisibility() == View.VISIBLE)) {
                this.gridView.setVisibility(View.GONE);
                this.linearLayout2.setVisibility(View.GONE);
                this.linearLayout.setVisibility(View.VISIBLE);
                this.color.setImageResource(R.mipmap.meng1_act_color);
            }
        }
        switch (tab.getId()) {
            case R.id.ArcMenuPhotos:
                toNextActivity(this, PhotoActivity.class);
                return;
            case R.id.ArcMenuSetting:
                // Each toggle flips the flag, tells other screens through EventBus, stores the
                // flag and swaps its icon; background music also starts or pauses at once.
                new DialogSettingMeng2(this).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                        if (view.getId() == R.id.dialog_btn_no) {

                        } else if (view.getId() == R.id.sound_bg) {
                            MengActivity2.this.bgIsSong = !MengActivity2.this.bgIsSong;
                            EventBus.getDefault().post(new BgSoundEvent(MengActivity2.this.bgIsSong));
                            SPUtils.putBoolean(MengActivity2.this.getApplicationContext(), "bgIsSong", MengActivity2.this.bgIsSong);
                            ((ImageView) view).setImageResource(MengActivity2.this.bgIsSong ? R.drawable.sound_bg : R.drawable.sound_bg_no);
                            if (MengActivity2.this.bgMp3 != null) {
                                if (MengActivity2.this.bgIsSong) {
                                    if (!MengActivity2.this.bgMp3.isPlaying()) {
                                        MengActivity2.this.bgMp3.start();
                                    }
                                } else if (MengActivity2.this.bgMp3.isPlaying()) {
                                    MengActivity2.this.bgMp3.pause();
                                }
                            }
                        } else if (view.getId() == R.id.sound_click) {
                            MengActivity2.this.clickIsSong = !MengActivity2.this.clickIsSong;
                            EventBus.getDefault().post(new ClickSoundEvent(MengActivity2.this.clickIsSong));
                            SPUtils.putBoolean(MengActivity2.this.getApplicationContext(), "clickIsSong", MengActivity2.this.clickIsSong);
                            ((ImageView) view).setImageResource(MengActivity2.this.clickIsSong ? R.drawable.sound_click : R.drawable.sound_click_no);
                        } else if (view.getId() == R.id.exit_app) {
                            MengActivity2.this.finish();
                        }
                    }
                }).show();
                return;
            case R.id.ArcMenuShare:
                shareBtn(tab);
                return;
            case R.id.ArcMenuWallpaper:
                // Confirming sets the current drawing as the wallpaper.
                new DialogSave(this, R.mipmap.dialog_wallpaper_bg).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                        switch (view.getId()) {
                            case R.id.dialog_btn_ok:
                                MengActivity2.this.mengPublicUtils.setWallpapers(MengActivity2.this.face.getBitmap());
                                return;
                            default:
                                return;
                        }
                    }
                }).show();
                return;
            case R.id.meng1_act_color:
                // Nothing to colour until initViewPage's post has set the pages.
                if (this.viewPage.getAdapter() == null || this.viewPageAdapter.getLayerData(this.viewPage.getCurrentItem()).getColorConfig().size() <= 0) {
                    return;
                }
                // A second press closes the palette and restores the layer tabs.
                if ((this.gridView != null) && (this.gridView.getVisibility() == View.VISIBLE)) {
                    this.gridView.setVisibility(View.GONE);
                    this.linearLayout2.setVisibility(View.GONE);
                    this.linearLayout.setVisibility(View.VISIBLE);
                    this.color.setImageResource(R.mipmap.meng1_act_color);
                    return;
                }
                this.color.setImageResource(R.mipmap.meng1_act_color_show);
                showPopWindow(this.viewPage.getCurrentItem());
                return;
            case R.id.meng1_act_reset:
                showResetAlert();
                return;
            case R.id.meng1_act_shop:
                // Before the gift is ready the press does nothing. Both dialog choices store the
                // claim time, restart the countdown and post GiffGetEvent so other screens restart
                // theirs.
                long timeInterval = System.currentTimeMillis() - SPUtils.getLong(getApplicationContext(), "preClickTime", 0);
                if ((timeInterval >= BaseApplication.EnableCilckTime) || (timeInterval < 0)) {
                    final DialogGift dialogGift = new DialogGift(this);
                    dialogGift.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                            switch (view.getId()) {
                                case R.id.dialog_btn_no:
                                    // Watching the ad doubles the gift: tempCoin is 10, onRewarded
                                    // stores those 10 and the close callback counts them up. If
                                    // the ad is closed without a reward, doubleCoin still pays 10
                                    // / 2 = 5.
                                    if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(MengActivity2.this.getApplicationContext()) && MengActivity2.this.rewardedVideoAd != null && MengActivity2.this.rewardedVideoAd.isLoaded()) {
                                        dialogGift.dismiss();
                                        SPUtils.putLong(MengActivity2.this.getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                        MengActivity2.this.checkAndStartTimer();
                                        MengActivity2.this.doubleCoin = true;
                                        MengActivity2.this.showRewardedVideo(10);
                                        EventBus.getDefault().post(new GiffGetEvent(MengActivity2.this.getClass().toString()));
                                        return;
                                    }
                                    Toast.makeText(MengActivity2.this.getApplicationContext(), MengActivity2.this.getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
                                    return;
                                case R.id.dialog_btn_ok:
                                    dialogGift.dismiss();
                                    SPUtils.putLong(MengActivity2.this.getApplicationContext(), "preClickTime", System.currentTimeMillis());
                                    MengActivity2.this.checkAndStartTimer();
                                    // The plain choice adds 5 coins with the counting animation.
                                    MengActivity2.this.addCoin(5);
                                    EventBus.getDefault().post(new GiffGetEvent(MengActivity2.this.getClass().toString()));
                                    return;
                                default:
                                    return;
                            }

                        }
                    }).show();
                    return;
                }
                return;
            case R.id.meng2_act_addperson:
                // Opens MengActivity1; its result returns as REQUEST_CODE_EEIT.
                toNextActivityForResult(this, MengActivity1.class, REQUEST_CODE_EEIT);
                return;
            case R.id.meng2_act_save:
                // Saving first needs storage permission; EDITCODE doubles as the permission
                // request code, and a refusal does nothing.
                MPermissionUtils.requestPermissionsResult(this, EDITCODE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new MPermissionUtils.OnPermissionListener() {
                    public void onPermissionGranted() {
                        MengActivity2.this.saveBtn(null);
                    }

                    public void onPermissionDenied() {
                    }
                });
                return;
            case R.id.dialog_signin:
                showShopDialog();
                return;
            case R.id.dialog_game:
                toNextActivity(this, LotteryActivity.class);
                return;

            default:
                return;
        }
    }

    /**
     * Billing is set up on first use and kept until onDestroy. The free-coins button is disabled
     * whenever the ad is missing, not loaded, not allowed or has no listener.
     */
    private void showShopDialog() {

        if (this.googleBillingUtil == null) {
            this.onGoogleBillingListener = new MyOnGoogleBillingListener("meng2");
            this.googleBillingUtil = GoogleBillingUtil.getInstance().addOnGoogleBillingListener(this, this.onGoogleBillingListener).build(this);
            this.onGoogleBillingListener.setGoogleBillingUtil(this.googleBillingUtil);
        }
        boolean boolIsDis;
        if ((this.rewardedVideoAd == null) || (!this.rewardedVideoAd.isLoaded()) || (!GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) || (!this.isAddedRewardedListen)) {
            boolIsDis = true;
        } else {
            boolIsDis = false;
        }
        new DialogShop(this).setAdsDis(boolIsDis).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                switch (view.getId()) {

                    case R.id.shop_btn_20:
                    case R.id.shop_btn_50:
                    case R.id.shop_btn_100:
                    case R.id.shop_btn_200:
                    case R.id.shop_btn_400:
                    case R.id.shop_btn_sale:
                        // Each purchase button's tag is a position that selects the in-app product
                        // to buy.
                        MengActivity2.this.googleBillingUtil.purchaseInApp(MengActivity2.this, MengActivity2.this.googleBillingUtil.getInAppSkuByPosition((Integer) view.getTag()));
                        return;
                    case R.id.shop_btn_free:
                        // The free button runs an ad worth 3 coins.
                        MengActivity2.this.showRewardedVideo(3);
                        return;
                    case R.id.close:
                }
            }
        }).show();
    }

    private void showResetAlert() {
        new DialogReset(this).setDialogBackground(R.mipmap.dialog_del_all__bg).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                int id = view.getId();
                if (id != R.id.dialog_btn_no) {
                    if (id == R.id.dialog_btn_ok) {
                        // Reset and its sound run 330 ms after the confirm tap.
                        MengActivity2.this.faceView.postDelayed(new Runnable() {
                            public void run() {
                                // Before the pages are set, initFaceView's post is still to
                                // draw the default scene.
                                if (MengActivity2.this.viewPage.getAdapter() != null) {
                                    MengActivity2.this.resetBtn(null);
                                }
                                MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundIdDelAll);
                            }
                        }, 330);
                    }
                }
            }
        }).show();
    }

    /**
     * 添加图层，图层0为背景
     */
    private void addSences(String path, List<Integer> color, int posSence, int tabPos, long time) {
        // posSences tracks the layer added last. The entry is recorded in list, except for the
        // placeholder background.
        L.e("addSences", path + ",sencePos:" + posSence + ",tabPos:" + tabPos);
        // Each call records its position in posSences, even for the placeholder.
        this.posSences = posSence;
        if (posSence != 0 || !path.equals("my_wp_add1")) {
            addImage(path, color, posSence, tabPos, time);
        }
        // Layer 0 is the background. The "my_wp_add1" placeholder opens the picker and crop, whose
        // result arrives as REQUEST_CODE_AVATAR and becomes the background.
        if (posSence == 0) {
            L.e("addSences", path + ",sencePos:" + posSence + ",tabPos:" + tabPos + ",equals:" + path.equals("my_wp_add1"));
            if (path.equals("my_wp_add1")) {
                this.mengPublicUtils.selectAndCropImage(FaceChangViewAll.getWantH(), FaceChangViewAll.getWantW(), REQUEST_CODE_AVATAR);
            } else {
                this.face.setBackground(path);
            }
        } else {
            this.face.addSenceDraw(path, color, posSence, tabPos, time);
        }
    }

    /**
     * Removes the layer from the drawing and the first record at that position from list.
     */
    private void deleteSences(int posSence, int tabPos) {
        this.face.deleteSence(posSence, tabPos);
        delImage(posSence);
    }

    private void addImage(String path, List<Integer> color, int sencePos, int tabPos, long time) {
        list.add(new PeopleInfo(sencePos, color, tabPos, path, time));
    }

    /**
     * Only the first record at that position is removed, so when two groups share a position the
     * earlier one goes.
     */
    private void delImage(int posSence) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSencePos() == posSence) {
                list.remove(i);
                return;
            }
        }
    }

    /**
     * Updates every record whose position is listed in sences and whose time equals the group's
     * time. For a group stamped t with positions 3 and 4, sences [3] recolours only the record at
     * 3 in group t.
     */
    private void setColImage(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile, List<Integer> sences, int sencePos, int tabPos, long time) {
        for (int i = 0; i < list.size(); i++) {
            if ((sences.contains(list.get(i).getSencePos())) && (list.get(i).getTime() == time)) {
                list.get(i).setColorTo(colorTo);
                list.get(i).setColorTos(colorTos);
                list.get(i).setSences(sences);
                list.get(i).setColorFile(colorFile);
                list.get(i).setTime(time);
            }
        }
    }

    /**
     * Only the records are cleared; callers clear the drawing separately.
     */
    private void resetImage() {
        list.clear();
    }

    /**
     * Finds the record at defColorTips inside the group currently selected on the drawing (matched
     * by time) and copies its colours into listToTemp. It returns that record's own list, or null
     * when no record or colour is found, in which case the snapshot is left empty.
     */
    @Override
    public List<Integer> initListToColorValue() {
        List<Integer> colorValues = null;
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i)).getSencePos() == this.defColorTips && (list.get(i)).getTime() == face.getClickOnDrawListPosTime()) {
                colorValues = (list.get(i)).getColorTo();
                break;
            }
        }
        if (listToTemp == null) {
            listToTemp = new ArrayList<>();
        }
        listToTemp.clear();
        if ((colorValues != null) && (colorValues.size() > 0)) {
            listToTemp.addAll(colorValues);
        }
        return colorValues;
    }

    /**
     * Applies to the group the drawing has selected, by taking that group's time.
     */
    public void setColor(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile, List<Integer> sences, int sencePos, int tabPos) {

        setColor(colorTo, colorTos, colorFile, sences, sencePos, tabPos, face.getClickOnDrawListPosTime());
    }

    /**
     * 设置颜色
     *
     * @param colorTo
     * @param colorTos
     * @param colorFile
     * @param sences
     * @param sencePos
     * @param tabPos
     * @param time
     */
    public void setColor(List<Integer> colorTo, List<List<Integer>> colorTos, String colorFile, List<Integer> sences, int sencePos, int tabPos, long time) {
        // Colours apply only when the drawing holds the target layers; otherwise a toast says the
        // colour cannot change. The drawing is updated first, then the matching records.
        L.e("onItemClick5", "posSence:" + sencePos + ",TabPos:" + tabPos + ",containsTab:" + this.face.containsSences(sences));
        if (this.face.containsSences(sences)) {
            this.isEdited = true;
            this.face.setColors(colorTo, colorTos, colorFile, sences, sencePos, tabPos, time);
            setColImage(colorTo, colorTos, colorFile, sences, sencePos, tabPos, time);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.Toast_noChangColor), Toast.LENGTH_SHORT).show();
        }
    }

    public void onPageScrollStateChanged(int state) {
        L.e("onPageScrollStateChanged", state + "");
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        L.e("onPageScrolled", position + "," + positionOffset + "," + positionOffsetPixels);
    }

    /**
     * A swipe scrolls the tab strip to the new tab; a tab tap already shows it. Either way the tab
     * highlight and the focus move.
     */
    public void onPageSelected(int position) {
        L.e("onPageSelected", position + " s,s " + this.isCilikItem);
        this.pageSelectedIndex = position;
        if (this.isCilikItem) {
            isCilikItem = false;
        } else {
            scrollTo(position);
        }
        setPageChangState(position);
        moveFocus(position);
    }

    /**
     * A colour page focuses the image page before it, so index 4 on a colour page takes page 3's
     * tips as posSences.
     */
    private void moveFocus(int index) {
        if (this.viewPageAdapter.getIsColor(index)) {
            index--;
        }
        Fragment fragment = this.viewPageAdapter.getItem(index);
        if ((fragment instanceof ImageViewFragment)) {
            this.posSences = ((ImageViewFragment) fragment).getTips();
        }
    }

    /**
     * The old tab goes back to its plain icon and the new one gets the "_p.png" icon; the colour
     * button follows the page the pager shows.
     */
    private void setPageChangState(int index) {
        if (this.viewPageAdapter.getLayerData(this.viewPage.getCurrentItem()).getColorConfig().size() > 0) {
            this.color.setImageResource(R.mipmap.meng1_act_color);
        } else {
            this.color.setImageResource(R.mipmap.meng1_act_color_dis);
        }
        Bitmap bitmap = CmecyTools.readBitmapFromAsset(this, this.layoutList.get(this.defImageItem).getLog());
        this.tabImageBtns[this.defImageItem].setImageBitmap(bitmap);
        this.defImageItem = index;
        Bitmap bitmapP = CmecyTools.readBitmapFromAsset(this, this.layoutList.get(this.defImageItem).getLog().replace(".png", "_p.png"));
        this.tabImageBtns[this.defImageItem].setImageBitmap(bitmapP);
    }

    /**
     * Assumes equal tab widths: measured with no constraints, a 120-pixel tab at position 3 gives
     * a target of 360, and the strip scrolls by the difference from its current scroll.
     */
    private void scrollTo(int tabPos) {
        View view = findViewById(this.IdTabStart + tabPos);
        view.measure(0, 0);
        int ItemWidth = view.getMeasuredWidth();
        int changedX = ItemWidth * (tabPos % 100);
        this.horizontalScrollView.smoothScrollBy(changedX - this.horizontalScrollView.getScrollX(), 0);
    }

    public boolean onTouch(View imageView, MotionEvent event) {
        // Until initViewPage's post has set the pages there are no tabs or parts to touch.
        if (this.viewPage.getAdapter() == null) {
            return false;
        }
        // The drawing selects and moves parts on the current page's layer; the returned flag says
        // whether the touch hit a part, and that return value also decides whether the rest of the
        // gesture reaches this listener.
        boolean boolIsInRect = this.face.onTouchEvent(event, this.layoutList.get(this.pageSelectedIndex).getTips(), this.pageSelectedIndex);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                boolean isInRect = this.rectF.contains(event.getRawX(),
                        event.getRawY());
                // The trash tint switches only when the finger crosses the zone's edge.
                if (isInRect != this.isTouchPreStacking) {
                    this.del_state.setBackgroundColor(isInRect ? Color.parseColor("#EEFF4040") : Color.parseColor("#EEFFAEB9"));
                    this.isTouchPreStacking = isInRect;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The trash zone appears only when the press lands on a part.
                if (boolIsInRect) {
                    this.del_state.setVisibility(View.VISIBLE);
                    this.del_state.setBackgroundColor(Color.parseColor("#EEFFAEB9"));
                }
                break;
            case MotionEvent.ACTION_UP:
                this.del_state.setVisibility(View.GONE);
                // Dropping a part inside the trash zone deletes the part that was touched, with the
                // saved layers of its group.
                boolean isDel = this.rectF.contains(event.getRawX(), event.getRawY());
                if (isDel) {
                    long time = this.face.getClickOnDrawListPosTime();
                    this.face.deleteClickSence();
                    // Records are removed from the end, so removals do not shift the indices still
                    // to be checked.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).time == time) {
                            list.remove(i);
                        }
                    }
                    playSound(this.clickIsSong, this.soundIdDelOne);
                }
                break;
            default:
                break;
        }
        return boolIsInRect;
    }

    /**
     * Distance between the first two pointers; for offsets of 3 and 4 it returns 5. The event
     * needs at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    /**
     * Midpoint of the first two pointers, written into the given point.
     */
    private void midPoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2.0f, (event.getY(0) + event.getY(1)) / 2.0f);
    }

    /**
     * Serves both the palette grid and the item grids of the pages, told apart by the adapter
     * type. A double press means the same position was selected twice in a row. Before any change,
     * the records, synced with the current move offsets, are cloned into listActions.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PuzzleViewAdapter adapter = (PuzzleViewAdapter) parent.getAdapter();
        adapter.setSelect(position);
        adapter.notifyDataSetInvalidated();
        Boolean isDoublePress = adapter.getSelect() == adapter.getPreSelect();
        DataNode data = (DataNode) adapter.getItem(position);
        this.dataCru = data;
        if (this.dataCru != null) {
            curUnlockedItemSName = data.getLog();
        }
        int type = adapter.getType();
        int pageSelected = adapter.getTabPos();
        playSound(this.clickIsSong, this.soundId);
        L.e("onItemClick1", position + "," + data.toString());
        L.e("onItemClick2", position + ",Type:" + adapter.getType() + ",TabPos:" + pageSelected + ",Tips:" + data.getTips() + ",Icon:" + adapter.getIcon(position));
        L.e("onItemClick3", position + ",Select:" + adapter.getSelect() + ",PreSelect:" + adapter.getPreSelect() + ",EnabledDelete:" + adapter.isEnabledDelete() + ",DoublePress:" + isDoublePress + ",pageSelectedIndex:" + this.pageSelectedIndex);

        ArrayList<PeopleInfo> temp = new ArrayList<>();
        this.face.getMoveInfo(list);
        for (int i = 0; i < list.size(); i++) {
            temp.add(list.get(i).clone());
        }
        this.listActions.add(temp);
        if (type == PuzzleViewAdapter.TYPE_IMAGE) {
            // A first item flagged isPs opens MengActivity1 instead of adding a layer.
            if ((data.isPs) && (position == 0)) {
                toNextActivityForResult(this, MengActivity1.class, REQUEST_CODE_EEIT);
            } else if (data.isLock()) {
                showUnLock2(data , position , pageSelectedIndex);
            } else {
                onItemClickImage(false, data, position, this.pageSelectedIndex);
            }
        } else if (type == PuzzleViewAdapter.TYPE_COLOR) {
            onItemClickColor(isDoublePress, data, position, this.pageSelectedIndex);
        }
    }

    /**
     * Without enough coins and without a loaded ad, only a prompt leading to the shop appears.
     * Otherwise the unlock dialog offers coins (disabled when short) and an ad (disabled when
     * unusable). Paying with coins deducts the price, unlocks at once and shows the success
     * dialog; choosing the ad defers both to the ad callbacks.
     */
    private void showUnLock2(DataNode data, int position , int pageSelectedIndex){
        int myCoin = SPUtils.getInt(this , "coin" , 0);
        if(myCoin<data.getPrice() && (rewardedVideoAd == null || !rewardedVideoAd.isLoaded())){
            // 钱不够,显示购买提示框
            new DialogUndercoin(this).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSound(  clickIsSong,  soundId);
                    if (view.getId() == R.id.dialog_btn_ok) {
                        showShopDialog();
                    }
                }
            }).show();
        } else{
            this.isUnlockPosition = position;
            new DialogUnLock(this , data.getLog()).setPrice(data.getPrice()).setCoinAdsDis(myCoin<data.getPrice() , (rewardedVideoAd == null || !rewardedVideoAd.isLoaded()
                    || (!GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) || (!this.isAddedRewardedListen))).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MengActivity2.this.playSound(  clickIsSong,  soundId);
                    switch (view.getId()) {
                        case R.id.unlock_coin:
                            MengActivity2.this.loseCoin(data.getPrice());
                            unLock();
                            showUnLockOk();
                            break;
                        case R.id.unlock_ads:
                            isShowAdsUnlock = true;
                            showRewardedVideo(0);
                            break;
                    }
                }
            }).show();
        }

    }
    
    /**
     * The success dialog shows the image of the item just unlocked, taken from dataCru.
     */
    private void showUnLockOk(){
        playSound(  clickIsSong,  soundIdUnLocked);
        Bitmap bitmap = CmecyTools.readBitMap(this, dataCru.getLog());
        new DialogUnLockOk(this, bitmap).setOnDismissListeners(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                playSound(  clickIsSong,  soundId);
            }
        }).show();
    }



    /**
     * Counts coins into the stored total over about one second: the tick period is 1000 / coins
     * ms, so 5 coins tick every 200 ms and each tick adds 1. The tick that reaches the count
     * cancels the timer and still adds its coin, so exactly coins are added.
     */
    private void addCoin(final int coins) {
        this.dialog_signin.setBackgroundResource(R.drawable.act_meng_score_bg_run);
        this.animationDrawableScoreLayout = ((AnimationDrawable) this.dialog_signin.getBackground());
        this.animationDrawableScoreLayout.start();
        int time = 1000 / coins;

        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Each animation counts its own ticks, so one started while another runs leaves that
            // one's count alone.
            private int timerNumber = 0;

            // Runs on the Timer thread; the button background is reset through a post to the UI
            // thread.
            public void run() {
                timerNumber++;
                if (timerNumber >= coins) {
                    dialog_signin.post(new Runnable() {
                        public void run() {
                            dialog_signin.setBackgroundResource(R.mipmap.act_btn_coin);
                        }
                    });
                    animationDrawableScoreLayout.stop();
                    timer.cancel();
                }
                addCoinOne(1);
            }
        };
        timer.schedule(timerTask, time, time);
        // The coin sound player releases itself when it finishes.
        MediaPlayer coinSound = MediaPlayer.create(this, R.raw.coin_get);
        coinSound.setOnCompletionListener(MediaPlayer::release);
        coinSound.start();
    }

    /**
     * Display-only counterpart used after onRewarded has already stored the coins: tick k shows
     * coinNow + k + 1, so coinNow 40 and 10 coins show 41 up to 50 without touching the stored
     * total.
     */
    private void addCoin(final int coinNow, final int coins) {
        this.dialog_signin.setBackgroundResource(R.drawable.act_meng_score_bg_run);
        this.animationDrawableScoreLayout = ((AnimationDrawable) this.dialog_signin.getBackground());
        this.animationDrawableScoreLayout.start();
        int time = 1000 / coins;

        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Each animation counts its own ticks, so one started while another runs leaves that
            // one's count alone.
            private int timerNumber = 0;

            public void run() {
                addCoinOne(coinNow + timerNumber, 1);
                timerNumber++;
                if (timerNumber >= coins) {
                    dialog_signin.post(new Runnable() {
                        public void run() {
                            dialog_signin.setBackgroundResource(R.mipmap.act_btn_coin);
                        }
                    });
                    animationDrawableScoreLayout.stop();
                    timer.cancel();
                }
            }
        };
        timer.schedule(timerTask, time, time);
        MediaPlayer coinSound = MediaPlayer.create(this, R.raw.coin_get);
        coinSound.setOnCompletionListener(MediaPlayer::release);
        coinSound.start();
    }

    /**
     * Shows and broadcasts coinNow + index but stores nothing.
     */
    private void addCoinOne(int coinNow, int index) {
        this.mengPublicUtils.initFormatScore((coinNow + index) + "", this.coin);
        EventBus.getDefault().post(new CoinNumberEvent(getClass().toString(), coinNow + index));
    }

    /**
     * Adds to the stored total, shows it, and broadcasts it so other screens update.
     */
    private void addCoinOne(int index) {
        int coinNow = SPUtils.getInt(this, "coin", 0) + index;
        SPUtils.putInt(this, "coin", coinNow);
        this.mengPublicUtils.initFormatScore(coinNow + "", this.coin);
        EventBus.getDefault().post(new CoinNumberEvent(getClass().toString(), coinNow));
    }

    /**
     * Subtracts the price from the stored total, shows it and broadcasts it.
     */
    private void loseCoin(int index) {
        int coinNow = SPUtils.getInt(this, "coin", 0) - index;
        SPUtils.putInt(this, "coin", coinNow);
        this.mengPublicUtils.initFormatScore(coinNow + "", this.coin);
        EventBus.getDefault().post(new CoinNumberEvent(getClass().toString(), coinNow));
    }

    /**
     * Callers here pass false, so items are always added; removal happens only through
     * delDataNodeToSences.
     */
    private void onItemClickImage(Boolean isDelete, DataNode data, int position, int pageSelected) {
        this.isEdited = true;
        L.e("onItemClick9", position + "," + pageSelected + "," + data.toString());
        if (data.getDelete()) {
            if (isDelete) {
                delDataNodeToSences(data, position, pageSelected);
            } else {
                L.e("onItemClick9", position + "," + data.toString());
                System.out.println("data.getType()==1");
                addDataNodeToSences(data, position, pageSelected);
            }
        } else {
            addDataNodeToSences(data, position, pageSelected);
        }
    }

    /**
     * Splits a packed colour into a red, green and blue list, so pure red becomes [255, 0, 0], and
     * applies it to the layer at defColorTips.
     */
    private void setItemColor(int itemColor) {
        List<Integer> color = new ArrayList<>();
        color.add(Color.red(itemColor));
        color.add(Color.green(itemColor));
        color.add(Color.blue(itemColor));
        List<Integer> tips = new ArrayList();
        tips.add(this.defColorTips);
        setColor(color, null, null, tips, 0, this.viewPage.getCurrentItem());
    }

    /**
     * Position 0 opens the free colour picker. It first snapshots the layer's colours, previews
     * each change live and restores the snapshot on Cancel. A clear item or a second press on the
     * same colour removes the layer's colour. Any other item applies its colour, its colour lists
     * and its file.
     */
    private void onItemClickColor(Boolean isDoublePress, DataNode data, int position, int pageSelected) {
        if (position == 0) {
            initListToColorValue();
            new DialogHoloColorPicker(this).setOldColor(this.mPreColor).setHeight($(R.id.RelativeLayout).getHeight()).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    MengActivity2.this.playSound(  MengActivity2.this.clickIsSong,  MengActivity2.this.soundId);
                    switch (view.getId()) {
                        case R.id.dialog_btn_no:
                            // Cancel restores the color snapshot taken by initListToColorValue
                            // before the picker opened. Live changes below have already been
                            // applied. The layer gets a copy: the next snapshot clears listToTemp.
                            List<Integer> tips = new ArrayList<>();
                            tips.add(MengActivity2.this.defColorTips);
                            MengActivity2.this.setColor(new ArrayList<>(MengActivity2.this.listToTemp), null, null, tips, 0, MengActivity2.this.viewPage.getCurrentItem());
                            return;
                        default:
                            return;
                    }
                }
            }).setOnColorChangedListener(new ColorPicker.OnColorChangedListener() {
                public void onColorChanged(int color) {
                    List<Integer> tempColor = new ArrayList<>();
                    tempColor.add(Color.red(color));
                    tempColor.add(Color.green(color));
                    tempColor.add(Color.blue(color));
                    List<Integer> tips = new ArrayList<>();
                    tips.add(MengActivity2.this.defColorTips);
                    MengActivity2.this.setColor(tempColor, null, null, tips, 0, MengActivity2.this.viewPage.getCurrentItem());
                }
            }).show();
            return;
        }
        if (data.getLog().endsWith("/clear.png")) {
            List<Integer> tips = new ArrayList<>();
            tips.add(this.defColorTips);
            setColor(null, null, null, tips, 0, pageSelected);
            return;
        }
        if (isDoublePress) {
            List<Integer> tips = new ArrayList<>();
            tips.add(this.defColorTips);
            setColor(null, null, null, tips, 0, pageSelected);
            // A double press also clears the grid selection.
            this.chooseAdapter.setSelect(-1);
            this.chooseAdapter.notifyDataSetChanged();
            return;
        }
        List<Integer> tips = new ArrayList<>();
        tips.add(this.defColorTips);
        setColor(data.getColorNode(), data.getColorNodes() , data.getLog(), tips, 0, pageSelected);
    }

    /**
     * Removes the item's layer and each child layer from the page, then clears that page's grid
     * selection; the page must be an ImageViewFragment.
     */
    private void delDataNodeToSences(DataNode data, int position, int pageSelected) {
        deleteSences(data.getTips(), pageSelected);
        List<DataNode> dataNodeList = data.getDataNode();
        L.e("onItemClick4", position + ",list:" + (dataNodeList == null));
        if ((dataNodeList != null) && (dataNodeList.size() > 0)) {
            L.e("onItemClick4", position + ",list:" + dataNodeList.size());
            for (int i = 0; i < dataNodeList.size(); i++) {
                DataNode childData = dataNodeList.get(i);
                deleteSences(childData.getTips(), pageSelected);
                L.e("onItemClick4", position + "," + childData.getTips() + "," + childData.toString());
            }
        }
        PuzzleViewAdapter adapter = ((ImageViewFragment) this.viewPageAdapter.getItem(pageSelected)).getAdapter();
        adapter.setSelect(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * Parent and children share one timestamp, so later colouring and trash deletion treat them as
     * one group.
     */
    private void addDataNodeToSences(DataNode data, int position, int pageSelected) {
        long time = System.currentTimeMillis();
        if ((data.getIcon() != null) && (data.getIcon().length() > 0)) {
            addSences(data.getIcon(), data.getColorNode(), data.getTips(), pageSelected, time);
            L.e("onItemClick4", position + "," + data.toString());
            List<DataNode> dataNodeList = data.getDataNode();
            if ((dataNodeList != null) && (dataNodeList.size() > 0)) {
                for (int i = 0; i < dataNodeList.size(); i++) {
                    DataNode childData = dataNodeList.get(i);
                    addSences(childData.getIcon(), childData.getColorNode(), childData.getTips(), pageSelected, time);
                    L.e("onItemClick4", position + "," + i + "," + childData.toString());
                }
            }
        }
        // The clear item removes every layer the drawing reports for its tips position on this
        // page.
        if ("icon/clear.png".equals(data.getLog())) {
            ArrayList<Integer> integers = this.face.getSence(data.getTips(), pageSelected, time);
            for (int i = 0; i < integers.size(); i++) {
                deleteSences(integers.get(i), pageSelected);
            }
        }
    }

    //**********************************************************************************谷歌广告***********************************************************************************

    private void loadRewardedVideoAdReload() {
        // Replaces the ad instance, requests a load and sets this activity as its listener;
        // isAddedRewardedListen records whether that listener is in place.
        if (GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) {
            this.isAddedRewardedListen = true;
            if (this.rewardedVideoAd != null) {
                this.rewardedVideoAd = null;
            }
            this.rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            requestRewardedVideoAd();

            this.rewardedVideoAd.setRewardedVideoAdListener(this);
        } else {
            this.isAddedRewardedListen = false;
            this.rewardedVideoAd = null;
        }
    }

    /**
     * Lighter reload: a fresh instance only when none is usable, otherwise just a new request if
     * nothing is loaded.
     */
    private void loadRewardedVideoAd() {
        if (!GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) {
            this.isAddedRewardedListen = false;
            this.rewardedVideoAd = null;
            return;
        }
        if ((this.rewardedVideoAd == null) || (!this.isAddedRewardedListen)) {
            loadRewardedVideoAdReload();
            return;
        }
        if (!this.rewardedVideoAd.isLoaded()) {
            requestRewardedVideoAd();
            this.rewardedVideoAd.setRewardedVideoAdListener(this);
        }
    }

    /**
     * tempCoin is stored before anything else so the ad callbacks know what the ad pays. Without a
     * loaded ad a load starts and a toast explains. Before showing, the analytics values are
     * replaced with the operation name and detail.
     */
    private void showRewardedVideo(int coins) {
        this.tempCoin = coins;
        if ((!GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) || (this.rewardedVideoAd == null) || (!this.rewardedVideoAd.isLoaded())) {
            loadRewardedVideoAd();
            Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.rewardedVideoAd.isLoaded()) {
            if ((GoogleAdMobleAdsUtils.isCanLoadRewardedVideoAds(this)) && (this.isAddedRewardedListen)) {
                Map<String, String> values = new HashMap<>();
                values.put("OP_ACT", ("" + getLocalClassName()));

                // 10 names the doubled gift, 0 an unlock and anything else the shop's free coins.
                values.put("OP_NAME", ("" + (this.tempCoin == 10 ? "BtnGiftX2" : this.tempCoin == 0 ? "M2UnlockedItem" : "ShopFree3")));
                if (this.tempCoin == 0) {
                    values.put("OP_DETAIL", "Item:" + curUnlockedItemSName);
                } else {
                    values.put("OP_DETAIL", "coins:" + this.tempCoin);
                }
                values.put("ADS_TYPE", "Rewarded");
                // googleAdListener exists at this point because onRewardedVideoAdLoaded creates it
                // when an ad loads.
                this.googleAdListener.setBaseMapInfo(values);
                this.rewardedVideoAd.show();
                return;
            }
            if (!this.isAddedRewardedListen) {
                loadRewardedVideoAdReload();
            }
            Toast.makeText(getApplicationContext(), getString(R.string.NoLoadRewardedVideoAd), Toast.LENGTH_LONG).show();
        }
    }

    public void onRewardedVideoAdLeftApplication() {
        this.googleAdListener.onAdLeftApplication();
    }

    /**
     * Starts loading the next ad, then settles the result. An unlock shows its success dialog only
     * if rewarded. A closed gift-double ad without reward pays half. A rewarded coin ad was
     * already stored by onRewarded, so the count animates from coinNow - tempCoin up to coinNow:
     * with 40 coins before and 3 earned, 43 is stored and 41 to 43 are shown.
     */
    public void onRewardedVideoAdClosed() {
        this.googleAdListener.onAdClosed();
        loadRewardedVideoAd();
        if (this.isShowAdsUnlock) {
            this.isShowAdsUnlock = false;
            if (this.rewarded) {
                showUnLockOk();
            }
        } else {
            if ((this.tempCoin > 0) && (this.doubleCoin) && (!this.rewarded)) {
                addCoin(this.tempCoin / 2);
            } else if (this.rewarded) {
                int coinNow = SPUtils.getInt(this, "coin", 0);
                addCoin(coinNow - this.tempCoin, this.tempCoin);
            }
        }
        this.rewarded = false;
        this.doubleCoin = false;
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // The listener is only created once an ad has loaded.
        if (this.googleAdListener != null) {
            // Failures before the first load have no listener to report to.
            this.googleAdListener.onAdFailedToLoad(errorCode);
        }
    }

    /**
     * The listener is made once, with placeholder analytics values that showRewardedVideo replaces
     * before each show.
     */
    public void onRewardedVideoAdLoaded() {
        this.rewardedVideoAdFaildNumber = 0;
        if (this.googleAdListener == null) {
            Map<String, String> baseMapInfo = new HashMap<>();
            baseMapInfo.put("OP_ACT", ("" + getLocalClassName()));
            baseMapInfo.put("OP_NAME", "OP_NAME");
            baseMapInfo.put("OP_DETAIL", "OP_DETAIL");
            baseMapInfo.put("ADS_TYPE", "Rewarded");
            this.googleAdListener = new GoogleAdListener(baseMapInfo);
        }
        this.googleAdListener.onAdLoaded();
    }

    public void onRewardedVideoAdOpened() {
        // The reward flag is cleared at the start of each ad.
        this.googleAdListener.onAdOpened();
        this.rewarded = false;
    }

    /**
     * An unlock happens at once; coin rewards go straight to the stored total, and the close
     * callback only animates the display.
     */
    public void onRewarded(RewardItem reward) {
        this.googleAdListener.onRewarded(reward);
        this.rewarded = true;
        if (this.isShowAdsUnlock) {
            unLock();
        } else if (this.rewarded) {
            SPUtils.putInt(this, "coin", SPUtils.getInt(this, "coin", 0) + this.tempCoin);
        }
    }

    public void onRewardedVideoStarted() {
        this.googleAdListener.onRewardedVideoStarted();
    }

    public void onRewardedVideoCompleted() {
        this.googleAdListener.onRewardedVideoCompleted();
    }

    /**
     * Adds the item to the scene, stores its name in LitePal (initViewPage reads these names to
     * mark unlocked items), clears its lock flag and refreshes that page's grid.
     */
    private void unLock(){
        onItemClickImage(false, this.dataCru, this.isUnlockPosition, this.pageSelectedIndex);
        UnLock2DataSupport unLockDataSupport = new UnLock2DataSupport();
        unLockDataSupport.setName(this.dataCru.getLog());
        unLockDataSupport.setUnLockTime(System.currentTimeMillis());
        unLockDataSupport.save();
        this.dataCru.setLock(false);
        ((ImageViewFragment) this.viewPageAdapter.getItem(pageSelectedIndex)).notifyDataSetChanged();
    }

    //**********************************************************************************谷歌广告***********************************************************************************
}
