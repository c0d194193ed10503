/*
 * Connects the fragment's layout to its fields. It looks up the wave view, the line view and the
 * record button in the inflated view, then casts and stores each one in the matching MicFragment
 * field. It routes clicks on the record button through a debouncing listener to onViewClicked.
 * unbind reverses this by clearing the fields and the listener.
 */
package com.gartalin.moudle_app.control.mic;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

import jaygoo.widget.wlv.WaveLineView;

public class MicFragment_ViewBinding implements Unbinder {
  private MicFragment target;

  private View recordFabView;

  @UiThread
  public MicFragment_ViewBinding(final MicFragment target, View source) {
    this.target = target;

    View view;
    target.waveLineView = Utils.findRequiredViewAsType(source, R.id.waveLineView, "field 'waveLineView'", WaveLineView.class);
    target.lineView = Utils.findRequiredView(source, R.id.line_view, "field 'lineView'");
    view = Utils.findRequiredView(source, R.id.record_fab, "field 'recordFab' and method 'onViewClicked'");
    target.recordFab = Utils.castView(view, R.id.record_fab, "field 'recordFab'", FloatingActionButton.class);
    recordFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MicFragment target = this.target;
    // A second unbind throws, since the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveLineView = null;
    target.lineView = null;
    target.recordFab = null;

    // Removing the listener drops the button's reference to the fragment through the click
    // callback.
    recordFabView.setOnClickListener(null);
    recordFabView = null;
  }
}
