/*
 * Wires PanelSwitchActivity's views in two halves. The constructor finds each required view in the
 * source tree, casts it into the target's field, keeps a private reference, and gives it a
 * debouncing listener that forwards clicks to target.onClick; unbind undoes each of those steps.
 * The constructor must run on the UI thread after the layout is set, and unbind may run only once.
 * Both halves list the same fourteen clickable views, so a view added to one half must be added to
 * the other.
 */
package com.gartalin.moudle_app.panelSwitch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

/**
 * Binds PanelSwitchActivity's views by id and routes the title bar buttons and the four keys' room,
 * on and off views to PanelSwitchActivity.onClick.
 */
public class PanelSwitchActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to refuse a second call.
   */
  private PanelSwitchActivity target;

  /**
   * These fields keep each clickable view so unbind can still remove its listener after the
   * target's own fields are cleared.
   */
  private View backBtnView;
  private View settingBtnView;
  private View ononeView;
  private View ontwoView;
  private View onthreeView;
  private View onfourView;
  private View offoneView;
  private View offtwoView;
  private View offthreeView;
  private View offfourView;
  private View grouponeView;
  private View grouptwoView;
  private View groupthreeView;
  private View groupfourView;

  @UiThread
  public PanelSwitchActivity_ViewBinding(PanelSwitchActivity target) {
    // Uses the window's decor view as the search root, so it works only once setContentView has
    // run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PanelSwitchActivity_ViewBinding(final PanelSwitchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception naming this field and method when the id is absent
    // from the tree.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    // castView checks the type, so a back_btn that is not an ImageButton fails here rather than at
    // first use.
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the main thread
    // runs the reset it posts after a click. A fast double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view forwards to the same onClick, which must tell them apart by p0's id.
        target.onClick(p0);
      }
    });
    // The title is bound without a listener, so it has no view field to clear in unbind.
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_btn, "field 'settingBtn' and method 'onClick'");
    target.settingBtn = Utils.castView(view, R.id.setting_btn, "field 'settingBtn'", ImageButton.class);
    settingBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four on keys are ImageViews, checked and wired like the buttons above.
    view = Utils.findRequiredView(source, R.id.onone, "field 'onone' and method 'onClick'");
    target.onone = Utils.castView(view, R.id.onone, "field 'onone'", ImageView.class);
    ononeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ontwo, "field 'ontwo' and method 'onClick'");
    target.ontwo = Utils.castView(view, R.id.ontwo, "field 'ontwo'", ImageView.class);
    ontwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.onthree, "field 'onthree' and method 'onClick'");
    target.onthree = Utils.castView(view, R.id.onthree, "field 'onthree'", ImageView.class);
    onthreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.onfour, "field 'onfour' and method 'onClick'");
    target.onfour = Utils.castView(view, R.id.onfour, "field 'onfour'", ImageView.class);
    onfourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The off keys follow the same pattern, also as ImageViews.
    view = Utils.findRequiredView(source, R.id.offone, "field 'offone' and method 'onClick'");
    target.offone = Utils.castView(view, R.id.offone, "field 'offone'", ImageView.class);
    offoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.offtwo, "field 'offtwo' and method 'onClick'");
    target.offtwo = Utils.castView(view, R.id.offtwo, "field 'offtwo'", ImageView.class);
    offtwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.offthree, "field 'offthree' and method 'onClick'");
    target.offthree = Utils.castView(view, R.id.offthree, "field 'offthree'", ImageView.class);
    offthreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.offfour, "field 'offfour' and method 'onClick'");
    target.offfour = Utils.castView(view, R.id.offfour, "field 'offfour'", ImageView.class);
    offfourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four room labels are TextViews, and their clicks also go to onClick.
    view = Utils.findRequiredView(source, R.id.groupone, "field 'groupone' and method 'onClick'");
    target.groupone = Utils.castView(view, R.id.groupone, "field 'groupone'", TextView.class);
    grouponeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.grouptwo, "field 'grouptwo' and method 'onClick'");
    target.grouptwo = Utils.castView(view, R.id.grouptwo, "field 'grouptwo'", TextView.class);
    grouptwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.groupthree, "field 'groupthree' and method 'onClick'");
    target.groupthree = Utils.castView(view, R.id.groupthree, "field 'groupthree'", TextView.class);
    groupthreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.groupfour, "field 'groupfour' and method 'onClick'");
    target.groupfour = Utils.castView(view, R.id.groupfour, "field 'groupfour'", TextView.class);
    groupfourView = view;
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
    PanelSwitchActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the remaining steps, so the guard above holds even if one of them
    // throws.
    this.target = null;

    // Clearing the target's fields stops the activity from holding these views after unbinding.
    target.backBtn = null;
    target.titleTx = null;
    target.settingBtn = null;
    target.onone = null;
    target.ontwo = null;
    target.onthree = null;
    target.onfour = null;
    target.offone = null;
    target.offtwo = null;
    target.offthree = null;
    target.offfour = null;
    target.groupone = null;
    target.grouptwo = null;
    target.groupthree = null;
    target.groupfour = null;

    // Removing each listener also drops the anonymous listener, which holds references to target
    // and to this binding.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    settingBtnView.setOnClickListener(null);
    settingBtnView = null;
    ononeView.setOnClickListener(null);
    ononeView = null;
    ontwoView.setOnClickListener(null);
    ontwoView = null;
    onthreeView.setOnClickListener(null);
    onthreeView = null;
    onfourView.setOnClickListener(null);
    onfourView = null;
    offoneView.setOnClickListener(null);
    offoneView = null;
    offtwoView.setOnClickListener(null);
    offtwoView = null;
    offthreeView.setOnClickListener(null);
    offthreeView = null;
    offfourView.setOnClickListener(null);
    offfourView = null;
    grouponeView.setOnClickListener(null);
    grouponeView = null;
    grouptwoView.setOnClickListener(null);
    grouptwoView = null;
    groupthreeView.setOnClickListener(null);
    groupthreeView = null;
    groupfourView.setOnClickListener(null);
    groupfourView = null;
  }
}
