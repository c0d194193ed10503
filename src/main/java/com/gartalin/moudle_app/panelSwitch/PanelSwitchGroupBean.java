/*
 * Holds the room groups bound to a panel's four keys; every key starts unbound at -1 until a group
 * is set.
 */
package com.gartalin.moudle_app.panelSwitch;

/**
 * The room group (Room.groupId) bound to each of a panel's four keys, kept as JSON in the
 * device's json; -1 means no group, 0xffff all devices.
 */
public class PanelSwitchGroupBean {
    public int groupID1 = -1;
    public int groupID2 = -1;
    public int groupID3 = -1;
    public int groupID4 = -1;
}
