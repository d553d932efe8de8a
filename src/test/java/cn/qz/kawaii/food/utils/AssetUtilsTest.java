/*
 * Checks that launching the home screen fills AssetUtils' static place map from config1.txt. The
 * map is emptied first, so the wait ends only when this launch has loaded it. The test then reads
 * the x, y, w and h of two known images and of one name that is absent from the file.
 */
package cn.qz.kawaii.food.utils;

import static org.junit.Assert.assertArrayEquals;

import android.Manifest;

import androidx.collection.ArrayMap;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.data.ImageInfo;
import cn.qz.kawaii.food.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Shadows;

public class AssetUtilsTest extends AppTest {

    /**
     * The place as x, y, w, h, read from the ImageInfo that AssetUtils returns.
     */
    private static int[] place(String name) {
        ImageInfo info = AssetUtils.getImgInfo(name);
        return new int[]{info.x, info.y, info.w, info.h};
    }

    /** The home screen loads config1.txt in the background; unknown images cover the canvas. */
    @Test
    public void homeScreenLoadsLayerGeometryAndUnknownImagesCoverTheCanvas() {
        AssetUtils.setImgInfoMap(new ArrayMap<String, ImageInfo>());
        // Grants storage and camera before launch.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        launch(MainActivity.class);
        waitFor(() -> !AssetUtils.getImgInfos().isEmpty());
        assertArrayEquals(new int[]{300, 300, 600, 600}, place("face/f01.png"));
        assertArrayEquals(new int[]{270, 150, 660, 330}, place("hair/h01.png"));
        // A file path that config1.txt does not list gets the whole 1200 by 1200 canvas.
        assertArrayEquals(new int[]{0, 0, 1200, 1200}, place("/data/user/0/cn.qz.kawaii.food/files/myBg/bg1.jpg"));
    }
}
