/*
 * Robolectric tests that drive the gateway screens by tapping real views and then check the screen
 * text, the CloudState bindings and, for attaching, the local Device table. Each test that needs
 * gateways or devices first creates bindings in CloudState and only then starts the app and signs
 * in, so the first load already contains them. The static helpers row and tap find a view by the
 * text it shows rather than by position, and OtaJobsTest imports row as well. openStep2 is shared
 * by the three add-gateway tests and leaves the flow on the Wi-Fi step.
 */
package com.gartalin.moudle_app.hub.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.hub.GatewayListActivity;
import com.gartalin.moudle_app.hub.bindDevice.BindDeviceToGatewayActivity;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * Gateways: the list from the settings tab (rename, delete), adding one from the home screen's menu
 * (its mesh over Bluetooth, then Wi-Fi onboarding) and attaching devices to one.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own
     * AppHarness.
     */
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void gatewayListRenamesAndDeletes() {
        String uid = CloudState.signIn("ann@example.com", "secret").uid;
        CloudState.Binding hall = CloudState.bind(uid, "A4C138000021", DevicePKHelper.GATEWAY_PK_1, "Hall", null, null);
        CloudState.Binding attic = CloudState.bind(uid, "A4C138000022", DevicePKHelper.GATEWAY_PK_1, "Attic", null, null);
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        // idle runs between the two clicks so the settings tab's views, including item_gateway,
        // are in place before item_gateway is looked up.
        index.findViewById(R.id.setting_tab).performClick();
        AppHarness.idle();
        index.findViewById(R.id.item_gateway).performClick();
        GatewayListActivity list = app.waitFor(GatewayListActivity.class);
        // The test waits only for Attic and then asserts Hall at once, so it expects both rows to
        // arrive in the same load.
        app.waitUntil(() -> AppHarness.texts(list).contains("Attic"));
        assertTrue(AppHarness.texts(list).contains("Hall"));

        // Tapping a row's content_layout opens the rename dialog, which the test then takes as
        // Robolectric's latest shown dialog.
        row(list, R.id.gateway_list_view, "Hall").findViewById(R.id.content_layout).performClick();
        AppHarness.idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.content_edit)).setText("Porch");
        edit.findViewById(R.id.ok_btn).performClick();
        // The rename is accepted only once the cloud binding, looked up by the did returned at
        // binding time, carries the new alias and the dialog has closed; the list text is checked
        // afterwards.
        app.waitUntil(() -> "Porch".equals(CloudState.bindings.get(hall.did).alias) && !edit.isShowing());
        app.waitUntil(() -> AppHarness.texts(list).contains("Porch"));

        // The delete button asks for confirmation, and that dialog's OK button is looked up by the
        // mesh module's resource id, not the app's.
        row(list, R.id.gateway_list_view, "Attic").findViewById(R.id.del_btn).performClick();
        AppHarness.idle();
        ShadowDialog.getLatestDialog().findViewById(com.gartalin.zcg.meshmodule.R.id.ok_btn).performClick();
        app.waitUntil(() -> !AppHarness.texts(list).contains("Attic"));
        // The deletion must reach the cloud as well as the list: the binding's did is gone from
        // CloudState.bindings.
        assertFalse(CloudState.bindings.containsKey(attic.did));
    }

    @Test
    public void addGatewaySetsUpItsMeshThenOnboardsNamesAndSubscribesIt() {
        // The hub advertises under its own mesh name "Mesh" with mesh address 7, before the flow
        // starts; the later asserts expect both to be changed.
        MeshNode hub = new MeshNode("A4:C1:38:00:00:31", "Mesh", "123", DevicePKHelper.GATEWAY_PID, 7).advertise();
        Step2Activity step2 = openStep2();
        ((EditText) step2.findViewById(R.id.wifi_name_edit)).setText("HomeNet");
        ((EditText) step2.findViewById(R.id.wifi_password_edit)).setText("wifi-secret");
        ((EditText) step2.findViewById(R.id.gateway_name_edit)).setText("Hub One");
        step2.findViewById(R.id.next_btn).performClick();
        Step3Activity step3 = app.waitFor(Step3Activity.class);
        User user = GlobalCache.getInstance().getUser();
        // This lamp is already on the user's mesh, and its password is the reference for the hub's
        // password at 94.
        MeshNode lamp = new MeshNode("A4:C1:38:00:00:32", user.meshName, "123", 0x4001, 3).advertise();
        // Both must hold: Step3 has an onboarded device, and the hub node has been renamed onto
        // the user's mesh.
        app.waitUntil(() -> step3.device != null && user.meshName.equals(hub.meshName()));
        assertEquals(lamp.password(), hub.password());
        // After setup the test expects the hub at mesh address 0xff instead of the 7 it advertised
        // with.
        assertEquals(0xff, hub.meshAddress());
        // idleFor moves the main looper's clock forward by 2 seconds so delayed posts run; after
        // that the update-info text shows and progress has passed 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(AppHarness.texts(step3).contains(step3.getString(R.string.connected_success_updateinfo)));
        assertTrue(step3.progress > 10);
        // A further 30 seconds on the clock lets the flow reach IndexActivity and show the success
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        app.waitFor(IndexActivity.class);
        assertEquals(step3.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        assertEquals("Hub One", CloudState.bindings.get(step3.device.getDid()).alias);
        assertTrue(step3.device.isSubscribed());
        // The Wi-Fi password is kept in shared preferences under "wifi-" plus the network name,
        // which for "HomeNet" gives the key "wifi-HomeNet".
        assertEquals("wifi-secret", GlobalCache.getInstance().getSharedPreferences().getString("wifi-HomeNet", null));
    }

    @Test
    public void onboardingThatTimesOutTwiceIsNotStartedAThirdTime() {
        Step2Activity step2 = openStep2();
        ((EditText) step2.findViewById(R.id.wifi_name_edit)).setText("HomeNet");
        ((EditText) step2.findViewById(R.id.wifi_password_edit)).setText("wifi-secret");
        step2.findViewById(R.id.next_btn).performClick();
        Step3Activity step3 = app.waitFor(Step3Activity.class);
        // The binding count is taken before any timeout so that new passes can be counted from it.
        int passes = CloudState.bindings.size();
        // each pass the SDK stand-in starts binds a new gateway
        step3.mListener.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null);
        step3.mListener.didSetDeviceOnboarding(GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT, null);
        // passes + 1 means the first timeout started exactly one more pass and the second timeout
        // started none.
        assertEquals(passes + 1, CloudState.bindings.size());
    }

    @Test
    public void anEmptyWifiNameOrPasswordIsRefused() {
        Step2Activity step2 = openStep2();
        EditText name = step2.findViewById(R.id.wifi_name_edit);
        EditText password = step2.findViewById(R.id.wifi_password_edit);
        name.setText("");
        password.setText("");
        step2.findViewById(R.id.next_btn).performClick();
        // With both fields empty, Next leaves Step2 as the current screen.
        assertEquals(step2, app.current());
        // Both fields carry their own error after a single click, so the check does not stop at
        // the first empty field.
        assertEquals(step2.getString(R.string.error_wifi_name_empty), name.getError().toString());
        assertEquals(step2.getString(R.string.error_wifi_password_empty), password.getError().toString());
    }

    @Test
    public void attachDevicesToAGateway() {
        String uid = CloudState.signIn("ann@example.com", "secret").uid;
        CloudState.Binding hub = CloudState.bind(uid, "A4C138000021", DevicePKHelper.GATEWAY_PK_1, "Hall", null, null);
        CloudState.bind(uid, "A4C138000022", DevicePKHelper.GATEWAY_PK_1, "Attic", null, null);
        CloudState.Binding lamp = CloudState.bind(uid, "A4C138000041", DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PK_11, "Lamp", "05", null);
        CloudState.Binding plug = CloudState.bind(uid, "A4C138000042", DevicePKHelper.SOCKET_PK_25, "Plug", "06", null);
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        // Waiting until the hub's did is in the device cache means the gateways have loaded, so
        // their absence at 147 cannot be put down to timing.
        app.waitUntil(() -> MyCache.getInstance().getDeviceList().containsKey(hub.did));
        // Home lists the devices, not the gateways.
        app.waitUntil(() -> AppHarness.texts(index).containsAll(Arrays.asList("Lamp", "Plug")));
        assertFalse(AppHarness.texts(index).contains("Hall") || AppHarness.texts(index).contains("Attic"));
        index.findViewById(R.id.setting_tab).performClick();
        AppHarness.idle();
        index.findViewById(R.id.item_gateway).performClick();
        GatewayListActivity list = app.waitFor(GatewayListActivity.class);
        app.waitUntil(() -> AppHarness.texts(list).contains("Hall"));
        row(list, R.id.gateway_list_view, "Hall").findViewById(R.id.bind_device).performClick();
        BindDeviceToGatewayActivity attach = app.waitFor(BindDeviceToGatewayActivity.class);
        // The attach screen leaves out the gateways as well, both the chosen one and the other
        // one.
        assertFalse(AppHarness.texts(attach).contains("Hall") || AppHarness.texts(attach).contains("Attic"));
        row(attach, R.id.device_list, "Lamp").findViewById(R.id.checkbox).performClick();
        row(attach, R.id.device_list, "Plug").findViewById(R.id.checkbox).performClick();
        // idle lets both checkbox taps take effect before the batch bind reads the selection.
        AppHarness.idle();
        attach.findViewById(R.id.batch_bind_btn).performClick();
        // The attach screen finishing marks the end of the batch bind.
        app.waitUntil(attach::isFinishing);
        // Every stored Device row is checked, so any local row not pointing at Hall fails the
        // test.
        for (Device device : SQLite.select().from(Device.class).queryList()) {
            assertEquals(hub.did, device.getway_did);
        }
        // The cloud side must agree: each attached binding's gwDid is Hall's did.
        assertEquals(hub.did, CloudState.bindings.get(lamp.did).gwDid);
        assertEquals(hub.did, CloudState.bindings.get(plug.did).gwDid);
    }

    /** From the home screen's add menu through the first step. */
    private Step2Activity openStep2() {
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        index.findViewById(R.id.add_menu_btn).performClick();
        AppHarness.idle();
        // The menu entry is tapped by its localized text inside the dialog that add_menu_btn
        // opened.
        tap(index.getString(R.string.add_gateway_menu));
        Step1Activity step1 = app.waitFor(Step1Activity.class);
        // Step 1's checkbox is ticked before Next is pressed.
        step1.findViewById(R.id.checkbox).performClick();
        step1.findViewById(R.id.next_btn).performClick();
        return app.waitFor(Step2Activity.class);
    }

    /** Taps the shown dialog row or button with this text. */
    public static void tap(String text) {
        // getShownDialogs also lists dialogs that have since been dismissed, which is why 187
        // checks isShowing before accepting a match.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text, so a shorter text
            // can also match a longer label.
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (dialog.isShowing() && !found.isEmpty()) {
                // Only the first matching view is clicked, then idle runs so whatever the click
                // starts has happened before tap returns.
                found.get(0).performClick();
                AppHarness.idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** The list row showing this text. */
    public static View row(Activity activity, int listId, String text) {
        // Only the RecyclerView's attached children are searched, so a row that is not laid out
        // cannot be found.
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                // The row's root view is returned, not the matching text view, so callers can find
                // the row's own buttons inside it.
                return list.getChildAt(i);
            }
        }
        // Failing with the missing text makes a row that never appeared easy to see in the test
        // report.
        throw new AssertionError("no row " + text);
    }
}
