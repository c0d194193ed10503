/*
 * Connects IRRemoteActivity to its layout through ButterKnife. The constructor looks up four views
 * by id and stores them in the activity's fields. It also gives six buttons click and long-click
 * listeners that pass the pressed view to onViewClicked and onViewLongClicked, which must tell the
 * buttons apart by that view. unbind reverses all of this and may run only once, after which the
 * activity holds no views and receives no callbacks.
 */
package com.gartalin.moudle_app.ir_remote;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class IRRemoteActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private IRRemoteActivity target;

  /**
   * These button views are kept only so unbind can detach their listeners; the activity has no
   * fields for them.
   */
  private View powerBtnView;
  private View heaterBtnView;
  private View upBtnView;
  private View downBtnView;
  private View dimmerBtnView;
  private View timerBtnView;

  @UiThread
  public IRRemoteActivity_ViewBinding(IRRemoteActivity target) {
    // Uses the window's decor view as the search root, so it has to run after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IRRemoteActivity_ViewBinding(final IRRemoteActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is of another type; the quoted text names the field
    // in that error.
    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    target.settingBtn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'settingBtn'", ImageButton.class);
    target.funcRadioGroup = Utils.findRequiredViewAsType(source, R.id.func_radio_group, "field 'funcRadioGroup'", RadioGroup.class);
    target.connectStateTx = Utils.findRequiredViewAsType(source, R.id.connect_state_tx, "field 'connectStateTx'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.power_btn, "method 'onViewClicked' and method 'onViewLongClicked'");
    powerBtnView = view;
    // ButterKnife's debouncing listener ignores clicks that come too quickly after an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The activity's return value decides whether the long press is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
    // The heater button is wired the same way, with debounced clicks and long clicks sent to the
    // same two activity methods.
    view = Utils.findRequiredView(source, R.id.heater_btn, "method 'onViewClicked' and method 'onViewLongClicked'");
    heaterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
    // The up and down buttons repeat the same pattern, so onViewClicked receives every one of
    // these buttons.
    view = Utils.findRequiredView(source, R.id.up_btn, "method 'onViewClicked' and method 'onViewLongClicked'");
    upBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_btn, "method 'onViewClicked' and method 'onViewLongClicked'");
    downBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
    // The dimmer and timer buttons follow the same wiring, which completes the six buttons that
    // unbind has to detach.
    view = Utils.findRequiredView(source, R.id.dimmer_btn, "method 'onViewClicked' and method 'onViewLongClicked'");
    dimmerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_btn, "method 'onViewClicked' and method 'onViewLongClicked'");
    timerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onViewLongClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IRRemoteActivity target = this.target;
    // A second call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fields so the activity keeps no view references after unbinding.
    target.backBtn = null;
    target.settingBtn = null;
    target.funcRadioGroup = null;
    target.connectStateTx = null;

    // Listeners are removed before the references are dropped, so these views no longer call into
    // the activity.
    powerBtnView.setOnClickListener(null);
    powerBtnView.setOnLongClickListener(null);
    powerBtnView = null;
    heaterBtnView.setOnClickListener(null);
    heaterBtnView.setOnLongClickListener(null);
    heaterBtnView = null;
    upBtnView.setOnClickListener(null);
    upBtnView.setOnLongClickListener(null);
    upBtnView = null;
    downBtnView.setOnClickListener(null);
    downBtnView.setOnLongClickListener(null);
    downBtnView = null;
    dimmerBtnView.setOnClickListener(null);
    dimmerBtnView.setOnLongClickListener(null);
    dimmerBtnView = null;
    // The timer button is the last of the six, released the same way.
    timerBtnView.setOnClickListener(null);
    timerBtnView.setOnLongClickListener(null);
    timerBtnView = null;
  }
}
