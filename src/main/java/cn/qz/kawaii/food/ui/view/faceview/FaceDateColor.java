/*
 * Bundles a tint color, gradient stops and an optional mask path, loading the mask bitmap and its
 * companion once at construction.
 */
package cn.qz.kawaii.food.ui.view.faceview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

class FaceDateColor {
    String clsPath;
    Bitmap clsBit;
    Bitmap clsBit2;
    List<Integer> listTo;
    List<List<Integer>> listTos;

    FaceDateColor(List<Integer> listTo,
                  List<List<Integer>> listTos
            , String clsPath) {
        this.listTo = listTo;
        this.listTos = listTos;
        this.clsPath = clsPath;

        if (!TextUtils.isEmpty(clsPath)) {

            clsBit = FaceChangViewUtils.getBitmap(clsPath);

            // Every ".png" in the path becomes "_.png", so "m/a.png" loads "m/a_.png".
            clsBit2 = FaceChangViewUtils.getBitmap(
                    clsPath.replace(".png","_.png"));
        }

    }
}
