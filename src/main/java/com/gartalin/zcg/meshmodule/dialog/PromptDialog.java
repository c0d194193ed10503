/*
 * Shows a message in an alert dialog built from a custom layout, in one of two modes set through
 * newInstance arguments: TYPE_CONFIRM shows the OK and cancel pair, any other type shows a single
 * acknowledge button. onCreate reads the arguments, onCreateDialog builds the view from them, and
 * onClick reports the choice to the listener and dismisses. The caller sets the listener with
 * setOnDialogButtonListener.
 */
package com.gartalin.zcg.meshmodule.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalin.zcg.meshmodule.R;

public class PromptDialog extends DialogFragment implements View.OnClickListener {
    public static final int TYPE_CONFIRM = 100;
    public static final int TYPE_PROMPT = 101;

    private static final String ARG_MESSAGE = "message";
    private static final String ARG_TYPE = "type";

    private String message;

    Button cancelBtn;
    Button okBtn;
    Button iknowBtn;

    OnDialogButtonListener onDialogButtonListener;

    private int type;

    /**
     * The window background becomes a transparent drawable once the dialog exists; with no window
     * nothing changes.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        if (win == null) {
            return;
        }
        //背景透明
        win.setBackgroundDrawableResource(R.drawable.base_bg_transparent);
    }

    /**
     * The style argument is ignored: the dialog always uses the AppCompat light alert theme, has
     * no title and closes on an outside touch.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * @param message dialog的message内容
     */
    public static PromptDialog newInstance(int type, String message) {
        // Message and type are stored as fragment arguments so the framework can restore them when
        // it recreates the fragment.
        PromptDialog fragment = new PromptDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the message stays null and type stays 0, which onCreateDialog treats
        // as the single-button mode.
        if (getArguments() != null) {
            message = getArguments().getString(ARG_MESSAGE);
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    public void setOnDialogButtonListener(OnDialogButtonListener onDialogButtonListener) {
        this.onDialogButtonListener = onDialogButtonListener;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        View view = LayoutInflater.from(getContext()).inflate(R.layout.base_dialog_prompt, null);
        builder.setView(view);

        TextView messageText = (TextView) view.findViewById(R.id.message_text);
        cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        okBtn = (Button) view.findViewById(R.id.ok_btn);

        LinearLayout confirmLayout = (LinearLayout) view.findViewById(R.id.confirm_layout);
        iknowBtn = (Button) view.findViewById(R.id.iknow_btn);
        if (type == TYPE_CONFIRM) {
            confirmLayout.setVisibility(View.VISIBLE);
            iknowBtn.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.GONE);
            iknowBtn.setVisibility(View.VISIBLE);
        }
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        iknowBtn.setOnClickListener(this);

        messageText.setText(message);
        return builder.create();
    }

    /**
     * These getters return null until onCreateDialog has run.
     */
    public Button getCancelBtn() {
        return cancelBtn;
    }

    public Button getOkBtn() {
        return okBtn;
    }

    public Button getIknowBtn() {
        return iknowBtn;
    }

    @Override
    public void onClick(View view) {

        // Only OK counts as submit; cancel and the acknowledge button both call onCancel. The
        // dialog is dismissed in every case, listener or not.
        if (view.getId() == R.id.ok_btn) {
            if (onDialogButtonListener != null)
                onDialogButtonListener.onSubmit();
        } else {
            if (onDialogButtonListener != null)
                onDialogButtonListener.onCancel();
        }
        this.dismiss();

    }
}
