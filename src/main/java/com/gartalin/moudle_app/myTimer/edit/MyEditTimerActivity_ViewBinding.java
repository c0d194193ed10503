/*
 * Binds the timer-edit activity's views and string resources onto its fields, attaches click
 * handlers, and undoes all of it on unbind. The constructor looks up each required view by id
 * under a root view, casts it to the field's type and stores it on the activity. Clickable views
 * are also kept in private fields so their listeners can be detached later. Every click goes to
 * the one method target.onViewClicked, which must tell the views apart by id. unbind nulls every
 * field it set and may be called only once.
 */
package com.gartalin.moudle_app.myTimer.edit;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.WheelView;

public class MyEditTimerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private MyEditTimerActivity target;

  /**
   * These references to clickable views exist only so unbind can remove their listeners.
   */
  private View roomTxListenerView;
  private View daySunTextListenerView;
  private View dayMonTextListenerView;
  private View dayTueTextListenerView;
  private View dayWedTextListenerView;
  private View dayThuTextListenerView;
  private View dayFriTextListenerView;
  private View daySatTextListenerView;
  private View endBtnListenerView;
  /**
   * The start button has no field on the activity, so this is the only reference held to it.
   */
  private View startBtnListenerView;

  @UiThread
  public MyEditTimerActivity_ViewBinding(MyEditTimerActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // inflated or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyEditTimerActivity_ViewBinding(final MyEditTimerActivity target, View source) {
    this.target = target;

    // Reused as a scratch reference for each view that needs both a field and a click listener.
    View view;
    target.hourWheelView = Utils.findRequiredViewAsType(source, R.id.hour_wheel_view, "field 'hourWheelView'", WheelView.class);
    target.minWheelView = Utils.findRequiredViewAsType(source, R.id.min_wheel_view, "field 'minWheelView'", WheelView.class);
    target.repeatRadioGroup = Utils.findRequiredViewAsType(source, R.id.repeat_radio_group, "field 'repeatRadioGroup'", LinearLayout.class);
    // The description names both the field and the method so that a missing id produces an error
    // pointing at both uses.
    view = Utils.findRequiredView(source, R.id.room_tx, "field 'roomTx' and method 'onViewClicked'");
    target.roomTx = Utils.castView(view, R.id.room_tx, "field 'roomTx'", TextView.class);
    roomTxListenerView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a rapid double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.guideline5 = Utils.findRequiredViewAsType(source, R.id.guideline5, "field 'guideline5'", Guideline.class);
    target.roomTitleTx = Utils.findRequiredViewAsType(source, R.id.room_title_tx, "field 'roomTitleTx'", TextView.class);
    target.expandIc = Utils.findRequiredViewAsType(source, R.id.expand_ic, "field 'expandIc'", ImageView.class);
    target.frameLayout6 = Utils.findRequiredViewAsType(source, R.id.frameLayout6, "field 'frameLayout6'", FrameLayout.class);
    // The seven day-of-week views follow one pattern: look up, cast to TextView, keep for
    // unbinding, then route clicks to onViewClicked.
    view = Utils.findRequiredView(source, R.id.day_sun_text, "field 'daySunText' and method 'onViewClicked'");
    target.daySunText = Utils.castView(view, R.id.day_sun_text, "field 'daySunText'", TextView.class);
    daySunTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_mon_text, "field 'dayMonText' and method 'onViewClicked'");
    target.dayMonText = Utils.castView(view, R.id.day_mon_text, "field 'dayMonText'", TextView.class);
    dayMonTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_tue_text, "field 'dayTueText' and method 'onViewClicked'");
    target.dayTueText = Utils.castView(view, R.id.day_tue_text, "field 'dayTueText'", TextView.class);
    dayTueTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_wed_text, "field 'dayWedText' and method 'onViewClicked'");
    target.dayWedText = Utils.castView(view, R.id.day_wed_text, "field 'dayWedText'", TextView.class);
    dayWedTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_thu_text, "field 'dayThuText' and method 'onViewClicked'");
    target.dayThuText = Utils.castView(view, R.id.day_thu_text, "field 'dayThuText'", TextView.class);
    dayThuTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_fri_text, "field 'dayFriText' and method 'onViewClicked'");
    target.dayFriText = Utils.castView(view, R.id.day_fri_text, "field 'dayFriText'", TextView.class);
    dayFriTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.day_sat_text, "field 'daySatText' and method 'onViewClicked'");
    target.daySatText = Utils.castView(view, R.id.day_sat_text, "field 'daySatText'", TextView.class);
    daySatTextListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.repeatTx = Utils.findRequiredViewAsType(source, R.id.repeat_tx, "field 'repeatTx'", TextView.class);
    // endBtn is cast to ImageButton, unlike the other clickable views, which are TextViews.
    view = Utils.findRequiredView(source, R.id.end_btn, "field 'endBtn' and method 'onViewClicked'");
    target.endBtn = Utils.castView(view, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    endBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.onOffRadioGroup = Utils.findRequiredViewAsType(source, R.id.onOffRadioGroup, "field 'onOffRadioGroup'", RadioGroup.class);
    // Only a click binding is made for start_btn, so the lookup result is never cast or stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });

    // Strings come from the root view's context, which for the one-argument constructor is the
    // activity window's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    // Resolved once at bind time; unbind leaves success and failed in place.
    target.success = res.getString(R.string.success);
    target.failed = res.getString(R.string.failed);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyEditTimerActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so the guard above holds even if a later step throws.
    this.target = null;

    target.hourWheelView = null;
    target.minWheelView = null;
    target.repeatRadioGroup = null;
    target.roomTx = null;
    target.titleTx = null;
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
    target.endBtn = null;
    target.onOffRadioGroup = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, each of which
    // captures the activity.
    roomTxListenerView.setOnClickListener(null);
    roomTxListenerView = null;
    daySunTextListenerView.setOnClickListener(null);
    daySunTextListenerView = null;
    dayMonTextListenerView.setOnClickListener(null);
    dayMonTextListenerView = null;
    dayTueTextListenerView.setOnClickListener(null);
    dayTueTextListenerView = null;
    dayWedTextListenerView.setOnClickListener(null);
    dayWedTextListenerView = null;
    dayThuTextListenerView.setOnClickListener(null);
    dayThuTextListenerView = null;
    dayFriTextListenerView.setOnClickListener(null);
    dayFriTextListenerView = null;
    daySatTextListenerView.setOnClickListener(null);
    daySatTextListenerView = null;
    endBtnListenerView.setOnClickListener(null);
    endBtnListenerView = null;
    startBtnListenerView.setOnClickListener(null);
    startBtnListenerView = null;
  }
}
