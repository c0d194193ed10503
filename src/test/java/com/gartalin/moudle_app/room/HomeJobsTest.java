/*
 * Drives the app through Robolectric from start and sign-in to the home page, with the account,
 * rooms and mesh nodes first set up in CloudState and MeshNode, and checks the screen, the local
 * DBFlow tables and the cloud state after each user action. Tests seed the cloud through bulb,
 * cloudRoom and node before home starts the app, since the first sign-in loads what is there. The
 * view helpers find widgets by shown text: find walks a view tree, page and item narrow it to the
 * visible room page, and tap, swipe and click turn a label into a click on its clickable ancestor.
 * The sent and lastPower helpers read back the frames a MeshNode received, so mesh traffic is
 * checked byte by byte.
 */
package com.gartalin.moudle_app.room;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.control.ControlActivity;
import com.gartalin.moudle_app.control.change_name.ChangeNameActivity;
import com.gartalin.moudle_app.control.change_room.ChangeRoomActivity;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.index.MeshManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * The home page's jobs from the start: rooms and devices from the cloud with their mesh status,
 * tap to switch (one device or the room's group), long press by product, rooms added, renamed,
 * bound to a gateway and deleted, and a device renamed, moved and reset in its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The one account used throughout: uid and node sign in with it, cloudRoom makes it the cloud
     * user, and home signs the app in with it, so all resolve to the same user.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret";

    /**
     * Supplies startApp, signIn, the current activity, the screen as text (screen) and the polling
     * waits waitFor and waitUntil used by every test.
     */
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void roomsAndDevicesComeFromTheCloudWithTheirMeshStatus() {
        String lamp = bulb("A4C138000001", "Lamp", 1);
        String plug = CloudState.bind(uid(), "A4C138000002", DevicePKHelper.SOCKET_PK_25, "Plug", "2", null).did;
        String kitchen = cloudRoom("Kitchen", 0x8001, lamp);
        cloudRoom("Bedroom", 0x8002, plug);
        // Only the lamp's address (1) gets an advertising node; the plug sits at address 2 with
        // none, which is why it later shows offline.
        node("A4:C1:38:00:00:01", 17185, 1);
        home(true);
        app.waitUntil(() -> app.screen().contains("All devices | Kitchen | Bedroom"));
        assertEquals(2, SQLite.select().from(Room.class).queryList().size());
        // The first sign-in lists the account's devices without a pull.
        app.waitUntil(() -> item("Lamp") != null && item("Plug") != null);

        // The pull reloads the shown page and its mesh status, so the icons reflect the node: the
        // lamp on, the plug offline.
        pull();
        assertEquals(R.mipmap.device_light_on, icon("Lamp"));
        assertEquals(R.mipmap.device_offline, icon("Plug"));
        assertEquals(2, SQLite.select().from(Device.class).queryList().size());

        // Spot joins the Kitchen group in the cloud after sign-in, so it appears only once the
        // Kitchen page's refresh button reloads the group; the stored set_id then names that
        // group.
        String spot = bulb("A4C138000003", "Spot", 3);
        CloudState.groups.get(kitchen).dids.add(spot);
        tap("Kitchen");
        app.current().findViewById(R.id.refresh_btn).performClick();
        app.waitUntil(() -> item("Lamp") != null && item("Spot") != null);
        assertNull(item("Plug"));
        assertEquals(kitchen, device(lamp).set_id);
        assertEquals(kitchen, device(spot).set_id);
    }

    @Test
    public void aTapSwitchesTheDeviceAndInBatchModeTheRoomGroup() {
        String lamp = bulb("A4C138000001", "Lamp", 1);
        bulb("A4C138000002", "Spot", 2);
        cloudRoom("Kitchen", 0x8001, lamp);
        MeshNode node = node("A4:C1:38:00:00:01", 17185, 1);
        // Applying the setGroupId frame straight to the node puts it in group 0x8001 without the
        // app sending it, so the later batch-mode tap addressed to that group reaches it.
        node.applyFrame(MeshCommon.setGroupId(1, true, 0x8001).getData(false));
        home(true);
        app.waitUntil(() -> item("Lamp") != null);

        // Outside batch mode the tap goes to the lamp's own mesh address: it was on, so the
        // command is destination 1, off.
        item("Lamp").performClick();
        app.waitUntil(() -> !node.isOn() && icon("Lamp") == R.mipmap.device_off);
        assertArrayEquals(new int[]{1, 0}, lastPower(node));

        ((IndexActivity) app.current()).findViewById(R.id.all_cb).performClick();
        assertTrue(GlobalCache.getInstance().isBatchMode());
        tap("Kitchen");
        // Switching tabs shows a different page, so pull waits for its reload before the tile is
        // clicked.
        pull();
        item("Lamp").performClick();
        app.waitUntil(node::isOn);
        assertArrayEquals(new int[]{0x8001, 1}, lastPower(node));
    }

    @Test
    public void aLongPressOpensTheScreenOfTheProduct() {
        bulb("A4C138000001", "Lamp", 1);
        CloudState.bind(uid(), "A4C138000002", DevicePKHelper.SOCKET_PK_25, "Plug", "2", null);
        CloudState.bind(uid(), "A4C138000003", DevicePKHelper.SENSOR_IR_LIGHT_PK_15, "Motion", "3", null);
        home(false);
        app.waitUntil(() -> item("Motion") != null);
        // The motion sensor's long press opens nothing and the home page stays current; the bulb
        // opens ControlActivity and the socket DeviceSettingActivity.
        item("Motion").performLongClick();
        assertTrue(app.current() instanceof IndexActivity);
        item("Lamp").performLongClick();
        app.waitFor(ControlActivity.class).onBackPressed();
        app.waitFor(IndexActivity.class);
        item("Plug").performLongClick();
        assertTrue(app.screen(app.waitFor(DeviceSettingActivity.class)).contains("Plug"));
    }

    @Test
    public void addingARoomRefusesAnEmptyAnInvalidAndATakenName() {
        home(false);
        app.current().findViewById(R.id.add_menu_btn).performClick();
        tap(string(R.string.add_room));
        // An empty name and one holding a slash both get the same toast and leave the dialog open.
        assertEquals(string(R.string.namenotnull_input), submit(""));
        assertEquals(string(R.string.namenotnull_input), submit("Kitchen/1"));
        submit("Kitchen");
        app.current().findViewById(R.id.add_menu_btn).performClick();
        tap(string(R.string.add_room));
        // A name already taken gets room_exist; the dialog stays open, so the next submit reuses
        // it.
        assertEquals(string(R.string.room_exist), submit("Kitchen"));
        submit("Bedroom");

        app.waitUntil(() -> app.screen().contains("All devices | Kitchen | Bedroom"));
        List<String> groups = new ArrayList<>();
        for (CloudState.Group group : CloudState.groups.values()) {
            groups.add(group.name + " " + group.multicastId);
        }
        // New rooms get multicast ids in creation order: 32769 (0x8001) for the first, 32770
        // (0x8002) for the second, and the local row stores the same group id.
        assertEquals(Arrays.asList("Kitchen 32769", "Bedroom 32770"), groups);
        assertEquals(0x8002, room("Bedroom").groupId);
    }

    @Test
    public void theRoomListRenamesBindsAGatewayAndDeletes() {
        CloudState.bind(uid(), "A4C138000010", DevicePKHelper.GATEWAY_PK_1, "Hub A", null, null);
        String hubB = CloudState.bind(uid(), "A4C138000011", DevicePKHelper.GATEWAY_PK_1, "Hub B", null, null).did;
        String kitchen = cloudRoom("Kitchen", 0x8001);
        String bedroom = cloudRoom("Bedroom", 0x8002, bulb("A4C138000001", "Lamp", 1));
        home(false);
        // Opens the room list; its rows are swipe rows whose buttons are hidden until opened.
        app.current().findViewById(R.id.editRoomBtn).performClick();
        app.waitUntil(() -> app.screen().contains("Bedroom"));

        // Row 0 is Kitchen: renaming it to Bedroom is refused as taken and an empty name as
        // invalid, and the rename keeps the group id in both the cloud and the local table.
        swipe(0, "Rename");
        assertEquals(string(R.string.room_exist), submit("Bedroom"));
        assertEquals(string(R.string.namenotnull_input), submit(""));
        submit("Living room");
        assertEquals("Living room", CloudState.groups.get(kitchen).name);
        assertEquals(kitchen, room("Living room").id);

        // Both gateways are offered; choosing Hub B writes its did to the cloud group and then to
        // the local room.
        swipe(0, "Gateway");
        tap("Hub B");
        app.waitUntil(() -> hubB.equals(CloudState.groups.get(kitchen).gwDid));
        app.waitUntil(() -> hubB.equals(room("Living room").gw_did));

        // Bedroom still holds the lamp, so delete only shows a prompt and both copies of the room
        // remain; once the test empties the cloud group, delete removes both.
        swipe(1, "Delete");
        app.waitUntil(() -> app.screen().contains(string(R.string.del_all_device_before_del_room)));
        assertTrue(CloudState.groups.containsKey(bedroom) && room("Bedroom") != null);
        tap(string(R.string.ok));
        CloudState.groups.get(bedroom).dids.clear();
        swipe(1, "Delete");
        app.waitUntil(() -> !CloudState.groups.containsKey(bedroom) && room("Bedroom") == null);
        assertFalse(app.screen().contains("Bedroom"));
        // start_btn leaves the room list for the home page, whose tabs now carry the new name.
        app.current().findViewById(R.id.start_btn).performClick();
        app.waitUntil(() -> app.screen().contains("All devices | Living room | All"));
    }

    @Test
    public void deviceSettingsRenameMoveAndResetTheDevice() {
        String plug = CloudState.bind(uid(), "A4C138000002", DevicePKHelper.SOCKET_PK_25, "Plug", "2", null).did;
        bulb("A4C138000001", "Lamp", 1);
        String kitchen = cloudRoom("Kitchen", 0x8001, plug);
        String bedroom = cloudRoom("Bedroom", 0x8002);
        // The node at the plug's address 2 receives the group and reset frames checked below.
        MeshNode node = node("A4:C1:38:00:00:02", 16641, 2);
        home(true);
        tap("Kitchen");
        app.waitUntil(() -> item("Plug") != null);
        item("Plug").performLongClick();
        // The settings screen lists the name and current room.
        assertTrue(app.screen(app.waitFor(DeviceSettingActivity.class)).contains("Plug | Room | Kitchen"));

        tap("Device name");
        Activity rename = app.waitFor(ChangeNameActivity.class);
        ((EditText) rename.findViewById(R.id.deviceNameEt)).setText("");
        rename.findViewById(R.id.edit_btn).performClick();
        assertEquals(string(R.string.invalid_device_name), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.deviceNameEt)).setText("Desk plug");
        rename.findViewById(R.id.edit_btn).performClick();
        app.waitFor(DeviceSettingActivity.class);
        assertEquals("Desk plug", CloudState.bindings.get(plug).alias);
        assertEquals("Desk plug", device(plug).name);

        tap(string(R.string.edit_room));
        Activity move = app.waitFor(ChangeRoomActivity.class);
        app.waitUntil(() -> app.screen().contains("Bedroom"));
        // The move screen opens with the device's current room selected.
        assertTrue(find(move.getWindow().getDecorView(), "Kitchen").isSelected());
        tap("Bedroom");
        tap(string(R.string.save));
        app.waitFor(DeviceSettingActivity.class);
        assertEquals(Arrays.asList(plug), CloudState.groups.get(bedroom).dids);
        assertTrue(CloudState.groups.get(kitchen).dids.isEmpty());
        assertEquals(bedroom, device(plug).set_id);
        // Two frames of command family 0x05 reach the node, compared at bytes 10 to 13.
        app.waitUntil(() -> sent(node, 0x05).size() == 2); // the new group goes out as the screen closes
        List<byte[]> groups = sent(node, 0x05);
        assertArrayEquals(new byte[]{5, 0, -1, -1}, Arrays.copyOfRange(groups.get(0), 10, 14));
        assertArrayEquals(new byte[]{5, 1, 2, -128}, Arrays.copyOfRange(groups.get(1), 10, 14));

        tap(string(R.string.factory_reset));
        tap(string(R.string.ok));
        app.waitFor(IndexActivity.class);
        assertFalse(CloudState.bindings.containsKey(plug));
        assertNull(device(plug));
        // Factory reset removes the cloud binding and the local row, sends two 0x04 frames to the
        // node and drops the tile from the home page.
        app.waitUntil(() -> sent(node, 0x04).size() == 2);
        assertFalse(app.screen().contains("Desk plug"));
    }

    /** A light bound in the cloud (the all-function bulb) at this mesh address; returns its did. */
    private static String bulb(String mac, String alias, int meshAddress) {
        // The mesh address travels as a string in the binding; the returned did is what tests use
        // to look devices up.
        return CloudState.bind(uid(), mac, DevicePKHelper.BULB_ALL_FUNCTION_PK_2, alias, String.valueOf(meshAddress), null).did;
    }

    /** A room made on another phone: a cloud group holding these devices; returns its id. */
    private static String cloudRoom(String name, int groupId, String... dids) {
        // Makes the account the cloud user before addGroup, and toBlocking().first() waits for the
        // reply, so the group exists when the loop runs.
        AppHarness.cloudUser(EMAIL, PASSWORD);
        GizHttpMethod.getInstance().addGroup(name, String.valueOf(groupId), null).toBlocking().first();
        // The group is found by name under CloudState's lock; with two groups of one name, the
        // first found gets the devices, and none found fails the test.
        synchronized (CloudState.class) {
            for (CloudState.Group group : CloudState.groups.values()) {
                if (group.name.equals(name)) {
                    group.dids.addAll(Arrays.asList(dids));
                    return group.id;
                }
            }
        }
        throw new AssertionError(name);
    }

    /** The account's uid. */
    private static String uid() {
        // Signs in on each call only to read the uid.
        return CloudState.signIn(EMAIL, PASSWORD).uid;
    }

    /** A node of the account's mesh (its name is the first 16 characters of the cloud uid). */
    private static MeshNode node(String mac, int pid, int meshAddress) {
        String uid = CloudState.signIn(EMAIL, PASSWORD).uid;
        // The node's mesh name is the uid's first 16 characters with password "123"; advertise
        // makes it visible to the app's scan.
        return new MeshNode(mac, uid.substring(0, 16), "123", pid, meshAddress).advertise();
    }

    /** Signs in from the start and waits for the home page and, with nodes about, the mesh link. */
    private void home(boolean mesh) {
        app.startApp();
        app.signIn(EMAIL, PASSWORD);
        app.waitFor(IndexActivity.class);
        if (mesh) {
            // Tests that check mesh status or frames pass true, so the first tap does not race the
            // link.
            app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        }
    }

    /** The shown room's device page (DeviceFragment). */
    private View page() {
        IndexActivity index = (IndexActivity) app.current();
        // The home tab's fragment is found by the tag String.valueOf(R.id.index_tab); its child
        // fragments are the room pages, and the one with the user-visible hint and a view is the
        // page shown.
        Fragment home = index.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.index_tab));
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page != null && page.getUserVisibleHint() && page.getView() != null) {
                return page.getView();
            }
        }
        throw new AssertionError("no page on " + app.screen());
    }

    /** Pulls the shown page down and waits for its reload from the cloud (again if a room list rebuilt it). */
    private void pull() {
        // A one-slot array keeps the pulled layout across polls, since the lambda can only capture
        // final locals. First poll: the page differs from the slot, so it is pulled and recorded
        // if refreshing; later polls succeed when it stops. A rebuilt page is a new object and is
        // pulled again.
        SmartRefreshLayout[] pulled = {null};
        app.waitUntil(() -> {
            SmartRefreshLayout layout = (SmartRefreshLayout) page();
            if (layout != pulled[0]) {
                layout.autoRefresh();
                pulled[0] = layout.isRefreshing() ? layout : null;
                return false;
            }
            return !layout.isRefreshing();
        });
    }

    /** The tile of this device on the shown page, or null. */
    private View item(String name) {
        View text = find(page(), name);
        // The tile is taken as the label's direct parent, so the label must sit straight inside
        // it.
        return text == null ? null : (View) text.getParent();
    }

    private int icon(String name) {
        ImageView icon = item(name).findViewById(R.id.device_icon);
        // Robolectric's shadow reports the resource the drawable was built from, comparable with
        // R.mipmap ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Opens the swipe row of the room list at this position and taps its button. */
    private void swipe(int position, String button) {
        ViewGroup list = app.current().findViewById(R.id.room_list_view);
        // Position counts laid-out children, so row 0 is the first visible row; opening the row
        // makes its buttons shown, which find needs.
        SwipeLayout row = (SwipeLayout) list.getChildAt(position);
        row.open();
        click(find(row, button));
    }

    /** Types the name into the open name dialog, taps OK and returns the toast shown (null once the dialog closes). */
    private String submit(String name) {
        app.current();
        // Clearing toasts first means a null result says this submit raised none.
        ShadowToast.reset();
        // The latest dialog is reused after a refused name, since a toast leaves it open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content_edit)).setText(name);
        dialog.findViewById(R.id.ok_btn).performClick();
        app.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null || !dialog.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps what shows this text, in the open dialogs first, as a person would. */
    private void tap(String text) {
        View view = null;
        app.current();
        // Showing dialogs are searched first and the first match wins; only then is the activity
        // window searched.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (view == null && dialog.isShowing()) {
                view = find(dialog.getWindow().getDecorView(), text);
            }
        }
        if (view == null) {
            view = find(app.current().getWindow().getDecorView(), text);
        }
        if (view == null) {
            throw new AssertionError("no " + text + " on " + app.screen());
        }
        click(view);
    }

    /** Clicks the view, or the nearest clickable one holding it. */
    private void click(View view) {
        // Labels are rarely clickable themselves, so it climbs to the row or button holding them.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.current();
    }

    private static View find(View view, String text) {
        // Hidden subtrees are skipped, so closed swipe buttons and off-screen pages never match;
        // contentEquals compares text that may be styled.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The frames of this command family (params byte 0) the node received, oldest first. */
    private static List<byte[]> sent(MeshNode node, int command) {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] frame : node.commands()) {
            // Keeps frames whose byte 7 is 0xe4 and byte 10 equals command, in the order the node
            // logged them.
            if (frame[7] == (byte) 0xe4 && frame[10] == command) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /** The destination and on/off of the last power command the node received. */
    private static int[] lastPower(MeshNode node) {
        List<byte[]> frames = sent(node, 0x01);
        byte[] frame = frames.get(frames.size() - 1);
        // Destination is little-endian in bytes 5 and 6; the masks stop sign extension: bytes 0x01
        // and 0x80 (-128 as a byte) give 0x0001 | 0x8000 = 0x8001.
        return new int[]{(frame[5] & 0xff) | (frame[6] & 0xff) << 8, frame[11]};
    }

    private static Device device(String did) {
        // querySingle yields null when no row matches, which the reset test relies on.
        return SQLite.select().from(Device.class).where(Device_Table.did.eq(did)).querySingle();
    }

    private static Room room(String name) {
        // Looks rooms up by name, so after a rename the old name returns null.
        return SQLite.select().from(Room.class).where(Room_Table.name.eq(name)).querySingle();
    }

    private String string(int id) {
        // Resolves against the current activity, matching the text it shows.
        return app.current().getString(id);
    }
}
