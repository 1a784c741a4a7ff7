/*
 * Tests evenness; negatives also work, since -4 % 2 is 0.
 */
package com.quaretec.notiapp.utils;

public class NumValidator {

    public static boolean numerIsPar(int N) {
        return (N % 2) == 0;
    }
}
