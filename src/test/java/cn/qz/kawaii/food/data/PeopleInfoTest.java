/*
 * Checks that PeopleInfo.clone copies deeply: after the original's colorFrom list, nested colorTos
 * list, matrix array and chained infoNext are changed, the copy still reads the old values.
 */
package cn.qz.kawaii.food.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PeopleInfoTest {

    /** The undo history keeps clones: editing the live layer must leave a cloned step unchanged. */
    @Test
    public void cloneCopiesListsMatricesAndTheWholeChain() {
        PeopleInfo info = new PeopleInfo(3, Arrays.asList(1, 2, 3), 1, "icon/a.png", 7L);
        info.colorTos = new ArrayList<List<Integer>>();
        info.colorTos.add(new ArrayList<Integer>(Arrays.asList(9, 9, 9)));
        // A second layer chained behind the first, so clone must copy the chain rather than share
        // it.
        info.infoNext = new PeopleInfo(4, 1, "icon/b.png");

        PeopleInfo copy = info.clone();
        info.colorFrom.set(0, 100);
        info.colorTos.get(0).set(0, 100);
        info.matrix[2] = 50f;
        info.infoNext.rect[0] = 50f;

        assertEquals(Integer.valueOf(1), copy.colorFrom.get(0));
        assertEquals(Integer.valueOf(9), copy.colorTos.get(0).get(0));
        // The original's matrix[2] was 0 when cloned, so an array shared with the copy would read
        // 50 here.
        assertEquals(0f, copy.matrix[2], 0f);
        assertNotSame(info.infoNext, copy.infoNext);
        assertEquals(0f, copy.infoNext.rect[0], 0f);
    }
}
