/*
 * Binds the views and string resources of an EditTimerActivity to its fields and sends clicks on
 * ten of those views to one handler, then undoes the view bindings and listeners on unbind. The
 * constructor looks up each required view in a source view tree, casts it and stores it on the
 * target. For each clickable view it also keeps the view in a private field, so unbind can remove
 * the listener later. Both constructors run through the same lookup path. unbind may run only once
 * after construction, because it clears the target reference first and a second call throws.
 */
package com.gartalin.moudle_app.timer.edit;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.WheelView;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Keeps the bound activity until unbind; a null target means the bindings were already cleared.
 */
public class EditTimerActivity_ViewBinding implements Unbinder {
  private EditTimerActivity target;

  /**
   * Clickable views are kept here as well as in the target's typed fields, because unbind nulls
   * the target's fields before it detaches these listeners.
   */
  private View roomTxView;
  private View cancelBtnView;
  private View addBtnView;
  private View daySunTextView;
  private View dayMonTextView;
  private View dayTueTextView;
  private View dayWedTextView;
  private View dayThuTextView;
  private View dayFriTextView;
  private View daySatTextView;

  @UiThread
  public EditTimerActivity_ViewBinding(EditTimerActivity target) {
    // Uses the window's decor view as the lookup root, so every id below is searched for in the
    // activity's whole view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTimerActivity_ViewBinding(final EditTimerActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once without a type, cast for the target
    // field, then given a listener.
    View view;
    // findRequiredViewAsType fails with the quoted description when the id is absent or the view
    // has another type, so a layout missing any of these ids stops the activity at bind time.
    target.hourWheelView = Utils.findRequiredViewAsType(source, R.id.hour_wheel_view, "field 'hourWheelView'", WheelView.class);
    target.minWheelView = Utils.findRequiredViewAsType(source, R.id.min_wheel_view, "field 'minWheelView'", WheelView.class);
    target.repeatRadioGroup = Utils.findRequiredViewAsType(source, R.id.repeat_radio_group, "field 'repeatRadioGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.room_tx, "field 'roomTx' and method 'onViewClicked'");
    target.roomTx = Utils.castView(view, R.id.room_tx, "field 'roomTx'", TextView.class);
    roomTxView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after one already handled, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten clickable views share onViewClicked, which gets the clicked view and can tell
        // them apart by id.
        target.onViewClicked(p0);
      }
    });
    target.powerSwitchBtn = Utils.findRequiredViewAsType(source, R.id.power_switch_btn, "field 'powerSwitchBtn'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", ImageButton.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onViewClicked'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", ImageButton.class);
    addBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.frameLayout5 = Utils.findRequiredViewAsType(source, R.id.frameLayout5, "field 'frameLayout5'", FrameLayout.class);
    target.guideline5 = Utils.findRequiredViewAsType(source, R.id.guideline5, "field 'guideline5'", Guideline.class);
    target.roomTitleTx = Utils.findRequiredViewAsType(source, R.id.room_title_tx, "field 'roomTitleTx'", TextView.class);
    target.expandIc = Utils.findRequiredViewAsType(source, R.id.expand_ic, "field 'expandIc'", ImageView.class);
    target.frameLayout6 = Utils.findRequiredViewAsType(source, R.id.frameLayout6, "field 'frameLayout6'", FrameLayout.class);
    // The seven day labels, Sunday through Saturday, are wired the same way, each to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.day_sun_text, "field 'daySunText' and method 'onViewClicked'");
    target.daySunText = Utils.castView(view, R.id.day_sun_text, "field 'daySunText'", TextView.class);
    daySunTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_mon_text, "field 'dayMonText' and method 'onViewClicked'");
    target.dayMonText = Utils.castView(view, R.id.day_mon_text, "field 'dayMonText'", TextView.class);
    dayMonTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_tue_text, "field 'dayTueText' and method 'onViewClicked'");
    target.dayTueText = Utils.castView(view, R.id.day_tue_text, "field 'dayTueText'", TextView.class);
    dayTueTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_wed_text, "field 'dayWedText' and method 'onViewClicked'");
    target.dayWedText = Utils.castView(view, R.id.day_wed_text, "field 'dayWedText'", TextView.class);
    dayWedTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_thu_text, "field 'dayThuText' and method 'onViewClicked'");
    target.dayThuText = Utils.castView(view, R.id.day_thu_text, "field 'dayThuText'", TextView.class);
    dayThuTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_fri_text, "field 'dayFriText' and method 'onViewClicked'");
    target.dayFriText = Utils.castView(view, R.id.day_fri_text, "field 'dayFriText'", TextView.class);
    dayFriTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_sat_text, "field 'daySatText' and method 'onViewClicked'");
    target.daySatText = Utils.castView(view, R.id.day_sat_text, "field 'daySatText'", TextView.class);
    daySatTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.repeatTx = Utils.findRequiredViewAsType(source, R.id.repeat_tx, "field 'repeatTx'", CheckBox.class);
    // This wheel's layout id is apm, unlike the other two wheel ids.
    target.apmWheelView = Utils.findRequiredViewAsType(source, R.id.apm, "field 'apmWheelView'", WheelView.class);
    // Strings come from the source view's context, so they follow that context's current locale
    // and configuration.
    Resources res = source.getContext().getResources();
    // success and failed are plain string fields, not views, and unbind leaves them set.
    target.success = res.getString(R.string.success);
    target.failed = res.getString(R.string.failed);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before nulling the field, so the activity's view fields can
    // still be cleared below.
    EditTimerActivity target = this.target;
    // A second unbind finds the field already null and throws here instead of touching the views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hourWheelView = null;
    target.minWheelView = null;
    target.repeatRadioGroup = null;
    target.roomTx = null;
    target.powerSwitchBtn = null;
    target.cancelBtn = null;
    target.titleTx = null;
    target.addBtn = null;
    target.frameLayout5 = null;
    target.guideline5 = null;
    target.roomTitleTx = null;
    target.expandIc = null;
    target.frameLayout6 = null;
    target.daySunText = null;
    target.dayMonText = null;
    target.dayTueText = null;
    target.dayWedText = null;
    target.dayThuText = null;
    target.dayFriText = null;
    target.daySatText = null;
    target.repeatTx = null;
    target.apmWheelView = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which reference
    // the activity.
    roomTxView.setOnClickListener(null);
    roomTxView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    daySunTextView.setOnClickListener(null);
    daySunTextView = null;
    dayMonTextView.setOnClickListener(null);
    dayMonTextView = null;
    dayTueTextView.setOnClickListener(null);
    dayTueTextView = null;
    dayWedTextView.setOnClickListener(null);
    dayWedTextView = null;
    dayThuTextView.setOnClickListener(null);
    dayThuTextView = null;
    dayFriTextView.setOnClickListener(null);
    dayFriTextView = null;
    daySatTextView.setOnClickListener(null);
    daySatTextView = null;
  }
}
