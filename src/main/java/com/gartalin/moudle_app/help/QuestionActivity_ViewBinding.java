/*
 * Looks up QuestionActivity's back button, help label, submit label and input field under a root
 * view and stores them in the activity's fields, and unbind nulls them. The one-argument form uses
 * the window's decor view, so the activity's layout must already be set. Every id must exist with
 * a matching type, or the lookup fails with a message naming the field. unbind throws
 * IllegalStateException if the bindings were already cleared.
 */
package com.gartalin.moudle_app.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    target.backBtn = Utils.findRequiredViewAsType(source, R.id.back_btn, "field 'backBtn'", ImageView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.help, "field 'help'", TextView.class);
    target.submitQuestion = Utils.findRequiredViewAsType(source, R.id.submit_question, "field 'submitQuestion'", TextView.class);
    target.editInput = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'editInput'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.help = null;
    target.submitQuestion = null;
    target.editInput = null;
  }
}
