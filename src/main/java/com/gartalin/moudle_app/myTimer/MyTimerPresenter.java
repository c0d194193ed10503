/*
 * Coordinates timer work between a cloud scheduler API, the local DBFlow store and mesh commands
 * posted on RxBus as PanelControlEvents. Lists come from the server and fall back to the current
 * user's stored timers on error, sorted oldest first by created_at. Edits, enables and deletes
 * each pair a server scheduler call with a MeshCommon command. The part of the remark before the
 * first colon is the device-side timer index, and a timer with no group_id uses a fixed address
 * instead of a room's groupId. Room groups are resolved from the local Room table, so the rooms
 * must already be stored for the logged-in user.
 */
package com.gartalin.moudle_app.myTimer;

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
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class MyTimerPresenter {
    Observable<List<Timer>> getSceneTimerList(final Scene scene){
        // On any error the fallback emits every stored timer of the current user, not only this
        // scene's, and the server list on this path is not re-sorted.
        return GizHttpMethod.getInstance().getSceneTimerList(scene.id).onErrorResumeNext(_getRTimerFromShare());
    }

    Observable<List<Timer>> getRoomTimerList(Room room){
        return GizHttpMethod.getInstance().getRoomTimerList(room.id)
                .map(new Func1<List<Timer>, List<Timer>>() {
                    @Override
                    public List<Timer> call(List<Timer> timers) {
                        // Sorts in place, ascending by created_at: the comparator returns -1 when
                        // o1 is older and 1 otherwise.
                        Collections.sort(timers, new Comparator<Timer>() {
                            @Override
                            public int compare(Timer o1, Timer o2) {

                                long time = getCreatTime(o1.getCreated_at());
                                long time2 = getCreatTime(o2.getCreated_at());

                                return time2>time?-1:1;
                            }
                        });
                        return timers;
                    }

                }).onErrorResumeNext(_getRTimerFromShare());
    }

    /**
     * Parses a timestamp of the form yyyy-MM-ddTHH:mm:ss in the device's default time zone to
     * epoch milliseconds; on ParseException it returns 1, which sorts that timer ahead of any
     * parsable date after 1970.
     */
    long getCreatTime(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
            long dateS = date.getTime();
            return dateS;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 1;

    }

    /**
     * The DB query runs inside map, so it executes on subscription, not when this Observable is
     * built; it needs a logged-in user in GlobalCache.
     */
    Observable<List<Timer>> _getRTimerFromShare() {
        return Observable.just(0)
                .map(new Func1<Integer, List<Timer>>() {
                    @Override
                    public List<Timer> call(Integer integer) {
                        List<Timer> timers = SQLite.select().from(Timer.class)
                                .where(Timer_Table.user_email.eq(GlobalCache.getInstance().getUser().email ))
                                .queryList();

                        Collections.sort(timers, new Comparator<Timer>() {
                            @Override
                            public int compare(Timer o1, Timer o2) {

                                long time = getCreatTime(o1.getCreated_at());
                                long time2 = getCreatTime(o2.getCreated_at());

                                return time2>time?-1:1;
                            }
                        });
                        return timers;
                    }
                });
    }

    Observable<Response<Void>> removeTimer(final Timer timer) {
        return GizHttpMethod.getInstance().delScheduler(timer.getId())
                .doOnNext(new Action1<Response<Void>>() {
                    @Override
                    public void call(Response<Void> voidResponse) {
                        // A response with a failed HTTP status still reaches subscribers but sends
                        // no mesh command.
                        if (!voidResponse.isSuccessful()) {
                            return;
                        }
                        // The device-side delete is posted only after the server delete succeeds;
                        // the timer index is the part of the remark before the first colon.
                        MeshCommon.CommonData commonData = MeshCommon.delTimer(TextUtils.isEmpty(timer.getGroup_id())?65535:getGroupId(timer),Integer.parseInt(timer.getRemark().split(":")[0]));
                        PanelControlEvent panelControlEvent = new PanelControlEvent(commonData);
                        RxBus.getInstance().post(panelControlEvent);
                    }
                });
    }

    /**
     * Returns the mesh groupId of the current user's Room whose id equals the timer's group_id; a
     * matching stored room is expected.
     */
    private int getGroupId(Timer timer) {
        Room room = SQLite.select().from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.id.eq(timer.getGroup_id())).querySingle();
        return room.groupId;
    }

    Observable<ResponseBody> enableTimer(Timer timer, boolean enable) {

        return _enableTimer(timer, enable);
    }

    /**
     * The device-time sync is posted as soon as this method is called, before anyone subscribes;
     * the 500 ms delay then spaces it from the server update, and in RxJava 1 delay continues on
     * the computation scheduler.
     */
    private Observable<ResponseBody> _enableTimer(final Timer timer, boolean enable) {
        MeshCommon.CommonData commonData1 = MeshCommon.updateDeviceTime(65535);
        PanelControlEvent panelControlEvent = new PanelControlEvent(commonData1);
        RxBus.getInstance().post(panelControlEvent);

        return Observable.just(1).delay(500, TimeUnit.MILLISECONDS)
                .flatMap(new Func1<Integer, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(Integer integer) {
                        return GizHttpMethod.getInstance().updateScheduler(timer, timer.getRaw());
                    }
                }).doOnNext(new Action1<ResponseBody>() {
                    @Override
                    public void call(ResponseBody responseBody) {
                        // The on/off state sent to the mesh comes from timer.isEnabled(); the
                        // address is 65535 without a group_id, otherwise the room's groupId.
                        MeshCommon.CommonData data = TextUtils.isEmpty(timer.getGroup_id())?
                                MeshCommon.powerTimer(timer.isEnabled(), 65535,Integer.parseInt(timer.getRemark().split(":")[0])):
                                MeshCommon.powerTimer(timer.isEnabled(), getGroupId(timer),Integer.parseInt(timer.getRemark().split(":")[0]));
                        PanelControlEvent panelControlEvent1 = new PanelControlEvent(data);
                        RxBus.getInstance().post(panelControlEvent1);
                    }
                });
    }

    public Observable<ResponseBody> editTimer(Timer timer,int scene_id) {
        int groupId;
        int brightness;
        int color_temp;


        // Timers without a room use address 0xFFF (4095) with brightness and colour temperature 0;
        // room timers use the room's groupId with 100 and 100.
        if (TextUtils.isEmpty(timer.getGroup_id())) {
            groupId = 0xFFF;
            brightness = 0;
            color_temp =0;
        } else {
            groupId = getGroupId(timer);
            brightness = 100;
            color_temp =100;
        }

        // Example: time 07:30 and remark 3:1 give hour 7, minute 30, timer index 3 and true for
        // the flag argument, since only a second remark field equal to 1 counts as true.
        MeshCommon.CommonData commonData = MeshCommon.setNewTimer(true,groupId,
                Integer.parseInt(timer.getRemark().split(":")[0]),timer.isEnabled(),
                Integer.parseInt(timer.getTime().split(":")[0]),Integer.parseInt(timer.getTime().split(":")[1]),
                scene_id,Integer.parseInt(timer.getRemark().split(":")[1])==1,brightness,color_temp);

        // The mesh command is posted before the server call, so the device is updated even if the
        // returned request fails or is never subscribed.
        PanelControlEvent panelControlEvent = new PanelControlEvent(commonData);
        RxBus.getInstance().post(panelControlEvent);

        // The server stores the hex string of the same command bytes that were sent to the mesh.
        return GizHttpMethod.getInstance().updateScheduler(timer,HexUtil.formatHexString(commonData.getData(false)));
    }
}
