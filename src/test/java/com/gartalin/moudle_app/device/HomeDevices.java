/*
 * Builds the device setup for screen tests: cloud accounts, mesh nodes bound to them, and helpers
 * that reach a device's screen and read the commands the nodes got. meshName creates the account,
 * and node relies on it by finding that account through the uid prefix, so the calls must come in
 * that order. open waits for the mesh login, the tile and the cached status before the long-press.
 * send and sent work together: send waits for the nodes' command count to grow, and sent decodes
 * the recorded frames by destination.
 */
package com.gartalin.moudle_app.device;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.index.MeshManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * For device-screen tests: the account's devices as mesh nodes bound in the cloud, and a device's
 * screen opened from the home tab as a person does (long-press the tile).
 */
public final class HomeDevices {
    private HomeDevices() {
    }

    /** Makes the cloud account and returns its mesh name (the first 16 characters of its uid). */
    public static String meshName(String email, String password) {
        // substring(0, 16) throws if the uid is shorter than 16 characters.
        return CloudState.signIn(email, password).uid.substring(0, 16);
    }

    /**
     * A node of the user's mesh (password "123"), bound in the cloud to the account of that mesh
     * (whose uid starts with its name) under this alias.
     */
    public static MeshNode node(String meshName, String mac, String productKey, int pid, int address, String alias) {
        String uid;
        synchronized (CloudState.class) {
            // findFirst().get() throws NoSuchElementException when no account's uid starts with
            // meshName, as when meshName was not called first.
            uid = CloudState.accounts.values().stream().filter(a -> a.uid.startsWith(meshName)).findFirst().get().uid;
        }
        // The address is bound as lowercase hex without padding, so 3 gives "3" and 26 gives "1a".
        CloudState.bind(uid, mac.replace(":", ""), productKey, alias, Integer.toHexString(address), null);
        return new MeshNode(mac, meshName, "123", pid, address).advertise();
    }

    /**
     * On the home tab: waits for the mesh link, the device's tile and its status, long-presses the tile and returns the screen it opens.
     */
    public static Activity open(AppHarness app, String alias, int address) {
        Activity index = app.waitFor(IndexActivity.class);
        app.waitUntil(() -> MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN);
        // The cached status is looked up by mesh address, so the tile alone is not enough before
        // the screen has data.
        app.waitUntil(() -> tile(index, alias) != null && GlobalCache.getInstance().getDeviceArray().get(address) != null);
        tile(index, alias).performLongClick();
        // Any activity other than the home screen counts as opened.
        app.waitUntil(() -> app.current() != index);
        return app.current();
    }

    /** The first n parameter bytes (from frame byte 10), in hex, of each command to dst the nodes received. */
    public static List<String> sent(int dst, int n, MeshNode... nodes) {
        List<String> sent = new ArrayList<>();
        for (MeshNode node : nodes) {
            for (byte[] frame : node.commands()) {
                // The destination is little-endian in frame bytes 5 and 6: bytes 0x04, 0x00 give
                // 4.
                if (((frame[5] & 0xff) | (frame[6] & 0xff) << 8) == dst) {
                    List<String> bytes = new ArrayList<>();
                    for (int i = 10; i < 10 + n; i++) {
                        // toHexString drops leading zeros, so 0x00 prints "0" and 0xb9 prints
                        // "b9"; frames shorter than 10 + n bytes throw.
                        bytes.add(Integer.toHexString(frame[i] & 0xff));
                    }
                    sent.add(String.join(" ", bytes));
                }
            }
        }
        return sent;
    }

    /**
     * Taps (e.g. view::performClick) and waits until the nodes have received the command:
     * MeshManager sends only the last command of each 150 ms, so a person's next tap comes later.
     */
    public static void send(AppHarness app, Runnable tap, MeshNode... nodes) {
        int before = received(nodes);
        tap.run();
        // The total over all nodes is compared, so a command reaching any of them ends the wait.
        app.waitUntil(() -> received(nodes) > before);
    }

    private static int received(MeshNode... nodes) {
        return Arrays.stream(nodes).mapToInt(node -> node.commands().size()).sum();
    }

    private static View tile(Activity index, String alias) {
        // Only rows currently laid out are children, so a tile scrolled out of view returns null.
        RecyclerView list = index.findViewById(R.id.device_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.device_name_tx);
            if (alias.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
