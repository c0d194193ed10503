/*
 * Binds EditAutomationActivity's name field, its condition and action labels and its icons, and
 * sends clicks on back, save, the condition row and the action row to one onViewClicked(View). The
 * activity must tell these four apart by view id. unbind() nulls the fields and detaches every
 * listener, and throws if it runs twice.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class EditAutomationActivity_ViewBinding implements Unbinder {
  private EditAutomationActivity target;

  /**
   * None of these four clickable views has a field in the activity; they are held here only so
   * unbind can detach them.
   */
  private View backBtnView;
  private View saveBtnView;
  private View conditionLayoutView;
  private View actionLayoutView;

  @UiThread
  public EditAutomationActivity_ViewBinding(EditAutomationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAutomationActivity_ViewBinding(final EditAutomationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when its id is missing or has the wrong type, so the layout must provide
    // all seven views.
    target.automationEt = Utils.findRequiredViewAsType(source, R.id.automation_et, "field 'automationEt'", EditText.class);
    target.addConditionTx = Utils.findRequiredViewAsType(source, R.id.add_condition_tx, "field 'addConditionTx'", TextView.class);
    target.sensorIv = Utils.findRequiredViewAsType(source, R.id.sensor_iv, "field 'sensorIv'", ImageView.class);
    target.conditionTx = Utils.findRequiredViewAsType(source, R.id.condition_tx, "field 'conditionTx'", TextView.class);
    target.addActionTx = Utils.findRequiredViewAsType(source, R.id.add_action_tx, "field 'addActionTx'", TextView.class);
    target.sceneIv = Utils.findRequiredViewAsType(source, R.id.scene_iv, "field 'sceneIv'", ImageView.class);
    target.sceneTx = Utils.findRequiredViewAsType(source, R.id.scene_tx, "field 'sceneTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'onViewClicked'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Whole rows are clickable, so a tap anywhere on the condition or action layout reaches the
    // handler, not only a tap on its text.
    view = Utils.findRequiredView(source, R.id.condition_layout, "method 'onViewClicked'");
    conditionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.action_layout, "method 'onViewClicked'");
    actionLayoutView = view;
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
    // target is nulled first and checked here, which is how a repeated unbind is detected.
    EditAutomationActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.automationEt = null;
    target.addConditionTx = null;
    target.sensorIv = null;
    target.conditionTx = null;
    target.addActionTx = null;
    target.sceneIv = null;
    target.sceneTx = null;

    // Listeners are removed so the anonymous classes stop holding the activity reference.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
    conditionLayoutView.setOnClickListener(null);
    conditionLayoutView = null;
    actionLayoutView.setOnClickListener(null);
    actionLayoutView = null;
  }
}
