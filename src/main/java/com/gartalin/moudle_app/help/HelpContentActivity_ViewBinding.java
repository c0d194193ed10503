/*
 * Binds HelpContentActivity's question, answer, title and end-button fields to views found under a
 * root view, and nulls them again in unbind. The single-argument constructor uses the activity
 * window's decor view as the root, so the layout must already be set. Each lookup requires its id
 * to exist with the given type. unbind clears target before the fields and throws
 * IllegalStateException on a second call.
 */
package com.gartalin.moudle_app.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class HelpContentActivity_ViewBinding implements Unbinder {
  private HelpContentActivity target;

  @UiThread
  public HelpContentActivity_ViewBinding(HelpContentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpContentActivity_ViewBinding(HelpContentActivity target, View source) {
    this.target = target;

    target.helpContentQuest = Utils.findRequiredViewAsType(source, R.id.help_content_quest, "field 'helpContentQuest'", TextView.class);
    target.helpContentAnswer = Utils.findRequiredViewAsType(source, R.id.help_content_answer, "field 'helpContentAnswer'", TextView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpContentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpContentQuest = null;
    target.helpContentAnswer = null;
    target.titleTx = null;
    target.endBtn = null;
  }
}
