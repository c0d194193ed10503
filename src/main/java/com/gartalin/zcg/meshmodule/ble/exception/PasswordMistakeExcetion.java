/*
 * Exception for a wrong password, built with fixed prompt and detail texts.
 */
package com.gartalin.zcg.meshmodule.ble.exception;

public class PasswordMistakeExcetion extends BaseMeshException{
    public PasswordMistakeExcetion(String mac){
        super(mac,"请确认你的密码，再重试！","密码错误");
    }
}
