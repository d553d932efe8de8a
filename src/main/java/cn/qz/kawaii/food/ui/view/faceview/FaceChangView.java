/*
 * Builds a layered face picture on a 1200 by 1200 ARGB bitmap and lets touch gestures move, scale
 * and rotate the touched layer. Layers are FaceDateView entries in list; addSence, setColors, the
 * delete methods and clear change that list and then call onDraw, which paints the background or
 * clears to transparent, walks scene numbers from 1 to SenceMax painting the layers of each scene,
 * and hands the bitmap to the DrawListener. Two self-rescheduling handlers started by the
 * constructor flip deleyPos and deleyPos2 between 0 and 1 and redraw, so scenes in the blink
 * tables alternate between a layer and its nextData. The static scene tables set through
 * setInitSencePos are shared by all instances and decide how layers are grouped, coloured and
 * drawn, so they need setting before layers are added. onTouchEvent runs onClick to pick a layer
 * and its same-time siblings, then rebuilds their matrices from snapshots on each move, while
 * getMoveInfo and setMoveInfo copy that placement to and from PeopleInfo.
 */
package cn.qz.kawaii.food.ui.view.faceview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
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

public class FaceChangView {

    private Context context;

    private static int currentapiVersion = Build.VERSION.SDK_INT;

    /**
     * Scene numbers whose layers blink: onDraw shows the base image while deleyPos is 0 and
     * nextData while it is 1, and teShu derives their second file name. Static, and replaced
     * wholesale by setInitSencePos.
     */
    private static ArrayList<Integer> YanBaiSence = new ArrayList();
    private static ArrayList<Integer> YanZhuSence = new ArrayList();
    /**
     * Scene numbers of the two effect layers, 18 and 19 until setInitSencePos(int, int) changes
     * them; onDraw paints these on the deleyPos2 rhythm.
     */
    private static int TeXiao1SencePos = 18, TeXiao2SencePos = 19;
    /**
     * Scenes whose second frame comes from the same file name with _f0 changed to _f1 in teShu;
     * intiViewData also rescales their nextData.
     */
    private static List<Integer> coloursImageSencePos = new ArrayList();
    /**
     * Upper bound of onDraw's scene loop. addSence raises it to any larger scene: adding scene 30
     * while it is 25 gives 30 > 24, so it becomes 30 and the loop m = 1..30 reaches that layer.
     */
    private int SenceMax = 25;

    /**
     * Canvas size in pixels; the constructor copies these into wantW and wantH and sizes the
     * output bitmap from them.
     */
    public static final int imageYuanW = 1200;
    public static final int imageYuanH = 1200;
    /**
     * Extra height added to the background's expected height in setBackground; at 0 the background
     * must match the canvas exactly.
     */
    public static final int moveY = 0;

    /**
     * Static, so getWantW and getWantH return 600 until the first instance is built and 1200
     * afterwards.
     */
    private static int wantW = 600;
    private static int wantH = 600;

    /**
     * Scenes drawn through FaceChangViewUtils.drawBitmap2 with clsBit instead of a plain
     * colour-filtered drawBitmap.
     */
    private static ArrayList<Integer> listFairbChange = new ArrayList();
    /**
     * Tabs in either list hold several images grouped by their time stamp rather than one layer
     * per scene; isMoreImageTab tests membership in both.
     */
    private static ArrayList<Integer> listTabSenceOnLast = new ArrayList();
    private static ArrayList<Integer> listTabSenceMoreThanOne = new ArrayList();

    private static ArrayList<Integer> listTabSenceSenceOnLast = new ArrayList();
    /**
     * Scene numbers at which onDraw paints every layer from a multi-image tab, whatever that
     * layer's own scene.
     */
    private static ArrayList<Integer> listTabSenceSenceMoreThanOne = new ArrayList();

    //--------------------------------------------------------------------------------------------Drawbitmap
    private Canvas canvas;
    /**
     * Output bitmap that canvas draws into; getBitmap and the DrawListener receive this same
     * object, so the next redraw changes what they hold.
     */
    private Bitmap bitmap;
    /**
     * Bitmap of the layer hit on ACTION_DOWN; its size feeds matrixCheck during the gesture.
     */
    private Bitmap touchedBitmap;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Colour settings per scene number, filled by setColors and applied by addSence when a layer
     * of that scene is added or replaced in a single-image tab; clear empties it.
     */
    private SparseArray<FaceDateColor> colorTabMap = new SparseArray();

    /**
     * Layers in paint order: within one scene pass a later entry is painted over an earlier one,
     * and onClick searches from the end so the topmost hit wins.
     */
    private ArrayList<FaceDateView> list = new ArrayList<>();

    private Bitmap bitmapBg;
    /**
     * Flags flipped only for the duration of one onDraw by getNoBgBitmap and getBitmap.
     */
    private Boolean bitmapBgIsShow = true;
    private Boolean bitmapSave = false;

    /**
     * Index into deley: at 0 blinking scenes show their base image for 2000 ms, at 1 their
     * nextData for 300 ms.
     */
    private int deleyPos = 0;

    private long[] deley = new long[]{
            2000,
            300
    };
    /**
     * Same rhythm for the effect scenes from deley2: base image 1000 ms, nextData 150 ms.
     */
    private int deleyPos2 = 0;

    private long[] deley2 = new long[]{
            1000,
            150
    };
    private Handler handler = null;
    private Handler handler2 = null;

    /**
     * When false, onTouchEvent only handles gestures for multi-image tabs.
     */
    private Boolean movePart = true;

    /**
     * Display size from the constructor's metrics; onClick and matrixCheck compare canvas
     * positions against it.
     */
    private int widthScreen = 0;
    private int heightScreen;

    /**
     * Scratch list for deleteClickSence, created on first use and emptied after each call.
     */
    private ArrayList<FaceDateView> deleteClickSenceList = null;

    //--------------------------------------------------------------------------------------------Drawbitmap

    //--------------------------------------------------------------------------------------------被点图片
    private FaceDateView drawTemp = null;
    /**
     * Zero-filled buffer the size of the output bitmap, allocated once; writing it clears the
     * canvas to fully transparent.
     */
    private int[] pixels;

    private final Boolean userSrcDrc = true;

    /**
     * Ratio of bitmap height to the ImageView height, fixed by setShowView on the first posted
     * frame; touch coordinates are multiplied by it to reach canvas coordinates. With a 600 px
     * high view, 1200 / 600 = 2, so a touch at y 150 maps to 300. Until set it is 0 and every
     * touch maps to (0, 0).
     */
    private float scale = 0f;
    /**
     * Index in list of the layer last hit by onClick; deleteClickSence removes the layer at this
     * index.
     */
    private int clickOnDrawListPos = 0;
    private long clickOnDrawListPosTime = 0;
    /**
     * Layer being moved, and the other layers with its time stamp that move along with it.
     */
    private FaceDateView touckFaceDateView;
    private ArrayList<FaceDateView> touckFaceOther = new ArrayList<>();
    /**
     * Scratch rectangle reused by the rect-based clickIsImg.
     */
    private RectF rectf = new RectF();
    //--------------------------------------------------------------------------------------------

    //--------------------------------------------------------------------------------------------移动
    private float x_down = 0;
    private float y_down = 0;

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG after ACTION_DOWN, ZOOM after a second finger, NONE after any finger lifts; ACTION_MOVE
     * acts only in DRAG or ZOOM.
     */
    private int mode = NONE;

    // Remember some things for zooming
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger distance and angle captured on ACTION_POINTER_DOWN, the baseline for the pinch scale
     * and rotation.
     */
    private float oldDist = 1f;
    private float oldRotation = 0;


    //--------------------------------------------------------------------------------------------移动

    private boolean matrixCheck = false;

    /**
     * Held by getBitmap and getNoBgBitmap around their flag flips.
     */
    private final Object lock = new Object();

    /**
     * Builds the output bitmap and canvas and starts the blink timers. Both handlers use the
     * no-argument Handler constructor, so this must run on a thread with a Looper, and their
     * redraws run on that thread.
     */
    public FaceChangView(Context context, int width) {

        this.context = context;

        handler = new MyHandler(this);
        handler2 = new MyHandler2(this);

        // Both are static, so every new instance sets them back to 1200.
        wantW = imageYuanW;
        wantH = imageYuanH;

        bitmap = Bitmap.createBitmap(wantW, wantH, Bitmap.Config.ARGB_8888);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        canvas = new Canvas(bitmap);
        widthScreen = width;


        // The first message to each handler after 1.5 s starts its loop; each handled message
        // schedules the next, until destroy removes them.
        handler.sendEmptyMessageDelayed(300, 1500);
        handler2.sendEmptyMessageDelayed(300, 1500);

        DisplayMetrics dm;
        // widthScreen and heightScreen end up as the display size, replacing the width argument
        // stored just above.
        dm = context.getResources().getDisplayMetrics();
        widthScreen = dm.widthPixels;
        heightScreen = dm.heightPixels;
    }

    /**
     * Turns dragging of single-image tab layers on or off; multi-image tabs stay movable either
     * way.
     */
    public void setMoveView(Boolean b) {

        this.movePart = b;
    }

    /**
     * Replaces the static tables by clearing and copying each argument, so later changes to the
     * caller's lists do not reach here; a null argument makes addAll throw. The mapping is
     * senceTabYanBai to YanBaiSence, senceTabYanZhu to YanZhuSence, xiaoMeiTuSenceTab to
     * coloursImageSencePos and listTabSence to listFairbChange. Being static, the change applies
     * to every instance at its next onDraw.
     */
    public static void setInitSencePos(
            List<Integer> senceTabYanBai,
            List<Integer> senceTabYanZhu,
            List<Integer> xiaoMeiTuSenceTab,
            List<Integer> listTabSence,
            List<Integer> listTabSenceOnLast,
            List<Integer> listTabSenceMoreThanOne
    ) {

        YanBaiSence.clear();
        YanBaiSence.addAll(senceTabYanBai);

        YanZhuSence.clear();
        YanZhuSence.addAll(senceTabYanZhu);

        FaceChangView.listFairbChange.clear();
        FaceChangView.listFairbChange.addAll(listTabSence);

        coloursImageSencePos.clear();
        coloursImageSencePos.addAll(xiaoMeiTuSenceTab);

        FaceChangView.listTabSenceOnLast.clear();
        FaceChangView.listTabSenceOnLast.addAll(listTabSenceOnLast);

        FaceChangView.listTabSenceMoreThanOne.clear();
        FaceChangView.listTabSenceMoreThanOne.addAll(listTabSenceMoreThanOne);
    }

    /**
     * Sets the two effect scene numbers that onDraw and teShu single out.
     */
    public static void setInitSencePos(int a, int b) {

        TeXiao1SencePos = a;
        TeXiao2SencePos = b;
    }

    /**
     * Replaces the scene tables for multi-image tabs by copying the arguments.
     */
    public static void setInitSencePos(
            List<Integer> listTabSenceSenceOnLast,
            List<Integer> listTabSenceSenceMoreThanOne
    ) {

        FaceChangView.listTabSenceSenceOnLast.clear();
        FaceChangView.listTabSenceSenceOnLast.addAll(listTabSenceSenceOnLast);

        FaceChangView.listTabSenceSenceMoreThanOne.clear();
        FaceChangView.listTabSenceSenceMoreThanOne.addAll(listTabSenceSenceMoreThanOne);
    }


    /**
     * True when tabPos is in either multi-image tab list; callers then match layers by time stamp
     * instead of scene number.
     */
    public Boolean isMoreImageTab(int tabPos) {

        if (listTabSenceMoreThanOne.contains(tabPos) || listTabSenceOnLast.contains(tabPos)) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * With bitmapSave set, blinking and effect layers draw their base image, so a saved picture
     * does not catch the short frame. The flag is flipped back before returning, and the shared
     * bitmap itself is returned, not a copy.
     */
    public synchronized Bitmap getBitmap() {

        synchronized (lock) {

            bitmapSave = !bitmapSave;
            onDraw();
            bitmapSave = !bitmapSave;
            return bitmap;
        }
    }

    /**
     * Draws once with the canvas cleared to transparent instead of the background, then restores
     * the flag; the returned bitmap is the shared output.
     */
    public synchronized Bitmap getNoBgBitmap() {

        synchronized (lock) {

            bitmapBgIsShow = !bitmapBgIsShow;
            onDraw();
            bitmapBgIsShow = !bitmapBgIsShow;
            return bitmap;
        }
    }

    /**
     * The returned background is rescaled to 1200 by 1200 when its size differs. If it comes back
     * null, onDraw clears to transparent instead.
     */
    public void setBackground(String bgFile) {

        bitmapBg = FaceChangViewUtils.getBitmap(bitmapBg, bgFile, false);
        if (bitmapBg != null) {

            if (bitmapBg.getWidth() != wantW || bitmapBg.getHeight() != wantH + moveY) {
                bitmapBg = Utils.zoomBitmap(bitmapBg, wantW, wantH + moveY);
            }
        }

        onDraw();
    }


    /**
     * True when any layer's scene is in sencePos; the break only ends the inner loop, but once b
     * is true it stays true.
     */
    public Boolean containsSences(List<Integer> sencePos) {

        Boolean b = false;
        for (int j = 0; j < list.size(); j++) {

            for (int i = 0; i < sencePos.size(); i++) {

                if (list.get(j).sencePos == sencePos.get(i)) {

                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    public void addSenceDraw(String file, List<Integer> listFrom, int sencePos, int tabPos, long time) {

        addSence(file, listFrom, sencePos, tabPos, time);

        onDraw();
    }

    /**
     * Reads the first three listTo values as red, green and blue: [255, 128, 0] gives orange. With
     * no entry for the scene or fewer than three values it returns white.
     */
    public int getColor(int senceIndex) {

        if (colorTabMap.get(senceIndex) != null && colorTabMap.get(senceIndex).listTo != null &&
                colorTabMap.get(senceIndex).listTo.size() > 2) {

            return Color.rgb(colorTabMap.get(senceIndex).listTo.get(0),
                    colorTabMap.get(senceIndex).listTo.get(1),
                    colorTabMap.get(senceIndex).listTo.get(2));
        } else {

            return Color.WHITE;
        }
    }

    /**
     * Stores one FaceDateColor under every scene in listTab (listTab must not be null, since the
     * first loop reads it), then applies it to the first layer in list order that matches. For
     * multi-image tabs a match also needs the same time stamp; otherwise the scene alone decides.
     * Only that one layer changes here; others of those scenes take the colours from colorTabMap
     * when addSence next adds or replaces them.
     */
    public void setColors(
            List<Integer> listTo,
            List<List<Integer>> listTos,
            String clsPath,
            List<Integer> listTab,
            int color,
            int tabPos,
            long time
    ) {

        L.e("setColors", "listTo：" + (listTo == null) + "," + clsPath + "," + (listTab == null));
        FaceDateColor faceDateColor = new FaceDateColor(listTo, listTos, clsPath);
        for (int i = 0; i < listTab.size(); i++) {

            colorTabMap.put(listTab.get(i), faceDateColor);
        }

        Boolean match = false;
        for (int j = 0; j < list.size(); j++) {

            match = false;
            if (listTabSenceMoreThanOne.contains(tabPos) || listTabSenceOnLast.contains(tabPos)) {

                if (listTab != null && list.get(j) != null && listTab.contains(list.get(j).sencePos) && list.get(j).time == time) {

                    match = true;
                }
            } else {

                if (listTab != null && listTab.contains(list.get(j).sencePos)) {

                    match = true;
                }
            }
            if (match) {

                list.get(j).listTo = listTo;
                list.get(j).listTos = listTos;
                list.get(j).clsBit = faceDateColor.clsBit;
                list.get(j).clsBit2 = faceDateColor.clsBit2;
                // Without a from-list or a non-empty target, colors is dropped so intiViewData
                // draws the layer unfiltered.
                if (list.get(j).listFrom == null || list.get(j).listTo == null ||
                        list.get(j).listTo.size() <= 0) {

                    list.get(j).colors = null;
                } else {

                    list.get(j).colors = FaceChangViewUtils.getColors(list.get(j).listFrom, list.get(j).listTo);
                }
                break;
            }
        }

        onDraw();
    }


    /**
     * Copies placement from layers into moveInfo entries, matched by time stamp for multi-image
     * tabs and by scene otherwise. If several layers match one entry, the last in list order wins.
     * A layer with nextData also gets a fresh infoNext holding the second frame's placement.
     */
    public void getMoveInfo(ArrayList<PeopleInfo> moveInfo) {

        for (int i = 0; i < moveInfo.size(); i++) {

            PeopleInfo info = moveInfo.get(i);
            for (int j = 0; j < list.size(); j++) {

                FaceDateView layer = list.get(j);

                if ((isMoreImageTab(info.tabPos) ? (info.time == layer.time) : (info.sencePos == layer.sencePos))) {

                    getImageMatrix(info, layer);

                    if (layer.nextData != null) {

                        info.infoNext = new PeopleInfo(layer.nextData.sencePos, layer.nextData.tabPos, layer.nextData.fileName);
                        getImageMatrix(info.infoNext, layer.nextData);
                    }
                }
            }
        }
    }

    /**
     * Copies the nine matrix values of matrix, matrix1 and savedMatrix into the entry's arrays,
     * which Matrix.getValues needs to have at least nine slots, and the hit rectangle as left,
     * top, right, bottom.
     */
    private void getImageMatrix(PeopleInfo info, FaceDateView layer) {

        info.time = layer.time;
        info.movedX = layer.movedX;
        info.movedY = layer.movedY;
        layer.matrix.getValues(info.matrix);
        layer.matrix1.getValues(info.matrix1);
        layer.savedMatrix.getValues(info.savedMatrix);
        info.rect[0] = layer.rect.left;
        info.rect[1] = layer.rect.top;
        info.rect[2] = layer.rect.right;
        info.rect[3] = layer.rect.bottom;
    }

    /**
     * For a layer that has nextData, info.infoNext must be set, or restoring it throws.
     */
    public void setMoveInfo(ArrayList<PeopleInfo> moveInfo) {

        // Matching mirrors getMoveInfo, so entries it filled are restored onto the same layers;
        // for a layer matched by scene, its time stamp also takes the entry's value.
        for (int i = 0; i < moveInfo.size(); i++) {

            PeopleInfo info = moveInfo.get(i);
            for (int j = 0; j < list.size(); j++) {

                FaceDateView layer = list.get(j);

                if ((isMoreImageTab(info.tabPos) ? (info.time == layer.time) : (info.sencePos == layer.sencePos))) {

                    initFaceDateViewLocation(layer, info, 0, 0);

                    if (layer.nextData != null) {

                        initFaceDateViewLocation(layer.nextData, info.infoNext, 0, 0);
                    }
                }
            }
        }

        onDraw();
    }

    /**
     * Inverse of getImageMatrix: writes time, offsets, the three matrices and the rectangle back
     * onto the layer.
     */
    private void initFaceDateViewLocation(FaceDateView layer, PeopleInfo info, int moveX, int moveY) {

        layer.time = info.time;
        layer.movedX = info.movedX;
        layer.movedY = info.movedY;
        layer.matrix.setValues(info.matrix);
        layer.matrix1.setValues(info.matrix1);
        layer.savedMatrix.setValues(info.savedMatrix);
        layer.rect.left = info.rect[0];
        layer.rect.top = info.rect[1];
        layer.rect.right = info.rect[2];
        layer.rect.bottom = info.rect[3];
    }

    /**
     * Removes the layer at clickOnDrawListPos, then every other layer with its time stamp,
     * recycling their bitmaps, and redraws. The index comes from onClick, which sets it to the
     * last index when nothing is hit; an empty list throws at the first get. Same-time layers are
     * collected first and removed afterwards, so the list is not changed while it is being walked.
     */
    public FaceDateView deleteClickSence() {

        FaceDateView fv = list.get(clickOnDrawListPos);//fv为 被点击图片FaceDateView对象
        list.remove(fv);
        recycleBitmap(fv.bitmap);

        if (deleteClickSenceList == null) {

            deleteClickSenceList = new ArrayList<>();
        }
        long clickTime = fv.time;
        for (int i = list.size() - 1; i > -1; i--) {

            if (list.get(i).time == clickTime && list.get(i) != fv) {

                deleteClickSenceList.add(list.get(i));
            }
        }
        for (int i = 0; i < deleteClickSenceList.size(); i++) {

            list.remove(deleteClickSenceList.get(i));
            recycleBitmap(deleteClickSenceList.get(i).bitmap);
        }
        deleteClickSenceList.clear();

        if (bitmap != null) {

            onDraw();
        }

        return fv;
    }

    /**
     * Removes every layer with both this scene and this tab, recycling its bitmap and its nextData
     * bitmap; removal happens after the scan so indices stay valid.
     */
    public void deleteSence(int sencePos, int position) {

        ArrayList<FaceDateView> deleteList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).sencePos == sencePos && list.get(i).tabPos == position) {

                list.get(i).imgInf = null;
                list.get(i).colors = null;
                recycleBitmap(list.get(i).bitmap);
                if (list.get(i).nextData != null) {

                    recycleBitmap(list.get(i).nextData.bitmap);
                }
                deleteList.add(list.get(i));
            }
        }

        for (int i = 0; i < deleteList.size(); i++) {

            list.remove(deleteList.get(i));
        }

        onDraw();
    }

    /**
     * Scene numbers of all layers in tabPos, in list order and with repeats; position is not read.
     */
    public ArrayList<Integer> getSence(int position, int tabPos) {

        ArrayList<Integer> listSence = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).tabPos == tabPos) {

                listSence.add(list.get(i).sencePos);
            }
        }
        return listSence;
    }

    /**
     * For single-image tabs, the scenes of layers in tabPos whose time differs from time; for
     * multi-image tabs the result is empty.
     */
    public ArrayList<Integer> getSence(int position, int tabPos, long time) {

        ArrayList<Integer> listSence = new ArrayList<>();
        if (!(listTabSenceMoreThanOne.contains(tabPos) || listTabSenceOnLast.contains(tabPos))) {

            for (int i = 0; i < list.size(); i++) {

                if (list.get(i).tabPos == tabPos && list.get(i).time != time) {

                    listSence.add(list.get(i).sencePos);
                }
            }
        }


        return listSence;
    }

    /**
     * 选择图片村进集合
     *
     * @param file
     */
    private void addSence(String file, List<Integer> listFrom, int sencePos, int tabPos, long time) {

        // Records the new layer's time so getClickOnDrawListPosTime reflects it before any click.
        clickOnDrawListPosTime = time;

        if (sencePos > SenceMax - 1) {

            SenceMax = sencePos;
        }

        // In single-image tabs a layer already at this tab and scene is reused in place, keeping
        // its list position; multi-image tabs always append a new layer. Either way initImgMatrix
        // then resets its placement, so earlier dragging is lost.
        Boolean createNew = true;
        Boolean useColorTab = false;

        L.e("addSence", "inf.color==null_2:  " + sencePos + " : " + (listFrom == null) + " : " + file + " : " + list.size());


        FaceDateView faceDateView = null;
        if (!listTabSenceMoreThanOne.contains(tabPos) && !listTabSenceOnLast.contains(tabPos)) {

            useColorTab = true;
            for (int j = 0; j < list.size(); j++) {

                if (list.get(j).tabPos == tabPos && list.get(j).sencePos == sencePos) {

                    list.get(j).imgInf = null;

                    // teShu runs before the fields change so the second frame is derived from the
                    // new file name.
                    teShu(list.get(j), file, sencePos, tabPos);

                    // The old bitmap is passed in with the new file name; scale is cleared so the
                    // next intiViewData runs ZoomBitmap on the result.
                    Bitmap bitmap = FaceChangViewUtils.getBitmap(list.get(j).bitmap, file, true);
                    list.get(j).fileName = file;
                    list.get(j).bitmap = bitmap;
                    list.get(j).scale = false;
                    list.get(j).time = time;
                    list.get(j).listFrom = listFrom;
                    if (colorTabMap.get(sencePos) != null) {

                        list.get(j).listTo = colorTabMap.get(sencePos).listTo;
                        list.get(j).listTos = colorTabMap.get(sencePos).listTos;
                        list.get(j).clsBit = colorTabMap.get(sencePos).clsBit;
                        list.get(j).clsBit2 = colorTabMap.get(sencePos).clsBit2;
                    }
                    // When listTo or listFrom is null, colors keeps whatever it held before.
                    if (list.get(j).listTo == null || list.get(j).listFrom == null) {

                    } else {

                        list.get(j).colors = FaceChangViewUtils.getColors(list.get(j).listFrom, list.get(j).listTo);
                    }
                    L.e("onItemClick4", "setColor_colorTab:" + (colorTabMap.get(tabPos) == null));
                    faceDateView = list.get(j);
                    createNew = false;
                    break;
                }
            }
        }

        if (createNew) {

            faceDateView = new FaceDateView();

            teShu(faceDateView, file, sencePos, tabPos);

            faceDateView.sencePos = sencePos;
            faceDateView.tabPos = tabPos;
            faceDateView.fileName = file;
            faceDateView.bitmap = FaceChangViewUtils.getBitmap(file);
            faceDateView.time = time;
            // Colours from colorTabMap are used only for single-image tabs; multi-image layers
            // take colours only from setColors, which matches them by time stamp.
            if (useColorTab && colorTabMap.get(sencePos) != null) {

                faceDateView.listTo = colorTabMap.get(sencePos).listTo;
                faceDateView.listTos = colorTabMap.get(sencePos).listTos;
                faceDateView.clsBit = colorTabMap.get(sencePos).clsBit;
                faceDateView.clsBit2 = colorTabMap.get(sencePos).clsBit2;
            }
            faceDateView.listFrom = listFrom;
            if (faceDateView.listTo == null || faceDateView.listFrom == null) {

            } else {
                faceDateView.colors = FaceChangViewUtils.getColors(faceDateView.listFrom, faceDateView.listTo);
            }
            L.e("onItemClick4", "setColor_colorTab:" + (colorTabMap.get(tabPos) == null));
            // New layers go to the end of the list, above existing ones within their scene.
            list.add(faceDateView);
        }

        initImgMatrix(faceDateView, faceDateView.fileName);

        if (faceDateView.nextData != null) {

            initImgMatrix(faceDateView.nextData, faceDateView.nextData.fileName);
        }
    }

    /**
     * Sets the layer's hit rectangle and starting matrix from the image info of fileName. The
     * rectangle is in image space and the matrix translates it: with x 300, y 200, w 400, h 300
     * the rectangle (0, 0, 400, 300) maps to (300, 200, 700, 500) on the canvas. Files under
     * myFace/photo instead draw at the origin with a fixed hit box of (190, 50, 1010, 1150).
     */
    private void initImgMatrix(FaceDateView faceDateView, String fileName) {

        ImageInfo info = AssetUtils.getImgInfo(fileName);

        L.e("teShu", "date.fileName:" + fileName);
        L.e("teShu", "date.x:" + info.x);
        L.e("teShu", "date.y:" + info.y);
        L.e("teShu", "date.w:" + info.w);
        L.e("teShu", "date.h:" + info.h);

        faceDateView.imgInf = new ImageInfo(info.x, info.y, info.w, info.h);

        faceDateView.rect = new RectF(0, 0, faceDateView.imgInf.w, faceDateView.imgInf.h);
        faceDateView.matrix.setTranslate(faceDateView.imgInf.x, faceDateView.imgInf.y);

        if (fileName.contains("myFace/photo")) {

            faceDateView.rect = new RectF(190, 50, 1010, 1150);
            faceDateView.matrix.setTranslate(0, 0);
        }
    }

    /**
     * Derives the file name of a layer's second frame from its table and passes it to
     * FaceChangViewUtils.init2Bitmap; scenes in no table get nothing. Tables are checked in order,
     * so a scene in several uses the first: colour scenes, then YanZhu and YanBai, then the
     * effects.
     */
    private void teShu(FaceDateView layer, String file, int sencePos, int tabPos) {

        if (coloursImageSencePos.contains(sencePos)) {

            // For example img_f0.png becomes img_f1.png.
            file = file.replace("_f0", "_f1");
            FaceChangViewUtils.init2Bitmap(layer, file);

        } else if (YanZhuSence.contains(sencePos) || YanBaiSence.contains(sencePos)) {

            L.e("teShu", "YanZhuSencePos:" + YanZhuSence + ",YanBaiSencePos:" + YanBaiSence);
            String changeName = "";
            // For YanBai scenes the name is the file with f.png changed to c.png; for YanZhu
            // scenes only the second replace counts, so it is the file with c.png changed to
            // b.png.
            changeName = file.replace("f.png", "c.png");
            if (YanZhuSence.contains(sencePos)) {

                changeName = file.replace("b.png", "c.png");
                changeName = file.replace("c.png", "b.png");
                L.e("teShu", "YanBaiSencePos:" + changeName);
            } else {

                L.e("teShu", "YanZhuSencePos:" + changeName);
                // Restarts the blink on the base image.
                deleyPos = 0;
            }
            FaceChangViewUtils.init2Bitmap(layer, changeName);
        } else if (sencePos == TeXiao1SencePos || sencePos == TeXiao2SencePos) {

            L.e("teShu", "TeXiao1SencePos:" + TeXiao1SencePos + ",YanBaiSencePos:" + TeXiao2SencePos);
            L.e("teShu", "TeXiaoSencePos:" + file);
            String changeName = "";
            changeName = file.replace("f.png", "c.png");
            // Effect 2 swaps f_1.png for c_1.png; effect 1 keeps the f.png to c.png swap and
            // restarts deleyPos2 at its base image.
            if (sencePos == TeXiao2SencePos) {

                changeName = file.replace("f_1.png", "c_1.png");
                L.e("teShu", "TeXiao2SencePos:" + changeName);
            } else {

                L.e("teShu", "TeXiao1SencePos:" + changeName);
                deleyPos2 = 0;
            }
            FaceChangViewUtils.init2Bitmap(layer, changeName);
        }
    }

    /**
     * Public entry for a redraw of the current layers.
     */
    public void Draw() {

        onDraw();
    }

    /**
     * Recycles and drops every layer's bitmaps, empties the colour map and the list, and redraws
     * so only the background remains.
     */
    public void clear() {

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
        list.clear();

        onDraw();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending message, so the blink loops stop and no
     * further timer redraws happen.
     */
    public void destroy() {

        handler.removeMessages(1);
        handler.removeMessages(0);
        handler.removeCallbacksAndMessages(null);

        handler2.removeMessages(1);
        handler2.removeMessages(0);
        handler2.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the shared output bitmap at the end of each onDraw, on whichever thread ran it.
     */
    public interface DrawListener {

        void onDraw(Bitmap bitmap);
    }

    public void setDrawListener(DrawListener listener) {

        this.drawListener = listener;
    }

    private DrawListener drawListener;

    /**
     * Blink timer for YanZhu and YanBai scenes. Each message advances deleyPos, wrapping 2 to 0,
     * schedules the next message with that slot's delay and redraws. Trace: at 1.5 s deleyPos goes
     * 0 to 1, the next message comes 300 ms later and nextData shows; then it wraps to 0 and the
     * base image shows for 2000 ms. The view is held weakly; once it is gone no message is re-sent
     * and the loop ends.
     */
    private static class MyHandler extends Handler {

        private WeakReference<FaceChangView> mTarget;

        MyHandler(FaceChangView target) {
            mTarget = new WeakReference<FaceChangView>(target);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (mTarget.get() != null) {

                mTarget.get().deleyPos++;
                if (mTarget.get().deleyPos >= mTarget.get().deley.length) {

                    mTarget.get().deleyPos = 0;
                }

                mTarget.get().handler.sendEmptyMessageDelayed(1, mTarget.get().deley[mTarget.get().deleyPos]);
                // onDraw() takes the view's lock, which getBitmap() and getNoBgBitmap() hold while
                // they flip a flag around their own onDraw(), so the timer redraw cannot interleave.
                mTarget.get().onDraw();
            }
        }
    }

    /**
     * Same loop for the effect scenes using deleyPos2 and deley2: 150 ms on nextData, then 1000 ms
     * on the base image.
     */
    private static class MyHandler2 extends Handler {

        private WeakReference<FaceChangView> mTarget;

        MyHandler2(FaceChangView target) {
            mTarget = new WeakReference<FaceChangView>(target);
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (mTarget.get() != null) {

                mTarget.get().deleyPos2++;
                if (mTarget.get().deleyPos2 >= mTarget.get().deley2.length) {

                    mTarget.get().deleyPos2 = 0;
                }
                mTarget.get().handler2.sendEmptyMessageDelayed(1, mTarget.get().deley2[mTarget.get().deleyPos2]);
                mTarget.get().onDraw();
            }
        }
    }

    /**
     * Recycles a bitmap unless it is null or already recycled.
     */
    private void recycleBitmap(Bitmap bitmap) {

        if (bitmap != null) {

            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Repaints the whole canvas from scratch, synchronized on the view. The colour filter is
     * cleared before the background so it is not tinted; a single ColorMatrix is reused and reset
     * per layer by intiViewData. Layers are painted scene by scene from 1 to SenceMax, so a higher
     * scene is painted over a lower one regardless of list order.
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

        ColorMatrix colorMatrix = new ColorMatrix();

        for (int m = 1; m <= SenceMax; m++) {

            // Effect scenes: intiViewData runs for every layer with a bitmap here, setting the
            // paint filter and scaling not-yet-scaled bitmaps even of layers not drawn in this
            // pass.
            if (m == TeXiao1SencePos || m == TeXiao2SencePos) {

                for (int j = 0; j < list.size(); j++) {

                    drawTemp = list.get(j);
                    if (drawTemp.bitmap != null) {

                        intiViewData(colorMatrix, j);

                        // Each effect layer is drawn once, at its own scene number; a save shows its
                        // base frame.
                        if (drawTemp.sencePos == m) {
                            drawFaceDateView(
                                    deleyPos2 == 0 || bitmapSave ? drawTemp
                                            : deleyPos2 == 1 ? drawTemp.nextData
                                            : null
                                    , j
                            );
                        }
                    }
                }
            } else if (listTabSenceSenceMoreThanOne.contains(m)) {

                // At each listed scene number, every layer from a multi-image tab is drawn,
                // whatever its own scene, once for each listed number the loop reaches.
                for (int j = 0; j < list.size(); j++) {

                    drawTemp = list.get(j);
                    if (drawTemp.bitmap != null) {

                        intiViewData(colorMatrix, j);

                        if (listTabSenceMoreThanOne.contains(drawTemp.tabPos) || listTabSenceOnLast.contains(drawTemp.tabPos)) {

                            drawFaceDateView(drawTemp, j);
                        }
                    }

                }
            } else {

                // Other scenes: only layers of scene m with a bitmap are set up and drawn.
                for (int j = 0; j < list.size(); j++) {

                    drawTemp = list.get(j);

                    if (drawTemp.sencePos == m && drawTemp.bitmap != null) {

                        intiViewData(colorMatrix, j);

                        // Blinking scenes show the base image while deleyPos is 0 or when saving,
                        // and nextData while it is 1. Any other scene always shows nextData when
                        // present, otherwise the base image.
                        drawFaceDateView(
                                YanZhuSence.contains(drawTemp.sencePos) || YanBaiSence.contains(drawTemp.sencePos) ?
                                        (deleyPos == 0 || bitmapSave ? drawTemp
                                                : deleyPos == 1 ? drawTemp.nextData
                                                : null)
                                        :
                                        (drawTemp.nextData != null ? drawTemp.nextData : drawTemp)
                                , j
                        );
                    }

                }


            }

        }

        long endTime = System.currentTimeMillis();
        L.d("FaceChangView :" + list.size(), "onDraw: " + (endTime - startTime));

        canvas.save();
        canvas.restore();
        if (drawListener != null) {
            drawListener.onDraw(bitmap);
        }
    }

    /**
     * Draws fv, which is drawTemp or its nextData, with fv's own matrix; the colour route is
     * chosen from the parent layer at index j. Scenes outside listFairbChange whose listTos does
     * not hold exactly three lists use a plain drawBitmap with the paint's colour filter and
     * bitmap filtering; otherwise drawBitmap2 gets clsBit for listFairbChange scenes and clsBit2
     * for the rest. A null frame or bitmap draws nothing.
     */
    private void drawFaceDateView(FaceDateView fv, int j) {

        if (fv == null || fv.bitmap == null) return;

        if (!listFairbChange.contains(drawTemp.sencePos)
                &&
                (list.get(j).listTos == null || list.get(j).listTos.size() != 3)
        ) {

            mPaint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawBitmap(fv.bitmap, fv.matrix, mPaint);
        } else {
            FaceChangViewUtils.drawBitmap2(fv.matrix, fv.bitmap, mPaint, canvas,
                    drawTemp.listTo, drawTemp.listTos,
                    listFairbChange.contains(drawTemp.sencePos) ? drawTemp.clsBit : drawTemp.clsBit2, userSrcDrc);
        }
    }

    /**
     * Prepares the paint and bitmaps for layer j before it is drawn. A colors array becomes the
     * paint's ColorMatrix filter, otherwise the filter is cleared. A layer not yet marked scaled
     * goes through ZoomBitmap once, and for colour, YanBai and YanZhu scenes its nextData does
     * too. A missing imgInf falls back to the full canvas.
     */
    private void intiViewData(ColorMatrix colorMatrix, int j) {

        if (list.get(j).colors != null) {

            setColorMatrixColors(colorMatrix, list.get(j).colors);
            mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {

            mPaint.setColorFilter(null);
        }

        if (!list.get(j).scale) {

            list.get(j).bitmap = ZoomBitmap(list.get(j).bitmap, canvas.getWidth(), canvas.getHeight(), list.get(j));
            if ((coloursImageSencePos.contains(list.get(j).sencePos) || YanBaiSence.contains(list.get(j).sencePos) || YanZhuSence.contains(list.get(j).sencePos)) &&
                    list.get(j).nextData != null) {

                list.get(j).nextData.bitmap = ZoomBitmap(list.get(j).nextData.bitmap, canvas.getWidth(), canvas.getHeight(), list.get(j).nextData);
            }

        }
        if (list.get(j).imgInf == null) {
            list.get(j).imgInf = new ImageInfo(0, 0, wantW, wantH);
        }
    }

    /**
     * ColorMatrix.set copies the first 20 values, a 4 by 5 matrix, so colors needs at least 20
     * entries.
     */
    private void setColorMatrixColors(ColorMatrix colorMatrix, float[] colors) {
        colorMatrix.set(colors);
    }

    /**
     * Marks the layer scaled so this runs once per loaded bitmap, reloads imgInf from the file's
     * image info, and makes a copy at scale 1, so w and h do not change the size.
     * Bitmap.createBitmap may return the source itself for an identity transform, so the source is
     * recycled only when the hashCodes differ, which keeps a returned source alive.
     */
    private Bitmap ZoomBitmap(Bitmap bm, int w, int h, FaceDateView layer) {

        if (bm == null) {
            return null;
        }

        layer.scale = true;

        ImageInfo info = AssetUtils.getImgInfo(layer.fileName);

        layer.imgInf = new ImageInfo(info.x, info.y, info.w, info.h);
        jiSuan(layer.imgInf, 1, 1);

        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f); //长和宽放大缩小的比例
        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        L.e("ZoomBitmap:" + wantW + "," + wantH + "," + w + "," + h + "," + bm.getWidth() + "," + bm.getHeight() + "," + resizeBitmap.getWidth() + "," + resizeBitmap.getHeight() + "," + layer.imgInf.x + "," + layer.imgInf.y + "," + layer.imgInf.w + "," + layer.imgInf.h + "," + 1.0f + "," + 1.0f);
        if (resizeBitmap.hashCode() != bm.hashCode()) {
            bm.recycle();
        }
        return resizeBitmap;
    }

    /**
     * Scales the image info in place, truncating toward zero: x 101 with factor 0.5 gives 50.
     */
    private void jiSuan(ImageInfo inf, float scaleW, float scaleH) {

        inf.x = (int) (inf.x * scaleW);
        inf.y = (int) (inf.y * scaleH);
        inf.w = (int) (inf.w * scaleW);
        inf.h = (int) (inf.h * scaleH);
    }

    /**
     * Copies the zero-filled buffer over the whole bitmap, clearing it to transparent. For 1200 by
     * 1200 the buffer holds 1,440,000 ints, created on first use and kept.
     */
    private void initBitmap(Bitmap bitmap) {

        if (pixels == null) {

            pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * Shows each drawn frame in showView by posting to its thread. scale is fixed from the first
     * frame posted while still 0: a 1200 px bitmap in a 600 px view gives 2.
     */
    public void setShowView(ImageView showView) {

        setDrawListener(new DrawListener() {
            @Override
            public void onDraw(final Bitmap bitmap) {
                showView.post(new Runnable() {
                    @Override
                    public void run() {
                        showView.setImageBitmap(bitmap);

                        if (scale == 0) {

                            scale = bitmap.getHeight() * 1.0f / showView.getHeight();
                            L.e("scale为：(" + showView.getHeight() + " , " + bitmap.getHeight() + " , " + scale + ")");
                        }
                    }
                });
            }
        });
    }

    /**
     * Static canvas width, 600 before any instance exists and 1200 after.
     */
    public static int getWantW() {

        return wantW;
    }

    public static int getWantH() {
        return wantH;
    }

    /**
     * 判断点击的区域是否有图片
     * @param bitmap 判断的bitmap
     * @param x 点击的x位置
     * @param y 点击y位置
     */
    private boolean clickIsImg(Bitmap bitmap, float x, float y) {
        // A bitmap 80 pixels high counts as hit anywhere within its bounds; otherwise the pixel
        // under the point decides.
        if (bitmap.getHeight() == bitmap.getHeight() && bitmap.getHeight() == 80) {
            return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()).contains(x, y);
        }
        try {
            L.i("Test", "区域大小：" + bitmap.getWidth() + "---" + bitmap.getHeight());
            // Only a pixel equal to Color.TRANSPARENT, zero in every channel, is a miss. A point
            // outside the bitmap makes getPixel throw, which is caught and treated as a miss.
            if (bitmap.getPixel((int) x, (int) y) == Color.TRANSPARENT) {
                L.i("Test", "透明区域：" + (int) x + "---" + y + "---" + bitmap.getPixel((int) x, (int) y));
                return false;
            } else {
                L.i("Test", "非透明区域：" + (int) x + "---" + y + "---" + bitmap.getPixel((int) x, (int) y));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 被点击图片的时间截
     */
    public long getClickOnDrawListPosTime() {
        // Set by addSence to the added layer's time and by onClick to the hit layer's time.
        return clickOnDrawListPosTime;
    }

    /**
     * 判断当前点击区域是否有图片
     * @param position 位置
     * @param tabPos  所在的tab
     * @param moveX 点击的x位置
     * @param moveY 点击的y位置
     * @return 当前的bitmap
     */
    public Bitmap onClick(int position, int tabPos, float moveX, float moveY) {
        // Clears the previous hit before searching; moveX and moveY are already canvas
        // coordinates, and position is not read.
        touckFaceDateView = null;
        this.touckFaceOther.clear();
        float scaleW = wantW * 1f / widthScreen;

        // Default when nothing is hit, so deleteClickSence then targets the last layer.
        clickOnDrawListPos = list.size() - 1;

        Boolean click = false;
        Bitmap bitmap = null;
        FaceDateView layer = null;
        String clickOnDrawListPosFileName = null;
        long time = 0;
        //判断点击位置是否有图片
        for (int i = list.size() - 1; i >= 0; i--) {
            
            // Searches from the top of the paint order down, among layers of this tab only, and
            // stops at the first hit.
            layer = list.get(i);
            if (layer.tabPos == tabPos) {

                L.i("Test", "区域大小：onClick:" + i + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:"
                        + moveY + ",moveX2:" + moveX * scaleW + ",moveY2:" + moveY * scaleW
                        + ",moveX3:" + layer.movedX * scaleW + ",moveY3:" + layer.movedY * scaleW + ",W:" + layer.bitmap.getWidth()
                        + ",H:" + layer.bitmap.getHeight() + ",pX:" + ((moveX - layer.movedX) * scaleW - layer.imgInf.x)
                        + ",pY:" + ((moveY - layer.movedY) * scaleW - layer.imgInf.y));
                
                // The hit test uses the layer's rectangle mapped by its current matrix, so a
                // dragged layer is found where it is drawn.
                if (clickIsImg(layer.rect, moveX, moveY, layer.matrix)) {
                    click = true;
                    clickOnDrawListPos = i;
                    clickOnDrawListPosTime = list.get(i).time;

                    clickOnDrawListPosFileName = list.get(i).fileName;
                    bitmap = list.get(i).bitmap;
                    time = list.get(i).time;
                    L.i("Test", "区域大小：onClick1:" + click + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:" + moveY);
                    touckFaceDateView = list.get(i);
                    break;
                }
            }
        }

        if (click) {

            L.i("Test", "区域大小：touckFaceOther[]:" + clickOnDrawListPosFileName);
            // Layers sharing the hit layer's time but with another file name move along with it; a
            // same-time layer with the same file name is left out.
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).fileName.equals(clickOnDrawListPosFileName)) {
                    if (list.get(i).time == time) {

                        touckFaceOther.add(list.get(i));
                        L.i("Test", "区域大小：touckFaceOther[" + i + "]:" + list.get(i).fileName);
                    }
                }
            }
        }

        //任何可移动图片都必须在所有图片上方显示
        if (click && list.get(clickOnDrawListPos).isMoveSence) {

            // Movable layers are lifted with their group: all layers with this time are taken out
            // in order and appended, so they paint above the rest within their scene. i-- after
            // each removal keeps the next entry from being skipped. With [A(t1), B(t2), C(t1)] and
            // C hit, the list becomes [B, A, C].
            long fileDate = touckFaceDateView.time;//存储被点击图片FaceDateView对象的时间截
            ArrayList<FaceDateView> listSenceMove = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {//所有FaceDateView对象的时间截 和 被点击FaceDateView时间截 相等则 添加进listSenceMove，并删除原有
                if (fileDate == list.get(i).time) {

                    listSenceMove.add(list.get(i));
                    list.remove(list.get(i));
                    i--;
                }
            }

            list.addAll(listSenceMove);

            // Positions have shifted, so the hit layer is found again by file name and time and
            // clickOnDrawListPos is updated.
            for (int i = 0; i < list.size(); i++) {
                //不相同则继续
                if (!(list.get(i).fileName.equals(clickOnDrawListPosFileName))) {
                    continue;
                }
                //如果被点击图片的filename 和时间截 相对于list 找到时 给被点击图片集合一个标志集合位置标志
                if (list.get(i).time == clickOnDrawListPosTime) {

                    clickOnDrawListPos = i;
                    if (!click) {
                        L.i("Test", "区域大小2：onClick:" + click + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:" + moveY);
                    }
                    touckFaceDateView = list.get(i);
                    bitmap = list.get(i).bitmap;
                }
            }
        }
        if (!click) {
            L.i("Test", "区域大小3：onClick:" + click + ",scaleW:" + scaleW + ",moveX:" + moveX + ",moveY:" + moveY);
        }
        // Null when nothing in this tab was hit.
        return bitmap;
    }

    /**
     * Maps the image-space rectangle through matrix into rectf and tests the point. mapRect gives
     * the axis-aligned bounds of the result, so a rotated layer is hit anywhere within its
     * bounding box, corners included.
     */
    private boolean clickIsImg(RectF rect, float x, float y, Matrix matrix) {
        rectf.set(rect);
        matrix.mapRect(rectf);
        L.i("Test", "区域大小：clickIsImg2:" + rect.toShortString() + ",x:" + x + ",y:" + y
                + ",scale:" + scale + ",contains:" + rect.contains(x, y));
        return rectf.contains(x, y);

    }

    /**
     * Handles a gesture on the layers of tabPos when moving is allowed or the tab is multi-image;
     * returns false otherwise or when ACTION_DOWN hits nothing, and true for everything else
     * handled.
     */
    public boolean onTouchEvent(MotionEvent event, int position, int tabPos) {

        if (movePart || listTabSenceMoreThanOne.contains(tabPos) || listTabSenceOnLast.contains(tabPos)) {

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    mode = DRAG;
                    // Down point in canvas coordinates; it is the reference for drag offsets and
                    // the pivot for pinch scaling and rotation.
                    x_down = event.getX() * scale;
                    y_down = event.getY() * scale;

                    touchedBitmap = onClick(position, tabPos, x_down, y_down);
                    if (touchedBitmap == null) {
                        return false;
                    }
                    // Snapshots the current matrices of the hit layer, its group and their
                    // nextData; every move rebuilds from these snapshots with the total offset, so
                    // errors do not build up over many moves.
                    touckFaceDateView.savedMatrix.set(touckFaceDateView.matrix);
                    for (int i = 0; i < touckFaceOther.size(); i++) {
                        L.i("Test", "区域大小：onTouchEvent[" + i + "]:");
                        touckFaceOther.get(i).savedMatrix.set(touckFaceOther.get(i).matrix);
                    }
                    if (touckFaceDateView.nextData != null) {
                        touckFaceDateView.nextData.savedMatrix.set(touckFaceDateView.nextData.matrix);
                        // A grouped layer without a second frame has no nextData to move.
                        for (int i = 0; i < touckFaceOther.size(); i++) {
                            L.i("Test", "区域大小：onTouchEvent[" + i + "]:");
                            if (touckFaceOther.get(i).nextData != null)
                                touckFaceOther.get(i).nextData.savedMatrix.set(touckFaceOther.get(i).nextData.matrix);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger starts a pinch: the baseline distance and angle are taken
                    // and the matrices snapshotted again so the pinch starts from the current
                    // placement.
                    mode = ZOOM;
                    oldDist = spacing(event);
                    oldRotation = rotation(event);
                    touckFaceDateView.savedMatrix.set(touckFaceDateView.matrix);
                    for (int i = 0; i < touckFaceOther.size(); i++) {

                        touckFaceOther.get(i).savedMatrix.set(touckFaceOther.get(i).matrix);
                    }
                    midPointImage(touckFaceDateView, mid, event);
                    if (touckFaceDateView.nextData != null) {
                        touckFaceDateView.nextData.savedMatrix.set(touckFaceDateView.nextData.matrix);
                        for (int i = 0; i < touckFaceOther.size(); i++) {

                            if (touckFaceOther.get(i).nextData != null)
                                touckFaceOther.get(i).nextData.savedMatrix.set(touckFaceOther.get(i).nextData.matrix);
                        }
                        midPointImage(touckFaceDateView.nextData, mid, event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture; further moves do nothing until a new
                    // finger goes down.
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == ZOOM) {
                        touckFaceDateView.matrix1.set(touckFaceDateView.savedMatrix);
                        for (int i = 0; i < touckFaceOther.size(); i++) {
                            touckFaceOther.get(i).matrix1.set(touckFaceOther.get(i).savedMatrix);
                        }
                        if (touckFaceDateView.nextData != null) {
                            touckFaceDateView.nextData.matrix1.set(touckFaceDateView.nextData.savedMatrix);
                            for (int i = 0; i < touckFaceOther.size(); i++) {

                                if (touckFaceOther.get(i).nextData != null)
                                    touckFaceOther.get(i).nextData.matrix1.set(touckFaceOther.get(i).nextData.savedMatrix);
                            }
                        }
                        // The local scale shadows the field: here it is the pinch ratio. Fingers
                        // going from 200 px apart at 30 degrees to 300 px at 45 degrees give scale
                        // 1.5 and a 15 degree turn, both around the down point.
                        float newRot = rotation(event) - oldRotation;
                        float newDist = spacing(event);
                        float scale = newDist / oldDist;
                        touckFaceDateView.matrix1.postScale(scale, scale, x_down, y_down);
                        touckFaceDateView.matrix1.postRotate(newRot, x_down, y_down);
                        for (int i = 0; i < touckFaceOther.size(); i++) {
                            touckFaceOther.get(i).matrix1.postScale(scale, scale, x_down, y_down);
                            touckFaceOther.get(i).matrix1.postRotate(newRot, x_down, y_down);
                        }
                        matrixCheck = matrixCheck(touckFaceDateView.matrix1, touchedBitmap);

                        touckFaceDateView.matrix.set(touckFaceDateView.matrix1);
                        for (int i = 0; i < touckFaceOther.size(); i++) {

                            touckFaceOther.get(i).matrix.set(touckFaceOther.get(i).matrix1);
                        }
                        // The base layers are redrawn first; the nextData matrices, reset from
                        // their snapshots above, then get the same scale and turn, and a second
                        // redraw follows.
                        onDraw();

                        if (touckFaceDateView.nextData != null) {
                            touckFaceDateView.nextData.matrix1.postScale(scale, scale, x_down, y_down);
                            touckFaceDateView.nextData.matrix1.postRotate(newRot, x_down, y_down);
                            for (int i = 0; i < touckFaceOther.size(); i++) {
                                if (touckFaceOther.get(i).nextData == null)
                                    continue;
                                touckFaceOther.get(i).nextData.matrix1.postScale(scale, scale, x_down, y_down);
                                touckFaceOther.get(i).nextData.matrix1.postRotate(newRot, x_down, y_down);
                            }
                            matrixCheck = matrixCheck(touckFaceDateView.nextData.matrix1, touchedBitmap);

                            touckFaceDateView.nextData.matrix.set(touckFaceDateView.nextData.matrix1);
                            for (int i = 0; i < touckFaceOther.size(); i++) {

                                if (touckFaceOther.get(i).nextData != null)
                                    touckFaceOther.get(i).nextData.matrix.set(touckFaceOther.get(i).nextData.matrix1);
                            }
                            onDraw();
                        }
                    } else if (mode == DRAG) {
                        if (touckFaceDateView == null) {
                            return true;
                        }
                        touckFaceDateView.matrix1.set(touckFaceDateView.savedMatrix);

                        // Offset is the current point in canvas coordinates minus the down point.
                        // With scale 2, down at view (100, 100) is (200, 200); a move to (110, 95)
                        // gives (220, 190), a shift of (20, -10) from the snapshot.
                        touckFaceDateView.matrix1.postTranslate(event.getX() * scale - x_down, event.getY() * scale - y_down);
                        for (int i = 0; i < touckFaceOther.size(); i++) {
                            touckFaceOther.get(i).matrix1.set(touckFaceOther.get(i).savedMatrix);
                            touckFaceOther.get(i).matrix1.postTranslate(event.getX() * scale - x_down, event.getY() * scale - y_down);
                        }
                        matrixCheck = matrixCheck(touckFaceDateView.matrix1, touchedBitmap);
                        matrixCheck = matrixCheck(touckFaceDateView.matrix1, touchedBitmap);

                        touckFaceDateView.matrix.set(touckFaceDateView.matrix1);
                        for (int i = 0; i < touckFaceOther.size(); i++) {

                            touckFaceOther.get(i).matrix.set(touckFaceOther.get(i).matrix1);
                        }
                        onDraw();

                        // Same shift for the second frames, so a blinking layer stays aligned with
                        // its base image.
                        if (touckFaceDateView.nextData != null) {
                            touckFaceDateView.nextData.matrix1.set(touckFaceDateView.nextData.savedMatrix);
                            touckFaceDateView.nextData.matrix1.postTranslate(event.getX() * scale - x_down, event.getY() * scale - y_down);
                            for (int i = 0; i < touckFaceOther.size(); i++) {

                                if (touckFaceOther.get(i).nextData == null)
                                    continue;
                                touckFaceOther.get(i).nextData.matrix1.set(touckFaceOther.get(i).nextData.savedMatrix);
                                touckFaceOther.get(i).nextData.matrix1.postTranslate(event.getX() * scale - x_down, event.getY() * scale - y_down);
                            }
                            matrixCheck = matrixCheck(touckFaceDateView.nextData.matrix1, touchedBitmap);
                            matrixCheck = matrixCheck(touckFaceDateView.nextData.matrix1, touchedBitmap);

                            touckFaceDateView.nextData.matrix.set(touckFaceDateView.nextData.matrix1);
                            for (int i = 0; i < touckFaceOther.size(); i++) {

                                if (touckFaceOther.get(i).nextData != null)
                                    touckFaceOther.get(i).nextData.matrix.set(touckFaceOther.get(i).nextData.matrix1);
                            }
                            onDraw();
                        }

                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Maps the bitmap's corners through the matrix and returns true when the top edge is shorter
     * than a third of the screen width or longer than three times it, or when all four corners lie
     * in the outer third on one side. With widthScreen 1080, a 600 px wide bitmap at scale 0.5 has
     * a 300 px top edge, below 360, so it returns true.
     */
    private boolean matrixCheck(Matrix matrix, Bitmap bitmap) {

        float f[] = new float[9];
        matrix.getValues(f);

        // Image width
        int width = bitmap.getWidth();
        // Image height
        int height = bitmap.getHeight();
        int right = width;
        int bottom = height;

        // Get origin and destination points
        float x0 = f[Matrix.MTRANS_X];
        float y0 = f[Matrix.MTRANS_Y];

        // Get image corners points position using following rule (x=0y=0)
        // Current value * width/height
        float x1 = f[Matrix.MSCALE_X] * ((float) width) + f[Matrix.MSKEW_X] * 0 + f[Matrix.MTRANS_X];
        float y1 = f[Matrix.MSKEW_Y] * ((float) width) + f[Matrix.MSCALE_Y] * 0 + f[Matrix.MTRANS_Y];
        float x2 = f[Matrix.MSCALE_X] * 0 + f[Matrix.MSKEW_X] * ((float) height) + f[Matrix.MTRANS_X];
        float y2 = f[Matrix.MSKEW_Y] * 0 + f[Matrix.MSCALE_Y] * ((float) height) + f[Matrix.MTRANS_Y];
        float x3 = f[Matrix.MSCALE_X] * ((float) right) + f[Matrix.MSKEW_X] * ((float) bottom) + f[Matrix.MTRANS_X];
        float y3 = f[Matrix.MSKEW_Y] * ((float) right) + f[Matrix.MSCALE_Y] * ((float) bottom) + f[Matrix.MTRANS_Y];

        // Image rectangle length
        double l1 = Math.sqrt(Math.pow(x0 - x1, 2) + Math.pow(y0 - y1, 2));
        // widthScreen / 3 is integer division before the compare: 1080 gives 360, 1000 gives 333.
        if (l1 < widthScreen / 3 || l1 > widthScreen * 3) return true;

        if ((x0 < widthScreen / 3) && (x1 < widthScreen / 3) && (x2 < widthScreen / 3) && (x3 < widthScreen / 3))
            return true; // left
        if ((x0 > widthScreen * 2 / 3) && (x1 > widthScreen * 2 / 3) && (x2 > widthScreen * 2 / 3) && (x3 > widthScreen * 2 / 3))
            return true; // right
        if ((y0 < heightScreen / 3) && (y1 < heightScreen / 3) && (y2 < heightScreen / 3) && (y3 < heightScreen / 3))
            return true; // top
        if ((y0 > heightScreen * 2 / 3) && (y1 > heightScreen * 2 / 3) && (y2 > heightScreen * 2 / 3) && (y3 > heightScreen * 2 / 3))
            return true; // bottom

        return false;
    }

    /**
     * Distance between the first two pointers; the event must hold two. Pointers at (0, 0) and
     * (300, 400) give 500.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Halfway point between the first two pointers.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Sets point to the layer's half width and half height, each passed through matrix.mapRadius;
     * the event is not read. With the matrix scaling by 2 and a 400 px wide image, x becomes 400.
     */
    private void midPointImage(FaceDateView layer, PointF point, MotionEvent event) {
        point.set(layer.matrix.mapRadius(layer.imgInf.w / 2),layer.matrix.mapRadius(layer.imgInf.h / 2));
    }

    /**
     * Angle of the line from the second pointer to the first, in degrees between -180 and 180: a
     * delta of (100, 100) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

}
