/*
 * Stand-in for kyleduo SwitchButton (com.kyleduo.switchbutton), which no registry serves: a
 * replacement written for this project, with only the members this app calls.
 */
package com.kyleduo.switchbutton;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * On/off switch: the served SwitchCompat toggles on a tap, and setChecked calls the
 * OnCheckedChangeListener whenever the state changes.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
