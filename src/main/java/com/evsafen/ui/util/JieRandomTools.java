/*
 * Random picks drawn from one shared Random.
 */
package com.evsafen.ui.util;

import java.util.Random;

public class JieRandomTools {

    private static final Random random = new Random();

    /**
     * A number from 0 to max, both included.
     */
    public static int getRandomInt(int max) {
        // Example: max 2 gives 0, 1 or 2; a negative max makes nextInt throw.
        return random.nextInt(max + 1);
    }

    public static boolean getHalFProbability() {
        return random.nextBoolean();
    }
}
