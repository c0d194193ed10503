/*
 * Connects MyHelpActivity's four view fields and its start-button click handler to views under a
 * root view, and undoes both in unbind. Construction must happen after the layout is set, because
 * every lookup requires its id to be present. The click handler reaches the activity through the
 * final constructor parameter. unbind clears target first, throws on a repeat call, then nulls the
 * fields and removes the listener.
 */
package com.gartalin.moudle_app.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class MyHelpActivity_ViewBinding implements Unbinder {
  private MyHelpActivity target;

  /**
   * Held so that unbind can remove the listener from this exact view.
   */
  private View startBtnView;

  @UiThread
  public MyHelpActivity_ViewBinding(MyHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyHelpActivity_ViewBinding(final MyHelpActivity target, View source) {
    this.target = target;

    target.helpContentQuest = Utils.findRequiredViewAsType(source, R.id.help_content_quest, "field 'helpContentQuest'", TextView.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    View view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a fast double tap
    // calls onViewClicked, and thus finish(), only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpContentQuest = null;
    target.titleTx = null;
    target.endBtn = null;
    target.progressBar = null;

    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
