/*
 * Connects HospitalPanelSwitchActivity's annotated fields and click handler to the views of its
 * layout, and undoes that link on unbind. The constructor looks up each required view by id and
 * stores it in the activity's field. It gives the back and save buttons debouncing listeners that
 * forward to onViewClicked, and keeps those two buttons so unbind can remove the listeners later.
 */
package com.gartalin.moudle_app.hospital;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class HospitalPanelSwitchActivity_ViewBinding implements Unbinder {
  private HospitalPanelSwitchActivity target;

  private View view2131230803;

  private View view2131231217;

  @UiThread
  public HospitalPanelSwitchActivity_ViewBinding(HospitalPanelSwitchActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set through
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HospitalPanelSwitchActivity_ViewBinding(final HospitalPanelSwitchActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted description names the field in the error raised when the view is missing from the
    // layout.
    target.mode1Tx = Utils.findRequiredViewAsType(source, R.id.timeTx, "field 'mode1Tx'", TextView.class);
    target.mode1SeekBar = Utils.findRequiredViewAsType(source, R.id.timeSeekBar, "field 'mode1SeekBar'", SeekBar.class);
    target.mode3Tx = Utils.findRequiredViewAsType(source, R.id.sensitivityTx, "field 'mode3Tx'", TextView.class);
    target.mode3SeekBar = Utils.findRequiredViewAsType(source, R.id.sensitivitySeekBar, "field 'mode3SeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'onViewClicked'");
    view2131230803 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "method 'onViewClicked'");
    view2131231217 = view;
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
    HospitalPanelSwitchActivity target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mode1Tx = null;
    target.mode1SeekBar = null;
    target.mode3Tx = null;
    target.mode3SeekBar = null;

    // Detaching the listeners drops their references to the activity, so later taps no longer
    // reach it.
    view2131230803.setOnClickListener(null);
    view2131230803 = null;
    view2131231217.setOnClickListener(null);
    view2131231217 = null;
  }
}
