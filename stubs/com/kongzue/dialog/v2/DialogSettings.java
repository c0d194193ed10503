/*
 * Stand-in for Kongzue Dialog v2 (com.kongzue.dialog), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Keeps the dialogs of this library that are open, so that all can be closed at once. */
public class DialogSettings {
    private static final List<Dialog> openDialogs = new ArrayList<>();

    static void show(Dialog dialog) {
        openDialogs.add(dialog);
        dialog.setOnDismissListener(d -> openDialogs.remove(d));
        dialog.show();
    }

    /** Closes every dialog of this library that is still open. */
    public static void unloadAllDialog() {
        for (Dialog dialog : new ArrayList<>(openDialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        openDialogs.clear();
    }

    /** Pixels of the given density-independent size, for the dialogs' padding. */
    static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
