/*
 * Drives Bluetooth mesh setup for a new device. It scans for mesh beacons, then connects and logs
 * in with the default mesh name and password. After login it decodes status notifications into
 * MeshDevice objects for a listener. The logged-in link is kept in connection for power and the
 * configuration helpers, which return Observables emitting the connection so steps can be chained
 * with flatMap. Long-lived subscriptions sit in fields, are cancelled before being replaced, and
 * are all cancelled in release.
 */
package com.gartalin.moudle_app.hub.add;

import android.text.TextUtils;
import android.util.Log;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.config.MeshBeacon;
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
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

class BindBleDevicePresenter {
    /**
     * Receives each decoded device record on the Android main thread, because the notification
     * stream is observed there.
     */
    interface NotificationListener{
        void onNotify(MeshDevice device);
    }

    String product_Key= "YOUR_PRODUCT_KEY";
    String product_Secret="YOUR_PRODUCT_SECRET";
    private RxAppCompatActivity activity;
    private static final String DEFAULT_PASSWORD = "123";
    private static final String DEFAULT_MESH_NAME = "Mesh";
    private boolean isLogging = false;
    private RxBleClient rxBleClient;
    /**
     * Holds the connect-and-login chain; unsubscribing it, as scanDevice and connectToLogin do,
     * also drops the link it opened.
     */
    private Subscription logSub;
    /**
     * Set by _prepareConnectionObservable; the BLE link stays up only while something is
     * subscribed to it.
     */
    private Observable<RxBleConnection> currentConnectionObservable;
    private Subscription configureWriteSub;
    private Subscription powerWriteSub;
    private Subscription notifySub;
    /**
     * Non-null only after a successful login, and cleared when the login chain completes or
     * errors.
     */
    private RxBleConnection connection;
    private NotificationListener notificationListener;
    private Subscription refreshSub;

    BindBleDevicePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
        rxBleClient = RxBleClient.create(activity);
    }

    Observable<MeshBeacon> scanDevice(final int[] pids) {
        // Starting a scan cancels any pending login, which closes its connection.
        if (logSub != null && !logSub.isUnsubscribed()) {
            logSub.unsubscribe();
        }
        ScanSettings scanSettings = new ScanSettings.Builder()
                .build();
        // Each scan window lasts 15 seconds, and repeat(2) subscribes to the scan twice in all, so
        // scanning stops after about 30 seconds. onBackpressureBuffer keeps a burst of
        // advertisements from overflowing a slow subscriber, and nothing removes repeated reports
        // of the same device.
        return rxBleClient.scanBleDevices(scanSettings)
                .map(new Func1<ScanResult, MeshBeacon>() {
                    @Override
                    public MeshBeacon call(ScanResult scanResult) {
                        MeshBeacon meshBeacon=new MeshBeacon();
                        meshBeacon.load(scanResult.getBleDevice().getMacAddress(),
                                scanResult.getRssi(),
                                scanResult.getScanRecord().getBytes());
                        return meshBeacon;
                    }
                })
                .filter(new Func1<MeshBeacon, Boolean>() {
                    @Override
                    public Boolean call(MeshBeacon meshBeacon) {
                        boolean checkPid = false;
                        // An empty pids array accepts any pid; with pids {1, 5}, a beacon with pid
                        // 5 passes and one with pid 3 is dropped.
                        if (pids.length == 0) {
                            checkPid = true;
                        } else {
                            for (int pid : pids) {
                                if (pid == meshBeacon.pid) {
                                    checkPid = true;
                                }
                            }
                        }
                        // A beacon also needs a name containing the default mesh name, signal
                        // stronger than -90 dBm (-85 passes, -90 fails) and the encrypted flag.
                        return !TextUtils.isEmpty(meshBeacon.deviceName) &&
                                meshBeacon.deviceName.contains(DEFAULT_MESH_NAME) &&
                                meshBeacon.rssi > -90 &&
                                meshBeacon.isEncryptDevice() &&
                                checkPid;
                    }
                })
                .onBackpressureBuffer()
                .take(15, TimeUnit.SECONDS)
                .repeat(2);
    }

    /**
     * Each check skips subscriptions that have already ended or were never started, so calling
     * this twice, or before any connect, does nothing extra.
     */
    void release() {
        if (logSub != null && !logSub.isUnsubscribed()) {
            logSub.unsubscribe();
        }
        if (configureWriteSub != null && !configureWriteSub.isUnsubscribed()) {
            configureWriteSub.unsubscribe();
        }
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
     * Opens a connection to mac and logs in on it. On success it stores the connection and starts
     * status notifications; the chain ends when the activity stops. Results reach callers only
     * through the connection field and the notification listener.
     */
    void connectToLogin(final String mac) {
        if (isLogging) return;
        if (logSub != null && !logSub.isUnsubscribed()) {
            logSub.unsubscribe();
        }
        // Must run before the subscription below because it assigns currentConnectionObservable as
        // a side effect; its return value is not used here.
        _prepareConnectionObservable(mac);
        logSub = currentConnectionObservable
                .compose(activity.<RxBleConnection>bindUntilEvent(ActivityEvent.STOP))
                .flatMap(new Func1<RxBleConnection, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(RxBleConnection rxBleConnection) {
                        return _login(rxBleConnection, mac);
                    }
                })
                .subscribe(new Subscriber<RxBleConnection>() {
                    @Override
                    public void onCompleted() {
                        // Completion also happens after the third failed connection attempt,
                        // because the retry stream completes rather than erroring.
                        connection = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLogging = false;
                        connection = null;
                    }

                    @Override
                    public void onNext(RxBleConnection rxBleConnection) {
                        isLogging = false;
                        // This is the only place where connection becomes non-null.
                        connection = rxBleConnection;
                        setupNotification(connection);
                    }
                });
    }


    /**
     * Passing false to establishConnection requests a direct connection instead of waiting for the
     * device to show up.
     */
    Observable<RxBleConnection> _prepareConnectionObservable(String mac) {
        // Retries the connection up to two more times, shared between subscribers
        currentConnectionObservable =
                rxBleClient.getBleDevice(mac)
                        .establishConnection(false)
                        .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<? extends Throwable> observable) {
                                // Once range(1, 2) is used up, the zip completes, so retryWhen
                                // ends the source with onCompleted instead of passing on the third
                                // error.
                                return observable
                                        .zipWith(
                                                Observable.range(1, 2),
                                                new Func2<Throwable, Integer, Integer>() {
                                                    @Override
                                                    public Integer call(Throwable throwable, Integer integer) {
                                                        return integer;
                                                    }
                                                }
                                        );
                            }
                        })
                        .compose(activity.<RxBleConnection>bindUntilEvent(ActivityEvent.STOP))
                        .compose(new ConnectionSharingAdapter())
        ;
        return currentConnectionObservable;
    }

    /**
     * Writes the login packet to the pair characteristic, waits 100 ms, reads the same
     * characteristic back and waits again. MeshAgreement then judges the reply; the flatMap makes
     * the read start only after the write has emitted. A good reply emits the connection, and a
     * rejected one fails with PasswordMistakeExcetion carrying the mac.
     */
    Observable<RxBleConnection> _login(final RxBleConnection connection, final String mac) {
        byte[] data = MeshAgreement
                .getInstance()
                .getLoginPacket(mac, DEFAULT_MESH_NAME, DEFAULT_PASSWORD);
        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, data)
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        return connection.readCharacteristic(MeshAgreement.CHARA_PAIR)
                                .delay(100, TimeUnit.MILLISECONDS);
                    }
                })
                .flatMap(new Func1<byte[], Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(byte[] bytes) {
                        if (MeshAgreement.getInstance().checkLoginResult(bytes)) {
                            return Observable.just(connection);
                        } else {
                            return Observable.error(new PasswordMistakeExcetion(mac));
                        }
                    }
                });
    }
    /**
     * Sends two command writes in order, each followed by a 100 ms pause: first one built with
     * false and 0xffff, then one with true and groupId. The connection is emitted about 300 ms
     * after the first write completes, so the next step can chain on it.
     */
    Observable<RxBleConnection> setGroupId(final RxBleConnection connection,
                                      final int groupId) {

        byte[] packet = MeshCommon.setGroupId(0, false, 0xffff).getData(true);
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packet)
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        byte[] packet = MeshCommon.setGroupId(0, true, groupId).getData(true);
                        Log.d("setGroupId", "call() ");
                        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packet)
                                .delay(100, TimeUnit.MILLISECONDS);
                    }
                })
                .map(new Func1<byte[], RxBleConnection>() {
                    @Override
                    public RxBleConnection call(byte[] bytes) {
                        return connection;
                    }
                })
                .delay(100, TimeUnit.MILLISECONDS);
    }
    /**
     * Makes one command write that changes the address to meshAddress, then emits the connection
     * 100 ms after the write completes.
     */
    Observable<RxBleConnection> setMeshAddress(final RxBleConnection connection, final int meshAddress) {
        byte[] packet = MeshCommon.changeMeshAddress(0, meshAddress).getData(true);
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packet)
                .map(new Func1<byte[], RxBleConnection>() {
                    @Override
                    public RxBleConnection call(byte[] bytes) {
                        return connection;
                    }
                }).delay(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Same write-then-emit pattern as setMeshAddress, using the gateway address command with no
     * target address passed in.
     */
    Observable<RxBleConnection> setGateWayMeshAddress(final RxBleConnection connection) {
        byte[] packet = MeshCommon.changeGateWayMeshAddress(0).getData(true);
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packet)
                .map(new Func1<byte[], RxBleConnection>() {
                    @Override
                    public RxBleConnection call(byte[] bytes) {
                        return connection;
                    }
                }).delay(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Writes the three configure packets for meshname and password to the pair characteristic.
     * Packets 0 and 1 go out in sequence with 100 ms pauses, then the stream emits an empty array.
     * That emission starts the packet 2 write in a separate subscription, so subscribers see the
     * result before packet 2 is sent and never hear of its failure. The packet list must hold at
     * least three entries.
     */
    Observable<byte[]> configureMesh(final RxBleConnection connection,
                                     final String meshname,
                                     final String password) {
        // Only one packet 2 write is tracked; a new call cancels one still pending.
        if (configureWriteSub != null && !configureWriteSub.isUnsubscribed()) {
            configureWriteSub.unsubscribe();
        }
         final List<byte[]> meshdata = MeshAgreement.getInstance().getConfigureMeshPackets(meshname, password);
        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshdata.get(0))
                .delay(100, TimeUnit.MILLISECONDS)
                .compose(activity.<byte[]>bindToLifecycle())
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshdata.get(1))
                                .map(new Func1<byte[], byte[]>() {
                                    @Override
                                    public byte[] call(byte[] bytes) {
                                        return new byte[0];
                                    }
                                })
                                .delay(100, TimeUnit.MILLISECONDS);
                    }
                })
                .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        configureWriteSub = connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshdata.get(2))
                                .delay(100, TimeUnit.MILLISECONDS)
                                .compose(activity.<byte[]>bindToLifecycle())
                                .subscribe(new Subscriber<byte[]>() {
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
                })
                ;
    }


    /**
     * Sends an on or off command to the beacon's mesh address over the logged-in connection and
     * ignores the result. Without a connection it only starts a login to the beacon's mac, and the
     * command is not sent on this call. It returns at once while isLogging is set.
     */
    void power(final MeshBeacon meshBeacon, boolean isOn) {
        if (isLogging) return;
        if (connection != null) {
            // A new power command cancels one still in flight.
            if (powerWriteSub != null && !powerWriteSub.isUnsubscribed()) {
                powerWriteSub.unsubscribe();
            }
            byte[] packet = MeshCommon.power(meshBeacon.meshAddress, isOn).getData(true);
            powerWriteSub = connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, packet)
                    .compose(activity.<byte[]>bindToLifecycle())
                    .subscribe(new Subscriber<byte[]>() {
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
            connectToLogin(meshBeacon.mac);
        }
    }

    /**
     * Formats the current time as year-month-day hours:minutes:seconds in GMT. A new formatter is
     * made on every call, so no formatter state is shared between callers.
     */
    public static String Local2UTC(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(new Date());

    }

    /**
     * Renames the device first, and only after the rename response arrives adds did to group
     * set_id as a one-element list. A failed rename ends the stream before the group call, and the
     * emitted body is the group response.
     */
    Observable<ResponseBody> bindDeviceToGroup(final String did,final String name,final String set_id){
        return GizHttpMethod.getInstance().updateDeviceName(did,name).flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(ResponseBody responseBody) {
                ArrayList<String> dids=new ArrayList<>();
                dids.add(did);
                return GizHttpMethod.getInstance().addDevicetoGroup(set_id,dids);
            }
        });
    }
    Observable<ResponseBody> updateDeviceName(final String did,final String name){
        return GizHttpMethod.getInstance().updateDeviceName(did,name);
    }

    // Assigns each device a free mesh address, keeping the old one if it is still unused
    Observable<Map<String,Integer>> getNeedChangeMeshAddress(Map<String,Integer> devicetype) {
        // The database is queried when this method is called, not on subscription. Addresses used
        // by this user's stored devices are marked taken, index 0 is marked so it is never handed
        // out, and stored addresses above 254 are not tracked.
        List<Device> devices = SQLite.select().from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        boolean[] bool=new boolean[255];
        Arrays.fill(bool,false);
        bool[0]=true;
        for(int j=0;j<devices.size();j++){
            int mesh=devices.get(j).mesh_address;
            int pid=devices.get(j).pid;
                if(mesh<=254){
                    bool[mesh]=true;
                }
        }
        // Each chosen address is marked at once, so later choices in the loop see it. Example:
        // stored devices use 1 and 2, input {A: 2, B: 5}; A's 2 is taken, so A gets 3, the lowest
        // free slot, and B keeps 5. The loop follows HashMap key order, so which device gets which
        // free slot can vary.
        Map<String,Integer> deviceChanged=new HashMap<>();
        for(String mac:devicetype.keySet()){
            int oldAddress=devicetype.get(mac);
            int newAddress=getNewMeshAddress(bool,oldAddress);
            Log.e("get",String.format("mac:%s->old:[0x%02x],new:[0x%02x]" ,mac,oldAddress,newAddress));
            deviceChanged.put(mac,newAddress);
            bool[newAddress]=true;
        }
        return Observable.just(deviceChanged);
    }

    /**
     * Returns the lowest unmarked index, or -1 when every slot is marked.
     */
    private int getNewMeshAddress(boolean[] bool) {
        int newAdd=-1;
        for(int i=0;i<bool.length;i++){
            if(!bool[i]){
                newAdd=i;
                break;
            }
        }
        return newAdd;
    }
    /**
     * Keeps oldAddress when it is unmarked, otherwise picks the lowest unmarked index; if every
     * slot is marked it returns oldAddress unchanged. oldAddress must lie in 0..254, the range of
     * the array.
     */
    private int getNewMeshAddress(boolean[] bool,int oldAddress) {
        int newAdd=oldAddress;
        if(!bool[oldAddress]){
            return newAdd;
        }
        for(int i=0;i<bool.length;i++){
            if(!bool[i]){
                newAdd=i;
                break;
            }
        }
        return newAdd;
    }

    /**
     * Turns on status-characteristic notifications in COMPAT mode and, once setup emits, writes to
     * that characteristic through refreshNotification before passing the notification stream on.
     * Work runs on the io scheduler and is delivered on the main thread.
     */
    private void setupNotification(final RxBleConnection rxBleConnection) {
        if (notifySub != null && !notifySub.isUnsubscribed()) {
            notifySub.unsubscribe();
        }
        notifySub = rxBleConnection.setupNotification(MeshAgreement.CHARA_STATUS, NotificationSetupMode.COMPAT)
                .compose(activity.<Observable<byte[]>>bindToLifecycle())
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> observable) {
                        refreshNotification(rxBleConnection);
                        return observable;
                    }
                })
                .onBackpressureBuffer()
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
                        // Each packet is decrypted, logged in hex and parsed. Any exception is
                        // dropped here, so one bad packet does not end the subscription.
                        try {
                            byte[] values = MeshAgreement.getInstance().decryptData(bytes);
                            Log.d("setupNotification", "onNext: "+ArraysUtils.bytesToHexString(values, ","));
                            analysisPlayLoadData(values);
                        } catch (Exception ex) {
                        }
                    }
                });
    }

    /**
     * Writes the single byte 0x01 to the status characteristic and ignores the result; a newer
     * call cancels one still in flight.
     */
    private void refreshNotification(RxBleConnection rxBleConnection) {
        if (refreshSub != null && !refreshSub.isUnsubscribed()) {
            refreshSub.unsubscribe();
        }
        refreshSub = rxBleConnection
                .writeCharacteristic(MeshAgreement.CHARA_STATUS, new byte[]{(byte) 0x01})
                .compose(activity.<byte[]>bindToLifecycle())
                .subscribe(new Subscriber<byte[]>() {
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

    /**
     * Scans the decrypted buffer for 13-byte frames: a match parses both records and jumps past
     * the frame, anything else moves on one byte. Scanning stops once fewer than 13 bytes remain.
     * Example: in a 20-byte buffer with a frame at index 0, bytes 0 to 12 are parsed; then 13 + 13
     * = 26 exceeds 20, so bytes 13 to 19 are never read.
     */
    private void analysisPlayLoadData(byte[] result) {

        int startIndex = 0;
        int offset = 12+1;

        while (startIndex < result.length) {
            if((startIndex + offset) <= result.length){
                // The type byte is masked to 0..255 so it can equal 220; the next two bytes stay
                // signed, which still compares correctly with values below 0x80.
                int type = 0xFF & result[startIndex];
                int data0 = result[startIndex + 1];
                int data1 = result[startIndex + 2];
                // Status frame carrying two 5-byte device records
                if (type==220 && data0 ==0x11 && data1 == 0x02){
                    byte[] aa = new byte[5];
                    byte[] bb = new byte[5];
                    aa[0] = result[startIndex + 3];
                    aa[1] = result[startIndex + 4];
                    aa[2] = result[startIndex + 5];
                    aa[3] = result[startIndex + 6];
                    aa[4] = result[startIndex + 7];
                    bb[0] = result[startIndex + 8];
                    bb[1] = result[startIndex + 9];
                    bb[2] = result[startIndex + 10];
                    bb[3] = result[startIndex + 11];
                    bb[4] = result[startIndex + 12];
                    analysisNotifyData(aa);
                    analysisNotifyData(bb);
                    startIndex += offset;
                }else {
                    startIndex += 1;
                }
            }else {
                break;
            }
        }
    }




    /**
     * Decodes one 5-byte record: byte 0 is the mesh address, byte 1 the sn, byte 2 the status, and
     * bytes 3 and 4 the pid, low byte first. A record whose first byte is 0 is skipped.
     */
    private void analysisNotifyData(byte[] data) {
        if (data[0] == 0) return;
        Log.d("analysisNotifyData", "analysis" + ArraysUtils.bytesToHexString(data, ","));
        byte sn = data[1];
        // & binds tighter than |, so only the low byte is masked and data[4] is sign-extended.
        // Bytes 0x34 and 0x12 give 0x1234 (4660), while a high byte of 0x80 or more gives a
        // negative pid.
        int pid = data[4] << 8 | data[3] & 0xFF;
        byte status = data[2];
        int meshAddress = (0xFF & data[0]);
        MeshDevice device = new MeshDevice();
        device.meshAddress = meshAddress;
        device.status = status;
        device.pid = pid;
        device.sn = sn;
        if (notificationListener != null) notificationListener.onNotify(device);
    }

    /**
     * Replaces any earlier listener; passing null stops delivery but leaves the notification
     * subscription running.
     */
    void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }
}
