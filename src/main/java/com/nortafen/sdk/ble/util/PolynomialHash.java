/*
 * Folds a sequence of longs into one long by repeated multiply-and-add, starting from a seed, in
 * Horner fashion.
 */
package com.nortafen.sdk.ble.util;

public class PolynomialHash {

    private static long step(long hashSeed, long multiplier, long addend) {
        return hashSeed * multiplier + addend;
    }

    /**
     * For seed 1, multiplier 31 and numbers 2, 3: 1*31+2 = 33, then 33*31+3 = 1026. With no
     * numbers it returns the seed, and overflow wraps silently in long arithmetic.
     */
    public static long hash(long hashSeed, long multiplier, long... numbers) {
        long hash = hashSeed;
        for (long n : numbers) {
            hash = step(hash, multiplier, n);
        }
        return hash;
    }
}
