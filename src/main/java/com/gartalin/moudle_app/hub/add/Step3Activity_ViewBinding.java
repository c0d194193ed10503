/*
 * Looks up Step3Activity's four view fields and routes clicks on start_btn to its onViewClicked
 * method, and unbind undoes both. The one-argument constructor searches the activity's whole
 * window; the two-argument one searches any given root view. unbind may run once per binding,
 * since a second call throws.
 */
package com.gartalin.moudle_app.hub.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class Step3Activity_ViewBinding implements Unbinder {
  private Step3Activity target;

  private View view2131231297;

  @UiThread
  public Step3Activity_ViewBinding(Step3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Step3Activity_ViewBinding(final Step3Activity target, View source) {
          this.target = target;

          // Each lookup fails with an error naming the field if the id is absent or the view has
          // another type; the quoted string is only used in that message.
          target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", RingProgressBar.class);
          target.infoTx = Utils.findRequiredViewAsType(source, R.id.info_tx, "field 'infoTx'", TextView.class);
          target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
          target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    View view;
          // start_btn has no field on the activity, so only this reference is kept, for unbind to
          // detach the listener.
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
    Step3Activity target = this.target;
    // Clearing target first is what makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.progressBar = null;
    target.infoTx = null;
    target.titleTx = null;
    target.endBtn = null;
    // Removing the listener drops the anonymous class's hold on the activity.
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
}}
