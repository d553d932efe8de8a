package cn.qz.kawaii.food.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.qz.kawaii.food.data.ImageInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads text assets and keeps the layer geometry of config1.txt: image name to its x, y, w, h on
 * the 1200 x 1200 design canvas.
 */
public class AssetUtils {

    /**
     * Live from the start and replaced as a whole by setImgInfoMap. Activities refill it with put()
     * after the process was recreated, so it must stay mutable.
     */
    private static volatile ArrayMap<String, ImageInfo> imgInfos = new ArrayMap<>();

    public AssetUtils(Context context) {
    }

    /**
     * Parses the asset, one layer per line: "path,x,y,w,h". Blank lines are skipped; a malformed
     * line throws.
     */
    public ArrayMap<String, ImageInfo> getArrayMapFromAssets(Context context, String fileName) throws IOException {
        ArrayMap<String, ImageInfo> map = new ArrayMap<>();
        String[] lines = getStringFromAssets(context, fileName).split("\n");
        for (String line : lines) {
            line = line.trim();
            if (line.length() == 0) {
                continue;
            }
            String[] parts = line.split(",");
            map.put(parts[0].trim(), new ImageInfo(
                    Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()),
                    Integer.parseInt(parts[3].trim()),
                    Integer.parseInt(parts[4].trim())));
        }
        return map;
    }

    public static void setImgInfoMap(ArrayMap<String, ImageInfo> map) {
        imgInfos = map;
    }

    public static ArrayMap<String, ImageInfo> getImgInfos() {
        return imgInfos;
    }

    /**
     * A name that config1.txt does not list (a user photo, for example) covers the whole canvas:
     * 0, 0, 1200, 1200.
     */
    public static ImageInfo getImgInfo(String fileName) {
        ImageInfo info = imgInfos.get(fileName);
        if (info == null) {
            info = new ImageInfo(0, 0, 1200, 1200);
        }
        return info;
    }

    /**
     * 读取assets中的文本, UTF-8
     */
    public static String getStringFromAssets(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        try {
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[4096];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
            return builder.toString();
        } finally {
            reader.close();
        }
    }
}
