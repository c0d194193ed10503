/*
 * Holds one stored infrared code: its number and text.
 */
package com.gartalin.moudle_app.ir_remote;

public class IRCode {
    int no;

    String code;

}
