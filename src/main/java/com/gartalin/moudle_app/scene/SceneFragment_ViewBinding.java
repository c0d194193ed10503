/*
 * Links SceneFragment's three view fields to the views with matching ids in the inflated layout
 * and sends clicks on the add button to onViewClicked. A lookup throws, naming the field, when an
 * id is missing or has the wrong view type. unbind clears the fields and the click listener, and
 * it may run only once.
 */
package com.gartalin.moudle_app.scene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class SceneFragment_ViewBinding implements Unbinder {
  private SceneFragment target;

  /**
   * Kept so unbind can remove the add button's click listener.
   */
  private View view7f080036;

  @UiThread
  public SceneFragment_ViewBinding(final SceneFragment target, View source) {
    this.target = target;

    View view;
    target.sceneListView = Utils.findRequiredViewAsType(source, R.id.scene_list_view, "field 'sceneListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onViewClicked'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", ImageButton.class);
    view7f080036 = view;
    // The debouncing listener ignores clicks that come in quick succession.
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
    SceneFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneListView = null;
    target.refreshLayout = null;
    target.addBtn = null;

    view7f080036.setOnClickListener(null);
    view7f080036 = null;
  }
}
