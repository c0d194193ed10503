/*
 * Carries a control message; type decides which of the public fields a receiver should read.
 */
package com.gartalin.moudle_app.event;

import com.gartalin.mesh.MeshCommon;

public class ControlEvent {
    public static final int TYPE_COMMON = 0x01;
    public static final int TYPE_REFRESH = 0x02;
    public static final int TYPE_PAUSE_CONTROL = 0x03;
    public static final int TYPE_ONLY_MQTT = 0x04;
    public int type;
    public String deviceCode;
    public boolean isPause;
    public MeshCommon.CommonData commonData;
    public byte[] bytes;
    public ControlEvent(MeshCommon.CommonData data){
        // The data constructor always marks the event as TYPE_COMMON.
        this.type=TYPE_COMMON;
        commonData=data;
    }
    /**
     * type stays 0, which matches none of the constants, so the caller must set it.
     */
    public ControlEvent(){
    }
}
