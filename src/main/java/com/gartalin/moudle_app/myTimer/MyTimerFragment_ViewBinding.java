/*
 * Fills MyTimerFragment's bound view fields from the inflated layout and routes end_btn clicks to
 * its onClick. ButterKnife.bind in onCreateView returns this object as the Unbinder, and
 * onDestroyView calls unbind. Each findRequired lookup throws if the id is absent or the view has
 * another type, naming the field in the message.
 */
package com.gartalin.moudle_app.myTimer;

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

public class MyTimerFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  private MyTimerFragment target;

  private View endBtnView;

  @UiThread
  public MyTimerFragment_ViewBinding(final MyTimerFragment target, View source) {
    this.target = target;

    View view;
    target.timerListView = Utils.findRequiredViewAsType(source, R.id.timer_list_view, "field 'timerListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'startBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.end_btn, "method 'onClick'");
    endBtnView = view;
    // The debouncing listener ignores repeated clicks that arrive before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTimerFragment target = this.target;
    // Unbinding twice is rejected rather than silently repeated.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timerListView = null;
    target.refreshLayout = null;
    target.titleTx = null;
    target.startBtn = null;

    // Clearing the listener stops the button from keeping a reference to the fragment after its
    // view is gone.
    endBtnView.setOnClickListener(null);
    endBtnView = null;
  }
}
