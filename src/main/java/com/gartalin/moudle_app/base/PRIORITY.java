/*
 * Lists the link choices GlobalCache can prefer, with AUTO as its starting and reset value.
 */
package com.gartalin.moudle_app.base;

public enum PRIORITY {

    AUTO, MQTT, TCP, BLE
}
