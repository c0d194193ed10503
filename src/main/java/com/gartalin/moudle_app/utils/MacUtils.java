/*
 * Converts MAC text to bytes by splitting on colons and parsing each part as hex. It converts back
 * by printing each byte as two lower-case hex digits.
 */
package com.gartalin.moudle_app.utils;

/**
 * Converts between a Bluetooth address "AA:BB:CC:DD:EE:FF" and its 6 bytes, in the same order.
 */
public class MacUtils {

    /**
     * "AA:BB:CC:DD:EE:FF" (either case) gives {0xAA, 0xBB, ...}; null gives an empty array.
     */
    public static byte[] getMacBytes(String mac) {
        if (mac == null) {
            return new byte[0];
        }
        // There is no length check: the array has as many bytes as the text has parts, and a part
        // that is not hex makes parseInt throw NumberFormatException.
        String[] parts = mac.split(":");
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // The cast keeps the low 8 bits, so "FF" parses to 255 and is stored as -1.
            bytes[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return bytes;
    }

    /**
     * The inverse of getMacBytes in lower case, "aa:bb:cc:dd:ee:ff"; null gives "".
     */
    public static String getBytesMac(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                mac.append(':');
            }
            // Masking with 0xff removes the sign: byte -1 prints as "ff", not "ffffffff".
            mac.append(String.format("%02x", bytes[i] & 0xff));
        }
        return mac.toString();
    }
}
