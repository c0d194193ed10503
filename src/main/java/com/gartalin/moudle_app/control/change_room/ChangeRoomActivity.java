/*
 * Lets the user move one device, named by the did extra, into another room. onCreate looks up that
 * device and its current room for the signed-in user. getRoomList fills a three-column grid, and
 * tapping a cell sets checkedIndex. Pressing next passes the chosen room to configure. configure
 * takes the device out of its old group and adds it to the new one, each side only when it is a
 * real room, through both a mesh command posted on RxBus and a GizHttpMethod request. It then
 * saves the new set_id and finishes with result code 100.
 */
package com.gartalin.moudle_app.control.change_room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.room.RoomPresenter;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChangeRoomActivity extends RxAppCompatActivity {

    @BindView(R.id.room_list_view)
    RecyclerView roomListView;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton rightBtn;

    RoomAdapter adapter;

    /**
     * Backing list handed to RoomAdapter; onNext clears and refills the adapter's data in place
     * rather than assigning a new list.
     */
    List<Room> rooms = new ArrayList<>();
    /**
     * Adapter position of the selected room; it stays 0, the first cell, unless onNext finds the
     * device's current room on the first delivery.
     */
    int checkedIndex = 0;
    @BindString(R.string.all)
    String all;
    RoomPresenter roomPresenter;

    /**
     * The device's current room, or a placeholder with id "anthero" and groupId 65535 when set_id
     * matches no stored room; configure compares against its id to decide whether the removal step
     * runs.
     */
    Room room;

    Device device;
    /**
     * Set in configure and used inside the add step to write the changed set_id back to the
     * database.
     */
    ModelAdapter<Device> modelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_room);
        ButterKnife.bind(this);
        roomPresenter = new RoomPresenter();
        rightBtn.setVisibility(View.GONE);
        titleTx.setText(R.string.edit_room);
        adapter = new RoomAdapter(R.layout.item_room_select, rooms);
        roomListView.setLayoutManager(new GridLayoutManager(this, 3));
        roomListView.setAdapter(adapter);
        // Called before the device lookup below; results come through observeOn on the main
        // thread, so onNext runs only after onCreate has returned, when device is already set or
        // the activity is finishing.
        getRoomList();
        // Only the old and new cells are redrawn, since convert compares each position with
        // checkedIndex to set the selected state.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            int lastCheckedIndex = checkedIndex;
            checkedIndex = i;
            adapter.notifyItemChanged(lastCheckedIndex);
            adapter.notifyItemChanged(checkedIndex);
        });

        String did = getIntent().getStringExtra("did");

        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did))
                .querySingle();
        // A did with no row for the current user leaves nothing to move, so the screen closes at
        // once.
        if (device == null) {
            finish();
            return;
        }

        room = SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.id.eq(device.set_id))
                .querySingle();

        // No stored room matches set_id, so the placeholder stands in and configure skips the
        // removal request and its mesh command.
        if (room == null) {
            room = new Room();
            room.groupId = 65535;
            room.name = all;
            room.user = GlobalCache.getInstance().getUser();
            room.id = "anthero";
        }


    }

    /**
     * Entry point; the did extra is the only intent input onCreate reads.
     */
    public static void start(Context context, String did) {
        Intent starter = new Intent(context, ChangeRoomActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    /**
     * The subscription is dropped at onPause, so a list arriving after the screen is paused is not
     * applied.
     */
    public void getRoomList() {
        roomPresenter.getRoomList(this)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Room>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<Room> rooms) {
                        Room noRoom = null;
                        // If several rooms have groupId 65535, noRoom ends up as the last of them
                        // and only that one is removed.
                        for (int i = 0; i < rooms.size(); i++) {
                            if (rooms.get(i).groupId == 65535) {
                                noRoom = rooms.get(i);
                            }
                            // The "all" room comes first and is removed below, so the position
                            // shown is one less. The list comes twice (database, then cloud): the
                            // second keeps what was picked meanwhile.
                            if (device != null && rooms.get(i).id.equals(device.set_id) && adapter.getData().isEmpty()) {
                                // Example: for rooms [all, A, B] with the device in B, i is 2 and
                                // checkedIndex becomes 1, B's position once all is removed; if the
                                // groupId 65535 room comes after B, noRoom is still null there and
                                // i is used unchanged.
                                checkedIndex = noRoom == null ? i : i - 1;
                            }
                        }
                        if (noRoom != null)
                            rooms.remove(noRoom);
                        // Refilling the same data list keeps the click listener and the next
                        // button indexing into what is on screen.
                        adapter.getData().clear();
                        adapter.addData(rooms);
                    }
                });

    }

    @OnClick({R.id.start_btn, R.id.end_btn, R.id.next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.end_btn:
                break;
            case R.id.next_btn:

                // checkedIndex is a position in the filtered list, so it maps straight to the room
                // drawn as selected.
                Room room = adapter.getItem(checkedIndex);
                // With no room at that position the tap does nothing.
                if (room == null)
                    return;
                configure(room);
        }
    }

    void configure(Room room) {
        // Picking the room the device is already in needs no requests.
        if (room.id.equals(this.room.id)) {
            finish();
            return;
        }
        modelAdapter = FlowManager.getModelAdapter(Device.class);
        List<String> idList = new ArrayList<>();
        idList.add(device.did);
        Observable observable;
        // Removal runs only for a real current room: the setGroupId command with false and 65535
        // is posted right away, before the chain is subscribed, and the HTTP removal's result is
        // delayed 500 ms before the add step starts.
        if (!this.room.id.equals("anthero")) {
            RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setGroupId(device.mesh_address, false, 65535)));
            observable = GizHttpMethod.getInstance().removeDeviceFromGroup(this.room.id, idList).delay(500, TimeUnit.MILLISECONDS);
        } else {
            // A placeholder room has nothing to leave, so one null emission starts the add step
            // directly.
            observable = Observable.just(null);
        }

        // flatMap makes the add wait for the removal's emission, so the two group changes happen
        // in that order.
        observable.flatMap((Func1<ResponseBody, Observable>) body -> {
            if (!room.id.equals("anthero")) {
                // For each response of the add request, the mesh group is set to room.groupId,
                // set_id is changed and the device row updated; if the add request fails, set_id
                // in the database stays as it was.
                return GizHttpMethod.getInstance().addDevicetoGroup(room.id, idList).doOnNext(response -> {
                    RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setGroupId(device.mesh_address, true, room.groupId)));
                    Log.d("setGroupId", "call() = [" + device.mesh_address + "]");
                    device.set_id = room.id;
                    modelAdapter.update(device);
                });
            }
            // A placeholder target has nothing to add, so one null item goes on to onNext.
            return Observable.just(null);
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    ProgressFragment progressDialog;

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is shown when the subscription starts, before any request
                        // result arrives.
                        progressDialog = new ProgressFragment();
                        progressDialog.show(getSupportFragmentManager(), "");
                        progressDialog.setMessage(getString(R.string.changing_room));
                    }

                    @Override
                    public void onCompleted() {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        // Result code 100 with resultType 1 is set on both the success and the
                        // error path.
                        Intent i = new Intent();
                        i.putExtra("resultType", 1);
                        setResult(100, i);
                        ChangeRoomActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure is shown on the dialog, yet the screen still closes with the
                        // same result as on success.
                        progressDialog.setResult(false, "failed");

                        Intent i = new Intent();
                        i.putExtra("resultType", 1);
                        setResult(100, i);
                        ChangeRoomActivity.this.finish();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Each emission marks success and finishes through onCompleted.
                        progressDialog.setResult(true, getString(R.string.success));
                        onCompleted();
                    }
                });
    }


    /**
     * Draws each room as a name cell; selection is shown only through the view's selected state.
     */
    class RoomAdapter extends BaseQuickAdapter<Room, BaseViewHolder> {

        RoomAdapter(int layoutResId, @Nullable List<Room> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Room item) {
            helper.setText(R.id.room_name_tx, item.name);
            // getAdapterPosition is compared with checkedIndex, so a rebind after
            // notifyItemChanged picks up the new selection.
            helper.getView(R.id.room_name_tx).setSelected(checkedIndex == helper.getAdapterPosition());
        }
    }

}
