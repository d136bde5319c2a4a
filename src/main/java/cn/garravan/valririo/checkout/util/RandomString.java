/*
 * Each character of nextString is drawn uniformly and independently from the given symbols with a
 * SecureRandom.
 */
package cn.garravan.valririo.checkout.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Random codes drawn from a given set of symbols.
 */
public class RandomString {

    private final Random random = new SecureRandom();
    private final char[] symbols;

    public RandomString(String symbols) {
        this.symbols = symbols.toCharArray();
    }

    public String nextString(Integer length) {
        // A null length gives an empty string; with no symbols, any positive length throws.
        char[] buf = new char[length == null ? 0 : length];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = symbols[random.nextInt(symbols.length)];
        }
        return new String(buf);
    }
}
