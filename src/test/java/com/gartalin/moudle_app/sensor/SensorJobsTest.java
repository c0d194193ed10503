/*
 * Runs the sensor screens from sign-in onward, with the sensor's binding, its optional remark and
 * its MeshNode set up before the app starts. After each tap, expect waits until the node has
 * received a frame whose bytes from index 10 start with the given values. The seen cursor moves
 * past every match, so a test's expect calls must follow the order in which frames are sent.
 * Stored state is read through json() (Device.json) and remark() (the binding's remark,
 * Base64-decoded), and sensor() parses either one into an IRLightSensor for the motion-sensor
 * checks.
 */
package com.gartalin.moudle_app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.index.MeshManager;
import com.gartalin.moudle_app.model.IRLightSensor;
import com.gartalin.moudle_app.sensor.autoMation.ActionActivity;
import com.gartalin.moudle_app.sensor.autoMation.ConditionActivity;
import com.gartalin.moudle_app.sensor.autoMation.EditAutomationActivity;
import com.gartalin.moudle_app.sensor.autoMation.SetLuxActivity;
import com.gartalin.moudle_app.sensor.autoMation.auto_list.AutomationListActivity;
import com.gartalin.moudle_app.sensor.door_magnetic.DoorMagneticActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * The sensor jobs from the start: a door sensor's automations, settings and mode (Home, a long
 * press on the sensor), and a motion sensor's automations in the Settings tab's list; what the
 * sensor node receives, Device.json and the cloud remark.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorJobsTest {
    private static final String EMAIL = "ann@example.com";
    /**
     * Expected both when the first automation is saved and when the door mode switches to scenes.
     */
    private static final int[] SENSOR_FUNC_SCENES = {0x11, 0x06, 0x42, 0x06, 2};

    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * signIn fills binding and node. seen is the index of the first frame the next expect
     * searches, and it starts at 0 in each test.
     */
    private CloudState.Binding binding;
    private MeshNode node;
    private int seen;

    @Test
    public void doorSensorAutomationsAreAddedEditedAndRemoved() {
        SensorActivity sensor = openDoorSensor();
        // The first automation is "Welcome", with the condition and scene both at position 0.
        saveAutomation(sensor, R.id.add_auto_btn, "Welcome", 0, 0);
        expect(SENSOR_FUNC_SCENES);
        expect(0x11, 0x06, 0x42, 0x01, 0xff, 0xff, 1, 0);
        // Editing the only automation changes it, title kept, and leaves room for the other one.
        saveAutomation(sensor, R.id.automaticLayout1, null, -1, 1);
        // The same frame as before, now ending 2, 0, because the edit picked the scene at position
        // 1.
        expect(0x11, 0x06, 0x42, 0x01, 0xff, 0xff, 2, 0);
        assertTrue(AppHarness.texts(sensor).containsAll(Arrays.asList("Welcome", "Add automation")));
        saveAutomation(sensor, R.id.add_auto_btn, "Goodnight", 0, 0);
        expect(0x11, 0x06, 0x42, 0x01, 0xff, 0xff, 2, 1);
        // Device.json holds one SensorBean per automation. The second is "Goodnight", with sid
        // "s1" (the scene at position 0) and trigger false. The decoded cloud remark must equal
        // that json.
        List<SensorBean> beans = new Gson().fromJson(json(), new TypeToken<List<SensorBean>>() {
        }.getType());
        assertEquals("Goodnight", beans.get(1).getCt());
        assertEquals("s1", beans.get(1).getSid());
        assertFalse(beans.get(1).isTrigger());
        assertEquals(json(), remark());

        // Each removal relinks the automation that is left.
        sensor.findViewById(R.id.remove_automation1_btn).performClick();
        // After the first removal, only the second automation's value is left in the frame.
        expect(0x11, 0x06, 0x42, 0x01, 0xff, 0xff, 0, 1);
        sensor.findViewById(R.id.remove_automation2_btn).performClick();
        expect(0x11, 0x06, 0x42, 0x01, 0xff, 0xff, 0, 0);
        // When both automations are removed, the cloud remark and Device.json are both left as
        // "[]".
        app.waitUntil(() -> "[]".equals(remark()) && "[]".equals(json()));
    }

    @Test
    public void sensorSettingsShowTheBatterySetTheLampRenameAndRemove() {
        openDoorSensor().findViewById(R.id.setting_btn).performClick();
        SensorSettingActivity settings = app.waitFor(SensorSettingActivity.class);
        // Opening the settings screen sends a 0x0c frame to the sensor.
        expect(0x11, 0x06, 0x42, 0x0c);
        // The two reports differ only at byte 7 (85, then 84); the wait is for 84%, which shows
        // the second report replacing the first.
        node.notifyMesh((byte) 0xea, new byte[]{0x06, 0x42, 0, 61, 61, 61, 0, 85, 0, 0});
        node.notifyMesh((byte) 0xea, new byte[]{0x06, 0x42, 0, 61, 61, 61, 0, 84, 0, 0});
        app.waitUntil(() -> AppHarness.texts(settings).contains("Battery:84%"));
        settings.findViewById(R.id.pilot_lamp_cb).performClick();
        expect(0x11, 0x06, 0x42, 0x09, 1);
        ((EditText) settings.findViewById(R.id.name_et)).setText("Front door");
        settings.findViewById(R.id.save_tx).performClick();
        // The new name reaches the cloud as the binding's alias.
        app.waitUntil(() -> "Front door".equals(binding.alias));
        settings.findViewById(R.id.remove_btn).performClick();
        app.waitFor(IndexActivity.class);
        // Remove unbinds the sensor in the cloud and returns to the home page.
        assertFalse(CloudState.bindings.containsKey(binding.did));
    }

    @Test
    public void theDoorSensorModeIsSetFromItsSettings() {
        openDoorSensor().findViewById(R.id.setting_btn).performClick();
        app.waitFor(SensorSettingActivity.class).findViewById(R.id.door_mode_btn).performClick();
        DoorMagneticActivity mode = app.waitFor(DoorMagneticActivity.class);
        mode.findViewById(R.id.onoff_radio).performClick();
        // The on/off mode sends two frames in this order; scene mode below sends the scene prefix
        // and then the automation frame.
        expect(0x11, 0x06, 0x42, 0x06, 0);
        expect(0x11, 0x06, 0x42, 0x03, 0xff, 0xff, 0x21, 0x43);
        mode.findViewById(R.id.scene_radio).performClick();
        expect(SENSOR_FUNC_SCENES);
        expect(0x11, 0x06, 0x42, 0x01, 0xff, 0xff, 1, 2);
    }

    @Test
    public void theAutomationListDisablesEnablesRemovesAndEditsAMotionSensorsAutomations() {
        // Seeds two automations, "Dusk" and "Empty room". NO_WRAP keeps the text on one line and
        // is the same flag remark() decodes with.
        String remark = Base64.encodeToString(("{\"pid\":16901,\"triggerSceneId\":1,\"triggerSceneState\":true,"
                + "\"triggerTitle\":\"Dusk\",\"notTriggerSceneId\":2,\"notTriggerSceneState\":true,"
                + "\"notTriggerTitle\":\"Empty room\",\"onBrightness\":150,\"delay\":30}").getBytes(), Base64.NO_WRAP);
        Activity index = signIn("A4:C1:38:00:00:22", DevicePKHelper._PK_15, remark, 16901);
        // The phone is linked to a lamp of the mesh, as a scan may leave it.
        MeshNode lamp = new MeshNode("A4:C1:38:00:00:01", node.meshName(), "123", 17185, 1).advertise();
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        MeshManager.getInstance().setDisconnected();
        MeshManager.getInstance().connectDevice("A4:C1:38:00:00:01");
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        index.findViewById(R.id.setting_tab).performClick();
        app.current().findViewById(R.id.item_automation).performClick();
        AutomationListActivity list = app.waitFor(AutomationListActivity.class);
        RecyclerView rows = list.findViewById(R.id.automation_list_view);
        assertTrue(AppHarness.texts(list).containsAll(Arrays.asList("Dusk", "Empty room")));
        // Listing the automations must leave the cloud remark as seeded.
        assertEquals("showing the rows writes nothing", remark, binding.remark);

        rows.getChildAt(0).findViewById(R.id.linkage_sb).performClick();
        // Turning off the first row's switch clears triggerSceneState in both the remark and
        // Device.json; turning it on again is checked in the remark only.
        app.waitUntil(() -> !sensor(remark()).triggerSceneState && !sensor(json()).triggerSceneState);
        rows.getChildAt(0).findViewById(R.id.linkage_sb).performClick();
        app.waitUntil(() -> sensor(remark()).triggerSceneState);
        rows.getChildAt(1).findViewById(R.id.remove_btn).performClick();
        expect(0x11, 0x05, 0x42, 0x01, 0xff, 0xff, 1, 0);
        assertTrue(lamp.commands().stream().noneMatch(frame -> frame[10] == 0x11));
        // Removing "Empty room" sets notTriggerSceneId to 0 and sends a frame that keeps only the
        // first automation's value (1, 0).
        assertEquals(0, sensor(remark()).notTriggerSceneId);

        // The lux threshold is dragged slowly (2 pixels an event) from 15 to 16 on its screen and
        // sent ten times over.
        rows.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        app.waitFor(EditAutomationActivity.class).findViewById(R.id.condition_layout).performClick();
        pick(app.waitFor(ConditionActivity.class), R.id.condition_list_view, 0);
        SetLuxActivity lux = app.waitFor(SetLuxActivity.class);
        // One DOWN at x 0, then five MOVE events at x 2, 4, 6, 8 and 10, take the value shown from
        // 15 to 16.
        lux.findViewById(R.id.lux_tx).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        for (int x = 2; x <= 10; x += 2) {
            lux.findViewById(R.id.lux_tx).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 0, 0));
        }
        assertEquals("16", ((TextView) lux.findViewById(R.id.lux_tx)).getText().toString());
        lux.findViewById(R.id.finish_btn).performClick();
        app.waitFor(EditAutomationActivity.class);
        // Tap 0, because the editor is already open; condition -1 keeps the lux just set, and the
        // scene at position 1 is picked.
        saveAutomation(list, 0, null, -1, 1);
        expect(0x11, 0x05, 0x42, 0x06, 2);
        expect(0x11, 0x05, 0x42, 0x01, 0xff, 0xff, 2, 0);
        // The 16 shown is sent and stored as 160, replacing the seeded onBrightness of 150.
        expect(0x11, 0x05, 0x42, 0x0a, 160, 0, 1);
        // Editing only the scene keeps the threshold.
        rows.getChildAt(0).findViewById(R.id.relativeLayout).performClick();
        // This reopens the editor and picks only the scene at position 0, so the frame ends 1, 0
        // and 160 is sent again.
        saveAutomation(list, 0, null, -1, 0);
        expect(0x11, 0x05, 0x42, 0x01, 0xff, 0xff, 1, 0);
        expect(0x11, 0x05, 0x42, 0x0a, 160, 0, 1);
        assertEquals(160, sensor(remark()).onBrightness);
    }

    /** Signs in with the sensor and its automations in the cloud (its node in the user's mesh) and two scenes, and waits for the home list. */
    private Activity signIn(String mac, String productKey, String remark, int pid) {
        String mesh = UUID.nameUUIDFromBytes(EMAIL.getBytes()).toString().replace("-", "").substring(0, 16);
        // The remark is set on the binding before the app starts; null leaves the sensor with no
        // automations.
        binding = CloudState.bind(CloudState.signIn(EMAIL, "secret").uid, mac.replace(":", ""), productKey, "Sensor", "5", null);
        binding.remark = remark;
        node = new MeshNode(mac, mesh, "123", pid, 5).advertise();
        app.startApp();
        app.signIn(EMAIL, "secret");
        Activity index = app.waitFor(IndexActivity.class);
        // The scenes are stored locally only, after sign-in, as s1 and s2 with sceneIds 1 and 2;
        // the action list's positions 0 and 1 pick them.
        for (int i = 1; i <= 2; i++) {
            Scene scene = new Scene();
            scene.user = GlobalCache.getInstance().getUser();
            scene.id = "s" + i;
            scene.name = "Scene " + i;
            scene.sceneId = i;
            scene.remark = "scener_img0" + i;
            FlowManager.getModelAdapter(Scene.class).insert(scene);
        }
        // Waits until the home list shows at least one device row.
        app.waitUntil(() -> ((RecyclerView) index.findViewById(R.id.device_list_view)).getChildCount() > 0);
        return index;
    }

    /** Long-presses a new door sensor on the home tab, confirms the wake-up prompt and waits for the link to it. */
    private SensorActivity openDoorSensor() {
        Activity index = signIn("A4:C1:38:00:00:21", DevicePKHelper._PK_17, null, 16902);
        ((RecyclerView) index.findViewById(R.id.device_list_view)).getChildAt(0).performLongClick();
        app.current();
        // Confirms the wake-up prompt; SensorActivity opens only after this, and the wait for
        // login below ensures the sensor is linked.
        ShadowDialog.getLatestDialog().findViewById(com.gartalin.zcg.meshmodule.R.id.ok_btn).performClick();
        SensorActivity sensor = app.waitFor(SensorActivity.class);
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        return sensor;
    }

    /**
     * Taps from (unless 0) to open the editor, types the title (unless null), picks the condition
     * (unless -1) and the scene at these positions of their lists, and saves.
     */
    private void saveAutomation(Activity from, int tap, String title, int condition, int scene) {
        // Tap 0 means the editor is already open, as when a row has already been tapped.
        if (tap != 0) {
            from.findViewById(tap).performClick();
        }
        EditAutomationActivity edit = app.waitFor(EditAutomationActivity.class);
        if (title != null) {
            ((EditText) edit.findViewById(R.id.automation_et)).setText(title);
        }
        if (condition >= 0) {
            edit.findViewById(R.id.condition_layout).performClick();
            pick(app.waitFor(ConditionActivity.class), R.id.condition_list_view, condition);
            app.waitFor(EditAutomationActivity.class);
        }
        edit.findViewById(R.id.action_layout).performClick();
        pick(app.waitFor(ActionActivity.class), R.id.sensor_list_view, scene);
        app.waitFor(EditAutomationActivity.class).findViewById(R.id.save_btn).performClick();
        // Waits to return to the screen the edit started from.
        app.waitFor(from.getClass());
    }

    private static void pick(Activity activity, int list, int position) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(position).performClick();
    }

    /** Waits until the node has received, after the command expected last, one whose parameters start so. */
    private void expect(int... params) {
        app.waitUntil(() -> find(params) >= 0);
        // Moving seen past the match means the next expect cannot match this frame or any earlier
        // one.
        seen = find(params) + 1;
    }

    private int find(int[] params) {
        List<byte[]> commands = node.commands();
        for (int i = seen; i < commands.size(); i++) {
            boolean match = true;
            for (int j = 0; j < params.length; j++) {
                // Each value is compared as a byte, so 0xff matches -1 and 160 matches -96, just
                // as the frame stores them.
                match &= commands.get(i)[10 + j] == (byte) params[j];
            }
            if (match) {
                return i;
            }
        }
        return -1;
    }

    private String json() {
        // Reads the sensor's stored row by the binding's did; querySingle expects exactly that one
        // device.
        return SQLite.select().from(Device.class).where(Device_Table.did.eq(binding.did)).querySingle().json;
    }

    private String remark() {
        return new String(Base64.decode(binding.remark, Base64.NO_WRAP));
    }

    private static IRLightSensor sensor(String json) {
        return new Gson().fromJson(json, IRLightSensor.class);
    }
}
