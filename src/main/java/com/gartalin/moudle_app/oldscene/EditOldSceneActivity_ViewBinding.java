/*
 * ButterKnife binding for EditOldSceneActivity: it looks up each annotated field's view under a
 * root view and casts it to the field's type. It wires both header buttons to onViewClicked and
 * keeps those buttons so unbind can detach them. unbind clears every field and listener and may
 * run only once.
 */
package com.gartalin.moudle_app.oldscene;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.BriView;
import com.gartalin.moudle_app.weight.ColorPicker;
import com.gartalin.moudle_app.weight.HueView;

public class EditOldSceneActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private EditOldSceneActivity target;

  /**
   * Start button, held so unbind can remove its click listener.
   */
  private View view2131231297;

  private View view2131230960;

  @UiThread
  public EditOldSceneActivity_ViewBinding(EditOldSceneActivity target) {
    // An activity binds against its window's decor view, which contains the content set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditOldSceneActivity_ViewBinding(final EditOldSceneActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout change fails fast at bind time.
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "field 'leftBtn' and method 'onViewClicked'");
    target.leftBtn = Utils.castView(view, R.id.start_btn, "field 'leftBtn'", ImageButton.class);
    view2131231297 = view;
    // The debouncing listener drops a second click that arrives before it re-enables, so a quick
    // double tap on OK does not save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'rightBtn' and method 'onViewClicked'");
    target.rightBtn = Utils.castView(view, R.id.end_btn, "field 'rightBtn'", ImageButton.class);
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.brightnessView = Utils.findRequiredViewAsType(source, R.id.brightnessView, "field 'brightnessView'", BriView.class);
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tabGroup, "field 'tabGroup'", RadioGroup.class);
    target.cctView = Utils.findRequiredViewAsType(source, R.id.cctView, "field 'cctView'", HueView.class);
    target.colorPicker = Utils.findRequiredViewAsType(source, R.id.color_picker, "field 'colorPicker'", ColorPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditOldSceneActivity target = this.target;
    // A second unbind throws rather than silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.leftBtn = null;
    target.rightBtn = null;
    target.brightnessView = null;
    target.tabGroup = null;
    target.cctView = null;
    target.colorPicker = null;

    // Detaching the listeners drops their references to the activity.
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
  }
}
