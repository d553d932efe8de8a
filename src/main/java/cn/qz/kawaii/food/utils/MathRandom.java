package cn.qz.kawaii.food.utils;

import java.util.Random;

/**
 * Lottery prize draw: coins with fixed chances, small prizes the most likely.
 */
public class MathRandom {
    /**
     * Prizes and their chances in percent, in the same order. The chances add up to 100.
     */
    private static final int[] PRIZES = {1, 2, 3, 4, 5, 10, 50};
    private static final int[] PERCENTS = {35, 25, 15, 10, 8, 5, 2};

    private Random random = new Random();

    /**
     * 按概率抽取金币数
     *
     * @return one of 1, 2, 3, 4, 5, 10 or 50
     */
    public int PercentageRandom() {
        int r = random.nextInt(100);
        int sum = 0;
        for (int i = 0; i < PRIZES.length; i++) {
            sum += PERCENTS[i];
            if (r < sum) {
                return PRIZES[i];
            }
        }
        return PRIZES[0];
    }
}
