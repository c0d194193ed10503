/*
 * Carries one connection state code, read through getType.
 */
package com.gartalin.moudle_app.event;

public class LoginEvent {
    public static final int CONNECT_START=0;
    public static final int CONNECT_SUCCESS=1;
    public static final int CONNECT_FAIL=404;
    public static final int DISCONNECT = -1;
    private int type;
    /**
     * Neither argument is stored, so type stays 0, the value of CONNECT_START.
     */
    public LoginEvent(int type, boolean needConnect){
    }
    public LoginEvent(int type){
        this.type=type;
    }
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
