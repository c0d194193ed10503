/*
 * Checks two classroom devices, the IR switch at mesh address 11 and the light sensor at 13. Both
 * are created through HomeDevices before the app starts and signs in. Each screen's seek bars are
 * set first, and then its buttons are tapped through send, which hands every tap to
 * HomeDevices.send along with the nodes. At the end, HomeDevices.sent(address, 6, nodes) lists
 * each device's received frames as hex, and these lists are compared with the expected ones.
 */
package com.gartalin.moudle_app.school;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.SeekBar;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.device.HomeDevices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.mesh.MeshNode;

/**
 * The classroom IR switch and the classroom light sensor: the values set on their screens reach
 * each device.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * send reads this field, so it is filled before the first tap.
     */
    private MeshNode[] nodes;

    @Test
    public void irAndSensorSettingsReachEachDevice() {
        String mesh = HomeDevices.meshName("school@example.com", "secret");
        // The addresses 11 and 13 are used again to open each screen and to read what each node
        // received.
        nodes = new MeshNode[]{
                HomeDevices.node(mesh, "A4:C1:38:00:03:01", DevicePKHelper._PK_26, 16897, 11, "IR switch"),
                HomeDevices.node(mesh, "A4:C1:38:00:03:03", DevicePKHelper._PK_16, 16898, 13, "Light sensor")};
        app.startApp();
        app.signIn("school@example.com", "secret");

        // The seek bars are set before set_btn, so the values are already in the frame it sends.
        Activity ir = HomeDevices.open(app, "IR switch", 11);
        set(ir, R.id.ir_seek_bar, 11);
        set(ir, R.id.pir_seek_bar, 20);
        send(ir.findViewById(R.id.set_btn)::performClick);
        send(ir.findViewById(R.id.save_btn)::performClick);
        ir.findViewById(R.id.back_btn).performClick();

        // The cast is needed because onStopTrackingTouch is called on this activity directly.
        SchoolSensorActivity sensor = (SchoolSensorActivity) HomeDevices.open(app, "Light sensor", 13);
        set(sensor, R.id.sensor_seek_bar, 13);
        set(sensor, R.id.temp_seek_bar, 40);
        send(sensor.findViewById(R.id.set_btn)::performClick);
        SeekBar lux = sensor.findViewById(R.id.lux_seek_bar);
        // setProgress does not start or stop a touch, so the SeekBar listener's
        // onStopTrackingTouch would never run; the test calls it with the bar itself.
        lux.setProgress(50);
        send(() -> sensor.onStopTrackingTouch(lux));
        send(sensor.findViewById(R.id.set_lux_btn)::performClick);
        send(sensor.findViewById(R.id.save_btn)::performClick);
        sensor.findViewById(R.id.back_btn).performClick();

        // The seek values show up in hex: IR 11 as b and PIR 20 as 14, then sensor 13 as d,
        // temperature 40 as 28 and lux 50 as 32.
        assertEquals("[11 1 42 12 b 14, 11 1 42 13 0 0]", HomeDevices.sent(11, 6, nodes).toString());
        assertEquals("[11 2 42 14 d 28, 11 2 42 f 32 0, 11 2 42 10 32 0, 11 2 42 15 0 0]", HomeDevices.sent(13, 6, nodes).toString());
    }

    /**
     * Changes the progress from code, with no touch and no tracking callbacks.
     */
    private static void set(Activity activity, int seekBar, int value) {
        ((SeekBar) activity.findViewById(seekBar)).setProgress(value);
    }

    private void send(Runnable tap) {
        HomeDevices.send(app, tap, nodes);
    }
}
