/*
 * Shows a settings screen for one mesh device with two seek bars, labelled as mode 1 and mode 3 in
 * lux, whose values are sent to the device when Save is pressed. start puts the device id into the
 * intent, onCreate reads it back and loads the matching Device row for the logged-in user, and the
 * save branch packs both progress values with that device's mesh address into a PanelControlEvent
 * posted on RxBus. Each time the screen resumes it also posts a time-update event. The activity
 * listens to both seek bars itself so their labels follow every change.
 */
package com.gartalin.moudle_app.hospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class HospitalPanelSwitchActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.timeTx)
    TextView mode1Tx;
    @BindView(R.id.timeSeekBar)
    SeekBar mode1SeekBar;
    @BindView(R.id.sensitivityTx)
    TextView mode3Tx;
    @BindView(R.id.sensitivitySeekBar)
    SeekBar mode3SeekBar;
    /**
     * Loaded once in onCreate; the save branch reads its mesh_address to address the packet.
     */
    Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_panel_switch);
        ButterKnife.bind(this);

        String did = getIntent().getStringExtra("did");
        // Matches on both the current user's email and the did, so a device with this id stored
        // under another account is not returned.
        device = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Device_Table.did.eq(did)).querySingle();
        mode1SeekBar.setOnSeekBarChangeListener(this);
        mode3SeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, through the same RxBus event type that the save button uses.
        RxBus.getInstance().post(new PanelControlEvent(MeshCommon.updateDeviceTime(0XFFFF)));
    }

    /**
     * The "did" key written here must match the key onCreate reads back.
     */
    public static void start(Context context, String did) {
        Intent starter = new Intent(context, HospitalPanelSwitchActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @OnClick({R.id.backBtn, R.id.saveBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.saveBtn:
                int mode1 = mode1SeekBar.getProgress();
                int mode3 = mode3SeekBar.getProgress();
                // Four fixed bytes followed by each progress value as two bytes, low byte first;
                // for example mode1 = 500 (0x01F4) gives 0xF4, 0x01 and mode3 = 20 gives 0x14,
                // 0x00. Only the low 16 bits of each value are sent.
                byte[] b = new byte[]{0x11, (byte) 0x08, 0x44, 0x06, (byte) (mode1 & 0xFF), (byte) ((mode1 >> 8) & 0xFF),(byte) (mode3 & 0xFF), (byte) ((mode3 >> 8) & 0xFF)};
                MeshCommon.CommonData data = MeshCommon.packetData(device.mesh_address, b);
                RxBus.getInstance().post(new PanelControlEvent(data));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        switch (seekBar.getId()) {
            case R.id.timeSeekBar:
                mode1Tx.setText("模式1:" + progress + "Lux");
                break;
            case R.id.sensitivitySeekBar:
                mode3Tx.setText("模式3:" + progress + "Lux");
                break;

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
