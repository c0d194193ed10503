/*
 * Connects Step2Activity to its layout. The constructor finds the three text fields, the checkbox,
 * the title, the end button and three clickable buttons in a root view, and assigns the annotated
 * fields. Clicks on the next, start and switch-network buttons go to the one onViewClicked, which
 * tells them apart by view id. unbind clears the fields and listeners and may run only once.
 */
package com.gartalin.moudle_app.hub.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class Step2Activity_ViewBinding implements Unbinder {
  private Step2Activity target;

  /**
   * The three view fields exist only so that unbind can remove the click listeners; start and
   * switch-network are not assigned to any activity field.
   */
  private View view2131231122;

  private View view2131231297;

  private View view2131231313;

  @UiThread
  public Step2Activity_ViewBinding(Step2Activity target) {
    // Searches the window's decor view, so setContentView must come first, as it does in
    // Step2Activity.onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Step2Activity_ViewBinding(final Step2Activity target, View source) {
    this.target = target;

    View view;
    target.wifiNameEdit = Utils.findRequiredViewAsType(source, R.id.wifi_name_edit, "field 'wifiNameEdit'", EditText.class);
    target.wifiPasswordEdit = Utils.findRequiredViewAsType(source, R.id.wifi_password_edit, "field 'wifiPasswordEdit'", EditText.class);
    target.gatewayNameEdit = Utils.findRequiredViewAsType(source, R.id.gateway_name_edit, "field 'gatewayNameEdit'", EditText.class);
    // Next is both a field and a click target, so it is found once, cast to Button and then given
    // the listener.
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    view2131231122 = view;
    // Debounced so that quick repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.autoConfigureCheck = Utils.findRequiredViewAsType(source, R.id.autoConfigureCheck, "field 'autoConfigureCheck'", CheckBox.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    view2131231297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_other_wifi_btn, "method 'onViewClicked'");
    view2131231313 = view;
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
    Step2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a second unbind call fails at the check above.
    this.target = null;

    target.wifiNameEdit = null;
    target.wifiPasswordEdit = null;
    target.gatewayNameEdit = null;
    target.nextBtn = null;
    target.autoConfigureCheck = null;
    target.titleTx = null;
    target.endBtn = null;

    // Detaching each listener drops its reference to the activity.
    view2131231122.setOnClickListener(null);
    view2131231122 = null;
    view2131231297.setOnClickListener(null);
    view2131231297 = null;
    view2131231313.setOnClickListener(null);
    view2131231313 = null;
  }
}
