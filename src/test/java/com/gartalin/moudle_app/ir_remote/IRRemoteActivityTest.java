package com.gartalin.moudle_app.ir_remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.index.IndexActivity;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telink.util.ArraysUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * The IR remote from the start (Home, a long press on it): two buttons learn codes from the
 * device's 33 reports into the IRCode table; one is sent, the other saved on the device as a scene
 * and that scene started, each as the packets the node receives.
 */
@RunWith(RobolectricTestRunner.class)
public class IRRemoteActivityTest {
    private static final String EMAIL = "ann@example.com";

    @Rule
    public final AppHarness app = new AppHarness();
    private MeshNode node;
    private IRRemoteActivity remote;

    @Test
    public void learnsTwoCodesSendsOneAndSavesAndStartsTheOtherAsAScene() {
        String mesh = UUID.nameUUIDFromBytes(EMAIL.getBytes()).toString().replace("-", "").substring(0, 16);
        String uid = CloudState.signIn(EMAIL, "secret").uid;
        CloudState.bind(uid, "A4C138000031", DevicePKHelper._PK_27, "Remote", "6", null);
        String otherRemote = CloudState.bind(uid, "A4C138000032", DevicePKHelper._PK_27, "Remote 2", "7", null).did;
        node = new MeshNode("A4:C1:38:00:00:31", mesh, "123", 18433, 6).advertise();
        app.startApp();
        app.signIn(EMAIL, "secret");
        Activity index = app.waitFor(IndexActivity.class);
        app.waitUntil(() -> ((RecyclerView) index.findViewById(R.id.device_list_view)).getChildCount() > 0);
        ((RecyclerView) index.findViewById(R.id.device_list_view)).getChildAt(0).performLongClick();
        remote = app.waitFor(IRRemoteActivity.class);
        app.waitUntil(() -> "connected".equals(((TextView) remote.findViewById(R.id.connect_state_tx)).getText().toString()));

        byte[] power = learn(R.id.power_btn, 1, 0x10);
        byte[] heater = learn(R.id.heater_btn, 2, 0x20);
        assertEquals(2, SQLite.select().from(IRCode.class).queryList().size());

        assertArrayEquals(power, sent(R.id.power_btn, 35, 0x03));
        remote.findViewById(R.id.saveModuleRadio).performClick();
        assertArrayEquals(heater, sent(R.id.heater_btn, 36, 0x82));
        assertArrayEquals(new byte[]{0x06, 0x01, 2, 0, 0, 2}, params(node.commands().size() - 1, 6));
        remote.findViewById(R.id.startSceneRadio).performClick();
        int before = node.commands().size();
        remote.findViewById(R.id.heater_btn).performClick();
        app.waitUntil(() -> node.commands().size() > before);
        assertArrayEquals(new byte[]{0x06, 0x02, 2}, params(before, 3));

        // a second remote has learned nothing: its power button sends no code
        MeshNode other = new MeshNode("A4:C1:38:00:00:32", mesh, "123", 18433, 7).advertise();
        IRRemoteActivity.start(remote, otherRemote);
        IRRemoteActivity second = (IRRemoteActivity) app.current();
        app.waitUntil(() -> "connected".equals(((TextView) second.findViewById(R.id.connect_state_tx)).getText().toString()));
        second.findViewById(R.id.power_btn).performClick();
        app.runFor(500);
        assertEquals(0, other.commands().size());
    }

    /** Long-presses the button, answers the study command with 33 reports and returns the code stored for it. */
    private byte[] learn(int button, int no, int seed) {
        int before = node.commands().size();
        remote.findViewById(button).performLongClick();
        app.waitUntil(() -> node.commands().size() > before);
        assertArrayEquals(new byte[]{0x10, 0x01}, params(before, 2));
        // The remote is pointed at it once the screen waits for the code.
        app.waitUntil(() -> remote.studyTimeoutSub != null && !remote.studyTimeoutSub.isUnsubscribed());
        for (int sn = 0; sn <= 32; sn++) {
            node.notifyMesh((byte) 0xea, new byte[]{0x01, 0x48, (byte) sn, (byte) (seed + sn), 1, 2, 3, 4, 5, 6});
        }
        app.waitUntil(() -> remote.getCode(no) != null);
        byte[] code = ArraysUtils.hexToBytes(remote.getCode(no).code);
        // The code's header, then the reports' bytes from the second on, then its checksum.
        assertArrayEquals(new byte[]{0x30, 0x03, 1, 2, 3, 4, 5, 6, (byte) (seed + 1)}, Arrays.copyOf(code, 9));
        return code;
    }

    /** Taps the button and returns the code carried by the packets it sends (the first opens the transfer). */
    private byte[] sent(int button, int packets, int op) {
        int before = node.commands().size();
        remote.findViewById(button).performClick();
        app.waitUntil(() -> node.commands().size() == before + packets);
        app.runFor(300); // a person's pause, while the last write is acknowledged
        byte[] code = new byte[232];
        for (int i = 1; i <= 34; i++) {
            byte[] p = params(before + i, 10);
            assertArrayEquals(new byte[]{0x10, (byte) op, (byte) i}, Arrays.copyOf(p, 3));
            System.arraycopy(p, 3, code, (i - 1) * 7, i < 34 ? 7 : 1);
        }
        return code;
    }

    private byte[] params(int command, int length) {
        List<byte[]> commands = node.commands();
        return Arrays.copyOfRange(commands.get(command), 10, 10 + length);
    }
}
