/*
 * Wires BindDevicesActivity to its layout. The constructor looks up the progress bar, progress
 * text, done icon and title by id into the activity's fields and routes clicks on back_home_btn
 * and start_btn to onViewClicked; unbind undoes all of it, so the views and the activity are no
 * longer referenced.
 */
package com.gartalin.moudle_app.orel_bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class BindDevicesActivity_ViewBinding implements Unbinder {
  private BindDevicesActivity target;

  private View view2131230805;
  private View view2131231297;

  @UiThread
  public BindDevicesActivity_ViewBinding(BindDevicesActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindDevicesActivity_ViewBinding(final BindDevicesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout mismatch fails here at binding time.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.progressTx = Utils.findRequiredViewAsType(source, R.id.progressTx, "field 'progressTx'", TextView.class);
    target.doneIcon = Utils.findRequiredViewAsType(source, R.id.doneIcon, "field 'doneIcon'", ImageView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view2131230805 = Utils.findRequiredView(source, R.id.back_home_btn, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores a click that arrives right after another, so a quick
    // double tap gives one call.
    view2131230805.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view2131231297 = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    view2131231297.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDevicesActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.progressTx = null;
    target.doneIcon = null;
    target.titleTx = null;

    view2131230805.setOnClickListener(null);
    view2131230805 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
  }
}
