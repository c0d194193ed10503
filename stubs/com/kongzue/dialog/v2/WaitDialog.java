/*
 * Stand-in for Kongzue Dialog v2 (com.kongzue.dialog), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.kongzue.dialog.v2;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Modal spinner with a message; the static dismiss closes the one shown last. */
public class WaitDialog {
    private static WaitDialog current;
    private final AlertDialog dialog;

    private WaitDialog(Context context, String message) {
        LinearLayout box = new LinearLayout(context);
        int padding = DialogSettings.dp(context, 24);
        box.setPadding(padding, padding, padding, padding);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        box.addView(text);
        dialog = new AlertDialog.Builder(context).setView(box).setCancelable(false).create();
    }

    public static WaitDialog show(Context context, String message) {
        current = new WaitDialog(context, message);
        DialogSettings.show(current.dialog);
        return current;
    }

    /** Whether the back key may close the dialog (it may not by default). */
    public WaitDialog setCanCancel(boolean canCancel) {
        dialog.setCancelable(canCancel);
        return this;
    }

    public static void dismiss() {
        if (current != null) {
            current.dialog.dismiss();
            current = null;
        }
    }
}
