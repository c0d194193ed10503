package com.gartalin.moudle_app.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.SensorDataReportEvent;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen for the classroom light sensor and alarm: sets its sensor and temp values and its light
 * level (previewed when the slider is let go), saves them on the device, and shows its sensor
 * reports as they arrive.
 */
public class SchoolSensorActivity extends RxAppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Device device;
    private String did;
    TextView sensorTx;
    SeekBar sensorSeekBar;
    TextView tempTx;
    SeekBar tempSeekBar;
    TextView luxTx;
    SeekBar luxSeekBar;
    TextView reportTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_sensor);
        did = getIntent().getStringExtra("did");
        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did)).querySingle();
        if (null == device) {
            device = new Device();
        }
        ((TextView) findViewById(R.id.title_tx)).setText(device.name);
        sensorTx = findViewById(R.id.sensor_tx);
        sensorSeekBar = findViewById(R.id.sensor_seek_bar);
        tempTx = findViewById(R.id.temp_tx);
        tempSeekBar = findViewById(R.id.temp_seek_bar);
        luxTx = findViewById(R.id.lux_tx);
        luxSeekBar = findViewById(R.id.lux_seek_bar);
        reportTx = findViewById(R.id.report_tx);
        for (int id : new int[]{R.id.back_btn, R.id.setting_btn, R.id.set_btn, R.id.set_lux_btn, R.id.save_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        sensorSeekBar.setOnSeekBarChangeListener(this);
        tempSeekBar.setOnSeekBarChangeListener(this);
        luxSeekBar.setOnSeekBarChangeListener(this);
        onProgressChanged(luxSeekBar, 0, false);

        RxBus.getInstance().toObserverable(SensorDataReportEvent.class)
                .compose(this.<SensorDataReportEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> reportTx.setText(getString(R.string.sensor_report, ArraysUtils.bytesToHexString(event.data, ","))));
    }

    public static void start(Context context, String did) {
        Intent starter = new Intent(context, SchoolSensorActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_btn:
                DeviceSettingActivity.start(this, did, device.set_id);
                break;
            case R.id.set_btn:
                post(MeshCommon.setSchoolSensor(device.mesh_address, device.pid, sensorSeekBar.getProgress(), tempSeekBar.getProgress()));
                break;
            case R.id.set_lux_btn:
                post(MeshCommon.setLuxValue(device.mesh_address, device.pid, luxSeekBar.getProgress()));
                break;
            case R.id.save_btn:
                post(MeshCommon.saveSchoolSensor(device.mesh_address, device.pid));
                break;
            default:
                finish();
        }
    }

    private void post(MeshCommon.CommonData data) {
        RxBus.getInstance().post(new PanelControlEvent(data));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        sensorTx.setText(getString(R.string.school_sensor_value, sensorSeekBar.getProgress()));
        tempTx.setText(getString(R.string.school_temp_value, tempSeekBar.getProgress()));
        luxTx.setText(getString(R.string.panel_lux_value, luxSeekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The device shows a light level on trial when the slider is let go; Apply sets it.
        if (seekBar == luxSeekBar) {
            post(MeshCommon.previewLuxValue(device.mesh_address, device.pid, seekBar.getProgress()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen answers resultType -1 once the device is removed.
        if (data != null && data.getIntExtra("resultType", 0) == -1) {
            finish();
        }
    }
}
