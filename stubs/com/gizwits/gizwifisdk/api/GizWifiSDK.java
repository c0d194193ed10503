/*
 * Stand-in for the vendor SDK (Gizwits GizWifiSDK), written for this project: its cloud is a
 * server that commands other machines, with a sign-in service, and is not rebuilt. Each call
 * changes or reads the shared cloud state (standin.cloud.CloudState) and answers through the one
 * listener, on the main thread. The account is the one a call's uid and token name, or, for the
 * calls without them, the last one signed in or whose bound devices were asked for.
 */
package com.gizwits.gizwifisdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import standin.cloud.CloudState;

public class GizWifiSDK {
    private static final GizWifiSDK instance = new GizWifiSDK();

    private volatile GizWifiSDKListener listener;
    /** The token of the account the calls without uid and token act for. */
    private volatile String token;
    /** One device object per binding, so subscription and listener stay with it. */
    private final Map<String, GizWifiDevice> devices = new HashMap<>();

    private GizWifiSDK() {
        CloudState.appHook = this::report;
    }

    public static GizWifiSDK sharedInstance() {
        return instance;
    }

    /** The one listener; the last one set gets every later callback. */
    public void setListener(GizWifiSDKListener listener) {
        this.listener = listener;
    }

    /**
     * This does nothing with the level, whereas the Gizwits SDK uses it to set how much it logs.
     */
    public void setLogLevel(GizLogPrintLevel level) {
    }

    public void startWithAppInfo(Context context, ConcurrentHashMap<String, String> appInfo,
                                 List<ConcurrentHashMap<String, String>> productInfo,
                                 ConcurrentHashMap<String, String> cloudServiceInfo, boolean autoSetDeviceDomain) {
        // Only appId is read: the context, product, cloud and domain arguments are ignored and
        // start success is always reported, unlike the Gizwits SDK, which uses them to reach its
        // cloud.
        String message = "started " + appInfo.get("appId");
        post(l -> l.didNotifyEvent(GizEventType.GizEventSDK, this, GizWifiErrorCode.GIZ_SDK_START_SUCCESS, message));
    }

    /** Sign-in: see CloudState.signIn. */
    public void userLogin(String username, String password) {
        CloudState.Account account = CloudState.signIn(username, password);
        if (account == null) {
            post(l -> l.didUserLogin(GizWifiErrorCode.GIZ_OPENAPI_USERNAME_PASSWORD_ERROR, null, null));
        } else {
            String uid = account.uid;
            String token = account.token;
            this.token = token;
            post(l -> l.didUserLogin(GizWifiErrorCode.GIZ_SDK_SUCCESS, uid, token));
        }
    }

    public void resetPassword(String username, String code, String newPassword, GizUserAccountType accountType) {
        // The code and accountType are ignored, so any verification code is accepted, whereas the
        // Gizwits SDK checks the code with its cloud before changing the password.
        boolean ok = CloudState.resetPassword(username, newPassword);
        post(l -> l.didChangeUserPassword(ok ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_USER_NOT_EXIST));
    }

    public void userFeedback(String contactInfo, String feedbackInfo, boolean sendLog) {
        synchronized (CloudState.class) {
            CloudState.feedback.add(contactInfo + ": " + feedbackInfo);
        }
    }

    public void getBoundDevices(String uid, String token) {
        if (account(uid, token) == null) {
            post(l -> l.didDiscovered(GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID, new ArrayList<>()));
            return;
        }
        this.token = token;
        postDiscovered(uid);
    }

    public void unbindDevice(String uid, String token, String did) {
        boolean ok = account(uid, token) != null && CloudState.unbind(uid, did);
        post(l -> l.didUnbindDevice(ok ? GizWifiErrorCode.GIZ_SDK_SUCCESS : GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_BOUND, did));
    }

    /**
     * Binds each device (keys "mac", "meshID", "alias") under the gateway; a device without a MAC
     * or product key fails, as all do with no account. Then the bound list is reported as discovered.
     */
    public void deviceSafetyRegister(GizWifiDevice gateway, String productKey, List<ConcurrentHashMap<String, String>> devices) {
        List<ConcurrentHashMap<String, String>> ok = new ArrayList<>();
        List<ConcurrentHashMap<String, Object>> failed = new ArrayList<>();
        String gwDid = gateway == null ? null : gateway.getDid();
        CloudState.Account account = CloudState.account(token);
        for (ConcurrentHashMap<String, String> device : devices) {
            String mac = device.get("mac");
            if (account == null || TextUtils.isEmpty(mac) || TextUtils.isEmpty(productKey)) {
                ConcurrentHashMap<String, Object> fail = new ConcurrentHashMap<>(device);
                fail.put("errorCode", account == null ? GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID : GizWifiErrorCode.GIZ_SDK_PARAM_INVALID);
                failed.add(fail);
                continue;
            }
            CloudState.Binding binding = CloudState.bind(account.uid, mac, productKey, device.get("alias"), device.get("meshID"), gwDid);
            ConcurrentHashMap<String, String> done = new ConcurrentHashMap<>();
            done.put("did", binding.did);
            done.put("mac", mac);
            done.put("productKey", productKey);
            ok.add(done);
        }
        post(l -> l.didDeviceSafetyRegister(ok.isEmpty() ? null : ok, failed));
        if (!ok.isEmpty()) {
            postDiscovered(account.uid);
        }
    }

    /**
     * A new gateway (its own MAC) joins the Wi-Fi and is bound (the app always asks to bind) to the
     * account under a new did.
     */
    public void setDeviceOnboardingDeploy(String ssid, String key, GizWifiConfigureMode mode, String softAPSSIDPrefix,
                                          int timeout, List<GizWifiGAgentType> types, boolean bind) {
        // The ssid, key, mode, prefix, timeout, types and bind arguments are ignored and no real
        // device is configured: a gateway with a random 12-hex-digit MAC is bound at once, whereas
        // the Gizwits SDK waits for a physical device to join within the timeout.
        CloudState.Account account = CloudState.account(token);
        if (account == null) {
            post(l -> l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID, null));
            return;
        }
        String mac = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        CloudState.Binding gateway = CloudState.bind(account.uid, mac, DevicePKHelper.GATEWAY_PK_1, "", null, null);
        GizWifiDevice device = device(gateway);
        post(l -> l.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_SUCCESS, device));
    }

    /** The account with this token, if it has this uid; else null. */
    private static CloudState.Account account(String uid, String token) {
        CloudState.Account account = CloudState.account(token);
        return account != null && account.uid.equals(uid) ? account : null;
    }

    private void postDiscovered(String uid) {
        List<GizWifiDevice> list = new ArrayList<>();
        synchronized (CloudState.class) {
            for (CloudState.Binding binding : CloudState.bindings.values()) {
                if (uid.equals(binding.uid)) {
                    list.add(device(binding));
                }
            }
        }
        post(l -> l.didDiscovered(GizWifiErrorCode.GIZ_SDK_SUCCESS, list));
    }

    private GizWifiDevice device(CloudState.Binding binding) {
        synchronized (devices) {
            GizWifiDevice device = devices.get(binding.did);
            if (device == null || device.binding != binding) {
                device = new GizWifiDevice(binding);
                devices.put(binding.did, device);
            }
            return device;
        }
    }

    /** Bytes a gateway reports go to that device's listener as "binary". */
    private void report(String did, byte[] binary) {
        GizWifiDevice device;
        synchronized (devices) {
            device = devices.get(did);
        }
        if (device == null) {
            return;
        }
        ConcurrentHashMap<String, Object> data = new ConcurrentHashMap<>();
        data.put("binary", binary);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (device.listener != null) {
                device.listener.didReceiveData(GizWifiErrorCode.GIZ_SDK_SUCCESS, device, data, 0);
            }
        });
    }

    private void post(Consumer<GizWifiSDKListener> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            GizWifiSDKListener current = listener;
            if (current != null) {
                callback.accept(current);
            }
        });
    }
}
