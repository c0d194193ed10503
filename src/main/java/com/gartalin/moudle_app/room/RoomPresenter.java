/*
 * Keeps the current user's rooms in step between the group endpoints of GizHttpMethod and the
 * local DBFlow Room table. The add, rename, bind and delete calls return Rx observables that reach
 * the server first. Where they map or tap the response, they write the result to the local row
 * through one shared ModelAdapter. getRoomList emits the stored rooms at once, then the server
 * list after syncRoomData has reconciled the table, and falls back to the stored rooms on error.
 * Every query filters on the email of the user read at construction.
 */
package com.gartalin.moudle_app.room;

import android.content.Context;
import android.util.Log;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.model.GizGroup;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class RoomPresenter {

    /**
     * Read once in the constructor and never reassigned. Every query below filters on this user's
     * email, so a presenter does not follow a later change of user in GlobalCache.
     */
    private User user;
    /**
     * Shared writer for Room rows, used both by the calls that change a room and by syncRoomData.
     */
    private ModelAdapter<Room> modelAdapter;


    public RoomPresenter() {
        this.user = GlobalCache.getInstance().getUser();
         this.modelAdapter = FlowManager.getModelAdapter(Room.class);
    }

    /**
     * A name already stored for this user is rejected with an error observable before any request
     * is made. Otherwise the group is created for the cached gateway's did, or an empty did when
     * no gateway is cached. Nothing is written locally here; a new room only enters the table
     * through the sync in getRoomList.
     */
    Observable<ResponseBody> addRoom(Context context, String roomName, String groupId) {
        if (_isRoomNameExist(roomName))
            return Observable.error(new Throwable(context.getString(R.string.room_name_already_exists)));
        GizWifiDevice wifiDevice = MyCache.getInstance().getGateway();
        String did = wifiDevice ==null?"":wifiDevice.getDid();

        return GizHttpMethod.getInstance().addGroup(roomName, groupId,did);
    }

    /**
     * Renames on the server, then copies the name onto the passed Room and updates its row inside
     * map. The caller's object and the table therefore change only once editGroup emits.
     */
    Observable<Room> updateRoom(final Room room, final String name) {
        return GizHttpMethod.getInstance().editGroup(room.id, name).map(new Func1<Response<Void>, Room>() {
            @Override
            public Room call(Response<Void> voidResponse) {
                room.name = name;
                modelAdapter.update(room);
                return room;
            }
        });
    }

    /**
     * A non-successful HTTP status becomes a RuntimeException inside map, which ends the stream
     * with an error carrying the code and message. gw_did and the row are changed only on success.
     */
    Observable<Room> RoomBindGW(final Room room, final String gw_did) {
        return GizHttpMethod.getInstance().GroupBindGW(room.id, gw_did,room.name).map(new Func1<Response<Void>, Room>() {
            @Override
            public Room call(Response<Void> voidResponse) {
                if (!voidResponse.isSuccessful()) {
                    throw new RuntimeException(voidResponse.code() + " " + voidResponse.message());
                }
                room.gw_did = gw_did;
                modelAdapter.update(room);
                return room;
            }
        });
    }

    public Observable<List<Room>> getRoomList(final Context context) {
        // 每次调用此函数都会先和服务器获取房间列表
        // 与返回结果和数据库比较，进行更新

        Observable<List<Room>> remotePart = GizHttpMethod.getInstance().getGroupList().map(new Func1<List<GizGroup>, List<Room>>() {
            @Override
            public List<Room> call(List<GizGroup> gizGroupList) {
                List<Room> res = new ArrayList<>();
                for (GizGroup group : gizGroupList) {
                    Log.e("call", "call: " + group.toString());
                    Room room = new Room();
                    room.user = user;
                    room.name = group.getGroup_name();
                    // A multicast_id that is not a decimal integer throws NumberFormatException
                    // here. That errors the remote part, and onErrorResumeNext below then emits
                    // the stored rooms instead.
                    room.groupId = Integer.parseInt(group.getMulticast_id());
                    room.gw_did = group.getGw_did();
                    room.id = group.getId();
                    res.add(room);
                }
                // Reconciliation runs inside map, so the table is rewritten before the remote list
                // is emitted. Local rows are read again at this moment rather than reusing the
                // startWith emission.
                syncRoomData(res, _getRoomListFromSQL());
                return res;
            }
        });
        // Subscribers get the stored list first, then either the server list or, if the server
        // part fails, the stored list again. doOnNext changes each emitted list in place: it sorts
        // by groupId, then inserts an entry at index 0 with groupId 0xFFFF and id "anthero", which
        // is never saved. Example: stored rooms with groupIds 0x8002 and 0x8001 reach subscribers
        // as [entry, 0x8001, 0x8002].
        return remotePart.startWith(this.getRoomFormSQL()).onErrorResumeNext(this.getRoomFormSQL()).doOnNext(new Action1<List<Room>>() {
            @Override
            public void call(List<Room> groups) {
                sortList(groups);
                // 添加全部房间
                Room room = new Room();
                room.user = user;
                room.groupId = 0xFFFF;
                room.name = context.getString(R.string.all);
                room.id = "anthero";
                groups.add(0, room);
            }
        });
    }

    /**
     * Sorts ascending by groupId, in place.
     */
    private void sortList(List<Room> groups) {
        Collections.sort(groups, new Comparator<Room>() {
            @Override
            public int compare(Room o1, Room o2) {
                return o1.groupId - o2.groupId;
            }
        });
    }


    /**
     * The local row is deleted in doOnNext once delGroup emits a response. An error from the call
     * skips the delete.
     */
    Observable<Response<Void>> removeRoom(final Room room) {
        return GizHttpMethod.getInstance().delGroup(room.id).doOnNext(new Action1<Response<Void>>() {

            @Override
            public void call(Response<Void> responseBodyResponse) {
                modelAdapter.delete(room);
            }
        });
    }

    /**
     * The id "anthero", which getRoomList gives its leading entry, selects every device of the
     * user. Any other id also filters on set_id.
     */
    private List<Device> _getDeviceListFromSQL(String groupId) {
        List<Device> devices;
        if (groupId.equals("anthero")){
            devices =
                    SQLite.select()
                            .from(Device.class)
                            .where(Device_Table.user_email.eq(user.email))
                            .queryList();
        }else{
            devices =
                    SQLite.select()
                            .from(Device.class)
                            .where(Device_Table.user_email.eq(user.email))
                            .and(Device_Table.set_id.eq(groupId))
                            .queryList();
        }

        return devices;
    }

    /**
     * Wraps the table read in map over just(0) so the query runs at subscription, not when the
     * observable is built. Each getRoomList call builds two of these, one for startWith and one
     * for the error fallback.
     */
    private Observable<List<Room>> getRoomFormSQL() {
        Observable<List<Room>> localPart = Observable.just(0).map(new Func1<Integer, List<Room>>() {

            @Override
            public List<Room> call(Integer integer) {
                return _getRoomListFromSQL();
            }
        });
        return localPart;
    }

    private List<Room> _getRoomListFromSQL() {
        List<Room> rooms =
                SQLite.select()
                        .from(Room.class)
                        .where(Room_Table.user_email.eq(user.email))
                        .orderBy(Room_Table.groupId.asc())
                        .queryList();
        return rooms;
    }

    private boolean _isRoomNameExist(String name) {
        Room room =
                SQLite.select()
                        .from(Room.class)
                        .where(Room_Table.user_email.eq(user.email))
                        .and(Room_Table.name.eq(name))
                        .querySingle();
        if (room != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the lowest groupId from 0x8001 through 0x9000 that none of the user's rooms uses,
     * running one query per candidate. With no user, or all 4096 candidates taken, it returns
     * 0xFFFF, the value the leading entry in getRoomList also carries. Example: rooms holding
     * 0x8001 and 0x8003 give 0x8002.
     */
    public int _getAvailableGroupId() {
        if (user == null) {
            return 0xFFFF;
        } else {
            for (int i = 0x8001; i < 0x9001; i++) {
                Log.d("_getAvailableGroupId", "_getAvailableGroupId() called" + i);
                Room room =
                        SQLite.select()
                                .from(Room.class)
                                .where(Room_Table.user_email.eq(user.email))
                                .and(Room_Table.groupId.eq(i))
                                .querySingle();
                if (room == null) {
                    return i;
                } else {
                    Log.d("_getAvailableGroupId", "_getAvailableGroupId() called" + room.name);
                }
            }
            return 0xFFFF;
        }
    }

    /**
     * Rooms are matched by id only. A local row is updated from each remote room that matches it,
     * or deleted if none matches. Remote rooms with no local match are then inserted, and an
     * insert failure is logged and skipped so the rest still sync. Example: local {A,B} and remote
     * {B,C} update B, delete A and insert C.
     */
    private void syncRoomData(List<Room> remote, List<Room> local) {
        // 不存在则删除，存在则更新
        for (Room local_group : local) {
            boolean exist = false;
            for (Room remote_group : remote) {
                if (isRoomSame(local_group, remote_group)) {
                    exist = true;
                    modelAdapter.update(remote_group);
                }

            }
            if (!exist)
                modelAdapter.delete(local_group);
        }
        // 新增
        for (Room remote_group : remote) {
            boolean exist = false;
            for (Room local_group : local) {
                if (isRoomSame(local_group, remote_group))
                    exist = true;

            }
            if (!exist) {
                Log.e("syncRoomData: ", "name:" + remote_group.name + "; id: " + remote_group.id);
                try {
                    modelAdapter.insert(remote_group);
                } catch (Exception e) {
                    Log.e("insert", "syncRoomData: " + e);
                }

            }

        }
    }

    private boolean isContentSame(Room b, Room a) {
        //noinspection SimplifiableIfStatement
        if (b.name.equals(a.name) && b.groupId == a.groupId)
            return true;
        return false;
    }

    private boolean isRoomSame(Room a, Room b) {
        return a.id.equals(b.id);
    }

}
