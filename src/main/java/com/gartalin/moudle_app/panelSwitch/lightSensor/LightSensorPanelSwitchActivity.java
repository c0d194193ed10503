/*
 * Lets the user bind the panel's single key to a room group and send a light threshold to it over
 * the mesh. The base SensorDeviceActivity supplies setUp, device, did and post, which this class
 * only calls. onCreate hands setUp the layout and the clickable ids, then makes this activity the
 * slider's listener so the label follows the slider. Each button press builds one MeshCommon
 * command for the device's mesh address and pid and posts it; moving the slider sends nothing.
 */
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
import com.gartalin.moudle_app.base.SensorDeviceActivity;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.hospital.HospitalPanelSwitchActivity;
import com.gartalin.moudle_app.weight.WheelView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the LED panel with a light sensor: its key is tied to a room group, and the light
 * level at which the panel switches is set; sensor reports are shown as they arrive.
 */
public class LightSensorPanelSwitchActivity extends SensorDeviceActivity {
    /**
     * The panel has one key, key index 1 of the panel commands.
     */
    private static final int KEY_INDEX = 1;

    TextView groupTx;
    TextView luxTx;
    SeekBar luxSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setUp takes the layout first; the ids after it are the ones handled in onClick below.
        setUp(R.layout.activity_light_sensor_panel_switch, R.id.group_tx, R.id.set_lux_btn, R.id.lux_modes_btn);
        groupTx = findViewById(R.id.group_tx);
        luxTx = findViewById(R.id.lux_tx);
        luxSeekBar = findViewById(R.id.lux_seek_bar);
        luxSeekBar.setOnSeekBarChangeListener(this);
        // Called once by hand so the label shows the slider's starting value before any touch; the
        // label reads the slider itself, so the 0 passed here is not used.
        onProgressChanged(luxSeekBar, 0, false);
    }

    public static void start(Context context, String did) {
        Intent starter = new Intent(context, LightSensorPanelSwitchActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.group_tx:
                handleChangeRoom();
                break;
            case R.id.set_lux_btn:
                // The slider's current progress is sent as-is for key 1, the same number the label
                // shows.
                post(MeshCommon.setLuxToPanel(device.mesh_address, device.pid, KEY_INDEX, luxSeekBar.getProgress()));
                break;
            case R.id.lux_modes_btn:
                // The lux modes screen sends to this product (pid 0x4408) only.
                HospitalPanelSwitchActivity.start(this, did);
                break;
        }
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

        // An unsaved Room stands first for all devices; its 0xffff is sent as the group exactly
        // like a real group id.
        Room all = new Room();
        all.groupId = 0xffff;
        all.name = getString(R.string.all);
        // Only rooms stored for the signed-in user's email are listed, so getUser() must not be
        // null here.
        List<Room> rooms = SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        // Inserting at 0 keeps wheel positions and list indices aligned, so wheel position p is
        // always rooms.get(p).
        rooms.add(0, all);
        List<String> names = new ArrayList<>();
        for (Room room : rooms) {
            names.add(room.name);
        }
        wheelView.setDatas(names);

        sheet.findViewById(R.id.cancel_btn).setOnClickListener(v -> dialog.dismiss());
        sheet.findViewById(R.id.ok_btn).setOnClickListener(v -> {
            Room room = rooms.get(wheelView.getPosition());
            // The chosen name shows at once; the binding is posted without waiting for any reply
            // from the panel.
            groupTx.setText(room.name);
            post(MeshCommon.bindGroupToPanel(device.mesh_address, device.pid, KEY_INDEX, room.groupId));
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both arguments are ignored; the label always reads luxSeekBar, the only slider on this
        // screen.
        luxTx.setText(getString(R.string.panel_lux_value, luxSeekBar.getProgress()));
    }
}
