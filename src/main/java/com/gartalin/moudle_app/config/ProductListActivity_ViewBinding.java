/*
 * Connects ProductListActivity's back button to its onViewClicked through ButterKnife's debouncing
 * click listener. unbind removes that listener and drops both references.
 */
package com.gartalin.moudle_app.config;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class ProductListActivity_ViewBinding implements Unbinder {
  private ProductListActivity target;

  private View view2131230804;

  @UiThread
  public ProductListActivity_ViewBinding(ProductListActivity target) {
    // Looks views up from the window's decor view, which holds the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductListActivity_ViewBinding(final ProductListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    view2131230804 = view;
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
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131230804.setOnClickListener(null);
    view2131230804 = null;
  }
}
