/*
 * Applies a 2.2 power curve to each 0..255 channel on its own and returns the three results in a
 * mutable triplet.
 */
package com.gartalin.utils;

/**
 * Turns a colour as the screen shows it into the lamp's channel values: screen RGB is
 * gamma-encoded (sRGB, about 2.2) while the lamp drives its LEDs linearly.
 */
public class ColorHelper {

    public static ColorTriplet translateColor(int r, int g, int b) {
        ColorTriplet triplet = new ColorTriplet();
        triplet.R = linear(r);
        triplet.G = linear(g);
        triplet.B = linear(b);
        return triplet;
    }

    private static int linear(int channel) {
        // Mid grey 128 becomes round(255 * 0.502^2.2) = 56; 0 and 255 map to themselves.
        return (int) Math.round(255 * Math.pow(channel / 255.0, 2.2));
    }

    public static class ColorTriplet {
        public int R;
        public int G;
        public int B;
    }
}
