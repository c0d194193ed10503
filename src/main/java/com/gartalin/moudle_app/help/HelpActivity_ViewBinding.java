/*
 * Assigns HelpActivity's three bound view fields from a root view, by default the window's decor
 * view, and clears them in unbind. findRequiredViewAsType fails if an id is missing from the
 * layout or the view has another type, so the layout must contain all three. unbind nulls target
 * first and throws if called again, so it runs at most once.
 */
package com.gartalin.moudle_app.help;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target, View source) {
    this.target = target;

    target.listHelp = Utils.findRequiredViewAsType(source, R.id.list_help, "field 'listHelp'", RecyclerView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'help'", TextView.class);
    target.sendQuestion = Utils.findRequiredViewAsType(source, R.id.sendQuestion, "field 'sendQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listHelp = null;
    target.help = null;
    target.sendQuestion = null;
  }
}
