/*
 * ButterKnife binding for ActionActivity: it assigns the scene RecyclerView and routes back-button
 * clicks to onViewClicked(). unbind() clears both and throws if it is called twice.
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

public class ActionActivity_ViewBinding implements Unbinder {
  private ActionActivity target;

  private View backBtnView;

  @UiThread
  public ActionActivity_ViewBinding(ActionActivity target) {
    // Uses the decor view, so it must be called after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionActivity_ViewBinding(final ActionActivity target, View source) {
    this.target = target;

    View view;
    target.sensorListView = Utils.findRequiredViewAsType(source, R.id.sensor_list_view, "field 'sensorListView'", RecyclerView.class);
    // back_btn has no field in the activity; the view is kept here only so unbind can detach its
    // listener.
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
    ActionActivity target = this.target;
    // target doubles as the already-unbound flag.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.sensorListView = null;

    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
