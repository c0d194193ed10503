/*
 * Plain holder for one rule's five fields, each read and set only through its accessors, holding
 * null or false until set.
 */
package com.gartalin.moudle_app.sensor;

/**
 * One automation rule of a door sensor, kept as an entry of the JSON list in its device.json:
 * the scene sid is started when the sensor is triggered (trigger true) or not triggered (false),
 * if the rule is enabled.
 */
public class SensorBean {

    private String name;
    private String ct;
    private String sid;
    private boolean trigger;
    private boolean enable;

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The condition's title.
     */
    public String getCt() {
        return ct;
    }

    public void setCt(String ct) {
        this.ct = ct;
    }

    /**
     * The cloud id of the scene (Scene.id).
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isTrigger() {
        return trigger;
    }

    public void setTrigger(boolean trigger) {
        this.trigger = trigger;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * A new bean starts disabled, since enable defaults to false.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
