/*
 * Connects DoorMagneticActivity to its layout. It looks up the radio group and the two scene
 * buttons in a source view and assigns the group to the activity's field. Clicks on either button
 * reach onViewClicked through DebouncingOnClickListener. The button references are kept so that
 * unbind can detach their listeners and clear every field.
 */
package com.gartalin.moudle_app.sensor.door_magnetic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

/**
 * 门窗传感器
 */
public class DoorMagneticActivity_ViewBinding implements Unbinder {
    private DoorMagneticActivity target;

    private View view2131231265;
    private View view2131231266;

    @UiThread
    public DoorMagneticActivity_ViewBinding(DoorMagneticActivity target) {
        // With only a target, the window's decor view is used as the root that is searched for the
        // views.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DoorMagneticActivity_ViewBinding(final DoorMagneticActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired lookups fail with the quoted description when a view id is not in the
        // layout, so the layout must contain all three ids.
        target.funcRadioGroup = Utils.findRequiredViewAsType(source, R.id.func_radio_group, "field 'funcRadioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.set_scene1_btn, "method 'onViewClicked'");
        view2131231265 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.set_scene2_btn, "method 'onViewClicked'");
        view2131231266 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DoorMagneticActivity target = this.target;
        // Clearing target makes unbind a one-time operation; a second call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.funcRadioGroup = null;

        view2131231265.setOnClickListener(null);
        view2131231265 = null;
        view2131231266.setOnClickListener(null);
        view2131231266 = null;
    }
}
