/*
 * Supplies the timer-editing screen with data from the local database and sends new timers to both
 * a cloud scheduler service and the mesh network. getAvailableTimerId reads the current user's
 * timers and picks the lowest free slot, taking each slot from the first number in a timer's
 * remark. getRoomList returns that user's rooms. addTimer waits for each communication status
 * event, posts a device-time update over the RxBus and pauses 500 ms. It then calls _updateTimer,
 * which registers the timer over HTTP and posts the matching mesh timer command after each
 * response. The "slot:power" remark that _updateTimer writes is the same string
 * getAvailableTimerId later parses.
 */
package com.gartalin.moudle_app.timer.edit;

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

/**
 * Keeps no state; each call reads the cached user and the database afresh.
 */
class EditTimerPresenter {
    EditTimerPresenter() {
    }

    Observable<Integer> getAvailableTimerId() {
        // Slots 1..16 map to indexes 0..15; when all 16 are taken the scan below returns an
        // error.
        boolean[] timerIds = new boolean[15 + 1];
        Arrays.fill(timerIds, false);
        // Only timers of the currently cached user count, so slots are tracked per account.
        List<Timer> dataPackages = SQLite.select().from(Timer.class).where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();

        for (Timer dataPackage : dataPackages) {
            Log.e("dataPackages", "getAvailableTimerId: " + dataPackage.getRemark());
        }

        for (Timer timer : dataPackages) {
            // The remark has the form "slot:power", as _updateTimer writes it, so the part before
            // the first colon is the slot. For example, the remark "3:1" marks index 2 as used.
            int id = Integer.parseInt(timer.getRemark().split(":")[0]);

            // Ids outside 1..16 are skipped so that they cannot index past the array.
            if (id > 16 || id <= 0) {
                continue;
            }
            timerIds[id - 1] = true;
        }

        // Emits the lowest free slot. For example, with slots 1, 2 and 4 taken, index 2 is the
        // first false entry, so 3 is emitted.
        for (int i = 0; i < timerIds.length; i++) {
            if (!timerIds[i]) {
                return Observable.just(i + 1);
            }
        }
        return Observable.error(new Throwable("null"));
    }

    Observable<List<Room>> getRoomList(Context context) {
        // The query runs when this method is called, not on subscription, and the Observable just
        // emits that one list.
        return Observable.just(SQLite.select().from(Room.class).where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList());
    }

    Observable<Timer> addTimer(String repeatString,
                               int targetId,
                               int timerId,
                               boolean enabled,
                               String hour,
                               String minute,
                               int second,
                               boolean powerOn,
                               int battery, int sn) {
        // This status stream drives the whole add: each event it emits causes one full round of
        // sync, HTTP call and mesh command.
        Observable<CommunicationEvent> observable = GlobalCache.getInstance().getGetCommunicationStatus();

        // With no status stream the add fails at once with an error Observable, before anything is
        // posted or sent.
        if (observable == null) {
            return Observable.error(new Throwable("net workasdasdad"));
        }

        // The device clock update is posted before the timer is set, and the 500 ms delay spaces
        // it from the timer command that follows the HTTP call.
        return observable.flatMap((Func1<CommunicationEvent, Observable<CommunicationEvent>>) event -> {
            PanelControlEvent event1 = new PanelControlEvent(MeshCommon.updateDeviceTime(targetId));
            RxBus.getInstance().post(event1);
            return Observable
                    .just(event)
                    .delay(500, TimeUnit.MILLISECONDS);
        }).flatMap((Func1<CommunicationEvent, Observable<Timer>>) event -> _updateTimer(repeatString, targetId, timerId, enabled, hour, minute, second, powerOn, battery, sn));
    }

    private Observable<Timer> _updateTimer(String repeatString,
                                           int targetId,
                                           int timerId,
                                           boolean enabled,
                                           String hour,
                                           String minute,
                                           int second,
                                           boolean powerOn,
                                           int battery, int sn) {
        // Built once per call and changed later by the response mapping, which stores the server's
        // id on this same object.
        Timer timer = new Timer();
        timer.user = GlobalCache.getInstance().getUser();
        timer.setTime(hour + ":" + minute);
        timer.setEnabled(true);
        timer.setRaw("1");
        // Keeps the slot and power flag together, so slot 5 with powerOn gives "5:1", and
        // getAvailableTimerId reads the slot back from it.
        timer.setRemark(timerId + ":" + (powerOn ? 1 : 0));
        timer.setRepeat(repeatString);
        Observable<ResponseBody> observable;
        // battery and sn both equal to 100 select a room looked up by groupId and sent as
        // scheduler type 1; any other pair selects a scene looked up by sceneId and sent as type
        // 2.
        if (battery == 100 && sn == 100) {
            // 房间
            Room room = SQLite.select()
                    .from(Room.class)
                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Room_Table.groupId.eq(targetId))
                    .querySingle();

            // The server receives the database row id, not the mesh targetId.
            timer.setGroup_id(room.id);
            observable = GizHttpMethod.getInstance().addScheduler(1, timer);
        } else {
            // 场景
            Scene room = SQLite.select()
                    .from(Scene.class)
                    .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Scene_Table.sceneId.eq(targetId))
                    .querySingle();

            timer.setScene_id(room.id);
            observable = GizHttpMethod.getInstance().addScheduler(2, timer);
        }

        return observable.map(new Func1<ResponseBody, Timer>() {
            @Override
            public Timer call(ResponseBody responseBody) {
                String target = null;

                try {
                    // On a body read or JSON error the stack trace is printed and the timer is
                    // still emitted, but without an id.
                    JSONObject jsonObject = new JSONObject(responseBody.string());
                    target = jsonObject.getString("id");
                    timer.setId(target);
                    return timer;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return timer;
            }
        }).doOnNext(aLong -> {
            // Runs only after the HTTP response has been mapped, so the mesh gets the timer
            // command only once the server call has answered. hour and minute are parsed from the
            // same strings used in the time text, so "07" and "30" give 7 and 30.
            MeshCommon.CommonData datum = MeshCommon.setNewTimer(
                    false,
                    targetId,
                    timerId,
                    enabled,
                    Integer.parseInt(hour),
                    Integer.parseInt(minute),
                    second,
                    powerOn,
                    battery,
                    sn);

            PanelControlEvent event = new PanelControlEvent(datum);
            RxBus.getInstance().post(event);
        });
    }
}
