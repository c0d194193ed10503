/*
 * Binds an EditDeviceNameActivity's views to its fields and sends clicks on the confirm and start
 * buttons to the activity's onViewClicked. The constructor finds each view by id under a source
 * view, and a missing view throws at bind time. The two clicked views are kept so that unbind can
 * remove their listeners. Unbind clears the activity's fields and works only once per binding.
 */
package com.gartalin.moudle_app.orel_bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class EditDeviceNameActivity_ViewBinding implements Unbinder {
  private EditDeviceNameActivity target;

  private View confirmBtnView;

  private View startBtnView;

  @UiThread
  public EditDeviceNameActivity_ViewBinding(EditDeviceNameActivity target) {
    // Uses the window's decor view as the search root, so the activity must have set its content
    // view before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDeviceNameActivity_ViewBinding(final EditDeviceNameActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.deviceNameEt = Utils.findRequiredViewAsType(source, R.id.deviceNameEt, "field 'deviceNameEt'", EditText.class);
    // The description string is used in the exception message if the view is missing; confirmBtn
    // is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onViewClicked'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    // start_btn has no field on the activity, only a listener, so only its View is kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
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
    EditDeviceNameActivity target = this.target;
    // A second unbind call fails here, before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.deviceNameEt = null;
    target.confirmBtn = null;
    target.endBtn = null;

    // Removing the listeners stops the views from holding a reference to the activity through the
    // anonymous classes.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
