/*
 * Connects ChangeRoomActivity's fields and clicks to its layout. The constructor looks up
 * room_list_view, title_tx and end_btn into fields, routes taps on end_btn, start_btn and next_btn
 * to onViewClicked, and copies the all string resource. unbind undoes this exactly once. The
 * description strings passed to Utils appear in the exception thrown when an id is missing from
 * the layout.
 */
package com.gartalin.moudle_app.control.change_room;

import android.content.Context;
import android.content.res.Resources;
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

public class ChangeRoomActivity_ViewBinding implements Unbinder {
  private ChangeRoomActivity target;

  private View endBtnView;
  private View startBtnView;
  private View nextBtnView;

  @UiThread
  public ChangeRoomActivity_ViewBinding(ChangeRoomActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set, as
    // onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeRoomActivity_ViewBinding(final ChangeRoomActivity target, View source) {
    this.target = target;

    View view;
    target.roomListView = Utils.findRequiredViewAsType(source, R.id.room_list_view, "field 'roomListView'", RecyclerView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    // end_btn is both a field and a click target, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.end_btn, "field 'rightBtn'", ImageButton.class);
    endBtnView = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "method 'onViewClicked'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Filled during bind, so all is ready when onCreate later builds the placeholder room.
    target.all = res.getString(R.string.all);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeRoomActivity target = this.target;
    // A second unbind throws rather than clearing twice; target is nulled first so the check
    // holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomListView = null;
    target.titleTx = null;
    target.rightBtn = null;

    // Listeners are detached before the views are dropped, so the buttons no longer point back at
    // the activity.
    endBtnView.setOnClickListener(null);
    endBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
