/*
 * Walks the two ways of pairing factory-new mesh nodes through the real screens, then checks each
 * layer the pairing should reach: the local Device table, the node itself (its assigned mesh
 * address, the room-group command it obeyed, its new mesh name) and the cloud's bindings and
 * groups. Both tests start through openProductList, which signs in, creates a single room and
 * opens the product list from that room's page, so the Room it returns is the one every assertion
 * compares against. stateIcon and received are static so other tests can read batch rows and node
 * command logs the same way.
 */
package com.gartalin.moudle_app.config;

import static com.gartalin.moudle_app.hub.add.GatewayJobsTest.row;
import static com.gartalin.moudle_app.hub.add.GatewayJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.orel_bind.BindDevicesActivity;
import com.gartalin.moudle_app.orel_bind.EditDeviceNameActivity;
import com.gartalin.moudle_app.orel_bind.EditDeviceRoomActivity;
import com.gartalin.moudle_app.orel_bind.PreAddBulbActivity;
import com.gartalin.moudle_app.orel_bind.SearchDevicesActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * Pairing factory-new nodes ("Mesh"/"123") into the user's mesh, a room and the cloud: the
 * product list's scan and batch bind, and the guided bulb add.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void scanPickAndBatchBindMotionSensorsOneRefusingTheFactoryLogin() {
        // The hub is bound before the app starts so the batch bind has a gateway; its did is later
        // matched against each sensor binding's gwDid.
        CloudState.Binding hub = CloudState.bind(CloudState.signIn("ann@example.com", "secret").uid, "A4C138000021", DevicePKHelper.GATEWAY_PK_1, "Hall", null, null);
        MeshNode eye1 = new MeshNode("A4:C1:38:00:00:51", "Mesh", "123", DevicePKHelper.SENSOR_IR_PID, 1).advertise();
        MeshNode eye2 = new MeshNode("A4:C1:38:00:00:52", "Mesh", "123", DevicePKHelper.SENSOR_IR_PID, 1).advertise();
        // This third sensor uses password 456 instead of the 123 the other two share, so it is the
        // one expected to end with the red failure icon.
        new MeshNode("A4:C1:38:00:00:53", "Mesh", "456", DevicePKHelper.SENSOR_IR_PID, 1).advertise();
        Room kitchen = openProductList("Kitchen");
        ProductListActivity products = app.waitFor(ProductListActivity.class);
        row(products, R.id.product_list_view, products.getString(R.string.infrared_sensor)).performClick();
        BleScanActivity scan = app.waitFor(BleScanActivity.class);
        // All three advertising nodes must be listed, including the one with the other password,
        // before select-all is pressed.
        app.waitUntil(() -> ((RecyclerView) scan.findViewById(R.id.device_list_view)).getChildCount() == 3);
        scan.findViewById(R.id.select_all_btn).performClick();
        AppHarness.idle();
        scan.findViewById(R.id.batch_bind_btn).performClick();
        BatchBindActivity batch = app.waitFor(BatchBindActivity.class);
        User user = GlobalCache.getInstance().getUser();
        // Waits for both successful rows in the database and for the failing row to show any icon
        // at all, since 0 means it has none yet.
        app.waitUntil(() -> SQLite.select().from(Device.class).queryList().size() == 2 && stateIcon(batch, "A4:C1:38:00:00:53") != 0);
        assertEquals(R.mipmap.defeated_icon_red, stateIcon(batch, "A4:C1:38:00:00:53"));
        // Three bindings means the hub plus the two sensors; the refusing node adds none.
        app.waitUntil(() -> CloudState.bindings.size() == 3);
        for (int i = 1; i <= 2; i++) {
            MeshNode eye = i == 1 ? eye1 : eye2;
            String mac = "A4:C1:38:00:00:5" + i;
            Device row = SQLite.select().from(Device.class).where(Device_Table.device_mac.eq(mac)).querySingle();
            assertEquals(kitchen.id, row.set_id);
            assertEquals(DevicePKHelper.SENSOR_IR_PID, row.pid);
            assertEquals(row.mesh_address, eye.meshAddress());
            // The room's group id is passed low byte first; for a groupId of 32769 (0x8001) the
            // expected parameters are 0x05, 0x01, 0x01, 0x80.
            assertTrue(received(eye, 0x05, 0x01, kitchen.groupId & 0xff, kitchen.groupId >> 8));
            // Polled rather than asserted: the node's mesh name may turn into the user's only
            // after its Device row is already written.
            app.waitUntil(() -> user.meshName.equals(eye.meshName()));
            CloudState.Binding binding = CloudState.bindings.get(row.did);
            assertEquals(hub.did, binding.gwDid);
            assertTrue(CloudState.groups.get(kitchen.id).dids.contains(row.did));
            assertEquals(R.mipmap.succeed_icon_green, stateIcon(batch, mac));
        }
        assertNotEquals(eye1.meshAddress(), eye2.meshAddress());
    }

    @Test
    public void guidedBulbAddEndsHomeWithTheNewLamps() {
        // The lamps differ only in MAC and in the last argument, 1 and 2; the search list is later
        // searched for rows labelled 01 and 02.
        MeshNode lamp1 = new MeshNode("A4:C1:38:00:00:61", "Mesh", "123", DevicePKHelper.BULB_CCT_BRIGHTNESS_PID, 1).advertise();
        MeshNode lamp2 = new MeshNode("A4:C1:38:00:00:62", "Mesh", "123", DevicePKHelper.BULB_CCT_BRIGHTNESS_PID, 2).advertise();
        Room kitchen = openProductList("Kitchen");
        ProductListActivity products = app.waitFor(ProductListActivity.class);
        row(products, R.id.product_list_view, products.getString(R.string.lamp)).performClick();
        PreAddBulbActivity pre = app.waitFor(PreAddBulbActivity.class);
        pre.findViewById(R.id.confirem_check_box).performClick();
        pre.findViewById(R.id.next_btn).performClick();
        SearchDevicesActivity search = app.waitFor(SearchDevicesActivity.class);
        app.waitUntil(() -> ((RecyclerView) search.findViewById(R.id.deviceListView)).getChildCount() == 2);
        row(search, R.id.deviceListView, "01").findViewById(R.id.checkbox).performClick();
        row(search, R.id.deviceListView, "02").findViewById(R.id.checkbox).performClick();
        search.findViewById(R.id.nextBtn).performClick();
        EditDeviceRoomActivity rooms = app.waitFor(EditDeviceRoomActivity.class);
        app.waitUntil(() -> AppHarness.texts(rooms).contains("Kitchen"));
        row(rooms, R.id.room_list_view, "Kitchen").performClick();
        rooms.findViewById(R.id.next_btn).performClick();
        EditDeviceNameActivity name = app.waitFor(EditDeviceNameActivity.class);
        ((EditText) name.findViewById(R.id.deviceNameEt)).setText("Desk");
        // One name is entered for the whole batch, so both lamps are expected to come out named
        // Desk locally and as their cloud alias.
        name.findViewById(R.id.confirmBtn).performClick();
        BindDevicesActivity bind = app.waitFor(BindDevicesActivity.class);
        // The bind screen counts as finished when its done icon becomes visible; its progress text
        // must then read 100%.
        app.waitUntil(() -> bind.findViewById(R.id.doneIcon).getVisibility() == View.VISIBLE);
        assertTrue(AppHarness.texts(bind).contains("100%"));
        User user = GlobalCache.getInstance().getUser();
        List<Device> rows = SQLite.select().from(Device.class).queryList();
        assertEquals(2, rows.size());
        for (Device row : rows) {
            // The query gives no asserted order, so each row is matched to its node by the MAC's
            // last two digits.
            MeshNode lamp = row.device_mac.endsWith("61") ? lamp1 : lamp2;
            assertEquals("Desk", row.name);
            assertEquals(kitchen.id, row.set_id);
            assertEquals(row.mesh_address, lamp.meshAddress());
            assertTrue(received(lamp, 0x05, 0x01, kitchen.groupId & 0xff, kitchen.groupId >> 8));
            app.waitUntil(() -> user.meshName.equals(lamp.meshName()));
            assertEquals("Desk", CloudState.bindings.get(row.did).alias);
            assertTrue(CloudState.groups.get(kitchen.id).dids.contains(row.did));
        }
        bind.findViewById(R.id.back_home_btn).performClick();
        IndexActivity index = app.waitFor(IndexActivity.class);
        app.waitUntil(() -> AppHarness.texts(index).contains("Desk"));
    }

    /** The state icon's resource on the batch row of this MAC, 0 while it has none. */
    static int stateIcon(Activity batch, String mac) {
        // row finds the list item showing this MAC; getCreatedFromResId tells which mipmap the
        // drawable was loaded from, so success and failure icons can be told apart.
        ImageView icon = row(batch, R.id.task_list_view, mac).findViewById(R.id.state_icon);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** Whether the node obeyed a light command (0xE4) starting with these parameters. */
    static boolean received(MeshNode node, int... params) {
        // Frames are read with the opcode at byte 7 and parameters from byte 10; any one matching
        // frame is enough, and parameters beyond those given are ignored.
        for (byte[] frame : node.commands()) {
            boolean same = frame[7] == (byte) 0xe4;
            for (int i = 0; i < params.length; i++) {
                // Each expected int is cast to byte so values above 127 compare correctly with the
                // signed frame bytes, e.g. 0x80 becomes -128 on both sides.
                same &= frame[10 + i] == (byte) params[i];
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    /** Signs in, adds a room from the home screen's menu and opens the product list from its page. */
    private Room openProductList(String roomName) {
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        index.findViewById(R.id.add_menu_btn).performClick();
        AppHarness.idle();
        tap(index.getString(R.string.add_room));
        // The add-room item opens a name dialog, taken here as the latest dialog shown.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.content_edit)).setText(roomName);
        edit.findViewById(R.id.ok_btn).performClick();
        // The room row is polled for because it is not written within the click; querySingle
        // relies on it being the only room after a fresh sign-in.
        app.waitUntil(() -> SQLite.select().from(Room.class).querySingle() != null);
        AppHarness.idle();
        ((ViewPager) index.findViewById(R.id.device_view_pager)).setCurrentItem(1);
        // With page 1, the new room's page, selected, the add menu's device item leads to the
        // product list for that room.
        index.findViewById(R.id.add_menu_btn).performClick();
        AppHarness.idle();
        tap(index.getString(R.string.add_device_menu));
        // Read again rather than reusing the earlier query, so the caller gets the room as stored,
        // including its group id.
        return SQLite.select().from(Room.class).querySingle();
    }
}
