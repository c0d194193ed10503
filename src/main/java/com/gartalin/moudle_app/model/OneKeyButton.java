/*
 * Public-field holder for a one-key trigger's identity, label, action mode, bound scene and
 * reporting settings, with no behavior of its own.
 */
package com.gartalin.moudle_app.model;

//一键触发器
public class OneKeyButton {
    public String mac;
    public int pid;
    public String name;//标签
    public int actionType;//占位0：普通工作模式 ，1：组合触发模式
    public int triggerSceneId;
    public String version;//版本
    public int dataReportTime;//数据上报时间
    public String triggerTitle;
    public boolean triggerSceneState;
    public String set_id;
    public int bindDst;
    public boolean pointLampState;
}
