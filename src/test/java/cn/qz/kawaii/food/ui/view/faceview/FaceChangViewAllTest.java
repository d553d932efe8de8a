package cn.qz.kawaii.food.ui.view.faceview;

import static org.junit.Assert.assertEquals;

import cn.qz.kawaii.food.AppTest;
import cn.qz.kawaii.food.utils.AssetUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Layer rules of the scene's picture; p01 and s01 overlap at (150, 650) (places in config1.txt). */
public class FaceChangViewAllTest extends AppTest {

    private static final List<Integer> NONE = Collections.emptyList();
    private FaceChangViewAll face;

    @Before
    public void setUp() throws Exception {
        AssetUtils.setImgInfoMap(new AssetUtils(app).getArrayMapFromAssets(app, "config1.txt"));
        face = new FaceChangViewAll(app, 1080);
    }

    @After
    public void tearDown() {
        FaceChangViewAll.setInitSencePos(NONE, NONE, NONE, NONE, NONE);
    }

    @Test
    public void touchingAPartRaisesItsGroupAboveTheOthers() {
        face.addSenceDraw("prop/p01.png", null, 2, 2, 1);
        face.addSenceDraw("sticker/s01.png", null, 2, 2, 2);

        assertEquals(1, touchedAt(300, 900));
        assertEquals(1, touchedAt(150, 650));
        assertEquals(2, touchedAt(70, 600));
        assertEquals(2, touchedAt(150, 650));
    }

    @Test
    public void fixedLayersGoBelowMovableOnesAndATouchDoesNotRaiseThem() {
        FaceChangViewAll.setInitSencePos(NONE, NONE, NONE, NONE, Collections.singletonList(5));
        face.addSenceDraw("prop/p01.png", null, 2, 2, 1);
        face.addSenceDraw("sticker/s01.png", null, 3, 5, 2);
        assertEquals(List.of("sticker/s01.png", "prop/p01.png"), files());

        face.onClick(3, 5, 150, 650);
        assertEquals(List.of("sticker/s01.png", "prop/p01.png"), files());
    }

    @Test
    public void deletingTheTouchedPartDeletesItsWholeGroup() {
        face.addSenceDraw("prop/p01.png", null, 2, 2, 1);
        face.addSenceDraw("prop/p03.png", null, 2, 2, 1);
        face.addSenceDraw("prop/p02.png", null, 2, 2, 2);
        face.onClick(2, 2, 200, 340);
        face.deleteClickSence();

        assertEquals(List.of("prop/p02.png"), files());
    }

    /** The time (group) of the part a finger at (x, y) of the picture touches. */
    private long touchedAt(int x, int y) {
        face.onClick(2, 2, x, y);
        return face.getClickOnDrawListPosTime();
    }

    private List<String> files() {
        List<String> files = new ArrayList<>();
        for (FaceDateView layer : ReflectionHelpers.<List<FaceDateView>>getField(face, "list")) {
            files.add(layer.getFileName());
        }
        return files;
    }
}
