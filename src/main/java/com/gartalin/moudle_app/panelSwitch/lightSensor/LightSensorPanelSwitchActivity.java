package com.gartalin.moudle_app.panelSwitch.lightSensor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.hospital.HospitalPanelSwitchActivity;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.SensorDataReportEvent;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen for the LED panel with a light sensor: its key is tied to a room group, and the light
 * level at which the panel switches is set; sensor reports are shown as they arrive.
 */
public class LightSensorPanelSwitchActivity extends RxAppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The panel has one key, key index 1 of the panel commands.
     */
    private static final int KEY_INDEX = 1;

    Device device;
    private String did;
    TextView groupTx;
    TextView luxTx;
    SeekBar luxSeekBar;
    TextView reportTx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_sensor_panel_switch);
        did = getIntent().getStringExtra("did");
        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did)).querySingle();
        if (null == device) {
            device = new Device();
        }
        ((TextView) findViewById(R.id.title_tx)).setText(device.name);
        groupTx = findViewById(R.id.group_tx);
        luxTx = findViewById(R.id.lux_tx);
        luxSeekBar = findViewById(R.id.lux_seek_bar);
        reportTx = findViewById(R.id.report_tx);
        for (int id : new int[]{R.id.back_btn, R.id.setting_btn, R.id.group_tx, R.id.set_lux_btn, R.id.lux_modes_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        luxSeekBar.setOnSeekBarChangeListener(this);
        onProgressChanged(luxSeekBar, 0, false);

        RxBus.getInstance().toObserverable(SensorDataReportEvent.class)
                .compose(this.<SensorDataReportEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> reportTx.setText(getString(R.string.sensor_report, ArraysUtils.bytesToHexString(event.data, ","))));
    }

    public static void start(Context context, String did) {
        Intent starter = new Intent(context, LightSensorPanelSwitchActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_btn:
                DeviceSettingActivity.start(this, did, device.set_id);
                break;
            case R.id.group_tx:
                handleChangeRoom();
                break;
            case R.id.set_lux_btn:
                post(MeshCommon.setLuxToPanel(device.mesh_address, device.pid, KEY_INDEX, luxSeekBar.getProgress()));
                break;
            case R.id.lux_modes_btn:
                // The lux modes screen sends to this product (pid 0x4408) only.
                HospitalPanelSwitchActivity.start(this, did);
                break;
            default:
                finish();
        }
    }

    private void post(MeshCommon.CommonData data) {
        RxBus.getInstance().post(new PanelControlEvent(data));
    }

    /**
     * Room sheet with "all" (0xffff) first, as on the panel switch screen; OK binds the key to the
     * chosen group.
     */
    void handleChangeRoom() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View sheet = LayoutInflater.from(this).inflate(R.layout.dialog_room_sheet, null);
        dialog.setContentView(sheet);
        WheelView wheelView = sheet.findViewById(R.id.wheel_view);

        Room all = new Room();
        all.groupId = 0xffff;
        all.name = getString(R.string.all);
        List<Room> rooms = SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        rooms.add(0, all);
        List<String> names = new ArrayList<>();
        for (Room room : rooms) {
            names.add(room.name);
        }
        wheelView.setDatas(names);

        sheet.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        sheet.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            Room room = rooms.get(wheelView.getPosition());
            groupTx.setText(room.name);
            post(MeshCommon.bindGroupToPanel(device.mesh_address, device.pid, KEY_INDEX, room.groupId));
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        luxTx.setText(getString(R.string.panel_lux_value, luxSeekBar.getProgress()));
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
