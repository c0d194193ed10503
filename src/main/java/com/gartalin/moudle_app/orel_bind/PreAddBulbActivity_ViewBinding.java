/*
 * Binds a PreAddBulbActivity's title, checkbox, next and end views to its fields and sends clicks
 * on next and start to onViewClicked. Each view is found by id under a source view and must exist.
 * The clicked views are kept so unbind can remove their listeners. Unbind clears everything and
 * fails if called twice.
 */
package com.gartalin.moudle_app.orel_bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class PreAddBulbActivity_ViewBinding implements Unbinder {
  private PreAddBulbActivity target;

  private View nextBtnView;

  private View startBtnView;

  @UiThread
  public PreAddBulbActivity_ViewBinding(PreAddBulbActivity target) {
    // Searches from the decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreAddBulbActivity_ViewBinding(final PreAddBulbActivity target, View source) {
    this.target = target;

    View view;
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.confiremCheckBox = Utils.findRequiredViewAsType(source, R.id.confirem_check_box, "field 'confiremCheckBox'", CheckBox.class);
    // next_btn serves as both a field and a click source, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onViewClicked'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // Repeat clicks in quick succession are dropped, so one tap starts one search screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    // start_btn has only a listener; its View is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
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
    PreAddBulbActivity target = this.target;
    // Guards against a second unbind after the target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTx = null;
    target.confiremCheckBox = null;
    target.nextBtn = null;
    target.endBtn = null;

    // Removing listeners stops the buttons from keeping the activity reachable.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
