/*
 * Contract for requesting a status refresh and submitting control message bytes.
 */
package com.gartalin.zcg.meshmodule.ble.control;

public interface MeshInterface {
    public void refreshNotification();

    /**
     * 发送控制消息
     */
    public void sendMessage(byte[] message);
}
