/*
 * Plain mutable record for an infrared light sensor: the same identity and scene-trigger fields as
 * DoorMagnetic plus an onBrightness setting, all public and unchecked, with a toString that writes
 * name=value pairs.
 */
package com.gartalin.moudle_app.model;

public class IRLightSensor {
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
     * Titles default to empty strings so they are not null before being assigned.
     */
    public String triggerTitle = "";
    public String notTriggerTitle = "";
    /**
     * Kept as a raw int with no range check; whatever value is assigned is stored.
     */
    public int onBrightness;

    @Override
    public String toString() {
        return "IRLightSensor{" +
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
