/*
 * Seeds one gateway binding and a lamp reachable only through that gateway, signs in, and waits
 * until MyCache holds the gateway, which must be subscribed. Posting a PanelControlEvent on RxBus
 * is the command path. The outcome is read both from the lamp's own state and from the MeshDevice
 * events collected by a subscription, which is opened before startApp so no status is missed.
 */
package com.gartalin.moudle_app.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * The home screen puts the account's cloud devices in MyCache, so that with no Bluetooth link a
 * command goes through the gateway, and the gateway's report comes back as a MeshDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    @Rule
    public final AppHarness app = new AppHarness();

    @Test
    public void withoutBluetoothACommandGoesThroughTheCachedGateway() {
        CloudState.Binding gateway = CloudState.bind(CloudState.signIn("ann@example.com", "secret").uid, "A4C138000010", DevicePKHelper.GATEWAY_PK_1, "Hub", null, null);
        // The lamp advertises on a mesh that is not the user's, so a direct Bluetooth link cannot
        // reach it and the command has to travel through the gateway attached next.
        MeshNode lamp = new MeshNode("A4:C1:38:00:00:09", "elsewhere", "123", 0x4001, 5).advertise();
        AppHarness.attachGateway(gateway.did, lamp);
        // A CopyOnWriteArrayList lets RxBus add statuses while waitUntil reads the list, without a
        // ConcurrentModificationException.
        List<MeshDevice> statuses = new CopyOnWriteArrayList<>();
        Subscription subscription = RxBus.getInstance().toObserverable(MeshDevice.class).subscribe(statuses::add);
        app.startApp();
        app.signIn("ann@example.com", "secret");
        app.waitFor(IndexActivity.class);
        app.waitUntil(() -> MyCache.getInstance().getGateway() != null);
        assertTrue(MyCache.getInstance().getGateway().isSubscribed());

        RxBus.getInstance().post(new PanelControlEvent(MeshCommon.power(5, false)));
        app.waitUntil(() -> !lamp.isOn() && !statuses.isEmpty());
        // The newest status, not the first, is checked: address 5 with status 0, which matches the
        // power-off sent to address 5.
        assertEquals(5, statuses.get(statuses.size() - 1).meshAddress);
        assertEquals(0, statuses.get(statuses.size() - 1).status);
        subscription.unsubscribe();
    }
}
