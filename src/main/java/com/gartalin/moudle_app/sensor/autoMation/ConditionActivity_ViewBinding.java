/*
 * ButterKnife binding for ConditionActivity: it assigns the condition RecyclerView and routes
 * back-button clicks to onViewClicked(). unbind() reverses this and may be called only once.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class ConditionActivity_ViewBinding implements Unbinder {
  private ConditionActivity target;

  private View backBtnView;

  @UiThread
  public ConditionActivity_ViewBinding(ConditionActivity target) {
    // Uses the decor view, so it must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConditionActivity_ViewBinding(final ConditionActivity target, View source) {
    this.target = target;

    View view;
    target.conditionListView = Utils.findRequiredViewAsType(source, R.id.condition_list_view, "field 'conditionListView'", RecyclerView.class);
    // The back button is kept only so unbind can remove its listener; the activity has no field
    // for it.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConditionActivity target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.conditionListView = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
