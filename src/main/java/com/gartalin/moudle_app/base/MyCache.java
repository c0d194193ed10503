/*
 * Lazily created singleton that keeps Wi-Fi devices in a String-keyed HashMap, along with two
 * gateway references and one shared device listener. The listener hands binary payloads from
 * successful data reports to MeshData.formatWLANData. release() clears only the device map and
 * leaves both gateways set.
 */
package com.gartalin.moudle_app.base;

import android.util.Log;

import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshData;
import com.clj.fastble.utils.HexUtil;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存全局变量的类
 */
public class MyCache {
    /**
     * Stays null until the first getInstance() call creates it.
     */
    private static MyCache ourInstance;
    private HashMap<String, GizWifiDevice> deviceList;
    private GizWifiDevice gateway;
    private GizWifiDevice bindGateway;

    /**
     * Public so the same listener object can be registered on devices; net status updates are only
     * passed on to the base class.
     */
    public GizWifiDeviceListener listener = new GizWifiDeviceListener() {
        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            super.didUpdateNetStatus(device, netStatus);
        }

        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            Log.e("didReceiveData", "didReceiveData: " + result.getResult() + "size" + dataMap.size() + "name" + device.getAlias());
            // A payload is parsed only when the result is success and the map holds a non-null
            // "binary" entry, which is cast to byte[]; all other keys are ignored.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                if (dataMap.get("binary") != null) {
                    byte[] rawData = (byte[]) dataMap.get("binary");
                    Log.e("didReceiveData", "didReceiveData: " + HexUtil.formatHexString(rawData, true));
                    MeshData.formatWLANData(rawData);

                }
            }
        }
    };


    private MyCache() {
        deviceList = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static MyCache getInstance() {
        if (ourInstance == null) {
            ourInstance = new MyCache();
        }
        return ourInstance;
    }


    public HashMap<String, GizWifiDevice> getDeviceList() {
        return deviceList;
    }

    public void release() {
        deviceList.clear();
    }


    public void setGateway(GizWifiDevice gateway) {
        this.gateway = gateway;
    }

    public GizWifiDevice getGateway() {
        return gateway;
    }

    public GizWifiDevice getBindGateway() {
        return bindGateway;
    }

    public void setBindGateway(GizWifiDevice bindGateway) {
        this.bindGateway = bindGateway;
    }
}
