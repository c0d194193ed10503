/*
 * Stand-in for the vendor SDK (Gizwits GizWifiSDK), written for this project: its cloud is a
 * server that commands other machines, with a sign-in service, and is not rebuilt. A device is a
 * view of its binding in the shared cloud state (standin.cloud.CloudState).
 */
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

import standin.cloud.CloudState;

public class GizWifiDevice {
    final CloudState.Binding binding;
    volatile GizWifiDeviceListener listener;
    private boolean subscribed;

    GizWifiDevice(CloudState.Binding binding) {
        this.binding = binding;
    }

    public String getDid() {
        return binding.did;
    }

    public String getAlias() {
        return binding.alias;
    }

    public String getProductKey() {
        return binding.productKey;
    }

    /** Plain hex, no colons, as the app registered it. */
    public String getMacAddress() {
        return binding.mac;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribe(String productSecret, boolean subscribed) {
        // The productSecret is ignored and the flag is set at once, whereas the Gizwits SDK
        // subscribes through its cloud and answers in didSetSubscribe.
        this.subscribed = subscribed;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    /** Hands the "binary" bytes on to the gateway's mesh (CloudState.write). */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        Object binary = data.get("binary");
        if (binary instanceof byte[]) {
            CloudState.write(binding.did, (byte[]) binary, sn);
        }
    }
}
