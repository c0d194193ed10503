/*
 * Connects an EditSceneActivity to its layout. It looks up eight required child views and stores
 * them in the activity's fields. It also gives four clickable views a debouncing listener that
 * forwards each click to the activity's single onViewClicked handler, which must therefore tell
 * them apart by view id. The binding keeps the activity and those four views so that unbind can
 * later clear the fields and detach the listeners, and unbind may run only once.
 */
package com.gartalin.moudle_app.scene.edit;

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
import com.kyleduo.switchbutton.SwitchButton;

public class EditSceneActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind is detected.
   */
  private EditSceneActivity target;

  /**
   * Each of these four fields keeps one view whose click listener is set in the constructor, so
   * unbind can remove it without searching the layout again.
   */
  private View view2131231200;

  private View view2131231219;

  private View view2131231199;

  private View view2131231221;

  @UiThread
  public EditSceneActivity_ViewBinding(EditSceneActivity target) {
    // Uses the window's decor view as the search root, so every id looked up must exist somewhere
    // in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSceneActivity_ViewBinding(final EditSceneActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class; the quoted text only describes the field in that error.
    target.delaySeekBar = Utils.findRequiredViewAsType(source, R.id.delay_seek_bar, "field 'delaySeekBar'", SeekBar.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPicker.class);
    target.colorListView = Utils.findRequiredViewAsType(source, R.id.color_list_view, "field 'colorListView'", RecyclerView.class);
    target.speedRadioGroup = Utils.findRequiredViewAsType(source, R.id.speed_radio_group, "field 'speedRadioGroup'", RadioGroup.class);
    target.modeRadioGroup = Utils.findRequiredViewAsType(source, R.id.mode_radio_group, "field 'modeRadioGroup'", RadioGroup.class);
    target.delayTx = Utils.findRequiredViewAsType(source, R.id.delay_tx, "field 'delayTx'", TextView.class);
    target.streamRadioBtn = Utils.findRequiredViewAsType(source, R.id.stream_radio_btn, "field 'streamRadioBtn'", RadioButton.class);
    target.switchOnoff = Utils.findRequiredViewAsType(source, R.id.switch_onoff, "field 'switchOnoff'", SwitchButton.class);
    // The debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so a quick double tap on remove or save reaches onViewClicked once.
    view = Utils.findRequiredView(source, R.id.remove_scene_btn, "method 'onViewClicked'");
    view2131231200 = view;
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
    EditSceneActivity target = this.target;
    // Clearing target first makes any later call fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.delaySeekBar = null;
    target.colorPicker = null;
    target.colorListView = null;
    target.speedRadioGroup = null;
    target.modeRadioGroup = null;
    target.delayTx = null;
    target.streamRadioBtn = null;
    target.switchOnoff = null;

    // Detaching the listeners removes their reference to the activity before the stored views are
    // dropped.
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
