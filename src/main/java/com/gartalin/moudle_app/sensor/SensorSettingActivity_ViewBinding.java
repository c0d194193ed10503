/*
 * Binds SensorSettingActivity's annotated fields to views found under a source view, and routes
 * clicks on back, remove and the save text to onViewClicked(View). The activity's switch on the
 * view id then tells these apart. unbind() undoes the work by clearing the fields and detaching
 * the listeners. A second call to unbind throws.
 */
package com.gartalin.moudle_app.sensor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class SensorSettingActivity_ViewBinding implements Unbinder {
  private SensorSettingActivity target;

  /**
   * These views are kept only so that unbind can remove their click listeners.
   */
  private View removeBtnView;
  private View saveTxView;
  private View backBtnView;

  @UiThread
  public SensorSettingActivity_ViewBinding(SensorSettingActivity target) {
    // The window's decor view is used as the root, so this must run after setContentView or the
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SensorSettingActivity_ViewBinding(final SensorSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, so the
    // layout must keep every id bound here.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EditText.class);
    target.pilotLampCb = Utils.findRequiredViewAsType(source, R.id.pilot_lamp_cb, "field 'pilotLampCb'", CheckBox.class);
    target.textView4 = Utils.findRequiredViewAsType(source, R.id.name_tx, "field 'textView4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remove_btn, "field 'removeBtn' and method 'onViewClicked'");
    target.removeBtn = Utils.castView(view, R.id.remove_btn, "field 'removeBtn'", ImageButton.class);
    removeBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been posted
    // through, so a rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.elect = Utils.findRequiredViewAsType(source, R.id.elect, "field 'elect'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_tx, "field 'saveTx' and method 'onViewClicked'");
    target.saveTx = Utils.castView(view, R.id.save_tx, "field 'saveTx'", TextView.class);
    saveTxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // saveBtn is only assigned and gets no click listener; saving is wired to save_tx instead.
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'saveBtn'", CardView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onViewClicked'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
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
    SensorSettingActivity target = this.target;
    // target is cleared first, so it doubles as the flag that rejects a second unbind.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.nameEt = null;
    target.pilotLampCb = null;
    target.textView4 = null;
    target.removeBtn = null;
    target.elect = null;
    target.saveTx = null;
    target.saveBtn = null;
    target.backBtn = null;

    // Detaching the listeners drops the anonymous classes that hold the final target reference.
    removeBtnView.setOnClickListener(null);
    removeBtnView = null;
    saveTxView.setOnClickListener(null);
    saveTxView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
