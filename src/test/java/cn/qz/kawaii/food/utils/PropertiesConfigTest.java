/*
 * Round-trips a saved character list through PropertiesConfig. A face with colours, a matrix value
 * and a linked next part is written under a picture path, together with a background entry. A
 * blank PNG is saved at that path, then the list is read back and each field compared. Reading a
 * key that was never written is expected to throw IOException.
 */
package cn.qz.kawaii.food.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.data.PeopleInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PropertiesConfigTest extends AppTest {

    /** As the create screen saves (savePath) and later edits (addEditPeople) a character. */
    @Test
    public void savedCharacterReadsBackBesideItsPictureAndAnUnsavedKeyThrows() throws Exception {
        // Every field that is read back is set to a distinct value, so a field that is lost or
        // mixed up fails its own check.
        PeopleInfo face = new PeopleInfo(1, Arrays.asList(250, 220, 200), 1, "face/f01.png", 42L);
        face.colorTo = Arrays.asList(10, 20, 30);
        face.colorTos = new ArrayList<List<Integer>>();
        face.colorTos.add(Arrays.asList(1, 2, 3));
        face.matrix[2] = 15f;
        face.infoNext = new PeopleInfo(5, 5, "sticker/s01.png");
        ArrayList<PeopleInfo> list = new ArrayList<>(Arrays.asList(face, new PeopleInfo(0, 0, "bg/bg01.png")));
        // The current time in the name keeps each run's key apart from earlier ones.
        String path = Utils.getFilesDirPath(app) + "/myFace/" + System.currentTimeMillis() + ".jpg";

        // The context form of getInstance is called first; later calls use the no-argument form.
        PropertiesConfig.getInstance(app).write(path, list);
        // The picture is saved at the same path after write. The final decode shows the picture is
        // readable and the data still reads back beside it.
        Utils.saveImagePNG(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), path);

        @SuppressWarnings("unchecked")
        ArrayList<PeopleInfo> read = (ArrayList<PeopleInfo>) PropertiesConfig.getInstance().read(path);
        assertEquals(2, read.size());
        PeopleInfo back = read.get(0);
        assertEquals("face/f01.png", back.Filename);
        assertEquals(Arrays.asList(250, 220, 200), back.colorFrom);
        assertEquals(Arrays.asList(10, 20, 30), back.colorTo);
        assertEquals(Arrays.asList(1, 2, 3), back.colorTos.get(0));
        assertEquals(15f, back.matrix[2], 0f);
        assertEquals(42L, back.time);
        assertEquals("sticker/s01.png", back.infoNext.Filename);
        assertEquals("bg/bg01.png", read.get(1).Filename);
        assertNotNull(BitmapFactory.decodeFile(path));

        try {
            // The extra "x" makes a key that was never written.
            PropertiesConfig.getInstance().read(path + "x");
            fail("an unsaved key was read");
        } catch (IOException expected) {
            // addEditPeople falls back to a new default character.
        }
    }
}
