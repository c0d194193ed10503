package com.gartalin.moudle_app.timer.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.event.CommunicationEvent;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscription;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;

/**
 * Adding a timer from the timer tab's "+": the 12 h wheels become a 24 h time, and the timer takes
 * the first free slot, in the cloud, in the mesh command and in the local table.
 */
@RunWith(RobolectricTestRunner.class)
public class EditTimerActivityTest {
    private static final String EMAIL = "user@example.com";

    @Test
    public void twelveAmOnMondayTakesTheFirstFreeSlot() throws Exception {
        CloudServer.start();
        CloudState.reset();
        User user = new User();
        user.email = EMAIL;
        user.accessToken = CloudState.signIn(EMAIL, "secret").token;
        GlobalCache.getInstance().setUser(user);
        GlobalCache.getInstance().setGetCommunicationStatus(Observable.just(new CommunicationEvent()));
        Room room = new Room();
        room.user = user;
        room.id = new JSONObject(GizHttpMethod.getInstance().addGroup("Hall", "1", null).toBlocking().first().string()).getString("id");
        room.name = "Hall";
        room.groupId = 0x8003;
        FlowManager.getModelAdapter(Room.class).insert(room);
        for (String remark : new String[]{"1:1", "2:0", "4:1"}) {
            Timer timer = new Timer();
            timer.user = user;
            timer.setId("t" + remark);
            timer.setRemark(remark);
            FlowManager.getModelAdapter(Timer.class).insert(timer);
        }
        List<PanelControlEvent> events = new CopyOnWriteArrayList<>();
        Subscription subscription = RxBus.getInstance().toObserverable(PanelControlEvent.class).subscribe(events::add);

        EditTimerActivity activity = Robolectric.buildActivity(EditTimerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditTimerActivity.class).putExtra("timeSetId", "anthero")).setup().get();
        ((WheelView) activity.findViewById(R.id.hour_wheel_view)).setCurrentItem(11);
        ((WheelView) activity.findViewById(R.id.apm)).setCurrentItem(0);
        ((WheelView) activity.findViewById(R.id.min_wheel_view)).setCurrentItem(5);
        activity.findViewById(R.id.repeat_tx).performClick();
        click(activity.findViewById(R.id.day_mon_text));
        click(activity.findViewById(R.id.room_tx));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
        click(activity.findViewById(R.id.add_btn));
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        subscription.unsubscribe();

        assertTrue(activity.isFinishing());
        Timer added = SQLite.select().from(Timer.class).where(Timer_Table.remark.eq("3:1")).querySingle();
        assertEquals("00:05", added.getTime());
        assertEquals("mon", added.getRepeat());
        assertEquals(room.id, added.getGroup_id());
        assertEquals("00:05", CloudState.schedulers.get(added.getId()).get("time").getAsString());
        // setNewTimer to the room's group: slot 3, day mask 2 (Monday), hour 0, minute 5.
        byte[] frame = events.get(events.size() - 1).data.getData(false);
        assertEquals(0x8003, (frame[5] & 0xff) | (frame[6] & 0xff) << 8);
        assertArrayEquals(new byte[]{0x0e, 0, 3}, Arrays.copyOfRange(frame, 10, 13));
        assertArrayEquals(new byte[]{2, 0, 5}, Arrays.copyOfRange(frame, 15, 18));
    }

    /**
     * Butter Knife's click listeners take one click per main-looper pass.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
