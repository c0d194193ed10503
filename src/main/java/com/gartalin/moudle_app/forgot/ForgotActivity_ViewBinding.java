/*
 * Binds ForgotActivity's eight view fields and routes clicks on three buttons to onViewClicked,
 * then undoes both in unbind. Each lookup throws if its view is missing or has the wrong type, and
 * the quoted descriptions end up in those error messages. Clicks go through
 * DebouncingOnClickListener, so a burst of taps reaches onViewClicked only once. The clicked views
 * are kept in fields so unbind can detach their listeners. start_btn has a click handler but no
 * field.
 */
package com.gartalin.moudle_app.forgot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View getCodeBtnView;
  private View submitBtnView;
  private View startBtnView;

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target) {
    // Uses the window's decor view as root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'passwordEt'", EditText.class);
    target.confirmPwdEt = Utils.findRequiredViewAsType(source, R.id.confirm_pwd_et, "field 'confirmPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.get_code_btn, "field 'getCodeBtn' and method 'onViewClicked'");
    // castView checks the found view's type before assigning it.
    target.getCodeBtn = Utils.castView(view, R.id.get_code_btn, "field 'getCodeBtn'", Button.class);
    getCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submit_btn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    // start_btn is bound for its click only, with no field on the activity.
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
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
    ForgotActivity target = this.target;
    // target is cleared on the next line, so a second unbind call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.codeEt = null;
    target.passwordEt = null;
    target.confirmPwdEt = null;
    target.getCodeBtn = null;
    target.submitBtn = null;
    target.titleTx = null;
    target.endBtn = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    getCodeBtnView.setOnClickListener(null);
    getCodeBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
