/*
 * Wires a ControlActivity's layout into its fields and sends clicks on the start button, end
 * button and more button to the activity's onViewClicked. The constructor runs once on the UI
 * thread and looks up every view under a root view. Each required lookup throws if the id is
 * missing from the layout or the view has the wrong type. unbind reverses the work: it clears the
 * fields and removes the three click listeners, and a second call throws.
 */
package com.gartalin.moudle_app.control;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.BriView;
import com.gartalin.moudle_app.weight.ColorPicker;
import com.gartalin.moudle_app.weight.HueView;

public class ControlActivity_ViewBinding implements Unbinder {
  private ControlActivity target;

  /**
   * Keeps the start button so unbind can remove its click listener; the next two fields do the
   * same for the end button and the more button.
   */
  private View view2131231297;

  private View view2131230960;

  private View view2131231106;

  @UiThread
  public ControlActivity_ViewBinding(ControlActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ControlActivity_ViewBinding(final ControlActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.start_btn, "field 'leftBtn'", ImageButton.class);
    view2131231297 = view;
    // ButterKnife's debouncing listener drops a rapid repeat click until the first one has been
    // handled, so onViewClicked is not run twice for one double tap.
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
    target.brightnessView = Utils.findRequiredViewAsType(source, R.id.brightnessView, "field 'brightnessView'", BriView.class);
    target.cctView = Utils.findRequiredViewAsType(source, R.id.cctView, "field 'cctView'", HueView.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPicker.class);
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tabGroup, "field 'tabGroup'", RadioGroup.class);
    target.brightnessTab = Utils.findRequiredViewAsType(source, R.id.brightnessTab, "field 'brightnessTab'", RadioButton.class);
    target.cctTab = Utils.findRequiredViewAsType(source, R.id.cctTab, "field 'cctTab'", RadioButton.class);
    target.colorTab = Utils.findRequiredViewAsType(source, R.id.colorTab, "field 'colorTab'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.moreBtn, "field 'moreBtn' and method 'onViewClicked'");
    target.moreBtn = Utils.castView(view, R.id.moreBtn, "field 'moreBtn'", TextView.class);
    view2131231106 = view;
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
    // A null target marks the bindings as cleared; nulling it before anything else makes a
    // repeated unbind throw instead of touching the views again.
    ControlActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.brightnessView = null;
    target.cctView = null;
    target.colorPicker = null;
    target.tabGroup = null;
    target.brightnessTab = null;
    target.cctTab = null;
    target.colorTab = null;
    target.moreBtn = null;

    // Each anonymous listener captures the activity, so it is detached here; otherwise the views
    // would keep the activity reachable after unbinding.
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131231106.setOnClickListener(null);
    view2131231106 = null;
  }
}
