package cn.qz.kawaii.food.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers. Each returns null when the image cannot be read.
 */
public class CmecyTools {

    /**
     * Decodes a disk file, subsampled by a power of two while the result stays at least reqWidth
     * wide. Example: a 1200 px image for 360 px decodes at 600 px.
     */
    public static Bitmap decodeFile(String path, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (reqWidth > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 读取assets中的图片
     */
    public static Bitmap readBitmapFromAsset(Context context, String fileName) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * An item image: a disk file when one exists at path, otherwise the asset.
     */
    public static Bitmap readBitMap(Context context, String path) {
        if (new File(path).isFile()) {
            return BitmapFactory.decodeFile(path);
        }
        return readBitmapFromAsset(context, path);
    }
}
