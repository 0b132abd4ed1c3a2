package com.talsarel.push.util;

import java.util.Random;

/**
 * Helpers of the push client.
 */
public class StringUtils {

    private static final Random RANDOM = new Random();

    /**
     * A random non-negative id, so each push notification gets its own entry instead of
     * replacing the previous one.
     */
    public static int createRandom() {
        return RANDOM.nextInt(Integer.MAX_VALUE);
    }
}
