/*
 * Bluetooth firmware-upgrade tests that reach BleOtaActivity through a device's settings and run
 * it against MeshNode models given firmware version strings. They check the upgrade button's text
 * and enabled state, the bytes the node received against the firmware asset, the progress numbers,
 * and the failure toast when the transfer is cut off. The nodes are created after sign-in so they
 * can use the user's mesh name. Navigation uses the row helper from GatewayJobsTest together with
 * openOta.
 */
package com.gartalin.moudle_app.ota;

import static com.gartalin.moudle_app.hub.add.GatewayJobsTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.device.HomeDevices;
import com.gartalin.moudle_app.index.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Arrays;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * Firmware upgrade over Bluetooth from a device's settings: an older node gets the file from
 * assets/firmware, a node already on it is told so.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void anOlderSwitchIsUpgradedAndACurrentOneIsNot() throws Exception {
        String uid = CloudState.signIn("ann@example.com", "secret").uid;
        // Both switches share one product key; only their firmware versions, set at 600 and 601,
        // tell them apart.
        CloudState.bind(uid, "A4C138000071", DevicePKHelper.SWITCH_RGB_PK_21, "Old switch", "07", null);
        CloudState.bind(uid, "A4C138000072", DevicePKHelper.SWITCH_RGB_PK_21, "New switch", "08", null);
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        // The mesh name is read after sign-in, and the nodes are advertised on it so the app finds
        // them.
        String meshName = GlobalCache.getInstance().getUser().meshName;
        MeshNode old = new MeshNode("A4:C1:38:00:00:71", meshName, "123", DevicePKHelper.SWITCH_RGB_PID, 7).firmware("s1.1.0(171201)").advertise();
        // The current node's version matches the bundled asset's name, so it expects no upgrade.
        MeshNode current = new MeshNode("A4:C1:38:00:00:72", meshName, "123", DevicePKHelper.SWITCH_RGB_PID, 8).firmware("s1.1.3(180108)").advertise();
        app.waitUntil(() -> AppHarness.texts(index).contains("Old switch"));

        BleOtaActivity ota = openOta(index, "Old switch");
        TextView upgrade = ota.findViewById(R.id.upgrade_btn);
        // The button becomes enabled once the screen has compared the node's version with the
        // bundled one.
        app.waitUntil(upgrade::isEnabled);
        assertEquals(ota.getString(R.string.prompt_renewable), upgrade.getText().toString());
        // The version text shown is not the raw string the node was given, so only the fixed
        // expected text is compared.
        assertEquals("s1.1.0(8267)", ((TextView) ota.findViewById(R.id.callback_tx)).getText().toString());
        upgrade.performClick();
        // The upgrade counts as finished when the node reports the new firmware string.
        app.waitUntil(() -> old.firmware().equals("s1.1.3(180108)"));
        byte[] file = read("firmware/jbt_rgb_switch_s1.1.3(180108).bin");
        // Only the first file.length bytes of what the node received are compared, so any bytes
        // after the file are ignored.
        assertArrayEquals(file, Arrays.copyOf(old.otaImage(), file.length));
        ProgressBar progress = ota.findViewById(R.id.progress_view);
        // max is file.length / 16 + 1: a 32,000-byte file gives 2001 and a final progress of 2000.
        assertEquals(file.length / 16 + 1, progress.getMax());
        assertEquals(progress.getMax() - 1, progress.getProgress());
        // The label shows two decimals of progress over max; for 2000 of 2001 that is 100 * 2000 /
        // 2001, shown as 99.95%.
        assertEquals(String.format("%.2f%%", 100f * progress.getProgress() / progress.getMax()),
                ((TextView) ota.findViewById(R.id.progress_tx)).getText().toString());
        ota.findViewById(R.id.back_layout).performClick();
        // Going back and pressing start_btn on the settings screen leads to IndexActivity for the
        // second device.
        app.waitFor(DeviceSettingActivity.class).findViewById(R.id.start_btn).performClick();

        ota = openOta(app.waitFor(IndexActivity.class), "New switch");
        TextView latest = ota.findViewById(R.id.upgrade_btn);
        String text = ota.getString(R.string.prompt_the_latest_version);
        app.waitUntil(() -> latest.getText().toString().equals(text));
        assertFalse(latest.isEnabled());
        // A node already on the latest version receives no image at all.
        assertEquals(0, current.otaImage().length);
    }

    @Test
    public void anUpgradeCutOffMidwayIsReportedAsFailed() {
        String uid = CloudState.signIn("ann@example.com", "secret").uid;
        CloudState.bind(uid, "A4C138000071", DevicePKHelper.SWITCH_RGB_PK_21, "Old switch", "07", null);
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        MeshNode old = new MeshNode("A4:C1:38:00:00:71", GlobalCache.getInstance().getUser().meshName, "123",
                DevicePKHelper.SWITCH_RGB_PID, 7).firmware("s1.1.0(171201)").cutOtaAfter(160).advertise();
        app.waitUntil(() -> AppHarness.texts(index).contains("Old switch"));
        BleOtaActivity ota = openOta(index, "Old switch");
        TextView upgrade = ota.findViewById(R.id.upgrade_btn);
        app.waitUntil(upgrade::isEnabled);
        upgrade.performClick();
        app.waitUntil(() -> ota.getString(R.string.failed).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the upgrade card is hidden and the node keeps its old firmware.
        assertEquals(View.GONE, ota.findViewById(R.id.upgrade_card_view).getVisibility());
        assertEquals("s1.1.0(171201)", old.firmware());
    }

    @Test
    public void aPanelOnTheBundledFirmwareIsUpToDate() {
        String mesh = HomeDevices.meshName("ann@example.com", "secret");
        // The panel's firmware version matches the bundled one, so the screen offers no upgrade.
        HomeDevices.node(mesh, "A4:C1:38:00:02:01", DevicePKHelper.PANEL_SWTICH1_PK_31, 17411, 5, "Panel").firmware("s6.0.2(180109)");
        app.startApp();
        app.signIn("ann@example.com", "secret");
        HomeDevices.open(app, "Panel", 5).findViewById(R.id.setting_btn).performClick();
        app.waitFor(DeviceSettingActivity.class).findViewById(R.id.firmware_btn).performClick();
        BleOtaActivity ota = app.waitFor(BleOtaActivity.class);
        TextView version = ota.findViewById(R.id.callback_tx);
        // Only the prefix up to the parenthesis is compared, since the shown text in the
        // parentheses need not match the node's string.
        app.waitUntil(() -> version.getText().toString().startsWith("s6.0.2("));
        TextView upgrade = ota.findViewById(R.id.upgrade_btn);
        assertEquals(ota.getString(R.string.prompt_the_latest_version), upgrade.getText().toString());
        assertFalse(upgrade.isEnabled());
    }

    /** Long-presses the device on the home page, then opens the firmware upgrade from its settings. */
    private BleOtaActivity openOta(IndexActivity index, String device) {
        // row matches the device's name inside the home list, and a long press opens its settings.
        row(index, R.id.device_list_view, device).performLongClick();
        app.waitFor(DeviceSettingActivity.class).findViewById(R.id.firmware_btn).performClick();
        return app.waitFor(BleOtaActivity.class);
    }

    private static byte[] read(String asset) throws Exception {
        // try-with-resources closes the asset stream even when reading fails.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
            return in.readAllBytes();
        }
    }
}
