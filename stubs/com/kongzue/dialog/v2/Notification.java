/*
 * Stand-in for Kongzue Dialog v2 (com.kongzue.dialog), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.kongzue.dialog.v2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

/**
 * Transient banner, shown as a Snackbar of the activity the context belongs to. A tap on it is
 * reported with the notification's id and closes it.
 */
public class Notification {
    public static final int SHOW_TIME_SHORT = 0;
    public static final int SHOW_TIME_LONG = 1;

    public interface OnNotificationClickListener {
        void OnClick(int id);
    }

    private final int id;
    private final Snackbar snackbar;

    private Notification(int id, Snackbar snackbar) {
        this.id = id;
        this.snackbar = snackbar;
    }

    public static Notification show(Context context, int id, String message) {
        return show(context, id, 0, null, message, SHOW_TIME_SHORT, 0);
    }

    /** The type (the library's colour scheme) is not drawn; showTime is short or long. */
    public static Notification show(Context context, int id, int iconResId, String title, String message,
                                    int showTime, int type) {
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                title == null ? message : title + "\n" + message,
                showTime == SHOW_TIME_LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
        TextView text = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        text.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        snackbar.show();
        return new Notification(id, snackbar);
    }

    public void setOnNotificationClickListener(OnNotificationClickListener listener) {
        snackbar.getView().setOnClickListener(v -> {
            listener.OnClick(id);
            snackbar.dismiss();
        });
    }
}
