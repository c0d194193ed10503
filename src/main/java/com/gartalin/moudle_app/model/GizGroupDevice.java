/*
 * Only the did is read from each entry; Gson ignores the other keys.
 */
package com.gartalin.moudle_app.model;

/**
 * One device of a group's device list, filled by Gson.
 */
public class GizGroupDevice {

    private String did;

    public String getDid() {
        return did;
    }
}
