/*
 * Tests the mesh configurator against a MeshNode that advertises through Robolectric's Bluetooth
 * shadows. Each test builds a fresh activity and node, then drives the configurator's Rx streams
 * and polls with await until the node or the configurator reaches the expected state. The flows
 * covered are scanning, logging in, sending light commands, receiving status notifications and
 * renaming the mesh account.
 */
package com.gartalin.zcg.meshmodule.ble.configure;

import static com.gartalin.zcg.meshmodule.example.MeshExample.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.ble.exception.PasswordMistakeExcetion;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.scan.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.observers.TestSubscriber;
import standin.mesh.MeshNode;

/**
 * The mesh module's own jobs against the node stand-in over RxAndroidBle: scan, log in, switch a
 * light and read its status back, give the node a new mesh account.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshConfiguratorTest {
    /**
     * Address passed both to the node and to getBleDevice, so the login test connects to the node
     * that was advertised.
     */
    private static final String MAC = "A4:C1:38:01:02:03";
    private FragmentActivity activity;
    private MeshNode node;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Scanning is gated on location permission, location service and an enabled adapter, so
        // setUp arranges all three first.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The node joins mesh "home"/"secret" with pid 0x4321 and mesh address 5, and advertise()
        // puts its beacon into the shadow LE scanner.
        node = new MeshNode(MAC, "home", "secret", 0x4321, 5).advertise();
    }

    @Test
    public void powerCommandReachesTheNodeAndItsStatusComesBack() {
        MeshConfigurator configurator = new MeshConfigurator(activity, "home", "secret", "home", "secret");
        List<MeshDevice> statuses = new CopyOnWriteArrayList<>();
        configurator.setOnNotifyListener(statuses::add);
        TestSubscriber<ScanResult> scan = new TestSubscriber<>();
        // Filters on pid 0x4321, the value the node's manufacturer data carries, and first() ends
        // the scan after one hit.
        configurator.scanDevice(1, 1, new int[]{0x4321}).first().subscribe(scan);
        await(() -> !scan.getOnNextEvents().isEmpty());
        ScanResult found = scan.getOnNextEvents().get(0);

        // No session exists yet, so this first call is used to get the configurator logged in; the
        // test then waits for isLogin.
        configurator.power(found, false);
        await(configurator::isLogin);
        // the status notifications are set up after the sign-in: the node reports until they are heard
        await(() -> {
            node.pushStatus();
            return !statuses.isEmpty();
        });
        // Sent again once logged in and listening, so the node now decrypts and obeys it.
        configurator.power(found, false);
        await(() -> !node.isOn());

        // The node keeps each decrypted command frame, and the last one is this power command.
        byte[] frame = node.commands().get(node.commands().size() - 1);
        // Bytes 5 and 6 hold the little-endian destination, so 5 | 0 << 8 = 5, the node's address.
        assertEquals(5, frame[5] | frame[6] << 8);
        assertEquals((byte) 0xe4, frame[7]);
        // Bytes 8 and 9 are the fixed 0x11 0x02, byte 10 is 0x01 for power and byte 11 is 0x00 for
        // off.
        assertArrayEquals(new byte[]{0x11, 0x02, 0x01, 0x00}, Arrays.copyOfRange(frame, 8, 12));
        // The status byte reads 0 because the node reports 0 when it is off, whatever its stored
        // brightness.
        await(() -> statuses.stream().anyMatch(d -> d.meshAddress == 5 && d.status == 0));
        assertEquals(0x4321, statuses.get(statuses.size() - 1).pid);
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() {
        MeshConfigurator configurator = new MeshConfigurator(activity, "home", "secret", "home", "secret");
        RxBleDevice device = configurator.getBleDevice(MAC);
        TestSubscriber<RxBleDevice> wrong = new TestSubscriber<>();
        // The node compares the proof against its name XOR password key and answers 0x0E when it
        // does not match.
        configurator._login(device, "guess").subscribe(wrong);
        await(() -> !wrong.getOnErrorEvents().isEmpty());
        assertTrue(wrong.getOnErrorEvents().get(0) instanceof PasswordMistakeExcetion);
        assertFalse(configurator.isLogin());
        // with no session a command has nothing safe to send, not even its plain frame
        assertNull(MeshCommon.power(7, true).getData(true));

        TestSubscriber<RxBleDevice> right = new TestSubscriber<>();
        // The same device logs in again, showing that a refused attempt does not block a later
        // login with the right password.
        configurator._login(device, "secret").subscribe(right);
        await(() -> !right.getOnNextEvents().isEmpty());
        assertTrue(configurator.isLogin());
    }

    @Test
    public void configureMeshGivesTheNodeANewAccountAndAddress() {
        MeshConfigurator configurator = new MeshConfigurator(activity, "home", "secret", "attic", "4321");
        configurator.scanToLogin("home", "secret")
                .flatMap(device -> configurator.getRxBleConnectionObservable())
                .flatMap(connection -> configurator.configureMesh(connection, 7))
                .subscribe(new TestSubscriber<>());
        // The node takes the new name and password only when the 0x06 key packet arrives after
        // both are set, and it then re-advertises.
        await(() -> node.meshName().equals("attic"));
        assertEquals("4321", node.password());
        // The node changes its address only when it obeys an 0xE4 0x08 command.
        assertEquals(7, node.meshAddress());
    }
}
