/*
 * Drives one IR remote mesh device over BLE from an Android screen. onCreate loads the signed-in
 * user's Device row, rewrites its MAC, and starts a shared connection that logs in on the pairing
 * characteristic and reports status through a Handler. A tap on one of six buttons does one of
 * three things, chosen by the checked radio: write the stored code as a queued chain of packets,
 * write it in save mode followed by a set-scene packet, or start the matching scene. A long press
 * sends a learn command and opens a 15-second wait. Report events from RxBus then fill a byte
 * cache by sequence number, and once 33 distinct packets arrive the code is framed with a checksum
 * and stored in the IRCode table. The connection, the report stream and the timers are bound to
 * the activity's destroy event.
 */
package com.gartalin.moudle_app.ir_remote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.SensorDataReportEvent;
import com.gartalin.zcg.meshmodule.ble.exception.PasswordMistakeExcetion;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.telink.util.ArraysUtils;
import com.telink.util.Strings;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * Screen for one IR remote device: six buttons either send a stored IR code, save it into the
 * device as a scene, or trigger a scene; a long press teaches the device a new code, which arrives
 * as 33 report packets and is stored per device and button in the IRCode table.
 */
public class IRRemoteActivity extends RxAppCompatActivity implements View.OnClickListener {


    /**
     * Button number 1..6 of the last long press. It stays set after learning, and _saveToDB reads
     * it when the 33rd report arrives, so the code is stored under whichever button was
     * long-pressed last. An unmapped view id leaves the previous value.
     */
    int currentStudyIndex;
    @BindView(R.id.func_radio_group)
    RadioGroup funcRadioGroup;
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.connect_state_tx)
    TextView connectStateTx;
    @BindView(R.id.setting_btn)
    ImageButton settingBtn;

    Device device;
    /**
     * Outgoing mesh packets, consumed from the front by writeTask; setupIRCode clears and refills
     * it before each write chain starts.
     */
    List<byte[]> taskList;
    ProgressFragment waitCallbackDialog;

    /**
     * Learned code assembled from reports. Packet sn 0..31 lands at sn*7 with 7 bytes and packet
     * 32 lands at 224 with 6 bytes, so indexes 0..229 are written. studyTask zeroes it at the
     * start of each learn.
     */
    byte[] dataReportCache = new byte[231];
    /**
     * Report payloads keyed by sequence number. A repeated sn replaces its entry instead of adding
     * one, so size counts distinct packets, and a size of 33 means 0..32 all arrived.
     */
    SparseArray<byte[]> receiveQueue = new SparseArray<>();

    /**
     * Stored frame of 232 bytes: header 0x30 0x03, then cache bytes 1..229, then a one-byte
     * checksum. setupIRCode reads the same 232-byte layout back from its hex string.
     */
    byte[] studyData = new byte[232];
    Subscription dataReportSub;

    ModelAdapter<IRCode> modelAdapter;


    /**
     * Binds the views and starts listening for reports. It then looks up the device by the
     * "deviceCode" extra together with the signed-in user's email. If no row matches, it returns
     * before the BLE client and device are created, leaving bleDevice null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irremote);
        ButterKnife.bind(this);

        taskList = new ArrayList<>();

        // Started here so the report subscription already exists before any learn command is
        // written.
        observerDataReport();

        modelAdapter = FlowManager.getModelAdapter(IRCode.class);

        //init view
        backBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        connectStateTx.setOnClickListener(this);

        String did = getIntent().getStringExtra("deviceCode");
        device = SQLite.select().from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did))
                .querySingle();

        if (device == null)
            return;


        // Rewrites the MAC in memory only. A value that is not a MAC gets a fixed default address.
        // A six-part MAC whose third octet is not "38" keeps its last four octets behind FF:FF;
        // e.g. 11:22:33:44:55:66 becomes FF:FF:33:44:55:66. The row is not saved here.
        if (!Strings.stringIsMac(device.device_mac)) {
            device.device_mac = "A4:C1:38:01:02:03";
        } else {
            String[] sArray = device.device_mac.split(":");
            if (sArray.length == 6) {
                if (!sArray[2].equals("38"))
                    device.device_mac = String.format("%s:%s:%s:%s:%s:%s", "FF", "FF", sArray[2], sArray[3], sArray[4], sArray[5]);
            }
        }

        rxBleClient = RxBleClient.create(this);
        bleDevice = rxBleClient.getBleDevice(device.device_mac);
        // _prepareConnectionObservable caches the shared observable in
        // currentConnectionObservable. Subscribing with an empty subscriber starts connecting and
        // logging in; the outcome shows only through the handler's status text.
        _prepareConnectionObservable(bleDevice);
        currentConnectionObservable.subscribe(new Subscriber<RxBleConnection>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RxBleConnection rxBleConnection) {

            }
        });
    }

    /**
     * Subscribes to SensorDataReportEvent on the RxBus, dropping any earlier subscription first so
     * only one is active. Handling runs on the io scheduler.
     */
    void observerDataReport() {
        if (dataReportSub != null && !dataReportSub.isUnsubscribed())
            dataReportSub.unsubscribe();
        dataReportSub = RxBus.getInstance()
                .toObserverable(SensorDataReportEvent.class)
                .compose(this. <SensorDataReportEvent>bindUntilEvent(ActivityEvent.DESTROY))
                // The 33 reports come faster than the first one is handled, which waits for the
                // learning dialog to close.
                .onBackpressureBuffer()
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<SensorDataReportEvent>() {
                    @Override
                    public void onError(Throwable throwable) {
                        // On error the stream is resubscribed, so one bad event does not end
                        // report handling for the rest of the activity's life.
                        observerDataReport();
                    }

                    @Override
                    public void onNext(SensorDataReportEvent receiveData) {
                        // Packet 32 carries the 6-byte tail and every other packet carries 7. The
                        // length check below uses this, so the copy never reads past the payload.
                        int copyLength = receiveData.sn == 32 ? 6 : 7;
                        if (receiveData.sn < 0 || receiveData.sn > 32
                                || receiveData.data == null || receiveData.data.length < copyLength) {
                            return;
                        }
                        // Stored by sn before copying, so a duplicate packet overwrites its slot
                        // in both the map and the cache instead of counting twice.
                        receiveQueue.put(receiveData.sn, receiveData.data);

                        if (receiveData.sn == 32) {
                            System.arraycopy(receiveData.data, 0, dataReportCache, receiveData.sn * 7, 6);
                        } else {
                            // Packet 0 starts the 30-second receive window and its progress
                            // dialog.
                            if(receiveData.sn == 0)
                                receiveTimeoutCheck();
                            System.arraycopy(receiveData.data, 0, dataReportCache, receiveData.sn * 7, 7);
                        }

                        // Any accepted report ends the learning wait, and that wait's unsubscribe
                        // hook dismisses the learning dialog.
                        if (studyTimeoutSub != null && !studyTimeoutSub.isUnsubscribed()) {
                            studyTimeoutSub.unsubscribe();
                        }

                        Log.e("test", ArraysUtils.bytesToHexString(receiveData.data, ",") + "; receiveQueue.size() = [" + receiveQueue.size() + "]");
                        // Sequence numbers 0..32 all present means the whole code is in the cache.
                        // The receive timer is cancelled, which dismisses its dialog, and then the
                        // frame is built and stored. A failure while saving is only logged.
                        if (receiveQueue.size() == 33) {
                            if (receiveTimeoutSub != null && !receiveTimeoutSub.isUnsubscribed()) {
                                receiveTimeoutSub.unsubscribe();
                            }

                            try {
                                _saveToDB();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * studyTimeoutSub runs the 15-second learning wait; receiveTimeoutSub runs the 30-second wait
     * that starts with packet 0.
     */
    Subscription studyTimeoutSub,receiveTimeoutSub;

    ProgressFragment receiveTimeoutDialog;
    /**
     * Restarts the receive timer. onStart shows the progress dialog at subscription.
     * doOnUnsubscribe dismisses it, if still visible, when the timer fires and completes or when
     * the 33rd report cancels it.
     */
    private void receiveTimeoutCheck(){
        if (receiveTimeoutSub != null && !receiveTimeoutSub.isUnsubscribed()) {
            receiveTimeoutSub.unsubscribe();
        }
        receiveTimeoutSub = Observable.timer(30,TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (receiveTimeoutDialog != null && receiveTimeoutDialog.isVisible() && !receiveTimeoutDialog.isHidden()) {
                            receiveTimeoutDialog.dismiss();
                        }
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onStart() {
                        receiveTimeoutDialog = new ProgressFragment();
                        receiveTimeoutDialog.show(getSupportFragmentManager(), "");
                        receiveTimeoutDialog.setMessage("正在准备数据...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // After 30 seconds, fewer than 32 received packets counts as a failed
                        // learn, and the dialog shows a timeout message asking to retry.
                        if (receiveQueue.size() < 32) {
                            receiveTimeoutDialog.setResult(false, "学习超时,请重试");
                        }
                    }
                });
    }

    /**
     * Returns null when no code has been learned for this button number on this device; a code is
     * stored under the device's mesh address times 256 plus the button number.
     */
    IRCode getCode(int no) {
        // E.g. mesh_address 5 and button 3 give 5 << 8 | 3 = 1283. The OR equals addition because
        // button numbers stay below 256.
        return SQLite.select()
                .from(IRCode.class)
                .where(IRCode_Table.no.eq(device.mesh_address << 8 | no))
                .querySingle();
    }

    /**
     * Back closes the screen, and settings opens DeviceSettingActivity with this device's did and
     * set_id. Tapping the status text starts a fresh connection attempt, which replaces the cached
     * observable.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.setting_btn:
                DeviceSettingActivity.start(this, device.did, device.set_id);
                break;
            case R.id.connect_state_tx:
                _prepareConnectionObservable(bleDevice).subscribe(new Subscriber<RxBleConnection>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RxBleConnection rxBleConnection) {

                    }
                });
                break;

        }
    }


    @OnClick({R.id.power_btn, R.id.heater_btn, R.id.up_btn, R.id.down_btn, R.id.dimmer_btn, R.id.timer_btn})
    public void onViewClicked(View view) {
        // Buttons map to numbers 1..6; the same numbers key the device's IRCode rows, and are used
        // as the save-mode offset and as the scene id. An id not in the switch leaves 0 and the click is ignored.
        int index = 0;
        switch (view.getId()) {
            case R.id.power_btn:
                index = 1;
                break;
            case R.id.heater_btn:
                index = 2;
                break;
            case R.id.up_btn:
                index = 3;
                break;
            case R.id.down_btn:
                index = 4;
                break;
            case R.id.dimmer_btn:
                index = 5;
                break;
            case R.id.timer_btn:
                index = 6;
                break;
        }

        if (index < 1)
            return;
        // The checked radio picks the action; if none of these three is checked, the tap does
        // nothing.
        switch (funcRadioGroup.getCheckedRadioButtonId()) {
            case R.id.sendIRCodeRadio:
                handleIRCodeTask(index, true);
                break;
            case R.id.saveModuleRadio:
                handleIRCodeTask(index, false);
                break;
            case R.id.startSceneRadio:
                handleScene(index);
                break;
        }
    }

    /**
     * Fills taskList with the packets for a stored code; nothing is queued when the button has no
     * code or an empty one. The code must decode to at least 232 bytes, since indexes up to 231
     * are read.
     */
    void setupIRCode(int index, boolean immediate) {
        IRCode irCode = getCode(index);
        if (irCode == null || TextUtils.isEmpty(irCode.code))
            return;

        // Op 0x03 sends the code straight away. Save mode sets the high bit and adds the button
        // number; e.g. button 2 gives 0x82.
        byte op;
        if (immediate) {//normal mode
            op = 0x03;
        } else {
            op = (byte) (0x80 + index);//save mode
        }

        byte[] out;
        byte[] codes = ArraysUtils.hexToBytes(irCode.code);
        taskList.clear();

        // Opening packet, with sequence 0x00 and no code bytes.
        out = MeshCommon.packetData(device.mesh_address, new byte[]{0x10, op, 0x00, (byte) 0xe8, 0, 0}).getData(true);
        taskList.add(out);

        // Packets 1..33 carry 7 code bytes each. Packet i+1 copies codes[i*7..i*7+6], so the last
        // one (i = 32) takes bytes 224..230.
        for (int i = 0; i < 33; i++) {
            out = new byte[10];
            out[0] = 0x10;
            out[1] = op;
            out[2] = (byte) (i + 1);
            System.arraycopy(codes, i * 7, out, 3, 7);
            out = MeshCommon.packetData(device.mesh_address, out).getData(true);
            taskList.add(out);
        }
        // Closing packet with sequence 0x22 (34) carries byte 231, the checksum position of the
        // stored frame. That makes 35 packets, plus one scene packet in save mode.
        out = new byte[4];
        out[0] = 0x10;
        out[1] = op;
        out[2] = 0x22;
        out[3] = codes[231];
        out = MeshCommon.packetData(device.mesh_address, out).getData(true);
        taskList.add(out);


        if (!immediate) {
            /**
             * 设置场景指令: 控制分段 06, opcode 01, 场景ID 为按键序号
             */
            out = new byte[6];
            out[0] = 0x06;
            out[1] = 0x01;
            out[2] = (byte) (index);
            out[3] = 0;
            out[4] = 0;
            out[5] = (byte) index;
            out = MeshCommon.packetData(device.mesh_address, out).getData(true);
            taskList.add(out);
        }
    }

    /**
     * init true sends the code directly and false saves it as a scene. A live connection reuses
     * the cached shared observable; otherwise a new connection with login is prepared first. The
     * queue is built inside onNext, after login has succeeded, and writeTask then drains it.
     */
    void handleIRCodeTask(int index, boolean init) {
        if (isConnected()) {
            currentConnectionObservable.subscribe(new Subscriber<RxBleConnection>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RxBleConnection rxBleConnection) {
                    setupIRCode(index, init);
                    writeTask(rxBleConnection);
                }
            });
            return;
        }
        _prepareConnectionObservable(bleDevice).subscribe(new Subscriber<RxBleConnection>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RxBleConnection rxBleConnection) {
                setupIRCode(index, init);
                writeTask(rxBleConnection);
            }
        });
    }

    /**
     * Makes the same connect-or-reuse choice as handleIRCodeTask, then writes one start-scene
     * command; connection and write errors are ignored.
     */
    void handleScene(int index) {
        if (isConnected()) {
            currentConnectionObservable.subscribe(new Subscriber<RxBleConnection>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(RxBleConnection rxBleConnection) {
                    startScene(rxBleConnection, index);
                }
            });
            return;
        }

        _prepareConnectionObservable(bleDevice).subscribe(new Subscriber<RxBleConnection>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RxBleConnection rxBleConnection) {
                startScene(rxBleConnection, index);
            }
        });

    }

    void startScene(RxBleConnection rxBleConnection, int index) {
        // The button number is the scene id that save mode stored the code under.
        final byte[] out = MeshCommon.startScene(device.mesh_address, index).getData(true);
        rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, out).subscribe(new Subscriber<byte[]>() {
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
     * Records the button, writes the learn command, and starts studyTask once the write returns.
     * Returning true consumes the long press, so the click handler does not also fire for it.
     */
    @OnLongClick({R.id.power_btn, R.id.heater_btn, R.id.up_btn, R.id.down_btn, R.id.dimmer_btn, R.id.timer_btn})
    public boolean onViewLongClicked(View view) {
        switch (view.getId()) {
            case R.id.power_btn:
                currentStudyIndex = 1;
                break;
            case R.id.heater_btn:
                currentStudyIndex = 2;
                break;
            case R.id.up_btn:
                currentStudyIndex = 3;
                break;
            case R.id.down_btn:
                currentStudyIndex = 4;
                break;
            case R.id.dimmer_btn:
                currentStudyIndex = 5;
                break;
            case R.id.timer_btn:
                currentStudyIndex = 6;
                break;
        }
        if (isConnected()) {
            currentConnectionObservable.flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                @Override
                public Observable<byte[]> call(RxBleConnection connection) {
                    final byte[] out = MeshCommon.studyIR(device.mesh_address).getData(true);
                    return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, out)
                            .compose(IRRemoteActivity.this.<byte[]>bindUntilEvent(ActivityEvent.DESTROY));
                }
            }).subscribe(new Subscriber<byte[]>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(byte[] bytes) {
                    studyTask(currentStudyIndex);
                }
            });
            return true;
        }
        _prepareConnectionObservable(bleDevice).flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(RxBleConnection connection) {
                final byte[] out = MeshCommon.studyIR(device.mesh_address).getData(true);
                return connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, out)
                        .compose(IRRemoteActivity.this.<byte[]>bindUntilEvent(ActivityEvent.DESTROY));
            }
        }).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(byte[] bytes) {
                studyTask(currentStudyIndex);
            }
        });
        return true;
    }


    /**
     * Accepts only buttons 1..6. Cancels a previous wait and clears the received packets, then
     * ticks once a second for up to 15 ticks while the learning dialog is shown.
     */
    void studyTask(int index) {
        if (index < 1 || index > 6) {
            return;
        }
        if (studyTimeoutSub != null && !studyTimeoutSub.isUnsubscribed()) {
            studyTimeoutSub.unsubscribe();
        }
        receiveQueue.clear();
        // Tick values run 0..14, the last at about 15 seconds. take(15) then completes, which
        // unsubscribes and runs the dismiss hook.
        studyTimeoutSub = Observable.interval(1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(15)
                .compose(this.<Long>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (waitCallbackDialog != null) {
                            waitCallbackDialog.dismiss();
                        }
                    }
                })
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onStart() {
                        // Zeroing the cache at subscription keeps bytes from an earlier learn out
                        // of the new frame.
                        Arrays.fill(dataReportCache, (byte) 0);
                        waitCallbackDialog = new ProgressFragment();
                        waitCallbackDialog.show(getSupportFragmentManager(), "");
                        waitCallbackDialog.setMessage("正在学习...");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        if (waitCallbackDialog != null && waitCallbackDialog.isVisible() && !waitCallbackDialog.isHidden()) {
                            waitCallbackDialog.setResult(false, "学习超时");
                        }
                        unsubscribe();
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // At the last tick (value 14), fewer than 32 packets ends the wait as a
                        // timeout. onError shows the message if the dialog is visible, then
                        // unsubscribe runs the dismiss hook.
                        if (receiveQueue.size() < 32 && aLong >= 14) {
                            onError(new Throwable(""));
                        }
                    }
                });

    }

    /**
     * The checksum is 0x33 plus all 231 cache bytes taken as signed values, truncated to its low
     * byte when stored. E.g. a cache holding only 0x01 and 0x02 gives 0x33 + 3 = 0x36. Cache byte
     * 0 counts in the sum but is not copied into the frame.
     */
    private void _saveToDB() throws Exception {
        Log.e("test", "_saveToDB() called");
        Arrays.fill(studyData, (byte) 0);
        int checkSum = 0x33;
        for (byte b : dataReportCache) {
            checkSum += b;
        }

        studyData[0] = 0x30;
        studyData[1] = 0x03;
        System.arraycopy(dataReportCache, 1, studyData, 2, 229);
        studyData[231] = (byte) checkSum;

        // Updates the button's row if one exists, otherwise inserts one under the mesh-address
        // key, storing the frame as a hex string without separators.
        IRCode irCode = getCode(currentStudyIndex);
        if (irCode == null) {
            irCode = new IRCode();
            irCode.no = device.mesh_address << 8 | currentStudyIndex;
            irCode.code = ArraysUtils.bytesToHexString(studyData, "");
            modelAdapter.insert(irCode);
        } else {
            irCode.code = ArraysUtils.bytesToHexString(studyData, "");
            modelAdapter.update(irCode);
        }

    }

    /**
     * emits a signal when connection shall be disconnected
     */
    private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();

    /**
     * Caches lastly emitted observable from {@link #_prepareConnectionObservable(RxBleDevice)}.
     */
    Observable<RxBleConnection> currentConnectionObservable;

    RxBleDevice bleDevice;
    RxBleClient rxBleClient;

    /**
     * Writes the head of taskList, and only after that write returns plus 25 ms does it call
     * itself for the next packet, so packets go out strictly one at a time. It stops when the list
     * is empty. A failed write ends the chain and leaves the rest queued until setupIRCode clears
     * it.
     */
    void writeTask(final RxBleConnection connection) {
        if (taskList == null || taskList.size() == 0)
            return;
        connection.writeCharacteristic(MeshAgreement.CHARA_COMMAND, taskList.remove(0))
                .compose(this.<byte[]>bindUntilEvent(ActivityEvent.DESTROY))
                .delay(25, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<byte[]>() {
                               @Override
                               public void onStart() {
                               }

                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                               }

                               @Override
                               public void onNext(byte[] bytes) {
                                   Log.e("test", "onNext: " + ArraysUtils.bytesToHexString(bytes, ","));
                                   writeTask(connection);
                               }
                           }

                );
    }

    /**
     * Checks the current state of bleDevice, not whether currentConnectionObservable has a live
     * subscriber.
     */
    private boolean isConnected() {
        return bleDevice != null && bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * Builds and caches a connection: establishConnection without autoConnect, ended by
     * disconnectTriggerSubject, logged in via _login with the signed-in user's name and a fixed
     * password, retried, and bound to destroy. ConnectionSharingAdapter lets concurrent
     * subscribers share one connection instead of opening another.
     */
    private Observable<RxBleConnection> _prepareConnectionObservable(@NonNull final RxBleDevice device) {
        currentConnectionObservable =
                device
                        .establishConnection(false) // <-- autoConnect flag
                        .takeUntil(disconnectTriggerSubject)
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e("test", "call: " + throwable);
                                handler.sendEmptyMessage(1);
                                // Emitting on the shared subject ends each connection stream built
                                // here that is still subscribed, through takeUntil.
                                disconnectTriggerSubject.onNext(null);
                            }
                        })
                        .flatMap(new Func1<RxBleConnection, Observable<RxBleConnection>>() {
                            @Override
                            public Observable<RxBleConnection> call(RxBleConnection connection) {
                                return _login(connection, IRRemoteActivity.this.device.device_mac, GlobalCache.getInstance().getUser().name, "123");
                            }
                        })
                        .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                            @Override
                            public Observable<?> call(Observable<? extends Throwable> observable) {
                                return observable.zipWith(Observable.range(1, 3), new Func2<Throwable, Integer, Integer>() {
                                    @Override
                                    public Integer call(Throwable throwable, Integer integer) {
                                        return integer;
                                    }
                                });
                            }
                        })
                        .compose(this.<RxBleConnection>bindUntilEvent(ActivityEvent.DESTROY))
                        .compose(new ConnectionSharingAdapter());
        return currentConnectionObservable;

    }

    /**
     * Created on the main thread, so status text is set there even when the callbacks run on BLE
     * threads. Message 0 means logged in; message 1 means failure.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    connectStateTx.setText("connected");
                    break;
                case 1:
                    connectStateTx.setText("connection fail,click to reconnect");
                    break;
            }
        }
    };

    /**
     * Writes the login packet to the pairing characteristic, reads that characteristic back, and
     * lets checkLoginResult decide; a rejected reply becomes PasswordMistakeExcetion. Any error
     * signals disconnect and shows the failure text, and success shows the connected text.
     */
    private Observable<RxBleConnection> _login(RxBleConnection rxBleConnection, final String mac, final String deviceName, final String password) {
        Log.d("test", "_login() called with: mac = [" + mac + "], deviceName = [" + deviceName + "]");

        byte[] encryptData = MeshAgreement.getInstance().getLoginPacket(mac, deviceName, password);
        return rxBleConnection.writeCharacteristic(MeshAgreement.CHARA_PAIR, encryptData).flatMap(new Func1<byte[], Observable<byte[]>>() {
            @Override
            public Observable<byte[]> call(byte[] bytes) {
                return rxBleConnection.readCharacteristic(MeshAgreement.CHARA_PAIR);
            }
        }).flatMap(new Func1<byte[], Observable<RxBleConnection>>() {
            @Override
            public Observable<RxBleConnection> call(byte[] bytes) {
                if (MeshAgreement.getInstance().checkLoginResult(bytes)) {
                    return Observable.just(rxBleConnection);
                } else {
                    return Observable.error(new PasswordMistakeExcetion(mac));
                }
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e("test", "call: " + throwable);
                disconnectTriggerSubject.onNext(null);
                handler.sendEmptyMessage(1);
            }
        }).doOnNext(new Action1<RxBleConnection>() {
            @Override
            public void call(RxBleConnection connection) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Launches the screen with the device id under the "deviceCode" extra that onCreate reads.
     */
    public static void start(Context context, String did) {
        Intent i = new Intent(context, IRRemoteActivity.class);
        i.putExtra("deviceCode", did);
        context.startActivity(i);
    }

}
