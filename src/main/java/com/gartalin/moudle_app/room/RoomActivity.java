/*
 * Lists the current user's rooms in a swipe-to-refresh RecyclerView and handles rename, delete and
 * gateway binding for a row. The list reloads on every onResume and on each pull, through
 * RoomPresenter.getRoomList on the IO scheduler, with results delivered on the main thread.
 * RoomListAdapter calls back through OnItemListener, and onChangeName either confirms deletion or
 * opens a rename dialog, depending on the removeOrEdit extra. The add and rename dialogs share the
 * editDialogFragment field, which later network callbacks use to dismiss the dialog. Both dialogs
 * check the local database for a duplicate name before calling the presenter.
 */
package com.gartalin.moudle_app.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.dialog.EditDialogFragment;
import com.gartalin.moudle_app.utils.SoftKeyboardUtil;
import com.gartalin.moudle_app.utils.StringRegularUtils;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.kongzue.dialog.listener.OnMenuItemClickListener;
import com.kongzue.dialog.v2.BottomMenu;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoomActivity extends RxAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, RoomListAdapter.OnItemListener {

    @BindView(R.id.room_list_view)
    RecyclerView roomListView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;

    /**
     * Holds whichever add or rename dialog was shown last; the network callbacks dismiss that one.
     */
    EditDialogFragment editDialogFragment;
    RoomPresenter roomPresenter;
    RoomListAdapter roomListAdapter;

    /**
     * True turns a row's name action into a delete confirmation instead of a rename.
     */
    boolean removeOrEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room);
        ButterKnife.bind(this);
        // Result code 100 is set at creation, so the caller receives it whenever this screen
        // finishes.
        setResult(100);
        removeOrEdit = getIntent().getBooleanExtra("removeOrEdit", false);
        roomPresenter = new RoomPresenter();
        roomListAdapter = new RoomListAdapter();
        roomListView.setLayoutManager(new LinearLayoutManager(this));
        roomListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        roomListView.setAdapter(roomListAdapter);
        roomListAdapter.setOnitemListener(this);
        refreshLayout.setOnRefreshListener(this);
        titleTx.setText(R.string.room_list);
        // end_btn is the only caller of showAddDialog in this class, so hiding it removes that
        // entry point.
        endBtn.setVisibility(View.GONE);
    }

    @OnClick({R.id.start_btn, R.id.end_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.end_btn:
                showAddDialog();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads each time the screen comes to the foreground, not only at creation.
        getRoomList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Started with request code 100, so the result goes to this fragment's onActivityResult.
     */
    public static void start(Fragment fragment, boolean removeOrEdit) {
        Intent starter = new Intent(fragment.getContext(), RoomActivity.class);
        starter.putExtra("removeOrEdit", removeOrEdit);
        fragment.startActivityForResult(starter, 100);
    }

    public void getRoomList(){
        // Bound to PAUSE, so a load still running when the screen pauses is unsubscribed, and the
        // next onResume starts a fresh one.
        roomPresenter.getRoomList(this)
                .compose(this.<List<Room>>bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Room>>(){

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Turns the spinner on for loads started by onResume; after a pull it is
                        // already on. The null checks cover views that unbind has cleared.
                        if(refreshLayout != null && !refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if(refreshLayout != null && refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("onError", "onError: " + e );
                        if(refreshLayout != null && refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    // onNext, onCompleted and onError each stop the spinner, so the first to
                    // arrive clears it and the later checks do nothing.
                    @Override
                    public void onNext(List<Room> rooms) {
                        if(refreshLayout != null && refreshLayout.isRefreshing()){
                            refreshLayout.setRefreshing(false);
                        }
                        // Replaces the adapter's whole list with the loaded rooms.
                        roomListAdapter.setRoomList(rooms);
                    }
                });
    }

    @Override
    public void onRefresh() {
        getRoomList();
    }

    @Override
    public void onRemove(int item) {
        // item is an adapter position and must still be within the adapter's list.
        Room room = roomListAdapter.getRoomList().get(item);
        RoomActivity activity = this;
        roomPresenter.removeRoom(room)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The row leaves the list only after the server call succeeds.
                    activity.roomListAdapter.removeRoom(item);
                }, throwable -> {
                    // Any failure shows the prompt asking to delete the room's devices first,
                    // without looking at the error.
                    activity.prompt();
                });
    }

    @Override
    public void bindGateway(int item) {
        Room room = roomListAdapter.getRoomList().get(item);
        showHubList(room, item);
    }

    private void showHubList(Room room, int position) {
        List<String> list = new ArrayList<>();
        List<GizWifiDevice> gateway = new ArrayList<>();
        // Candidates come from a snapshot of the device cache taken when the menu opens.
        List<GizWifiDevice> devices = new ArrayList<>(MyCache.getInstance().getDeviceList().values());
        // only gateway devices can be bound to a room
        for (GizWifiDevice device : devices) {
            // Devices are matched by a fixed product key. list and gateway are filled in the same
            // order, so a menu index picks the matching entry in gateway.
            if (device.getProductKey().equals("YOUR_GATEWAY_PRODUCT_KEY")) {
                list.add(device.getAlias());
                gateway.add(device);
            }
        }
        BottomMenu.show(this, list, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The room and its row are updated only after the server accepts the binding.
                saveToRoom(room, gateway.get(index).getDid());
            }
        }, true, getString(R.string.cancel));

    }

    /**
     * Binds the room to the device id through the presenter. The emitted Room is ignored, and the
     * in-memory room gets the new gw_did only in onCompleted, after which every row is redrawn. On
     * error the room keeps its old gw_did and the error is only logged.
     */
    private void saveToRoom(Room room, String did) {
        roomPresenter.RoomBindGW(room, did)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Room>(){

                    @Override
                    public void onCompleted() {
                        room.gw_did = did;
                        roomListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("saveToRoom", "saveToRoom: " + e);
                    }

                    @Override
                    public void onNext(Room room) {

                    }
                });
    }

    void prompt(){
        // Dialog id 101 identifies this notice; both of its button callbacks are empty.
        PromptDialog dialog = PromptDialog.newInstance(101, getString(R.string.del_all_device_before_del_room));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    void promptRemove(int position){
        // Asks for confirmation before a delete; only submit calls onRemove for this position.
        PromptDialog dialog = PromptDialog.newInstance(100, getString(R.string.confirm));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
                RoomActivity.this.onRemove(position);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onChangeName(int item) {
        // removeOrEdit, read from the intent in onCreate, decides which action a name tap
        // triggers.
        if(removeOrEdit){
           promptRemove(item);
        }else {
            showEditDialog(item);
        }
    }

    /**
     * Hides the keyboard for the dialog's field, then dismisses the dialog if it is shown. Any
     * exception along the way is caught and dropped.
     */
    void _dismissDialog(EditText editText) {
        try {
            List<View> list = new ArrayList<>();
            list.add(editText);
            SoftKeyboardUtil.hideSoftKeyboard(this, list);
            // Dismisses when the dialog is visible or simply not hidden.
            if (editDialogFragment != null && (editDialogFragment.isVisible() || !editDialogFragment.isHidden())) {
                editDialogFragment.dismiss();
            }
        } catch (Exception e) {
        }

    }

    private void showEditDialog(int item){
        final Room room = roomListAdapter.getRoomList().get(item);
        editDialogFragment = EditDialogFragment.newInstance(getString(R.string.please_input_the_room_name), room.name);
        editDialogFragment.show(getSupportFragmentManager(), "");
        editDialogFragment.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
                String name = editDialogFragment.getEditString();
                // An unchanged name closes the dialog without any request.
                if(room.name.equals(name)){
                    _dismissDialog(editDialogFragment.getContextEdit());
                    return;
                }
                // Checked before the empty test, against this user's rooms in the local table; on
                // a match the dialog stays open.
                if (_isRoomNameExist(name)) {
                    Toast.makeText(RoomActivity.this, getString(R.string.room_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name must be non-empty and pass canUseName; otherwise a toast is shown and
                // the dialog stays open.
                if (!TextUtils.isEmpty(name) && StringRegularUtils.canUseName(name)) {
                    _handleUpdateRoom(item, name);
                } else {
                    Toast.makeText(RoomActivity.this, getString(R.string.namenotnull_input), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                _dismissDialog(editDialogFragment.getContextEdit());
            }
        });
    }

    /**
     * Returns true when the local table holds a room with exactly this name under the current
     * user's email, so an existing "Kitchen" blocks a new "Kitchen".
     */
    private boolean _isRoomNameExist(String name) {

        Room room = SQLite.select().from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.name.eq(name))
                .querySingle();
        if (room != null) {
            return true;
        } else {
            return false;
        }
    }

    private void showAddDialog(){
        editDialogFragment = EditDialogFragment.newInstance(getString(R.string.please_input_the_room_name), "");
        editDialogFragment.show(getSupportFragmentManager(), "");
        editDialogFragment.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
                String name = editDialogFragment.getEditString();
                // Adding applies the same duplicate, empty and name-rule checks as rename.
                if (_isRoomNameExist(name)) {
                    Toast.makeText(RoomActivity.this, getString(R.string.room_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!TextUtils.isEmpty(name) && StringRegularUtils.canUseName(name)) {
                    _handleAddRoom(name);
                } else {
                    Toast.makeText(RoomActivity.this, getString(R.string.namenotnull_input), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                _dismissDialog(editDialogFragment.getContextEdit());
            }
        });
    }

    /**
     * Adds a room named s through the presenter and, on success, stores it locally and appends it
     * to the list. The dialog is dismissed whether the call succeeds or fails.
     */
    void _handleAddRoom(final String s){
        RoomActivity activity = this;
        // The group id is sent as a decimal string, and _getAvailableGroupId is read again when
        // the local row is built.
        roomPresenter.addRoom(RoomActivity.this, s, roomPresenter._getAvailableGroupId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    try {
                        // The response must be JSON with an "id" string, which becomes the new
                        // row's id.
                        String id = new JSONObject(responseBody.string()).getString("id");
                        Room room = new Room();
                        room.user = GlobalCache.getInstance().getUser();
                        room.name = s;
                        room.groupId = roomPresenter._getAvailableGroupId();
                        room.id = id;
                        Log.e("_handleAddRoom", "_handleAddRoom: " + room.groupId);
                        // The row is inserted locally and then appended to the adapter; after a
                        // parse or read error neither happens.
                        FlowManager.getModelAdapter(Room.class).insert(room);
                        activity.roomListAdapter.addRoom(room);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs after the parse attempt whatever its outcome, so the dialog closes even
                    // when no room was added.
                    activity._dismissDialog(activity.editDialogFragment.getContextEdit());
                }, throwable -> {
                    Log.e("_handleAddRoom", "_handleAddRoom: " + throwable.toString());
                    activity._dismissDialog(activity.editDialogFragment.getContextEdit());
                });
    }

    /**
     * updateItemPosi indexes the adapter's list at call time, and the emitted Room replaces the
     * entry at that same position.
     */
    void _handleUpdateRoom(final int updateItemPosi, String s){
        Room room = roomListAdapter.getRoomList().get(updateItemPosi);
        // Bound to DESTROY, so no callback touches the dialog or adapter after the activity is
        // destroyed.
        roomPresenter.updateRoom(room, s)
                .compose(this.<Room>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Room>() {
                    @Override
                    public void onCompleted() {
                        _dismissDialog(editDialogFragment.getContextEdit());
                    }

                    @Override
                    public void onError(Throwable e) {
                        _dismissDialog(editDialogFragment.getContextEdit());
                    }

                    @Override
                    public void onNext(Room room) {
                        // Updates the row before dismissing; onCompleted then dismisses again,
                        // which _dismissDialog skips once the dialog is no longer shown.
                        roomListAdapter.updateRoom(updateItemPosi, room);
                        _dismissDialog(editDialogFragment.getContextEdit());
                    }
                });
    }
}
