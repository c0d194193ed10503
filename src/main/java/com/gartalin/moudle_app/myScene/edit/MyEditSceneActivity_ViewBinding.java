/*
 * Binds MyEditSceneActivity's view fields and click handlers from a root view, and undoes both in
 * unbind. The constructor looks up eight fields by id through ButterKnife's Utils. It also wires
 * four clickable views, each to the target's onViewClicked, which receives the clicked view so it
 * can tell them apart by id. unbind may run only once, and it clears the target reference, the
 * fields and the listeners.
 */
package com.gartalin.moudle_app.myScene.edit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.ColorPicker;

public class MyEditSceneActivity_ViewBinding implements Unbinder {
  private MyEditSceneActivity target;

  /**
   * Holds the remove_scene_btn view so unbind can remove its listener. The next three fields do
   * the same for save_btn, remove_layout and save_layout.
   */
  private View view2131231200;

  private View view2131231219;

  private View view2131231199;

  private View view2131231221;

  @UiThread
  public MyEditSceneActivity_ViewBinding(MyEditSceneActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set. findRequiredView throws IllegalStateException when an id is not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyEditSceneActivity_ViewBinding(final MyEditSceneActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup names its field in the message, so a missing or wrongly typed view reports which
    // field failed.
    target.delaySeekBar = Utils.findRequiredViewAsType(source, R.id.delay_seek_bar, "field 'delaySeekBar'", SeekBar.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPicker.class);
    target.colorListView = Utils.findRequiredViewAsType(source, R.id.color_list_view, "field 'colorListView'", RecyclerView.class);
    target.speedRadioGroup = Utils.findRequiredViewAsType(source, R.id.speed_radio_group, "field 'speedRadioGroup'", RadioGroup.class);
    target.modeRadioGroup = Utils.findRequiredViewAsType(source, R.id.mode_radio_group, "field 'modeRadioGroup'", RadioGroup.class);
    target.delayTx = Utils.findRequiredViewAsType(source, R.id.delay_tx, "field 'delayTx'", TextView.class);
    target.switchRadioGroup = Utils.findRequiredViewAsType(source, R.id.switch_radio_group, "field 'switchRadioGroup'", RadioGroup.class);
    target.streamRadioBtn = Utils.findRequiredViewAsType(source, R.id.stream_radio_btn, "field 'streamRadioBtn'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.remove_scene_btn, "method 'onViewClicked'");
    view2131231200 = view;
    // DebouncingOnClickListener drops a click that follows another one before it re-enables, so a
    // quick double tap reaches onViewClicked once. The anonymous class captures target, which is
    // why unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onViewClicked'");
    view2131231219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_layout, "method 'onViewClicked'");
    view2131231199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_layout, "method 'onViewClicked'");
    view2131231221 = view;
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
    MyEditSceneActivity target = this.target;
    // A second call fails here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.delaySeekBar = null;
    target.colorPicker = null;
    target.colorListView = null;
    target.speedRadioGroup = null;
    target.modeRadioGroup = null;
    target.delayTx = null;
    target.switchRadioGroup = null;
    target.streamRadioBtn = null;

    // Removing each listener drops the view's hold on the anonymous class that captures the
    // activity.
    view2131231200.setOnClickListener(null);
    view2131231200 = null;
    view2131231219.setOnClickListener(null);
    view2131231219 = null;
    view2131231199.setOnClickListener(null);
    view2131231199 = null;
    view2131231221.setOnClickListener(null);
    view2131231221 = null;
  }
}
