/*
 * Composites a stack of picture layers (FaceDateView) into one 1200x1200 ARGB frame bitmap,
 * optionally over a background, and hands each finished frame to a DrawListener, which setShowView
 * binds to an ImageView. Methods that add, recolour, move or delete layers or change the
 * background finish by calling onDraw, which repaints the whole frame from the layer list in list
 * order. Slot numbers (sencePos) registered through the static setInitSencePos lists choose
 * special handling: eye and effect slots alternate between two frames on a Handler timer,
 * multi-colour slots carry a second image, and layers of some tabs are kept in a block below the
 * movable ones. onTouchEvent hit-tests the current tab's layers, then drags, scales or rotates the
 * touched layer together with the other layers sharing its time value by rebuilding their
 * matrices. The static slot lists are read both when layers are added and on every draw, so
 * setInitSencePos must run before layers are added.
 */
package cn.qz.kawaii.food.ui.view.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.qz.kawaii.food.data.ImageInfo;
import cn.qz.kawaii.food.data.PeopleInfo;
import cn.qz.kawaii.food.utils.AssetUtils;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one frame bitmap, one Handler and one layer list, while the slot configuration
 * and the frame size in the static fields are shared by every instance.
 */
public class FaceChangViewAll {
    /**
     * 记录当前操作的状态码的值
     */
    private int mode = 0;
    /**
     * 不做任何操作
     */
    private static final int NONE = 0;
    /**
     * 拖动操作
     */
    private static final int DRAG = 1;
    /**
     * 缩放或者旋转操作
     */
    private static final int ZOOM = 2;
    /**
     * The first finger's down position, already multiplied by scale, so it is in frame-bitmap
     * pixels; drag offsets and the zoom and rotate pivot are both measured from this point.
     */
    private float x_down;
    private float y_down;
    private PointF start = new PointF();
    /**
     * Filled by midPointImage with the touched layer's scaled half width and half height, not with
     * a screen position.
     */
    private PointF mid = new PointF();
    /**
     * Raw screen distance between the two fingers when the second one went down; dividing the
     * current distance by it gives the zoom factor, so the units cancel.
     */
    private float oldDist = 1f;
    /**
     * 记录开始旋转的角度
     */
    private float oldRotation = 0;

    /**
     * Bitmap of the layer hit on ACTION_DOWN; matrixCheck takes its width and height as the size
     * of the shape being moved.
     */
    private Bitmap touchedBitmap;
    /**
     * Extra rows added to the background height; at zero the background is scaled to exactly wantW
     * x wantH and covers the frame.
     */
    private static final int moveY = 0;
    /**
     * addSence raises this to a larger sencePos: starting from 26, sencePos 30 sets it to 30,
     * while 25 or 26 leave it at 26.
     */
    private int SenceMax = 26;
    /**
     * Maps a sencePos to the last FaceDateColor given for it by setColors; several keys can point
     * at one object, and clear empties the map.
     */
    private SparseArray<FaceDateColor> colorTabMap = new SparseArray<FaceDateColor>();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //画笔，复用

    /**
     * Static and shared by all instances; setInitSencePos replaces their contents wholesale.
     */
    private static ArrayList<Integer> YanBaiSence = new ArrayList<>();
    private static ArrayList<Integer> YanZhuSence = new ArrayList<>();
    /**
     * Effect slots, 7 and 8 until setInitSencePos(int, int) changes them.
     */
    private static int TeXiao1SencePos = 7;
    private static int TeXiao2SencePos = 8;
    private static List<Integer> coloursImageSencePos = new ArrayList<>();
    /**
     * Fixed frame size; at ARGB_8888 the 1200x1200 frame takes 1200 * 1200 * 4 = 5,760,000 bytes.
     */
    private static final int imageYuanW = 1200;
    private static final int imageYuanH = 1200;

    /**
     * Static, so each constructor resets them for every instance, and getWantW/getWantH return
     * them.
     */
    private static int wantW = imageYuanW;
    private static int wantH = imageYuanH;
    /**
     * Slots listed here are always drawn through drawBitmap2, which is then given clsBit instead
     * of clsBit2.
     */
    private static ArrayList<Integer> listFairbChange = new ArrayList<>();

    /**
     * Layers in draw order: index 0 is painted first and the last index ends up on top; addSence
     * and onClick both reorder it.
     */
    private ArrayList<FaceDateView> list = new ArrayList<>();
    private Bitmap bitmap;
    /**
     * Toggles that getNoBgBitmap and getBitmap flip around a single onDraw and then flip back.
     */
    private Boolean bitmapBgIsShow = true, bitmapSave = false;
    private Bitmap bitmapBg;
    private Canvas canvas;
    /**
     * deleyPos is the current timer phase, 0 or 1, advanced by MyHandler and read by onDraw;
     * widthScreen and heightScreen are the display size in pixels, used by matrixCheck.
     */
    private int deleyPos = 0, widthScreen = 0, heightScreen;
    /**
     * How long each phase is held, indexed by deleyPos: after the timer enters phase 0 the next
     * tick comes 2000 ms later, and after phase 1 it comes 300 ms later.
     */
    private long[] deley = {2000, 300};
    private Handler handler = null;
    private int widthScreen1;

    /**
     * All-zero pixel buffer, allocated on the first clear and copied over the frame to make it
     * fully transparent.
     */
    private int[] pixels;
    /**
     * Scratch list for deleteClickSence, created lazily and emptied after every use.
     */
    private ArrayList<FaceDateView> deleteClickSenceList = null;
    private DrawListener drawListener;
    private Context context;
    /**
     * Layer currently being painted; onDraw sets it on each loop pass.
     */
    private FaceDateView drawTemp = null;
    /**
     * Passed as the last argument to every drawBitmap2 call.
     */
    private final Boolean userSrcDrc = true;

    /**
     * 图片与显示控件的缩放倍数
     */
    private float scale = 0F;

    // 设置接口
    public interface DrawListener {
        /**
         * Receives the frame bitmap itself, not a copy, so its contents change on the next redraw;
         * it is called on whichever thread ran onDraw.
         */
        void onDraw(Bitmap bitmap);
    }

    /**
     * Must run on a thread with a Looper, normally the main thread, because MyHandler uses the
     * no-argument Handler constructor, which binds to the current thread's Looper.
     */
    public FaceChangViewAll(Context context, int widthScreen) {
        this.context = context;
        handler = new MyHandler(this);
        wantW = imageYuanW;
        wantH = imageYuanH;
        // The frame is allocated once here and every later draw paints into it through this
        // canvas.
        bitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inSampleSize = 1;

        canvas = new Canvas(bitmap);
        this.widthScreen = widthScreen;
        // The widthScreen argument is overwritten here by the real display width.
        DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
        this.widthScreen = dm2.widthPixels;
        this.heightScreen = dm2.heightPixels;
    }

    /**
     * 请在实例新建时，setInitSencePos方法做预设置
     *
     * @param yanBaiList    眼白对应SencePos
     * @param yanZhuList    眼珠对应SencePos
     * @param coloursList   多色图对应SencePos
     * @param fairbChange   图片整体变色对应SencePos
     * @param tabOnLastList 图片i放在最顶层
     */
    public static void setInitSencePos(List<Integer> yanBaiList, List<Integer> yanZhuList,
                                       List<Integer> coloursList, List<Integer> fairbChange, List<Integer> tabOnLastList) {
        // Only the contents are copied, so later changes to the caller's lists have no effect;
        // every list must be non-null, since addAll throws NullPointerException on null.
        YanBaiSence.clear();
        YanBaiSence.addAll(yanBaiList);
        YanZhuSence.clear();
        YanZhuSence.addAll(yanZhuList);
        listFairbChange.clear();
        listFairbChange.addAll(fairbChange);
        coloursImageSencePos.clear();
        coloursImageSencePos.addAll(coloursList);
        listTabSenceOnLast.clear();
        listTabSenceOnLast.addAll(tabOnLastList);
    }

    /**
     * 设置特效图对应的SencePos
     *
     * @param TeXiao1SencePos
     * @param TeXiao2SencePos
     */

    public static void setInitSencePos(int TeXiao1SencePos, int TeXiao2SencePos) {
        // These checks come after the eye lists in teShu and onDraw, so a slot that is in an eye
        // list is handled as an eye slot even if it equals one of these.
        FaceChangViewAll.TeXiao1SencePos = TeXiao1SencePos;
        FaceChangViewAll.TeXiao2SencePos = TeXiao2SencePos;
    }

    /**
     * 获取用于生成图片的Bitmap
     *
     * @return
     */
    public synchronized Bitmap getBitmap() {
        // While bitmapSave is set, eye and effect slots are painted as in phase 0 whatever the
        // timer phase; the listener also receives this frame, and it stays in the returned bitmap
        // only until the next redraw.
        synchronized (lock) {
            bitmapSave = !bitmapSave;
            onDraw();
            bitmapSave = !bitmapSave;
        }
        return bitmap;
    }

    /**
     * 获取不带背景的Bitmap
     *
     * @return
     */
    public synchronized Bitmap getNoBgBitmap() {
        synchronized (lock) {
            // With the flag flipped, onDraw clears to transparent instead of painting the
            // background; the timer phase still applies to eye and effect slots.
            bitmapBgIsShow = !bitmapBgIsShow;
            onDraw();
            bitmapBgIsShow = !bitmapBgIsShow;
        }
        return bitmap;
    }

    public void setBackground(String filePath) {
        bitmapBg = FaceChangViewUtils.getBitmap(bitmapBg, filePath, false);
        // The background is rescaled to wantW x (wantH + moveY) when either side differs from it.
        if (bitmapBg != null && (bitmapBg.getWidth() != wantW || bitmapBg.getHeight() != wantH + moveY))
            bitmapBg = Utils.zoomBitmap(bitmapBg, wantW, wantH + moveY);
        // Redraws even when no background could be loaded, in which case the frame is cleared to
        // transparent.
        onDraw();
    }

    /**
     * 判断是否包含
     * 判断是否包含传进来的sencePos
     *
     * @param sencePos
     */
    public Boolean containsSences(List<Integer> sencePos) {
        // True when any layer's sencePos equals any listed value; an empty layer list or an empty
        // argument gives false, and the break only leaves the inner loop, which does not change
        // the result.
        Boolean containsSences = false;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < sencePos.size(); j++) {
                if (list.get(i).sencePos == sencePos.get(j)) {
                    containsSences = true;
                    break;
                }
            }
        }
        return containsSences;
    }

    public void addSenceDraw(String path, List<Integer> move, int sencePos, int tabPos, long time) {
        // addSence itself does not draw, so this wrapper adds exactly one redraw.
        addSence(path, move, sencePos, tabPos, time);
        onDraw();
    }

    /**
     * Tabs whose layers get isMoveSence false and are inserted below the movable layers rather
     * than appended.
     */
    private static ArrayList<Integer> listTabSenceOnLast = new ArrayList<>();

    /**
     * 重新设置图片上色
     *
     * @param path
     * @param listTab
     * @param colorData
     * @param tabPos
     */
    public void setColors(List<Integer> listTo, List<List<Integer>> listTos, String path, List<Integer> listTab, int colorData, int tabPos, long time) {
        L.e("setColors", "listTo：" + (listTo == null) + "," + path + "," + (listTab == null));
        FaceDateColor inf = new FaceDateColor(listTo, listTos, path);
        // Every sencePos in listTab shares this one FaceDateColor. When listTab is null, nothing is
        // stored or changed, but the view is still redrawn.
        for (int j = 0; listTab != null && j < listTab.size(); j++) {
            colorTabMap.put(listTab.get(j), inf);
        }
        // Scans from the top of the stack and updates only the first layer whose slot is in
        // listTab and whose time matches; any lower layer with the same slot keeps its old
        // colours.
        for (int j = list.size() - 1; j > -1; j--) {
            if (listTab == null || list.get(j) == null || !listTab.contains(list.get(j).sencePos)) {
                continue;
            }

            if (list.get(j).time != time) {
                continue;
            }

            list.get(j).listTo = listTo;
            list.get(j).listTos = listTos;
            list.get(j).clsBit = inf.clsBit;
            list.get(j).clsBit2 = inf.clsBit2;
            // Colours are recomputed from the layer's own listFrom, set from move in addSence, to
            // the new listTo; a missing or empty listTo sets colors to null, which onDraw treats
            // as no colour filter.
            if (list.get(j).listFrom != null && list.get(j).listTo != null && list.get(j).listTo.size() > 0) {
                list.get(j).colors = FaceChangViewUtils.getColors(list.get(j).listFrom, list.get(j).listTo);
            } else {
                list.get(j).colors = null;
            }
            break;
        }
        onDraw();
    }

    /**
     * 获取最新移动位置
     *
     * @param inf
     */
    public void getMoveInfo(ArrayList<PeopleInfo> inf) {
        // Copies each matching layer's offsets, three matrices and rect into the caller's
        // PeopleInfo; each matrix array needs at least 9 floats, since Matrix.getValues throws on
        // a shorter array. Entries with no matching layer are left as they were, and nothing is
        // redrawn.
        for (int j = 0; j < inf.size(); j++) {
            PeopleInfo info = inf.get(j);
            for (int k = 0; k < list.size(); k++) {
                FaceDateView layer = list.get(k);
                if (info.sencePos == layer.sencePos && info.time == layer.time) {
                    info.movedX = layer.movedX;
                    info.movedY = layer.movedY;
                    // rect is stored as left, top, right, bottom, the order setMoveInfo reads it
                    // back in.
                    layer.matrix.getValues(info.matrix);
                    layer.matrix1.getValues(info.matrix1);
                    layer.savedMatrix.getValues(info.savedMatrix);
                    info.rect[0] = layer.rect.left;
                    info.rect[1] = layer.rect.top;
                    info.rect[2] = layer.rect.right;
                    info.rect[3] = layer.rect.bottom;
                }
            }
        }
    }

    /**
     * 恢复最新移动位置
     *
     * @param inf
     */
    public void setMoveInfo(ArrayList<PeopleInfo> inf) {
        // Inverse of getMoveInfo, matched on the same sencePos and time pair; Matrix.setValues
        // also needs 9 values per array.
        for (int j = 0; j < inf.size(); j++) {
            PeopleInfo info = inf.get(j);
            for (int k = 0; k < list.size(); k++) {
                FaceDateView layer = list.get(k);
                if (info.sencePos == layer.sencePos && info.time == layer.time) {
                    layer.movedX = info.movedX;
                    layer.movedY = info.movedY;
                    layer.matrix.setValues(info.matrix);
                    layer.matrix1.setValues(info.matrix1);
                    layer.savedMatrix.setValues(info.savedMatrix);
                    layer.rect.set(info.rect[0], info.rect[1], info.rect[2], info.rect[3]);
                }
            }
        }
        onDraw();
    }

    /**
     * Layers that share the touched layer's time but have another file name; onClick fills it and
     * every touch step moves them with the touched layer.
     */
    private ArrayList<FaceDateView> touckFaceOther = new ArrayList<>();

    public void deleteClickSence() {
        // Uses the index left by the last onClick, which points at the touched layer even after
        // onClick reorders the list; the list must not be empty, since with no layers that index
        // is -1.
        FaceDateView view = list.get(clickOnDrawListPos);
        list.remove(view);
        recycleBitmap(view.bitmap);
        if (deleteClickSenceList == null) {
            deleteClickSenceList = new ArrayList<>();
        }
        long time = view.time;
        // Gathers every other layer with the same time value, that is, the rest of the group added
        // together with the clicked layer.
        for (int i = list.size() - 1; i > -1; i--) {
            if (list.get(i).time == time && list.get(i) != view) {
                deleteClickSenceList.add(list.get(i));
            }
        }
        for (int i = 0; i < deleteClickSenceList.size(); i++) {
            list.remove(deleteClickSenceList.get(i));
            recycleBitmap(deleteClickSenceList.get(i).bitmap);
        }
        deleteClickSenceList.clear();
        onDraw();
    }

    public void deleteSence(int sencePos, int tabPos) {
        // Matches are collected first and removed afterwards, so the scan is not disturbed by
        // indices shifting during removal.
        ArrayList<FaceDateView> deleteList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).sencePos == sencePos && list.get(i).tabPos == tabPos) {
                list.get(i).imgInf = null;
                list.get(i).colors = null;
                recycleBitmap(list.get(i).bitmap);
                if (list.get(i).nextData != null)
                    recycleBitmap(list.get(i).nextData.bitmap);
                deleteList.add(list.get(i));
            }
        }
        for (int i = 0; i < deleteList.size(); i++) {
            list.remove(deleteList.get(i));
        }
        // Removing the pending tick message stops the phase timer, so the remaining two-frame
        // layers stay on whichever phase was last drawn.
        if (YanZhuSence.contains(sencePos)) {
            handler.removeMessages(1);
        }
        onDraw();
    }

    /**
     * 获取当前tab已选中的图位置
     *
     * @param tabPos
     * @return
     */
    public ArrayList<Integer> getSence(int sencePos, int tabPos, long time) {
        // Returns the slots of this tab's layers from other groups (other time values), one entry
        // per layer, so a slot can appear more than once.
        ArrayList<Integer> contain = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).tabPos == tabPos && list.get(i).time != time) {
                contain.add(list.get(i).sencePos);
            }
        }
        return contain;
    }

    /**
     * 新添加图片
     *
     * @param path
     * @param move
     * @param tabPos
     */
    private void addSence(String path, List<Integer> move, int sencePos, int tabPos, long time) {
        // Set here so getClickOnDrawListPosTime reports the newest group's time even before any
        // touch.
        clickOnDrawListPosTime = time;
        if (sencePos > SenceMax - 1) {
            SenceMax = sencePos;
        }
        L.e("addSence", "inf.color==null_2:  " + sencePos + " : " + (move == null));
        FaceDateView layer = new FaceDateView();
        // teShu runs first so that any second image it sets up is in place for the matrix setup at
        // the end of this method.
        teShu(layer, path, sencePos);
        layer.sencePos = sencePos;
        layer.tabPos = tabPos;
        layer.fileName = path;
        layer.bitmap = FaceChangViewUtils.getBitmap(path);
        layer.time = time;
        layer.isMoveSence = true;
        if (listTabSenceOnLast.contains(tabPos)) {
            layer.isMoveSence = false;
        }
        colorTabMap.get(sencePos);
        layer.listFrom = move;
        if (layer.listTo != null) {
            List<Integer> listFrom = layer.listFrom;
        }
        L.e("date.isMoveSence:" + layer.isMoveSence + "," + list.size());
        int i = 0;
        // Non-movable layers go into the leading block: the scan stops at the first movable layer,
        // skips layers of the same tab, and stops before a layer of another tab with a larger
        // slot. With non-movable slots [2, 5] and a new slot 4 of another tab, it stops at index 1
        // and gives [2, 4, 5].
        if (!layer.isMoveSence) {
            // If the scan runs off the end, the new layer goes on top: with three non-movable
            // layers all passed over, i reaches 3 and it goes in at 3.
            for (i = 0; i < list.size(); i++) {
                L.e("date.insertPos:" + i + ",i:" + i + ",isMoveSence:" + list.get(i).isMoveSence + ",sencePostion:"
                        + sencePos + ",sencePos:" + list.get(i).sencePos + ",fileName:" + list.get(i).fileName);
                if (list.get(i).isMoveSence) {
                    break;
                }
                if (tabPos == list.get(i).tabPos) {
                    // Pair rule: an existing slot 3 layer "x.png" followed by a new slot 4 layer
                    // "x_1.png" in the same tab puts the new layer directly after its partner.
                    if (sencePos % 2 == 0 && list.get(i).sencePos + 1 == sencePos && path.endsWith("_1.png") &&
                            list.get(i).fileName.equals(path.replace("_1.png", ".png"))) {
                        i++;
                        break;
                    }
                    continue;
                }

                if (list.get(i).sencePos > sencePos) {
                    break;
                }
            }
            L.e("date.insert:" + i);
            list.add(i, layer);
        } else {
            // Movable layers are always appended, so they start on top of everything.
            list.add(layer);
        }
        initImgMatrix(layer, layer.fileName);
        if (layer.nextData != null)
            initImgMatrix(layer.nextData, layer.nextData.fileName);
        L.e("onItemClick4", "setColor_colorTab:" + list.size());
    }

    /**
     * 初始化Matrix
     *
     * @param layer
     * @param fileName
     */
    private void initImgMatrix(FaceDateView layer, String fileName) {
        // rect is in the image's own coordinates and the matrix places it at (x, y); hit-testing
        // maps rect through the matrix, so x=100, y=200, w=300, h=150 gives the box (100, 200,
        // 400, 350).
        ImageInfo info = AssetUtils.getImgInfo(fileName);
        L.e("teShu", "date.fileName:" + fileName);
        L.e("teShu", "date.x:" + info.x);
        L.e("teShu", "date.y:" + info.y);
        L.e("teShu", "date.w:" + info.w);
        L.e("teShu", "date.h:" + info.h);
        layer.imgInf = new ImageInfo(info.x, info.y, info.w, info.h);
        layer.rect = new RectF(0, 0, layer.imgInf.w, layer.imgInf.h);
        layer.matrix.setTranslate(layer.imgInf.x, layer.imgInf.y);
        if(fileName.contains("myFace/photo")){
            // Photo layers use a fixed 820 x 1100 box centred in the 1200 x 1200 frame (190 + 1010
            // = 50 + 1150 = 1200) with an identity matrix.
            layer.rect = new RectF(190f, 50f, 1010f, 1150f);
            layer.matrix.setTranslate(0,0);
        }
    }

    /**
     * 加载特殊图片
     *
     * @param layer
     * @param fileName
     */

    private void teShu(FaceDateView layer, String fileName, int sencePos) {
        //如果图片需要单独加载，可在这里加载多张图片
        if (coloursImageSencePos.contains(sencePos)) {//多色图
            // The second image's name swaps every "_f0" for "_f1", for example "a_f0.png" becomes
            // "a_f1.png".
            FaceChangViewUtils.init2Bitmap(layer, fileName.replace("_f0", "_f1"));//初始化多色图的两张图
        } else {
            // Eyeball slots pair "c.png" with "c_1.png" and eye-white slots pair "f.png" with
            // "f_1.png"; String.replace changes every occurrence, so "x_c.png" becomes
            // "x_c_1.png".
            if (YanZhuSence.contains(sencePos) || YanBaiSence.contains(sencePos)) {
                //如果存在眼珠SencePos(YanZhuSencePos)列表里
                String changeFile = "c_1.png";
                L.e("teShu", "YanZhuSencePos:" + YanZhuSence + ",YanBaiSencePos:" + YanBaiSence);
                String changeName = fileName.replace("c.png", changeFile);//切图需要手动命名
                // Cancels the pending tick; only the eyeball branch below schedules a new first
                // tick, so adding an eye-white layer alone leaves the timer stopped.
                handler.removeMessages(1);
                if (YanBaiSence.contains(sencePos)) {
                    changeFile = "f_1.png";
                    changeName = fileName.replace("f.png", changeFile);
                    L.e("teShu", "YanBaiSencePos:" + changeName);
                } else {
                    L.e("teShu", "YanZhuSencePos:" + changeName);
                    deleyPos = 0;
                    // A pending first tick (what=300) is dropped too, so one cycle runs.
                    handler.removeMessages(300);
                    // The first tick, 1500 ms later, moves the timer to phase 1, and MyHandler
                    // keeps the cycle going from there.
                    handler.sendEmptyMessageDelayed(300, 1500);//发送延时消息开始轮播
                }
                FaceChangViewUtils.init2Bitmap(layer, changeName);//初始化切图需要加载两张图，名字有区别
            } else {
                // Effect slot 1 pairs "f.png" with "c.png" and restarts the timer; effect slot 2
                // pairs "f_1.png" with "c_1.png" without restarting it.
                if (sencePos == TeXiao1SencePos || sencePos == TeXiao2SencePos) {//特效类图片
                    L.e("teShu", "TeXiao1SencePos:" + TeXiao1SencePos + ",YanBaiSencePos:" + TeXiao2SencePos);
                    String changeFile = "c.png";
                    L.e("teShu", "TeXiaoSencePos:" + fileName);
                    String changeName = fileName.replace("f.png", changeFile);
                    handler.removeMessages(1);
                    if (sencePos == TeXiao2SencePos) {
                        changeFile = "c_1.png";
                        changeName = fileName.replace("f_1.png", changeFile);
                        L.e("teShu", "TeXiao1SencePos:" + changeName);
                    } else {
                        L.e("teShu", "TeXiao2SencePos:" + changeName);
                        deleyPos = 0;
                        handler.removeMessages(300);
                        handler.sendEmptyMessageDelayed(300, 1500);
                    }
                    FaceChangViewUtils.init2Bitmap(layer, changeName);
                }
            }
        }
    }

    /**
     * 刷新-外部调用
     */
    public void Draw() {
        onDraw();
    }

    /**
     * 清屏
     */
    public void clear() {
        // Bitmaps are recycled and their references nulled before the list is emptied, for both
        // the base image and any second image.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).imgInf = null;
            list.get(i).colors = null;
            recycleBitmap(list.get(i).bitmap);
            list.get(i).bitmap = null;
            if (list.get(i).nextData != null) {
                recycleBitmap(list.get(i).nextData.bitmap);
                list.get(i).nextData.bitmap = null;
            }
        }
        colorTabMap.clear();
        handler.removeMessages(1);
        handler.removeMessages(0);
        // Passing null removes every queued message and callback, so the phase timer is stopped
        // whatever message was pending.
        handler.removeCallbacksAndMessages(null);
        list.clear();
        // With no layers left, the redraw shows only the background, or a transparent frame
        // without one.
        onDraw();
    }

    public void setDrawListener(DrawListener drawListener) {
        // Only one listener is kept; setShowView replaces whatever was set before.
        this.drawListener = drawListener;
    }

    private void setColorMatrixColors(ColorMatrix mColorMatrix, float[] floatMatrix) {
        // ColorMatrix.set takes the 20 floats of a 4x5 colour matrix.
        mColorMatrix.set(floatMatrix);
    }

    /**
     * 按图片信息重置位置并复制图片
     *
     * @param old
     * @return
     */
    private Bitmap ZoomBitmap(Bitmap old, int getW, int getH, FaceDateView layer) {
        if (old == null) {
            return null;
        }
        // The flag is set first, so intiViewData runs this only once per layer.
        layer.scale = true;
        ImageInfo info = AssetUtils.getImgInfo(layer.fileName);
        layer.imgInf = new ImageInfo(info.x, info.y, info.w, info.h);
        // With factors of 1 this keeps the asset's position and size unchanged, apart from the int
        // truncation in jiSuan.
        jiSuan(layer.imgInf, 1f, 1f);

        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f);
        Bitmap bitmap = Bitmap.createBitmap(old, 0, 0,
                old.getWidth(), old.getHeight(), matrix, true);
        L.e("ZoomBitmap:" + wantW + "," + wantH + "," + getW + "," + getH + "," + old.getWidth() + ","
                + old.getHeight() + "," + bitmap.getWidth() + "," + bitmap.getHeight() + "," + layer.imgInf.x + ","
                + layer.imgInf.y + "," + layer.imgInf.w + "," + layer.imgInf.h + "," + 1f + "," + 1f);
        // Bitmap.createBitmap can hand back the source itself when nothing changes; old is
        // recycled only when a different bitmap came back, so the returned one is never the
        // recycled one.
        if (bitmap.hashCode() != old.hashCode())
            old.recycle();
        return bitmap;
    }

    /**
     * Multiplies each field and truncates toward zero: with a factor of 0.5, x = 101 becomes 50.
     */
    private void jiSuan(ImageInfo info, float w, float h) {
        info.x = (int) (info.x * w);
        info.y = (int) (info.y * h);
        info.w = (int) (info.w * w);
        info.h = (int) (info.h * h);
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Safe to call twice on the same bitmap or on null.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private void initBitmap(Bitmap bitmap) {
        // Only the frame bitmap is passed in, so the buffer sized on the first call always fits.
        if (pixels == null) {
            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        }
        // Copies zeros into every pixel, leaving the frame fully transparent.
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private final Object lock = new Object();

    /**
     * Layers are drawn in list order, so a later index is drawn on top. The background, or without
     * one (or for getNoBgBitmap) a clear to transparent, covers the previous frame's pixels.
     */
    private synchronized void onDraw() {
        if (bitmap == null) {
            return;
        }
        long startTime = System.currentTimeMillis();
        if (bitmapBg == null || !bitmapBgIsShow) {
            initBitmap(bitmap);
        } else {
            mPaint.setColorFilter(null);
            canvas.drawBitmap(bitmapBg, 0, 0, mPaint);
        }
        // One ColorMatrix serves all layers; intiViewData sets or clears the paint's filter for
        // each layer, so a previous layer's tint never carries over.
        ColorMatrix mColorMatrix = new ColorMatrix();
        for (int i = 0; i < list.size(); i++) {
            drawTemp = list.get(i);
            if (drawTemp.bitmap == null)
                continue;
            intiViewData(mColorMatrix, i);
            if (YanBaiSence.contains(drawTemp.sencePos) || YanZhuSence.contains(drawTemp.sencePos)) {
                FaceDateView layer = null;
                // In phase 1, eye-white layers show nextData with the base layer's transforms
                // copied in, so the alternate frame sits exactly over the base. Eyeball layers
                // leave layer null here and are not drawn in this phase.
                if (deleyPos == 1 && !bitmapSave) {//bitmapSave 保存图片时用
                    if (YanBaiSence.contains(list.get(i).sencePos)) {
                        if (drawTemp.nextData != null && drawTemp.nextData.bitmap != null) {
                            layer = drawTemp.nextData;
                            layer.movedX = drawTemp.movedX;
                            layer.movedY = drawTemp.movedY;
                            layer.matrix.set(drawTemp.matrix);
                            layer.matrix1.set(drawTemp.matrix1);
                            layer.savedMatrix.set(drawTemp.savedMatrix);
                        }

                    }
                } else {
                    // In phase 0 or when saving, a coloured eyeball layer is drawn from its second
                    // image with the base layer's transforms copied in.
                    if (YanZhuSence.contains(drawTemp.sencePos) && drawTemp.colors != null) {
                        layer = drawTemp.nextData;
                        layer.matrix.set(drawTemp.matrix);
                        layer.matrix1.set(drawTemp.matrix1);
                        layer.savedMatrix.set(drawTemp.savedMatrix);
                        if (layer == null) {
                            layer = drawTemp;
                        }
                    } else {
                        layer = drawTemp;
                    }
                }
                if (layer != null && layer.bitmap != null) {
                    float x = layer.moveingX + layer.movedX * scale, y = layer.moveingY + layer.movedY * scale;
                    // Plain drawBitmap with the paint's colour filter, unless the slot is in
                    // listFairbChange or listTos holds exactly three lists; then drawBitmap2
                    // paints it, given clsBit for listFairbChange slots and clsBit2 otherwise. The
                    // two branches below choose the same way.
                    if (!listFairbChange.contains(this.drawTemp.sencePos) && (list.get(i).listTos == null || list.get(i).listTos.size() != 3)) {
                        mPaint.setAntiAlias(true);
                        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        canvas.drawBitmap(layer.bitmap, layer.matrix, mPaint);
                    } else {
                        FaceChangViewUtils.drawBitmap2(layer.matrix, layer.bitmap, mPaint, canvas, drawTemp.listTo, drawTemp.listTos, listFairbChange.contains(drawTemp.sencePos) ? drawTemp.clsBit : drawTemp.clsBit2, userSrcDrc);
                    }
                }
            } else {
                if (drawTemp.sencePos == TeXiao1SencePos || drawTemp.sencePos == TeXiao2SencePos) {
                    FaceDateView layer = null;
                    // Effect slots show the base image in phase 0 or when saving, and nextData in
                    // phase 1.
                    if (deleyPos == 0 || bitmapSave) {
                        // While saving, the base image is used whatever the phase.
                        layer = drawTemp;
                    } else if (deleyPos == 1) {
                        layer = drawTemp.nextData;
                    }
                    if (layer != null && layer.bitmap != null) {
                        float x = layer.moveingX + layer.movedX * scale, y = layer.moveingY + layer.movedY * scale;
                        if (!listFairbChange.contains(drawTemp.sencePos) && (list.get(i).listTos == null || list.get(i).listTos.size() != 3)) {
                            mPaint.setAntiAlias(true);
                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            canvas.drawBitmap(layer.bitmap, layer.matrix, mPaint);
                        } else {
                            FaceChangViewUtils.drawBitmap2(layer.matrix, layer.bitmap, mPaint, canvas, drawTemp.listTo, drawTemp.listTos, listFairbChange.contains(drawTemp.sencePos) ? drawTemp.clsBit : drawTemp.clsBit2, userSrcDrc);
                        }
                    }
                } else {
                    FaceDateView layer = drawTemp;
                    // 已上色且有第二张图时画第二张图
                    if (drawTemp.nextData != null && drawTemp.nextData.bitmap != null && drawTemp.colors != null) {
                        layer = drawTemp.nextData;
                    }
                    if (layer != null && layer.bitmap != null) {
                        float x = layer.moveingX + layer.movedX * scale, y = layer.moveingY + layer.movedY * scale;
                        if (!listFairbChange.contains(drawTemp.sencePos) && (list.get(i).listTos == null || list.get(i).listTos.size() != 3)) {
                            mPaint.setAntiAlias(true);
                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            canvas.drawBitmap(layer.bitmap, layer.matrix, mPaint);
                        } else {
                            FaceChangViewUtils.drawBitmap2(layer.matrix, layer.bitmap, mPaint, canvas, drawTemp.listTo, drawTemp.listTos, listFairbChange.contains(drawTemp.sencePos) ? drawTemp.clsBit : drawTemp.clsBit2, userSrcDrc);
                        }
                    }
                }
            }
        }
        long endTime = System.currentTimeMillis();
        L.d("FaceChangView :" + list.size(), "onDraw: " + (endTime - startTime));
        canvas.save();
        canvas.restore();
        // Fires after every full repaint, including the ones made by getBitmap and getNoBgBitmap.
        if (drawListener != null) {
            drawListener.onDraw(bitmap);
        }
    }

    /**
     * Time of the group last added or last touched.
     */
    public long getClickOnDrawListPosTime() {
        return clickOnDrawListPosTime;
    }

    /**
     * Sets the paint's colour filter for layer i, makes the one-time copy of its bitmaps, and
     * gives it default image info when it has none.
     */
    private void intiViewData(ColorMatrix colorMatrix, int i) {
        if (list.get(i).colors != null) {
            setColorMatrixColors(colorMatrix, list.get(i).colors);
            mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            mPaint.setColorFilter(null);
        }
        if (!list.get(i).scale) {
            // The second image is copied only for multi-colour and eye slots; an effect slot's
            // second image keeps its loaded bitmap.
            list.get(i).bitmap = ZoomBitmap(list.get(i).bitmap, canvas.getWidth(), canvas.getHeight(), list.get(i));
            if ((coloursImageSencePos.contains(list.get(i).sencePos) || YanBaiSence.contains(list.get(i).sencePos)
                    || YanZhuSence.contains(list.get(i).sencePos)) && list.get(i).nextData != null) {
                list.get(i).nextData.bitmap = ZoomBitmap(list.get(i).nextData.bitmap, canvas.getWidth(), canvas.getHeight(), list.get(i).nextData);
            }
        }
        // A layer without image info gets the full frame, 0, 0, wantW, wantH.
        if (list.get(i).imgInf == null) {
            list.get(i).imgInf = new ImageInfo(0, 0, wantW, wantH);
        }
    }

    /**
     * 设置显示这个效果图的控件
     *
     * @param showView
     */
    public void setShowView(final ImageView showView) {

        // Frames are posted to the view's thread before being shown, so drawing can happen off
        // that thread.
        setDrawListener(new DrawListener() {
            @Override
            public void onDraw(final Bitmap bitmap1) {
                showView.post(new Runnable() {
                    @Override
                    public void run() {
                        Utils.setBackground(context, showView, bitmap1);
                        // scale is set once, from the first frame shown: a 1200 px frame in a 600
                        // px high view gives 2, which turns view pixels into frame pixels for
                        // touch handling.
                        if (scale == 0F) {//图片缩放倍数
                            scale = bitmap1.getHeight() * 1F / showView.getHeight();
                            L.e("scale为：(" + showView.getHeight() + " , " + bitmap1.getHeight() + " , " + scale + ")");
                        }
                    }
                });
            }
        });
    }

    public static int getWantW() {
        return wantW;
    }

    public static int getWantH() {
        return wantH;
    }

    /**
     * Queued messages hold this handler and the handler holds the compositor only weakly, so once
     * the compositor is collected, ticks do nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FaceChangViewAll> mTarget;

        MyHandler(FaceChangViewAll cls) {
            mTarget = new WeakReference<FaceChangViewAll>(cls);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (mTarget.get() != null) {
                // Any message, whatever its what, steps the phase: 0 to 1 then schedules the next
                // tick after 300 ms; 1 wraps to 0 then schedules after 2000 ms. Each step
                // repaints.
                mTarget.get().deleyPos++;
                if (mTarget.get().deleyPos >= mTarget.get().deley.length) {
                    mTarget.get().deleyPos = 0;
                }
                mTarget.get().handler.sendEmptyMessageDelayed(1, mTarget.get().deley[mTarget.get().deleyPos]);
                // onDraw() takes the view's lock, which getBitmap holds while bitmapSave is
                // flipped, so a timer redraw cannot run in between.
                mTarget.get().onDraw();
            }
        }
    }

    private boolean clickIsImg(Bitmap bitmap, float x, float y) {
        // 80 px high bitmaps are hit-tested by their bounds alone; all others by the alpha of the
        // pixel under the point.
        if (bitmap.getHeight() == bitmap.getHeight() && bitmap.getHeight() == 80) {
            RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return rect.contains(x, y);
        }
        try {

            L.i("Test", "区域大小：" + bitmap.getWidth() + "---" + bitmap.getHeight());
            int moveX2 = (int) x;
            int moveY2 = (int) y;
            // getPixel throws for a point outside the bitmap, which the catch below turns into a
            // miss.
            int pixel = bitmap.getPixel(moveX2, moveY2);
            // A pixel value of 0 is fully transparent, so touches on empty parts of an image fall
            // through.
            if (pixel == 0x00000000) {
                L.i("Test", "透明区域：" + moveX2 + "---" + y + "---" + bitmap.getPixel(moveX2, moveY2));
                return false;
            } else {
                L.i("Test", "非透明区域：" + moveX2 + "---" + y + "---" + bitmap.getPixel(moveX2, moveY2));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Index of the layer hit by the last onClick, or list.size() - 1 when nothing was hit.
     */
    private int clickOnDrawListPos;
    private long clickOnDrawListPosTime;
    private FaceDateView touckFaceDateView;

    /**
     * Returns the hit layer's bitmap, or null on a miss; it also sets touckFaceDateView,
     * touckFaceOther and clickOnDrawListPos for onTouchEvent and deleteClickSence.
     */
    public Bitmap onClick(int colorData, int tabPos, float moveX, float moveY) {
        touckFaceDateView = null;
        touckFaceOther.clear();
        float scaleW = wantW * 1F / widthScreen;
        Boolean isImg = false;
        clickOnDrawListPos = list.size() - 1;
        Bitmap bit = null;
        String fileName = null;
        long time = 0;
        int i = list.size() - 1;
        FaceDateView layer = null;
        // Scans from the top of the stack and skips other tabs, so the topmost layer of the
        // current tab under the point wins.
        for (; i >= 0; i--) {
            layer = list.get(i);
            if (layer.tabPos != tabPos) {
                continue;
            }

            L.i("Test", "区域大小：onClick:" + i + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:" + moveY
                    + ",moveX2:" + moveX * scaleW + ",moveY2:" + moveY * scaleW + ",moveX3:" + layer.movedX * scaleW + ",moveY3:" + layer.movedY * scaleW
                    + ",W:" + layer.bitmap.getWidth() + ",H:" + layer.bitmap.getHeight()
                    + ",pX:" + ((moveX - layer.movedX) * scaleW - layer.imgInf.x) + ",pY:" + ((moveY - layer.movedY) * scaleW - layer.imgInf.y));
            if (clickIsImg(layer.rect, moveX, moveY, layer.matrix)) {
                isImg = true;
                clickOnDrawListPos = i;
                clickOnDrawListPosTime = layer.time;
                fileName = layer.fileName;
                time = layer.time;
                L.i("Test", "区域大小：onClick1:" + isImg + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:" + moveY);
                touckFaceDateView = layer;
                bit = layer.bitmap;
                break;
            }
        }

        if (isImg) {
            L.i("Test", "区域大小：touckFaceOther[]:" + fileName);
            // Companions are matched by time and a different file name, so the touched layer
            // itself is left out.
            for (int j = 0; j < list.size(); j++) {
                if (!list.get(j).fileName.equals(fileName) && list.get(j).time == time) {
                    touckFaceOther.add(list.get(j));
                    L.i("Test", "区域大小：touckFaceOther[" + j + "]:" + list.get(j).fileName);
                }
            }
        }

        // Moves the touched movable layer's whole group to the top, keeping its order: times [A,
        // B, A, C] become [B, C, A, A]. Non-movable layers keep their place.
        if (isImg && layer.isMoveSence) {
            long oldTime = layer.time;
            ArrayList<FaceDateView> listSenceMove = new ArrayList<>();
            for (int j = 0; j < list.size(); j++) {
                if (oldTime == list.get(j).time) {
                    listSenceMove.add(list.get(j));
                    list.remove(list.get(j));
                    j--;
                }
            }
            list.addAll(listSenceMove);
            // Finds the touched layer's new index after the move.
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j).fileName.equals(fileName) && list.get(j).time == time) {
                    clickOnDrawListPos = j;
                    if (!isImg) {
                        L.i("Test", "区域大小2：onClick:" + isImg + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:" + moveY);
                    }
                    touckFaceDateView = list.get(j);
                    bit = list.get(j).bitmap;
                }
            }
        }
        if (!isImg) {
            L.i("Test", "区域大小3：onClick:" + isImg + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:" + moveY);
        }
        return bit;
    }

    /**
     * Reused for every hit test instead of allocating a new rectangle.
     */
    private RectF rectf = new RectF();

    /**
     * mapRect returns the axis-aligned bounds of the transformed rect, so a rotated layer is hit
     * over a larger area: a 100 px square turned 45 degrees covers a box about 141 px wide.
     */
    private boolean clickIsImg(RectF rect, float x, float y, Matrix matrix) {
        rectf.set(rect);
        matrix.mapRect(rectf);
        L.i("Test", "区域大小：clickIsImg2:" + rect.toShortString() + ",x:" + x + ",y:" + y + ",scale:" + scale +
                ",contains:" + rect.contains(x, y));
        return rectf.contains(x, y);
    }

    /**
     * Returns false only when ACTION_DOWN hits nothing; all later events return true and act on
     * the layer found then.
     */
    public boolean onTouchEvent(MotionEvent event, int colorData, int tabPos) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // View coordinates become frame coordinates: with scale 2, a touch at (100, 150)
                // is tested at (200, 300). While scale is still 0 every touch maps to (0, 0).
                x_down = event.getX() * scale;
                y_down = event.getY() * scale;
                touchedBitmap = onClick(colorData, tabPos, x_down, y_down);
                if (touchedBitmap == null) {
                    return false;
                }
                touckFaceDateView.savedMatrix.set(touckFaceDateView.matrix);
                for (int j = 0; j < touckFaceOther.size(); j++) {
                    L.i("Test", "区域大小：onTouchEvent[" + j + "]:");
                    touckFaceOther.get(j).savedMatrix.set(touckFaceOther.get(j).matrix);
                }
                if (touckFaceDateView.nextData != null) {
                    touckFaceDateView.nextData.savedMatrix.set(touckFaceDateView.nextData.matrix);
                    for (int j = 0; j < touckFaceOther.size(); j++) {
                        L.i("Test", "区域大小：onTouchEvent[" + j + "]:");
                        // A companion layer without a second frame has no nextData to move.
                        if (touckFaceOther.get(j).nextData != null)
                            touckFaceOther.get(j).nextData.savedMatrix.set(touckFaceOther.get(j).nextData.matrix);
                    }
                }
                break;
            // Saving the matrices again at the second finger makes the zoom start from wherever
            // the drag left the layer.
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                oldDist = spacing(event);
                oldRotation = rotation(event);
                touckFaceDateView.savedMatrix.set(touckFaceDateView.matrix);
                for (int j = 0; j < touckFaceOther.size(); j++) {
                    touckFaceOther.get(j).savedMatrix.set(touckFaceOther.get(j).matrix);
                }
                midPointImage(touckFaceDateView, mid, event);

                if (touckFaceDateView.nextData != null) {
                    touckFaceDateView.nextData.savedMatrix.set(touckFaceDateView.nextData.matrix);
                    for (int j = 0; j < touckFaceOther.size(); j++) {
                        if (touckFaceOther.get(j).nextData != null)
                            touckFaceOther.get(j).nextData.savedMatrix.set(touckFaceOther.get(j).nextData.matrix);
                    }
                    midPointImage(touckFaceDateView.nextData, mid, event);
                }
                break;
            // Lifting either finger ends the gesture; nothing moves until the next down event sets
            // a mode again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    // Each move rebuilds matrix1 from savedMatrix, so the transform is measured
                    // from the gesture's start rather than added up per event, and no error builds
                    // up across events.
                    touckFaceDateView.matrix1.set(touckFaceDateView.savedMatrix);
                    for (int j = 0; j < touckFaceOther.size(); j++) {
                        touckFaceOther.get(j).matrix1.set(touckFaceOther.get(j).savedMatrix);
                    }
                    if (touckFaceDateView.nextData != null) {
                        touckFaceDateView.nextData.matrix1.set(touckFaceDateView.nextData.savedMatrix);
                        for (int j = 0; j < touckFaceOther.size(); j++) {
                            if (touckFaceOther.get(j).nextData != null)
                                touckFaceOther.get(j).nextData.matrix1.set(touckFaceOther.get(j).nextData.savedMatrix);
                        }
                    }

                    float rotation = rotation(event) - oldRotation;
                    float newDist = spacing(event);
                    // Fingers 100 px apart at the second touch and 150 px now give a factor of
                    // 1.5; turning from 30 to 45 degrees adds a 15 degree rotation, both around
                    // (x_down, y_down).
                    float scale = newDist / oldDist;
                    touckFaceDateView.matrix1.postScale(scale, scale, x_down, y_down);
                    touckFaceDateView.matrix1.postRotate(rotation, x_down, y_down);
                    for (int j = 0; j < touckFaceOther.size(); j++) {
                        touckFaceOther.get(j).matrix1.postScale(scale, scale, x_down, y_down);
                        touckFaceOther.get(j).matrix1.postRotate(rotation, x_down, y_down);
                    }

                    matrixCheck = matrixCheck(touckFaceDateView.matrix1, touchedBitmap);
                    boolean b = matrixCheck;

                    touckFaceDateView.matrix.set(touckFaceDateView.matrix1);
                    for (int j = 0; j < touckFaceOther.size(); j++) {
                        touckFaceOther.get(j).matrix.set(touckFaceOther.get(j).matrix1);
                    }
                    // Repaints once for the base layers and, below, once more after the second
                    // images are moved.
                    onDraw();

                    if (touckFaceDateView.nextData != null) {
                        touckFaceDateView.nextData.matrix1.postScale(scale, scale, x_down, y_down);
                        touckFaceDateView.nextData.matrix1.postRotate(rotation, x_down, y_down);
                        for (int j = 0; j < touckFaceOther.size(); j++) {
                            if (touckFaceOther.get(j).nextData == null)
                                continue;
                            touckFaceOther.get(j).nextData.matrix1.postScale(scale, scale, x_down, y_down);
                            touckFaceOther.get(j).nextData.matrix1.postRotate(rotation, x_down, y_down);
                        }

                        matrixCheck = matrixCheck(touckFaceDateView.nextData.matrix1, touchedBitmap);
                        b = matrixCheck;

                        touckFaceDateView.nextData.matrix.set(touckFaceDateView.nextData.matrix1);
                        for (int j = 0; j < touckFaceOther.size(); j++) {
                            if (touckFaceOther.get(j).nextData != null)
                                touckFaceOther.get(j).nextData.matrix.set(touckFaceOther.get(j).nextData.matrix1);
                        }
                        onDraw();
                    }
                } else if (mode == DRAG && touckFaceDateView != null) {
                    // Offset from the down point in frame pixels: down at (200, 300) and now at
                    // (260, 290) moves the group by (60, -10).
                    touckFaceDateView.matrix1.set(touckFaceDateView.savedMatrix);
                    touckFaceDateView.matrix1.postTranslate(event.getX() * scale - x_down,
                            event.getY() * scale - y_down);

                    for (int j = 0; j < touckFaceOther.size(); j++) {
                        touckFaceOther.get(j).matrix1.set(touckFaceOther.get(j).savedMatrix);
                        touckFaceOther.get(j).matrix1.postTranslate(event.getX() * scale - x_down,
                                event.getY() * scale - y_down);
                    }

                    matrixCheck = matrixCheck(touckFaceDateView.matrix1, touchedBitmap);

                    matrixCheck = matrixCheck(touckFaceDateView.matrix1, touchedBitmap);
                    boolean b = matrixCheck;

                    touckFaceDateView.matrix.set(touckFaceDateView.matrix1);
                    for (int j = 0; j < touckFaceOther.size(); j++) {
                        touckFaceOther.get(j).matrix.set(touckFaceOther.get(j).matrix1);
                    }
                    onDraw();

                    if (touckFaceDateView.nextData != null) {
                        touckFaceDateView.nextData.matrix1.set(touckFaceDateView.nextData.savedMatrix);
                        touckFaceDateView.nextData.matrix1.postTranslate(event.getX() * scale - x_down,
                                event.getY() * scale - y_down);
                        for (int j = 0; j < touckFaceOther.size(); j++) {
                            if (touckFaceOther.get(j).nextData == null)
                                continue;
                            touckFaceOther.get(j).nextData.matrix1.set(touckFaceOther.get(j).nextData.savedMatrix);
                            touckFaceOther.get(j).nextData.matrix1.postTranslate(event.getX() * scale - x_down,
                                    event.getY() * scale - y_down);
                        }

                        matrixCheck = matrixCheck(touckFaceDateView.nextData.matrix1, touchedBitmap);

                        matrixCheck = matrixCheck(touckFaceDateView.nextData.matrix1, touchedBitmap);
                        b = matrixCheck;

                        touckFaceDateView.nextData.matrix.set(touckFaceDateView.nextData.matrix1);
                        for (int j = 0; j < touckFaceOther.size(); j++) {
                            if (touckFaceOther.get(j).nextData != null)
                                touckFaceOther.get(j).nextData.matrix.set(touckFaceOther.get(j).nextData.matrix1);
                        }
                        onDraw();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 判断matrix 是否超出边界，每次move时都需要判断
     *
     * @param mat
     * @param src
     * @return
     */
    private boolean matrixCheck(Matrix mat, Bitmap src) {
        // Reports true when the bitmap, as placed by mat, is outside the size range or lies
        // entirely in an outer third of the screen; it uses only the affine entries of the matrix.
        float[] f = new float[9];
        mat.getValues(f);
        //图片4个顶点的坐标 [x1, y1] [x2,y2] [x3, y3] [x4, y4]
        float x1 = f[0] * 0 + f[1] * 0 + f[2];
        float y1 = f[3] * 0 + f[4] * 0 + f[5];
        float x2 = f[0] * src.getWidth() + f[1] * 0 + f[2];
        float y2 = f[3] * src.getWidth() + f[4] * 0 + f[5];
        float x3 = f[0] * 0 + f[1] * src.getHeight() + f[2];
        float y3 = f[3] * 0 + f[4] * src.getHeight() + f[5];
        float x4 = f[0] * src.getWidth() + f[1] * src.getHeight() + f[2];
        float y4 = f[3] * src.getWidth() + f[4] * src.getHeight() + f[5];
        // 图片现宽度
        double width = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        //缩放比率判断

        if (width < widthScreen / 3 || width > widthScreen * 3) {
            return true;
        }
        // 出界判断
        if ((x1 < widthScreen / 3) && (x2 < widthScreen / 3) && (x3 < widthScreen / 3) && (x4 < widthScreen / 3)
                || (x1 > widthScreen * 2 / 3) && (x2 > widthScreen * 2 / 3) && (x3 > widthScreen * 2 / 3)
                && (x4 > widthScreen * 2 / 3)
                || (y1 < heightScreen / 3) && (y2 < heightScreen / 3) && (y3 < heightScreen / 3)
                && (y4 < heightScreen / 3)
                || (y1 > heightScreen * 2 / 3) && (y2 > heightScreen * 2 / 3) && (y3 > heightScreen * 2 / 3)
                && (y4 > heightScreen * 2 / 3)) {
            return true;
        }
        return false;
    }

    /**
     * 计算两个触摸点之间的距离
     *
     * @param event
     * @return
     */
    private float spacing(MotionEvent event) {
        // Raw screen pixels; only the ratio of two such distances is used, so scale is not
        // applied.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两个触摸点的中点
     *
     * @param point 中点的坐标
     * @param event
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private void midPointImage(FaceDateView layer, PointF point, MotionEvent event) {
        // mapRadius gives the half sizes after the matrix's scale, so point holds lengths rather
        // than a location.
        point.set(layer.matrix.mapRadius(layer.imgInf.w / 2), layer.matrix.mapRadius(layer.imgInf.h / 2));
    }

    /**
     * 计算两个触摸点的旋转角度
     *
     * @param event
     * @return 角度
     */
    private float rotation(MotionEvent event) {
        // Angle of the line from finger 1 to finger 0, from -180 to 180 degrees; a jump across
        // that boundary, such as 170 to -170, changes the difference by 360, which is the same
        // rotation as the intended -20.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Holds the last result of matrixCheck.
     */
    private boolean matrixCheck = false;

}
