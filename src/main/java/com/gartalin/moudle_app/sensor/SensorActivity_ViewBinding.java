/*
 * Binds SensorActivity's views and click handlers from a view tree, and undoes that binding in
 * unbind. The constructor looks up each required id in the source view, casts it to the field's
 * type and stores it on the activity. Seven clickable views get debounced listeners that all
 * forward to the one onViewClicked method, which tells them apart by the View it receives. The
 * clickable views are also kept in fields here, so unbind can detach their listeners after it
 * clears the activity's fields. unbind is meant to run once after construction; a second call
 * throws.
 */
package com.gartalin.moudle_app.sensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.kyleduo.switchbutton.SwitchButton;

public class SensorActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private SensorActivity target;

  /**
   * These seven holders exist only so unbind can remove each listener; for the settings, back and
   * both remove buttons they are the only reference kept at all.
   */
  private View automaticLayout1View;

  private View addAutoBtnView;

  private View automaticLayout2View;

  private View settingBtnView;

  private View backBtnView;

  private View removeAutomation1BtnView;

  private View removeAutomation2BtnView;

  @UiThread
  public SensorActivity_ViewBinding(SensorActivity target) {
    // The window's decor view is the search root, so every id must be somewhere in the activity's
    // whole window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SensorActivity_ViewBinding(final SensorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the quoted field text if the id is absent
    // or the view has another type. A layout change therefore shows up at bind time instead of as
    // a later null field.
    target.sensor1Iv = Utils.findRequiredViewAsType(source, R.id.sensor1_iv, "field 'sensor1Iv'", ImageView.class);
    target.actionIcon1 = Utils.findRequiredViewAsType(source, R.id.actionIcon1, "field 'actionIcon1'", ImageView.class);
    target.automaticSwitch1 = Utils.findRequiredViewAsType(source, R.id.automaticSwitch1, "field 'automaticSwitch1'", SwitchButton.class);
    target.automaticTitle1 = Utils.findRequiredViewAsType(source, R.id.automaticTitle1, "field 'automaticTitle1'", TextView.class);
    // The view is found once as a plain View, then cast for the field and kept in
    // automaticLayout1View, so one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.automaticLayout1, "field 'automaticLayout1' and method 'onViewClicked'");
    target.automaticLayout1 = Utils.castView(view, R.id.automaticLayout1, "field 'automaticLayout1'", RelativeLayout.class);
    automaticLayout1View = view;
    // A debounced listener; the same onViewClicked receives every clicked view and has to branch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_auto_btn, "field 'addAutoBtn' and method 'onViewClicked'");
    target.addAutoBtn = Utils.castView(view, R.id.add_auto_btn, "field 'addAutoBtn'", Button.class);
    addAutoBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.sensor2Iv = Utils.findRequiredViewAsType(source, R.id.sensor2_iv, "field 'sensor2Iv'", ImageView.class);
    target.actionIcon2 = Utils.findRequiredViewAsType(source, R.id.actionIcon2, "field 'actionIcon2'", ImageView.class);
    target.automaticSwitch2 = Utils.findRequiredViewAsType(source, R.id.automaticSwitch2, "field 'automaticSwitch2'", SwitchButton.class);
    target.automaticTitle2 = Utils.findRequiredViewAsType(source, R.id.automaticTitle2, "field 'automaticTitle2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.automaticLayout2, "field 'automaticLayout2' and method 'onViewClicked'");
    target.automaticLayout2 = Utils.castView(view, R.id.automaticLayout2, "field 'automaticLayout2'", RelativeLayout.class);
    automaticLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The settings, back and two remove buttons are click targets only: they get no activity
    // field, just a holder here.
    view = Utils.findRequiredView(source, R.id.setting_btn, "method 'onViewClicked'");
    settingBtnView = view;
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
    view = Utils.findRequiredView(source, R.id.remove_automation1_btn, "method 'onViewClicked'");
    removeAutomation1BtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_automation2_btn, "method 'onViewClicked'");
    removeAutomation2BtnView = view;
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
    SensorActivity target = this.target;
    // This check runs before anything is cleared, so a second call fails with a clear message
    // instead of dereferencing the nulled holders below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sensor1Iv = null;
    target.actionIcon1 = null;
    target.automaticSwitch1 = null;
    target.automaticTitle1 = null;
    target.automaticLayout1 = null;
    target.addAutoBtn = null;
    target.sensor2Iv = null;
    target.actionIcon2 = null;
    target.automaticSwitch2 = null;
    target.automaticTitle2 = null;
    target.automaticLayout2 = null;

    // Each listener is detached before its holder is dropped, so the views stop referencing
    // anonymous listeners that capture the activity.
    automaticLayout1View.setOnClickListener(null);
    automaticLayout1View = null;
    addAutoBtnView.setOnClickListener(null);
    addAutoBtnView = null;
    automaticLayout2View.setOnClickListener(null);
    automaticLayout2View = null;
    settingBtnView.setOnClickListener(null);
    settingBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    removeAutomation1BtnView.setOnClickListener(null);
    removeAutomation1BtnView = null;
    removeAutomation2BtnView.setOnClickListener(null);
    removeAutomation2BtnView = null;
  }
}
