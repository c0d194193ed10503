/*
 * Connects a SceneActivity to its layout by storing three required views in the activity's fields.
 * It routes clicks on the more, back, start-preview and stop-preview views to onViewClicked
 * through debouncing listeners. unbind must run once, after which the fields and listeners are
 * cleared.
 */
package com.gartalin.moudle_app.scene.room_list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class SceneActivity_ViewBinding implements Unbinder {
  private SceneActivity target;

  private View view2131231107;

  private View view2131230804;

  private View view2131231298;

  private View view2131231302;

  @UiThread
  public SceneActivity_ViewBinding(SceneActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SceneActivity_ViewBinding(final SceneActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view is of another class.
    target.deviceListView = Utils.findRequiredViewAsType(source, R.id.device_list_view, "field 'deviceListView'", RecyclerView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", TextView.class);
    // The more button is both stored in a field and given a click listener, so it is looked up
    // once and then cast; castView throws if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.more_btn, "field 'moreBtn' and method 'onViewClicked'");
    target.moreBtn = Utils.castView(view, R.id.more_btn, "field 'moreBtn'", ImageView.class);
    // These four view fields exist so unbind can detach the listeners.
    view2131231107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    view2131230804 = view;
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
    SceneActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceListView = null;
    target.titleTx = null;
    target.addBtn = null;
    target.moreBtn = null;

    // Removing the listeners drops their hold on the activity; the activity's own fields were
    // already nulled above.
    view2131231107.setOnClickListener(null);
    view2131231107 = null;
    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131231298.setOnClickListener(null);
    view2131231298 = null;
    view2131231302.setOnClickListener(null);
    view2131231302 = null;
  }
}
