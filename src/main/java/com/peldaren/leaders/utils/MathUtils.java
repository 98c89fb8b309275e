package com.peldaren.leaders.utils;

import java.util.Random;

public class MathUtils {

    public static int getPercentage(long numerator, long denominator) {
        if (numerator == 0 || denominator == 0) {
            return 0;
        } else {
            return Math.round((float) (numerator * 100) / denominator);
        }
    }

    public static int getValue(long percentage, long denominator) {
        if (percentage == 0 || denominator == 0) {
            return 0;
        } else {
            return (int) Math.ceil(((float) percentage / 100) * denominator);
        }
    }

    /**
     * Get a random number between two numbers
     *
     * @param min The smallest number (included)
     * @param max The upper bound (excluded)
     * @return The random number
     */
    public static int getRandom(int min, int max) {
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }
}
