/*
 * Connects Step1Activity to its layout. The constructor finds the next, start and end buttons, the
 * checkbox and the title in a root view and stores them in the activity's fields. Clicks on next
 * and start go to the activity's onViewClicked, and unbind undoes all of this; unbind may run only
 * once.
 */
package com.gartalin.moudle_app.hub.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class Step1Activity_ViewBinding implements Unbinder {
  private Step1Activity target;

  /**
   * Kept only so that unbind can detach the next button's click listener.
   */
  private View view2131231122;

  private View view2131231297;

  @UiThread
  public Step1Activity_ViewBinding(Step1Activity target) {
    // With no explicit root, views are searched in the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Step1Activity_ViewBinding(final Step1Activity target, View source) {
    this.target = target;

    View view;
    // The description text goes into the error raised when the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    view2131231122 = view;
    // Debounced so that a quick double tap runs onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    view2131231297 = view;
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
    Step1Activity target = this.target;
    // A second call fails here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextBtn = null;
    target.checkbox = null;
    target.titleTx = null;
    target.endBtn = null;

    view2131231122.setOnClickListener(null);
    view2131231122 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
  }
}
