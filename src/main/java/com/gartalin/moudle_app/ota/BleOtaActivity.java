/*
 * Checks which firmware a stored mesh BLE device runs and, when a newer image is bundled in the
 * app assets, writes that image to it over BLE packet by packet. onCreate loads the device record
 * and builds the BLE handle, and onResume starts the chain: preConnect opens a shared connection,
 * checkHardwareVersion logs in and reads the hardware string, then checkVersion reads the firmware
 * string and enables the upgrade button only if getLatestVersionCode is higher. A click runs
 * preOTA, then startOta, then writeTask, which calls itself once per packet. Every stage
 * subscribes to the same currentConnectionObservable, and the hardware and version reads must
 * finish before a firmware path is chosen.
 */
package com.gartalin.moudle_app.ota;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.index.MeshManager;
import com.gartalin.zcg.meshmodule.ble.exception.PasswordMistakeExcetion;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.clj.fastble.BleManager;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telink.util.Strings;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import com.gartalin.moudle_app.base.DevicePKHelper;

public class BleOtaActivity extends RxAppCompatActivity {
    /**
     * Built in onCreate from the stored MAC, after that MAC has been adjusted; isConnected and
     * every connection attempt use this handle.
     */
    RxBleDevice bleDevice;
    RxBleClient rxBleClient;
    @BindView(R.id.callback_tx)
    TextView callbackTx;
    @BindView(R.id.callback_iv)
    ImageView callbackIv;
    @BindView(R.id.progress_view)
    ProgressBar progressView;
    @BindView(R.id.progress_tx)
    TextView progressTx;
    @BindView(R.id.upgrade_btn)
    TextView upgradeBtn;
    @BindView(R.id.upgrade_card_view)
    CardView upgradeCardView;
    @BindView(R.id.upgrade_card_btn)
    CardView upgradeCardBtn;
    @BindView(R.id.upgrade_callback_tx)
    TextView upgradeCallbackTx;


    /**
     * Stays 8266 until checkHardwareVersion parses one of three known strings.
     * getLatestFirmwarePath uses it to pick between firmware variants.
     */
    int harewareVersion=8266;
    /**
     * Packets still to send. writeTask takes them from the front, and the progress bar is worked
     * out from how many are left.
     */
    List<byte[]> taskList = new ArrayList<>();
    private Subscription subscribe;
    /**
     * Emitting on this ends the connection stream through takeUntil in
     * _prepareConnectionObservable. It fires when login fails and when the activity stops while
     * finishing.
     */
    private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();
    String did;
    Device device;
    int versionCode;
    /**
     * Set in checkVersion when the version string contains a "g". It chooses the general variant
     * of some firmware paths.
     */
    boolean isGeneral;

    PromptDialog dialog;

    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;
    /**
     * Replaced on every _prepareConnectionObservable call. Because it is shared, later subscribers
     * get the same link and do not open a second connection.
     */
    Observable<RxBleConnection> currentConnectionObservable;
    Subscription loginSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_ota);
        ButterKnife.bind(this);

        rxBleClient = RxBleClient.create(this);
        did = getIntent().getStringExtra("did");
        // The record must match both the did extra and the current user's email. querySingle gives
        // null when nothing matches.
        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did))
                .querySingle();
        // Returning right after finish stops the lines below from using a null device.
        if (device == null) {
            finish();
            return;
        }
        // A value that is not in MAC format is replaced with a fixed address, so getBleDevice
        // always gets a well-formed MAC.
        if (!Strings.stringIsMac(device.device_mac)){
            device.device_mac="A4:C1:38:01:02:03";
        }else {
            // When the third octet is not "38", the first two octets are overwritten with "FF".
            // For example "11:22:33:44:55:66" becomes "FF:FF:33:44:55:66". Values with "38" there
            // are kept as they are.
            String[] macs = device.device_mac.split(":");
            if (macs.length == 6){
                if (!macs[2].equals("38")){
                        device.device_mac=String.format("%s:%s:%s:%s:%s:%s","FF","FF",macs[2],macs[3],macs[4],macs[5]);
                }
            }
        }
        bleDevice = rxBleClient.getBleDevice(device.device_mac);

        // Drops every link held by the other BLE library before RxAndroidBle connects here.
        BleManager.getInstance().disconnectAllDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the global flag that pauses the mesh manager's reconnect function while this screen
        // is in front.
        GlobalCache.getInstance().setPauseMeshManagerReconnectFuc(true);
        pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is made on each resume. The ten-minute timeout on acquire means the lock
        // releases itself even if onStop never frees it.
        mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG");
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

        // For pid 0x4606 only, a prompt dialog is shown before connecting. The connection attempt
        // still starts straight away.
        if (device.pid ==0x4606)
            prompt();
        preConnect();
    }

    void prompt(){
        // The dialog is created on first use and reused on later resumes.
        if (dialog == null)
            dialog = PromptDialog.newInstance(101,getString(R.string.open_broadcast_mode));
        dialog.show(getSupportFragmentManager(),"");
    }

    /**
     * Only the CONNECTED state counts. A link that is still connecting or disconnecting returns
     * false.
     */
    private boolean isConnected() {
        return bleDevice != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    private List<byte[]> getOTATaskList() throws IOException {
        // An empty path means no firmware is bundled for this pid. startOta then gets an empty
        // list, sets the bar max to 0, and writeTask sends nothing.
        if (TextUtils.isEmpty(getLatestFirmwarePath())){
            return new ArrayList<>();
        }
        InputStream inputStream = getAssets().open(getLatestFirmwarePath());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        byte[] bytes = new byte[1024];
        int len;
        // Copies the whole asset into memory in 1024-byte chunks until read reports no more data.
        while ((len = inputStream.read(bytes, 0, 1024)) > 0) {
            outputStream.write(bytes, 0, len);
        }

        bytes = outputStream.toByteArray();
        inputStream.read(bytes);
        inputStream.close();

        // MeshCommon.pktFirmware turns the full image into the packet list that writeTask sends in
        // order.
        return MeshCommon.pktFirmware(bytes);
    }

    void preConnect(){
        // The upgrade button stays disabled and grey until checkVersion decides whether an update
        // exists.
        callbackTx.setText(R.string.checking_firmware_version);
        upgradeBtn.setEnabled(false);
        upgradeCardBtn.setCardBackgroundColor(ContextCompat.getColor(this, android.R.color.darker_gray));
        // Any earlier connect chain is dropped so that only one is live at a time.
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
        // Rebuilds currentConnectionObservable. Errors are ignored here, so on failure the screen
        // keeps showing the checking text.
        subscribe = _prepareConnectionObservable(bleDevice)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Subscriber<RxBleConnection>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(RxBleConnection connection) {
                        checkHardwareVersion();
                    }
                });
    }

    void checkHardwareVersion(){

        // Logs in over the shared connection first, then reads the hardware-version
        // characteristic. Each stage is bound to DESTROY so it stops when the activity is
        // destroyed.
        currentConnectionObservable
                .flatMap(new Func1<RxBleConnection, Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(RxBleConnection rxBleConnection) {
                        return _login(rxBleConnection,
                                bleDevice.getMacAddress(),
                                GlobalCache.getInstance().getUser().meshName,
                                GlobalCache.getInstance().getUser().meshPass
                        );
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(RxBleConnection connection) {
                        return connection.readCharacteristic(MeshAgreement.CHARA_HARDWARE_VERSION);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: "+e);
                    }

                    @Override
                    public void onNext(byte[] bytes) {

                        String str = new String(bytes);
                        Toast.makeText(BleOtaActivity.this, str, Toast.LENGTH_LONG).show();
                        // Keeps the text between the first "(" and the first "-". For example
                        // "x(2016-y" gives "2016", which maps to 8267. Strings that match none of
                        // the three cases leave harewareVersion unchanged.
                        str = str.substring(str.indexOf("(") + 1, str.indexOf("-"));
                        if (str.equalsIgnoreCase("2016")) {
                            harewareVersion = 8267;
                        } else if (str.equalsIgnoreCase("2015")) {
                            harewareVersion = 8266;
                        }else if (str.equalsIgnoreCase("2017")) {
                            harewareVersion = 8269;
                        }
                        Log.e("onNext", "onNext: "+ harewareVersion);
                        // checkVersion runs only after harewareVersion is final, because it puts
                        // that value in the label and later path choices depend on it.
                        checkVersion();
                    }
                });
    }

    void checkVersion() {
        // Reads over the shared connection without logging in again, so it relies on the login
        // done in checkHardwareVersion.
        currentConnectionObservable
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(RxBleConnection connection) {
                        return connection.readCharacteristic(MeshAgreement.CHARA_DEVICE_VERSION);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: "+e);
                    }

                    @Override
                    public void onNext(byte[] bytes) {

                        String str = new String(bytes);
                        Log.d("ota","version: "+str);
                        callbackTx.setText(str);

                        // A "g" anywhere in the raw string sets isGeneral, including after the
                        // "(".
                        isGeneral = str.contains("g");

                        // Only the part before "(" is turned into a number. For example
                        // "s6.0.9(x)" gives "s6.0.9", the label shows "s6.0.9(8266)", and removing
                        // "s" and "." gives 609.
                        str = str.substring(0, str.indexOf("("));
                        callbackTx.setText(str+"("+harewareVersion+")");
                        str = str.replace("s", "").replace(".", "");
                        versionCode = Integer.valueOf(str);
                        Log.e("onNext", "onNext: "+versionCode );
                        // The comparison uses the same digit form. For example, latest 615 against
                        // 609 enables the upgrade. A latest value of 0 never does.
                        if (getLatestVersionCode() > versionCode) {
                            upgradeBtn.setText(R.string.prompt_renewable);
                            upgradeBtn.setEnabled(true);
                            upgradeCardBtn.setCardBackgroundColor(ContextCompat.getColor(BleOtaActivity.this, R.color.colorAccent));
                        }else{
                            upgradeBtn.setText(R.string.prompt_the_latest_version);
                            upgradeBtn.setEnabled(false);
                            upgradeCardBtn.setCardBackgroundColor(ContextCompat.getColor(BleOtaActivity.this, android.R.color.darker_gray));
                        }
                    }
                });
    }

    void preOTA(){
        // An existing link is reused. Otherwise a fresh shared connection is built, and startOta
        // runs once it emits.
        if (isConnected()){
            startOta();
        }else{
            // Stops any earlier reconnect so that two of them cannot both start an OTA.
            if (loginSub != null && !loginSub.isUnsubscribed())
                loginSub.unsubscribe();
            loginSub = _prepareConnectionObservable(bleDevice)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RxBleConnection>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(RxBleConnection connection) {
                            startOta();
                        }
                    });
        }
    }

    void startOta(){
        try {
            // getLatestFirmwarePath depends on harewareVersion and isGeneral, which the version
            // checks set.
            taskList = getOTATaskList();
            // The bar maximum is the packet count. writeTask measures progress against it.
            progressView.setMax(taskList.size());
            progressTx.setText("0%");
            // Subscribing here only fetches the shared connection. The writes are driven by
            // writeTask's own chain.
            currentConnectionObservable
                    .subscribe(new Subscriber<RxBleConnection>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(RxBleConnection connection) {
                            writeTask(connection);
                        }
                    });

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the login packet built from the MAC and mesh credentials to the pair characteristic,
     * then reads the characteristic back for checkLoginResult.
     */
    private Observable<RxBleConnection> _login(RxBleConnection connection, String loginMAc, String meshName, String meshPw) {
        byte[] pair = MeshAgreement.getInstance().getLoginPacket(loginMAc, meshName, meshPw);
        return connection.writeCharacteristic(MeshAgreement.CHARA_PAIR, pair)
                .flatMap(new Func1<byte[], Observable<byte[]>>() {
                    @Override
                    public Observable<byte[]> call(byte[] bytes) {
                        return connection.readCharacteristic(MeshAgreement.CHARA_PAIR);
                    }
                })
                .flatMap(new Func1<byte[], Observable<RxBleConnection>>() {
                    @Override
                    public Observable<RxBleConnection> call(byte[] bytes) {
                        // On success the same connection is passed on. Otherwise the stream fails
                        // with PasswordMistakeExcetion carrying the MAC.
                        boolean b = MeshAgreement.getInstance().checkLoginResult(bytes);
                        if (b) {
                            return Observable.just(connection);
                        } else {
                            return Observable.error(new PasswordMistakeExcetion(loginMAc));
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        disconnectTriggerSubject.onNext(null);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    void writeTask(RxBleConnection connection){
        if (taskList != null && taskList.size() != 0) {
            // Progress is set before removing the next packet. For example, with max 200 and 150
            // left, progress is 50 and the label shows "25.00%".
            progressView.setProgress(progressView.getMax() - taskList.size());
            float speed = progressView.getProgress() * 100f / progressView.getMax();
            progressTx.setText(String.format("%.2f", speed) + "%");
            // Packets are sent strictly in list order, one at a time. The next write starts only
            // from onNext of this one, so a failed write ends the chain, with packets still left in
            // taskList, and tells the user.
            connection.writeCharacteristic(MeshAgreement.CHARA_OTA, taskList.remove(0))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<byte[]>() {
                        // onStart runs after remove(0) has taken the packet. An empty list here
                        // therefore means the final packet is being written, and the card is
                        // hidden as it starts.
                        @Override
                        public void onStart() {
                            if (taskList.size() == 0) {
                                upgradeCardView.setVisibility(CardView.GONE);
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            upgradeCardView.setVisibility(CardView.GONE);
                            Toast.makeText(BleOtaActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(byte[] bytes) {
                            // The check means the button is disabled and greyed only once, after
                            // the first packet is acknowledged, not on every packet.
                            if (upgradeBtn.isEnabled()) {
                                upgradeBtn.setEnabled(false);
                                upgradeCardBtn.setCardBackgroundColor(ContextCompat.getColor(BleOtaActivity.this, android.R.color.darker_gray));

                            }
                            writeTask(connection);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs only when the activity is really finishing, not when another screen merely
        // covers it.
        if (isFinishing()) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
            if (loginSub != null && !loginSub.isUnsubscribed())
            loginSub.unsubscribe();
            // Ends the shared connection through takeUntil before the mesh manager refreshes its
            // notification.
            disconnectTriggerSubject.onNext(null);
            MeshManager.getInstance().refreshNotification();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Helper for callers. The did extra it sets is the key onCreate uses to find the device
     * record.
     */
    public static void start(Context context,String did){
        Intent intent = new Intent(context,BleOtaActivity.class);
        intent.putExtra("did",did);
        context.startActivity(intent);
    }



    /**
     * The upgrade button shows the progress card before connecting. The card is hidden again when
     * the last packet starts or a write fails.
     */
    @OnClick({R.id.back_layout, R.id.upgrade_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                BleOtaActivity.this.finish();
                break;
            case R.id.upgrade_btn:
                upgradeCardView.setVisibility(CardView.VISIBLE);
                preOTA();
                break;
        }
    }

    private Observable<RxBleConnection> _prepareConnectionObservable( @NonNull RxBleDevice bleDevice) {
         // Connects directly with autoConnect false. takeUntil ends the stream when the disconnect
         // trigger fires, and bindUntilEvent ends it on destroy.
         currentConnectionObservable = bleDevice
                .establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        // Each failure is paired with the next number from 1 to 3, which limits
                        // resubscriptions to three. Once the range runs out, the retry stream ends
                        // with no further attempt.
                        return observable.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
                            @Override
                            public Integer call(Throwable throwable, Integer i) {
                                return i;
                            }
                        });
                    }
                })
                .compose(this.<RxBleConnection>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ConnectionSharingAdapter());
         return currentConnectionObservable;
    }

    /**
     * Returns the newest bundled version in the same digit form as versionCode. It is 0 for pids
     * with no firmware and for unknown pids, which keeps the upgrade button disabled.
     */
    int getLatestVersionCode(){
        int ret = 0;
        switch (device.pid){
            case DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID:
            case DevicePKHelper.BULB_CCT_BRIGHTNESS_PID:
            case DevicePKHelper.BULB_SINGLE_COLOR_PID:
                ret = 609;
                break;
            case DevicePKHelper.BULB_POWER_PID:
                ret = 0;
                break;
            case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                ret = 601;
                break;
            case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
                ret = 0;
                break;
            case 17185:{
                // Both hardware branches give 615, so for pid 17185 the result does not depend on
                // harewareVersion.
                if(harewareVersion == 8267){
                    ret = 615;

                }else {
                    ret = 615;
                }
                break;
            }
            case DevicePKHelper.PANEL_SWTICH1_PID:
                ret = 602;
                break;
            case DevicePKHelper.PANEL_SWTICH2_PID:
                ret = 601;
                break;
            case DevicePKHelper.BUTTON_ONE_KEY_PID:
                ret = 0;
                break;
            case DevicePKHelper.SWITCH_RGB_PID:
                ret = 113;
                break;
            case 17925:
                ret = 111;
                break;
            case DevicePKHelper.SWITCH_MINI_PID:
                ret = 112;
                break;
            case DevicePKHelper.COMBYSTIBLEGAS_PID:
                ret = 607;
                break;
            case DevicePKHelper.REMOTE_IR_PID:
            case DevicePKHelper.REMOTE_IR_MINI_PID:
                ret = 602;
                break;
        }
        return ret;
    }

    /**
     * Chooses the asset path from the pid, and for some pids also from harewareVersion and
     * isGeneral. An empty result means nothing can be flashed.
     */
    String getLatestFirmwarePath(){
        String path = "";
        switch (device.pid){
            case DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID:
                if(harewareVersion == 8267){
                    path = PATH_LAMP_W_8267;
                }else {
                    path = PATH_LAMP_W;
                }
                break;
            case DevicePKHelper.BULB_CCT_BRIGHTNESS_PID:
                if(harewareVersion == 8267){
                    path = PATH_LAMP_YW_8267;
                }else {
                    path = isGeneral ? PATH_LAMP_YW_GENREAL : PATH_LAMP_YW;
                }
                break;
            case DevicePKHelper.BULB_POWER_PID:
                path = "";
                break;
            case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                path = PATH_IR_LIGHT;
                break;
            case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
                path = "";
                break;
            case DevicePKHelper.BULB_SINGLE_COLOR_PID:
                if(harewareVersion == 8267){
                    path = PATH_LAMP_RGB_8267;
                }else {
                    path = PATH_LAMP_RGB;
                }
                break;
            case 17185:
                // For pid 17185 there are three hardware cases. Any value other than 8267 or 8269
                // falls back to the general or non-general 8266 path, chosen by isGeneral.
                if(harewareVersion == 8267){
                    path = PATH_FW_LAMP_8267;
                }else if(harewareVersion == 8269){
                    path = PATH_FW_LAMP_8269;
                }else {
                    path = isGeneral ? PATH_FW_LAMP_GENERAL : PATH_FW_LAMP;
                }
                break;
            case DevicePKHelper.PANEL_SWTICH1_PID:
                path =  PATH_LAMP_PANEL_RGB;
                break;
            case DevicePKHelper.PANEL_SWTICH2_PID:
                path =  PATH_LAMP_PANEL_CIRCLE;
                break;
            case DevicePKHelper.BUTTON_ONE_KEY_PID:
                path = "";
                break;
            case DevicePKHelper.SWITCH_RGB_PID:
                path =  PATH_SWITCH_RGB;
                break;
            case 17925:
                path =  PATH_SWITCH_SINGLE;
                break;
            case DevicePKHelper.SWITCH_MINI_PID:
                path =  PATH_SWITCH_MINI;
                break;
            case DevicePKHelper.COMBYSTIBLEGAS_PID:
                path =  ATH_LAMP_COMBYSTIBLE_GAS;
                break;
            case DevicePKHelper.REMOTE_IR_PID:
            case DevicePKHelper.REMOTE_IR_MINI_PID:
                path = PATH_REMOTE_IR;
                break;
            default:
                break;
        }
        return path;
    }

    /**
     * Paths are relative to the assets root, because getOTATaskList opens them with
     * getAssets().open.
     */
    static final String PATH_IR_LIGHT = "firmware/mesh_sensor_pir_lux_s6.0.1(171016).bin";

    static final String PATH_FW_LAMP = "firmware/lightRGBYW_8266_s6.1.5(180831).bin";
    static final String PATH_FW_LAMP_GENERAL = "firmware/lightRGBYW_8266_s6.1.5(g180831).bin";
    static final String PATH_FW_LAMP_8267 = "firmware/lightRGBYW_8267_s6.1.5(g180831).bin";
    static final String PATH_FW_LAMP_8269 = "firmware/lightRGBYW_8269_s6.1.5(g180831).bin";
    static final String PATH_LAMP_RGB = "firmware/lightRGB_8266_s6.0.9(g180317)_factory_reset_10times.bin";
    static final String PATH_LAMP_RGB_8267 = "firmware/lightRGB_8267_s6.0.9(g180317)_factory_reset_10times.bin";
    static final String PATH_LAMP_W = "firmware/lightW_8266_s6.0.9(g180317)_factory_reset_10times.bin";
    static final String PATH_LAMP_W_8267 = "firmware/lightW_8267_s6.0.9(g180317)_factory_reset_10times.bin";
    static final String PATH_LAMP_YW = "firmware/lightYW_8266_s6.0.9(180317)_factory_reset_10times.bin";

    static final String PATH_LAMP_YW_8267 = "firmware/lightYW_8267_s6.0.9(g180317)_factory_reset_10times.bin";
    static final String PATH_LAMP_YW_GENREAL = "firmware/lightYW_8266_s6.0.9(g180317)_factory_reset_10times.bin";
    static final String ATH_LAMP_COMBYSTIBLE_GAS = "firmware/mesh_sensor_CG_s6.0.7.bin";
    //单路智能开关
    static final String PATH_SWITCH_SINGLE = "firmware/jbt_switch_B2_s1.1.1.bin";
    static final String PATH_SWITCH_MINI = "firmware/jbt_switch_mini_s1.1.2(171129).bin";
    //RGB智能开关
    static final String PATH_SWITCH_RGB = "firmware/jbt_rgb_switch_s1.1.3(180108).bin";
    //RGB推子面板
    static final String PATH_LAMP_PANEL_RGB = "firmware/slider_panel_s6.0.2(180109).bin";
    //RGB环形面板
    static final String PATH_LAMP_PANEL_CIRCLE = "firmware/circle_panel_s6.0.1(180111).bin";
    //红外遥控
    static final String PATH_REMOTE_IR = "firmware/ir_remote_8266_s6.0.2.bin";
}
