/*
 * Keeps one logged-in BLE connection to a mesh network, writes control commands over it, and
 * reports login state and device changes to the hosting activity. Bytes from sendMessage pass
 * through a subject throttled to 50 ms into handleMessage, which gets a connection from
 * getRxConnectionObservable. When DISCONNECTED, that observable runs the scan, connect and login
 * chain; when LOGGED_IN, it reuses the shared connection observable; while LOGGING, it yields
 * nothing. A successful login sets LOGGED_IN, clears the device table and subscribes to status
 * notifications, whose decrypted 13-byte records become MeshDevice entries and listener callbacks.
 * Errors, completion and unsubscribe of the connection all go through handleLoginFailed, which
 * fires the disconnect trigger, drops the cached connection and resets the status to DISCONNECTED.
 */
package com.gartalin.zcg.meshmodule.ble.control;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.utils.MeshAdDataUtil;
import com.gartalin.zcg.meshmodule.R;
import com.gartalin.zcg.meshmodule.ble.PrepareBleOnSubscribe;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.ble.exception.PasswordMistakeExcetion;
import com.polidea.rxandroidble.NotificationSetupMode;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.scan.ScanResult;
import com.polidea.rxandroidble.scan.ScanSettings;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MeshFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MeshFragment extends RxFragment implements MeshInterface {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_MESH_NAME = "meshName";
    private static final String ARG_MESH_PASSWORD = "password";
    private String meshName;
    private String password;

    /**
     * Login states held in loginStatus; getRxConnectionObservable and handleMessage branch on
     * them.
     */
    public static final int DISCONNECTED = -1;
    public static final int LOGGING = 0;
    public static final int LOGGED_IN = 1;
    private int loginStatus = DISCONNECTED;
    /**
     * MAC address of the device picked in autoLoginObservable; it is passed into the login packet.
     */
    String currentMac;
    /**
     * Stores the name and password as fragment arguments, which Android keeps when it recreates
     * the fragment, so onCreate can restore them.
     */
    public static MeshFragment newInstance(String meshName, String password) {
        MeshFragment fragment = new MeshFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESH_NAME, meshName);
        args.putString(ARG_MESH_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only if the attaching context implements OnMeshListener and cleared in onDetach, so
     * every callback site checks it for null.
     */
    OnMeshListener onMeshListener;
    RxBleClient rxBleClient;

    public MeshFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.meshName = getArguments().getString(ARG_MESH_NAME);
            this.password = getArguments().getString(ARG_MESH_PASSWORD);
        }
        // The client must exist before setupControl, because handled commands may start a scan
        // through it; handleLoginFailed later replaces it.
        rxBleClient = RxBleClient.create(getContext());
        // Subscribes the command pipeline once per fragment instance; it stays active until the
        // DESTROY event.
        setupControl();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    ProgressBar progressBar;
    TextView statusTx;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        statusTx = (TextView) view.findViewById(R.id.status_tx);
        // Tapping the status text re-sends the notification write; when disconnected, this also
        // starts a fresh login through getRxConnectionObservable.
        statusTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshNotification();
            }
        });
    }

    /**
     * Public teardown: handleLoginFailed fires disconnectTriggerSubject, which ends the current
     * connection, and resets the state to DISCONNECTED.
     */
    public void disconnect() {
        handleLoginFailed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnMeshListener) {
            onMeshListener = (OnMeshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onMeshListener = null;
    }

    private void setupControl() {
        // throttleLast forwards only the latest command in each 50 ms window: commands sent at 10
        // ms and 40 ms lead to one write, of the 40 ms bytes. The backpressure buffer holds
        // forwarded commands while handleMessage is slow.
        controlSubject.throttleLast(50, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer()
                .compose(this.<byte[]>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        handleMessage(bytes);
                    }
                });

    }

    /**
     * Writes the single byte 0x01 to CHARA_STATUS on the current connection, or on a new one after
     * logging in; an error resets the state to disconnected.
     */
    @Override
    public void refreshNotification() {
        getRxConnectionObservable()
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                        return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_STATUS, new byte[]{0x01});
                    }
                })
                .compose(this.<byte[]>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                        Log.e("refreshNotification", "onCompleted: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleLoginFailed();
                        Log.e("refreshNotification", "onError: " + e);
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        Log.e("refreshNotification", "onNext: ");
                    }
                });
    }

    /**
     * A PublishSubject delivers only items emitted after subscription, so commands reach
     * handleMessage only once setupControl has run in onCreate.
     */
    private PublishSubject<byte[]> controlSubject = PublishSubject.create();

    @Override
    public void sendMessage(byte[] bytes) {
        controlSubject.onNext(bytes);
    }


    /**
     * When DISCONNECTED, this call itself starts the login chain. While LOGGING it returns an
     * empty observable, so callers complete without writing anything.
     */
    private Observable<RxBleConnection> getRxConnectionObservable() {
        switch (loginStatus) {
            case DISCONNECTED:
                Observable<RxBleConnection> connectionObservable = autoLoginObservable();
                return connectionObservable;
            case LOGGED_IN:
                return currentConnectionObservable;

            default:
                return Observable.empty();

        }
    }

    private void handleMessage(final byte[] cmd) {
        // Commands that arrive during a login are dropped, not queued.
        if (loginStatus == LOGGING) {
            return;
        }
        getRxConnectionObservable()
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                        // The command bytes are written unchanged to CHARA_COMMAND.
                        return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, cmd);
                    }
                })
                .compose(this.<byte[]>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                        handleLoginFailed();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        Log.i("onNext: ", ArraysUtils.bytesToHexString(bytes, " , "));
                    }
                });
    }


    /**
     * Assigned in _prepareConnectionObservable and set to null in handleLoginFailed;
     * ConnectionSharingAdapter lets later commands reuse the same link instead of reconnecting.
     */
    private Observable<RxBleConnection> currentConnectionObservable;

    /**
     * Each emission ends the establishConnection stream through takeUntil.
     */
    private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();

    private Observable<RxBleConnection> autoLoginObservable() {
            // Tears down any previous connection first, then marks LOGGING so concurrent commands
            // are dropped. The chain then prepares BLE, scans, takes the first device whose name
            // equals meshName, connects and logs in.
            disconnect();
        handleLogging();
        return Observable.create(new PrepareBleOnSubscribe(getActivity()))
                .flatMap(new Func1<Boolean, Observable<ScanResult>>() {
                    @Override
                    public Observable<ScanResult> call(Boolean aBoolean) {
                        return _scanResultObservable();
                    }
                })
                .first(new Func1<ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult) {
                        // first(predicate) emits one match and unsubscribes from the scan, or
                        // errors if the scan ends with no match. The name is non-empty here
                        // because the scan filter already rejects empty names.
                        return scanResult.getBleDevice().getName().equals(meshName);
                    }
                })
                .flatMap(new Func1<ScanResult, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(ScanResult scanResult) { //打开连接通道 ---1
                        // Saved before connecting, because the login packet built in _login needs
                        // this address.
                        currentMac = scanResult.getBleDevice().getMacAddress();
                        return _prepareConnectionObservable(scanResult.getBleDevice());
                    }
                })
                .flatMap(new Func1<RxBleConnection, Observable<RxBleConnection>>() { //登录 -- 2
                    @Override
                    public Observable<RxBleConnection> call(RxBleConnection rxBleConnection) {
                        return _login(rxBleConnection,currentMac, meshName, password);
                    }
                });
    }

    /**
     * Scans in 5-second windows, and repeat(2) subscribes twice, giving about 10 seconds in total.
     * A result must have a non-empty name, an RSSI of magnitude below 85 (-70 passes, -90 fails)
     * and advertising data that MeshAdDataUtil accepts as both mesh and encrypt.
     */
    private Observable<ScanResult> _scanResultObservable() {
        ScanSettings scanSettings = new ScanSettings.Builder()
                .build();
        return rxBleClient.scanBleDevices(scanSettings)
                .compose(this.<ScanResult>bindUntilEvent(FragmentEvent.DESTROY))
                .filter(new Func1<ScanResult, Boolean>() {
                    @Override
                    public Boolean call(ScanResult scanResult) {
                        // A fresh parser per result, so one advertisement's parsed state never
                        // carries over to the next.
                        MeshAdDataUtil util = new MeshAdDataUtil();
                        util.analysis(scanResult.getScanRecord().getBytes());
                        return !TextUtils.isEmpty(scanResult.getBleDevice().getName())
                                && Math.abs(scanResult.getRssi()) < 85 && util.isMeshDevice()
                                && util.isEncryptDevice();
                    }
                })
                .take(5, TimeUnit.SECONDS)
                .repeat(2);
    }


    private Observable<RxBleConnection> _prepareConnectionObservable(@NonNull RxBleDevice device) {
         // establishConnection(false) connects directly rather than with autoConnect. Errors are
         // zipped with the numbers 1 to 3, so at most three resubscriptions follow errors. Error,
         // completion and unsubscribe each route to handleLoginFailed.
         currentConnectionObservable = device.establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return errors.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer integer) {
                                return integer;
                            }
                        });
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleLoginFailed();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        handleLoginFailed();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        handleLoginFailed();
                    }
                })
                 .compose(bindUntilEvent(FragmentEvent.DESTROY))
                 .compose(new ConnectionSharingAdapter());
        return currentConnectionObservable;
    }

    /**
     * Writes the login packet to CHARA_PAIR, reads CHARA_PAIR back and checks the reply. On
     * success it emits the connection; otherwise it resets the state and errors with
     * PasswordMistakeExcetion carrying the MAC.
     */
    private Observable<RxBleConnection> _login(final RxBleConnection rxBleConnection, final String macAddress, String meshName, String password) {
        byte[] loginPacket = MeshAgreement.getInstance().getLoginPacket(macAddress, meshName, password);
        return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_PAIR, loginPacket) //发送登录数据
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        return rxBleConnection.readCharacteristic(MeshAgreement.CHARA_PAIR);
                    }
                }).flatMap(new Func1<byte[], Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(byte[] bytes) { //判断登录结果
                            if (MeshAgreement.getInstance().checkLoginResult(bytes)) { //校验密码是否正确
                                // The state is set to LOGGED_IN before the connection is emitted,
                                // so a downstream write in handleMessage runs with the logged-in
                                // state already stored.
                                handleLoggedIn(rxBleConnection);
                                return Observable.just(rxBleConnection);
                            } else {
                                handleLoginFailed();
                                return Observable.error(new PasswordMistakeExcetion(macAddress));
                            }

                    }

                }).doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleLoginFailed();
                    }
                });
    }

    /**
     * COMPAT mode enables notifications on CHARA_STATUS, and the identity flatMap flattens the
     * inner notification observable into its byte arrays.
     */
    private void setupNotification(RxBleConnection rxBleConnection) {
        rxBleConnection.setupNotification(MeshAgreement.CHARA_STATUS,NotificationSetupMode.COMPAT) //long notification
                .flatMap(new Func1<Observable<byte[]>, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(Observable<byte[]> observable) {
                        return observable;
                    }
                })
                .compose(this.<byte[]>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // A packet that fails to decrypt or parse is skipped without ending the
                        // notification subscription.
                        try {
                            byte[] decrypted = MeshAgreement.getInstance().decryptData(bytes);
                            Log.d("setupNotification", "onNext: " + ArraysUtils.bytesToHexString(decrypted, ","));
                            analysisPlayLoadData(decrypted);
                        } catch (Exception e) {

                        }

                    }
                });
    }

    /**
     * May be called from a background Rx thread, for example from the throttled command pipeline,
     * so the view updates are posted to the UI thread.
     */
    private void handleLogging() {
        this.loginStatus = LOGGING;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusTx.setText("正在登录");
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        if (onMeshListener != null) {
            onMeshListener.logging();
        }
    }

    /**
     * Returns DISCONNECTED, LOGGING or LOGGED_IN.
     */
    public int getLoginStatus() {
        return loginStatus;
    }

    private void handleLoggedIn(RxBleConnection rxBleConnection) {
        this.loginStatus = LOGGED_IN;
        // Clears entries from any earlier session before the new notifications repopulate the
        // table.
        deviceArray.clear();
        setupNotification(rxBleConnection);
        if (onMeshListener != null) {
            onMeshListener.hasLoggedIn();
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusTx.setText("登录成功");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reached from many paths: login failure, connection error, completion, unsubscribe and
     * explicit disconnect. It sets the status, fires the trigger that ends establishConnection,
     * drops the cached observable and recreates the client on the UI thread.
     */
    private void handleLoginFailed() {
        this.loginStatus = DISCONNECTED;
        disconnectTriggerSubject.onNext(null);
        currentConnectionObservable = null;
        deviceArray.clear();
        if (onMeshListener != null) {
            onMeshListener.disconnected();
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rxBleClient = RxBleClient.create(getContext());
                statusTx.setText("登录失败");
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The latest MeshDevice for each mesh address, keyed 0 to 255, filled from notifications and
     * emptied on login and on failure.
     */
    SparseArrayCompat<MeshDevice> deviceArray = new SparseArrayCompat<>();

    // 长连接设备返回数据处理: 每条记录 13 字节
    private void analysisPlayLoadData(byte[] payload) {

        // At each position, parsing stops if fewer than 13 bytes remain. A known header consumes
        // 13 bytes; otherwise the scan moves on one byte. For a 20-byte payload with a header at
        // 0, bytes 0 to 12 are parsed, then i=13 and 26>20 ends the loop.
        for (int i = 0; i < payload.length; ) {
            if (i + 13 > payload.length) {
                break;
            }
            int flag = payload[i] & 0xff;
            byte sn = payload[i + 1];
            byte type = payload[i + 2];

                  //数据错误校验  220  17 2
            if (flag == 220 && sn == 17 && type == 2) {
                byte data1[] = {payload[i + 3], payload[i + 4], payload[i + 5], payload[i + 6], payload[i + 7]};
                byte data2[] = {payload[i + 8], payload[i + 9], payload[i + 10], payload[i + 11], payload[i + 12]};
                analysisNotifyData(data1);
                analysisNotifyData(data2);
                i += 13;
                continue;
            }

            if (flag == 219 && sn == 17 && type == 2) {
                // A record of type 219 reports a group result from byte 3 of the record.
                int key = payload[i + 3] & 0xff;
                if (onMeshListener != null) {
                    onMeshListener.onGetDeviceOfGroupResult(key);
                }
                i += 13;
                continue;
            }
            i++;
        }
    }

    /**
     * A sub-record whose first byte is zero is skipped. The address comes from byte 0, the sn from
     * byte 1, the status from byte 2, and the pid from bytes 3 (low) and 4 (high). & binds tighter
     * than |, so bytes 0x34, 0x12 give 0x1234 = 4660.
     */
    private void analysisNotifyData(byte[] payload) {
        if (payload[0] == 0) {
            return;
        }
        Log.d("analysisNotifyData", "analysis" + ArraysUtils.bytesToHexString(payload, ","));
        byte sn = payload[1];
        int pid = (payload[3] & 0xff | (payload[4] << 8));
        byte status = payload[2];
        int meshAddress = payload[0] & 0xff;
        MeshDevice device = new MeshDevice();
        device.meshAddress = meshAddress;
        device.status = status;
        device.pid = pid;
        device.sn = sn;
        // put replaces any earlier entry for the same address, so the table holds only the newest
        // status.
        deviceArray.put(meshAddress, device);
        if (onMeshListener != null) {
            onMeshListener.onDeviceChange(device);
        }
    }


}
