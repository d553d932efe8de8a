package cn.qz.kawaii.food.ui.view.faceview;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.qz.kawaii.food.AppTest;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The colour rules of the create screen's face view (tab 1 single-image, tab 5 multi-image). */
public class FaceChangViewTest extends AppTest {

    @Test
    public void aSlotKeepsItsColourForItsNextPartButNotForStickersAndNotAfterClear() throws Exception {
        List<Integer> none = Collections.emptyList();
        FaceChangView.setInitSencePos(none, none, none, none, none, asList(5));
        FaceChangView.setInitSencePos(none, asList(10));
        FaceChangView face = new FaceChangView(app, 1080);

        face.addSenceDraw("face/f01.png", asList(250, 220, 200), 1, 1, 1L);
        face.setColors(asList(255, 0, 0), null, null, asList(1), 0, 1, 1L);
        face.deleteSence(1, 1);
        face.addSenceDraw("face/f02.png", asList(240, 200, 170), 1, 1, 2L); // the next face takes the slot's colour
        assertEquals(asList(255, 0, 0), layer(face, "face/f02.png", 2L).listTo);
        assertNotNull(layer(face, "face/f02.png", 2L).colors);

        face.addSenceDraw("sticker/s01.png", asList(250, 210, 40), 10, 5, 3L);
        face.addSenceDraw("sticker/s02.png", asList(235, 60, 110), 10, 5, 4L);
        face.setColors(asList(0, 0, 255), null, null, asList(10), 0, 5, 4L); // only the sticker of that time
        assertNull(layer(face, "sticker/s01.png", 3L).listTo);
        assertEquals(asList(0, 0, 255), layer(face, "sticker/s02.png", 4L).listTo);
        face.addSenceDraw("sticker/s01.png", asList(250, 210, 40), 10, 5, 5L); // a new sticker starts plain
        assertNull(layer(face, "sticker/s01.png", 5L).listTo);

        face.clear(); // reset forgets the colours
        face.addSenceDraw("face/f01.png", asList(250, 220, 200), 1, 1, 6L);
        assertNull(layer(face, "face/f01.png", 6L).listTo);
    }

    @SuppressWarnings("unchecked")
    private static FaceDateView layer(FaceChangView face, String file, long time) throws Exception {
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
