/*
 * Holder for one device's decoded status record, posted on the event bus by the status parser.
 */
package com.gartalin.zcg.meshmodule.ble.data_analysis;

/**
 * 设备状态数据
 */

public class MeshDevice {
    /**
     *设备mesh地址
     */
    public int meshAddress;

    /**
     *设备当前的开关状态，灯是1或者0，窗帘是0~127
     */
    public int status;

    /**
     *当前PID
     */
    public int pid;

    public int sn;
}
