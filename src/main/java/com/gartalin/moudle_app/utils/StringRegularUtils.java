/*
 * Keeps precompiled patterns and tests whole strings against them with matches(), so text that
 * only partly matches never passes.
 */
package com.gartalin.moudle_app.utils;

import java.util.regex.Pattern;

/**
 * Input checks for account and name fields.
 */
public class StringRegularUtils {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    /**
     * Room, scene and device names: 1 to 32 letters (any script), digits, spaces, '_' or '-', not
     * only spaces.
     */
    private static final Pattern NAME = Pattern.compile("[\\p{L}\\p{N} _-]{1,32}");

    /**
     * A plain "name@domain.tld" address; null or empty is false.
     */
    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    /**
     * True if the text may be used as a room, scene or device name; null or empty is false.
     */
    public static boolean canUseName(String name) {
        // The trim check rejects an all-space name like "   ", which the pattern alone would
        // accept; more than 32 characters fails the pattern.
        return name != null && !name.trim().isEmpty() && NAME.matcher(name).matches();
    }
}
