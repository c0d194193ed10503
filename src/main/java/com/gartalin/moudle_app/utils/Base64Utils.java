/*
 * Wraps Android's Base64 so decoding tolerates missing or malformed input and encoding yields a
 * single line that can sit inside a JSON value.
 */
package com.gartalin.moudle_app.utils;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Base64 text for the cloud's device remark.
 */
public class Base64Utils {

    /**
     * Never returns null and never throws: null, empty or text the decoder refuses gives an empty
     * array, because callers turn the result straight into a String. Line breaks and spaces in the
     * text are ignored.
     */
    public static byte[] decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return new byte[0];
        }
        // All whitespace is removed first, so text split over several lines decodes the same as
        // one line.
        String base64 = text.replaceAll("\\s", "");
        try {
            return Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    /**
     * One line with no breaks, so the text can be sent as a JSON value; null gives "".
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
