/*
 * Scene tests driven through the screens that check three records of each scene together: the
 * screen text from app.screen(), the cloud's scenes from SceneHome.cloudScenes and the local Scene
 * rows from SceneHome.dbScenes. Mesh packets are asserted with home.awaitSent in the form
 * address:hex. The @Before method opens the device-scene view for every test. The helpers then
 * build scenes through AddSceneActivity and open them by their position in the list, and scene ids
 * follow creation order, so the first scene is sceneId 1.
 */
package com.gartalin.moudle_app.myScene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.myScene.add.AddSceneActivity;
import com.gartalin.moudle_app.myScene.device_list.MySceneActivity;
import com.gartalin.moudle_app.myScene.edit.MyEditSceneActivity;
import com.gartalin.moudle_app.scene.SceneHome;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudState;

/**
 * Device scenes, from the start: two long presses on the Scenes tab show MySceneFragment; "+"
 * opens AddSceneActivity (name, icon, bulbs), a long press a scene's devices (MySceneActivity),
 * and a long press on an online device its action (MyEditSceneActivity). The cloud keeps each
 * scene with a task per device, its id and icon in the remark.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSceneJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();
    private SceneHome home;

    /**
     * This setup runs before each test, so every test starts signed in on the device-scene view
     * with no scenes.
     */
    @Before
    public void openDeviceScenes() {
        home = SceneHome.signIn(app);
        home.index.findViewById(R.id.scene_tab).performLongClick();
        home.index.findViewById(R.id.scene_tab).performLongClick();
        // runFor(300) moves the clock on before a test looks for the view's buttons and lists.
        app.runFor(300);
    }

    /** Fills in the open AddSceneActivity (bulbs 0 Lamp A, 1 Lamp B) and saves. */
    private void fill(Activity add, String name, int icon, int... bulbs) {
        // idle lets the add screen fill its icon and device lists before items are picked by
        // position.
        AppHarness.idle();
        ((EditText) add.findViewById(R.id.edit_scene_name)).setText(name);
        // Icons are picked by position, and the stored name is that position plus one: icon 0
        // gives scener_img01, 2 gives scener_img03 and 3 gives scener_img04.
        SceneHome.item(add, R.id.img_list_view, icon).performClick();
        // Each click toggles a bulb, so a selection left over from an earlier fill on the same
        // screen stays unless it is clicked again.
        for (int bulb : bulbs) {
            SceneHome.item(add, R.id.device_list_view, bulb).performClick();
        }
        add.findViewById(R.id.add_scene).performClick();
    }

    private void addScene(String name, int icon, int... bulbs) {
        home.index.findViewById(R.id.add_btn).performClick();
        fill(app.waitFor(AddSceneActivity.class), name, icon, bulbs);
        app.waitFor(IndexActivity.class);
        // The new scene counts as added only when its name appears in the home screen text.
        app.waitUntil(() -> app.screen().contains(name));
    }

    private Activity openScene(int position) {
        // Scenes are opened by list position, and a long press opens that scene's device list.
        SceneHome.item(home.index, R.id.scene_list_view, position).performLongClick();
        return app.waitFor(MySceneActivity.class);
    }

    @Test
    public void createsScenesFromBulbsAndRunsThem() {
        home.index.findViewById(R.id.add_btn).performClick();
        Activity add = app.waitFor(AddSceneActivity.class);
        // The empty name is refused, but bulb 0 stays selected, so "Movie" at 422, saved without a
        // bulb click, still gets Lamp A.
        fill(add, "", 0, 0);
        assertEquals(add.getString(R.string.namenotnull_input), ShadowToast.getTextOfLatestToast());
        fill(add, "Movie", 2);
        app.waitFor(IndexActivity.class);
        home.index.findViewById(R.id.add_btn).performClick();
        add = app.waitFor(AddSceneActivity.class);
        // The duplicate name is refused after bulb 1 is selected, and "Night" at 435 keeps that
        // selection, which is why Night holds Lamp B.
        fill(add, "Movie", 0, 1);
        assertEquals(add.getString(R.string.scene_name_exist), ShadowToast.getTextOfLatestToast());
        // the refusal's progress dialog closes a second later, without holding up the screen
        AppHarness.idle();
        List<Fragment> shown = ((FragmentActivity) add).getSupportFragmentManager().getFragments();
        // The last fragment added to the add screen is taken to be the refusal's progress dialog.
        Fragment progress = shown.get(shown.size() - 1);
        assertTrue(progress instanceof ProgressFragment && progress.isAdded());
        // One second on the clock must remove the progress fragment while the add screen stays
        // open for the next fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(progress.isAdded());
        fill(add, "Night", 0);
        app.waitFor(IndexActivity.class);
        app.waitUntil(() -> app.screen().contains("Scene | Movie | Night | Home"));
        // The cloud remark holds the scene id and icon as JSON, and the ids 1 and 2 follow
        // creation order.
        assertEquals(Arrays.asList("Movie {\"sceneId\":1,\"imageNamed\":\"scener_img03\"} Lamp A",
                "Night {\"sceneId\":2,\"imageNamed\":\"scener_img01\"} Lamp B"), SceneHome.cloudScenes());
        assertEquals(Arrays.asList("Movie 1 Lamp A", "Night 2 Lamp B"), SceneHome.dbScenes());

        // Tapping position 1 starts Night, sceneId 2, and the packet is expected to end in 02,
        // where starting scene 1 at 460 ends in 01.
        SceneHome.item(home.index, R.id.scene_list_view, 1).performClick();
        home.awaitSent("ffff:060202");

        // another phone renames a scene; pulling the list down brings the cloud's list
        synchronized (CloudState.class) {
            // The cloud's copy is changed while holding the CloudState class lock.
            CloudState.scenes.get("s6").name = "Late";
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) home.index.findViewById(R.id.scene_list_view).getParent();
        // Reflection reads the SwipeRefreshLayout's private mListener and calls onRefresh
        // directly, which stands for the pull-down gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        app.waitUntil(() -> app.screen().contains("Scene | Movie | Late | Home"));
        // The local row takes the cloud's new name and keeps sceneId 2.
        assertEquals(Arrays.asList("Movie 1 Lamp A", "Late 2 Lamp B"), SceneHome.dbScenes());
    }

    @Test
    public void setsOneDevicesActionAndOffersToDeleteTheSceneWithItsLastDevice() {
        // This scene holds both bulbs, so it can lose one device and still exist.
        addScene("Movie", 0, 0, 1);
        Activity scene = openScene(0);
        scene.findViewById(R.id.start_preview_btn).performClick();
        home.awaitSent("ffff:060201");
        SceneHome.item(scene, R.id.device_list_view, 0).performClick();
        // Lamp A's packets go to address 1 and Lamp B's go to address 2, which matches Lamp B's
        // mesh_address queried at 507.
        home.awaitSent("1:060201");

        SceneHome.item(scene, R.id.device_list_view, 1).performLongClick();
        Activity edit = app.waitFor(MyEditSceneActivity.class);
        // Opening the action screen already sends a packet to Lamp B, before anything is chosen.
        home.awaitSent("2:0f00aa");
        // The stream option is disabled for this device.
        assertFalse(edit.findViewById(R.id.stream_radio_btn).isEnabled());
        edit.findViewById(R.id.flashing_radio_btn).performClick();
        SceneHome.item(edit, R.id.color_list_view, 1).performClick();
        // Choosing flashing and colour 1 sends a preview to the device before anything is saved.
        home.awaitSent("2:0d011002");
        edit.findViewById(R.id.save_btn).performClick();
        app.waitFor(MySceneActivity.class);
        // Saving sends two packets to Lamp B, and then the flash task must show up in both the
        // cloud tasks and the local Scene json.
        home.awaitSent("2:06010101001002", "2:0f01aa");
        String flash = "\"remark\":\"idx(1)\",\"task_type\":\"device\",\"raw\":\"";
        assertTrue(CloudState.scenes.get("s5").tasks.toString().contains(flash));
        assertTrue(SQLite.select().from(Scene.class).querySingle().json.contains(flash));

        // Lamp A's stored dimmer task (levels 10 and 10, colour 0, 0, 0), saved untouched, keeps them
        SceneHome.item(scene, R.id.device_list_view, 0).performLongClick();
        app.waitFor(MyEditSceneActivity.class).findViewById(R.id.save_btn).performClick();
        app.waitFor(MySceneActivity.class);
        String tasks = CloudState.scenes.get("s5").tasks.toString();
        // The cloud stores the task as upper-case hex, while the packet at 484 is compared in
        // lower case.
        assertTrue(tasks, tasks.contains("06010100000A0A000000\""));
        home.awaitSent("1:06010100000a0a");

        SceneHome.item(scene, R.id.device_list_view, 0).performLongClick();
        // Removing Lamp A sends it a packet, and the scene keeps Lamp B and its icon in both the
        // cloud and the database.
        app.waitFor(MyEditSceneActivity.class).findViewById(R.id.remove_scene_btn).performClick();
        app.waitFor(MySceneActivity.class);
        home.awaitSent("1:060001");
        assertEquals(Collections.singletonList("Movie {\"sceneId\":1,\"imageNamed\":\"scener_img01\"} Lamp B"), SceneHome.cloudScenes());
        assertEquals(Collections.singletonList("Movie 1 Lamp B"), SceneHome.dbScenes());

        SceneHome.item(scene, R.id.device_list_view, 0).performLongClick();
        app.waitFor(MyEditSceneActivity.class).findViewById(R.id.remove_scene_btn).performClick();
        // Removing the last device brings up the nodevicescene prompt instead of returning to the
        // scene.
        app.waitUntil(() -> app.screen().contains(scene.getString(R.string.nodevicescene)));
        // Confirming deletes the scene from the cloud and from the database and goes back to
        // IndexActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        app.waitFor(IndexActivity.class);
        assertEquals(Collections.emptyList(), SceneHome.cloudScenes());
        assertEquals(Collections.emptyList(), SceneHome.dbScenes());
        assertFalse(app.screen().contains("Movie"));
    }

    @Test
    public void aDeviceWithNoTaskInTheSceneGetsOneWhenItsActionIsSaved() {
        // The scene starts with Lamp A only, so Lamp B has no task in it.
        addScene("Movie", 0, 0);
        Activity scene = openScene(0);
        // Lamp B is found in the local table by mesh_address 2, because it is not in this scene's
        // device list.
        Device lampB = SQLite.select().from(Device.class).where(Device_Table.mesh_address.eq(2)).querySingle();
        // The action screen is started directly with Lamp B's did, as it has no row on the scene
        // screen to press.
        MyEditSceneActivity.start(scene, 1, lampB.did);
        app.waitFor(MyEditSceneActivity.class).findViewById(R.id.save_btn).performClick();
        app.waitFor(MySceneActivity.class);
        // Saving the untouched action adds Lamp B to the scene next to Lamp A.
        assertEquals(Collections.singletonList("Movie {\"sceneId\":1,\"imageNamed\":\"scener_img01\"} Lamp A,Lamp B"), SceneHome.cloudScenes());
        assertEquals(Collections.singletonList("Movie 1 Lamp A,Lamp B"), SceneHome.dbScenes());
    }

    @Test
    public void renamesAndDeletesASceneThroughMore() {
        addScene("Movie", 0, 0, 1);
        addScene("Night", 0, 1);
        // "More" reopens AddSceneActivity filled with the scene's name and devices and with a
        // delete option.
        openScene(0).findViewById(R.id.more_btn).performClick();
        Activity add = app.waitFor(AddSceneActivity.class);
        assertTrue(app.screen(), app.screen().contains("Movie | Select Devices | Lamp A | Lamp B | Delete scene"));
        // Clicking bulb 1 unselects Lamp B from the prefilled pair, so Party keeps only Lamp A,
        // and Lamp B receives the removal packet 060001.
        fill(add, "Party", 3, 1);
        home.awaitSent("2:060001");
        app.waitFor(IndexActivity.class);
        app.waitUntil(() -> app.screen().contains("Scene | Party | Night | Home"));
        assertEquals(Arrays.asList("Party {\"sceneId\":1,\"imageNamed\":\"scener_img04\"} Lamp A",
                "Night {\"sceneId\":2,\"imageNamed\":\"scener_img01\"} Lamp B"), SceneHome.cloudScenes());
        assertEquals(Arrays.asList("Party 1 Lamp A", "Night 2 Lamp B"), SceneHome.dbScenes());

        // renamed again without touching the icons, it keeps its icon
        openScene(0).findViewById(R.id.more_btn).performClick();
        add = app.waitFor(AddSceneActivity.class);
        ((EditText) add.findViewById(R.id.edit_scene_name)).setText("Gala");
        add.findViewById(R.id.add_scene).performClick();
        app.waitFor(IndexActivity.class);
        app.waitUntil(() -> app.screen().contains("Scene | Gala | Night | Home"));
        assertEquals(Arrays.asList("Gala {\"sceneId\":1,\"imageNamed\":\"scener_img04\"} Lamp A",
                "Night {\"sceneId\":2,\"imageNamed\":\"scener_img01\"} Lamp B"), SceneHome.cloudScenes());

        openScene(0).findViewById(R.id.more_btn).performClick();
        // Deleting sends 060001 to ffff, and only Night remains in the cloud and the database.
        app.waitFor(AddSceneActivity.class).findViewById(R.id.del_scene).performClick();
        home.awaitSent("ffff:060001");
        app.waitFor(IndexActivity.class);
        app.waitUntil(() -> app.screen().contains("Scene | Night | Home"));
        assertEquals(Collections.singletonList("Night {\"sceneId\":2,\"imageNamed\":\"scener_img01\"} Lamp B"), SceneHome.cloudScenes());
        assertEquals(Collections.singletonList("Night 2 Lamp B"), SceneHome.dbScenes());
    }
}
