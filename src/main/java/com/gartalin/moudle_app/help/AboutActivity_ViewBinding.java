/*
 * Wires an AboutActivity's three view fields to views under a root view and its start button to
 * onViewClicked, then undoes both in unbind. The one-argument constructor uses the window's decor
 * view as the root, and the two-argument one accepts any root view. unbind clears target before
 * anything else and throws on a second call, so it can run only once.
 */
package com.gartalin.moudle_app.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View startBtnView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    target.versionTx = Utils.findRequiredViewAsType(source, R.id.version_tx, "field 'versionTx'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
    // DebouncingOnClickListener filters clicks that arrive in quick succession, so a fast double
    // tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.endBtn = null;
    target.versionTx = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
