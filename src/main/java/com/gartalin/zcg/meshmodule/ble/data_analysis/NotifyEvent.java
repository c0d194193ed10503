/*
 * Carries one frame's bytes from the decoder to RxBus subscribers; the array is kept as given.
 */
package com.gartalin.zcg.meshmodule.ble.data_analysis;

/**
 * A decrypted 0xDB device-detail frame (20 bytes), posted on RxBus.
 */
public class NotifyEvent {
    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
