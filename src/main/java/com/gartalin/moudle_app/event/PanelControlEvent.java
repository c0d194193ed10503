/*
 * Carries a panel control message whose type is set by the constructor chosen.
 */
package com.gartalin.moudle_app.event;

import com.gartalin.mesh.MeshCommon;

public class PanelControlEvent {
    public static final int TYPE_COMMON = 0x01;
    public static final int TYPE_REFRESH = 0x02;
    private int type;
    public MeshCommon.CommonData data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PanelControlEvent(MeshCommon.CommonData data) {
        // Supplying data makes this a TYPE_COMMON event.
        this.type = TYPE_COMMON;
        this.data = data;
    }

    public PanelControlEvent() {
        // The no-argument form is a refresh, and data stays null.
        this.type = TYPE_REFRESH;
    }

    public MeshCommon.CommonData getData() {
        return data;
    }

    public void setData(MeshCommon.CommonData data) {
        this.data = data;
    }
}
