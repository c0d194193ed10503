/*
 * ButterKnife binding for OldSceneFragment: it finds the header views and the scene list under the
 * inflated root and routes both header buttons to onViewClicked. The fragment calls it from
 * onCreateView and calls unbind from onDestroyView, which clears the fields and the button
 * listeners and may run only once.
 */
package com.gartalin.moudle_app.oldscene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class OldSceneFragment_ViewBinding implements Unbinder {
  private OldSceneFragment target;

  private View view2131231297;

  private View view2131230960;

  @UiThread
  public OldSceneFragment_ViewBinding(final OldSceneFragment target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.start_btn, "field 'leftBtn'", ImageButton.class);
    view2131231297 = view;
    // Debounced, so repeated taps before the listener re-enables are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.end_btn, "field 'rightBtn'", ImageButton.class);
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.sceneListView = Utils.findRequiredViewAsType(source, R.id.scene_list_view, "field 'sceneListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OldSceneFragment target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.sceneListView = null;

    // Removing the listeners drops their references to the fragment, whose view has been
    // destroyed.
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
  }
}
