/*
 * Connects MySceneFragment to its inflated layout: the constructor fills sceneListView and
 * refreshLayout by id and routes add_btn clicks to target.onClick, and unbind reverses all of it.
 * The fragment creates it in onCreateView through ButterKnife.bind and calls unbind in
 * onDestroyView.
 */
package com.gartalin.moudle_app.myScene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class MySceneFragment_ViewBinding implements Unbinder {
  private MySceneFragment target;

  private View view2131230774;

  @UiThread
  public MySceneFragment_ViewBinding(final MySceneFragment target, View source) {
    this.target = target;

    View view;
    target.sceneListView = Utils.findRequiredViewAsType(source, R.id.scene_list_view, "field 'sceneListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.add_btn, "method 'onClick'");
    view2131230774 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach the fragment.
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
    MySceneFragment target = this.target;
    // A second unbind throws; clearing target first is what makes that check work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sceneListView = null;
    target.refreshLayout = null;

    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
