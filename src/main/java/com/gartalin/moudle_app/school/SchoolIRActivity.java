/*
 * Sends the IR and PIR slider values to the device together and asks it to save them, each as one
 * MeshCommon command posted through the base activity. Both sliders report to this activity, which
 * redraws both labels on any change.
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
 * Screen for the classroom IR switch and person counter: sets the IR and PIR values of the
 * device, saves them on it, and shows its sensor reports as they arrive.
 */
public class SchoolIRActivity extends SensorDeviceActivity {
    TextView irTx;
    SeekBar irSeekBar;
    TextView pirTx;
    SeekBar pirSeekBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_school_ir, R.id.set_btn, R.id.save_btn);
        irTx = findViewById(R.id.ir_tx);
        irSeekBar = findViewById(R.id.ir_seek_bar);
        pirTx = findViewById(R.id.pir_tx);
        pirSeekBar = findViewById(R.id.pir_seek_bar);
        irSeekBar.setOnSeekBarChangeListener(this);
        pirSeekBar.setOnSeekBarChangeListener(this);
        // One call fills both labels at start, since onProgressChanged reads each slider itself.
        onProgressChanged(irSeekBar, 0, false);
    }

    public static void start(Context context, String did) {
        Intent starter = new Intent(context, SchoolIRActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_btn:
                // Both values go in one command; Save below is a separate command that carries no
                // values.
                post(MeshCommon.setSchoolIR(device.mesh_address, device.pid, irSeekBar.getProgress(), pirSeekBar.getProgress()));
                break;
            case R.id.save_btn:
                post(MeshCommon.saveSchoolIR(device.mesh_address, device.pid));
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both labels are redrawn whichever slider moved; the arguments are not used.
        irTx.setText(getString(R.string.school_ir_value, irSeekBar.getProgress()));
        pirTx.setText(getString(R.string.school_pir_value, pirSeekBar.getProgress()));
    }
}
