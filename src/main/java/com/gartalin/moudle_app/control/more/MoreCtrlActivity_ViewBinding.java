/*
 * ButterKnife view binding for MoreCtrlActivity. The constructor looks up each view by id in the
 * source view, by default the window's decor view, and assigns it to the activity's fields. It
 * also routes start_btn clicks to onViewClicked. unbind clears those fields and the click listener
 * again. A required view that is missing or of the wrong type makes the constructor throw.
 */
package com.gartalin.moudle_app.control.more;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.BezierBannerDot;

public class MoreCtrlActivity_ViewBinding implements Unbinder {
  private MoreCtrlActivity target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View startBtnView;

  @UiThread
  public MoreCtrlActivity_ViewBinding(MoreCtrlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreCtrlActivity_ViewBinding(final MoreCtrlActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.start_btn, "field 'leftBtn'", ImageButton.class);
    startBtnView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks, so a quick double tap calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mediaViewPager = Utils.findRequiredViewAsType(source, R.id.mediaViewPager, "field 'mediaViewPager'", ViewPager.class);
    target.dotView = Utils.findRequiredViewAsType(source, R.id.dotView, "field 'dotView'", BezierBannerDot.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreCtrlActivity target = this.target;
    // target is cleared before the fields, so a second unbind call fails with this exception
    // instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.leftBtn = null;
    target.mediaViewPager = null;
    target.dotView = null;
    target.endBtn = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
