/*
 * Holds one automation row's fields, which AutomationAdapter reads and changes in place.
 */
package com.gartalin.moudle_app.sensor.autoMation.auto_list;

public class Automation {
    public int pid;
    public int sceneId;
    public String deviceCode;
    public boolean tiggerOrNot;
    public String name;
    public boolean enable;
}
