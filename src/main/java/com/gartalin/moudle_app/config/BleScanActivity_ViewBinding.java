/*
 * Binds BleScanActivity's views and clicks: it looks up titleTx and endBtn by id and wires the
 * start, batch-bind, select-all and clear-selected views to onViewClicked. It keeps each of those
 * four views so unbind can detach their listeners. The findRequired lookups fail if a view is
 * missing from the layout, and unbind clears the target, so a second call throws.
 */
package com.gartalin.moudle_app.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class BleScanActivity_ViewBinding implements Unbinder {
  private BleScanActivity target;

  private View startBtnView;
  private View batchBindBtnView;
  private View selectAllBtnView;
  private View clearSelectedBtnView;

  @UiThread
  public BleScanActivity_ViewBinding(BleScanActivity target) {
    // Looks up views in the window's decor view, so the content view must already be set, which is
    // why onCreate binds after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleScanActivity_ViewBinding(final BleScanActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
    // The debouncing listener ignores repeated clicks in quick succession, so a double tap on
    // batch bind does not open BatchBindActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_bind_btn, "method 'onViewClicked'");
    batchBindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_all_btn, "method 'onViewClicked'");
    selectAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_selected_btn, "method 'onViewClicked'");
    clearSelectedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScanActivity target = this.target;
    // The null target marks bindings already released, so unbinding twice fails here instead of
    // clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.endBtn = null;

    // Listeners are removed before the views are dropped so a late click cannot reach the released
    // activity.
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    batchBindBtnView.setOnClickListener(null);
    batchBindBtnView = null;
    selectAllBtnView.setOnClickListener(null);
    selectAllBtnView = null;
    clearSelectedBtnView.setOnClickListener(null);
    clearSelectedBtnView = null;
  }
}
