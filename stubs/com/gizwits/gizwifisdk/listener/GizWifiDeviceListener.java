/*
 * Stand-in for the vendor SDK (Gizwits GizWifiSDK), written for this project: its cloud is a
 * server that commands other machines, with a sign-in service, and is not rebuilt.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A device's listener; callbacks come on the main thread and do nothing unless overridden.
 */
public abstract class GizWifiDeviceListener {

    public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
    }

    /**
     * dataMap holds what the gateway reported under "binary" (a byte[]).
     */
    public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
    }
}
