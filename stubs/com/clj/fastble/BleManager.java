// Stand-in for FastBle's com.clj.fastble.BleManager (FastBle is not served by any registry),
// written for this project on Android's own Bluetooth API: LE scans through BluetoothLeScanner,
// connections through BluetoothDevice.connectGatt, reads, writes and notifications through
// BluetoothGatt. Only the members the app calls; every callback runs on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Runs one shared instance over Android's LE scanner and GATT client. A scan hands its results to
 * a Scan, which drops repeats and names the rule rejects until its time-out or cancelScan runs it.
 * Connecting opens a Link, which retries failed attempts and is stored under the device address
 * only once services are found. Write, read and notify look up that Link, keep the pending
 * callback under a key of a kind letter plus the characteristic UUID, and finish it from the
 * matching GATT callback or after operateTimeout.
 */
public class BleManager {
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final BleManager instance = new BleManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private int operateTimeout = 5000;
    private Scan scan;

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        // The argument is ignored and no log output is switched on or off, unlike FastBle, which
        // uses this flag to turn its own logging on or off.
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public BleScanState getScanSate() {
        return scan == null ? BleScanState.STATE_IDLE : BleScanState.STATE_SCANNING;
    }

    /**
     * Reports started, then each device (once) whose name passes the scan rule, then finished when
     * the rule's time is up or cancelScan is called.
     */
    public void scan(final BleScanCallback callback) {
        final BluetoothLeScanner scanner = isBlueEnable() ? BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner() : null;
        if (scanner == null || scan != null) {
            main.post(() -> callback.onScanStarted(false));
            return;
        }
        scan = new Scan(scanner, callback);
        main.post(() -> callback.onScanStarted(true));
        scanner.startScan(scan);
        main.postDelayed(scan, scanRule.getScanTimeOut());
    }

    public void cancelScan() {
        if (scan != null) {
            scan.run();
        }
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(new BleDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), 0, null), callback);
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        main.post(callback::onStartConnect);
        new Link(bleDevice, callback).open();
    }

    public boolean isConnected(BleDevice bleDevice) {
        return links.containsKey(bleDevice.getMac());
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = links.get(bleDevice.getMac());
        if (link != null) {
            link.activeDisconnect = true;
            link.gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        for (Link link : new ArrayList<>(links.values())) {
            disconnect(link.device);
        }
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Link link = links.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(uuidService, uuidWrite);
        if (characteristic == null || data == null) {
            fail(callback, characteristic == null ? "characteristic not found: " + uuidWrite : "no data to write");
            return;
        }
        link.written.put(characteristic.getUuid(), data);
        link.start("w" + characteristic.getUuid(), callback);
        characteristic.setValue(data);
        if (!link.gatt.writeCharacteristic(characteristic)) {
            link.finish("w" + characteristic.getUuid(), "write not started");
        }
    }

    public void read(BleDevice bleDevice, String uuidService, String uuidRead, BleReadCallback callback) {
        Link link = links.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(uuidService, uuidRead);
        if (characteristic == null) {
            fail(callback, "characteristic not found: " + uuidRead);
            return;
        }
        link.start("r" + characteristic.getUuid(), callback);
        if (!link.gatt.readCharacteristic(characteristic)) {
            link.finish("r" + characteristic.getUuid(), "read not started");
        }
    }

    /**
     * Enables notifications (and their client configuration descriptor); each value the device
     * sends then reaches onCharacteristicChanged until stopNotify.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Link link = links.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(uuidService, uuidNotify);
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor == null || !link.gatt.setCharacteristicNotification(characteristic, true)) {
            fail(callback, "notification not available: " + uuidNotify);
            return;
        }
        link.notifications.put(characteristic.getUuid(), callback);
        link.start("n" + characteristic.getUuid(), callback);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!link.gatt.writeDescriptor(descriptor)) {
            link.finish("n" + characteristic.getUuid(), "descriptor write not started");
        }
    }

    public void stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = link == null ? null : link.characteristic(uuidService, uuidNotify);
        if (characteristic == null) {
            return;
        }
        link.notifications.remove(characteristic.getUuid());
        link.gatt.setCharacteristicNotification(characteristic, false);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            link.gatt.writeDescriptor(descriptor);
        }
    }

    private void fail(Object callback, String message) {
        final BleException exception = new BleException(message);
        main.post(() -> {
            if (callback instanceof BleWriteCallback) {
                ((BleWriteCallback) callback).onWriteFailure(exception);
            } else if (callback instanceof BleReadCallback) {
                ((BleReadCallback) callback).onReadFailure(exception);
            } else if (callback instanceof BleNotifyCallback) {
                ((BleNotifyCallback) callback).onNotifyFailure(exception);
            }
        });
    }

    /**
     * One running scan; running it (on cancel or time-out) ends the scan.
     */
    private class Scan extends ScanCallback implements Runnable {
        private final BluetoothLeScanner scanner;
        private final BleScanCallback callback;
        private final List<BleDevice> found = new ArrayList<>();

        Scan(BluetoothLeScanner scanner, BleScanCallback callback) {
            this.scanner = scanner;
            this.callback = callback;
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            main.post(() -> {
                BluetoothDevice device = result.getDevice();
                for (BleDevice known : found) {
                    if (known.getMac().equals(device.getAddress())) {
                        return;
                    }
                }
                if (scan != this || !scanRule.acceptsName(device.getName())) {
                    return;
                }
                BleDevice bleDevice = new BleDevice(device, result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
                found.add(bleDevice);
                callback.onScanning(bleDevice);
            });
        }

        @Override
        public void run() {
            if (scan != this) {
                return;
            }
            scan = null;
            main.removeCallbacks(this);
            if (isBlueEnable()) {
                scanner.stopScan(this);
            }
            final List<BleDevice> result = new ArrayList<>(found);
            main.post(() -> callback.onScanFinished(result));
        }
    }

    /**
     * One GATT connection to a device, with the callbacks of its pending operations (keyed by
     * kind and characteristic) and of its notifications.
     */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<String, Object> operations = new HashMap<>();
        final Map<UUID, byte[]> written = new HashMap<>();
        final Map<UUID, BleNotifyCallback> notifications = new HashMap<>();
        BluetoothGatt gatt;
        final Runnable connectTimeout = () -> lost(gatt, BluetoothGatt.GATT_FAILURE);
        int retries = reConnectCount;
        boolean connected;
        boolean activeDisconnect;

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            main.postDelayed(connectTimeout, connectOverTime);
            gatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this);
        }

        BluetoothGattCharacteristic characteristic(String uuidService, String uuidCharacteristic) {
            BluetoothGattService service = gatt.getService(UUID.fromString(uuidService));
            return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
        }

        void start(final String key, final Object operationCallback) {
            operations.put(key, operationCallback);
            main.postDelayed(() -> {
                if (operations.get(key) == operationCallback) {
                    finish(key, "operation timed out");
                }
            }, operateTimeout);
        }

        /**
         * Ends a pending operation with a failure; false if none was pending.
         */
        boolean finish(String key, String failure) {
            Object operationCallback = operations.remove(key);
            if (operationCallback != null && failure != null) {
                fail(operationCallback, failure);
            }
            return operationCallback != null;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            main.post(() -> {
                if (newState == BluetoothProfile.STATE_CONNECTED && g == gatt) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    lost(g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            main.post(() -> {
                if (g != gatt || connected) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    lost(g, status);
                    return;
                }
                main.removeCallbacks(connectTimeout);
                connected = true;
                links.put(device.getMac(), this);
                callback.onConnectSuccess(device, g, status);
            });
        }

        /**
         * The link ended or could not be made: a made link reports onDisConnected, a failed
         * attempt is retried reConnectCount times before onConnectFail.
         */
        void lost(BluetoothGatt g, int status) {
            if (g == null || g != gatt) {
                return;
            }
            main.removeCallbacks(connectTimeout);
            gatt = null;
            g.disconnect();
            g.close();
            if (connected) {
                connected = false;
                links.remove(device.getMac(), this);
                for (String key : new ArrayList<>(operations.keySet())) {
                    finish(key, "disconnected");
                }
                callback.onDisConnected(activeDisconnect, device, g, status);
            } else if (retries-- > 0) {
                main.postDelayed(this::open, reConnectInterval);
            } else {
                callback.onConnectFail(device, new BleException("connection failed, status " + status));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            main.post(() -> {
                UUID uuid = characteristic.getUuid();
                Object operationCallback = operations.get("w" + uuid);
                // The whole array goes out in one characteristic write, and success is always
                // reported as packet 1 of 1. FastBle by default splits data into 20-byte packets
                // and reports each packet's index and the total count.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish("w" + uuid, "write failed, status " + status);
                } else if (finish("w" + uuid, null)) {
                    ((BleWriteCallback) operationCallback).onWriteSuccess(1, 1, written.get(uuid));
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, final BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue() == null ? null : characteristic.getValue().clone();
            main.post(() -> {
                String key = "r" + characteristic.getUuid();
                Object operationCallback = operations.get(key);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish(key, "read failed, status " + status);
                } else if (finish(key, null)) {
                    ((BleReadCallback) operationCallback).onReadSuccess(value);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, final BluetoothGattDescriptor descriptor, final int status) {
            main.post(() -> {
                String key = "n" + descriptor.getCharacteristic().getUuid();
                Object operationCallback = operations.get(key);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    finish(key, "descriptor write failed, status " + status);
                } else if (finish(key, null)) {
                    ((BleNotifyCallback) operationCallback).onNotifySuccess();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, final BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue().clone();
            main.post(() -> {
                BleNotifyCallback notifyCallback = notifications.get(characteristic.getUuid());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(value);
                }
            });
        }
    }
}
