/*
 * Carries a single command code, intended to be one of the CMD_ constants.
 */
package com.gartalin.moudle_app.event;

public class MessageEvent {

    public static final int CMD_SYNC_DEVICE=100;
    /**
     * 同步网络状态
     */
    public static final int CMD_SYNC_MESH_STATUS=101;
    /**
     *  蓝牙切换
     */
    public static final int CMD_BLUETOOTH_CHANGE=200;
    /**
     * 修改语言
     */
    public static final int CMD_LANGUAGE_CHANGE=300;
    /**
     * 显示添加菜单
     */
    public static final int CMD_SHOW_ADD_MENU=400;
    /**
     * 隐藏添加菜单
     */
    public static final int CMD_HIDE_ADD_MENU=500;
    /**
     * 暂停语音识别
     */
    public static final int CMD_PAUSE_MIC=600;
    /**
     * 暂停音乐播放
     */
    public static final int CMD_PAUSE_MUSIC=700;

    /**
     * The constructor accepts any int, so nothing limits cmd to the listed codes.
     */
    public int cmd;
    public MessageEvent(int command){
        this.cmd=command;
    }
}
