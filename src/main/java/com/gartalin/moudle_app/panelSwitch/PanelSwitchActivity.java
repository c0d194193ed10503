/*
 * Shows a four-key wall panel switch stored in the local database and lets the user bind each key
 * to a room group and switch those groups on or off. onCreate loads the Device for the did extra
 * and the current user, checks that a mesh node is known for it with a nonzero sn, then decodes
 * device.json into the group bean and labels each key with its room. Key presses and rebinding
 * post PanelControlEvent commands on RxBus. The shared room field holds the result of getRoomInfo
 * and is read right after each call. onPause writes the bean back to the database and the cloud.
 */
package com.gartalin.moudle_app.panelSwitch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PanelSwitchActivity extends RxAppCompatActivity {

    /**
     * Rooms offered in the picker, with the all-devices entry at index 0; syncRoomList fills it
     * and the OK handler indexes it by wheel position.
     */
    List<Room> roomList = new ArrayList<>();
    @BindView(R.id.back_btn)
    ImageButton backBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.setting_btn)
    ImageButton settingBtn;
    @BindView(R.id.onone)
    ImageView onone;
    @BindView(R.id.ontwo)
    ImageView ontwo;
    @BindView(R.id.onthree)
    ImageView onthree;
    @BindView(R.id.onfour)
    ImageView onfour;
    @BindView(R.id.offone)
    ImageView offone;
    @BindView(R.id.offtwo)
    ImageView offtwo;
    @BindView(R.id.offthree)
    ImageView offthree;
    @BindView(R.id.offfour)
    ImageView offfour;
    @BindView(R.id.groupone)
    TextView groupone;
    @BindView(R.id.grouptwo)
    TextView grouptwo;
    @BindView(R.id.groupthree)
    TextView groupthree;
    @BindView(R.id.groupfour)
    TextView groupfour;
    /**
     * The stored row for did and the current user, or a blank Device when no row matches.
     */
    Device device;
    /**
     * Group address bound to each of the four keys; a key whose group is -1 is ignored by the on
     * and off handlers. The field stays null if onCreate stops at the offline prompt.
     */
    PanelSwitchGroupBean panelSwitchGroupBean;
    private String did;
    /**
     * Output of getRoomInfo; it only reflects the group looked up most recently, so callers read
     * it straight after each call.
     */
    private Room room;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panel_switch);
        ButterKnife.bind(this);

        did = getIntent().getStringExtra("did");

        // The lookup matches both the signed-in user's email and the did, so a row saved under
        // another account is not picked up.
        device = SQLite.select().
                from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did)).querySingle();
        if (null == device) {
            device = new Device();
        }

        titleTx.setText(device.name);

        // Only addresses from 1 to 0x7FFF are checked against the live mesh table; an address of
        // 0, as on a blank Device, or 0x8000 and above skips the check and goes straight to the
        // keys.
        if (device.mesh_address > 0 && device.mesh_address < 0x8000) {
            MeshDevice meshDevice = (MeshDevice) GlobalCache.getInstance().getDeviceArray().get(device.mesh_address);
            if (meshDevice == null) {
                prompt();
                // Returning here leaves panelSwitchGroupBean null, and onPause relies on that to
                // skip saving.
                return;
            }
            Log.e("device Seq", "onResume() called" + meshDevice.sn);
            // A known node whose sn is still 0 gets the same prompt as a missing one.
            if (meshDevice.sn == 0) {
                prompt();
                return;
            }
        }


        Gson gson = new Gson();
        Log.e("onCreate", "onCreate: " + device.json);

        // device.json holds the group bean as JSON (the device list decodes it from the cloud
        // remark); onPause writes it back in the same form.
        panelSwitchGroupBean = gson.fromJson(device.json, PanelSwitchGroupBean.class);

        // An empty json falls back to a default bean, so later reads of groupIDn are
        // safe.
        if (panelSwitchGroupBean == null) {
            panelSwitchGroupBean = new PanelSwitchGroupBean();
        }

        // getRoomInfo writes into room, so each label is set from the lookup made just before it;
        // a group with no stored Room leaves that key's text as in the layout.
        getRoomInfo(panelSwitchGroupBean.groupID1);

        if (room != null) {
            groupone.setText(room.name);
        }

        getRoomInfo(panelSwitchGroupBean.groupID2);
        if (room != null) {
            grouptwo.setText(room.name);
        }

        getRoomInfo(panelSwitchGroupBean.groupID3);
        if (room != null) {
            groupthree.setText(room.name);
        }

        getRoomInfo(panelSwitchGroupBean.groupID4);
        if (room != null) {
            groupfour.setText(room.name);
        }
    }


    /**
     * Cancel only closes the screen, while submit goes on to remove the device.
     */
    private void prompt() {
        PromptDialog dialog = PromptDialog.newInstance(100, getString(R.string.prompt_device_offline));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onSubmit() {
                removeDevice();
            }
        });
    }

    /**
     * Unbinds the did from the cloud account, posts a mesh reset for the node's address and
     * deletes the local row, one after another, then closes the screen.
     */
    private void removeDevice() {
        GizWifiSDK.sharedInstance().unbindDevice(GlobalCache.getInstance().getUser().uid, GlobalCache.getInstance().getUser().accessToken, did);
        ControlEvent event = new ControlEvent();
        event.type = 1;
        event.commonData = MeshCommon.reset(device.mesh_address);
        RxBus.getInstance().post(event);
        if (device != null) {

            FlowManager.getModelAdapter(Device.class)
                    .delete(device);
        }
        finish();
    }

    /**
     * did is the key onCreate uses to find the Device row.
     */
    public static void start(Context context, String did) {
        Intent starter = new Intent(context, PanelSwitchActivity.class);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The offline prompt closes the screen before the keys are read; they stay as they are.
        if (panelSwitchGroupBean == null) {
            return;
        }
        // The local row is updated before the cloud request, so it matches the bean even if that
        // request fails.
        device.json = new Gson().toJson(panelSwitchGroupBean);
        FlowManager.getModelAdapter(Device.class).update(device);
        // The request is not tied to the screen, which is usually being left when it is made; any
        // response or error is ignored.
        GizHttpMethod.getInstance().updateDeviceInfo(device.json, did)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                    }
                });
    }

    @OnClick({R.id.back_btn, R.id.setting_btn, R.id.groupone,
            R.id.grouptwo, R.id.groupthree,
            R.id.groupfour, R.id.onone,
            R.id.ontwo, R.id.onthree,
            R.id.onfour, R.id.offone,
            R.id.offtwo, R.id.offthree,
            R.id.offfour})
    public void onClick(View view) {
        // Each key helper receives the view id to pick its slot; back_btn has no case of its own
        // and reaches default, which closes the screen.
        switch (view.getId()) {
            case R.id.setting_btn:
                DeviceSettingActivity.start(this, did, device.set_id);
                break;
            case R.id.groupone:
            case R.id.grouptwo:
            case R.id.groupthree:
            case R.id.groupfour:
                handleChangeRoom(view.getId());
                break;
            case R.id.onone:
            case R.id.ontwo:
            case R.id.onthree:
            case R.id.onfour:
                turnOnLight(view.getId());
                break;
            case R.id.offone:
            case R.id.offtwo:
            case R.id.offthree:
            case R.id.offfour:
                turnOffLight(view.getId());
                break;
            default:
                finish();
        }
    }

    /**
     * ontwo, onthree and onfour select keys 2 to 4, and any other id, in practice onone, uses key
     * 1; a key whose group is -1 sends nothing.
     */
    private void turnOnLight(int id) {
        switch (id) {
            case R.id.ontwo:
                if (panelSwitchGroupBean.groupID2 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID2, true);
                break;
            case R.id.onthree:
                if (panelSwitchGroupBean.groupID3 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID3, true);
                break;
            case R.id.onfour:
                if (panelSwitchGroupBean.groupID4 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID4, true);
                break;
            default:
                if (panelSwitchGroupBean.groupID1 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID1, true);
        }
    }

    /**
     * Works like turnOnLight with the same key mapping and -1 check, but sends the off command.
     */
    private void turnOffLight(int id) {
        switch (id) {
            case R.id.offtwo:
                if (panelSwitchGroupBean.groupID2 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID2, false);
                break;
            case R.id.offthree:
                if (panelSwitchGroupBean.groupID3 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID3, false);
                break;
            case R.id.offfour:
                if (panelSwitchGroupBean.groupID4 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID4, false);
                break;
            default:
                if (panelSwitchGroupBean.groupID1 == -1) {
                    return;
                }
                ControlGroup(panelSwitchGroupBean.groupID1, false);
        }
    }

    /**
     * The group goes through getRoomInfo, and the power command is posted only when a room comes
     * back. For example, 0xffff builds the all room with groupId 0xffff and that address is
     * switched, while an id with no stored Room sends nothing.
     */
    private void ControlGroup(int groupID, boolean on) {
        getRoomInfo(groupID);
        if (this.room != null) {
            PanelControlEvent controlEvent = new PanelControlEvent(MeshCommon.power(room.groupId, on));
            RxBus.getInstance().post(controlEvent);
        }
    }


    /**
     * The result goes into room rather than being returned; room becomes null when no row matches
     * the user and groupId.
     */
    private void getRoomInfo(int groupID) {
        // 0xffff is the group address that covers all devices
        if (groupID == 0xffff) {
            room = new Room();
            room.user = GlobalCache.getInstance().getUser();
            room.groupId = 0xffff;
            room.name = getString(R.string.all);
            // This matches the all entry that syncRoomList puts first in the picker.
            room.id = "anthero";

        } else {
            room = SQLite.select()
                    .from(Room.class)
                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Room_Table.groupId.eq(groupID))
                    .querySingle();
        }
    }


    /**
     * Opens a bottom sheet with a wheel of rooms for the key given by id. The wheel starts empty
     * and is filled by syncRoomList after the sheet is shown. OK takes the room at the wheel
     * position from roomList, updates that key's label and the bean, and posts a bind command so
     * the panel key targets that group.
     */
    public void handleChangeRoom(int id) {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View mBottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_room_sheet, null);
        mBottomSheetDialog.setContentView(mBottomSheetView);

        WheelView wheelView = (WheelView) mBottomSheetView.findViewById(R.id.wheel_view);
        wheelView.setDatas(new ArrayList<>());

        mBottomSheetView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetView.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = wheelView.getPosition();
                // The wheel names were added in roomList order, so the wheel position indexes
                // roomList directly; position 0 is the all entry with group 0xffff.
                Room room = roomList.get(position);
                switch (id) {
                    case R.id.grouptwo:
                        grouptwo.setText(room.name);
                        panelSwitchGroupBean.groupID2 = room.groupId;
                        setPanelGroup(2, room.groupId);
                        break;
                    case R.id.groupthree:
                        groupthree.setText(room.name);
                        panelSwitchGroupBean.groupID3 = room.groupId;
                        setPanelGroup(3, room.groupId);
                        break;
                    case R.id.groupfour:
                        groupfour.setText(room.name);
                        panelSwitchGroupBean.groupID4 = room.groupId;
                        setPanelGroup(4, room.groupId);

                        break;
                    // groupone and any other id land here and update key 1.
                    default:
                        groupone.setText(room.name);
                        panelSwitchGroupBean.groupID1 = room.groupId;
                        setPanelGroup(1, room.groupId);

                        break;
                }
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();

        syncRoomList(wheelView);
    }

    /**
     * kIndex is the 1-based key number, 1 for groupone through 4 for groupfour; the command
     * carries the panel's mesh address and pid along with the key and the target group address.
     */
    private void setPanelGroup(int kIndex, int groupAddress) {
        PanelControlEvent controlEvent = new PanelControlEvent(MeshCommon.bindGroupToPanel(device.mesh_address, device.pid, kIndex, groupAddress));
        RxBus.getInstance().post(controlEvent);


    }

    /**
     * Rebuilds roomList from the database for the current user and puts an all-devices entry
     * first. For example, stored rooms Kitchen and Hall give all, Kitchen, Hall, so position 0
     * always selects group 0xffff.
     */
    public void syncRoomList(WheelView wheelView) {
        Room deFault = new Room();
        deFault.user = GlobalCache.getInstance().getUser();
        deFault.groupId = 0xffff;
        deFault.name = getString(R.string.all);
        deFault.id = "anthero";

        List<Room> queryRoomList = SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();

        queryRoomList.add(0, deFault);

        // The whole list is replaced so the OK handler indexes the same list whose names the wheel
        // shows.
        roomList = queryRoomList;

        List<String> roomNames = new ArrayList<>();
        for (Room room : queryRoomList) {
            roomNames.add(room.name);
        }
        wheelView.setDatas(roomNames);
        wheelView.setCurrentItem(0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A request code or a result code of 100 is enough; a resultType of -1 in the returned
        // data then closes this screen as well.
        if (requestCode == 100
                || resultCode == 100) {
            if (data != null) {
                int type = data.getIntExtra("resultType", 0);
                if (type == -1) {
                    finish();
                }
            }
        }

    }

}
