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
 * Screen for the classroom IR switch and person counter: sets the IR and PIR values of the
 * device, saves them on it, and shows its sensor reports as they arrive.
 */
public class SchoolIRActivity extends RxAppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    Device device;
    private String did;
    TextView irTx;
    SeekBar irSeekBar;
    TextView pirTx;
    SeekBar pirSeekBar;
    TextView reportTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_ir);
        did = getIntent().getStringExtra("did");
        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did)).querySingle();
        if (null == device) {
            device = new Device();
        }
        ((TextView) findViewById(R.id.title_tx)).setText(device.name);
        irTx = findViewById(R.id.ir_tx);
        irSeekBar = findViewById(R.id.ir_seek_bar);
        pirTx = findViewById(R.id.pir_tx);
        pirSeekBar = findViewById(R.id.pir_seek_bar);
        reportTx = findViewById(R.id.report_tx);
        for (int id : new int[]{R.id.back_btn, R.id.setting_btn, R.id.set_btn, R.id.save_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        irSeekBar.setOnSeekBarChangeListener(this);
        pirSeekBar.setOnSeekBarChangeListener(this);
        onProgressChanged(irSeekBar, 0, false);

        RxBus.getInstance().toObserverable(SensorDataReportEvent.class)
                .compose(this.<SensorDataReportEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> reportTx.setText(getString(R.string.sensor_report, ArraysUtils.bytesToHexString(event.data, ","))));
    }

    public static void start(Context context, String did) {
        Intent starter = new Intent(context, SchoolIRActivity.class);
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
                post(MeshCommon.setSchoolIR(device.mesh_address, device.pid, irSeekBar.getProgress(), pirSeekBar.getProgress()));
                break;
            case R.id.save_btn:
                post(MeshCommon.saveSchoolIR(device.mesh_address, device.pid));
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
        irTx.setText(getString(R.string.school_ir_value, irSeekBar.getProgress()));
        pirTx.setText(getString(R.string.school_pir_value, pirSeekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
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
