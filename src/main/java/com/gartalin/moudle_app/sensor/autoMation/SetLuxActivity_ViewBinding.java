/*
 * Binds SetLuxActivity's view fields and click handler to the inflated layout, and later undoes
 * the binding. The one-argument constructor searches the window's decor view. The two-argument
 * constructor finds each required view by id and stores it in the activity's field. It also sends
 * clicks from iknowTx, back_btn and finish_btn to onViewClicked through debouncing listeners.
 * unbind clears those fields and listeners and may run only once.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class SetLuxActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, whose null check then rejects a second call.
   */
  private SetLuxActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners.
   */
  private View iKnowView;

  private View backBtnView;

  private View finishBtnView;

  @UiThread
  public SetLuxActivity_ViewBinding(SetLuxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetLuxActivity_ViewBinding(final SetLuxActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.luxTx = Utils.findRequiredViewAsType(source, R.id.lux_tx, "field 'luxTx'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.maskLayout = Utils.findRequiredViewAsType(source, R.id.mask_layout, "field 'maskLayout'", FrameLayout.class);
    target.rightIc = Utils.findRequiredViewAsType(source, R.id.right_ic, "field 'rightIc'", ImageView.class);
    target.leftIc = Utils.findRequiredViewAsType(source, R.id.left_ic, "field 'leftIc'", ImageView.class);
    target.upIc = Utils.findRequiredViewAsType(source, R.id.up_ic, "field 'upIc'", ImageView.class);
    target.downIc = Utils.findRequiredViewAsType(source, R.id.down_ic, "field 'downIc'", ImageView.class);
    target.promptTx = Utils.findRequiredViewAsType(source, R.id.propmt_tx, "field 'promptTx'", TextView.class);
    // iknowTx is both a field and a click target, so it is found once as a plain View. It is then
    // cast for the field and given a listener.
    view = Utils.findRequiredView(source, R.id.iknowTx, "field 'iKnowTx' and method 'onViewClicked'");
    target.iKnowTx = Utils.castView(view, R.id.iknowTx, "field 'iKnowTx'", TextView.class);
    iKnowView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has finished
    // its pass through the main loop, which absorbs rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_btn, "method 'onViewClicked'");
    finishBtnView = view;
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
    SetLuxActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.luxTx = null;
    target.radioGroup = null;
    target.maskLayout = null;
    target.rightIc = null;
    target.leftIc = null;
    target.upIc = null;
    target.downIc = null;
    target.promptTx = null;
    target.iKnowTx = null;

    // Removing the listeners stops these views from reaching the activity through target.
    iKnowView.setOnClickListener(null);
    iKnowView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
  }
}
