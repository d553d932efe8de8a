/*
 * A plain JUnit test with no Android runner. It draws 5000 times from PercentageRandom and counts
 * each result. It expects exactly the prizes 1, 2, 3, 4, 5, 10 and 50, and that 1 comes up more
 * often than 5 and 5 more often than 50.
 */
package cn.qz.kawaii.food.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

public class MathRandomTest {

    /** The lottery's draws: only prizes DialogDanGetCoin has art for, small ones most often. */
    @Test
    public void drawsOnlyPrizesWithArtSmallOnesMostOften() {
        MathRandom draw = new MathRandom();
        Map<Integer, Integer> counts = new HashMap<>();
        for (int i = 0; i < 5000; i++) {
            // merge starts a prize at 1 and adds 1 on each repeat.
            counts.merge(draw.PercentageRandom(), 1, Integer::sum);
        }
        assertEquals(new TreeSet<>(Arrays.asList(1, 2, 3, 4, 5, 10, 50)), new TreeSet<>(counts.keySet()));
        assertTrue(counts.get(1) > counts.get(5));
        assertTrue(counts.get(5) > counts.get(50));
    }
}
