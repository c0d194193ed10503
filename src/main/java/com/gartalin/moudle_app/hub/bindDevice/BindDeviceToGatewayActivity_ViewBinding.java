/*
 * Looks up BindDeviceToGatewayActivity's seven view fields and sends clicks on four buttons to its
 * single onClick, which tells them apart by view id. select_all_btn, clear_selected_btn and
 * batch_bind_btn are both fields and click targets, while start_btn is only a click target. Each
 * clickable view is kept in its own field so unbind can remove its listener. unbind nulls the
 * activity's fields and detaches all four listeners; calling it again throws because target is
 * cleared first.
 */
package com.gartalin.moudle_app.hub.bindDevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class BindDeviceToGatewayActivity_ViewBinding implements Unbinder {
  private BindDeviceToGatewayActivity target;

  private View view2131231255;

  private View view2131230862;

  private View view2131230808;

  private View view2131231297;

  @UiThread
  public BindDeviceToGatewayActivity_ViewBinding(BindDeviceToGatewayActivity target) {
    // The window's decor view is used as the search root so every view in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDeviceToGatewayActivity_ViewBinding(final BindDeviceToGatewayActivity target,
                                                 View source) {
          this.target = target;

          target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", RecyclerView.class);
    View view;
          // One lookup serves both the field and the listener; castView fails with the quoted
          // description if the view is not a TextView.
          view = Utils.findRequiredView(source, R.id.select_all_btn, "field 'selectAllBtn' and method 'onClick'");
          target.selectAllBtn = Utils.castView(view, R.id.select_all_btn, "field 'selectAllBtn'", TextView.class);
          view2131231255 = view;
          // Every listener forwards to the same onClick, so adding a button means adding its id
          // there too.
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.onClick(p0);
            }
          });
          view = Utils.findRequiredView(source, R.id.clear_selected_btn, "field 'clearSelectedBtn' and method 'onClick'");
          target.clearSelectedBtn = Utils.castView(view, R.id.clear_selected_btn, "field 'clearSelectedBtn'", TextView.class);
          view2131230862 = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.onClick(p0);
            }
          });
          target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'linearLayout'", LinearLayout.class);
          view = Utils.findRequiredView(source, R.id.batch_bind_btn, "field 'batchBindBtn' and method 'onClick'");
          target.batchBindBtn = Utils.castView(view, R.id.batch_bind_btn, "field 'batchBindBtn'", Button.class);
          view2131230808 = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.onClick(p0);
            }
          });
          target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
          target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
          // Kept only so unbind can detach it; the activity's switch finishes the screen for this
          // id.
          view = Utils.findRequiredView(source, R.id.start_btn, "method 'onClick'");
          view2131231297 = view;
          view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
              target.onClick(p0);
            }
          });
          }

  @Override
  @CallSuper
  public void unbind() {
    BindDeviceToGatewayActivity target = this.target;
    // Clearing target before the rest makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.deviceList = null;
    target.selectAllBtn = null;
    target.clearSelectedBtn = null;
    target.linearLayout = null;
    target.batchBindBtn = null;
    target.titleTx = null;
    target.endBtn = null;
    // Detaching each listener drops its reference back to the activity.
    view2131231255.setOnClickListener(null);
    view2131231255 = null;
    view2131230862.setOnClickListener(null);
    view2131230862 = null;
    view2131230808.setOnClickListener(null);
    view2131230808 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
}}
