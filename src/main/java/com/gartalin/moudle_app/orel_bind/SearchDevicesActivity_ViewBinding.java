/*
 * Connects SearchDevicesActivity's layout views to its fields and its click handler. The
 * constructor looks up each required view, failing if one is missing or of the wrong type, and
 * routes clicks on the end, next and start buttons to onViewClicked through debouncing listeners.
 * The clicked views are kept so unbind can detach them; unbind clears the fields and listeners and
 * may run only once.
 */
package com.gartalin.moudle_app.orel_bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchDevicesActivity_ViewBinding implements Unbinder {
  private SearchDevicesActivity target;

  /**
   * These three click views are held only so unbind can remove their listeners.
   */
  private View view2131230960;

  private View view2131231121;

  private View view2131231297;

  @UiThread
  public SearchDevicesActivity_ViewBinding(SearchDevicesActivity target) {
    // The window's decor view is the lookup root, so ids anywhere in the activity's window are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDevicesActivity_ViewBinding(SearchDevicesActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.end_btn, "field 'rightBtn'", ImageButton.class);
    view2131230960 = view;
    // A debouncing listener lets a rapid double tap reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.deviceListView, "field 'deviceListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onViewClicked'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    view2131231121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // start_btn has no field in the activity; only its click is bound.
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
    SearchDevicesActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.rightBtn = null;
    target.deviceListView = null;
    target.refreshLayout = null;
    target.nextBtn = null;

    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131231121.setOnClickListener(null);
    view2131231121 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
  }
}
