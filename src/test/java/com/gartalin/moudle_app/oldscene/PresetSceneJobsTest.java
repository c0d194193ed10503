/*
 * Drives the preset-scene page end to end. Each test signs in through SceneHome and switches to
 * the scene tab, then taps or long-presses a preset row and waits for the frame text SceneHome
 * records as sent. apply opens the room sheet, drags its wheel to one end and confirms, so the
 * room chosen depends only on the direction of the drag. The edit test saves a colour through
 * EditOldSceneActivity and reads the saved row back from the OldScene table. It then applies the
 * same preset to check that the new colour is what gets sent.
 */
package com.gartalin.moudle_app.oldscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.scene.SceneHome;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Preset scenes, the Scenes tab's first page (OldSceneFragment): six presets seeded per user; a tap
 * applies one to the room picked on the sheet's wheel, a long press edits it (EditOldSceneActivity).
 * They live in the local OldScene table only, so the cloud takes no part.
 */
@RunWith(RobolectricTestRunner.class)
public class PresetSceneJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();
    private SceneHome home;

    /**
     * Runs before every test, so each one starts on the scene tab. The 300 ms run gives the tab
     * switch time to show the preset list before SceneHome.item reads it.
     */
    @Before
    public void openPresets() {
        home = SceneHome.signIn(app);
        home.index.findViewById(R.id.scene_tab).performClick();
        app.runFor(300);
    }

    /** Taps the preset, drags the wheel down to its first room or up to its last, confirms. */
    private void apply(int preset, boolean lastRoom) {
        SceneHome.item(home.index, R.id.scene_list_view, preset).performClick();
        app.runFor(200);
        Dialog sheet = ShadowDialog.getLatestDialog();
        View wheel = sheet.findViewById(R.id.wheel_view);
        // The drag starts at y=300. Ending it at y=0 picks the last room and ending it at y=600
        // picks the first, as the method's doc says. The move and the up events share the same end
        // point.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, lastRoom ? 0 : 600, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, lastRoom ? 0 : 600, 0));
        sheet.findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void appliesPresetsToRooms() {
        // The screen text lists the tab title and then the six presets in order. That makes
        // positions 0, 1, 3 and 5 used below Go Home, Leave Home, Relax and Eating.
        assertTrue(app.screen(), app.screen().contains("Scene | Go Home | Leave Home | Romance | Relax | Sleep | Eating"));
        apply(0, true);
        // Each apply is awaited before the next one starts, so every wait ties one frame to one
        // preset.
        home.awaitSent("8002:01017d7d");
        apply(1, false);
        home.awaitSent("8001:01");
        apply(5, true);
        home.awaitSent("8002:0101c8");
    }

    @Test
    public void editsAPreset() {
        SceneHome.item(home.index, R.id.scene_list_view, 3).performLongClick();
        Activity edit = app.waitFor(EditOldSceneActivity.class);
        edit.findViewById(R.id.colorTab).performClick();
        View picker = edit.findViewById(R.id.color_picker);
        // The picker is given a 480x480 layout so the touch at (240, 40), near the top centre,
        // falls inside it and picks a colour.
        picker.layout(0, 0, 480, 480);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 240, 40, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 40, 0));
        edit.findViewById(R.id.end_btn).performClick();
        app.waitFor(IndexActivity.class);
        // The edit is checked in the local table, looked up by the preset's name, after
        // IndexActivity is back.
        OldScene relax = SQLite.select().from(OldScene.class).where(OldScene_Table.name.eq("Relax")).querySingle();
        assertTrue(relax.isColor);
        // The touch is expected to store the opaque colour 0xff80ff00 and to switch the preset
        // into colour mode.
        assertEquals(0xff80ff00, relax.color);

        // Applying the edited preset afterwards checks that the stored colour, not the default, is
        // what goes out.
        apply(3, false);
        home.awaitSent("8001:0101000080ff");
    }
}
