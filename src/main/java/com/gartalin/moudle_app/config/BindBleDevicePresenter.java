/*
 * Finds, connects to and configures encrypted BLE mesh devices, and turns their status
 * notifications into MeshDevice objects. scanDevice yields filtered beacons. connectToLogin builds
 * a shared connection with _prepareConnectionObservable, logs in through _login, keeps the
 * resulting connection and starts the status notification stream. power and the configuration
 * writers then send packets over that connection, and each decrypted notification is split by
 * analysisPlayLoadData into records handed to the NotificationListener. Long-lived Rx
 * subscriptions are kept in fields, and each is cancelled before it is replaced; release cancels
 * all of them. getNeedChangeMeshAddress separately plans mesh addresses against devices stored in
 * the local database.
 */
package com.gartalin.moudle_app.config;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.ble.exception.PasswordMistakeExcetion;
import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindBleDevicePresenter {

    /**
     * Created once per presenter from the activity; every scan and connection goes through it.
     */
    private RxBleClient rxBleClient;
    /**
     * Subscription of the login chain; scanDevice, connectToLogin and release cancel it, which
     * also stops waiting for the connection.
     */
    private Subscription logSub;
    private static final String DEFAULT_MESH_NAME = "Mesh";
    private static final String DEFAULT_PASSWORD = "123";

    private RxAppCompatActivity activity;
    /**
     * Fire-and-forget write of the third mesh configuration packet, replaced on each configureMesh
     * call.
     */
    private Subscription configureWriteSub;
    private Subscription powerWriteSub;
    private Subscription notifySub;
    /**
     * Logged-in connection set by the login subscriber's onNext and reset to null when that chain
     * ends or fails; power sends directly only while this is non-null.
     */
    private RxBleConnection connection;
    private Subscription refreshSub;
    /**
     * Last observable built by _prepareConnectionObservable; connectToLogin subscribes to it right
     * after building it.
     */
    private Observable<RxBleConnection> currentConnectionObservable;
    /**
     * Receiver of decoded device records; while null, notifications are still decrypted and parsed
     * but dropped.
     */
    private NotificationListener notificationListener;
    /**
     * True from the start of connectToLogin until its chain emits, errors or completes; it blocks
     * a second login and makes power do nothing.
     */
    private boolean isLogging = false;

    public BindBleDevicePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
        rxBleClient = RxBleClient.create(activity);

    }

    /**
     * Starting a scan cancels any login in progress and clears isLogging, so the two never run
     * together. The stream lasts two 13-second windows through take and repeat, then completes.
     * There is no deduplication, so one device can be emitted many times.
     */
    Observable<MeshBeacon> scanDevice(final int[] pids) {

        if (logSub != null && !logSub.isUnsubscribed()) {
            logSub.unsubscribe();
        }
        isLogging = false;
        ScanSettings settings = new ScanSettings.Builder()
                .build();

        return rxBleClient.scanBleDevices(settings).map(new Func1<ScanResult, MeshBeacon>() {
            @Override
            public MeshBeacon call(ScanResult scanResult) {
                MeshBeacon beacon = new MeshBeacon();
                beacon.load(scanResult.getBleDevice().getMacAddress(), scanResult.getRssi(), scanResult.getScanRecord().getBytes());
                return beacon;
            }
        })
                .filter(new Func1<MeshBeacon, Boolean>() {
                    @Override
                    public Boolean call(MeshBeacon beacon) {
                        boolean isPidMatch = false;
                        // An empty pid array accepts every pid; otherwise the beacon's pid must
                        // equal one of the entries.
                        if (pids.length == 0) {
                            isPidMatch = true;
                        } else {
                            for (int pid : pids) {
                                if (pid == beacon.pid) {
                                    isPidMatch = true;
                                }
                            }
                        }
                        // Also requires a non-empty name containing "Mesh", RSSI above -90 and an
                        // encrypted device. A beacon at -95 dBm is dropped even if everything else
                        // matches.
                        return (!TextUtils.isEmpty(beacon.deviceName) && beacon.deviceName.contains(DEFAULT_MESH_NAME) && beacon.rssi > -90 && beacon.isEncryptDevice() && isPidMatch);
                    }
                })
                .onBackpressureBuffer()
                .take(13, TimeUnit.SECONDS).repeat(2);
    }

    /**
     * Cancels all five held subscriptions and clears isLogging; the connection field keeps its
     * value.
     */
    public void release() {
        if (logSub != null && !logSub.isUnsubscribed()) {
            logSub.unsubscribe();
        }
        isLogging = false;
        if (configureWriteSub != null && !configureWriteSub.isUnsubscribed())
            configureWriteSub.unsubscribe();
        if (powerWriteSub != null && !powerWriteSub.isUnsubscribed()) {
            powerWriteSub.unsubscribe();
        }
        if (notifySub != null && !notifySub.isUnsubscribed()) {
            notifySub.unsubscribe();
        }
        if (refreshSub != null && !refreshSub.isUnsubscribed()) {
            refreshSub.unsubscribe();
        }
    }

    /**
     * Only one login may run at a time. A second call while isLogging is set shows a toast and
     * returns. isLogging is cleared on the first emitted connection, on error and on
     * completion.
     */
    void connectToLogin(final String mac) {
        if (isLogging) {
            Toast.makeText(activity, activity.getString(R.string.logining), Toast.LENGTH_SHORT).show();
            return;
        }
        // Cancels an earlier finished login chain that may still hold a shared connection, so only
        // one login subscription exists.
        if (logSub != null && !logSub.isUnsubscribed()) {
            logSub.unsubscribe();
        }
        isLogging = true;
        // Must run before the next line, which reads currentConnectionObservable.
        _prepareConnectionObservable(mac);
        // The chain ends when the activity stops; that ending reaches onCompleted, which clears
        // isLogging and the stored connection.
        logSub = currentConnectionObservable.compose(activity.<RxBleConnection>bindUntilEvent(ActivityEvent.STOP)).flatMap(new Func1<RxBleConnection, Observable<RxBleConnection>>() {
            @Override
            public Observable<RxBleConnection> call(RxBleConnection rxBleConnection) {
                return _login(rxBleConnection, mac);
            }
        }).subscribe(new Subscriber<RxBleConnection>() {
            @Override
            public void onCompleted() {
                isLogging = false;
                BindBleDevicePresenter.this.connection = null;
            }

            @Override
            public void onError(Throwable e) {
                isLogging = false;
                BindBleDevicePresenter.this.connection = null;
            }

            @Override
            public void onNext(RxBleConnection connection) {
                isLogging = false;
                BindBleDevicePresenter.this.connection = connection;
                setupNotification(connection);
            }
        });
    }


    /**
     * Builds the shared connection observable for mac and stores it in
     * currentConnectionObservable. connectToLogin subscribes to it right afterwards. The 30-second
     * timeout covers the wait for the first connection including retries. ConnectionSharingAdapter lets later
     * subscribers reuse the same connection instead of opening a new one.
     */
    public Observable<RxBleConnection> _prepareConnectionObservable(String mac) {
        // establishConnection(false) connects directly without auto-connect, and retryWhen
        // resubscribes after connection errors under RetryWithDelay(5, 1400).
        currentConnectionObservable = rxBleClient.getBleDevice(mac)
                .establishConnection(false)
                .retryWhen(new RetryWithDelay(5, 1400))
                .timeout(new Func0<Observable<Long>>() {
                    @Override
                    public Observable<Long> call() {
                        return Observable.timer(30, TimeUnit.SECONDS);
                    }
                }, new Func1<RxBleConnection, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(RxBleConnection rxBleConnection) {
                        return Observable.never();
                    }
                })
                .compose(activity.<RxBleConnection>bindUntilEvent(ActivityEvent.STOP))
                .compose(new ConnectionSharingAdapter());
        return currentConnectionObservable;
    }

    /**
     * Writes the login packet, built from mac and the default name and password, to CHARA_PAIR. It
     * waits 200 ms, reads CHARA_PAIR back, waits another 200 ms and checks the reply. It then
     * emits the same connection or fails with PasswordMistakeExcetion carrying the mac, which ends
     * the login subscription through onError.
     */
    public Observable<RxBleConnection> _login(final RxBleConnection connection, final String mac) {
        byte[] loginPacket = MeshAgreement.getInstance().getLoginPacket(mac, DEFAULT_MESH_NAME, DEFAULT_PASSWORD);
        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, loginPacket).delay(200, TimeUnit.MILLISECONDS).flatMap(new Func1<byte[], Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(byte[] bytes) {
                return connection.readCharacteristic(MeshAgreement.CHARA_PAIR).delay(200, TimeUnit.MILLISECONDS);
            }
        }).flatMap(new Func1<byte[], Observable<RxBleConnection>>() {
            @Override
            public Observable<RxBleConnection> call(byte[] bytes) {
                if (MeshAgreement.getInstance().checkLoginResult(bytes)) {
                    Log.e("login", "call:==============true ");
                    return Observable.just(connection);
                }
                Log.e("login", "call:==============flase ");
                return Observable.error(new PasswordMistakeExcetion(mac));
            }
        });
    }

    /**
     * Sends two CHARA_COMMAND packets in order, the linkPid packet carrying i and then the
     * setSensorFunc packet, both for 0x4206. Each write is followed by 200 ms, and a last 200 ms
     * comes before the connection is emitted, so the chain takes at least 600 ms after the first
     * write.
     */
    public Observable<RxBleConnection> setDoorSetting(final RxBleConnection connection, int i) {
        byte[] packets = MeshCommon.linkPid(0, 0x4206, i, 0xffff).getData(true);
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packets).
                delay(200, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        byte[] packets = MeshCommon.setSensorFunc(0, 0x4206, 0x00).getData(true);
                        Log.d("setGroupId", "call() ");
                        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packets)
                                .delay(200, TimeUnit.MILLISECONDS);
                    }
                })
                .map(new Func1<byte[], RxBleConnection>() {
                    @Override
                    public RxBleConnection call(byte[] bytes) {
                        return connection;
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                ;
    }

    /**
     * Sends setGroupId with false and 0xffff first, then setGroupId with true and groupId, one
     * after the other with 200 ms after each write and a final 200 ms before emitting the
     * connection.
     */
    public Observable<RxBleConnection> setGroupId(final RxBleConnection connection, final int groupId) {
        byte[] packets = MeshCommon.setGroupId(0, false, 0xffff).getData(true);
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packets).
                delay(200, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        byte[] packets = MeshCommon.setGroupId(0, true, groupId).getData(true);
                        Log.d("setGroupId", "call() ");
                        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packets)
                                .delay(200, TimeUnit.MILLISECONDS);
                    }
                })
                .map(new Func1<byte[], RxBleConnection>() {
                    @Override
                    public RxBleConnection call(byte[] bytes) {
                        return connection;
                    }
                })
                .delay(200, TimeUnit.MILLISECONDS)
                ;
    }

    /**
     * Single write of the address change packet; the connection is emitted 200 ms after the write
     * returns.
     */
    public Observable<RxBleConnection> setMeshAddress(final RxBleConnection connection, int address) {
        byte[] packets = MeshCommon.changeMeshAddress(0, address).getData(true);
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packets)
                .map(new Func1<byte[], RxBleConnection>() {
                    @Override
                    public RxBleConnection call(byte[] bytes) {
                        return connection;
                    }
                }).delay(200, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels the previous third-packet write before starting a new configuration.
     */
    public Observable<byte[]> configureMesh(final RxBleConnection connection, final String meshName) {
        if (configureWriteSub != null && !configureWriteSub.isUnsubscribed()) {
            configureWriteSub.unsubscribe();
        }

        // The packet list must hold at least three entries, since indexes 0 to 2 are written; the
        // mesh password comes from the cached user.
        final List<byte[]> meshData = MeshAgreement.getInstance().getConfigureMeshPackets(meshName, GlobalCache.getInstance().getUser().meshPass);

        // Packet 0 and then packet 1 are written to CHARA_PAIR with 100 ms after each. The value
        // emitted downstream is an empty array, and it is emitted before the separately subscribed
        // packet 2 write has finished.
        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(0)).delay(100, TimeUnit.MILLISECONDS).compose(activity.<byte[]>bindToLifecycle()).flatMap(new Func1<byte[], Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(byte[] bytes) {
                return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(1)).map(new Func1<byte[], byte[]>() {
                    @Override
                    public byte[] call(byte[] bytes) {
                        return new byte[0];
                    }
                }).delay(100, TimeUnit.MILLISECONDS);
            }
        }).doOnNext(new Action1<byte[]>() {
            @Override
            public void call(byte[] bytes) {
                // Packet 2 is written on its own subscription, bound to the activity lifecycle;
                // its result and errors are not passed to the caller.
                configureWriteSub = connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(2)).delay(100, TimeUnit.MILLISECONDS).compose(activity.<byte[]>bindToLifecycle()).subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                    }
                });
            }
        });
    }

    /**
     * While a login runs the call is ignored. Without a connection it only starts a login to
     * beacon.mac and does not resend the power command afterwards, so the caller has to call again
     * once logged in.
     */
    void power(MeshBeacon beacon, boolean isPowerOn) {
        if (isLogging) {
            return;
        }
        if (connection != null) {
            if (powerWriteSub != null && !powerWriteSub.isUnsubscribed()) {
                powerWriteSub.unsubscribe();
            }

            // The command is addressed by the beacon's mesh address, not its MAC.
            byte[] packet = MeshCommon.power(beacon.meshAddress, isPowerOn).getData(true);
            powerWriteSub = connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packet).compose(activity.<byte[]>bindToLifecycle()).subscribe(new Subscriber<byte[]>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(byte[] bytes) {
                }
            });
        } else {
            connectToLogin(beacon.mac);

        }
    }

    /**
     * Formats the current time as "yyyy-MM-dd HH:mm:ss" in GMT rather than in the device's zone.
     */
    public static String Local2UTC() {
        SimpleDateFormat sdfLocal = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfLocal.setTimeZone(TimeZone.getTimeZone("gmt"));
        String gpsUTCTime = sdfLocal.format(new Date());
        return gpsUTCTime;
    }

    /**
     * Wraps the single MAC in a one-element list because the group call takes a list of MACs.
     */
    public Observable<ResponseBody> bindDeviceToGroup(String mac, String shadowgid) {
        ArrayList<String> mac_out = new ArrayList<>();

        mac_out.add(mac);
        return GizHttpMethod.getInstance().addDevicetoGroup(shadowgid, mac_out);
    }

    Observable<ResponseBody> updateDeviceName(String beacon, String name) {
        return GizHttpMethod.getInstance().updateDeviceName(beacon, name);
    }

    /**
     * Marks every taken address in a 256-slot table. 0x00, 0xff and the addresses of the current
     * user's stored devices below 0x100 are taken. Each MAC in originAddress then keeps its
     * address if that address is free, or gets the lowest free slot. The result holds every MAC,
     * even those whose address did not change.
     */
    public Observable<Map<String, Integer>> getNeedChangeMeshAddress(Map<String, Integer> originAddress) {
        List<Device> devices = SQLite.select().from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();


        boolean[] isTypePow = new boolean[256];

        Arrays.fill(isTypePow, false);
        isTypePow[0x00] = true;
        isTypePow[0xff] = true;
        for (int i = 0; i < devices.size(); i++) {

            int address = devices.get(i).mesh_address;
            int pid = devices.get(i).pid;
            // Stored addresses of 0x100 and above do not fit the table and are not reserved.
            if (address < 0x100) {
                isTypePow[address] = true;

            }
        }

        Map<String, Integer> need_change = new HashMap<>();

        Set<String> macs = originAddress.keySet();
        // Assigned addresses are marked at once, so two MACs never get the same free slot. Which
        // MAC gets the lower slot depends on HashMap key order. Example: stored devices at 0x01
        // and 0x02, input A→0x01 and B→0x05; A is taken and gets 0x03, and B keeps 0x05.
        for (String mac : macs) {
            // Each old address must lie in 0 to 255 to index the table.
            int oldAddress = originAddress.get(mac);

            int newAddress = getNewMeshAddress(isTypePow, oldAddress);
            Log.e("get", String.format("mac:%s->old:[0x%02x],new:[0x%02x]", mac, oldAddress, newAddress));
            need_change.put(mac, newAddress);
            isTypePow[newAddress] = true;
        }
        return Observable.just(need_change);
    }

    private int getNewMeshAddress(boolean[] isTypePow) {
        for (int j = 0; j < isTypePow.length; j++) {
            if (!isTypePow[j]) {
                return j;
            }
        }
        return -1;
    }

    /**
     * Returns originAddress when its slot is free, else the lowest free slot. If every slot is
     * taken, it returns originAddress unchanged.
     */
    private int getNewMeshAddress(boolean[] isTypePow, int originAddress) {
        if (isTypePow[originAddress]) {
            int newAddress = originAddress;
            for (int j = 0; j < isTypePow.length; j++) {
                if (!isTypePow[j]) {
                    newAddress = j;
                    break;
                }
            }
            return newAddress;
        } else {
            return originAddress;
        }
    }

    /**
     * Enables notifications on CHARA_STATUS in COMPAT mode and cancels any earlier notification
     * subscription first. The flatMap body runs once the notification observable is emitted, so
     * the 0x01 write to the same characteristic happens only after notifications are set up.
     */
    private void setupNotification(final RxBleConnection connection) {
        if (notifySub != null && !notifySub.isUnsubscribed()) {
            notifySub.unsubscribe();
        }
        notifySub = connection.setupNotification(MeshAgreement.CHARA_STATUS, NotificationSetupMode.COMPAT)
                .compose(activity.<Observable<byte[]>>bindToLifecycle())
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> observable) {
                        refreshNotification(connection);
                        return observable;
                    }
                })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onNext(byte[] bytes) {
                        // Decryption or parse failures are swallowed per packet, so one bad
                        // notification does not end the stream.
                        try {

                            bytes = MeshAgreement.getInstance().decryptData(bytes);
                            Log.d("setupNotification", "onNext: " + ArraysUtils.bytesToHexString(bytes, ","));
                            analysisPlayLoadData(bytes);
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    private void refreshNotification(RxBleConnection connection) {
        if (refreshSub != null && !refreshSub.isUnsubscribed()) {
            refreshSub.unsubscribe();
        }
        refreshSub = connection.writeCharacteristic(MeshAgreement.CHARA_STATUS, new byte[]{0x01})
                .compose(activity.<byte[]>bindToLifecycle()).subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {

                    }
                });
    }

    // Scans for 13-byte status packets (0xdc 0x11 0x02 + two 5-byte device records)
    private void analysisPlayLoadData(byte[] playLoadData) {
        // The scan moves one byte at a time until a header matches, then jumps a whole 13-byte
        // packet, and a shorter tail is ignored. Example: 14 bytes with one stray byte first:
        // index 0 fails, index 1 matches since 1+13 ≤ 14, and index 14 ends the loop.
        int packetLen = 13;
        int index = 0;
        while (index < playLoadData.length) {
            if (index + packetLen > playLoadData.length) {
                break;
            }
            // The first byte is masked because 0xdc is negative as a signed byte.
            if ((playLoadData[index] & 0xff) == 0xdc && playLoadData[index + 1] == 0x11 && playLoadData[index + 2] == 0x02) {
                byte[] packet1 = {playLoadData[index + 3], playLoadData[index + 4], playLoadData[index + 5], playLoadData[index + 6], playLoadData[index + 7]};
                byte[] packet2 = {playLoadData[index + 8], playLoadData[index + 9], playLoadData[index + 10], playLoadData[index + 11], playLoadData[index + 12]};
                analysisNotifyData(packet1);
                analysisNotifyData(packet2);
                index = index + packetLen;
                continue;
            }
            index = index + 1;
        }
    }

    /**
     * Each 5-byte record is laid out as address, sn, status, then a two-byte pid with the low byte
     * first. A record whose address byte is 0 is skipped. Example: {0x05, 0x01, 0x64, 0x06, 0x42}
     * gives address 5, sn 1, status 0x64 and pid (0x42 << 8) | 0x06 = 0x4206.
     */
    private void analysisNotifyData(byte[] playLoadData) {
        if (playLoadData[0] == 0) {
            return;
        }
        Log.d("analysisNotifyData", "analysis" + ArraysUtils.bytesToHexString(playLoadData, ","));
        byte sn = playLoadData[1];
        int type = ((playLoadData[4] << 8) | playLoadData[3] & 0xff);
        byte value = playLoadData[2];
        int mesh_address = playLoadData[0] & 0xff;

        MeshDevice device = new MeshDevice();
        device.meshAddress = mesh_address;
        device.status = value;
        device.pid = type;
        device.sn = sn;
        if (notificationListener != null) {
            notificationListener.onNotify(device);
        }
    }


    /**
     * Replaces any earlier listener; passing null stops delivery of records.
     */
    void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    interface NotificationListener {
        void onNotify(MeshDevice device);
    }
}
