/*
 * Plain data holder for rooms, stored by Room_Table and keyed by id.
 */
package com.gartalin.moudle_app.base.db;

public class Room {
    public User user;
    public String name;
    public String gw_did;

    public int groupId;

    public String id;
}
