/*
 * Link state snapshot: ready when BLE or TCP is connected, or when at least one enabled gateway
 * code is listed.
 */
package com.gartalin.zcg.meshmodule.event;

import java.util.List;

public class CommunicationEvent {
    public boolean isBleConnected;
    public boolean isTcpConnected;
    public List<String> enableGatewayCode;

    public boolean isReady() {
        boolean ready = enableGatewayCode != null && enableGatewayCode.size() > 0;
        if (isTcpConnected) {
            ready = true;
        }
        if (isBleConnected) {
            ready = true;
        }
        return ready;
    }
}
