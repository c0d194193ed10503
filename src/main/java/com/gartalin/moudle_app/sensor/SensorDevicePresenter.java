/*
 * Drives BLE work for sensor devices through RxAndroidBle and RxJava 1: it scans for mesh beacons,
 * connects and logs in, writes mesh configuration commands, and decodes status notifications into
 * MeshDevice objects for a listener. connectToLogin builds a shared, retrying connection
 * observable, runs the login packet exchange on it, and on success stores the connection and
 * subscribes to status notifications. power then writes on that stored connection, or starts a
 * login when none is stored. Each long-lived write or notification is held in its own Subscription
 * field and cancelled before being replaced, and release cancels them all. HTTP helpers bind
 * devices to groups and rename them, and getNeedChangeMeshAddress hands out free mesh addresses
 * from the user's stored devices.
 */
package com.gartalin.moudle_app.sensor;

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

public class SensorDevicePresenter {
    /**
     * scanDevice accepts a beacon only if its advertised name contains this substring.
     */
    private static final String DEFAULT_MESH_NAME = "Mesh";
    private static final String DEFAULT_PASSWORD = "123";
    private RxBleClient rxBleClient;
    /**
     * The logged-in connection, set only in the login subscriber's onNext. While it is null, power
     * starts a login instead of writing.
     */
    private RxBleConnection connection;
    private Subscription logSub;
    private RxAppCompatActivity activity;
    private Subscription refreshSub;
    private Subscription configureWriteSub;
    private Subscription powerWriteSub;
    /**
     * Set by _prepareConnectionObservable and returned by getConnection, so it is null until a
     * login has been started.
     */
    private Observable<RxBleConnection> currentConnectionObservable;
    private NotificationListener notificationListener;
    private Subscription notifySub;
    /**
     * While this is true, connectToLogin only shows a toast and power returns without doing
     * anything.
     */
    private boolean isLogging = false;

    public SensorDevicePresenter(RxAppCompatActivity activity){
        this.activity = activity;
        this.rxBleClient = RxBleClient.create(activity);
    }

    Observable<MeshBeacon> scanDevice(int[] pids){
        // A pending login is cancelled and its flag cleared, so a later connectToLogin is not
        // refused as already running.
        if (logSub != null && !logSub.isUnsubscribed()){
            logSub.unsubscribe();
            isLogging = false;
        }

        ScanSettings scanSettings = new ScanSettings.Builder().build();

        // Each scan result becomes a MeshBeacon built from its MAC, RSSI and raw advertisement
        // bytes, which the filter then inspects. Unfiltered beacons are buffered, take ends each
        // scan after 6 seconds, and repeat(2) runs the sequence twice, so scanning lasts about 12
        // seconds before completing.
        return rxBleClient.scanBleDevices(scanSettings).map(new Func1<ScanResult, MeshBeacon>() {
            @Override
            public MeshBeacon call(ScanResult scanResult) {
                MeshBeacon beacon = new MeshBeacon();
                beacon.load(scanResult.getBleDevice().getMacAddress(), scanResult.getRssi(),
                        scanResult.getScanRecord().getBytes());

                return beacon;
            }
        }).filter(new Func1<MeshBeacon, Boolean>() {
            @Override
            public Boolean call(MeshBeacon beacon) {
                boolean accept = false;
                boolean isSpecialPid = false;

                // An empty pids array accepts any product id; otherwise the beacon's pid must
                // equal one listed. Example: with pids {3, 7}, a beacon with pid 7 passes and one
                // with pid 4 is dropped.
                if (pids.length == 0){
                    isSpecialPid = true;
                }else {
                    for (int pid : pids) {
                        if (pid == beacon.pid){
                            isSpecialPid = true;
                        }
                    }
                }

                // All conditions must hold: a non-empty name containing "Mesh", a signal stronger
                // than -90 (-85 passes, -90 fails), isEncryptDevice true, and a pid match from
                // above.
                if (!TextUtils.isEmpty(beacon.deviceName)
                        && beacon.deviceName.contains(DEFAULT_MESH_NAME)
                        &&beacon.rssi > -90
                        && beacon.isEncryptDevice() && isSpecialPid)
                    accept =true;
                return accept;
            }
        }).onBackpressureBuffer()
                .take(6, TimeUnit.SECONDS)
                .repeat(2);
    }

    /**
     * Only subscriptions are cancelled here; the stored connection, connection observable and
     * listener keep their values.
     */
    void release(){

        if (logSub != null && !logSub.isUnsubscribed()){
            logSub.unsubscribe();
            isLogging = false;
        }

        if (configureWriteSub != null && !configureWriteSub.isUnsubscribed()){
            configureWriteSub.unsubscribe();
        }

        if (powerWriteSub != null && !powerWriteSub.isUnsubscribed()){
            powerWriteSub.unsubscribe();
        }

        if (notifySub != null && !notifySub.isUnsubscribed()){
            notifySub.unsubscribe();
        }

        if (refreshSub != null && !refreshSub.isUnsubscribed()){
            refreshSub.unsubscribe();
        }
    }

    /**
     * Only one login runs at a time. A second call while isLogging is true just shows a toast.
     * isLogging is reset on success, error or plain completion.
     */
    void connectToLogin(final String mac){
        if (isLogging){
            Toast.makeText(activity, activity.getString(R.string.logining),Toast.LENGTH_SHORT).show();
            return;
        }

        // A subscription left over from an earlier attempt is released before a new connection
        // observable replaces the field it came from.
        if (logSub != null && !logSub.isUnsubscribed()){
            logSub.unsubscribe();
        }
        isLogging = true;

        // Must come before the subscription below, which reads the currentConnectionObservable
        // field this call sets for the given MAC.
        _prepareConnectionObservable(mac);
        // The chain ends when the activity stops. flatMap runs the login exchange on each
        // connection emitted, and a failed login reaches onError with isLogging reset.
        logSub = currentConnectionObservable
                .compose(activity.<RxBleConnection>bindUntilEvent(ActivityEvent.STOP))
                .flatMap(new Func1<RxBleConnection, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(RxBleConnection rxBleConnection) {
                        return _login(rxBleConnection, mac);
                    }
                }).subscribe(new Subscriber<RxBleConnection>() {
                    @Override
                    public void onCompleted() {
                        isLogging = false;
                        connection = null;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLogging = false;
                        connection = null;
                    }

                    @Override
                    public void onNext(RxBleConnection rxBleConnection) {
                        // This is the only place connection becomes non-null, and from here power
                        // can write directly. Status notifications start on the same link.
                        isLogging = false;
                        connection = rxBleConnection;
                        setupNotification(rxBleConnection);
                    }
                });
    }

    public Observable<RxBleConnection> getConnection(){
        return currentConnectionObservable;
    }

    /**
     * Replacing the stored connection changes what power writes on; with null, the next power call
     * logs in first.
     */
    public void setConnection(RxBleConnection connection) {
        this.connection = connection;
    }

    /**
     * Connection errors are retried at most twice, because the error stream is zipped with
     * range(1, 3) and the third error is passed on. The connection is shared, so concurrent subscribers reuse one GATT link, and it
     * ends when the activity stops.
     */
    Observable<RxBleConnection> _prepareConnectionObservable(String mac){
        // establishConnection(false) connects directly instead of waiting in the background for
        // the device.
        currentConnectionObservable = rxBleClient.getBleDevice(mac).establishConnection(false)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        return observable.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Throwable throwable, Integer integer) {
                                return integer > 2 ? Observable.<Integer>error(throwable) : Observable.just(integer);
                            }
                        }).flatMap(new Func1<Observable<Integer>, Observable<Integer>>() {
                            @Override
                            public Observable<Integer> call(Observable<Integer> attempt) {
                                return attempt;
                            }
                        });
                    }
                })
                .compose(activity.<RxBleConnection>bindUntilEvent(ActivityEvent.STOP))
                .compose(new ConnectionSharingAdapter());
        // The same instance is stored in the field and returned, so callers and getConnection
        // share one connection.
        return currentConnectionObservable;
    }

    Observable<RxBleConnection> _login(final RxBleConnection connection, final String mac){
        // The login packet uses the MAC and the current user's mesh name and password, so
        // GlobalCache must already hold a user.
        byte[] loginBytes = MeshAgreement.getInstance().getLoginPacket(
                mac,
                GlobalCache.getInstance().getUser().meshName,
                GlobalCache.getInstance().getUser().meshPass);
        // The steps run in order: write the pair characteristic, wait 100 ms, read it back, wait
        // 100 ms, then let checkLoginResult decide. A rejected response emits
        // PasswordMistakeExcetion carrying the MAC instead of the connection.
        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, loginBytes)
                .delay(100, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        return connection.readCharacteristic(MeshAgreement.CHARA_PAIR)
                                .delay(100, TimeUnit.MILLISECONDS)
                                ;
                    }
                })
                .flatMap(new Func1<byte[], Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(byte[] bytes) {
                        if (MeshAgreement.getInstance().checkLoginResult(bytes)){
                            return Observable.just(connection);
                        } else {
                            return Observable.error(new PasswordMistakeExcetion(mac));
                        }
                    }
                });
    }

    Observable<RxBleConnection> setGroupId(final RxBleConnection connection, final int groupId){
        //clear group
        byte[] clearGroupIdBytes = MeshCommon.setGroupId(0, false, 0xffff).getData(true);
        // Two command writes in sequence. The first, with false and 0xffff, is the clear step; 200
        // ms later the second adds groupId. After two more 100 ms pauses the same connection is
        // emitted, so further commands can be chained on it.
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, clearGroupIdBytes)
                .delay(200, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        byte[] groupIdBytes = MeshCommon.setGroupId(0, true, groupId).getData(true);
                        Log.d("setGroupId", "call() ");
                        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, groupIdBytes)
                                .delay(100,TimeUnit.MILLISECONDS);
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

    Observable<RxBleConnection> setMeshAddress(final RxBleConnection connection, final int meshAddress){
        byte[] meshAddressBytes = MeshCommon.changeMeshAddress(0, meshAddress).getData(true);
        // Writes one change-address command and emits the connection 100 ms after the write, so
        // the call can be chained with setGroupId.
        return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, meshAddressBytes)
                .map(new Func1<byte[], RxBleConnection>() {
                    @Override
                    public RxBleConnection call(byte[] bytes) {
                        return connection;
                    }
                }).delay(100,TimeUnit.MILLISECONDS);
    }

    Observable<byte[]> configureMesh(final RxBleConnection connection, String mac){
        // Cancels a third-packet write left over from an earlier call.
        if (configureWriteSub != null && !configureWriteSub.isUnsubscribed()){
            configureWriteSub.unsubscribe();
        }
        // The list must hold at least three packets, since indexes 0 to 2 are written below.
        final List<byte[]> meshData = MeshAgreement.getInstance()
                .getConfigureMeshPackets(
                        mac,
                        GlobalCache.getInstance().getUser().meshPass
                );

        // Packet 0 is written first, then packet 1 100 ms later, with its result replaced by an
        // empty array. Packet 2 goes out in a separate subscription started in doOnNext, so the
        // returned observable emits after packet 1 without waiting for packet 2's write.
        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(0))
                .delay(100, TimeUnit.MILLISECONDS)
                .compose(activity.<byte[]>bindToLifecycle())
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(1))
                                .map(new Func1<byte[], byte[]>() {
                                    @Override
                                    public byte[] call(byte[] bytes) {
                                        return new byte[0];
                                    }
                                }).delay(100, TimeUnit.MILLISECONDS);
                    }
                }) .doOnNext(new Action1<byte[]>() {
                    @Override
                    public void call(byte[] bytes) {
                        configureWriteSub =  connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, meshData.get(2))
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
                });
    }

    void power(MeshBeacon device, boolean on){
        // Commands are dropped while a login is running rather than queued.
        if (isLogging){
            return;
        }

        if (connection != null){
            // Only the latest power command stays subscribed; an earlier one still pending is
            // cancelled.
            if (powerWriteSub != null && !powerWriteSub.isUnsubscribed()){
                powerWriteSub.unsubscribe();
            }

            // The command is addressed to the beacon's mesh address, not its MAC.
            byte[] command = MeshCommon.power(device.meshAddress, on).getData(true);
            powerWriteSub = connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, command)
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
            // With no stored connection this only starts a login. The requested on/off state is
            // not sent once the login finishes.
            connectToLogin(device.mac);
        }
    }
    /**
     * Returns the current time as yyyy-MM-dd HH:mm:ss in GMT. For example, 10:00:00 local time at
     * UTC+8 gives 02:00:00. A new SimpleDateFormat is made on each call, so no instance of that
     * non-thread-safe class is shared.
     */
    public static String Local2UTC()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(new Date());
    }

    Observable<ResponseBody> bindDeviceToGroup(final String deviceId, String groupId){
        // The HTTP API takes a list of ids, so the single device is wrapped in one.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(deviceId);
        return GizHttpMethod.getInstance().addDevicetoGroup(groupId, ids);
    }

    Observable<ResponseBody> updateDeviceName(String mac ,String name){
        return GizHttpMethod.getInstance().updateDeviceName(mac, name);
    }

    /**
     * Gives each MAC in the map an address from 0x00 to 0xff that is used neither by this user's
     * stored devices nor by MACs handled earlier in the loop: the old address if free, else the
     * lowest free one. Example: stored addresses 0x01 and 0x02 with input {A:0x02, B:0x05} gives A
     * 0x03 and B 0x05; HashMap key order can change who gets which on clashes.
     */
    Observable<Map<String, Integer>> getNeedChangeMeshAddress(Map<String, Integer> intStringMap){
        //load old device and record new
        List<Device> devices = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(
                GlobalCache.getInstance().getUser().email)).queryList();

        boolean[] usedAddress = new boolean[0x100];
        Arrays.fill(usedAddress, false);
        // 0x00 and 0xff are marked used up front, so neither is ever handed out.
        usedAddress[0x00] =true;
        usedAddress[0xff] = true;

        for (int i=0;i<devices.size();i++){
            int address = devices.get(i).mesh_address;
            int pid = devices.get(i).pid;
            // Stored addresses of 0x100 or more fall outside the table and are skipped.
            if (address<0x100){
                usedAddress[address] = true;
            }
        }

        Map<String,Integer> result = new HashMap<>();
        for (String macStr:intStringMap.keySet()) {
            // oldAdd indexes the table directly, so it has to lie between 0 and 0xff.
            int oldAdd = intStringMap.get(macStr);
            int newAddress = getNewMeshAddress(usedAddress, oldAdd);
            Log.e("get", String.format("mac:%s->old:[0x%02x],new:[0x%02x]", macStr, oldAdd, newAddress));
            result.put(macStr,newAddress );
            // Marking the new address stops a later MAC in the same map from getting it too.
            usedAddress[newAddress] = true;
        }

        return Observable.just(result);
    }

    /**
     * Returns the lowest unused index, or -1 if every slot is taken.
     */
    private int getNewMeshAddress(boolean[] usedArray){
        for (int i=0;i<usedArray.length;i++){
            if (!usedArray[i]){
                return i;
            }
        }
        return -1;
    }

    /**
     * If no slot is free, the loop finds nothing and oldValue comes back even though it is marked
     * used.
     */
    private int getNewMeshAddress(boolean[] usedArray, int oldValue){
        if (!usedArray[oldValue]){
            return oldValue;
        }else {
            int result = oldValue;
            for (int i=0;i<usedArray.length;i++){
                if (!usedArray[i]){
                    result = i;
                    break;
                }
            }
            return result;
        }
    }

    private void setupNotification(final RxBleConnection rxBleConnection){
        if (notifySub != null && !notifySub.isUnsubscribed()){
            notifySub.unsubscribe();
        }

        //refresh notification once it is set up
        notifySub = rxBleConnection.setupNotification(MeshAgreement.CHARA_STATUS, NotificationSetupMode.COMPAT)
                .compose(activity.<Observable<byte[]>>bindToLifecycle())
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> observable) {
                        // setupNotification emits its inner observable once, when notifications
                        // are ready, so the refresh write goes out once at that point and not per
                        // packet.
                        refreshNotification(rxBleConnection);
                        return observable;
                    }
                })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onNext(byte[] bytes) {
                        // A packet that fails to decrypt or parse throws here and is skipped, so
                        // one bad packet does not end the stream.
                        try {
                            byte[] playLoadData = MeshAgreement.getInstance().decryptData(bytes);
                            Log.d("setupNotification", "onNext: " + ArraysUtils.bytesToHexString(playLoadData,","));
                            analysisPlayLoadData(playLoadData);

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

    private void refreshNotification(RxBleConnection rxBleConnection){
        if (refreshSub != null && !refreshSub.isUnsubscribed()){
            refreshSub.unsubscribe();
        }
        //refresh notification
        byte[] refreshCmd = new byte[]{1};
        // Writes the single byte 1 to the status characteristic; any earlier refresh write still
        // pending is cancelled first.
        refreshSub = rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_STATUS, refreshCmd)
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

    private void analysisPlayLoadData(byte[] playLoadData){
        // The scan moves one byte at a time until it finds a header match, then consumes 13 bytes.
        // Example: for a 20-byte payload with a header at 2, bytes 2 to 14 are read, position
        // becomes 15, and 15 + 13 > 20 stops the loop.
        int position = 0;

        // each record: 3 header bytes followed by two 5-byte device entries
        while (position < playLoadData.length){
            // Fewer than 13 bytes remain, so no whole record fits and the rest is ignored.
            if (position + 13 > playLoadData.length){
                break;
            }
            // Java bytes are signed, so the mask is needed for the comparison with 0xdc to match;
            // pid and version are compared as signed bytes with small positive constants.
            int vendor = playLoadData[position] & 0xff;
            byte pid = playLoadData[position + 1];
            byte version = playLoadData[position + 2];

            if (vendor == 0xdc && pid == 0x11 && version == 0x02){
                byte[] data1 = new byte[5];
                data1[0] = playLoadData[position + 3];
                data1[1] = playLoadData[position + 4];
                data1[2] = playLoadData[position + 5];
                data1[3] = playLoadData[position + 6];
                data1[4] = playLoadData[position + 7];

                byte[] data2 = new byte[5];
                data2[0] = playLoadData[position + 8];
                data2[1] = playLoadData[position + 9];
                data2[2] = playLoadData[position + 10];
                data2[3] = playLoadData[position + 11];
                data2[4] = playLoadData[position + 12];

                analysisNotifyData(data1);
                analysisNotifyData(data2);
                position += 13;
            } else {
                position++;
            }
        }
    }

    /**
     * Each 5-byte entry holds the mesh address in byte 0 (0 marks an empty slot, skipped), a
     * counter in byte 1, a status in byte 2 and a little-endian pid in bytes 3 and 4. Example:
     * {05, 07, 01, 34, 12} gives meshAddress 5, sn 7, status 1 and pid 0x1234.
     */
    private void analysisNotifyData(byte[] element){
        if (element[0] == 0){
            return;
        }
        Log.d("analysisNotifyData", "analysis"+ArraysUtils.bytesToHexString(element,","));
        byte counter = element[1];
        int pid = (element[4] << 8) | (element[3] & 0xff);
        byte close_open = element[2];
        int meshAddress = ((int)element[0] & 0xff);
        MeshDevice device = new MeshDevice();
        device.meshAddress = meshAddress;
        device.status = close_open;
        device.pid = pid;
        device.sn = counter;

        if (notificationListener != null){
            notificationListener.onNotify(device);
        }
    }

    void setNotificationListener(NotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }

    /**
     * onNotify runs on the Android main thread, because setupNotification observes on
     * AndroidSchedulers.mainThread().
     */
    interface NotificationListener {
        void onNotify(MeshDevice device);
    }
}
