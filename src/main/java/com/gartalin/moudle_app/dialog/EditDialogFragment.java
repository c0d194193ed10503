/*
 * Shows an alert dialog holding one text field and OK/cancel buttons, prefilled with the hint and
 * content that newInstance stores as arguments and onCreate reads back. onCreateDialog inflates
 * the layout, wires both buttons to onClick and registers itself as the show listener. onClick
 * only forwards to the optional OnDialogButtonListener (onSubmit or onCancel) and does not dismiss
 * the dialog. The soft keyboard is shown when the dialog appears and hidden on dismiss, both
 * through the InputMethodManager captured in onCreateDialog. Callers read the typed text with
 * getEditString.
 */
package com.gartalin.moudle_app.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;

public class EditDialogFragment extends DialogFragment implements View.OnClickListener, TextView.OnEditorActionListener, DialogInterface.OnShowListener {
    private static final String ARG_HINT = "hint";
    private static final String ARG_CONTENT = "content";
    private String hint = "";
    private String content = "";
    /**
     * Null until onCreateDialog runs, which is why getEditString checks it.
     */
    EditText contextEdit;
    InputMethodManager inputMethodManager;
    /**
     * Optional; onClick checks it for null before each call.
     */
    OnDialogButtonListener onDialogButtonListener;

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        window.setBackgroundDrawableResource(R.drawable.bg_transparent);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The style argument is ignored, so the light alert theme is always used.
        super.setupDialog(dialog, R.style.Theme_AppCompat_Light_Dialog_Alert);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
    }

    public static EditDialogFragment newInstance(String hint, String content) {
        EditDialogFragment editDialogFragment = new EditDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_HINT, hint);
        args.putString(ARG_CONTENT, content);
        editDialogFragment.setArguments(args);
        return editDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as when the fragment is built without newInstance, hint and content
        // keep their empty defaults.
        if (getArguments() != null) {
            hint = getArguments().getString(ARG_HINT);
            content = getArguments().getString(ARG_CONTENT);
        }
    }

    public void setOnDialogButtonListener(OnDialogButtonListener onDialogButtonListener) {
        this.onDialogButtonListener = onDialogButtonListener;
    }


    /**
     * Returns an empty string before the dialog exists rather than failing.
     */
    public String getEditString() {
        if (contextEdit != null) {
            return contextEdit.getText().toString();
        }
        return "";
    }

    public EditText getContextEdit() {
        return contextEdit;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A null root is passed because the AlertDialog supplies the container when the view is
        // set on the builder.
        View view = inflater.inflate(R.layout.fragment_edit_dialog, null);
        builder.setView(view);

        contextEdit = view.findViewById(R.id.content_edit);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button okBtn = view.findViewById(R.id.ok_btn);

        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        contextEdit.setHint(hint);
        contextEdit.setOnEditorActionListener(this);
        // The text is set after the hint, so the hint is visible only when content is empty.
        contextEdit.setText(content);
        // Both keyboard helpers depend on this field, so they need onCreateDialog to have run
        // first.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        AlertDialog alertDialog=builder.create();
        // The keyboard is requested from onShow because the field must be in a displayed window
        // before showSoftInput can take effect.
        alertDialog.setOnShowListener(this);
        return alertDialog;
    }

    @Override
    public void onClick(View view) {
        // Any id other than ok_btn, including cancel_btn, counts as a cancel.
        if (view.getId() == R.id.ok_btn) {
            if (onDialogButtonListener != null) {
                onDialogButtonListener.onSubmit();
            }
        } else {
            if (onDialogButtonListener != null) {
                onDialogButtonListener.onCancel();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // A null event comes from an IME action button rather than a key press; returning false
        // leaves it to default handling.
        if (keyEvent == null)
            return false;
        // Returning true consumes the Enter key event, so Enter neither inserts a line break nor
        // triggers the default action.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
       _showSoftKeyboard();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden after the base class has handled the dismissal.
        _hideSoftKeyBoard();
    }
    /**
     * If the dialog was never created, inputMethodManager is still null; the resulting exception
     * is caught below.
     */
    public void _hideSoftKeyBoard() {
        try {
            if (inputMethodManager.isActive()) {
                // Any exception here is swallowed.
                inputMethodManager.hideSoftInputFromWindow(contextEdit.getWindowToken(), 0);
            }
        } catch (Exception localException) {
        }
    }
    void _showSoftKeyboard() {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to
        // show it.
        inputMethodManager.showSoftInput(contextEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
