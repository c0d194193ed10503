/*
 * Shows the current user's rooms as tabs over a pager of per-room device pages, and lets the user
 * add a room, open room editing or ask for a device refresh. ButterKnife binds the views in
 * onCreateView and releases them in onDestroyView. The pager adapter is created in onViewCreated,
 * and getRoomList then fills it from RoomPresenter on an io thread, delivering the rooms on the
 * main thread. Room loading and room creation are both tied to the view with
 * bindUntilEvent(DESTROY_VIEW), so results that arrive after the view is destroyed are dropped.
 * The batch-mode checkbox mirrors a flag held in GlobalCache: each toggle writes it and each
 * resume reads it back.
 */
package com.gartalin.moudle_app.room;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.config.ProductListActivity;
import com.gartalin.moudle_app.dialog.EditDialogFragment;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.hub.add.Step1Activity;
import com.gartalin.moudle_app.utils.SoftKeyboardUtil;
import com.gartalin.moudle_app.utils.StringRegularUtils;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoomFragment extends RxFragment implements View.OnClickListener {
    @BindView(R.id.refresh_btn)
    ImageView refreshBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.all_cb)
    CheckBox allCb;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.dividing_line)
    View dividingLine;
    @BindView(R.id.room_tab_layout)
    SlidingTabLayout roomTabLayout;
    @BindView(R.id.device_view_pager)
    ViewPager deviceViewPager;
    @BindView(R.id.add_room)
    TextView addRoom;
    @BindView(R.id.add_device)
    TextView addDevice;
    @BindView(R.id.edit_room)
    TextView editRoom;
    @BindView(R.id.cancel_btn)
    TextView cancelBtn;
    @BindView(R.id.design_bottom_sheet)
    LinearLayout designBottomSheet;
    Unbinder unbinder;


    /**
     * Supplies the room list, the add-room request and the next free group id for the whole life
     * of the fragment.
     */
    RoomPresenter roomPresenter = new RoomPresenter();
    RoomPagerAdapter roomPagerAdapter;
    /**
     * Holds the dialog from the latest showAddRoomDialog call so that the submit, cancel and
     * result callbacks can reach its text field. It stays null until a dialog has been shown.
     */
    EditDialogFragment editDialogFragment;

    /**
     * Creates the fragment with an empty arguments bundle, so no state is passed in.
     */
    public static RoomFragment newInstance() {
        Bundle arg = new Bundle();
        RoomFragment fragment = new RoomFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room, container, false);
        // The unbinder is kept so that onDestroyView can clear every bound view and click
        // listener.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The child fragment manager is used because the device pages live inside this fragment.
        roomPagerAdapter = new RoomPagerAdapter(getChildFragmentManager());
        deviceViewPager.setAdapter(roomPagerAdapter);
        // setViewPager reads the pager's adapter to build its tabs, so the adapter is set first.
        roomTabLayout.setViewPager(deviceViewPager);
        // Each toggle writes straight into GlobalCache, and no local copy of batch mode is kept.
        allCb.setOnCheckedChangeListener((buttonView, isChecked) -> GlobalCache.getInstance().setBatchMode(isChecked));
        getRoomList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display onViewCreated and onResume both run, so rooms are loaded twice. Later
        // resumes reload them and re-read the shared batch flag.
        allCb.setChecked(GlobalCache.getInstance().isBatchMode());
        getRoomList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Replaces the pager's entire room list with the loaded rooms, then tells the tab strip
     * separately to rebuild its tabs. On error the failure is only logged and the previously shown
     * rooms stay in place.
     */
    public void getRoomList() {
        roomPresenter.getRoomList(getContext())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rooms -> {
                    for(Room room : rooms){
                        Log.e("getRoomList: ", "---------------"+room.name );
                    }
                    roomPagerAdapter.setRoomList(rooms);
                    roomTabLayout.notifyDataSetChanged();
                }, throwable -> {
                    Log.d("onError", "onError() called with: " + "e = [" + throwable + "]" + throwable.getMessage());
                });
    }

    /**
     * Hides the keyboard for the given field before closing the dialog. The dialog is dismissed
     * when it is visible or not hidden, and nothing is dismissed when no dialog has been shown
     * yet.
     */
    void _dismissDialog(EditText editText) {
        List<View> hideViews = new ArrayList<>();
        hideViews.add(editText);
        SoftKeyboardUtil.hideSoftKeyboard(getContext(), hideViews);
        if (editDialogFragment != null && (editDialogFragment.isVisible() || !editDialogFragment.isHidden())) {
            editDialogFragment.dismiss();
        }
    }

    /**
     * Receives clicks from the three buttons that the generated binding wires up, each through a
     * debouncing listener.
     */
    @OnClick({R.id.add_menu_btn, R.id.editRoomBtn, R.id.refresh_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_menu_btn:
                RxBus.getInstance().post(new MessageEvent(400));
                break;
            case R.id.editRoomBtn:
                RoomActivity.start(this, false);
                break;
            case R.id.refresh_btn:
                // Asks the SDK for the bound devices using the cached user's uid and access token.
                // The call returns nothing here, so the toast only says that loading has started.
                GizWifiSDK.sharedInstance().getBoundDevices(GlobalCache.getInstance().getUser().uid, GlobalCache.getInstance().getUser().accessToken);
                // The pages reload their device lists from the cloud too.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.CMD_SYNC_DEVICE));
                Toast.makeText(getContext(), R.string.loading_device, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * A second click path, for views that are given this fragment as a plain OnClickListener
     * rather than wired through ButterKnife.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_gatway:
                Step1Activity.start(getContext());
                break;
            case R.id.add_room:
                showAddRoomDialog();
                break;
            case R.id.edit_room:
                RoomActivity.start(this, false);
                break;
            case R.id.add_device:
                // Takes the room of the page currently selected in the pager, so the product list
                // opens for the visible room.
                String currRoomId = roomPagerAdapter.getRoom(deviceViewPager.getCurrentItem()).id;
                ProductListActivity.start(getContext(), currRoomId);
                break;
        }
    }

    /**
     * Opens a dialog that asks for a room name. On submit the name is checked first for a
     * duplicate in the local database, then for being empty or unusable, and only after both
     * checks pass is the add request sent.
     */
    private void showAddRoomDialog() {
        editDialogFragment = EditDialogFragment.newInstance(getString(R.string.please_input_the_room_name), "");
        editDialogFragment.show(getChildFragmentManager(), "");
        editDialogFragment.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                _dismissDialog(editDialogFragment.getContextEdit());
            }

            @Override
            public void onSubmit() {
                String roomName = editDialogFragment.getEditString();
                // The duplicate check runs first, so an empty name that matches no stored room
                // falls through to the empty-name toast.
                if(_isRoomNameExist(roomName)){
                    Toast.makeText(getContext(),getString(R.string.room_exist),Toast.LENGTH_SHORT).show();
                }else if (!TextUtils.isEmpty(roomName) && StringRegularUtils.canUseName(roomName)) {
                    _handleAddRoom(roomName);
                } else {
                    Toast.makeText(getContext(), getString(R.string.namenotnull_input), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Looks up a room with exactly this name that belongs to the current user's email. Rooms of
     * other users with the same name do not count as duplicates.
     */
    private boolean _isRoomNameExist(String roomName) {
        Room room = SQLite.select().from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.name.eq(roomName))
                .querySingle();
        return room != null;

    }

    /**
     * Sends the new room with the next free group id. On success it stores the room locally under
     * the id returned by the server and adds a tab for it. The dialog is closed on success, on a
     * parse or read failure, and on a request error alike.
     */
    private void _handleAddRoom(String name) {
        roomPresenter.addRoom(getContext(), name, roomPresenter._getAvailableGroupId() + "")
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> {
                    JSONObject jsonObject = null;
                    try {
                        // The body is read once. A reply without an "id" field throws
                        // JSONException, in which case nothing is saved or shown.
                        jsonObject = new JSONObject(responseBody.string());
                        String roomId = jsonObject.getString("id");
                        Room room = new Room();
                        room.user = GlobalCache.getInstance().getUser();
                        room.name = name;
                        // The group id is fetched from the presenter again at this point instead
                        // of reusing the value sent in the request above.
                        room.groupId = roomPresenter._getAvailableGroupId();
                        room.id = roomId;
                        // The room is inserted into the database before its tab is added, so a
                        // later _isRoomNameExist check finds the new name.
                        FlowManager.getModelAdapter(Room.class).insert(room);
                        roomPagerAdapter.addRoom(room);
                        roomTabLayout.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    _dismissDialog(editDialogFragment.getContextEdit());
                }, throwable -> {
                    _dismissDialog(editDialogFragment.getContextEdit());
                });
    }

}
