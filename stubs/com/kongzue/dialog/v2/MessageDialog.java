/*
 * Stand-in for Kongzue Dialog v2 (com.kongzue.dialog), which no registry serves: a replacement
 * written for this project, with only the members this app calls.
 */
package com.kongzue.dialog.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/** Message with a title and a single button. */
public class MessageDialog {

    private MessageDialog() {
    }

    public static MessageDialog show(Context context, String title, String content, String buttonCaption,
                                     DialogInterface.OnClickListener onOkButtonClickListener) {
        DialogSettings.show(new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(buttonCaption, onOkButtonClickListener)
                .create());
        return new MessageDialog();
    }
}
