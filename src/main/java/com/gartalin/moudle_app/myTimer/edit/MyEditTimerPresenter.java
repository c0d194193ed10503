/*
 * Supplies RxJava Observables for the timer edit screen: a free timer slot, the room list, and
 * adding a timer. Every database query filters by the email of the user held in GlobalCache.
 * addTimer waits on the global communication-status stream, posts a device-time update on RxBus,
 * pauses 500 ms, then builds a Timer and sends it to the HTTP scheduler. Once the server replies,
 * it stores the returned id on the timer and posts the set-timer command on RxBus. Slot numbers
 * written into each timer's remark are read back by getAvailableTimerId to find the next free one.
 */
package com.gartalin.moudle_app.myTimer.edit;

import android.content.Context;
import android.util.Log;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.event.CommunicationEvent;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

class MyEditTimerPresenter {

    /**
     * Emits the lowest slot from 1 to 16 not used by a stored timer; for example, remarks "1:1",
     * "2:0" and "4:1" mark slots 1, 2 and 4, so 3 is emitted.
     */
    Observable<Integer> getAvailableTimerId() {
        //使用boolean数组模拟位操作
        boolean[] TIMER = new boolean[16];
        Arrays.fill(TIMER, false);
        List<Timer> timers = SQLite.select()
                .from(Timer.class)
                .where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        for (Timer timer : timers) {
            Log.e("dataPackages", "getAvailableTimerId: " + timer.getRemark());
        }

        for (Timer timer : timers) {
            // Remarks have the form "slot:flag", as written by _updateTimer, so the part before
            // the first colon is the slot; a remark without a numeric prefix throws
            // NumberFormatException.
            int timerID = Integer.parseInt(timer.getRemark().split(":")[0]);
            // Ids 1 to 16 are marked as taken.
            if (timerID <= 16 && timerID > 0) {
                TIMER[timerID - 1] = true;
            }
        }

        for (int i = 0; i < TIMER.length; i++) {
            if (!TIMER[i]) {
                return Observable.just(i + 1);
            }
        }
        // Reached only when all 16 slots are taken.
        return Observable.error(new Throwable("null"));
    }

    Observable<List<Room>> getRoomList(Context context) {


        // The query runs when this method is called, not on subscription, so subscribers receive
        // that snapshot.
        List<Room> rooms = SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
        return Observable.just(rooms);
    }

    /**
     * Each event from the communication-status stream starts one full add, so the number of timers
     * created equals the number of events received.
     */
    Observable<Timer> addTimer(String repeatDate, int id, int timerID, boolean isOn, String hour, String min, int delaySecond, boolean isSuccess, int groupID, int sceneID) {
        Observable<CommunicationEvent> getCommunicationStatus = GlobalCache.getInstance().getGetCommunicationStatus();
        if (getCommunicationStatus == null) {
            // Fails at once when no communication-status stream has been set in GlobalCache.
            return Observable.error(new Throwable("net work"));
        }
        return getCommunicationStatus
                .flatMap((Func1<CommunicationEvent, Observable<CommunicationEvent>>) event -> {
                    MeshCommon.CommonData commonData = MeshCommon.updateDeviceTime(id);
                    PanelControlEvent panelControlEvent = new PanelControlEvent(commonData);
                    RxBus.getInstance().post(panelControlEvent);
                    // The 500 ms delay separates the time-update command from the set-timer
                    // command posted later.
                    return Observable.just(event).delay(500, TimeUnit.MILLISECONDS);
                })
                .flatMap(integer -> _updateTimer(repeatDate, id, timerID, isOn, hour, min, delaySecond, isSuccess, groupID, sceneID));
    }

    /**
     * When groupID and sceneID are both 100, id is looked up as a room's groupId and the request
     * is sent with type 1; otherwise id is looked up as a sceneId with type 2.
     */
    private Observable<Timer> _updateTimer(String repeatDate, int id, int timerID, boolean isOn, String hour, String min, int delaySecond, boolean isSuccess, int groupID, int sceneID) {
        final Timer timer = new Timer();
        timer.user = GlobalCache.getInstance().getUser();
        timer.setTime(hour + ":" + min);
        timer.setEnabled(true);
        timer.setRaw("1");
        // For example, timerID 3 with isSuccess true gives the remark "3:1", which
        // getAvailableTimerId reads back as slot 3.
        timer.setRemark(timerID + ":" + (isSuccess ? 1 : 0));
        timer.setRepeat(repeatDate);
        Observable<ResponseBody> responseBodyObservable;
        if (groupID == 100 && sceneID == 100) {
            Room room = SQLite.select().from(Room.class)
                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Room_Table.groupId.eq(id))
                    .querySingle();
            timer.setGroup_id(room.id);
            responseBodyObservable = GizHttpMethod.getInstance().addScheduler(1, timer);

        } else {
            Scene scene = SQLite.select().from(Scene.class)
                    .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Scene_Table.sceneId.eq(id))
                    .querySingle();
            timer.setScene_id(scene.id);
            responseBodyObservable = GizHttpMethod.getInstance().addScheduler(2, timer);
        }
        return responseBodyObservable
                .map(new Func1<ResponseBody, Timer>() {
                    @Override
                    public Timer call(ResponseBody responseBody) {
                        try {
                            // The reply's "id" becomes the timer's id; if reading or parsing
                            // fails, the same timer is still emitted without an id.
                            JSONObject data = new JSONObject(responseBody.string());
                            String id = data.getString("id");
                            timer.setId(id);
                            return timer;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return timer;
                    }
                }).doOnNext(timer1 -> {
                    // Runs only after the server replies; hour and min must be numeric strings
                    // here, or parseInt throws and the stream ends in error.
                    MeshCommon.CommonData commonData = MeshCommon.setNewTimer(false, id, timerID, isOn, Integer.parseInt(hour), Integer.parseInt(min), delaySecond, isSuccess, groupID, sceneID);
                    PanelControlEvent panelControlEvent = new PanelControlEvent(commonData);
                    RxBus.getInstance().post(panelControlEvent);
                });
    }
}
