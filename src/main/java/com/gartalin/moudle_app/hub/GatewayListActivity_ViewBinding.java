/*
 * Connects GatewayListActivity's annotated views and click handler to its layout, and undoes that
 * link on unbind. The list, refresh layout and title are looked up as required views. The end
 * button is both stored in a field and given a listener, while the start button only gets a
 * listener. Both listeners debounce taps and forward them to onViewClicked.
 */
package com.gartalin.moudle_app.hub;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class GatewayListActivity_ViewBinding implements Unbinder {
  private GatewayListActivity target;

  private View view2131230960;

  private View view2131231297;

  @UiThread
  public GatewayListActivity_ViewBinding(GatewayListActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GatewayListActivity_ViewBinding(final GatewayListActivity target, View source) {
    this.target = target;

    View view;
    target.gatewayListView = Utils.findRequiredViewAsType(source, R.id.gateway_list_view, "field 'gatewayListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    // The end button is found once and reused for both the field, through castView, and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'endBtn' and method 'onViewClicked'");
    target.endBtn = Utils.castView(view, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    view2131231297 = view;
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
    GatewayListActivity target = this.target;
    // Calling unbind a second time fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gatewayListView = null;
    target.refreshLayout = null;
    target.titleTx = null;
    target.endBtn = null;

    // Removing the listeners stops further taps from reaching the activity.
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
  }
}
