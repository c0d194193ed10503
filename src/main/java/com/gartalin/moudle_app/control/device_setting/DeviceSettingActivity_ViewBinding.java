/*
 * Binds DeviceSettingActivity's views, click handlers and "all" string, and clears them again in
 * unbind. The constructor looks up each required view under the source view and assigns it to the
 * activity's field, routing the four clickable views to onViewClicked. unbind nulls those fields
 * and detaches the listeners, and it may run only once.
 */
package com.gartalin.moudle_app.control.device_setting;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class DeviceSettingActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private DeviceSettingActivity target;

  /**
   * Kept so that unbind can detach the click listeners; the start and changeName views have no
   * field of their own in the activity.
   */
  private View changeRoomBtnView;
  private View factoryResetBtnView;
  private View startBtnView;
  private View changeNameBtnView;

  @UiThread
  public DeviceSettingActivity_ViewBinding(DeviceSettingActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceSettingActivity_ViewBinding(final DeviceSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is missing from the
    // layout or the view has another type.
    target.deviceNameEt = Utils.findRequiredViewAsType(source, R.id.device_name_et, "field 'deviceNameEt'", EditText.class);
    target.roomTx = Utils.findRequiredViewAsType(source, R.id.room_tx, "field 'roomTx'", EditText.class);
    view = Utils.findRequiredView(source, R.id.changeRoomBtn, "field 'changeRoomBtn' and method 'onViewClicked'");
    target.changeRoomBtn = Utils.castView(view, R.id.changeRoomBtn, "field 'changeRoomBtn'", TextView.class);
    changeRoomBtnView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before forwarding to onViewClicked,
    // which dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.factoryResetBtn, "field 'factoryResetBtn' and method 'onViewClicked'");
    target.factoryResetBtn = Utils.castView(view, R.id.factoryResetBtn, "field 'factoryResetBtn'", TextView.class);
    factoryResetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.titleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'titleTx'", TextView.class);
    target.endBtn = Utils.findRequiredViewAsType(source, R.id.end_btn, "field 'endBtn'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.start_btn, "method 'onViewClicked'");
    startBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.changeNameBtn, "method 'onViewClicked'");
    changeNameBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is resolved here because onCreate uses it as the placeholder room's name.
    target.all = res.getString(R.string.all);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameEt = null;
    target.roomTx = null;
    target.changeRoomBtn = null;
    target.factoryResetBtn = null;
    target.titleTx = null;
    target.endBtn = null;

    changeRoomBtnView.setOnClickListener(null);
    changeRoomBtnView = null;
    factoryResetBtnView.setOnClickListener(null);
    factoryResetBtnView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
    changeNameBtnView.setOnClickListener(null);
    changeNameBtnView = null;
  }
}
