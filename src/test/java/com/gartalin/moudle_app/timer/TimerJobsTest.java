package com.gartalin.moudle_app.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartalin.moudle_app.AppHarness;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.myTimer.edit.MyEditTimerActivity;
import com.gartalin.moudle_app.timer.edit.EditTimerActivity;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscription;
import standin.cloud.CloudState;
import standin.mesh.MeshNode;

/**
 * Both timer lists from the start, with rooms Hall (group 0x8001) and Bed (0x8002) and scene Movie
 * (3): the Timers tab shows MyTimerFragment, a long press on it TimerFragment. Each change goes to
 * the cloud's schedulers and, as mesh timer commands, to the lamp of the user's mesh.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {
    @Rule
    public final AppHarness app = new AppHarness();

    private MeshNode lamp;
    private String hall, bed, movie;
    /**
     * The plain frames the app posts for the mesh, before MeshManager's 150 ms throttle (refresh
     * events carry none; a throw here would end the app's RxBus).
     */
    private final List<byte[]> posted = new CopyOnWriteArrayList<>();
    private final Subscription bus = RxBus.getInstance().toObserverable(PanelControlEvent.class)
            .filter(event -> event.data != null).subscribe(event -> posted.add(event.data.getData(false)));

    @After
    public void unsubscribe() {
        bus.unsubscribe();
        // a refresh still running would store its lists after this test's database is gone
        TimerFragment timers = app.current() instanceof IndexActivity ? timerFragment((IndexActivity) app.current()) : null;
        if (timers != null) {
            app.waitUntil(() -> timers.pendingLists == 0);
        }
    }

    private static TimerFragment timerFragment(IndexActivity index) {
        for (Fragment fragment : index.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TimerFragment) {
                return (TimerFragment) fragment;
            }
        }
        return null;
    }

    @Test
    public void timerFragmentListsEnablesEditsAndDeletesRoomAndSceneTimers() throws Exception {
        String hallTimer = addScheduler("07:05", "mon, fri", "1:1", hall, null);
        String movieTimer = addScheduler("22:40", "none", "2:0", null, movie);
        IndexActivity index = start();
        index.findViewById(R.id.timer_tab).performLongClick();
        AppHarness.idle();
        RecyclerView list = index.findViewById(R.id.timer_list_view);
        app.waitUntil(() -> row(list, "Hall") != null && row(list, "Movie") != null);
        assertEquals(View.GONE, index.findViewById(R.id.end_btn).getVisibility());
        assertTrue(has(posted, 0xffff, 0x02));

        click(row(list, "Hall").findViewById(R.id.recycler_item_sb));
        app.waitUntil(() -> has(lamp.commands(), 0x8001, 0x0e, 4, 1));
        assertFalse(CloudState.schedulers.get(hallTimer).get("enabled").getAsBoolean());

        // inline edit: 6:15 PM, Wednesday, switch on, moved from the scene to room Bed
        click(row(list, "Movie"));
        app.waitUntil(() -> row(list, "Save") != null);
        View edit = row(list, "Save");
        click(edit.findViewById(R.id.time_text));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.hour_wheel_view)).setCurrentItem(5);
        ((WheelView) picker.findViewById(R.id.min_wheel_view)).setCurrentItem(15);
        ((WheelView) picker.findViewById(R.id.apm_wheel_view)).setCurrentItem(1);
        click(picker.findViewById(R.id.ok_btn));
        click(edit.findViewById(R.id.day_wed_text));
        click(edit.findViewById(R.id.switch_item_sb));
        click(edit.findViewById(R.id.room_scene_tx));
        chooseInSheet(1);
        click(edit.findViewById(R.id.save_tx));
        app.waitUntil(() -> row(list, "06:15") != null && row(list, "07:05") != null && row(list, "Save") == null);
        JsonObject edited = CloudState.schedulers.get(movieTimer);
        assertEquals("18:15 wed 2:1 " + bed, edited.get("time").getAsString() + " " + edited.get("repeat").getAsString()
                + " " + edited.get("remark").getAsString() + " " + edited.get("group_id").getAsString());
        // posted, not sent: the refresh that follows at once is all MeshManager's throttle lets through
        assertTrue(has(posted, 0x8002, 0x0e, 2, 2, 0x91, 0, 8, 18, 15));

        click(row(list, "Hall"));
        app.waitUntil(() -> row(list, "Delete") != null);
        click(row(list, "Delete").findViewById(R.id.del_tx));
        app.waitUntil(() -> row(list, "Hall") == null && !CloudState.schedulers.containsKey(hallTimer));
        assertTrue(has(posted, 0x8001, 0x0e, 1, 1));
        app.waitUntil(() -> SQLite.select().from(Timer.class).queryList().size() == 1);
        // redrawn rows switch no other timer
        assertTrue(CloudState.schedulers.get(movieTimer).get("enabled").getAsBoolean());

        // adding without a room or scene chosen is refused; then 12:05 AM on Monday in Hall, in
        // the first free slot (1)
        click(index.findViewById(R.id.add_btn));
        EditTimerActivity add = app.waitFor(EditTimerActivity.class);
        click(add.findViewById(R.id.add_btn));
        assertTrue(app.screen().contains(add.getString(R.string.prompt_room_not_exist)));
        assertEquals(1, CloudState.schedulers.size());
        ShadowDialog.getLatestDialog().dismiss();
        ((WheelView) add.findViewById(R.id.hour_wheel_view)).setCurrentItem(11);
        ((WheelView) add.findViewById(R.id.apm)).setCurrentItem(0);
        ((WheelView) add.findViewById(R.id.min_wheel_view)).setCurrentItem(5);
        click(add.findViewById(R.id.repeat_tx));
        click(add.findViewById(R.id.day_mon_text));
        click(add.findViewById(R.id.room_tx));
        chooseInSheet(0);
        click(add.findViewById(R.id.add_btn));
        awaitLamp(0x8001, 0x0e, 0, 1, 0x91, 0, 2, 0, 5);
        JsonObject added = CloudState.schedulers.get(scheduler("group_id", hall));
        assertEquals("00:05 mon 1:1", added.get("time").getAsString() + " " + added.get("repeat").getAsString()
                + " " + added.get("remark").getAsString());
        app.waitUntil(() -> row(list, "00:05") != null);
    }

    @Test
    public void aRefreshTheCloudAnswersLateKeepsTheStoredTimers() throws Exception {
        addScheduler("07:05", "mon", "1:1", hall, null);
        addScheduler("22:40", "none", "2:0", null, movie);
        IndexActivity index = start();
        index.findViewById(R.id.timer_tab).performLongClick();
        AppHarness.idle();
        app.waitUntil(() -> SQLite.select().from(Timer.class).queryList().size() == 2);
        TimerFragment timers = timerFragment(index);
        synchronized (CloudState.class) { // the cloud answers no list for 4 s
            timers.onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(2, SQLite.select().from(Timer.class).queryList().size());
        }
        RecyclerView list = index.findViewById(R.id.timer_list_view);
        app.waitUntil(() -> row(list, "Hall") != null && row(list, "Movie") != null);
        assertEquals(2, SQLite.select().from(Timer.class).queryList().size());
    }

    @Test
    public void aSceneChosenForOneTimerStaysOffTheNextTimerSaved() throws Exception {
        String hallTimer = addScheduler("07:05", "mon", "1:1", hall, null);
        String bedTimer = addScheduler("08:10", "mon", "2:1", bed, null);
        IndexActivity index = start();
        index.findViewById(R.id.timer_tab).performLongClick();
        AppHarness.idle();
        RecyclerView list = index.findViewById(R.id.timer_list_view);
        app.waitUntil(() -> row(list, "Hall") != null && row(list, "Bed") != null);
        click(row(list, "Hall"));
        app.waitUntil(() -> row(list, "Save") != null);
        click(row(list, "Save").findViewById(R.id.room_scene_tx));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.choose_scene));
        chooseInSheet(0);
        click(row(list, "Save").findViewById(R.id.save_tx));
        app.waitUntil(() -> hallTimer.equals(scheduler("scene_id", movie)) && row(list, "Save") == null && row(list, "Bed") != null);

        // Bed's timer, saved untouched, keeps its room
        click(row(list, "Bed"));
        app.waitUntil(() -> row(list, "Save") != null);
        click(row(list, "Save").findViewById(R.id.save_tx));
        app.waitUntil(() -> row(list, "Save") == null);
        assertEquals(bedTimer, scheduler("group_id", bed));
        assertEquals(hallTimer, scheduler("scene_id", movie));
    }

    @Test
    public void myTimerFragmentAddsEditsEnablesAndDeletesTimers() throws Exception {
        String hallTimer = addScheduler("06:00", "none", "1:1", hall, null);
        IndexActivity index = start();
        click(index.findViewById(R.id.timer_tab));
        RecyclerView list = index.findViewById(R.id.timer_list_view);
        app.waitUntil(() -> row(list, "Hall") != null);
        assertEquals(View.GONE, index.findViewById(R.id.add_btn).getVisibility());

        // no room chosen: refused; then Bed at 07:30 every day, on, in the first free slot (2)
        MyEditTimerActivity add = addTimer(index);
        click(add.findViewById(R.id.end_btn));
        app.waitUntil(() -> app.screen().contains(index.getString(R.string.prompt_room_not_exist)));
        ShadowDialog.getLatestDialog().dismiss();
        ((WheelView) add.findViewById(R.id.hour_wheel_view)).setCurrentItem(7);
        ((WheelView) add.findViewById(R.id.min_wheel_view)).setCurrentItem(30);
        click(add.findViewById(R.id.room_tx));
        chooseInSheet(1);
        click(add.findViewById(R.id.end_btn));
        awaitLamp(0x8002, 0x0e, 0, 2, 0x91, 0, 0x7f, 7, 30);
        String bedTimer = scheduler("group_id", bed);
        assertEquals("07:30 2:1", CloudState.schedulers.get(bedTimer).get("time").getAsString() + " "
                + CloudState.schedulers.get(bedTimer).get("remark").getAsString());

        // the scene Movie, off, every day but Sunday: sent to all with the scene in the last byte;
        // the list's reload (which rewrites the stored timers room by room) shows Bed first
        app.waitUntil(() -> row(list, "Bed") != null);
        add = addTimer(index);
        click(add.findViewById(R.id.room_tx));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.choose_scene));
        chooseInSheet(0);
        click(add.findViewById(R.id.offRadio));
        click(add.findViewById(R.id.day_sun_text));
        click(add.findViewById(R.id.end_btn));
        awaitLamp(0xffff, 0x0e, 0, 3, 0x92, 0, 0x7e);
        assertEquals("3:0", CloudState.schedulers.get(scheduler("scene_id", movie)).get("remark").getAsString());

        // edit with a long press: 08:30, off
        app.waitUntil(() -> row(list, "Bed") != null);
        row(list, "Bed").performLongClick();
        MyEditTimerActivity edit = app.waitFor(MyEditTimerActivity.class);
        ((WheelView) edit.findViewById(R.id.hour_wheel_view)).setCurrentItem(8);
        click(edit.findViewById(R.id.offRadio));
        click(edit.findViewById(R.id.end_btn));
        awaitLamp(0x8002, 0x0e, 2, 2, 0x90, 0, 0x7f, 8, 30);
        assertEquals("2:0", CloudState.schedulers.get(bedTimer).get("remark").getAsString());
        app.waitUntil(() -> row(list, "08:30") != null);
        assertEquals("08:30", SQLite.select().from(Timer.class).where(Timer_Table.id.eq(bedTimer)).querySingle().getTime());

        click(row(list, "Hall").findViewById(R.id.recycler_item_sb));
        app.waitUntil(() -> has(lamp.commands(), 0x8001, 0x0e, 4, 1));
        assertFalse(CloudState.schedulers.get(hallTimer).get("enabled").getAsBoolean());

        click(row(list, "Hall").findViewById(R.id.del_btn));
        app.waitUntil(() -> has(lamp.commands(), 0x8001, 0x0e, 1, 1) && row(list, "Hall") == null);
        assertNull(CloudState.schedulers.get(hallTimer));
    }

    @Before
    public void cloud() throws Exception {
        AppHarness.cloudUser("ann@example.com", "secret");
        hall = id(GizHttpMethod.getInstance().addGroup("Hall", "32769", null));
        bed = id(GizHttpMethod.getInstance().addGroup("Bed", "32770", null));
        movie = id(GizHttpMethod.getInstance().addScene("Movie", 3, new ArrayList<>()));
    }

    /** Signs a new user in, with a lamp of the user's mesh and the scene stored, and returns the home screen. */
    private IndexActivity start() {
        String mesh = CloudState.signIn("ann@example.com", "secret").uid.substring(0, 16);
        lamp = new MeshNode("A4:C1:38:00:00:08", mesh, "123", 0x4001, 7).advertise();
        app.startApp();
        app.signIn("ann@example.com", "secret");
        IndexActivity index = app.waitFor(IndexActivity.class);
        app.waitUntil(() -> SQLite.select().from(Room.class).queryList().size() == 2);
        Scene scene = new Scene();
        scene.user = GlobalCache.getInstance().getUser();
        scene.id = movie;
        scene.name = "Movie";
        scene.sceneId = 3;
        FlowManager.getModelAdapter(Scene.class).insert(scene);
        return index;
    }

    private static String addScheduler(String time, String repeat, String remark, String group, String scene) throws Exception {
        Timer timer = new Timer();
        timer.setTime(time);
        timer.setRepeat(repeat);
        timer.setRemark(remark);
        timer.setEnabled(true);
        timer.setRaw("1");
        timer.setGroup_id(group);
        timer.setScene_id(scene);
        return id(GizHttpMethod.getInstance().addScheduler(group != null ? 1 : 2, timer));
    }

    private static String id(Observable<ResponseBody> reply) throws Exception {
        return new JSONObject(reply.toBlocking().first().string()).getString("id");
    }

    /** The id of the cloud scheduler whose key (group_id or scene_id) is value. */
    private static String scheduler(String key, String value) {
        for (Map.Entry<String, JsonObject> entry : CloudState.schedulers.entrySet()) {
            JsonElement target = entry.getValue().get(key);
            if (target != null && target.isJsonPrimitive() && target.getAsString().equals(value)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The "+" of the timer list, then "Add Timer" in the home screen's add menu. */
    private MyEditTimerActivity addTimer(IndexActivity index) {
        click(index.findViewById(R.id.end_btn));
        click(view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), index.getString(R.string.add_timer)));
        return app.waitFor(MyEditTimerActivity.class);
    }

    /** Takes the item at this position of the open room or scene sheet. */
    private static void chooseInSheet(int position) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((WheelView) sheet.findViewById(R.id.wheel_view)).setCurrentItem(position);
        click(sheet.findViewById(R.id.ok_btn));
    }

    /**
     * Lets the app run, without bringing back the screen below a closing one (Android takes a
     * while for that; its list would refresh at once and MeshManager's throttle keep only the
     * refresh's time sync), until the lamp has this frame.
     */
    private void awaitLamp(int dst, int... params) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !has(lamp.commands(), dst, params) && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(has(lamp.commands(), dst, params));
    }

    /** Whether one of the plain frames goes to dst and its parameters start with params. */
    private static boolean has(List<byte[]> frames, int dst, int... params) {
        for (byte[] frame : frames) {
            boolean same = ((frame[5] & 0xff) | (frame[6] & 0xff) << 8) == dst;
            for (int i = 0; same && i < params.length; i++) {
                same = (frame[10 + i] & 0xff) == params[i];
            }
            if (same) {
                return true;
            }
        }
        return false;
    }

    /** The list's row that shows this text, or null. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (view(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View view(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = view(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Butter Knife's click listeners take one click per main-looper pass. */
    private static void click(View view) {
        view.performClick();
        AppHarness.idle();
    }
}
