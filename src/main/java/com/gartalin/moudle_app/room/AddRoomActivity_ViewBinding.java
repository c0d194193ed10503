/*
 * Finds the views that AddRoomActivity marks with @BindView, assigns them to its fields, and sends
 * clicks on add_btn and start_btn to onViewClicked through debouncing listeners. unbind nulls
 * those fields and removes both listeners, and it may run only once per binding.
 */
package com.gartalin.moudle_app.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class AddRoomActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which lets a second unbind be detected.
   */
  private AddRoomActivity target;

  /**
   * Kept so unbind can remove the listener set on the add button.
   */
  private View addBtnClickable;
  private View startBtnClickable;

  @UiThread
  public AddRoomActivity_ViewBinding(AddRoomActivity target) {
    // Looks views up in the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddRoomActivity_ViewBinding(final AddRoomActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    // A required lookup, so a layout without add_btn fails with this description instead of
    // leaving the field null.
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onViewClicked'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", Button.class);
    addBtnClickable = view;
    // Debounced so taps arriving in quick succession do not each call onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupNameEt = Utils.findRequiredViewAsType(source, R.id.groupNameEt, "field 'groupNameEt'", EditText.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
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
    AddRoomActivity target = this.target;
    // A second unbind throws instead of clearing the bindings again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.addBtn = null;
    target.groupNameEt = null;
    target.endBtn = null;

    // Listeners are removed so the views no longer hold a reference back to the activity.
    addBtnClickable.setOnClickListener(null);
    addBtnClickable = null;
    startBtnClickable.setOnClickListener(null);
    startBtnClickable = null;
  }
}
