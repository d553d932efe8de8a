/*
 * Tests how the single-image face view keeps colours per slot, pinches about the first finger, and
 * paints an effect part. Static settings go through the setInitSencePos overloads before a view is
 * built. The layer helper reads the private list by reflection and matches on file name and time,
 * because the same file can appear more than once.
 */
package cn.qz.kawaii.food.ui.view.faceview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.MotionEvent;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.utils.AssetUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The colour rules of the create screen's face view (tab 1 single-image, tab 5 multi-image). */
public class FaceChangViewTest extends AppTest {

    @Test
    public void aSlotKeepsItsColourForItsNextPartButNotForStickersAndNotAfterClear() throws Exception {
        List<Integer> none = Collections.emptyList();
        // Marks 5 in the six-list form and 10 in the two-list form; the sticker checks below add
        // with 10 and 5.
        FaceChangView.setInitSencePos(none, none, none, none, none, asList(5));
        FaceChangView.setInitSencePos(none, asList(10));
        FaceChangView face = new FaceChangView(app, 1080);

        face.addSenceDraw("face/f01.png", asList(250, 220, 200), 1, 1, 1L);
        // Red goes to slot 1 for time 1. After that face is deleted, f02 added to the same slot
        // takes red as listTo and gets colours.
        face.setColors(asList(255, 0, 0), null, null, asList(1), 0, 1, 1L);
        face.deleteSence(1, 1);
        face.addSenceDraw("face/f02.png", asList(240, 200, 170), 1, 1, 2L); // the next face takes the slot's colour
        assertEquals(asList(255, 0, 0), layer(face, "face/f02.png", 2L).listTo);
        assertNotNull(layer(face, "face/f02.png", 2L).colors);

        face.addSenceDraw("sticker/s01.png", asList(250, 210, 40), 10, 5, 3L);
        face.addSenceDraw("sticker/s02.png", asList(235, 60, 110), 10, 5, 4L);
        // Blue reaches only the sticker of time 4; s01 of time 3 keeps a null listTo, and a new
        // s01 at time 5 starts null too.
        face.setColors(asList(0, 0, 255), null, null, asList(10), 0, 5, 4L); // only the sticker of that time
        assertNull(layer(face, "sticker/s01.png", 3L).listTo);
        assertEquals(asList(0, 0, 255), layer(face, "sticker/s02.png", 4L).listTo);
        face.addSenceDraw("sticker/s01.png", asList(250, 210, 40), 10, 5, 5L); // a new sticker starts plain
        assertNull(layer(face, "sticker/s01.png", 5L).listTo);

        // After clear, a face in slot 1 no longer takes the earlier red.
        face.clear(); // reset forgets the colours
        face.addSenceDraw("face/f01.png", asList(250, 220, 200), 1, 1, 6L);
        assertNull(layer(face, "face/f01.png", 6L).listTo);
    }

    @Test
    public void aPinchScalesThePartAboutTheFirstFinger() throws Exception {
        AssetUtils.setImgInfoMap(new AssetUtils(app).getArrayMapFromAssets(app, "config1.txt"));
        FaceChangView face = new FaceChangView(app, 1080);
        face.addSenceDraw("face/f01.png", null, 1, 1, 1L);
        ReflectionHelpers.setField(face, "scale", 1f); // shown at the picture's own size
        face.onTouchEvent(fingers(MotionEvent.ACTION_DOWN, 400, 700), 0, 1);
        face.onTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN, 400, 700, 500, 700), 0, 1);
        // The spacing goes from 100 to 200, a factor of 2 about (400, 700). f01's point (100, 400)
        // lies at 300+100, 300+400 and stays under that finger.
        face.onTouchEvent(fingers(MotionEvent.ACTION_MOVE, 350, 700, 550, 700), 0, 1);

        float[] under = {100, 400}; // the point of f01 (at 300, 300) under the first finger
        layer(face, "face/f01.png", 1L).matrix.mapPoints(under);
        assertArrayEquals(new float[]{400, 700}, under, 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEffectPartIsPaintedOnce() throws Exception {
        // Both calls to setInitSencePos take plain ints here; the part below is added with 18 as
        // its first number.
        FaceChangView.setInitSencePos(18, 19);
        FaceChangView face = new FaceChangView(app, 1080);
        face.addSenceDraw(picture(100, 100, 0x80FF0000).getPath(), null, 18, 1, 1L); // half see-through
        // Alpha 0x80 stays within 2. Painting it twice would composite 128 over 128 to about 192.
        assertEquals(0x80, Color.alpha(face.getBitmap().getPixel(50, 50)), 2);
    }

    @SuppressWarnings("unchecked")
    private static FaceDateView layer(FaceChangView face, String file, long time) throws Exception {
        // list is private, so it is read with setAccessible; the cast is unchecked.
        Field list = FaceChangView.class.getDeclaredField("list");
        list.setAccessible(true);
        for (FaceDateView layer : (List<FaceDateView>) list.get(face)) {
            if (layer.fileName.equals(file) && layer.time == time) {
                return layer;
            }
        }
        throw new AssertionError(file + " at " + time + " not drawn");
    }
}
