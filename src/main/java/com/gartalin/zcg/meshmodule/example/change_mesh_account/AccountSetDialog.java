/*
 * Empty dialog fragment with no behaviour beyond the DialogFragment base.
 */
package com.gartalin.zcg.meshmodule.example.change_mesh_account;

import android.support.v4.app.DialogFragment;

public class AccountSetDialog extends DialogFragment {
}
