/*
 * Builds the Rx streams that TimerFragment subscribes to for loading, deleting, switching and
 * editing timers. Each stream pairs a network call through GizHttpMethod with mesh commands posted
 * as PanelControlEvent on the RxBus. List loads fall back to the user's stored Timer rows when a
 * request fails. Mesh commands target 0XFFFF, or 0XFFF in editTimer, for a timer without a group
 * id, and otherwise the groupId of the stored room whose id equals the timer's group id; each
 * command also carries the first number of the timer's remark, the text before ':'.
 */
package com.gartalin.moudle_app.timer;

import android.text.TextUtils;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.base.db.Timer_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.clj.fastble.utils.HexUtil;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

class TimerPresenter {

    Observable<List<Timer>> getSceneTimerList(Scene data) {
        return GizHttpMethod.getInstance().getSceneTimerList(data.id)
                .onErrorResumeNext(_getRTimerFromShare());
    }

    Observable<List<Timer>> getRoomTimerList(Room data) {
        return GizHttpMethod.getInstance().getRoomTimerList(data.id)
                .onErrorResumeNext(_getRTimerFromShare());
    }

    Observable<List<Timer>> _getRTimerFromShare(){
        // Wrapping the query in a map over just(0) defers it to subscription time and to the
        // caller's subscribe scheduler, instead of running it when the fallback is built.
        return Observable.just(0)
                .map(new Func1<Integer, List<Timer>>() {
                    @Override
                    public List<Timer> call(Integer integer) {
                        return SQLite.select().from(Timer.class)
                                .where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                                .queryList();
                    }
                });
    }

    Observable<Response<Void>> removeTimer(final Timer timer) {
        return GizHttpMethod.getInstance().delScheduler(timer.getId())
                .doOnNext(new Action1<Response<Void>>() {
                    @Override
                    public void call(Response<Void> voidResponse) {
                        // A non-successful response skips the mesh command and the local delete
                        // but is still passed on to the subscriber. Example: the remark "3:1"
                        // makes the mesh delete use 3.
                        if (!voidResponse.isSuccessful()) {
                            return;
                        }
                        MeshCommon.CommonData commonData;
                        commonData = MeshCommon.delTimer(TextUtils.isEmpty(timer.getGroup_id()) ? 0XFFFF :
                                        getGroupId(timer),
                                Integer.parseInt(timer.getRemark().split(":")[0]));
                        PanelControlEvent controlEvent = new PanelControlEvent(commonData);
                        RxBus.getInstance().post(controlEvent);
                        FlowManager.getModelAdapter(Timer.class).delete(timer);
                    }
                });
    }

    private int getGroupId(Timer timer) {
        // querySingle gives null when no stored room of the user has this id, and reading groupId
        // then throws NullPointerException; callers reach this only when the group id is
        // non-empty.
        Room roomCheck = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Room_Table.id.eq(timer.getGroup_id())).querySingle();
        return roomCheck.groupId;
    }

    Observable<ResponseBody> enableTimer(final Timer data, final boolean isEnable) {
        return _enableTimer(data, isEnable);
    }


    private Observable<ResponseBody> _enableTimer(final Timer data, final boolean isEnable) {
        // The time update is posted when the stream is built, before anyone subscribes; the
        // request follows 500 ms after subscription.
        MeshCommon.CommonData commonData = MeshCommon.updateDeviceTime(0XFFFF);
        PanelControlEvent controlEvent = new PanelControlEvent(commonData);
        RxBus.getInstance().post(controlEvent);
        return Observable.just(1).delay(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Integer, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Integer integer) {
                        // The request sends the timer's stored raw value; the new enabled state
                        // goes only into the mesh command posted after the response.
                        return GizHttpMethod.getInstance().updateScheduler(data, data.getRaw());
                    }
                }).doOnNext(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        MeshCommon.CommonData data1 = TextUtils.isEmpty(data.getGroup_id()) ? (MeshCommon.powerTimer(isEnable, 0XFFFF,
                                Integer.parseInt(data.getRemark().split(":")[0]))) :
                                (MeshCommon.powerTimer(isEnable, getGroupId(data),
                                        Integer.parseInt(data.getRemark().split(":")[0])));
                        PanelControlEvent controlEvent = new PanelControlEvent(data1);
                        RxBus.getInstance().post(controlEvent);
                    }
                });
    }

    public Observable<ResponseBody> editTimer(final Timer timer, int enabled) {
        int CMD;
        int brightness, ct;
        // Without a group id, the command uses 0XFFF with brightness and ct of 0; with one, it
        // uses the room's groupId and 100 for both.
        if (TextUtils.isEmpty(timer.getGroup_id())) {
            CMD = 0XFFF;
            brightness = 0;
            ct = 0;
        } else {
            CMD = getGroupId(timer);
            brightness = 100;
            ct = 100;
        }
        // The time is split on ':' into hour and minute, so "07:30" gives 7 and 30; a second
        // remark number equal to 1 becomes the true boolean after enabled.
        final MeshCommon.CommonData data = MeshCommon.setNewTimer(true,
                CMD,
                Integer.parseInt(timer.getRemark().split(":")[0]),
                timer.isEnabled(),
                Integer.parseInt(timer.getTime().split(":")[0]),
                Integer.parseInt(timer.getTime().split(":")[1]),
                enabled,
                Integer.parseInt(timer.getRemark().split(":")[1]) == 1,
                brightness,
                ct);
        // The mesh command is posted as soon as editTimer is called, before the HTTP request is
        // subscribed, and that request carries the same command bytes as a hex string.
        PanelControlEvent controlEvent = new PanelControlEvent(data);
        RxBus.getInstance().post(controlEvent);
        return GizHttpMethod.getInstance().updateScheduler(timer, HexUtil.formatHexString(data.getData(false)));
    }
}
