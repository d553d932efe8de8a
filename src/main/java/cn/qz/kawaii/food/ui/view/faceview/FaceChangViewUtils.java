/*
 * Loads layer bitmaps from the file system or from app assets and paints them onto a Canvas,
 * either as they are, tinted with one RGB color, shaded by a three-stop gradient, or used as a
 * mask over another bitmap. init2Bitmap checks that a path exists and refreshes a layer's nextData
 * bitmap through getBitmap, which picks plain file decoding, plain asset reading or
 * qzdec.getTrustBitmap based on the path and the BaseApplication.isDec flag. drawBitmap and
 * drawBitmap2 share one branch structure; the first places the bitmap by an offset and the second
 * by a Matrix. Both leave their chosen shader on the caller's Paint and reuse the same static
 * scratch rectangles. getColors builds a matrix of color offsets from two RGB lists.
 */
package cn.qz.kawaii.food.ui.view.faceview;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;

import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.utils.L;

import co.qz.uuu.qzdec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class FaceChangViewUtils {

    /**
     * Refreshes layer.nextData for pathApp, which may be a file system path or an asset path. A
     * missing path recycles and drops nextData's bitmap but keeps nextData itself with its old
     * fileName. An existing path creates nextData when needed and decodes into it, handing the old
     * bitmap to getBitmap as an inBitmap candidate. layer must be non-null.
     */
    static void init2Bitmap(FaceDateView layer, String pathApp) {
        // The file system is checked first, and only a non-file path costs an asset open.
        boolean isFileExists =  new File(pathApp).exists()
                || isFileExists(pathApp);
        if (!isFileExists) {
            if (layer.nextData != null) {
                if(layer.nextData.bitmap != null && !layer.nextData.bitmap.isRecycled()){
                    layer.nextData.bitmap.recycle();
                    layer.nextData.bitmap = null;
                }
                layer.nextData.bitmap = null;
                // This only requests a collection so the recycled pixels can be reclaimed sooner;
                // nothing depends on it running.
                System.gc();
            }
        } else {
            // Always true here, so an asset path never reuses the old bitmap: only the real-file
            // branch of getBitmap passes inBitmap.
            boolean allowDec = true;
            if (layer.nextData == null) {
                layer.nextData = new FaceDateView();
            }
            layer.nextData.fileName = pathApp;
            layer.nextData.bitmap = FaceChangViewUtils.getBitmap(
                    layer.nextData.bitmap,
                    pathApp, allowDec);
        }
    }

    /**
     * An asset counts as present when AssetManager.open succeeds. The stream is closed at once,
     * and any IOException, including a missing asset, yields false after logging.
     */
    private static boolean isFileExists(String pathApp) {
        AssetManager asset = BaseApplication.getAppContext().getAssets();
        InputStream input = null;
        L.e("isFileExists:"+pathApp);
        try {
            input = asset.open(pathApp);
            if (input != null) {
                input.close();
            }
            L.e("isFileExists:"+pathApp+"存在");
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            L.e("isFileExists:"+pathApp+"不存在");
            return false;
        }
    }

    private static Bitmap getAssetsBitmap(Context context, String pathApp) {
        return getAssetsBitmap(context,pathApp,null);
    }


    /**
     * The stream is closed by try-with-resources. Any exception, or data BitmapFactory cannot
     * decode, yields null, so callers must null-check. options may be null.
     */
    private static Bitmap getAssetsBitmap(Context context, String pathApp, BitmapFactory.Options options) {
        Bitmap tempBitmap = null;
        try (InputStream is = context.getAssets().open(pathApp)) {
            tempBitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tempBitmap;
    }

    /**
     * Resolves a path with no bitmap reuse. The file system is tried first, then the assets.
     */
    static Bitmap getBitmap(String pathApp) {
        Context context = BaseApplication.getAppContext();

        Bitmap myBitmap = BitmapFactory.decodeFile(pathApp);
        // decodeFile returns null both for a missing file and for an undecodable one, so either
        // case falls through to the asset routes.
        if (myBitmap == null) {
            if (BaseApplication.isDec) {
                // txt/ and icon/color/mc assets are read directly, the rest go through qzdec
                if (
                        (!TextUtils.isEmpty(pathApp) && pathApp.indexOf("txt/") != -1)
                                || (!TextUtils.isEmpty(pathApp) && pathApp.indexOf("icon/color/mc") != -1)
                        ) {
                    myBitmap = getAssetsBitmap(context, pathApp);
                } else {
                    myBitmap = qzdec.getTrustBitmap(context, pathApp);
                }
            } else {
                myBitmap = getAssetsBitmap(context, pathApp);
            }
        }


        return myBitmap;
    }


    /**
     * Like getBitmap(String), but decides by File.exists rather than by a null decode, and can
     * reuse nowBitmap through opt.inBitmap. An existing file that fails to decode returns null
     * with no asset fallback. allowDec is unboxed, so it must be non-null.
     */
    static Bitmap getBitmap(Bitmap nowBitmap, String pathApp, Boolean allowDec) {
        Context context = BaseApplication.getAppContext();
        Bitmap myBitmap = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inBitmap = nowBitmap;
        // A sample size of 1 decodes at full resolution.
        opt.inSampleSize = 1;


        if (new File(pathApp).exists()) {
            myBitmap = BitmapFactory.decodeFile(pathApp, opt);
        } else if (allowDec) {
            if (BaseApplication.isDec) {
                if (
                        (!TextUtils.isEmpty(pathApp) && pathApp.indexOf("txt/") != -1)
                                || (!TextUtils.isEmpty(pathApp) && pathApp.indexOf("icon/color/mc") != -1)) {
                    myBitmap = getAssetsBitmap(context, pathApp);
                } else {
                    myBitmap = qzdec.getTrustBitmap(context, pathApp);
                }
            } else {
                myBitmap = getAssetsBitmap(context, pathApp);
            }
        } else {
            // The only asset route that passes opt, so the only asset route that can reuse
            // nowBitmap.
            myBitmap = getAssetsBitmap(context, pathApp, opt);
        }


        return myBitmap;
    }

    /**
     * Returns a row-major 4x5 color matrix in the layout ColorMatrix uses. RGB scales stay 1, and
     * each channel is shifted by to minus from. Example: from (255,0,0) to (200,50,0) gives
     * offsets -55, 50 and 0. Both lists need at least three entries.
     */
    static float[] getColors(List<Integer> listFrom1, List<Integer> listTo1) {
        int fromR = listFrom1.get(0);
        int fromG = listFrom1.get(1);
        int fromB = listFrom1.get(2);
        return new float[]{
                1f, 0f, 0f, 0f, -fromR + listTo1.get(0),
                0f, 1f, 0f, 0f, -fromG + listTo1.get(1),
                0f, 0f, 1f, 0f, -fromB + listTo1.get(2),
                0f, 0f, 0f, 1f, 0f
        };
    }

    /**
     * The bitmap tiles with REPEAT and is multiplied per channel by a horizontal gradient running
     * from x 0 to the bitmap width. With null positions the three stops sit at 0, 0.5 and 1, and
     * MIRROR reflects the gradient beyond that span.
     */
    private static ComposeShader getComposeShader(int colorFst, int colorSecond, int colorThird, Bitmap myBitmap) {
        BitmapShader bitmapShader = new BitmapShader(
                myBitmap,
                Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        LinearGradient linearGradient = new LinearGradient(0, myBitmap.getHeight(), myBitmap.getWidth(), myBitmap.getHeight(), new int[]{
                colorFst,
                colorSecond,
                colorThird},
                null,
                Shader.TileMode.MIRROR);
        return new ComposeShader(bitmapShader, linearGradient,
                PorterDuff.Mode.MULTIPLY);
    }


    /**
     * Reads entries 0, 1 and 2 as red, green and blue; alpha is fully opaque.
     */
    private static int listGetColor(List<Integer> listTo1) {
        return Color.rgb(listTo1.get(0),
                listTo1.get(1),
                listTo1.get(2));
    }

    /**
     * Every draw call reuses these, so the draw methods must not run concurrently.
     * identityMatrix is never changed here and stays identity.
     */
    private static RectF saveRectF = new RectF();
    private static Rect srcRect = new Rect();
    private static Rect dstRect = new Rect();
    private static Rect maskRect = new Rect();
    private static Matrix identityMatrix = new Matrix();

    /**
     * Paints myBitmap at (movedX, movedY). With null or one-entry listTo2 it draws the plain
     * bitmap. If all three entries are -1 and isScale holds with a live clsBit, it draws clsBit
     * masked by the bitmap. Other all -1 cases use the listTos gradient, and any other value tints
     * with listTo2. The chosen shader stays on paint.
     */
    static void drawBitmap(Bitmap myBitmap, Paint paint, Canvas canvas, float movedX, float movedY, List<Integer> listTo2
            , List<List<Integer>> listTos, Bitmap clsBit, Boolean isScale) {


        // Clears any filter left from an earlier draw on this shared paint, so tints do not stack.
        paint.setColorFilter(null);
        Bitmap textBitmap = myBitmap;
        // CLAMP stretches edge pixels outside the bitmap, but the rect drawn below matches the
        // bitmap exactly, so none of that area is painted.
        BitmapShader bitmapShader = new BitmapShader(
                textBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
        );


        L.e("drawBitmap2", "drawBitmap2");
        if (listTo2 != null && listTo2.size() > 1) {
            L.e("drawBitmap2", "222222222");


            // The sentinel case is all three channels equal to -1. A real RGB triple never
            // matches, because each channel is at least 0.
            if (listTo2.get(0).intValue() == listTo2.get(1).intValue()
                    && listTo2.get(2).intValue() == listTo2.get(0).intValue()
                    && listTo2.get(1).intValue() == listTo2.get(2).intValue()
                    && listTo2.get(0) == -1
                    ) {
                if (isScale && clsBit != null && !clsBit.isRecycled()) {
                    L.e("drawBitmap2", "444444444");


                    // The layer and the destination are both the size of the drawn bitmap, so
                    // clsBit is scaled to that size whatever its own dimensions.
                    saveRectF.set(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                    srcRect.set(0, 0, clsBit.getWidth(), clsBit.getHeight());
                    dstRect.set(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                    // The mask rect reaches one pixel past every edge. textBitmap is therefore
                    // stretched by 2 px in each dimension, and its border alpha reaches the
                    // layer's edges.
                    maskRect.set(-1, -1, textBitmap.getWidth() + 1, textBitmap.getHeight() + 1);

                    L.e("drawBitmap2", "555555555555:" + "mx:" + movedX +
                            ",my:" + movedY);
                    L.e("drawBitmap2", "555555555555:" + "saveRectF:" + saveRectF.toString());
                    L.e("drawBitmap2", "555555555555:" + "srcRect:" + srcRect.toString());
                    L.e("drawBitmap2", "555555555555:" + "dstRect:" + dstRect.toString());
                    L.e("drawBitmap2", "555555555555:" + "temp:" + maskRect.toString());


                    // Translating before saveLayer lets the layer bounds and the rects stay in the
                    // bitmap's own coordinates.
                    canvas.translate(movedX, movedY);


                    // The off-screen layer confines DST_IN to clsBit's pixels. Without it, the
                    // mask would also cut away whatever the canvas already held.
                    int sc = canvas.saveLayer(saveRectF, paint, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(clsBit, srcRect, dstRect, paint);
                    // DST_IN keeps the clsBit pixels already drawn, scaled by textBitmap's alpha,
                    // so clsBit shows through only where textBitmap is opaque.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(textBitmap, dstRect, maskRect, paint);
                    // The paint is shared with the caller and other draws, so its xfermode is
                    // reset before the layer is composited.
                    paint.setXfermode(null);
                    canvas.restoreToCount(sc);
                    // This branch undoes the translation by hand rather than with save and
                    // restore, and returns before any shader is set.
                    canvas.translate(-movedX, -movedY);


                    return;
                } else {
                    // listTos must hold at least three RGB lists, one for each gradient stop.
                    paint.setShader(
                            getComposeShader(
                                    listGetColor(listTos.get(0)),
                                    listGetColor(listTos.get(1)),
                                    listGetColor(listTos.get(2)),
                                    textBitmap));
                    L.e("drawBitmap2", "6666666");
                }
            } else {
                // Three equal stops make a flat color, so MULTIPLY acts as a tint. Example: color
                // (255,128,0) turns a white pixel into (255,128,0) and a mid-gray 128 into about
                // (128,64,0).
                int color = listGetColor(listTo2);
                LinearGradient linearGradient = new LinearGradient(
                        0,
                        myBitmap.getHeight(),
                        myBitmap.getWidth(),
                        myBitmap.getHeight(),
                        new int[]{
                                color,
                                color,
                                color,

                        },
                        null,
                        Shader.TileMode.MIRROR);
                ComposeShader composeShader = new ComposeShader(bitmapShader, linearGradient,
                        PorterDuff.Mode.MULTIPLY);

                //图片上，colorGradient上
                paint.setShader(composeShader);

                L.e("drawBitmap2", "333333333");
            }
        } else {

            paint.setShader(bitmapShader);

            L.e("drawBitmap2", "1111111");
        }

        L.e("drawBitmap2", "777777777");


        paint.setAntiAlias(true);

        // Shaders draw in local coordinates, so translating the canvas moves the shader together
        // with the rect. The bitmap's top-left then lands at (movedX, movedY).
        canvas.save();
        canvas.translate(movedX, movedY);


        // The rect is filled by the shader, which paints the bitmap pixel for pixel, with any tint
        // applied.
        canvas.drawRect(0, 0, myBitmap.getWidth(), myBitmap.getHeight(), paint);


        canvas.restore();

    }

    /**
     * Works like drawBitmap but places the bitmap with matrix instead of offsets. Afterwards it
     * resets the canvas matrix to identity through identityMatrix, which discards any transform the
     * caller had set.
     */
    static void drawBitmap2(Matrix matrix, Bitmap myBitmap, Paint paint, Canvas canvas
            , List<Integer> listTo2, List<List<Integer>> listTos, Bitmap clsBit, Boolean isScale) {
        paint.setColorFilter(null);
        Bitmap textBitmap = myBitmap;
        BitmapShader bitmapShader = new BitmapShader(
                textBitmap,
                Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP
        );


        L.e("drawBitmap2", "drawBitmap2");
        if (listTo2 != null && listTo2.size() > 1) {
            L.e("drawBitmap2", "222222222");


            if (listTo2.get(0).intValue() == listTo2.get(1).intValue()
                    && listTo2.get(2).intValue() == listTo2.get(0).intValue()
                    && listTo2.get(1).intValue() == listTo2.get(2).intValue()
                    && listTo2.get(0) == -1
                    ) {
                if (isScale && clsBit != null && !clsBit.isRecycled()) {
                    L.e("drawBitmap2", "444444444");


                    saveRectF.set(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                    srcRect.set(0, 0, clsBit.getWidth(), clsBit.getHeight());
                    dstRect.set(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                    maskRect.set(-1, -1, textBitmap.getWidth() + 1, textBitmap.getHeight() + 1);

                    L.e("drawBitmap2", "555555555555:" + "matrix:" + matrix.toString());
                    L.e("drawBitmap2", "555555555555:" + "saveRectF:" + saveRectF.toString());
                    L.e("drawBitmap2", "555555555555:" + "srcRect:" + srcRect.toString());
                    L.e("drawBitmap2", "555555555555:" + "dstRect:" + dstRect.toString());
                    L.e("drawBitmap2", "555555555555:" + "temp:" + maskRect.toString());

                    paint.setAntiAlias(true);
                    // A clear mask of 0 removes no flags, so this forces anti-aliasing and bitmap
                    // filtering on every later draw. The filter stays on the canvas after this
                    // method returns.
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                    // setMatrix replaces the canvas matrix rather than concatenating with it, so
                    // matrix alone positions the layer.
                    canvas.setMatrix(matrix);
                    int sc = canvas.saveLayer(saveRectF, paint, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(clsBit, srcRect, dstRect, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    canvas.drawBitmap(textBitmap, dstRect, maskRect, paint);


                    // Here the layer is composited before the xfermode is reset, the reverse of
                    // drawBitmap's order. The layer was already saved with the earlier paint
                    // state, so the composite is unaffected.
                    canvas.restoreToCount(sc);
                    paint.setXfermode(null);
                    canvas.setMatrix(identityMatrix);

                    return;
                } else {
                    L.e("drawBitmap2", "6666666");

                    paint.setShader(getComposeShader(
                            listGetColor(listTos.get(0)),
                            listGetColor(listTos.get(1)),
                            listGetColor(listTos.get(2)),
                            textBitmap)
                    );
                }
            } else {
                int color = listGetColor(listTo2);
                LinearGradient linearGradient = new LinearGradient(
                        0,
                        myBitmap.getHeight(),
                        myBitmap.getWidth(),
                        myBitmap.getHeight(),
                        new int[]{
                                color,
                                color,
                                color,

                        },
                        null,
                        Shader.TileMode.MIRROR);
                ComposeShader composeShader = new ComposeShader(bitmapShader, linearGradient,
                        PorterDuff.Mode.MULTIPLY);

                //图片上，colorGradient上
                paint.setShader(composeShader);

                L.e("drawBitmap2", "333333333");
            }
        } else {

            paint.setShader(bitmapShader);

            L.e("drawBitmap2", "1111111");
        }


        L.e("drawBitmap2", "777777777");


        paint.setAntiAlias(true);


        // The same forced flags as the mask branch, set here for the shader path.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.save();

        canvas.setMatrix(matrix);


        canvas.drawRect(0, 0, myBitmap.getWidth(), myBitmap.getHeight(), paint);

        // restore returns the clip and matrix pushed by save, and the next line then overrides
        // that matrix.
        canvas.restore();
        canvas.setMatrix(identityMatrix);

    }


}
