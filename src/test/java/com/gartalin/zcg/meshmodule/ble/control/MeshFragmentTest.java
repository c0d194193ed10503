/*
 * Adds MeshFragment to MeshExample's Host activity. From the Host's reports and the lamp's
 * recorded commands, it checks the order of the login callbacks. It also checks that control
 * reaches the lamp only after a successful login.
 */
package com.gartalin.zcg.meshmodule.ble.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.zcg.meshmodule.example.MeshExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import standin.mesh.MeshNode;

/**
 * MeshFragment in an activity that implements OnMeshListener (the library's example host): it logs
 * in to its mesh, controls it and reports status; a wrong password is refused and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class MeshFragmentTest {

    @Test
    public void itLogsInSwitchesALightAndReportsItsStatus() {
        MeshExample.Host host = MeshExample.bluetoothHost();
        MeshNode lamp = new MeshNode("A4:C1:38:00:00:02", "attic", "4321", 0x4001, 3).advertise();
        MeshFragment fragment = add(host, "attic", "4321");
        // Called right after commitNow has attached the fragment.
        fragment.refreshNotification();
        MeshExample.await(() -> host.reports.contains("hasLoggedIn"));
        // The lamp's first recorded command has to be this power frame for address 3.
        fragment.sendMessage(MeshCommon.power(3, false).getData(true));
        MeshExample.await(() -> host.reports.contains("onDeviceChange address 3 status 0"));
        byte[] frame = lamp.commands().get(0);
        assertEquals((byte) 0xe4, frame[7]);
        // The first three reports, in order; the copy gives a fixed list to compare.
        assertEquals(Arrays.asList("disconnected", "logging", "hasLoggedIn"), new ArrayList<>(host.reports).subList(0, 3));
    }

    @Test
    public void aWrongPasswordIsReportedAsDisconnected() {
        MeshExample.Host host = MeshExample.bluetoothHost();
        MeshNode lamp = new MeshNode("A4:C1:38:00:00:02", "attic", "4321", 0x4001, 3).advertise();
        // 1234 is not the lamp's password 4321.
        MeshFragment fragment = add(host, "attic", "1234");
        fragment.refreshNotification();
        MeshExample.await(() -> host.reports.size() > 2);
        // After logging, the refusal is reported as disconnected.
        assertEquals(Arrays.asList("disconnected", "logging", "disconnected"), new ArrayList<>(host.reports).subList(0, 3));
        assertEquals(MeshFragment.DISCONNECTED, fragment.getLoginStatus());
        // Nothing reached the lamp after the refused login.
        assertTrue(lamp.commands().isEmpty());
    }

    private static MeshFragment add(MeshExample.Host host, String meshName, String password) {
        MeshFragment fragment = MeshFragment.newInstance(meshName, password);
        // commitNow attaches the fragment before returning, so callers can use it at once.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
