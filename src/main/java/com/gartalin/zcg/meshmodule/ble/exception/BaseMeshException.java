/*
 * Checked exception holding a mac string, a longer prompt text and a short detail text; the detail
 * also becomes the standard exception message.
 */
package com.gartalin.zcg.meshmodule.ble.exception;

public class BaseMeshException extends Exception {
    private String mac;
    private String errorMessage;
    private String errorDetails;
    public BaseMeshException(String mac,String errorMessage,String errorDetails){
        super(errorDetails);
        this.mac = mac;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
    }
}
