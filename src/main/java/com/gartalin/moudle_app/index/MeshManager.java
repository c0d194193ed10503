/*
 * Finds a mesh node over Bluetooth LE by its advertised name, logs in to it, then sends control
 * commands and receives status notifications. init must run first. It stores the activity and
 * credentials, configures BleManager and its scan rule, builds the throttled command pipeline and
 * starts the scan. A successful connection leads to accessRequest, which writes the login packet,
 * then to checkResponse, which reads the reply, then to handleLoggedIn, which subscribes to status
 * notifications. Commands travel from sendMessage through controlSubject to _handleMessage and
 * handleMessage. The callbacks share loginStatus and bleDevice, and every failure funnels into
 * handleLoginFailed.
 */
package com.gartalin.moudle_app.index;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.event.LoginEvent;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshData;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MeshManager {
    /**
     * Values that loginStatus takes, exposed to callers through getLoginStatus.
     */
    public static final int LOGGING = 0;
    public static final int LOGGED_IN = 1;
    public static final int DISCONNECTED = -1;
    private static final String TAG = "Mesh";
    private static final int STARTNOTIFY = 0X01;
    private static final int ACCESSREQUEST = 0X02;
    private static final int CHECKRESPONSE = 0X03;
    /**
     * Eagerly created single instance, so every caller shares the same connection state.
     */
    private static final MeshManager ourInstance = new MeshManager();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Only setupControl subscribes to this subject. Bytes passed to sendMessage before init are
     * dropped, because a PublishSubject only delivers to current subscribers.
     */
    private PublishSubject<byte[]> controlSubject = PublishSubject.create();
    private IndexActivity indexActivity;
    private String meshName;
    private String password;
    /**
     * Becomes LOGGING when a connect starts and LOGGED_IN after a passing login reply or any
     * status notification. It returns to DISCONNECTED on any failure or when Bluetooth is found
     * off.
     */
    private int loginStatus = DISCONNECTED;
    /**
     * Assigned through setBleDevice, which checkResponse calls only after the login reply passes.
     * Until then isConnected is false, and command writes are not attempted.
     */
    BleDevice bleDevice;

    public static MeshManager getInstance() {
        return ourInstance;
    }

    private MeshManager() {
    }

    public BleDevice getBleDevice() {
        return bleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        Log.e("setBleDevice", "setBleDevice: ");
        this.bleDevice = bleDevice;
    }

    /**
     * Order matters here: the scan rule must be configured before the scan starts, and
     * setupControl needs indexActivity to bind its subscription to the activity lifecycle.
     */
    public void init(IndexActivity indexActivity, String meshName, String password) {
        this.indexActivity = indexActivity;
        this.meshName = meshName;
        this.password = password;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initBle();
        setupControl();
        scanAndLogin();
    }


    private void initBle() {
        // Uses the application context, and first disconnects any devices still linked from an
        // earlier session.
        BleManager.getInstance().init(indexActivity.getApplication());
        BleManager.getInstance().disconnectAllDevice();
        // Allows 5 reconnects 3000 ms apart, an 8000 ms connect timeout and a 5000 ms timeout for
        // each read, write or notify operation.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(5, 3000)
                .setConnectOverTime(8000)
                .setOperateTimeout(5000);

        // The filter takes the user's meshName or "Mesh", read from GlobalCache rather than from
        // the meshName field. A device advertising only "Mesh" can pass this filter, but
        // onScanning then ignores it unless that is also the user's meshName.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                // 只扫描指定广播名的设备
                .setDeviceName(true, GlobalCache.getInstance().getUser().meshName, "Mesh")
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .setScanTimeOut(12000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }


    /**
     * Any running scan is cancelled before a new one starts. The scan stops after 12000 ms, and
     * onScanFinished does nothing, so a scan that finds no match is retried only by later calls
     * from _handleMessage or tryScanConnect.
     */
    public void scanAndLogin() {
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                Log.e("onScanStarted", "onScanStarted: " + success);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Devices with no advertised name are skipped. The first device whose name exactly
                // equals the user's meshName stops the scan and is connected.
                if (null != bleDevice.getName()) {
                    if (bleDevice.getName().equals(GlobalCache.getInstance().getUser().meshName)) {
                        BleManager.getInstance().cancelScan();
                        connectDevice(bleDevice);
                    }
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
            }
        });
    }

    /**
     * Connection start marks the status LOGGING. Success moves on to the login write, and a failed
     * connect or any disconnect goes through handleLoginFailed.
     */
    void connectDevice(BleDevice bleDevice) {
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                handleLogging();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.e("onConnectFail", "onConnectFail: " + bleDevice.getMac() + bleDevice.getName());
                handleLoginFailed();
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.e("onConnectSuccess", "onConnectSuccess: " + bleDevice.getMac() + bleDevice.getName());
                accessRequest(bleDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Closes this GATT client before handleLoginFailed disconnects whatever links
                // remain.
                gatt.close();
                handleLoginFailed();
                Log.e("onDisConnected", "onDisConnected: " + isActiveDisConnected + "ble" + device.getMac() + "state" + status);

            }
        });
    }

    /**
     * Same flow as the overload above, but it connects by MAC address string instead of a scanned
     * device.
     */
    public void connectDevice(String mac) {
        BleManager.getInstance().connect(mac, new BleGattCallback() {
            @Override
            public void onStartConnect() {
                handleLogging();
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.e("onConnectFail", "onConnectFail: " + bleDevice.getMac() + bleDevice.getName());
                handleLoginFailed();
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Log.e("onConnectSuccess", "onConnectSuccess: " + bleDevice.getMac() + bleDevice.getName());
                accessRequest(bleDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                gatt.close();
                handleLoginFailed();
                Log.e("onDisConnected", "onDisConnected: " + isActiveDisConnected + "ble" + device.getMac() + "state" + status);

            }
        });
    }

    /**
     * The login packet is built from the device MAC and the meshName and password given to init.
     * The reply is read only after the write succeeds, so it answers this request.
     */
    void accessRequest(final BleDevice bleDevice) {
        final byte[] loginPacket = MeshAgreement.getInstance().getLoginPacket(bleDevice.getMac(), meshName, password);
        BleManager.getInstance().write(
                bleDevice,
                MeshAgreement.SERVICE_MESH.toString(),
                MeshAgreement.CHARA_PAIR.toString(),
                loginPacket,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        checkResponse(bleDevice);
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        handleLoginFailed();
                    }
                });
    }

    /**
     * Reads the pair characteristic back after the login write. A passing reply records the device
     * and logs in, and a failing reply or failed read takes the failure path.
     */
    private void checkResponse(final BleDevice bleDevice) {
        BleManager.getInstance().read(
                bleDevice,
                MeshAgreement.SERVICE_MESH.toString(),
                MeshAgreement.CHARA_PAIR.toString(),
                new BleReadCallback() {
                    @Override
                    public void onReadSuccess(byte[] data) {
                        if (MeshAgreement.getInstance().checkLoginResult(data)) {
                            setBleDevice(bleDevice);
                            handleLoggedIn();
                        } else {
                            handleLoginFailed();
                        }
                    }

                    @Override
                    public void onReadFailure(BleException exception) {
                        handleLoginFailed();
                    }
                });
    }

    /**
     * throttleLast emits only the newest command in each 150 ms window. For example, sends at 0,
     * 60 and 140 ms yield just the 140 ms one. The subscription ends when the activity is
     * destroyed, and only init sets it up again.
     */
    private void setupControl() {
        //控制指令延迟约束间隔
        int throttleMsTime = 150;

        controlSubject.throttleLast(throttleMsTime, TimeUnit.MILLISECONDS)
                .compose(indexActivity.<byte[]>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        _handleMessage(bytes);
                    }
                });
    }

    /**
     * Runs on the main thread. If Bluetooth is off the packet is dropped and links torn down; if
     * not connected the packet is also dropped and a new scan and login is started instead, unless
     * a scan or login is already under way.
     */
    private void _handleMessage(byte[] msg) {
        // Bluetooth state is checked before the connection, so turning the adapter off resets the
        // status even while a device is still recorded.
        if (!bluetoothAdapter.isEnabled()) {
            loginStatus = DISCONNECTED;
            BleManager.getInstance().disconnectAllDevice();
            return;
        }
        if (isConnected()) {
            handleMessage(msg);
        } else if (loginStatus != LOGGING
                && BleManager.getInstance().getScanSate() != BleScanState.STATE_SCANNING) {
            scanAndLogin();
        }
    }

    /**
     * Writes the raw command bytes to the command characteristic. The result is only logged, and a
     * failed write is not retried.
     */
    private void handleMessage(byte[] msg) {
        Log.e("test", "handleMessage: " + Thread.currentThread());
        BleManager.getInstance().write(bleDevice, MeshAgreement.SERVICE_MESH.toString(),
                MeshAgreement.CHARA_COMMAND.toString(),
                msg,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        Log.d("test", "onWriteSuccess: " + bleDevice.getMac());
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        Log.d("test", "onWriteFailure: ");
                    }
                });
    }

    /**
     * False before the first passing login; after that BleManager decides.
     */
    private boolean isConnected() {
        if (bleDevice != null) {
            return BleManager.getInstance().isConnected(bleDevice);
        } else {
            return false;
        }
    }

    /**
     * Entry point for command bytes from any caller. Because of the throttle, rapid calls may
     * collapse to the last one.
     */
    public void sendMessage(byte[] msg) {
        controlSubject.onNext(msg);
    }

    private void handleLogging() {
        RxBus.getInstance().post(new LoginEvent(0));
        loginStatus = LOGGING;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * The status is set before notifications are requested, so events from the status
     * characteristic already find LOGGED_IN.
     */
    private void handleLoggedIn() {
        RxBus.getInstance().post(new LoginEvent(1));
        loginStatus = LOGGED_IN;
        setupNotification();

    }

    /**
     * Success and failure both call refreshNotification. That writes to the status characteristic
     * while connected, or otherwise tries a new scan.
     */
    public void setupNotification() {
        BleManager.getInstance().notify(bleDevice, MeshAgreement.SERVICE_MESH.toString(),
                MeshAgreement.CHARA_STATUS.toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        refreshNotification();
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        refreshNotification();
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] data) {
                        // Any status notification counts as proof of login, even if the status was
                        // reset in between.
                        if (loginStatus != LOGGED_IN) {
                            loginStatus = LOGGED_IN;
                        }
                        // Parse errors are printed and swallowed, so one malformed packet does not
                        // break the notification callback.
                        try {
                            MeshData.formatBleData(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Common failure path. It resets the status, posts a LoginEvent on RxBus, drops every link,
     * clears the cached device array and posts a MessageEvent on EventBus. bleDevice itself is
     * kept, so isConnected relies on BleManager afterwards.
     */
    private void handleLoginFailed() {
        Log.e(TAG, "************************ handleLoginFailed *************************");
        loginStatus = DISCONNECTED;
        RxBus.getInstance().post(new LoginEvent(404));

        if (bleDevice != null) {
            BleManager.getInstance().disconnect(bleDevice);
        }
        BleManager.getInstance().disconnectAllDevice();
        GlobalCache.getInstance().getDeviceArray().clear();
        EventBus.getDefault().post(new MessageEvent(101));
    }

    /**
     * Unlike _handleMessage, this check does not look at loginStatus, so it can start a scan while
     * a login is in progress.
     */
    public void tryScanConnect() {
        Log.e("tryScanConnect", "tryScanConnect: ");
        if (BleManager.getInstance().isBlueEnable()
                && BleManager.getInstance().getScanSate() != BleScanState.STATE_SCANNING) {
            scanAndLogin();
        }
    }

    /**
     * When disconnected this falls back to a new scan and login, but only if Bluetooth is on and
     * no scan is running.
     */
    public void refreshNotification() {
        if (isConnected()) {
            // The single byte written to the status characteristic has its outcome ignored.
            BleManager.getInstance().write(
                    bleDevice,
                    MeshAgreement.SERVICE_MESH.toString(),
                    MeshAgreement.CHARA_STATUS.toString(), new byte[]{0x01},
                    new BleWriteCallback() {

                        @Override
                        public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        }

                        @Override
                        public void onWriteFailure(BleException exception) {
                        }
                    });
        } else {
            tryScanConnect();
        }
    }

    /**
     * Runs the full failure path and then destroys BleManager, so init is needed before the
     * manager can be used again.
     */
    public void release() {
        BleManager.getInstance().stopNotify(bleDevice, MeshAgreement.SERVICE_MESH.toString(),
                MeshAgreement.CHARA_STATUS.toString());
        handleLoginFailed();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }


    /**
     * Same teardown as release but without destroying BleManager, so the configured scan rule
     * remains for a later scanAndLogin.
     */
    public void setDisconnected() {
        BleManager.getInstance().stopNotify(bleDevice, MeshAgreement.SERVICE_MESH.toString(),
                MeshAgreement.CHARA_STATUS.toString());
        handleLoginFailed();
    }

}
