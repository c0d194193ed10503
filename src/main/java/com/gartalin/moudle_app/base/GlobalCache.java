/*
 * Holds app-wide state in one eagerly created instance: the logged-in user, the selected device, a
 * SparseArray of mesh devices, the preferred link priority, the batch and music flags, and a
 * communication-event Observable. Only the service area and a language flag are kept in
 * SharedPreferences. setServiceArea writes the area as 0, 1 or 2, and getCloudServiceInfo reads it
 * back to choose the cloud host names, setting GizParameter.serverArea as it does so. Every other
 * field lives only in memory. release() resets the device array, the priority and the batch flag.
 */
package com.gartalin.moudle_app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;

import com.gartalin.moudle_app.app.MyApp;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.event.CommunicationEvent;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

/**
 * 保存全局变量的类
 */
public class GlobalCache {
    public static final String APPID = "YOUR_APP_ID";// OpenAPI 请求App ID
    public static final String APP_SECRET = "YOUR_APP_SECRET";// 云端分配的app id和app secret


    /**
     * Built when the class first loads, so the constructor's MyApp.getInstance() call must already
     * work by then; getInstance() only ever returns this object.
     */
    private static final GlobalCache ourInstance = new GlobalCache();

    private User user;//当前登录用户
    private Device curentDevice;  //所选设备
    private boolean deviceControl;  //是否能控制
    private SharedPreferences sp;

    /**
     * Keyed by int; release() empties this same array object rather than replacing it, so callers
     * still holding the getDeviceArray() reference see it cleared.
     */
    private SparseArray<MeshDevice> deviceArray;//存放的设备
    /**
     * Starts as AUTO and goes back to AUTO on release().
     */
    private PRIORITY priorityLevel;
    private boolean isBatchMode;  // true:批量控制,false:单独控制
    private boolean isPlayingMusic;

    /**
     * Returns the same preferences file that the service area and the language flag are written
     * to.
     */
    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    /**
     * Builds a new map on each call from the stored area code, with the keys openAPIInfo, siteInfo
     * and pushInfo. A code outside 0 to 2 falls to the default branch, which gives the same hosts
     * and CN area as code 0. As a side effect it overwrites GizParameter.serverArea to match the
     * stored code. For example, after setServiceArea(US) has stored 1, this returns the US host
     * set and sets serverArea to US.
     */
    public ConcurrentHashMap<String, String> getCloudServiceInfo() {
        int saveServiceArea = getServiceArea();
        Log.e("getCloudServiceInfo", "getCloudServiceInfo: " + saveServiceArea);
        ConcurrentHashMap<String, String> cloudServiceInfo = new ConcurrentHashMap<>();

        switch (saveServiceArea) {
            case CHINA:
                cloudServiceInfo.put("openAPIInfo", "api.gizwits.com");
                cloudServiceInfo.put("siteInfo", "site.gizwits.com");
                cloudServiceInfo.put("pushInfo", "push.gizwitsapi.com");
                GizParameter.serverArea = GizParameter.ServerArea.CN;
                break;
            case US:
                cloudServiceInfo.put("openAPIInfo", "usapi.gizwits.com");
                cloudServiceInfo.put("siteInfo", "ussite.gizwits.com");
                cloudServiceInfo.put("pushInfo", "us.push.gizwitsapi.com");
                GizParameter.serverArea = GizParameter.ServerArea.US;
                break;
            case EUROPE:
                cloudServiceInfo.put("openAPIInfo", "euapi.gizwits.com");
                cloudServiceInfo.put("siteInfo", "eusite.gizwits.com");
                cloudServiceInfo.put("pushInfo", "eupush.gizwits.com");
                GizParameter.serverArea = GizParameter.ServerArea.EUROP;
                break;
            default:
                cloudServiceInfo.put("openAPIInfo", "api.gizwits.com");
                cloudServiceInfo.put("siteInfo", "site.gizwits.com");
                cloudServiceInfo.put("pushInfo", "push.gizwitsapi.com");
                GizParameter.serverArea = GizParameter.ServerArea.CN;
                break;
        }
        return cloudServiceInfo;
    }

    /**
     * Sets the in-memory area first, then calls GizCloud.newRetrofit(), then stores the matching
     * code (CN 0, US 1, EUROP 2). An area that matches none of the three is applied in memory but
     * never written, so the stored code stays as it was.
     */
    public void setServiceArea(GizParameter.ServerArea serviceArea) {
        GizParameter.serverArea = serviceArea;
        GizCloud.newRetrofit();
        if (serviceArea == GizParameter.ServerArea.CN) {
            sp.edit().putInt(KEY_SERVICE_AREA, CHINA).apply();
        } else if (serviceArea == GizParameter.ServerArea.US) {
            sp.edit().putInt(KEY_SERVICE_AREA, US).apply();
        } else if (serviceArea == GizParameter.ServerArea.EUROP) {
            sp.edit().putInt(KEY_SERVICE_AREA, EUROPE).apply();
        }
    }

    /**
     * 0 China, 1 US, 2 EUROP
     */
    public int getServiceArea() {
        // Gives CHINA (0) when nothing has been stored yet.
        return sp.getInt(KEY_SERVICE_AREA, CHINA);
    }

    /**
     * Written under the key "language" in the same preferences file; nothing in this class reads
     * it back.
     */
    public void setIsChinese(boolean isChinese) {
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("language", isChinese);
        edit.apply();
    }


    private static final String FILE_NAME = "share_date";
    private static final String KEY_SERVICE_AREA = "serviceArea";
    private boolean isDebug;

    /**
     * Stored codes for the service area; getCloudServiceInfo switches on these values.
     */
    private static final int CHINA = 0;
    private static final int US = 1;
    private static final int EUROPE = 2;
    private boolean pauseMeshManagerReconnectFuc = false;
    private Observable<CommunicationEvent> getCommunicationStatus;

    /**
     * Private, so the static instance is the only one; the preferences file is opened in private
     * mode.
     */
    private GlobalCache() {
        deviceArray = new SparseArray<>();
        priorityLevel = PRIORITY.AUTO;
        sp = MyApp.getInstance().getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public Observable<CommunicationEvent> getGetCommunicationStatus() {
        return getCommunicationStatus;
    }

    public void setGetCommunicationStatus(Observable<CommunicationEvent> getCommunicationStatus) {
        this.getCommunicationStatus = getCommunicationStatus;
    }

    public boolean isPlayingMusic() {
        return isPlayingMusic;
    }

    public void setPlayingMusic(boolean playingMusic) {
        isPlayingMusic = playingMusic;
    }

    public static GlobalCache getInstance() {
        return ourInstance;
    }

    public boolean isBatchMode() {
        return isBatchMode;
    }

    public void setBatchMode(boolean batchMode) {
        isBatchMode = batchMode;
    }

    public boolean isPauseMeshManagerReconnectFuc() {
        return pauseMeshManagerReconnectFuc;
    }

    public void setPauseMeshManagerReconnectFuc(boolean pauseMeshManagerReconnectFuc) {
        this.pauseMeshManagerReconnectFuc = pauseMeshManagerReconnectFuc;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
        Log.d("GlobalCache", "isDebug: " + isDebug);
    }

    public PRIORITY getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(PRIORITY priorityLevel) {
        this.priorityLevel = priorityLevel;
    }


    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }


    public SparseArray<MeshDevice> getDeviceArray() {
        return deviceArray;
    }

    /**
     * Resets only the device array, the priority and the batch flag. The user, current device,
     * control, debug, music and reconnect flags and the Observable all keep their values.
     */
    public void release() {
        deviceArray.clear();
        priorityLevel = PRIORITY.AUTO;
        isBatchMode = false;
    }


    public void setCurentDevice(Device curentDevice) {
        this.curentDevice = curentDevice;
    }

    public Device getCurentDevice() {
        return curentDevice;
    }

    public void setDeviceControl(boolean deviceControl) {
        this.deviceControl = deviceControl;
    }

    public boolean isDeviceControl() {
        return deviceControl;
    }
}
