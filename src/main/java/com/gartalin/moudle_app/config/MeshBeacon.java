/*
 * Holds one scanned node, and load fills every field. The raw scan record is parsed once, and its
 * mesh address, pid, name and encryption flag are copied out next to the caller's mac and rssi.
 */
package com.gartalin.moudle_app.config;

import com.gartalin.utils.MeshAdDataUtil;

/**
 * A mesh node found by a scan: its address, signal and what its advertisement says (read by
 * MeshAdDataUtil).
 */
public class MeshBeacon {
    public String mac;
    public int rssi;
    public int meshAddress;
    public int pid;
    public String deviceName;
    private boolean encryptDevice;

    public void load(String mac, int rssi, byte[] scanRecord) {
        // A new parser on every call means nothing from an earlier record carries over, and
        // calling load again overwrites every field.
        MeshAdDataUtil util = new MeshAdDataUtil();
        util.analysis(scanRecord);
        this.mac = mac;
        this.rssi = rssi;
        meshAddress = util.getMeshAddress();
        pid = util.getPid();
        deviceName = util.getDeviceName();
        encryptDevice = util.isEncryptDevice();
    }

    public boolean isEncryptDevice() {
        return encryptDevice;
    }
}
