/*
 * Callbacks from PromptDialog: onSubmit for the OK button, onCancel for any other button.
 */
package com.gartalin.zcg.meshmodule.dialog;

public interface OnDialogButtonListener {
    void onSubmit();
    void onCancel();
}
