/*
 * Builds IndexActivity directly with a hand-made User instead of signing in, so MeshManager's link
 * starts from the user's mesh name and password alone. The test waits for LOGGED_IN, sends one
 * setColor frame, and then checks both directions: the bytes the node recorded and the MeshDevice
 * status published on RxBus. Two nodes advertise, so the scan has to choose by mesh name.
 */
package com.gartalin.moudle_app.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import standin.mesh.MeshNode;

/**
 * The app's own Bluetooth link (FastBle): it finds the mesh by name, logs in, sends an encrypted
 * command the node obeys, and the node's status reaches the app as a MeshDevice on RxBus. The
 * home screen starts the link (IndexPresenter calls MeshManager.init with the user's mesh).
 */
@RunWith(RobolectricTestRunner.class)
public class MeshManagerTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void scansLogsInSendsACommandAndReceivesTheStatus() {
        // A node on another mesh with another address. Reaching LOGGED_IN with the command landing
        // on the "home" node shows the scan skipped it.
        new MeshNode("A4:C1:38:00:00:07", "other", "secret", 0x4321, 9).advertise();
        MeshNode node = new MeshNode("A4:C1:38:00:00:08", "home", "secret", 0x4001, 7).advertise();
        User user = new User();
        user.meshName = "home";
        user.meshPass = "secret";
        GlobalCache.getInstance().setUser(user);
        List<MeshDevice> statuses = new CopyOnWriteArrayList<>();
        Subscription subscription = RxBus.getInstance().toObserverable(MeshDevice.class).subscribe(statuses::add);

        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        MeshManager.getInstance().sendMessage(MeshCommon.setColor(7, 10, 20, 30).getData(true));
        app.waitUntil(() -> !node.commands().isEmpty());

        // In the first recorded command, byte 5 holds the target address 7. Bytes 7 to 16 must
        // equal a fixed run that ends with the colour values 10, 20 and 30 given to setColor.
        byte[] frame = node.commands().get(0);
        assertEquals(7, frame[5]);
        assertArrayEquals(new byte[]{(byte) 0xe4, 0x11, 0x02, 1, 1, 0, 0, 10, 20, 30},
                Arrays.copyOfRange(frame, 7, 17));
        app.waitUntil(() -> !statuses.isEmpty());
        // The latest status must come from the node at address 7 and carry its pid 0x4001.
        MeshDevice status = statuses.get(statuses.size() - 1);
        assertEquals(7, status.meshAddress);
        assertEquals(0x4001, status.pid);
        assertTrue(status.status > 0);
        subscription.unsubscribe();
        // Unsubscribing and closing the activity ensure that later tests start without this
        // listener or this activity.
        index.close();
    }
}
