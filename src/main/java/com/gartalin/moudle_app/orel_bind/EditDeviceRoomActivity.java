/*
 * Lets the user choose a room for a batch of devices and forwards the choice to
 * EditDeviceNameActivity. Extras put by start are read in onCreate and again when next is pressed.
 * Each onResume reloads rooms from RoomPresenter off the main thread, replaces the adapter data
 * and appends a placeholder entry with groupId -1 that opens AddRoomActivity. checkedIndex, the
 * selected grid position, is shared by the item click listener, RoomAdapter.convert and
 * onViewClicked.
 */
package com.gartalin.moudle_app.orel_bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.room.AddRoomActivity;
import com.gartalin.moudle_app.room.RoomPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditDeviceRoomActivity extends RxAppCompatActivity {

    @BindView(R.id.room_list_view)
    RecyclerView roomListView;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;

    /**
     * Built over the rooms list and refilled on every resume by getRoomList.
     */
    RoomAdapter adapter;

    int[] pids;
    String gatewayDid;


    List<Room> rooms = new ArrayList<>();
    RoomPresenter roomPresenter;
    /**
     * Adapter position of the selected room; starting at 0 preselects the first item once the list
     * loads.
     */
    int checkedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device_room);
        ButterKnife.bind(this);
        roomPresenter = new RoomPresenter();
        endBtn.setVisibility(View.GONE);
        pids = getIntent().getIntArrayExtra("pids");
        gatewayDid = getIntent().getStringExtra("gatewayDid");
        adapter = new RoomAdapter(R.layout.item_room_select, rooms);
        // Rooms are laid out three per row.
        roomListView.setLayoutManager(new GridLayoutManager(this, 3));
        roomListView.setAdapter(adapter);
        EditDeviceRoomActivity that = this;
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // the last item is the "create" entry
            if (position == adapter.getItemCount() - 1) {
                AddRoomActivity.start(that, "");
            } else {
                // Both the old and new positions are refreshed so convert redraws each selection
                // state, for example moving from 0 to 2 rebinds items 0 and 2.
                int old = that.checkedIndex;
                that.checkedIndex = position;
                adapter.notifyItemChanged(old);
                adapter.notifyItemChanged(that.checkedIndex);
            }
        });
        titleTx.setText(R.string.edit_room);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means a room added in AddRoomActivity shows up when
        // the user comes back.
        getRoomList();
    }

    /**
     * Packs the arguments under the extra keys this activity reads; macArray and meshAddressArray
     * are only read when next is pressed.
     */
    public static void start(Context context,ArrayList<String> macArray,int[] meshAddressArray,int[] pids,String gatewayDid) {
        Intent starter = new Intent(context, EditDeviceRoomActivity.class);
        starter.putExtra("macArray",macArray);
        starter.putExtra("meshAddressArray",meshAddressArray);
        starter.putExtra("pids",pids);
        starter.putExtra("gatewayDid",gatewayDid);
        context.startActivity(starter);
    }

    //获取房间分组信息
    public void getRoomList() {
        // The subscription ends when the activity pauses, so onNext does not update the adapter
        // while paused, and the next onResume subscribes again.
        roomPresenter.getRoomList(this)
                .compose(this.bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Room>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onNext(List<Room> rooms) {
                        // Clearing first stops repeated resumes from stacking duplicate rooms; the
                        // rooms parameter here shadows the field of the same name.
                        adapter.getData().clear();
                        adapter.addData(rooms);
                        Room room = new Room();
                        // groupId -1 marks the placeholder; convert and the next button both test
                        // the sign of groupId to tell it apart from real rooms.
                        room.groupId = -1;
                        room.name = getString(R.string.create);
                        // The placeholder is always added last, which is what the item click
                        // listener's last-position check relies on.
                        adapter.addData(room);
                    }
                });
    }

    @OnClick({R.id.start_btn, R.id.next_btn, R.id.end_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.next_btn:
                // With no rooms loaded, index 0 is the create placeholder, which is not passed on
                // as the chosen room.
                Room room = adapter.getItem(checkedIndex);
                // Requires a non-null item with groupId of 0 or more, so the placeholder is never
                // forwarded as a room.
                if (room != null && room.groupId >= 0) {
                    ArrayList<String> macArray = getIntent().getStringArrayListExtra("macArray");
                    int[] meshAddressArray = getIntent().getIntArrayExtra("meshAddressArray");
                    int[] pids = getIntent().getIntArrayExtra("pids");
                    // Forwards room.id, not groupId, together with the device extras from the
                    // launching intent.
                    EditDeviceNameActivity.start(this,macArray,meshAddressArray,room.id,pids,gatewayDid);
                }
                break;
            case R.id.end_btn:
                break;
        }
    }


    /**
     * Draws each room as a name label whose selected state shows the current choice.
     */
    class RoomAdapter extends BaseQuickAdapter<Room, BaseViewHolder> {

        RoomAdapter(int layoutResId, @Nullable List<Room> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Room item) {
            helper.setText(R.id.room_name_tx, item.name);
            if (item.groupId < 0) {
                // The placeholder is never shown as selected, even when checkedIndex points at it,
                // as it does with an empty list.
                helper.getView(R.id.room_name_tx).setSelected(false);
            } else {
                // Selected only when this holder's adapter position equals checkedIndex.
                helper.getView(R.id.room_name_tx).setSelected(checkedIndex == helper.getAdapterPosition());
            }
        }
    }
}
