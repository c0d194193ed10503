/*
 * Callbacks a host activity receives for login-state changes, per-device status updates and group
 * query results.
 */
package com.gartalin.zcg.meshmodule.ble.control;

import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;

/**
 * 活动需要实现此接口,用以接收登录状态和设备变化
 *
 */
public interface OnMeshListener {

    void logging();
    void hasLoggedIn();
    void disconnected();
    void onDeviceChange(MeshDevice device);
    void onGetDeviceOfGroupResult(int meshAddress);
}
