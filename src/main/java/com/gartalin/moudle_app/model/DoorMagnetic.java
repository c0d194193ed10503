/*
 * Plain mutable record of one door-magnet device's identity (device code, pid, mac, version, set
 * id) and its scene-trigger settings, read and written through public fields with no validation;
 * toString renders every field as name=value pairs.
 */
package com.gartalin.moudle_app.model;

public class DoorMagnetic {
    public String device_code;
    public int pid;
    public String mac;
    public String version;
    public String set_id;
    public int bindDst;
    public int triggerSceneId;
    public int notTriggerSceneId;
    public boolean triggerSceneState;
    public boolean notTriggerSceneState;
    public int dataReportTime;
    public boolean pointLampState;
    public int delay;
    /**
     * Both titles start as empty strings, so an instance that never receives titles shows them
     * blank rather than as null.
     */
    public String triggerTitle = "";
    public String notTriggerTitle = "";

    @Override
    public String toString() {
        return "DoorMagnetic{" +
                "device_code='" + device_code + '\'' +
                ", pid=" + pid +
                ", mac='" + mac + '\'' +
                ", version='" + version + '\'' +
                ", set_id=" + set_id +
                ", bindDst=" + bindDst +
                ", triggerSceneId=" + triggerSceneId +
                ", notTriggerSceneId=" + notTriggerSceneId +
                ", triggerSceneState=" + triggerSceneState +
                ", notTriggerSceneState=" + notTriggerSceneState +
                ", dataReportTime=" + dataReportTime +
                ", pointLampState=" + pointLampState +
                ", delay=" + delay +
                ", triggerTitle='" + triggerTitle + '\'' +
                ", notTriggerTitle='" + notTriggerTitle + '\'' +
                '}';
    }
}
