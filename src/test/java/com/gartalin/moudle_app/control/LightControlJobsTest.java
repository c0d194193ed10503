/*
 * Drives light control end to end: each test signs in with lights bound in the cloud and
 * advertising on the user's mesh, opens a light or a room from the home screen, acts on the real
 * views with synthetic touches, then reads back the light command frames the mesh nodes logged.
 * sentTo and awaitLast decode those frames per destination address and poll until the throttled
 * mesh link has sent the expected last value. The nested provider and the two shadows feed the
 * media store, visualizer and microphone from static fields the tests set, so those fields must be
 * set before the screen that reads them opens.
 */
package com.gartalin.moudle_app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.db.Collect;
import com.gartalin.moudle_app.base.db.Collect_Table;
import com.gartalin.moudle_app.control.collect.CollectActivity;
import com.gartalin.moudle_app.control.more.MoreCtrlActivity;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.index.MeshManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * The light jobs from the start: a long press on a bulb opens ControlActivity (brightness, white,
 * colour; the room group in batch mode), its panel (colour favourites, colour from a picture),
 * More (music, microphone), and the settings tab manages what was saved. The mesh nodes show
 * what reached the lights.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LightControlJobsTest.HostVisualizer.class, LightControlJobsTest.HostMicrophone.class})
public class LightControlJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();

    // Every node advertised in a test, so sentTo can scan all their logs; a test appends to it
    // after startWithTwoLights when it needs another light.
    private final List<MeshNode> nodes = new ArrayList<>();
    // Set at sign-in; helpers that take no list read the device list from this home screen.
    private IndexActivity index;

    /** Signs in with a lamp (17185, address 1) and a white tube (16392, address 2) on the user's mesh. */
    private void startWithTwoLights() {
        String uid = CloudState.signIn("ann@example.com", "secret").uid;
        // The nodes' mesh name is the first 16 characters of the user's uid, so they are on the
        // mesh the app logs into for this user.
        String mesh = uid.substring(0, 16);
        // The trailing 1 and 2 are the mesh addresses later used as command destinations in
        // sentTo(1) and sentTo(2).
        CloudState.bind(uid, "A4C138000001", DevicePKHelper.BULB_ALL_FUNCTION_PK_2, "Lamp", "1", null);
        CloudState.bind(uid, "A4C138000002", DevicePKHelper.tubeYW_PK_7, "Tube", "2", null);
        nodes.add(new MeshNode("A4:C1:38:00:00:01", mesh, "123", 17185, 1).advertise());
        nodes.add(new MeshNode("A4:C1:38:00:00:02", mesh, "123", 16392, 2).advertise());
        app.startApp();
        app.signIn("ann@example.com", "secret");
        index = app.waitFor(IndexActivity.class);
        // Waits for the mesh login before the tiles, so commands from the control screen have a
        // link to go out on.
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        app.waitUntil(() -> ((RecyclerView) index.findViewById(R.id.device_list_view)).getChildCount() > 0);
    }

    /** Pulls the room page's device list down (again while the page is rebuilt) until it shows tiles; returns the list. */
    private RecyclerView refresh(Supplier<View> page) {
        // The page is fetched anew each round because fragment views can be rebuilt, and a refresh
        // starts only when none is running and the list is still empty, so one in progress is
        // never restarted.
        app.waitUntil(() -> {
            View root = page.get();
            if (root == null) {
                return false;
            }
            RecyclerView list = root.findViewById(R.id.device_list_view);
            SmartRefreshLayout layout = root.findViewById(R.id.refresh_layout);
            if (!layout.isRefreshing() && list.getChildCount() == 0) {
                layout.autoRefresh();
            }
            return list.getChildCount() > 0;
        });
        return page.get().findViewById(R.id.device_list_view);
    }

    /** Long-presses the tile named so in the list. */
    private ControlActivity control(RecyclerView list, String name) {
        // Only laid-out children are searched, so the named tile must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            if (name.equals(((TextView) tile.findViewById(R.id.device_name_tx)).getText().toString())) {
                tile.performLongClick();
            }
        }
        return app.waitFor(ControlActivity.class);
    }

    private PanelActivity panel(String name) {
        control(index.findViewById(R.id.device_list_view), name).findViewById(R.id.panelBtn).performClick();
        return app.waitFor(PanelActivity.class);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with no modifier keys and both times set to now; it is recycled
        // after dispatch because obtain draws from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at (x, y), then time for the throttled mesh link to send. */
    private void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        app.runFor(300);
    }

    /** Taps the colour wheel's ring on the right (cyan) or on the left (red). */
    private void tapWheel(View wheel, boolean right) {
        // For a 400 px wide wheel the tap lands at x 360 or 40, 0.4 of the width either side of
        // the centre, on the vertical middle.
        tap(wheel, wheel.getWidth() / 2f + (right ? 0.4f : -0.4f) * wheel.getWidth(), wheel.getHeight() / 2f);
    }

    /** A slider drag from its middle by dy, once the slider has been drawn as on a screen. */
    private void drag(View slider, float dy) {
        // Drawing into an offscreen bitmap runs the slider's draw pass first, so whatever it sets
        // up while drawing exists before the touches arrive.
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = slider.getWidth() / 2f;
        float y = slider.getHeight() / 2f;
        touch(slider, MotionEvent.ACTION_DOWN, x, y);
        // One move straight to the target, then up at the same point; a negative dy drags towards
        // the top.
        touch(slider, MotionEvent.ACTION_MOVE, x, y + dy);
        touch(slider, MotionEvent.ACTION_UP, x, y + dy);
        app.runFor(300);
    }

    /** The light command (0xE4, sub 0x01) frames the mesh received for dst, as {on, y, w, r, g, b}. */
    private List<int[]> sentTo(int dst) {
        List<int[]> sent = new ArrayList<>();
        for (MeshNode node : nodes) {
            for (byte[] frame : node.commands()) {
                // The destination sits little-endian in bytes 5 and 6, so group 32769 (0x8001)
                // appears as 0x01, 0x80; byte 7 must be 0xE4 and byte 10 must be 1, with the six
                // values in bytes 11 to 16.
                if (((frame[5] & 0xff) | (frame[6] & 0xff) << 8) == dst && frame[7] == (byte) 0xe4 && frame[10] == 1) {
                    int[] values = new int[6];
                    for (int i = 0; i < 6; i++) {
                        // Masked with 0xff so bytes above 127 come out as 0 to 255 instead of
                        // negative.
                        values[i] = frame[11 + i] & 0xff;
                    }
                    sent.add(values);
                }
            }
        }
        return sent;
    }

    /** Waits until the last light command to dst is this one (the mesh link sends after its throttle). */
    private void awaitLast(int dst, int... values) {
        // Checks the last frame rather than any frame, since earlier values may precede the final
        // one; the emptiness check keeps lastTo's assertion from failing before anything is sent.
        app.waitUntil(() -> !sentTo(dst).isEmpty() && Arrays.equals(values, lastTo(dst)));
    }

    private int[] lastTo(int dst) {
        List<int[]> sent = sentTo(dst);
        // Fails the test outright when nothing has reached dst yet; awaitLast avoids this by
        // checking emptiness first.
        assertTrue("nothing sent to " + dst, !sent.isEmpty());
        return sent.get(sent.size() - 1);
    }

    private static void confirm() {
        // Confirms whichever dialog opened last; callers idle first so that dialog exists.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    private static List<Collect> saved(int type) {
        // In these tests type 0 holds colour favourites, 1 white ones and 3 pictures.
        return SQLite.select().from(Collect.class).where(Collect_Table.type.eq(type)).queryList();
    }

    /**
     * The gallery answers the picture dialog (opened by button) with a PNG whose left half is
     * orange and right half azure; returns its path.
     */
    private String pickPicture(Activity activity, int button) throws Exception {
        // The uptime in the name keeps two picks in one run from writing the same file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "halves" + SystemClock.uptimeMillis() + ".png");
        Bitmap halves = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                halves.setPixel(x, y, x < 20 ? Color.rgb(255, 128, 0) : Color.rgb(0, 128, 255));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MatrixCursor images = new MatrixCursor(new String[]{"_data"});
        images.addRow(new Object[]{file.getPath()});
        // The provider answers every query with this one-row cursor, so the image URI below
        // resolves to the PNG's path through its _data column.
        MediaStore.rows = images;
        // Registers the provider under the media authority that the content URI below uses.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        activity.findViewById(button).performClick();
        AppHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_picture_btn).performClick();
        AppHarness.idle();
        // The dialog's button starts an activity for a result; the test answers that request
        // itself with RESULT_OK and an image URI, as a gallery would.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        app.runFor(100);
        return file.getPath();
    }

    @Test
    public void controlSetsBrightnessWhiteAndColourOnTheLampAndInBatchModeOnTheRoomGroup() throws Exception {
        startWithTwoLights();
        // The group is created in the cloud with mesh group address 32769, the destination the
        // batch-mode colour must reach at the end.
        JSONObject kitchen = new JSONObject(GizHttpMethod.getInstance().addGroup("Kitchen", "32769", null).toBlocking().first().string());
        String tubeDid = CloudState.bindings.values().stream().filter(b -> b.alias.equals("Tube")).findFirst().get().did;
        GizHttpMethod.getInstance().addDevicetoGroup(kitchen.getString("id"), Collections.singletonList(tubeDid)).toBlocking().first();

        ControlActivity lamp = control(index.findViewById(R.id.device_list_view), "Lamp");
        assertEquals("Lamp", ((TextView) lamp.findViewById(R.id.title_tx)).getText().toString());
        View brightness = lamp.findViewById(R.id.brightnessView);
        drag(brightness, -brightness.getHeight());
        // A full-height upward drag ends at on 1, w 255, every other channel 0.
        awaitLast(1, 1, 0, 255, 0, 0, 0);
        lamp.findViewById(R.id.cctTab).performClick();
        app.runFor(50);
        View white = lamp.findViewById(R.id.cctView);
        drag(white, white.getHeight() / 4f);
        // A quarter-height downward drag on the white slider ends at y 191 and w 64, which sum to
        // 255.
        awaitLast(1, 1, 191, 64, 0, 0, 0);
        lamp.findViewById(R.id.colorTab).performClick();
        app.runFor(50);
        tapWheel(lamp.findViewById(R.id.color_picker), true);
        // The wheel's right side is cyan: g and b 255, r 0, and y and w 0 while a colour is shown.
        awaitLast(1, 1, 0, 0, 0, 255, 255);
        lamp.findViewById(R.id.brightnessTab).performClick();
        app.runFor(50);
        drag(brightness, brightness.getHeight() * 3 / 4f);
        // after a colour the brightness keeps its hue
        awaitLast(1, 1, 0, 0, 0, 64, 64);
        // Returns to the home screen, as the wait below expects.
        lamp.findViewById(R.id.start_btn).performClick();

        // Back on home, the pager must also hold the Kitchen group's page (count 2) before page 1
        // is selected.
        app.waitUntil(() -> app.current() == index && ((ViewPager) index.findViewById(R.id.device_view_pager)).getAdapter().getCount() == 2);
        ((ViewPager) index.findViewById(R.id.device_view_pager)).setCurrentItem(1);
        app.runFor(100);
        String kitchenId = kitchen.getString("id");
        RecyclerView kitchenDevices = refresh(() -> {
            // The index tab fragment's child fragments are the room pages; the one whose id
            // argument is the Kitchen id and whose view exists is used, looked up again on every
            // poll.
            for (Fragment room : index.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.index_tab)).getChildFragmentManager().getFragments()) {
                if (kitchenId.equals(room.getArguments().getString("id")) && room.getView() != null) {
                    return room.getView();
                }
            }
            return null;
        });
        ((CheckBox) index.findViewById(R.id.all_cb)).setChecked(true);
        // With the all checkbox ticked, long-pressing a device in the room opens control for the
        // whole group, titled with the room name.
        ControlActivity room = control(kitchenDevices, "Tube");
        assertEquals("Kitchen", ((TextView) room.findViewById(R.id.title_tx)).getText().toString());
        room.findViewById(R.id.colorTab).performClick();
        app.runFor(50);
        tapWheel(room.findViewById(R.id.color_picker), false);
        awaitLast(32769, 1, 0, 0, 255, 0, 0);
        // Nothing went to the tube's own address, so the colour reached it only through the group
        // destination.
        assertTrue(sentTo(2).isEmpty());
    }

    @Test
    public void aTapOnTheBrightnessSliderSetsTheLamp() {
        startWithTwoLights();
        View brightness = control(index.findViewById(R.id.device_list_view), "Lamp").findViewById(R.id.brightnessView);
        // A single tap with no move must also set the level; three quarters down gives w 63.
        tap(brightness, brightness.getWidth() / 2f, brightness.getHeight() * 3 / 4f);
        awaitLast(1, 1, 0, 63, 0, 0, 0);
    }

    @Test
    public void aColourOnlyBulbOpensOnItsColourRingWhoseFirstTouchSendsTheColour() {
        // Bound before sign-in so the home list has a third tile; its node is only advertised
        // after startup and shares the first lamp's mesh name.
        CloudState.bind(CloudState.signIn("ann@example.com", "secret").uid, "A4C138000003", DevicePKHelper.BULB_SINGLE_COLOR_PK_14, "Bulb", "3", null);
        startWithTwoLights();
        nodes.add(new MeshNode("A4:C1:38:00:00:03", nodes.get(0).meshName(), "123", 17155, 3).advertise());
        // No colour tab is pressed: the control screen must already show the ring for this bulb,
        // and the first touch must send cyan to address 3.
        tapWheel(control(index.findViewById(R.id.device_list_view), "Bulb").findViewById(R.id.color_picker), true);
        awaitLast(3, 1, 0, 0, 0, 255, 255);
    }

    @Test
    public void colourFavouritesAreSavedReplayedDeletedAndManagedFromTheSettings() {
        startWithTwoLights();
        PanelActivity lamp = panel("Lamp");
        View wheel = lamp.findViewById(R.id.colorPickerView);
        tapWheel(wheel, true);
        lamp.findViewById(R.id.add_btn).performClick();
        tapWheel(wheel, false);
        lamp.findViewById(R.id.add_btn).performClick();
        // Two favourites were saved, cyan then red; red, picked last, is what the lamp shows.
        awaitLast(1, 1, 0, 0, 255, 0, 0);
        RecyclerView favourites = lamp.findViewById(R.id.color_collection_view);
        app.runFor(50);
        // Position 0 holds the first saved colour, cyan, so clicking it replays cyan.
        favourites.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.runFor(300);
        awaitLast(1, 1, 0, 0, 0, 255, 255);
        // Long-pressing the red favourite asks to delete it; confirming leaves only cyan, in the
        // list and in type 0.
        favourites.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AppHarness.idle();
        confirm();
        app.runFor(50);
        assertEquals(1, favourites.getAdapter().getItemCount());
        // The colour is stored as JSON holding the ARGB int of Color.CYAN.
        assertEquals("{\"color\":" + Color.CYAN + "}", saved(0).get(0).json);
        assertEquals(1, saved(0).size());
        lamp.findViewById(R.id.back_btn).performClick();
        app.waitFor(ControlActivity.class).findViewById(R.id.start_btn).performClick();
        app.waitFor(IndexActivity.class);

        PanelActivity tube = panel("Tube");
        favourites = tube.findViewById(R.id.color_collection_view);
        // On the white tube, adding saves the current white as a type 1 entry instead of a colour.
        tube.findViewById(R.id.add_btn).performClick();
        app.runFor(50);
        assertEquals(2, favourites.getAdapter().getItemCount());
        favourites.findViewHolderForAdapterPosition(1).itemView.performClick();
        app.runFor(300);
        // a white light saves and replays warm and cool
        awaitLast(2, 1, 125, 125, 0, 0, 0);
        assertEquals(1, saved(1).size());
        tube.findViewById(R.id.back_btn).performClick();
        app.waitFor(ControlActivity.class).findViewById(R.id.start_btn).performClick();

        // The settings colour entry lists both saved entries; edit mode selects both and delete
        // clears types 0 and 1 while the six type 3 pictures stay.
        app.waitFor(IndexActivity.class).findViewById(R.id.setting_tab).performClick();
        AppHarness.idle();
        index.findViewById(R.id.item_color).performClick();
        CollectActivity colours = app.waitFor(CollectActivity.class);
        RecyclerView grid = colours.findViewById(R.id.collect_grid_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        colours.findViewById(R.id.edit_check).performClick();
        app.runFor(50);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        colours.findViewById(R.id.del_btn).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertTrue(saved(0).isEmpty() && saved(1).isEmpty());
        assertEquals(6, saved(3).size());
    }

    @Test
    public void aTouchOnAPictureSendsThatColourAndPicturesAreAddedAndDeleted() throws Exception {
        startWithTwoLights();
        PanelActivity lamp = panel("Lamp");
        lamp.findViewById(R.id.picture_tab).performClick();
        app.runFor(50);
        ImageView picture = lamp.findViewById(R.id.picture_color_picker);
        RecyclerView pictures = lamp.findViewById(R.id.picture_collection_view);
        // Six pictures are present before any is added.
        assertEquals(6, pictures.getAdapter().getItemCount());
        app.waitUntil(() -> picture.getDrawable() != null);

        String path = pickPicture(lamp, R.id.garlry_btn);
        assertEquals(7, pictures.getAdapter().getItemCount());
        pictures.scrollToPosition(6);
        app.runFor(50);
        pictures.findViewHolderForAdapterPosition(6).itemView.performClick();
        // Waits until the shown bitmap is twice as wide as high, which the 40 by 20 picture just
        // picked is.
        app.waitUntil(() -> {
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            return shown.getWidth() == 2 * shown.getHeight();
        });
        // The left quarter lands on orange and the right quarter on azure; the expected values
        // have green 56, not the pixels' raw 128.
        tap(picture, picture.getWidth() / 4f, picture.getHeight() / 2f);
        awaitLast(1, 1, 0, 0, 255, 56, 0);
        tap(picture, picture.getWidth() * 3 / 4f, picture.getHeight() / 2f);
        awaitLast(1, 1, 0, 0, 0, 56, 255);

        // Deleting the added picture brings the list back to six and removes its path from every
        // stored picture.
        pictures.findViewHolderForAdapterPosition(6).itemView.performLongClick();
        AppHarness.idle();
        confirm();
        app.runFor(50);
        assertEquals(6, pictures.getAdapter().getItemCount());
        assertEquals(6, saved(3).size());
        assertTrue(saved(3).stream().noneMatch(c -> c.json.contains(path)));
    }

    @Test
    public void theSettingsTabAddsAndDeletesPictures() throws Exception {
        app.startApp();
        app.signIn("ann@example.com", "secret");
        index = app.waitFor(IndexActivity.class);
        index.findViewById(R.id.setting_tab).performClick();
        AppHarness.idle();
        // item_pic opens the same collection screen as the colour entry, here on pictures.
        index.findViewById(R.id.item_pic).performClick();
        CollectActivity pictures = app.waitFor(CollectActivity.class);
        RecyclerView grid = pictures.findViewById(R.id.collect_grid_view);
        assertEquals(6, grid.getAdapter().getItemCount());

        String path = pickPicture(pictures, R.id.add_btn);
        assertEquals(7, grid.getAdapter().getItemCount());
        assertTrue(saved(3).get(6).json.contains(path));
        pictures.findViewById(R.id.edit_check).performClick();
        app.runFor(50);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Positions 0 and 6 are the first built-in picture and the one just added; the final check
        // expects pic1.jpg and the new path to be gone.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        pictures.findViewById(R.id.del_btn).performClick();
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(5, saved(3).size());
        assertTrue(saved(3).stream().noneMatch(c -> c.json.contains(path) || c.json.contains("pic1.jpg")));
    }

    private static void songs(String... files) {
        MatrixCursor rows = new MatrixCursor(new String[]{"title", "artist", "album", "duration", "_data", "_display_name"});
        for (int i = 0; i < files.length; i++) {
            // Durations grow by 30 s per song, 60000 ms then 90000 ms, shown as 01 : 00 and 01 :
            // 30; the same duration is registered with the media player so playing that path can
            // prepare.
            rows.addRow(new Object[]{files[i], "Ann", "Album", 60000L + 30000L * i, "/music/" + files[i], files[i]});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + files[i]), new ShadowMediaPlayer.MediaInfo(60000 + 30000 * i, 0));
        }
        MediaStore.rows = rows;
        Robolectric.setupContentProvider(MediaStore.class, "media");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int brightest(int[] sent) {
        // Indices 3 to 5 are r, g and b in sentTo's layout.
        return Math.max(sent[3], Math.max(sent[4], sent[5]));
    }

    @Test
    public void musicPlaysTheSongsOfTheMediaStoreAndTheLampFollowsTheSound() {
        startWithTwoLights();
        songs("one.mp3", "two.mp3");
        control(index.findViewById(R.id.device_list_view), "Lamp").findViewById(R.id.moreBtn).performClick();
        MoreCtrlActivity more = app.waitFor(MoreCtrlActivity.class);
        RecyclerView list = more.findViewById(R.id.music_list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.runFor(100);
        assertEquals("01 : 00", text(more, R.id.max_progress_text));
        // sound has effect only once playback has enabled the visualizer; level 40 in every FFT
        // byte drives the lamp's brightest channel to 255.
        HostVisualizer.sound(40);
        app.waitUntil(() -> !sentTo(1).isEmpty() && brightest(lastTo(1)) == 255);

        more.findViewById(R.id.play_pause_btn).performClick();
        app.runFor(300); // what the throttle held reaches the lamp
        int before = sentTo(1).size();
        HostVisualizer.sound(40);
        app.runFor(300);
        assertEquals("paused, no sound and no colour", before, sentTo(1).size());
        more.findViewById(R.id.next_icon).performClick();
        app.runFor(100);
        assertEquals("next while paused plays the next song", "01 : 30", text(more, R.id.max_progress_text));
        for (int i = 0; i < 20; i++) {
            HostVisualizer.sound(40);
            app.runFor(110);
        }
        HostVisualizer.sound(4);
        // a quiet passage dims the lamp
        app.waitUntil(() -> brightest(lastTo(1)) == 5);
    }

    @Test
    public void theMicrophoneLevelColoursTheLampThroughTheColourHelper() {
        startWithTwoLights();
        // An empty media store, so the music page lists no songs; page 1 of the media pager is the
        // microphone page used below.
        songs();
        control(index.findViewById(R.id.device_list_view), "Lamp").findViewById(R.id.moreBtn).performClick();
        MoreCtrlActivity more = app.waitFor(MoreCtrlActivity.class);
        ((ViewPager) more.findViewById(R.id.mediaViewPager)).setCurrentItem(1);
        app.runFor(100);
        // Set before recording starts, because the shadow returns this value on every amplitude
        // read.
        HostMicrophone.amplitude = 1413;
        more.findViewById(R.id.record_fab).performClick();
        // a steady level
        awaitLast(1, 1, 0, 0, 5, 0, 0);
        more.findViewById(R.id.record_fab).performClick();
        app.runFor(300); // what the throttle held reaches the lamp
        // The first frame sent is checked, within a tolerance of 1, and its smallest channel must
        // be 0.
        List<int[]> sent = sentTo(1);
        assertEquals("63 dB: 70 % of full brightness, 117 once linear", 117, brightest(sent.get(0)), 1);
        assertEquals(0, Math.min(sent.get(0)[3], Math.min(sent.get(0)[4], sent.get(0)[5])));
        app.runFor(400);
        assertEquals("stopped", sent.size(), sentTo(1).size());
    }

    @Test
    public void musicAndMicrophoneWaitForTheLinkToTheLights() {
        // No mesh node is advertised here, so the app never logs into the mesh; refresh polls the
        // whole window for tiles.
        CloudState.bind(CloudState.signIn("ann@example.com", "secret").uid, "A4C138000001", DevicePKHelper.BULB_ALL_FUNCTION_PK_2, "Lamp", "1", null);
        songs("one.mp3");
        app.startApp();
        app.signIn("ann@example.com", "secret");
        index = app.waitFor(IndexActivity.class);
        refresh(() -> index.getWindow().getDecorView());
        control(index.findViewById(R.id.device_list_view), "Lamp").findViewById(R.id.moreBtn).performClick();
        MoreCtrlActivity more = app.waitFor(MoreCtrlActivity.class);
        ((RecyclerView) more.findViewById(R.id.music_list_view)).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.runFor(100);
        String prompt = more.getString(R.string.music_logging_prompt);
        assertTrue(AppHarness.texts(more).contains(prompt));
        // The song did not start: its length still reads 00 : 00 while the prompt is shown.
        assertEquals("00 : 00", text(more, R.id.max_progress_text));
        // The prompt's button dismisses it before the microphone page is tried.
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow_btn).performClick();
        ((ViewPager) more.findViewById(R.id.mediaViewPager)).setCurrentItem(1);
        app.runFor(100);
        more.findViewById(R.id.record_fab).performClick();
        app.runFor(100);
        assertTrue(AppHarness.texts(more).contains(prompt));
        assertEquals("not recording", View.VISIBLE, more.findViewById(R.id.line_view).getVisibility());
    }

    /** The phone's media store as the gallery and the music list read it: rows for any query. */
    public static class MediaStore extends ContentProvider {
        /**
         * Shared by every registration of the provider; callers set it just before
         * setupContentProvider, and the same cursor is returned whatever the uri, projection or
         * selection.
         */
        static Cursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The host's visualizer with a phone's capture limits (Robolectric leaves them out); sound()
     * gives the playing song's spectrum a level, as the player would while enabled.
     */
    @Implements(Visualizer.class)
    public static class HostVisualizer extends ShadowVisualizer {
        /**
         * The visualizer that last registered a capture listener; sound drives only this one.
         */
        static HostVisualizer playing;

        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }

        @Override
        @Implementation
        protected int setDataCaptureListener(Visualizer.OnDataCaptureListener listener, int rate, boolean waveform, boolean fft) {
            playing = this;
            return super.setDataCaptureListener(listener, rate, waveform, fft);
        }

        static void sound(int level) {
            // Nothing happens while the visualizer is disabled, which is how a paused song sends
            // no colour.
            if (playing.native_getEnabled()) {
                playing.setSource(new VisualizerSource() {
                    @Override
                    public int getFft(byte[] fft) {
                        // Every FFT byte is set to the level, a flat spectrum at that value, and
                        // one capture is then triggered.
                        Arrays.fill(fft, (byte) level);
                        return 0;
                    }
                });
                playing.triggerDataCapture();
            }
        }
    }

    /** The host's microphone at a set loudness (Robolectric's recorder always hears silence). */
    @Implements(MediaRecorder.class)
    public static class HostMicrophone extends ShadowMediaRecorder {
        /**
         * Static, so one setting applies to every recorder the app creates.
         */
        static int amplitude;

        @Implementation
        protected int getMaxAmplitude() {
            return amplitude;
        }
    }
}
