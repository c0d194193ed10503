/*
 * Fills the device grid holder's image, label and checkbox fields from one item view, and unbind
 * nulls them again. There are no click bindings here, because the checkbox listener is attached by
 * the adapter on each bind. A second unbind on the same binding throws IllegalStateException.
 */
package com.gartalin.moudle_app.hub.bindDevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gartalin.moudle_app.R;

public class BindDeviceToGatewayActivity$DeviceAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private BindDeviceToGatewayActivity.DeviceAdapter.DeviceViewHolder target;

  @UiThread
  public BindDeviceToGatewayActivity$DeviceAdapter$DeviceViewHolder_ViewBinding(
      BindDeviceToGatewayActivity.DeviceAdapter.DeviceViewHolder target, View source) {
    this.target = target;

    // source is the inflated item view, so each id must exist in the item layout or the lookup
    // throws.
    target.deviceIv = Utils.findRequiredViewAsType(source, R.id.device_iv, "field 'deviceIv'", ImageView.class);
    target.deviceTx = Utils.findRequiredViewAsType(source, R.id.device_tx, "field 'deviceTx'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindDeviceToGatewayActivity.DeviceAdapter.DeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.deviceIv = null;
    target.deviceTx = null;
    target.checkbox = null;
  }
}
