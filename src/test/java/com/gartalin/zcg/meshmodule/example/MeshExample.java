/*
 * The walk-through from the class comment, written as a JUnit test so Robolectric runs it, with
 * names and passwords taken from system properties. Host records every OnMeshListener callback as
 * a line of text, bluetoothHost() prepares the environment the Bluetooth code uses, and await()
 * drives the main looper until a condition holds. MeshConfiguratorTest and MeshFragmentTest reuse
 * all three. The configurator's part has to finish before the fragment starts, since the fragment
 * logs in with the new name and password.
 */
package com.gartalin.zcg.meshmodule.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.zcg.meshmodule.ble.configure.MeshConfigurator;
import com.gartalin.zcg.meshmodule.ble.control.MeshFragment;
import com.gartalin.zcg.meshmodule.ble.control.OnMeshListener;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rx.observers.TestSubscriber;
import standin.mesh.MeshNode;

/**
 * The mesh library's example (README), under Robolectric with a mesh node stand-in in range:
 * MeshConfigurator scans for the mesh, is refused with a wrong password, logs in and gives the
 * node a new mesh name, password and address; then a MeshFragment in an activity that implements
 * OnMeshListener logs in to the new mesh and switches the light off, printing what it reports.
 * Not a test (surefire skips the name):
 * mvn -q -B test -Dtest=MeshExample -DmeshName=home -Dpassword=secret -DnewName=attic -DnewPassword=4321
 */
@RunWith(RobolectricTestRunner.class)
public class MeshExample {
    /** Hosts a MeshFragment and keeps (and prints) what it reports. */
    public static class Host extends FragmentActivity implements OnMeshListener {
        /**
         * A CopyOnWriteArrayList, so tests can copy and search it while callbacks add to it.
         */
        public final List<String> reports = new CopyOnWriteArrayList<>();

        /**
         * Each report is kept for the tests to compare and printed with an "OnMeshListener."
         * prefix.
         */
        private void report(String text) {
            reports.add(text);
            System.out.println("  OnMeshListener." + text);
        }

        @Override
        public void logging() {
            report("logging");
        }

        @Override
        public void hasLoggedIn() {
            report("hasLoggedIn");
        }

        @Override
        public void disconnected() {
            report("disconnected");
        }

        @Override
        public void onDeviceChange(MeshDevice device) {
            // Tests match this text exactly, e.g. "onDeviceChange address 3 status 0".
            report("onDeviceChange address " + device.meshAddress + " status " + device.status);
        }

        @Override
        public void onGetDeviceOfGroupResult(int meshAddress) {
            report("onGetDeviceOfGroupResult " + meshAddress);
        }
    }

    @Test
    public void run() {
        // Each value can be set with -D; the lamp below is created with the same name and
        // password, so any consistent values work.
        String name = System.getProperty("meshName", "home");
        String password = System.getProperty("password", "secret");
        String newName = System.getProperty("newName", "attic");
        String newPassword = System.getProperty("newPassword", "4321");
        Host host = bluetoothHost();
        MeshNode lamp = new MeshNode("A4:C1:38:00:00:01", name, password, 0x4001, 1).advertise();

        System.out.println("== MeshConfigurator: scan for " + name + ", log in with a wrong password");
        MeshConfigurator configurator = new MeshConfigurator(host, name, password, newName, newPassword);
        TestSubscriber<Object> wrong = new TestSubscriber<>();
        // Appending "?" makes the password wrong whatever it is, so this login always fails and
        // the test waits for the error.
        configurator.scanToLogin(name, password + "?").subscribe(wrong);
        await(() -> !wrong.getOnErrorEvents().isEmpty());
        System.out.println("  refused: " + wrong.getOnErrorEvents().get(0));
        System.out.println("== Log in with " + password + ", set " + newName + " / " + newPassword + ", address 7");
        TestSubscriber<Object> configured = new TestSubscriber<>();
        // Logs in with the right password, then gives the node newName, newPassword and address 7.
        configurator.scanToLogin(name, password)
                .flatMap(device -> configurator.getRxBleConnectionObservable())
                .flatMap(connection -> configurator.configureMesh(connection, 7))
                .subscribe(configured);
        // Only the name change is awaited; the password and address are read from the node
        // afterwards.
        await(() -> lamp.meshName().equals(newName));
        // The configurator is released before the fragment logs in to the node.
        configurator.release();
        System.out.println("  the node now: " + lamp.meshName() + " / " + lamp.password() + ", address " + lamp.meshAddress());

        System.out.println("== MeshFragment on " + newName + ": log in, then switch address 7 off");
        MeshFragment fragment = MeshFragment.newInstance(newName, newPassword);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.refreshNotification();
        // The fragment's credentials match the node only after the configuration above.
        await(() -> fragment.getLoginStatus() == MeshFragment.LOGGED_IN);
        fragment.sendMessage(MeshCommon.power(7, false).getData(true));
        // Waits for the lamp to switch off, then for the fragment to report status 0 for address
        // 7.
        await(() -> !lamp.isOn());
        await(() -> host.reports.contains("onDeviceChange address 7 status 0"));
        System.out.println("  the light is " + (lamp.isOn() ? "on" : "off"));
    }

    /** An activity hosting the fragment, with Bluetooth on and location allowed. */
    public static Host bluetoothHost() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Grants location permissions and turns GPS and the Bluetooth adapter on before building
        // the activity, where MeshConfiguratorTest's setUp uses setLocationEnabled instead.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Runs the main looper until the condition holds (the Bluetooth work runs on other threads). */
    public static void await(BooleanSupplier condition) {
        // A 15 s wall-clock deadline; the condition is tested first, so one that already holds
        // returns without running the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the main-looper tasks already due, then sleeps 10 ms so the other threads can
            // move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so callers need not handle checked
                // exceptions.
                throw new AssertionError(e);
            }
        }
    }
}
