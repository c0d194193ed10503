/*
 * Subclasses call setUp with a layout and the ids of the buttons they handle in onClick. setUp
 * loads the device by the current user's email and the "did" extra, wires back, settings and the
 * buttons, and shows each SensorDataReportEvent as comma-separated hex. post sends a command over
 * the same bus as a PanelControlEvent.
 */
package com.gartalin.moudle_app.base;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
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
 * Base of the classroom screens and the light-sensor panel screen: the device of the "did" extra,
 * its name, back and settings, its sensor reports as they arrive, and its mesh commands.
 */
public abstract class SensorDeviceActivity extends RxAppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Never null after setUp: a new empty Device replaces a missing row.
     */
    protected Device device;
    protected String did;

    /**
     * Shows the layout for the device (an empty one when it is not found); the buttons go to onClick.
     */
    protected void setUp(int layout, int... buttons) {
        setContentView(layout);
        did = getIntent().getStringExtra("did");
        // Scoped to the current user's email, so another account's row with the same did is not
        // found.
        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did)).querySingle();
        if (null == device) {
            device = new Device();
        }
        ((TextView) findViewById(R.id.title_tx)).setText(device.name);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        // device.set_id is read when the button is clicked, from the device loaded here.
        findViewById(R.id.setting_btn).setOnClickListener(v -> DeviceSettingActivity.start(this, did, device.set_id));
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // The layout must contain report_tx, title_tx, back_btn and setting_btn.
        TextView reportTx = findViewById(R.id.report_tx);
        // bindUntilEvent(DESTROY) ends the subscription with the activity, and observeOn moves the
        // text update to the main thread; every posted SensorDataReportEvent is shown.
        RxBus.getInstance().toObserverable(SensorDataReportEvent.class)
                .compose(this.<SensorDataReportEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> reportTx.setText(getString(R.string.sensor_report, ArraysUtils.bytesToHexString(event.data, ","))));
    }

    protected void post(MeshCommon.CommonData data) {
        RxBus.getInstance().post(new PanelControlEvent(data));
    }

    /**
     * This and onStopTrackingTouch are empty, so subclasses only implement onProgressChanged.
     */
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
