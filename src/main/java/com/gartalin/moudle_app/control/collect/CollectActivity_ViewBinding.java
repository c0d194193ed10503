/*
 * Connects CollectActivity's fields and buttons to its layout. The constructor fills
 * operationLayout, titleTx, editBtn, collectGridView and addBtn, and routes taps on add_btn,
 * del_btn and back_btn to onViewClicked. unbind clears those fields and detaches the three
 * listeners. It may run only once; a second call throws IllegalStateException.
 */
package com.gartalin.moudle_app.control.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class CollectActivity_ViewBinding implements Unbinder {
  private CollectActivity target;

  private View addBtnView;
  private View delBtnView;
  private View backBtnView;

  @UiThread
  public CollectActivity_ViewBinding(CollectActivity target) {
    // The decor view is the lookup root, so setContentView has to come first, as it does in
    // onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectActivity_ViewBinding(final CollectActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted description if the layout lacks the id or holds a view of
    // another type.
    target.operationLayout = Utils.findRequiredViewAsType(source, R.id.operation_layout, "field 'operationLayout'", FrameLayout.class);
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.editBtn = Utils.findRequiredViewAsType(source, R.id.edit_check, "field 'editBtn'", CheckBox.class);
    target.collectGridView = Utils.findRequiredViewAsType(source, R.id.collect_grid_view, "field 'collectGridView'", RecyclerView.class);
    // add_btn is fetched once and serves as both the addBtn field and a click target; the cast
    // checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'onViewClicked'");
    target.addBtn = Utils.castView(view, R.id.add_btn, "field 'addBtn'", Button.class);
    addBtnView = view;
    // Each button gets its own listener, but all forward to the same onViewClicked, which switches
    // on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.del_btn, "method 'onViewClicked'");
    delBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_btn, "method 'onViewClicked'");
    backBtnView = view;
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
    CollectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest, so a repeated unbind is caught by the check above.
    this.target = null;

    target.operationLayout = null;
    target.titleTx = null;
    target.editBtn = null;
    target.collectGridView = null;
    target.addBtn = null;

    // Detaching the listeners breaks the link from the buttons back to the activity.
    addBtnView.setOnClickListener(null);
    addBtnView = null;
    delBtnView.setOnClickListener(null);
    delBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
  }
}
