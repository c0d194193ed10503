/*
 * Asks InputMethodManager to close the keyboard for the window of each view given.
 */
package com.gartalin.moudle_app.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

/**
 * Soft keyboard helpers.
 */
public class SoftKeyboardUtil {

    /**
     * Hides the keyboard opened for any of the views; does nothing without a context or views.
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (context == null || views == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        for (View view : views) {
            // Each view's window token tells the manager which window's keyboard to hide; views in
            // the same window just repeat the request.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
