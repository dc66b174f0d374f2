package com.apps.zyinx.smoothieshaker.Controllers;

import java.util.Random;

public class Randomizer {
    private static final Random mRandom = new Random();

    /**
     * Uniform value from min to max, both included.
     */
    public static int getRandomValue(int min, int max) {
        return min + mRandom.nextInt(max - min + 1);
    }
}
