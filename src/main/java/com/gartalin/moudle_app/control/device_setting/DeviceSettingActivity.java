/*
 * Shows the settings screen for one stored device of the signed-in user, and carries out renaming,
 * moving between rooms and unbinding. onCreate loads the Device and its Room from the local
 * database, fills the fields and registers a cloud SDK listener. removeDevice starts an unbind
 * whose outcome arrives in that listener, which resets the mesh node, deletes the local rows and
 * opens the index screen. config chains cloud group and name calls with mesh group commands and
 * local row updates. Each exit path sets result code 100 with a resultType extra: 0 for no change,
 * 1 after a rename or move attempt, and -1 after removal.
 */
package com.gartalin.moudle_app.control.device_setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.gartalin.moudle_app.control.change_name.ChangeNameActivity;
import com.gartalin.moudle_app.control.change_room.ChangeRoomActivity;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.ota.BleOtaActivity;
import com.gartalin.moudle_app.room.RoomPresenter;
import com.gartalin.moudle_app.weight.WheelView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.ble.data_analysis.SensorDataReportEvent;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.gartalin.moudle_app.base.DevicePKHelper;

public class DeviceSettingActivity extends RxAppCompatActivity {


    @BindView(R.id.device_name_et)
    EditText deviceNameEt;
    @BindView(R.id.room_tx)
    EditText roomTx;
    @BindView(R.id.changeRoomBtn)
    TextView changeRoomBtn;
    @BindView(R.id.factoryResetBtn)
    TextView factoryResetBtn;


    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;
    @BindString(R.string.all)
    String all;

    /**
     * Updates and deletes Device rows in the local database.
     */
    ModelAdapter<Device> modelAdapter;
    /**
     * The room the device is shown under; it may be the placeholder built in onCreate.
     */
    Room room;
    RoomPresenter roomPresenter;
    PromptDialog dialog;
    /**
     * Shown by removeDevice and dismissed by the unbind listener; config's subscriber uses its own
     * dialog instead.
     */
    ProgressFragment progressDialog;
    /**
     * Set by the bottom sheet's OK button and read by config's group steps.
     */
    Room newRoom;
    /**
     * Stays null until showBottomSheetDialog queries the user's rooms.
     */
    List<Room> roomList;
    Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        ButterKnife.bind(this);
        titleTx.setText(R.string.setting);
        endBtn.setVisibility(View.GONE);
        modelAdapter = FlowManager.getModelAdapter(Device.class);
        // did selects the device; setId selects the room it is shown under, and it may match no
        // stored room.
        String did = getIntent().getStringExtra("did");
        String setId = getIntent().getStringExtra("setId");
        Log.e("onCreate", "onCreate: " + setId);
        // The lookup is filtered by the signed-in user's email as well as by did, so a did stored
        // under another account is not found here.
        device = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Device_Table.did.eq(did)).querySingle();
        // With no matching device, the screen returns resultType 0 and stops before any later step
        // reads the null device.
        if (device == null) {
            Intent t = new Intent();
            t.putExtra("resultType", 0);
            setResult(100, t);
            finish();
            return;
        }
        room = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Room_Table.id.eq(setId)).querySingle();
        // When setId matches no room, a placeholder stands in: group 0xffff, the localized "all"
        // label, and the id "anthero". config compares room ids with that id to skip the cloud
        // group calls for that side.
        if (room == null) {
            room = new Room();
            room.groupId = 0xffff;
            room.name = all;
            room.user = GlobalCache.getInstance().getUser();
            room.id = "anthero";
        }
        deviceNameEt.setText(device.name);
        roomTx.setText(room.name);
        // The firmware button opens the OTA screen for this did; it is wired here rather than
        // through the click binding.
        findViewById(R.id.firmware_btn).setOnClickListener(v -> BleOtaActivity.start(this, device.did));
        roomPresenter = new RoomPresenter();
        // For the mini-switch product id, the room text and the change-room button are hidden.
        if (device.pid == DevicePKHelper.SWITCH_MINI_PID) {
            roomTx.setVisibility(View.GONE);
            changeRoomBtn.setVisibility(View.GONE);
        } else {
            roomTx.setVisibility(View.VISIBLE);
            changeRoomBtn.setVisibility(View.VISIBLE);
        }
        // This replaces the SDK-wide listener. removeDevice relies on it, because unbindDevice
        // reports its result only through didUnbindDevice.
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUnbindDevice(GizWifiErrorCode result, final String did) {
                super.didUnbindDevice(result, did);
                // On success, the mesh reset command is posted at once and again 500 ms later.
                // Local rows are removed and the index screen is started only in the delayed step.
                if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    PanelControlEvent event = new PanelControlEvent(MeshCommon.reset(device.mesh_address));
                    RxBus.getInstance().post(event);
                    titleTx.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PanelControlEvent event = new PanelControlEvent(MeshCommon.reset(device.mesh_address));

                            RxBus.getInstance().post(event);
                            // Every local Device row with this did is deleted, whatever its user
                            // email, before resultType -1 is set.
                            List<Device> list = SQLite.select().from(Device.class).where(Device_Table.did.eq(did)).queryList();
                            modelAdapter.deleteAll(list);
                            Intent t = new Intent();
                            t.putExtra("resultType", -1);
                            setResult(100, t);
                            IndexActivity.start(DeviceSettingActivity.this, true);
                        }
                    }, 500);

                } else {
                    // On failure, the dialog closes, a toast is shown and the screen stays open
                    // with the device kept.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(DeviceSettingActivity.this, "del fail,please try agagin", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Opens the screen with request code 100; the caller reads resultType from the returned
     * intent.
     */
    public static void start(FragmentActivity context, String did, String setId) {
        Intent t = new Intent(context, DeviceSettingActivity.class);
        t.putExtra("did", did);
        t.putExtra("setId", setId);
        context.startActivityForResult(t, 100);
    }

    /**
     * The back button reports resultType 0 and saves nothing. The name and room buttons open
     * separate screens for this did, and factory reset asks for confirmation first.
     */
    @OnClick({R.id.start_btn, R.id.changeNameBtn, R.id.changeRoomBtn, R.id.factoryResetBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                Intent t = new Intent();
                t.putExtra("resultType", 0);
                setResult(100, t);
                finish();
                break;
            case R.id.changeNameBtn:
                ChangeNameActivity.start(view.getContext(), device.did);
                break;
            case R.id.changeRoomBtn:
                ChangeRoomActivity.start(view.getContext(), device.did);
                break;
            case R.id.factoryResetBtn:
                prompt();
                break;
        }
    }


    /**
     * The confirmation dialog is created once and reused. Its listener is set again on each show,
     * so confirming always leads to removeDevice.
     */
    void prompt() {

        if (dialog == null) {

            dialog = PromptDialog.newInstance(100, getString(R.string.del_switch));
        }
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
                removeDevice();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Opens a bottom sheet with a wheel of the user's rooms. Picking one only sets newRoom and the
     * room text; nothing is saved until config runs.
     */
    void showBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_room_sheett, null);
        bottomSheetDialog.setContentView(bottomSheetView);
        final WheelView wheelView = (WheelView) bottomSheetView.findViewById(R.id.wheel_view11);
        // The wheel starts empty and is filled after the sheet is shown, from the room query
        // below.
        wheelView.setDatas(new ArrayList<String>());
        View cancelBtn = bottomSheetView.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        View okBtn = bottomSheetView.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no rooms stored, OK just closes the sheet, and newRoom keeps any earlier
                // value.
                if (roomList.isEmpty()) {
                    bottomSheetDialog.dismiss();
                    return;
                }
                // The wheel index maps straight into roomList, because lin was built from it in
                // the same order.
                newRoom = roomList.get(wheelView.getPosition());
                roomTx.setText(newRoom.name);
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
        roomList = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        List<String> lin = new ArrayList<>();
        int position = 0;
        for (int i = 0; i < roomList.size(); i++) {
            Room room = roomList.get(i);
            lin.add(room.name);
            // Preselects the room the device is currently shown under. If no id matches, as with
            // the placeholder room, position stays 0.
            if (room.id.equals(this.room.id)) {
                position = i;
            }

        }
        wheelView.setDatas(lin);
        wheelView.setCurrentItem(position);


    }

    /**
     * Applies a chosen room and name in one of three ways: nothing to do, rename only, or a room
     * move followed by a rename. Example: room.id "r1", newRoom.id "r1" and a newName different
     * from room.name take the rename-only branch.
     */
    void config(Room newRoom, String newName) {
        // Finishes with resultType 0 and no network call only when newRoom has the current room's
        // id and newName equals room.name.
        if (newRoom.id.equals(room.id) && newName.equals(room.name)) {
            Intent t = new Intent();
            t.putExtra("resultType", 0);
            setResult(100, t);
            finish();
        } else if (newRoom.id.equals(room.id)) {
            // The local row changes in doOnNext, so it is updated only if the cloud rename emits a
            // response.
            GizHttpMethod.getInstance().updateDeviceName(device.did, newName).doOnNext(new Action1<ResponseBody>() {
                @Override
                public void call(ResponseBody responseBody) {
                    device.name = newName;
                    modelAdapter.update(device);
                }
            }).compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {
                            Intent t = new Intent();
                            t.putExtra("resultType", 1);
                            setResult(100, t);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("onError", "onError: " + e);
                            Intent t = new Intent();
                            t.putExtra("resultType", 1);
                            setResult(100, t);
                            finish();
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            Log.e("onNext", "onNext: ");
                            Intent t = new Intent();
                            t.putExtra("resultType", 1);
                            setResult(100, t);
                            finish();
                        }
                    });
        } else {
            Log.e("config", "config:111 ");
            ArrayList<String> dids = new ArrayList<>();
            dids.add(device.did);
            ///移出组id
            Observable observable;
            // Leaving a real room: the mesh node is told to drop its group via setGroupId with
            // false and 0xffff, then the cloud group removal runs, delayed by 500 ms. When leaving
            // the placeholder room, a single null item starts the chain instead.
            if (!room.id.equals("anthero")) {
                PanelControlEvent event = new PanelControlEvent(MeshCommon.setGroupId(device.mesh_address, false, 0xffff));
                RxBus.getInstance().post(event);
                observable = GizHttpMethod.getInstance().removeDeviceFromGroup(room.id, dids)
                        .delay(500, TimeUnit.MILLISECONDS);
            } else {
                observable = Observable.just(null);
            }
            // Step two joins the new room unless it is the placeholder. After a cloud success, the
            // node is sent the new room's groupId and set_id is stored locally. Otherwise a null
            // item passes on, so the rename still runs.
            observable.flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                @Override
                public Observable<ResponseBody> call(ResponseBody responseBody) {
                    if (!newRoom.id.equals("anthero")) {
                        return GizHttpMethod.getInstance().addDevicetoGroup(newRoom.id, dids)
                                .doOnNext(new Action1<ResponseBody>() {
                                    @Override
                                    public void call(ResponseBody responseBody) {
                                        PanelControlEvent event = new PanelControlEvent(MeshCommon.setGroupId(device.mesh_address, true, newRoom.groupId));
                                        RxBus.getInstance().post(event);
                                        Log.d("setGroupId", "call() = [" + device.mesh_address + "]");
                                        device.set_id = newRoom.id;
                                        modelAdapter.update(device);
                                    }
                                });
                    }
                    return Observable.just(null);

                }
            }).flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                @Override
                public Observable<ResponseBody> call(ResponseBody responseBody) {
                    // Step three renames the device in the cloud after the group steps, and saves
                    // the local name only when a response arrives.
                    return GizHttpMethod.getInstance().updateDeviceName(device.did, newName)
                            .doOnNext(new Action1<ResponseBody>() {
                                @Override
                                public void call(ResponseBody responseBody) {
                                    device.name = newName;
                                    modelAdapter.update(device);
                                }
                            });
                }
            })
                    .compose(this.<ResponseBody>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ResponseBody>() {
                        // This subscriber's own progress dialog, separate from the activity field
                        // used by removeDevice.
                        ProgressFragment progressDialog;

                        @Override
                        public void onStart() {
                            super.onStart();
                            // onStart runs when subscribe is called on the main thread, before the
                            // io scheduler starts the chain, so the dialog appears right away.
                            progressDialog = new ProgressFragment();
                            progressDialog.show(getSupportFragmentManager(), "");
                            progressDialog.setMessage(getString(R.string.changing_room));
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            // onNext calls onCompleted itself, so the dialog closes and the screen
                            // finishes as soon as the first response arrives.
                            progressDialog.setResult(true, getString(R.string.success));
                            onCompleted();
                        }

                        @Override
                        public void onCompleted() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            Intent t = new Intent();
                            t.putExtra("resultType", 1);
                            setResult(100, t);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failure in any step shows the failed result but still returns
                            // resultType 1.
                            progressDialog.setResult(false, "failed");
                            Intent t = new Intent();
                            t.putExtra("resultType", 1);
                            setResult(100, t);
                            finish();

                        }
                    });

        }
    }

    /**
     * Shows the deleting dialog and asks the cloud SDK to unbind the device with the user's uid
     * and token. The outcome arrives in the didUnbindDevice listener set up in onCreate.
     */
    void removeDevice() {
        progressDialog = new ProgressFragment();
        progressDialog.show(getSupportFragmentManager(), "");
        progressDialog.setMessage(getString(R.string.deling));
        GizWifiSDK.sharedInstance().unbindDevice(GlobalCache.getInstance().getUser().uid, GlobalCache.getInstance().getUser().accessToken, device.did);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeshDevice meshDevice = (MeshDevice) GlobalCache.getInstance().getDeviceArray().get(device.mesh_address);
        if (meshDevice != null) {
            int status = meshDevice.status;
            int i = status & 0x01;
            i = status & 0x02;
            i = status & 0x04;
            i = status & 0x08;
            i = status & 0x10;
        }
        // Each resume asks the node for all sensor parameters for its mesh address and product id,
        // and logs each sensor report in hex. bindToLifecycle ends this subscription at the
        // matching pause, so repeated resumes do not stack subscribers.
        PanelControlEvent event = new PanelControlEvent(MeshCommon.getSensorAllParams(device.mesh_address, device.pid));
        RxBus.getInstance().post(event);
        RxBus.getInstance().toObserverable(SensorDataReportEvent.class)
                .compose(this.<SensorDataReportEvent>bindToLifecycle())
                .subscribe(new Subscriber<SensorDataReportEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SensorDataReportEvent sensorDataReportEvent) {
                        Log.e("DataReport", "onNext: " + ArraysUtils.bytesToHexString(sensorDataReportEvent.data, ","));
                    }
                });
    }
}
