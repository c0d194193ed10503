/*
 * Walks the scan record as length-type-value AD structures and copies fields from the matching
 * ones into instance state, which the getters then return. Call analysis before reading the
 * getters. One instance can be reused across scan results because each run starts from defaults.
 */
package com.gartalin.utils;

import java.nio.charset.StandardCharsets;

/**
 * Reads a mesh node's advertisement. Its manufacturer-specific AD structure (type 0xFF) holds the
 * vendor id 0x0211 (0x11 0x02), the pid (2 bytes, LE), the mesh address (2 bytes, LE) and a flags
 * byte whose bit 0 marks a node that logs in with an encrypted session; the name is AD type 0x09
 * (or 0x08). Each analysis overwrites the values of the one before.
 */
public class MeshAdDataUtil {
    private boolean meshDevice;
    private boolean encryptDevice;
    private int pid;
    private int meshAddress;
    private String deviceName;

    public void analysis(byte[] scanRecord) {
        // Resetting first means a record without the vendor structure reads as a non-mesh device
        // with address 0 and no name.
        meshDevice = false;
        encryptDevice = false;
        pid = 0;
        meshAddress = 0;
        deviceName = null;
        int i = 0;
        while (scanRecord != null && i + 1 < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            // A zero length ends the useful data. A length that would run past the array stops the
            // walk instead of reading out of bounds.
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            int start = i + 2;
            // len counts the type byte, so len >= 8 ensures the 7 data bytes read below are
            // present.
            if (type == 0xff && len >= 8 && scanRecord[start] == 0x11 && scanRecord[start + 1] == 0x02) {
                meshDevice = true;
                // Little-endian: bytes 0x34 0x12 give 0x1234.
                pid = (scanRecord[start + 2] & 0xff) | (scanRecord[start + 3] & 0xff) << 8;
                meshAddress = (scanRecord[start + 4] & 0xff) | (scanRecord[start + 5] & 0xff) << 8;
                encryptDevice = (scanRecord[start + 6] & 0x01) != 0;
            } else if (type == 0x09 || type == 0x08) {
                // len - 1 bytes, because the length includes the type byte.
                deviceName = new String(scanRecord, start, len - 1, StandardCharsets.UTF_8);
            }
            // Skips the length byte and the len bytes after it, reaching the next structure.
            i += len + 1;
        }
    }

    public boolean isMeshDevice() {
        return meshDevice;
    }

    public boolean isEncryptDevice() {
        return encryptDevice;
    }

    public int getPid() {
        return pid;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
