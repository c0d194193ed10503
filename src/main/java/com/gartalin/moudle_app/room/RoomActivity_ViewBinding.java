/*
 * Finds the views that RoomActivity marks with @BindView, assigns them to its fields, and sends
 * clicks on end_btn and start_btn to onViewClicked through debouncing listeners. unbind nulls
 * those fields and removes both listeners, so it may run only once per binding.
 */
package com.gartalin.moudle_app.room;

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

public class RoomActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which lets a second unbind be detected.
   */
  private RoomActivity target;

  /**
   * Kept so unbind can remove the listener set on the end button.
   */
  private View endBtnClickable;
  private View startBtnClickable;

  @UiThread
  public RoomActivity_ViewBinding(RoomActivity target) {
    // Looks views up in the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomActivity_ViewBinding(final RoomActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups fail with the given description if the layout lacks the view, so these
    // fields are never left null after binding.
    target.roomListView = Utils.findRequiredViewAsType(source, R.id.room_list_view, "field 'roomListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    // A single lookup serves both the endBtn field and its click listener.
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'endBtn' and method 'onViewClicked'");
    target.endBtn = Utils.castView(view, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    endBtnClickable = view;
    // Debounced so taps arriving in quick succession do not each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // start_btn has no field in the activity; only its click is wired.
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnClickable = view;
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
    RoomActivity target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is why RoomActivity checks refreshLayout for null in its list-load
    // callbacks.
    target.roomListView = null;
    target.refreshLayout = null;
    target.titleTx = null;
    target.endBtn = null;

    // Listeners are removed so the views no longer hold a reference back to the activity.
    endBtnClickable.setOnClickListener(null);
    endBtnClickable = null;
    startBtnClickable.setOnClickListener(null);
    startBtnClickable = null;
  }
}
