/*
 * Plain data holder for gateways, stored by Gateway_Table and keyed by device_code.
 */
package com.gartalin.moudle_app.base.db;

public class Gateway {

    public User user;

    public String device_code;

    public String name;

    public int mesh_address;

    public int pid;

    public String device_mac;//设备mac地址

    public int set_id;

}
