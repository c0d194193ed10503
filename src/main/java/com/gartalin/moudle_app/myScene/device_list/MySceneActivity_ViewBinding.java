/*
 * Connects MySceneActivity's annotated views and click handler to the inflated layout, and undoes
 * that on unbind. The constructor looks up the RecyclerView and the title, then routes four
 * buttons' clicks to onViewClicked through debouncing listeners. Each button is kept in a field so
 * that unbind can detach its listener. unbind clears the activity's view fields and those
 * listeners and may run only once.
 */
package com.gartalin.moudle_app.myScene.device_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class MySceneActivity_ViewBinding implements Unbinder {
  private MySceneActivity target;

  private View view2131230804;

  private View view2131231107;

  private View view2131231298;

  private View view2131231302;

  @UiThread
  public MySceneActivity_ViewBinding(MySceneActivity target) {
    // Uses the window's decor view as the root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySceneActivity_ViewBinding(final MySceneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an error naming the field when the id is absent or the view
    // has the wrong type.
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.device_list_view, "field 'deviceListView'", RecyclerView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    // Each button gets a DebouncingOnClickListener, which ignores repeated clicks in quick
    // succession, so a rapid double tap reaches onViewClicked once.
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    view2131230804 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_btn, "method 'onViewClicked'");
    view2131231107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_preview_btn, "method 'onViewClicked'");
    view2131231298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.stop_preview_btn, "method 'onViewClicked'");
    view2131231302 = view;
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
    MySceneActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners keeps the views and the activity from holding on to each
    // other after unbinding.
    target.deviceListView = null;
    target.titleTx = null;

    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131231107.setOnClickListener(null);
    view2131231107 = null;
    view2131231298.setOnClickListener(null);
    view2131231298 = null;
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
  }
}
