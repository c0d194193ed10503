/*
 * Binds the five tab and radio-group views of an IndexActivity to its fields by resource id, and
 * clears those fields again in unbind. The one-argument constructor searches under the window's
 * decor view, so the activity's content must already be set. A second unbind finds target null and
 * throws.
 */
package com.gartalin.moudle_app.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class IndexActivity_ViewBinding implements Unbinder {
    private IndexActivity target;

    @UiThread
    public IndexActivity_ViewBinding(IndexActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public IndexActivity_ViewBinding(IndexActivity target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is absent or the view has
        // another type, so a layout without one of these ids breaks binding here.
        target.indexTab = Utils.findRequiredViewAsType(source, R.id.index_tab, "field 'indexTab'", RadioButton.class);
        target.timerTab = Utils.findRequiredViewAsType(source, R.id.timer_tab, "field 'timerTab'", RadioButton.class);
        target.settingTab = Utils.findRequiredViewAsType(source, R.id.setting_tab, "field 'settingTab'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.sceneTab = Utils.findRequiredViewAsType(source, R.id.scene_tab, "field 'sceneTab'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IndexActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indexTab = null;
        target.timerTab = null;
        target.settingTab = null;
        target.radioGroup = null;
        target.sceneTab = null;
    }
}
