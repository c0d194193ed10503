/*
 * Exercises panel-switch screens with simulated mesh nodes and the cloud. Rooms are made through
 * GizHttpMethod and nodes through HomeDevices; each test then opens a panel's control page,
 * assigns rooms to keys through a wheel sheet and presses on/off or lux buttons. send routes a
 * click through HomeDevices.send so the frames it causes are recorded, and the final assertions
 * read those records by destination address and frame length. Key assignments are checked in three
 * places: the local Device row's json, the cloud binding's Base64 remark, and the labels seen on
 * reopening.
 */
package com.gartalin.moudle_app.panelSwitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.Base64;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.device.HomeDevices;
import com.gartalin.moudle_app.hospital.HospitalPanelSwitchActivity;
import com.gartalin.moudle_app.weight.WheelView;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * Four-key panel switches: each key takes a room, switches it on and off, and keeps it after the
 * screen is left and the device list is read again from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelSwitchJobsTest {
    private static final String EMAIL = "panel@example.com";
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * Set by each test before any send. HomeDevices.send and HomeDevices.sent both read frames
     * from these nodes.
     */
    private MeshNode[] nodes;

    @Test
    public void keysTakeRoomsSwitchThemAndKeepThemAfterLeaving() {
        String mesh = HomeDevices.meshName(EMAIL, "secret");
        AppHarness.cloudUser(EMAIL, "secret");
        // Group ids 32769 and 32770 (0x8001 and 0x8002) reappear in the stored json and as frame
        // destinations below.
        GizHttpMethod.getInstance().addGroup("Kitchen", "32769", "").toBlocking().first();
        GizHttpMethod.getInstance().addGroup("Hall", "32770", "").toBlocking().first();
        nodes = new MeshNode[]{
                HomeDevices.node(mesh, "A4:C1:38:00:02:01", DevicePKHelper.PANEL_SWTICH1_PK_31, 17411, 5, "Panel one"),
                HomeDevices.node(mesh, "A4:C1:38:00:02:02", DevicePKHelper.PANEL_SWTICH2_PK_32, 17412, 6, "Panel two")};
        app.startApp();
        app.signIn(EMAIL, "secret");

        Activity panel = HomeDevices.open(app, "Panel one", 5);
        // Only keys one and four get rooms. Keys two and three stay unassigned, which the json
        // stores as -1.
        assign(panel, R.id.groupone, "Kitchen");
        assign(panel, R.id.groupfour, "Hall");
        send(panel.findViewById(R.id.onone));
        send(panel.findViewById(R.id.offfour));
        // Key two has no room and is clicked with click, not send. The group lists below therefore
        // hold only the key-one and key-four presses.
        click(panel.findViewById(R.id.ontwo));
        click(panel.findViewById(R.id.back_btn));
        // The json must match exactly, key order included, both in the table and in the decoded
        // remark.
        String json = "{\"groupID1\":32769,\"groupID2\":-1,\"groupID3\":-1,\"groupID4\":32770}";
        assertEquals(json, SQLite.select().from(Device.class).where(Device_Table.mesh_address.eq(5)).querySingle().json);
        CloudState.Binding binding = CloudState.bindings.get("d3");
        // The remark reaches the binding after the local save, so it is awaited before being
        // decoded.
        app.waitUntil(() -> binding.remark != null);
        assertEquals(json, new String(Base64.decode(binding.remark, Base64.DEFAULT)));

        panel = HomeDevices.open(app, "Panel one", 5);
        // Reopening shows the assignments restored from storage, with No room as the label of an
        // unassigned key.
        assertEquals("Kitchen No room No room Hall", labels(panel));
        click(panel.findViewById(R.id.back_btn));
        panel = HomeDevices.open(app, "Panel two", 6);
        // All is a wheel entry next to the rooms. Its assignment frame carries ff ff, and the on
        // press goes to address 0xffff.
        assign(panel, R.id.grouptwo, "All");
        send(panel.findViewById(R.id.ontwo));

        // Each list holds what went to that address with as many bytes as the second argument, as
        // hex, in send order. Panel one's two assignment frames appear in the order the keys were
        // assigned.
        assertEquals("[11 3 44 d 1 1 80, 11 3 44 d 4 2 80]", HomeDevices.sent(5, 7, nodes).toString());
        assertEquals("[1 1]", HomeDevices.sent(32769, 2, nodes).toString());
        assertEquals("[1 0]", HomeDevices.sent(32770, 2, nodes).toString());
        assertEquals("[11 4 44 d 2 ff ff]", HomeDevices.sent(6, 7, nodes).toString());
        assertEquals("[1 1]", HomeDevices.sent(0xffff, 2, nodes).toString());
    }

    @Test
    public void theOfflinePromptLeavesTheKeysAsTheyAre() {
        String mesh = HomeDevices.meshName(EMAIL, "secret");
        HomeDevices.node(mesh, "A4:C1:38:00:02:01", DevicePKHelper.PANEL_SWTICH1_PK_31, 17411, 5, "Panel one");
        // No MeshNode is made for this binding, so the app finds it offline. Its remark already
        // holds an assignment, which must be left as it is.
        CloudState.Binding off = CloudState.bind(CloudState.signIn(EMAIL, "secret").uid, "A4C138000203", DevicePKHelper.PANEL_SWTICH1_PK_31, "Panel off", "7", null);
        String json = "{\"groupID1\":65535,\"groupID2\":-1,\"groupID3\":-1,\"groupID4\":-1}";
        off.remark = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        // Kept before the app starts, so any rewrite of the remark by the app would show in the
        // last assertion.
        String remark = off.remark;
        app.startApp();
        app.signIn(EMAIL, "secret");

        Activity panel = HomeDevices.open(app, "Panel off", 5);
        assertTrue(AppHarness.texts(panel).contains(panel.getString(R.string.prompt_device_offline)));
        // Cancelling the offline prompt must finish the panel screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn));
        assertTrue(panel.isFinishing());
        // The 500 ms run gives any pending save time to happen, so an unchanged json and remark
        // show that none was made.
        app.runFor(500);
        assertEquals(json, SQLite.select().from(Device.class).where(Device_Table.mesh_address.eq(7)).querySingle().json);
        assertEquals(remark, off.remark);
    }

    /**
     * The LED panel with a light sensor: its key takes a room and its light level is set; its lux
     * modes screen (HospitalPanelSwitchActivity) is opened from it and sets both modes.
     */
    @Test
    public void lightSensorPanelsTakeARoomALightLevelAndLuxModes() {
        String mesh = HomeDevices.meshName(EMAIL, "secret");
        AppHarness.cloudUser(EMAIL, "secret");
        GizHttpMethod.getInstance().addGroup("Kitchen", "32769", "").toBlocking().first();
        nodes = new MeshNode[]{
                HomeDevices.node(mesh, "A4:C1:38:00:02:08", DevicePKHelper.LIGHT_PANEL_PK_43, 17416, 8, "LED one"),
                HomeDevices.node(mesh, "A4:C1:38:00:02:09", DevicePKHelper.LIGHT_PANEL_PK_43, 17416, 9, "LED two")};
        app.startApp();
        app.signIn(EMAIL, "secret");

        Activity panel = HomeDevices.open(app, "LED one", 8);
        // group_tx is the LED panel's only room label.
        assign(panel, R.id.group_tx, "Kitchen");
        ((SeekBar) panel.findViewById(R.id.lux_seek_bar)).setProgress(120);
        // The seek bar is set to 120, which is 0x78, and the lux frame for address 8 carries 78.
        // The 60 set on LED two later gives 3c.
        send(panel.findViewById(R.id.set_lux_btn));
        // the lux modes screen sets the devices' clock as it opens
        send(panel.findViewById(R.id.lux_modes_btn));
        Activity modes = app.waitFor(HospitalPanelSwitchActivity.class);
        ((SeekBar) modes.findViewById(R.id.timeSeekBar)).setProgress(300);
        ((SeekBar) modes.findViewById(R.id.sensitivitySeekBar)).setProgress(800);
        // Time 300 is 0x012c and sensitivity 800 is 0x0320. Both appear low byte first in the last
        // frame checked for address 8.
        send(modes.findViewById(R.id.saveBtn));
        click(modes.findViewById(R.id.backBtn));
        // The first back closes the modes screen and the second closes the panel page shown under
        // it.
        click(app.current().findViewById(R.id.back_btn));
        panel = HomeDevices.open(app, "LED two", 9);
        ((SeekBar) panel.findViewById(R.id.lux_seek_bar)).setProgress(60);
        send(panel.findViewById(R.id.set_lux_btn));

        assertEquals("[11 8 44 d 1 1 80 0, 11 8 44 e 1 78 0 0, 11 8 44 6 2c 1 20 3]", HomeDevices.sent(8, 8, nodes).toString());
        assertEquals("[11 8 44 e 1 3c]", HomeDevices.sent(9, 6, nodes).toString());
        // The single one-byte frame to 0xffff is the one sent as the modes screen opened.
        assertEquals("[2]", HomeDevices.sent(0xffff, 1, nodes).toString());
    }

    /** Taps the key's room label, picks the room on the sheet's wheel and taps OK. */
    private void assign(Activity panel, int key, String room) {
        click(panel.findViewById(key));
        Dialog sheet = ShadowDialog.getLatestDialog();
        WheelView wheel = sheet.findViewById(R.id.wheel_view);
        // The wheel is set directly instead of dragged, so the room name must be one of its data
        // entries.
        wheel.setCurrentItem(wheel.getDatas().indexOf(room));
        // OK goes through send because confirming the sheet is what sends the key's assignment
        // frame.
        send(sheet.findViewById(R.id.ok_btn));
    }

    private static String labels(Activity panel) {
        List<String> labels = new ArrayList<>();
        // Reads the four key labels in key order and joins them with spaces, for comparison as one
        // string.
        for (int id : new int[]{R.id.groupone, R.id.grouptwo, R.id.groupthree, R.id.groupfour}) {
            labels.add(((TextView) panel.findViewById(id)).getText().toString());
        }
        return String.join(" ", labels);
    }

    private void send(View view) {
        // performClick is handed over as a Runnable, so HomeDevices.send can run it and collect
        // what the nodes receive.
        HomeDevices.send(app, view::performClick, nodes);
    }

    private void click(View view) {
        view.performClick();
        // The result is ignored; the call is made only for what the harness does while finding the
        // current screen.
        app.current();
    }
}
