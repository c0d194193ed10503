package com.gartalin.zcg.meshmodule.ble.data_analysis;

/**
 * 重新登录事件
 */

public class NeedReLoginEvent {
}
