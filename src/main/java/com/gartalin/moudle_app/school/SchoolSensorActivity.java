/*
 * Sends the sensor and temp values together, the light value on its own, and a save command, each
 * posted to the device through the base activity. All three sliders report to this activity and
 * any change redraws all three labels; the light slider alone also sends on release.
 */
package com.gartalin.moudle_app.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.SensorDeviceActivity;

/**
 * Screen for the classroom light sensor and alarm: sets its sensor and temp values and its light
 * level (previewed when the slider is let go), saves them on the device, and shows its sensor
 * reports as they arrive.
 */
public class SchoolSensorActivity extends SensorDeviceActivity {
    TextView sensorTx;
    SeekBar sensorSeekBar;
    TextView tempTx;
    SeekBar tempSeekBar;
    TextView luxTx;
    SeekBar luxSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_school_sensor, R.id.set_btn, R.id.set_lux_btn, R.id.save_btn);
        sensorTx = findViewById(R.id.sensor_tx);
        sensorSeekBar = findViewById(R.id.sensor_seek_bar);
        tempTx = findViewById(R.id.temp_tx);
        tempSeekBar = findViewById(R.id.temp_seek_bar);
        luxTx = findViewById(R.id.lux_tx);
        luxSeekBar = findViewById(R.id.lux_seek_bar);
        sensorSeekBar.setOnSeekBarChangeListener(this);
        tempSeekBar.setOnSeekBarChangeListener(this);
        luxSeekBar.setOnSeekBarChangeListener(this);
        // One call fills all three labels at start; which slider is passed does not matter.
        onProgressChanged(luxSeekBar, 0, false);
    }

    public static void start(Context context, String did) {
        Intent starter = new Intent(context, SchoolSensorActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_btn:
                // Sensor and temp go together in one command; the light value has its own button
                // and command.
                post(MeshCommon.setSchoolSensor(device.mesh_address, device.pid, sensorSeekBar.getProgress(), tempSeekBar.getProgress()));
                break;
            case R.id.set_lux_btn:
                post(MeshCommon.setLuxValue(device.mesh_address, device.pid, luxSeekBar.getProgress()));
                break;
            case R.id.save_btn:
                // Save is posted with no slider values.
                post(MeshCommon.saveSchoolSensor(device.mesh_address, device.pid));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All three labels are redrawn on any change; the arguments are ignored.
        sensorTx.setText(getString(R.string.school_sensor_value, sensorSeekBar.getProgress()));
        tempTx.setText(getString(R.string.school_temp_value, tempSeekBar.getProgress()));
        luxTx.setText(getString(R.string.panel_lux_value, luxSeekBar.getProgress()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The device shows a light level on trial when the slider is let go; Apply sets it.
        if (seekBar == luxSeekBar) {
            post(MeshCommon.previewLuxValue(device.mesh_address, device.pid, seekBar.getProgress()));
        }
    }
}
