/*
 * Stand-in for the TextDrawable library's colour picker, which no registry here serves: a random
 * colour from a short list of dark tones that keep a white letter readable.
 */
package com.amulyakhare.textdrawable.util;

import java.util.Random;

/**
 * Unlike the library, this stub has no getColor(key) giving a fixed colour per key.
 */
public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(
            0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF00897B, 0xFF43A047, 0xFFF4511E, 0xFF6D4C41);

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int... colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
