/*
 * Wires ChangeNameActivity's title, name field and three buttons into its fields and routes clicks
 * on the start, end and edit buttons to its onViewClicked. The constructor runs once on the UI
 * thread, and each required lookup throws if its id is missing or the view type is wrong. unbind
 * clears the fields and detaches the three listeners. It throws if called a second time.
 */
package com.gartalin.moudle_app.control.change_name;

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

public class ChangeNameActivity_ViewBinding implements Unbinder {
  private ChangeNameActivity target;

  /**
   * Kept for unbind; together with the next two fields it holds the start, edit and end buttons
   * whose listeners must be removed.
   */
  private View view2131231297;

  private View view2131230950;

  private View view2131230960;

  @UiThread
  public ChangeNameActivity_ViewBinding(ChangeNameActivity target) {
    // The decor view covers the whole window, so this works only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNameActivity_ViewBinding(final ChangeNameActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.start_btn, "field 'leftBtn'", ImageButton.class);
    view2131231297 = view;
    // The debouncing listener ignores a rapid second tap, which keeps the start button from
    // finishing the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.end_btn, "field 'rightBtn'", ImageButton.class);
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.deviceNameEt = Utils.findRequiredViewAsType(source, R.id.deviceNameEt, "field 'deviceNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edit_btn, "field 'editBtn' and method 'onViewClicked'");
    target.editBtn = Utils.castView(view, R.id.edit_btn, "field 'editBtn'", Button.class);
    view2131230950 = view;
    // The edit button starts the network rename; debouncing keeps one quick double tap from
    // sending two requests.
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
    // A null target means the bindings were already cleared; nulling it before the rest turns a
    // repeated call into an exception.
    ChangeNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.deviceNameEt = null;
    target.editBtn = null;

    // The listeners capture the activity, so they are removed to stop the views from keeping it
    // reachable.
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
    view2131230950.setOnClickListener(null);
    view2131230950 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
  }
}
