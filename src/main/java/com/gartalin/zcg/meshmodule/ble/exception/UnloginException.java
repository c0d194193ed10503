/*
 * Exception for a device with no established connection, using fixed texts.
 */
package com.gartalin.zcg.meshmodule.ble.exception;

public class UnloginException extends BaseMeshException{
    public UnloginException(String mac){
        super(mac,"请登录再试！","未与设备建立连接");
    }
}
