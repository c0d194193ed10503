/*
 * Drives two curtain nodes through their device screens and checks, by the hex bytes each node
 * received, which commands each tap sent and in what order. open lazily binds both nodes to one
 * signed-in account on the first call of each test, then opens a screen from the home tab. Every
 * tap goes through send, which waits until a node has received the command, so the recorded list
 * grows one entry per tap. The limit test also times its taps against the screen's periodic b8
 * polls through afterPoll, and filters those polls and the open query out before comparing.
 */
package com.gartalin.moudle_app.curtain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.device.HomeDevices;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.mesh.MeshNode;

/**
 * Two curtains on the home tab: each is moved from its screen and shows the position it reports;
 * the limits are set from the screen's limit button.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();
    private MeshNode hall;
    private MeshNode bedroom;

    /** Signs in and opens the curtain's screen, which first asks the curtain where it is. */
    private Activity open(String alias, int address) {
        // JUnit makes a new instance for each test method, so this setup runs once per test, on
        // its first open.
        if (hall == null) {
            // meshName must run before node, because node finds the account whose uid starts with
            // this name.
            String mesh = HomeDevices.meshName("cur@example.com", "secret");
            hall = HomeDevices.node(mesh, "A4:C1:38:00:01:01", DevicePKHelper.SMART_CUR_PK_29, 0x4103, 3, "Hall curtain");
            bedroom = HomeDevices.node(mesh, "A4:C1:38:00:01:02", DevicePKHelper.SMART_CUR_PK_29, 0x4103, 4, "Bedroom curtain");
            // The nodes are bound and advertising before the app starts, so the first sign-in
            // already sees both devices.
            app.startApp();
            app.signIn("cur@example.com", "secret");
        }
        // Counting before opening lets the wait below see the screen's first query as one new
        // command to this address.
        int asked = subs(address).size();
        Activity cur = HomeDevices.open(app, alias, address);
        app.waitUntil(() -> subs(address).size() > asked);
        assertEquals(alias, text(cur, R.id.title_tx));
        return cur;
    }

    @Test
    public void upPauseDownDragAndReverseReachTheCurtainAndItsPositionShows() {
        Activity cur = open("Hall curtain", 3);
        drag(cur.findViewById(R.id.cur), 150, 90);
        // Opening sent a query first, so this waits for the drag's own command rather than any new
        // entry.
        app.waitUntil(() -> subs(3).contains("b1 3 46"));
        back(cur);

        cur = open("Bedroom curtain", 4);
        send(cur.findViewById(R.id.up));
        showsPosition(cur, "100%");
        send(cur.findViewById(R.id.pause));
        send(cur.findViewById(R.id.down));
        showsPosition(cur, "0%");
        // Reverse is a plain click because it only opens a confirm dialog; the command goes out on
        // ok_btn.
        cur.findViewById(R.id.reverse).performClick();
        AppHarness.idle();
        send(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        send(cur.findViewById(R.id.down));
        // After the confirmed reverse the same down tap shows 100% where it showed 0% before.
        showsPosition(cur, "100%");
        // One entry per command in tap order: the open query first, then up, pause, down, the
        // reverse confirmation and down again.
        assertEquals("[b9 3 0, b2 3 0, b4 3 0, b3 3 0, b5 3 0, b3 3 0]", subs(4).toString());
        back(cur);

        // the first curtain reports where the drag left it
        cur = open("Hall curtain", 3);
        // This screen is newly opened, so 70% comes from what the node reports after the drag, not
        // from the earlier screen.
        showsPosition(cur, "70%");
    }

    @Test
    public void limitsAreSetUpperThenLowerAndBackIsRefused() {
        Activity cur = open("Bedroom curtain", 4);
        cur.findViewById(R.id.limit).performClick();
        AppHarness.idle();
        send(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        // Confirming the limit dialog sends the first command here and opens the limit screen.
        Activity limits = app.waitFor(CurLimitSettingActivity.class);
        assertEquals("Bedroom curtain", text(limits, R.id.title_tx));
        afterPoll(limits, R.id.up);
        afterPoll(limits, R.id.pause);
        afterPoll(limits, R.id.settingOk);
        // After the upper limit is confirmed the up button is hidden, leaving down for the lower
        // limit.
        assertEquals(View.INVISIBLE, limits.findViewById(R.id.up).getVisibility());
        afterPoll(limits, R.id.down);
        afterPoll(limits, R.id.pause);
        limits.findViewById(R.id.back_btn).performClick();
        // The limit screen stays in front, so back is refused while setting is unfinished.
        assertEquals(limits, app.current());
        afterPoll(limits, R.id.settingOk);
        app.waitFor(CurActivity.class);

        List<String> subs = subs(4);
        // Polls and queries are dropped because how many arrive depends on timing; the taps' order
        // is fixed.
        subs.removeIf(sub -> sub.startsWith("b8") || sub.startsWith("b9"));
        assertEquals("[b6 3 0, b2 3 0, b4 3 0, b7 3 0, b3 3 0, b4 3 0, b7 3 0]", subs.toString());
    }

    /** The limit screen keeps the curtain in limit setting every 1.5 s; a person taps in between. */
    private void afterPoll(Activity limits, int id) {
        // Tapping just after a new poll keeps each tap in the gap between polls.
        int polls = (int) subs(4).stream().filter(sub -> sub.startsWith("b8")).count();
        app.waitUntil(() -> subs(4).stream().filter(sub -> sub.startsWith("b8")).count() > polls);
        send(limits.findViewById(id));
    }

    private List<String> subs(int dst) {
        // Takes three parameter bytes from both nodes' commands to dst, so the strings look like
        // "b3 3 0".
        return HomeDevices.sent(dst, 3, hall, bedroom);
    }

    private void send(View view) {
        HomeDevices.send(app, view::performClick, hall, bedroom);
    }

    private void showsPosition(Activity cur, String position) {
        app.waitUntil(() -> position.equals(text(cur, R.id.prgTx)));
    }

    private void back(Activity activity) {
        activity.findViewById(R.id.back_btn).performClick();
        app.current();
        assertTrue(activity.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The gesture is down, two moves and up over 150 ms at x = 10; for 150 to 90 the middle move
     * is at y = 120.
     */
    private static void drag(View view, int fromY, int toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, 10, toY, 0));
    }
}
