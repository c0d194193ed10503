/*
 * Plain data holder for a device record with its user, ids, mesh address and MAC, plus a helper
 * that shortens the MAC.
 */
package com.gartalin.moudle_app.base.db;

public class Device {


    public User user;
    public String did;
    public String name;
    public int mesh_address;
    public int pid;
    public String device_mac;
    public String productKey;
    public String getway_did;
    public int id;
    public String set_id;
    public String json;


    @Override
    public String toString() {
        return "Device{" +
                "user=" + user +
                ", did='" + did + '\'' +
                ", name='" + name + '\'' +
                ", mesh_address=" + mesh_address +
                ", pid=" + pid +
                ", device_mac='" + device_mac + '\'' +
                ", id=" + set_id +
                ", json='" + json + '\'' +
                '}';
    }

    public String getShortMacAddress() {
        String macAddress;
        // A null value, or one of six characters or fewer, gives a fixed fallback string. A longer
        // value keeps everything from index 6, so a value written as six colon-separated pairs
        // loses its first two pairs and their colons, leaving the last four pairs.
        if (device_mac == null || device_mac.length() <= 6) {
            macAddress = "FF:FF:FF:FF";
        } else {
            macAddress = device_mac.substring(6);
        }

        return macAddress;
    }

}
