/*
 * Connects CurActivity's annotated fields to views under a root view. It also routes clicks on
 * seven of those views to CurActivity.onClick and keeps references to them so unbind can detach
 * their listeners. The one-argument constructor uses the window's decor view as the root. unbind
 * clears target first, so a second call throws, then nulls every bound field and removes each
 * click listener.
 */
package com.gartalin.moudle_app.curtain;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.weight.CurImagView;

public class CurActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * released.
   */
  private CurActivity target;

  private View backBtnView;
  private View settingBtnView;
  private View upView;
  private View pauseView;
  private View downView;
  private View limitView;
  private View reverseView;

  @UiThread
  public CurActivity_ViewBinding(CurActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CurActivity_ViewBinding(final CurActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found, using the description text in its message.
    // castView then checks the view against ImageButton before assigning the field.
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageButton.class);
    backBtnView = view;
    // The debouncing listener drops repeat clicks that arrive before the main loop has handled the
    // previous one, then forwards the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without click handlers are looked up and cast in one step. No reference is kept for
    // them, because unbind has no listener to remove.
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
    target.eletc = Utils.findRequiredViewAsType(source, R.id.elect, "field 'eletc'", ImageView.class);
    target.cur = Utils.findRequiredViewAsType(source, R.id.cur, "field 'cur'", CurImagView.class);
    target.collect = Utils.findRequiredViewAsType(source, R.id.collect, "field 'collect'", ImageView.class);
    target.sub = Utils.findRequiredViewAsType(source, R.id.sub, "field 'sub'", ImageView.class);
    target.curPos = Utils.findRequiredViewAsType(source, R.id.curPos, "field 'curPos'", SeekBar.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.prgTx = Utils.findRequiredViewAsType(source, R.id.prgTx, "field 'prgTx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.up, "field 'up' and method 'onClick'");
    target.up = Utils.castView(view, R.id.up, "field 'up'", ImageView.class);
    upView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pause, "field 'pause' and method 'onClick'");
    target.pause = Utils.castView(view, R.id.pause, "field 'pause'", ImageView.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.down, "field 'down' and method 'onClick'");
    target.down = Utils.castView(view, R.id.down, "field 'down'", ImageView.class);
    downView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.limit, "field 'limit' and method 'onClick'");
    target.limit = Utils.castView(view, R.id.limit, "field 'limit'", TextView.class);
    limitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reverse, "field 'reverse' and method 'onClick'");
    target.reverse = Utils.castView(view, R.id.reverse, "field 'reverse'", TextView.class);
    reverseView = view;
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
    CurActivity target = this.target;
    // Guards against unbinding twice; target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backBtn = null;
    target.titleTx = null;
    target.settingBtn = null;
    target.eletc = null;
    target.cur = null;
    target.collect = null;
    target.sub = null;
    target.curPos = null;
    target.add = null;
    target.prgTx = null;
    target.up = null;
    target.pause = null;
    target.down = null;
    target.limit = null;
    target.reverse = null;

    // Removing the listeners releases the anonymous classes that hold the activity, and then the
    // saved view references are dropped.
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    settingBtnView.setOnClickListener(null);
    settingBtnView = null;
    upView.setOnClickListener(null);
    upView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    downView.setOnClickListener(null);
    downView = null;
    limitView.setOnClickListener(null);
    limitView = null;
    reverseView.setOnClickListener(null);
    reverseView = null;
  }
}
