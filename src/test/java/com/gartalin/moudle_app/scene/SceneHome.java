/*
 * Sets up one signed-in account for the scene tests: two mesh lamps advertising under a mesh name
 * derived from the email, two cloud bindings and two room groups, all created before the app
 * starts. Then it starts the app, signs in, and waits until the mesh login is done and both
 * devices are stored. The instance keeps the lamps, so sent and awaitSent can render every frame
 * they received as "dst:params". The static methods render cloud scenes and stored scenes in one
 * text form, so tests can compare the two directly.
 */
package com.gartalin.moudle_app.scene;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.index.MeshManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * For the scene jobs' tests: an account whose cloud holds two rooms (Kitchen 0x8001, Hall 0x8002)
 * and two bound bulbs (Lamp A, colour, address 1; Lamp B, white, address 2) that advertise in the
 * account's mesh. signIn starts the app, signs in, waits for the Bluetooth link and pulls the
 * home page to load the devices.
 */
public final class SceneHome {
    /**
     * Group addresses, passed to addGroup in decimal ("" + 0x8001 is "32769") but shown in hex by
     * sent().
     */
    public static final int KITCHEN = 0x8001;
    public static final int HALL = 0x8002;
    public final IndexActivity index;
    private final AppHarness app;
    private final MeshNode lampA;
    private final MeshNode lampB;

    private SceneHome(AppHarness app, IndexActivity index, MeshNode lampA, MeshNode lampB) {
        this.app = app;
        this.index = index;
        this.lampA = lampA;
        this.lampB = lampB;
    }

    public static SceneHome signIn(AppHarness app) {
        String email = "sam@example.com";
        // The mesh name is the first 16 hex digits of a name-based UUID of the email, with dashes
        // removed; SensorJobsTest derives it the same way.
        String mesh = UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", "").substring(0, 16);
        MeshNode lampA = new MeshNode("A4:C1:38:00:00:01", mesh, "123", DevicePKHelper.BULB_SINGLE_COLOR_PID, 1).advertise();
        MeshNode lampB = new MeshNode("A4:C1:38:00:00:02", mesh, "123", DevicePKHelper.BULB_CCT_BRIGHTNESS_PID, 2).advertise();
        String uid = AppHarness.cloudUser(email, "secret");
        // The device ids are the lamps' MACs with the colons removed.
        CloudState.bind(uid, "A4C138000001", DevicePKHelper.BULB_SINGLE_COLOR_PK_14, "Lamp A", "1", null);
        CloudState.bind(uid, "A4C138000002", DevicePKHelper.BULB_CCT_BRIGHTNESS_PK_12, "Lamp B", "2", null);
        // toBlocking().first() waits until each group exists before the app starts.
        GizHttpMethod.getInstance().addGroup("Kitchen", "" + KITCHEN, null).toBlocking().first();
        GizHttpMethod.getInstance().addGroup("Hall", "" + HALL, null).toBlocking().first();
        app.startApp();
        app.signIn(email, "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        // Both waits are needed: the login makes the lamps reachable, and two Device rows mean the
        // home page has loaded both bound lamps.
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        app.waitUntil(() -> SQLite.select().from(Device.class).queryList().size() == 2);
        return new SceneHome(app, index, lampA, lampB);
    }

    /**
     * "dst:params" (hex, trailing zeros cut) of each frame the two lamps received, e.g. "8001:060201"
     * for startScene(0x8001, 1).
     */
    public List<String> sent() {
        List<String> sent = new ArrayList<>();
        // Lamp A's frames come first and Lamp B's follow, so the list is not in time order across
        // the two lamps.
        List<byte[]> frames = new ArrayList<>(lampA.commands());
        frames.addAll(lampB.commands());
        for (byte[] frame : frames) {
            // Each frame is read as 20 bytes, and trailing zero bytes are cut, but never below
            // index 11, so at least one byte (index 10) is always kept. Example: params 06 02 01
            // followed by zeros stop at end 13, giving "060201".
            int end = 20;
            while (end > 11 && frame[end - 1] == 0) {
                end--;
            }
            // The destination is little-endian in bytes 5 and 6: 0x01 and 0x80 give 0x8001,
            // written "8001". toHexString drops leading zeros.
            StringBuilder text = new StringBuilder(Integer.toHexString((frame[5] & 0xff) | (frame[6] & 0xff) << 8) + ":");
            for (byte b : Arrays.copyOfRange(frame, 10, end)) {
                text.append(String.format("%02x", b));
            }
            sent.add(text.toString());
        }
        return sent;
    }

    /** Waits until the lamps have received these commands (see sent()). */
    public void awaitSent(String... commands) {
        // containsAll ignores order and also counts frames sent before this call, so a command
        // from an earlier step can already satisfy the wait.
        app.waitUntil(() -> sent().containsAll(Arrays.asList(commands)));
    }

    /** Each cloud scene as "name remark members", members being room names or device aliases. */
    public static List<String> cloudScenes() {
        List<String> scenes = new ArrayList<>();
        // Holds the CloudState class lock while reading its maps; members takes the same lock
        // again, which Java allows because monitors are reentrant.
        synchronized (CloudState.class) {
            for (CloudState.Scene scene : CloudState.scenes.values()) {
                scenes.add(scene.name + " " + scene.remark + " " + members(scene.tasks));
            }
        }
        return scenes;
    }

    /** Each stored scene as "name sceneId members". */
    public static List<String> dbScenes() {
        List<String> scenes = new ArrayList<>();
        for (Scene scene : SQLite.select().from(Scene.class).queryList()) {
            // The stored json is parsed into the same task array shape as the cloud's, so both
            // lists are named by members().
            scenes.add(scene.name + " " + scene.sceneId + " " + members(new JsonParser().parse(scene.json).getAsJsonArray()));
        }
        return scenes;
    }

    private static String members(JsonArray tasks) {
        List<String> names = new ArrayList<>();
        synchronized (CloudState.class) {
            for (JsonElement task : tasks) {
                JsonObject object = task.getAsJsonObject();
                // A task with group_id is named after its group; any other task is named by its
                // device's alias, looked up through did. An unknown id fails the test with a
                // NullPointerException.
                names.add(object.has("group_id") ? CloudState.groups.get(object.get("group_id").getAsString()).name
                        : CloudState.bindings.get(object.get("did").getAsString()).alias);
            }
        }
        return String.join(",", names);
    }

    /** The item view at position in the RecyclerView with this id on the activity. */
    public static View item(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measures and lays out the list at 1080×1920, so holders exist for the visible positions;
        // a position outside that area returns a null holder and throws.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
