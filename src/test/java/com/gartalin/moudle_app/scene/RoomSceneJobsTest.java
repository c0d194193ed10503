/*
 * Drives the room-scene screens end to end and checks each result in three places: the frames the
 * two lamps received (home.awaitSent), the cloud's scenes (SceneHome.cloudScenes) and the stored
 * Scene rows (SceneHome.dbScenes). Before each test, openRoomScenes signs in through SceneHome and
 * long-presses the Scenes tab, so every test starts on the scene list of IndexActivity. The
 * helpers chain in one order: newScene leaves SelectRoomActivity open, pick returns to
 * SceneActivity, and back returns to IndexActivity once the list shows the scene. Each helper
 * waits for its next screen before returning, so the next step never taps a screen that is not yet
 * shown.
 */
package com.gartalin.moudle_app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.scene.edit.EditSceneActivity;
import com.gartalin.moudle_app.scene.room_list.SceneActivity;
import com.gartalin.moudle_app.scene.select_room.SelectRoomActivity;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudState;

import java.util.Arrays;

/**
 * Room scenes, from the start: a long press on the Scenes tab shows SceneFragment; "+" opens a new
 * scene (SceneActivity), whose sheet picks its rooms (SelectRoomActivity). The cloud keeps each
 * scene with one task per room, and the rooms' groups get the scene commands.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSceneJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();
    /**
     * Set again before each test; it holds the signed-in IndexActivity and both lamps, and tests
     * read it to wait for lamp frames.
     */
    private SceneHome home;

    @Before
    public void openRoomScenes() {
        home = SceneHome.signIn(app);
        // The long press shows the room scenes, and runFor(300) lets the app run before the first
        // tap on "+".
        home.index.findViewById(R.id.scene_tab).performLongClick();
        app.runFor(300);
    }

    /** "+", then the sheet's members button: the room picker of a new scene. */
    private Activity newScene() {
        home.index.findViewById(R.id.add_btn).performClick();
        Activity scene = app.waitFor(SceneActivity.class);
        // SceneActivity has to be on screen before its more_btn can open the sheet.
        scene.findViewById(R.id.more_btn).performClick();
        // The search is limited to the sheet, so the add_btn tapped is the sheet's own and not
        // another view with the same id.
        scene.findViewById(R.id.design_bottom_sheet).findViewById(R.id.add_btn).performClick();
        return app.waitFor(SelectRoomActivity.class);
    }

    /** Taps the rooms (0 Kitchen, 1 Hall) and done; returns the scene's screen. */
    private Activity pick(Activity select, int... rooms) {
        // With no rooms given, only done is tapped; the first test does this on purpose to get the
        // "choose one room" toast.
        for (int room : rooms) {
            SceneHome.item(select, R.id.device_list_view, room).performClick();
            // Gives each selection time to register before the next tap or the done button.
            app.runFor(200);
        }
        select.findViewById(R.id.done_btn).performClick();
        return app.waitFor(SceneActivity.class);
    }

    /** Leaves the scene's screen; the scene list shows it (its name is the screen's title). */
    private void back(Activity scene) {
        // The title is the first text on the scene's screen, and it is read before leaving because
        // that screen is gone afterwards.
        String name = AppHarness.texts(scene).get(0);
        scene.findViewById(R.id.back_btn).performClick();
        app.waitFor(IndexActivity.class);
        // The scene list may refresh after the screen changes, so the wait lasts until the new
        // name shows up.
        app.waitUntil(() -> app.screen().contains(name));
    }

    /** Taps the row's switch (its thumb animation ended at once, as the host's clock would race it). */
    private void toggle(int row) {
        View button = SceneHome.item(home.index, R.id.scene_list_view, row).findViewById(R.id.recycler_item_sb);
        button.performClick();
        // This ends the thumb animation at once, so the switch is already in its new state before
        // the row is tapped again.
        button.jumpDrawablesToCurrentState();
    }

    @Test
    public void createsScenesFromRoomsAndRunsAndStopsThem() {
        Activity select = newScene();
        // Done with no room picked only shows a toast and keeps the picker open, so pick can reuse
        // the same select.
        select.findViewById(R.id.done_btn).performClick();
        assertEquals(select.getString(R.string.choose_one_room), ShadowToast.getTextOfLatestToast());
        // Rooms 0 and 1 (Kitchen and Hall) make Scene 1, and its screen lists both rooms before
        // the Preview button.
        Activity scene = pick(select, 0, 1);
        assertTrue(app.screen(), app.screen().startsWith("SceneActivity: Scene 1 | Kitchen | Hall | Preview"));
        back(scene);
        back(pick(newScene(), 1));
        // In the list, each scene name is followed by its rooms; Scene 2 has only Hall.
        assertTrue(app.screen(), app.screen().contains("Scene 1 | Kitchen  Hall   | Scene 2 | Hall"));
        // Cloud entries read "name remark rooms", with remarks 1 and 2 counting the scenes; the
        // stored rows use sceneId in that place, and the two lists must match.
        assertEquals(Arrays.asList("Scene 1 1 Kitchen,Hall", "Scene 2 2 Hall"), SceneHome.cloudScenes());
        assertEquals(Arrays.asList("Scene 1 1 Kitchen,Hall", "Scene 2 2 Hall"), SceneHome.dbScenes());

        // The first tap on Scene 1's switch sends 060201 to both of its room groups, Kitchen 8001
        // and Hall 8002. The second tap sends 060301 to the same two groups.
        toggle(0);
        home.awaitSent("8001:060201", "8002:060201");
        toggle(0);
        home.awaitSent("8001:060301", "8002:060301");
    }

    @Test
    public void previewsAScenesRoomsAndEditsARoomsLightEffect() {
        Activity scene = pick(newScene(), 0, 1);
        // Preview goes to address ffff rather than to each room's group, while tapping one room
        // (row 1, Hall) sends to 8002 only.
        scene.findViewById(R.id.start_preview_btn).performClick();
        home.awaitSent("ffff:060201");
        scene.findViewById(R.id.stop_preview_btn).performClick();
        home.awaitSent("ffff:060301");
        SceneHome.item(scene, R.id.device_list_view, 1).performClick();
        home.awaitSent("8002:060201");

        // A long press on Kitchen opens its editor, which sends 0f00aa to 8001 on opening.
        SceneHome.item(scene, R.id.device_list_view, 0).performLongClick();
        Activity edit = app.waitFor(EditSceneActivity.class);
        home.awaitSent("8001:0f00aa");
        // Flashing mode, then the colour at position 3, yields 0d010102 for Kitchen.
        edit.findViewById(R.id.flashing_radio_btn).performClick();
        SceneHome.item(edit, R.id.color_list_view, 3).performClick();
        home.awaitSent("8001:0d010102");
        // Turning the switch off and saving sends 060101 to Kitchen and returns to the scene's
        // screen.
        edit.findViewById(R.id.switch_onoff).performClick();
        edit.findViewById(R.id.save_btn).performClick();
        app.waitFor(SceneActivity.class);
        home.awaitSent("8001:060101");
        // The saved Kitchen task carries remark "0" for group g3. The cloud keeps it under scene
        // s5, and since this test made only one scene, querySingle reads that scene's stored row.
        String kitchenOff = "{\"remark\":\"0\",\"task_type\":\"group\",\"group_id\":\"g3\"";
        assertTrue(CloudState.scenes.get("s5").tasks.toString().contains(kitchenOff));
        assertTrue(SQLite.select().from(Scene.class).querySingle().json.contains(kitchenOff));
    }

    @Test
    public void renamesChangesTheRoomsOfAndDeletesAScene() {
        // Sets up the same two scenes as the first test.
        back(pick(newScene(), 0, 1));
        back(pick(newScene(), 1));
        // After the tap on Scene 1's row, the views at position 1 (name, rooms, delete) act on
        // Scene 1; the steps below tap them.
        SceneHome.item(home.index, R.id.scene_list_view, 0).performClick();
        SceneHome.item(home.index, R.id.scene_list_view, 1).findViewById(R.id.scene_name_tx).performClick();
        app.runFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edit)).setText("");
        dialog.findViewById(R.id.ok_btn).performClick();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.content_edit)).setText("Dinner");
        dialog.findViewById(R.id.ok_btn).performClick();
        // The rename reaches the list, the cloud and the stored row, and the scene order stays the
        // same.
        app.waitUntil(() -> app.screen().contains("Dinner | Kitchen  Hall   | Scene 2"));
        assertEquals(Arrays.asList("Dinner 1 Kitchen,Hall", "Scene 2 2 Hall"), SceneHome.cloudScenes());
        assertEquals(Arrays.asList("Dinner 1 Kitchen,Hall", "Scene 2 2 Hall"), SceneHome.dbScenes());

        SceneHome.item(home.index, R.id.scene_list_view, 0).performClick();
        SceneHome.item(home.index, R.id.scene_list_view, 1).findViewById(R.id.room_scene_tx).performClick();
        Activity select = app.waitFor(SelectRoomActivity.class);
        // Unticking Hall sends 060001 to 8002 right away, before done is tapped.
        SceneHome.item(select, R.id.device_list_view, 1).performClick();
        home.awaitSent("8002:060001");
        select.findViewById(R.id.done_btn).performClick();
        app.waitFor(IndexActivity.class);
        // Dinner now lists only Kitchen, while Scene 2 keeps Hall.
        app.waitUntil(() -> app.screen().contains("Dinner | Kitchen   | Scene 2"));
        assertEquals(Arrays.asList("Dinner 1 Kitchen", "Scene 2 2 Hall"), SceneHome.cloudScenes());
        assertEquals(Arrays.asList("Dinner 1 Kitchen", "Scene 2 2 Hall"), SceneHome.dbScenes());

        SceneHome.item(home.index, R.id.scene_list_view, 0).performClick();
        SceneHome.item(home.index, R.id.scene_list_view, 1).findViewById(R.id.del_tx).performClick();
        // Deleting Dinner sends 060001 to Kitchen, its only room left, and then removes it from
        // the list, the cloud and the database.
        home.awaitSent("8001:060001");
        app.waitUntil(() -> !app.screen().contains("Dinner"));
        assertEquals(Arrays.asList("Scene 2 2 Hall"), SceneHome.cloudScenes());
        assertEquals(Arrays.asList("Scene 2 2 Hall"), SceneHome.dbScenes());
    }
}
