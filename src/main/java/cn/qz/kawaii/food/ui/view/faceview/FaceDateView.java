/*
 * Holds one face layer's state: its source file, image info, color lists, drag offsets, matrices
 * and bitmaps. nextData links to a following layer that FaceChangViewUtils.init2Bitmap fills or
 * clears. Fields are package-private and set directly within this package, while the getters
 * expose a few of them elsewhere.
 */
package cn.qz.kawaii.food.ui.view.faceview;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import cn.qz.kawaii.food.data.ImageInfo;

import java.util.List;

public class FaceDateView {


    int tabPos;

    public int getSencePos() {
        return sencePos;
    }

    int sencePos;

    public int getTabPos() {
        return tabPos;
    }

    public long getTime() {
        return time;
    }

    public Boolean getMoveSence() {
        return isMoveSence;
    }

    public String getFileName() {
        return fileName;
    }

    public ImageInfo getImgInf() {
        return imgInf;
    }

    public FaceDateView getNextData() {
        return nextData;
    }

    String fileName;
    ImageInfo imgInf;
    List<Integer> listTo;
    List<Integer> listFrom;
    List<List<Integer>> listTos;
    long time;
    Boolean scale = false;
    Boolean isMoveSence = true;
    float[] colors;

    /**
     * init2Bitmap creates this on demand. When the file is missing it keeps this object and drops
     * only its bitmap.
     */
    FaceDateView nextData;
    float moveingX = 0;
    float moveingY = 0;
    float movedX = 0;
    float movedY = 0;
    Matrix matrix = new Matrix();
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();
    Bitmap bitmap;
    Bitmap clsBit;
    Bitmap clsBit2;
    RectF rect = new RectF();

    @Override
    public String toString() {
        return "[" + "tabPos:" + tabPos + ",sencePos:" + sencePos + ",fileName:" + fileName + ",time:" + time + "]";
    }
}
