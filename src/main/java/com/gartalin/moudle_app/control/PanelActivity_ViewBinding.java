/*
 * Binds PanelActivity's four tab buttons, the radio group and the fragment container from a root
 * view. Each lookup throws if the id is missing or the view type is wrong. This binding attaches
 * no listeners, so unbind only nulls the fields.
 */
package com.gartalin.moudle_app.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class PanelActivity_ViewBinding implements Unbinder {
  private PanelActivity target;

  @UiThread
  public PanelActivity_ViewBinding(PanelActivity target) {
    // Searches the whole window from the decor view; the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PanelActivity_ViewBinding(PanelActivity target, View source) {
    this.target = target;

    target.colorTab = Utils.findRequiredViewAsType(source, R.id.color_tab, "field 'colorTab'", RadioButton.class);
    target.pictureTab = Utils.findRequiredViewAsType(source, R.id.picture_tab, "field 'pictureTab'", RadioButton.class);
    target.musicTab = Utils.findRequiredViewAsType(source, R.id.music_tab, "field 'musicTab'", RadioButton.class);
    target.micTab = Utils.findRequiredViewAsType(source, R.id.mic_tab, "field 'micTab'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.fragLayout = Utils.findRequiredViewAsType(source, R.id.frag_layout, "field 'fragLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first marks the binding as spent, so a second unbind throws instead of
    // nulling the fields twice.
    PanelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorTab = null;
    target.pictureTab = null;
    target.musicTab = null;
    target.micTab = null;
    target.radioGroup = null;
    target.fragLayout = null;
  }
}
