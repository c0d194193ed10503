/*
 * Settings screen for one mesh sensor, found in the local database by the did passed as the
 * "deviceCode" extra together with the logged-in user's email. On each resume it sets the
 * pilot-lamp checkbox from the cached mesh status bits and posts a request for all sensor
 * parameters on the RxBus. It then listens for SensorDataReportEvent messages to show the battery
 * level. Toggling the lamp, saving a name and removing the device each go out separately: as RxBus
 * control events, as a Gizwits HTTP rename, or as a GizWifiSDK unbind. Callers open it through
 * start() with request code 100, and removal answers with result code 200.
 */
package com.gartalin.moudle_app.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.moudle_app.sensor.door_magnetic.DoorMagneticActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.ble.data_analysis.SensorDataReportEvent;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.gartalin.moudle_app.base.DevicePKHelper;

/**
 * Registers itself as the checkbox listener, so any change to pilotLampCb, whether from a tap or
 * from setChecked, sends a lamp command.
 */
public class SensorSettingActivity extends RxAppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.save_tx)
    TextView saveTx;
    @BindView(R.id.name_tx)
    TextView textView4;
    @BindView(R.id.name_et)
    EditText nameEt;
    @BindView(R.id.pilot_lamp_cb)
    CheckBox pilotLampCb;
    @BindView(R.id.save_btn)
    CardView saveBtn;
    @BindView(R.id.remove_btn)
    ImageButton removeBtn;
    @BindView(R.id.elect)
    TextView elect;
    /**
     * Loaded once in onCreate; every later method reads did, pid or mesh_address from it.
     */
    Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_setting);
        ButterKnife.bind(this);
        String did = getIntent().getStringExtra("deviceCode");
        // device stays null when no row matches; the screen then closes, since onResume and the
        // click handlers dereference it without a check.
        device = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Device_Table.did.eq(did)).querySingle();
        if (device == null) {
            finish();
            return;
        }
        nameEt.setText(device.name);

        // The listener is attached here, before onResume runs, so the setChecked call in onResume
        // also fires onCheckedChanged when the cached state differs from the box, sending that
        // state back to the device.
        pilotLampCb.setOnCheckedChangeListener(this);
        // The door sensor's mode (switch lights or run scenes) is chosen on its own screen.
        View doorModeBtn = findViewById(R.id.door_mode_btn);
        doorModeBtn.setVisibility(device.pid == DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID ? View.VISIBLE : View.GONE);
        doorModeBtn.setOnClickListener(v -> DoorMagneticActivity.start(this, device.mesh_address, device.pid));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mesh node is looked up by mesh address in the global cache; when none is found the
        // checkbox keeps its current state.
        MeshDevice myDevice = GlobalCache.getInstance().getDeviceArray().get(device.mesh_address);
        if (myDevice != null) {
            int status = myDevice.status;
            // Status is a bit field and only bit 0x02 drives the checkbox here; for example status
            // 0x03 sets onOffLignt to true.
            boolean onOff = (status & 0x01) == 0x01; //在线状态
            boolean onOffLignt = (status & 0x02) == 0x02; //灯光开关状态
            boolean n = (status & 0x04) == 0x04;//节点合法状态
            boolean s = (status & 0x08) == 0x08;//设备返回数据状态
            boolean light = (status & 0x10) == 0x10;//是否连接192组
            pilotLampCb.setChecked(onOffLignt);
        }
        // Every command in this class is a type 1 ControlEvent carrying a prepared byte payload;
        // this one asks for all of the sensor's parameters.
        ControlEvent event = new ControlEvent();
        event.type = 1;
        event.commonData = MeshCommon.getSensorAllParams(0, device.pid);
        RxBus.getInstance().post(event);
        // Subscribed again on every resume; bindToLifecycle ends the subscription at the matching
        // pause, so listeners do not pile up across resumes.
        RxBus.getInstance().toObserverable(SensorDataReportEvent.class).compose(bindToLifecycle()).subscribe(new Subscriber<SensorDataReportEvent>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(SensorDataReportEvent analysisEvent) {
                Log.e("DataReport", "onNext: " + ArraysUtils.bytesToHexString(analysisEvent.data, ","));
                // Only reports whose first three bytes each equal 61 update the battery text,
                // which is byte 4 shown as a percentage, for example {61,61,61,x,80} gives ":80%".
                // The data must hold at least five bytes for this check.
                if (analysisEvent.data[0] == 61
                        && analysisEvent.data[1] == 61
                        && analysisEvent.data[2] == 61) {
                    elect.setText(getString(R.string.sensor_battery) + ":" + (int) analysisEvent.data[4] + "%");
                }
            }
        });
    }

    /**
     * Uses request code 100; removeDevice answers with result code 200 so the caller can tell that
     * a removal happened.
     */
    public static void start(FragmentActivity activity, String deviceCode) {
        Intent intent = new Intent(activity, SensorSettingActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        activity.startActivityForResult(intent, 100);
    }

    @OnClick({R.id.back_btn, R.id.remove_btn, R.id.save_tx})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.remove_btn:
                removeDevice();
                break;
            case R.id.save_tx:
                // Save always posts the getDeviceOfMesh(0) command first. The rename request is
                // sent only when the field is non-empty, so an empty name leaves the stored name
                // unchanged.
                ControlEvent event = new ControlEvent();
                event.type = 1;
                event.commonData = MeshCommon.getDeviceOfMesh(0);
                RxBus.getInstance().post(event);
                String deviceName = nameEt.getText().toString();
                if (!TextUtils.isEmpty(deviceName)) {
                    updateDeviceName(deviceName);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ControlEvent event = new ControlEvent();
        event.type = 1;
        event.commonData = MeshCommon.setPilotLamp(0, device.pid, isChecked);
        RxBus.getInstance().post(event);
    }


    /**
     * Calls unbind with the cached user's uid and token, then returns 200 and closes without
     * waiting for the SDK's outcome.
     */
    void removeDevice() {
        GizWifiSDK.sharedInstance().unbindDevice(GlobalCache.getInstance().getUser().uid, GlobalCache.getInstance().getUser().accessToken, device.did);
        setResult(200);
        finish();
    }

    /**
     * The subscriber builds and shows the progress dialog in onStart, which runs before any result
     * arrives, so onNext and onError can always use it.
     */
    void updateDeviceName(String name) {
        GizHttpMethod.getInstance().updateDeviceName(device.did, name).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
            ProgressFragment progressFragment;

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the dialog shows the failure text and is left open for the user to
                // see.
                progressFragment.setResult(false, getString(R.string.failed));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                // On success the result text is set and the dialog is dismissed straight away.
                progressFragment.setResult(true, getString(R.string.success));
                progressFragment.dismiss();
            }

            @Override
            public void onStart() {
                progressFragment = new ProgressFragment();
                progressFragment.show(getSupportFragmentManager(), "");
                progressFragment.setMessage(getString(R.string.saving));
            }
        });
    }
}
