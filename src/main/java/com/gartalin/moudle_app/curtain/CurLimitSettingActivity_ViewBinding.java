/*
 * Connects CurLimitSettingActivity's annotated fields to views in its layout and forwards clicks
 * to its onClick. Each required view is found by id and cast to the field's type, and the quoted
 * description goes into the error raised if the view is missing or of another type. The five
 * clickable views each get a DebouncingOnClickListener and are also kept in fields, so unbind can
 * detach those listeners later. unbind clears everything and may run only once.
 */
package com.gartalin.moudle_app.curtain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class CurLimitSettingActivity_ViewBinding implements Unbinder {
  private CurLimitSettingActivity target;

  private View view2131230804;

  private View view2131231373;

  private View view2131231152;

  private View view2131230945;

  private View view2131231267;

  @UiThread
  public CurLimitSettingActivity_ViewBinding(CurLimitSettingActivity target) {
    // Searches the whole window from the decor view, so the content view must already be set, as
    // onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurLimitSettingActivity_ViewBinding(final CurLimitSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    view2131230804 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a rapid double tap posts one packet, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // titleTx and settingBtn are bound with no listener, so tapping the setting button does
    // nothing on this screen.
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.settingBtn = Utils.findRequiredViewAsType(source, R.id.setting_btn, "field 'settingBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.up, "field 'up' and method 'onClick'");
    target.up = Utils.castView(view, R.id.up, "field 'up'", ImageView.class);
    view2131231373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onClick'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", ImageView.class);
    view2131231152 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down, "field 'down' and method 'onClick'");
    target.down = Utils.castView(view, R.id.down, "field 'down'", ImageView.class);
    view2131230945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingOk, "field 'settingOk' and method 'onClick'");
    target.settingOk = Utils.castView(view, R.id.settingOk, "field 'settingOk'", Button.class);
    view2131231267 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CurLimitSettingActivity target = this.target;
    // A second call finds target null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds on to the activity.
    this.target = null;

    target.backBtn = null;
    target.titleTx = null;
    target.settingBtn = null;
    target.up = null;
    target.pause = null;
    target.down = null;
    target.settingOk = null;

    // Removing each listener drops the anonymous listener objects, which capture target.
    view2131230804.setOnClickListener(null);
    view2131230804 = null;
    view2131231373.setOnClickListener(null);
    view2131231373 = null;
    view2131231152.setOnClickListener(null);
    view2131231152 = null;
    view2131230945.setOnClickListener(null);
    view2131230945 = null;
    view2131231267.setOnClickListener(null);
    view2131231267 = null;
  }
}
