/*
 * Stand-in for Kongzue Dialog v2 (com.kongzue.dialog), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.kongzue.dialog.v2;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.listener.OnMenuItemClickListener;

import java.util.List;

/**
 * Bottom sheet listing one row per menu text (and a cancel row when asked). A tapped row is
 * reported to the listener, then the sheet closes.
 */
public class BottomMenu {

    private BottomMenu() {
    }

    public static BottomMenu show(AppCompatActivity activity, List<String> menuText, OnMenuItemClickListener listener) {
        return show(activity, menuText, listener, false, null);
    }

    public static BottomMenu show(AppCompatActivity activity, List<String> menuText, OnMenuItemClickListener listener,
                                  boolean isShowCancelButton, String cancelButtonCaption) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < menuText.size(); i++) {
            final int index = i;
            rows.addView(row(activity, menuText.get(i), v -> {
                listener.onClick(menuText.get(index), index);
                dialog.dismiss();
            }));
        }
        if (isShowCancelButton) {
            rows.addView(row(activity, cancelButtonCaption, v -> dialog.cancel()));
        }
        dialog.setContentView(rows);
        DialogSettings.show(dialog);
        return new BottomMenu();
    }

    private static TextView row(Context context, String text, View.OnClickListener onClick) {
        TextView row = new TextView(context);
        int padding = DialogSettings.dp(context, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        row.setText(text);
        row.setOnClickListener(onClick);
        return row;
    }
}
