/*
 * Binds an EditDeviceRoomActivity's list, title and end button to its fields and sends clicks on
 * the end, start and next buttons to onViewClicked. Each view is found by id under a source view
 * and must exist. Each clicked view is kept so unbind can remove its listener. Unbind clears the
 * fields and can run only once.
 */
package com.gartalin.moudle_app.orel_bind;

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

public class EditDeviceRoomActivity_ViewBinding implements Unbinder {
  private EditDeviceRoomActivity target;

  private View endBtnView;

  private View startBtnView;

  private View nextBtnView;

  @UiThread
  public EditDeviceRoomActivity_ViewBinding(EditDeviceRoomActivity target) {
    // The decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDeviceRoomActivity_ViewBinding(final EditDeviceRoomActivity target, View source) {
    this.target = target;

    View view;
    target.roomListView = Utils.findRequiredViewAsType(source, R.id.room_list_view, "field 'roomListView'", RecyclerView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    // end_btn is both a field and a click source, so it is found once, cast for the field and kept
    // for its listener.
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'endBtn' and method 'onViewClicked'");
    target.endBtn = Utils.castView(view, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    endBtnView = view;
    // Debouncing drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // start_btn and next_btn have no fields; only their Views are kept so their listeners can be
    // removed.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDeviceRoomActivity target = this.target;
    // Calling unbind again throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.roomListView = null;
    target.titleTx = null;
    target.endBtn = null;

    // Clearing listeners breaks the views' references back to the activity.
    endBtnView.setOnClickListener(null);
    endBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
