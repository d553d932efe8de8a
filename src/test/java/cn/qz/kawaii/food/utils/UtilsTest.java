package cn.qz.kawaii.food.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    /** The free-gift and lottery countdowns: time left as "mm:ss", seconds rounded down. */
    @Test
    public void generateTimeIsMinutesAndSeconds() {
        assertEquals("14:00", Utils.generateTime(840000));
        assertEquals("00:59", Utils.generateTime(59999));
    }
}
