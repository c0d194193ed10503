/*
 * Shows and edits the scene automations tied to one mesh sensor or button device, loaded from the
 * local database by the "deviceCode" extra and the signed-in user's email. The device's pid
 * decides how its json is read. A door sensor stores a list of SensorBean entries, while the IR,
 * IR-light and one-key devices store a single object. Each edit first saves the device locally and
 * then pushes the json to the cloud. When the cloud accepts it, a link-scenes command is built and
 * posted as a type-1 ControlEvent on RxBus, which the subscription made in onCreate sends over the
 * mesh. After that the matching view setup redraws both automation slots.
 */
package com.gartalin.moudle_app.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.moudle_app.event.LoginEvent;
import com.gartalin.moudle_app.index.MeshManager;
import com.gartalin.moudle_app.model.IRLightSensor;
import com.gartalin.moudle_app.model.OneKeyButton;
import com.gartalin.moudle_app.sensor.autoMation.EditAutomationActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.polidea.rxandroidble.RxBleConnection;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.gartalin.moudle_app.base.DevicePKHelper;

public class SensorActivity extends RxAppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.sensor2_iv)
    ImageView sensor2Iv;
    @BindView(R.id.add_auto_btn)
    Button addAutoBtn;
    @BindView(R.id.sensor1_iv)
    ImageView sensor1Iv;
    @BindView(R.id.automaticSwitch1)
    SwitchButton automaticSwitch1;
    @BindView(R.id.automaticTitle1)
    TextView automaticTitle1;
    @BindView(R.id.actionIcon1)
    ImageView actionIcon1;
    @BindView(R.id.automaticLayout1)
    RelativeLayout automaticLayout1;
    @BindView(R.id.automaticSwitch2)
    SwitchButton automaticSwitch2;
    @BindView(R.id.automaticTitle2)
    TextView automaticTitle2;
    @BindView(R.id.actionIcon2)
    ImageView actionIcon2;
    @BindView(R.id.automaticLayout2)
    RelativeLayout automaticLayout2;
    /**
     * Device id passed in by start(); it is the key used with the user's email for every Device
     * lookup here.
     */
    String deviceCode;
    /**
     * Current device row, reloaded in onCreate and on every onResume so that changes made on the
     * edit or settings screens show up when the user returns.
     */
    Device device;
    ModelAdapter<Device> modelAdapter;
    Gson gson;
    /**
     * Filled by getTriggerBean from the door-sensor list: the entry flagged as trigger goes here,
     * any other entry goes to NoTriggerBean. Both keep their old values when the list has no such
     * entry.
     */
    SensorBean TriggerBean;
    SensorBean NoTriggerBean;
    private RxBleConnection rxBleConnection;
    private Subscription subscribe;
    SensorDevicePresenter presenter;

    int bleConfigureTime;
    /**
     * Holds only the dialog shown most recently, so a hide request dismisses just that one.
     */
    ProgressFragment progressFragment;

    /**
     * Scene icons in display order. getImgRes maps a scene's remark onto this array, and
     * getSceneIconRes maps a 1-based icon id onto it, so id 1 gives index 0 and id 16 gives index
     * 15.
     */
    private int[] sceneImg = new int[]{
            R.mipmap.scener_img01,
            R.mipmap.scener_img02,
            R.mipmap.scener_img03,
            R.mipmap.scener_img04,
            R.mipmap.scener_img05,
            R.mipmap.scener_img06,
            R.mipmap.scener_img07,
            R.mipmap.scener_img08,
            R.mipmap.scener_img09,
            R.mipmap.scener_img10,
            R.mipmap.scener_img11,
            R.mipmap.scener_img12,
            R.mipmap.scener_img13,
            R.mipmap.scener_img14,
            R.mipmap.scener_img15,
            R.mipmap.scener_img16
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor);
        ButterKnife.bind(this);
        // A missing extra leaves deviceCode null, the query then finds no row, and the null check
        // below closes the screen.
        deviceCode = getIntent().getStringExtra("deviceCode");
        modelAdapter = FlowManager.getModelAdapter(Device.class);
        // Marks the mesh link as disconnected before bleConfigure asks for a fresh connection to
        // this device's MAC.
        MeshManager.getInstance().setDisconnected();
        automaticSwitch1.setOnCheckedChangeListener(this);
        automaticSwitch2.setOnCheckedChangeListener(this);

        presenter = new SensorDevicePresenter(this);

        device = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).
                and(Device_Table.did.eq(deviceCode)).querySingle();

        // With no row found the screen closes, since device is used without a null check later.
        if (device == null) {
            finish();
            return;
        }
        bleConfigure(device.device_mac);

        registLoginRx();
        // Every ControlEvent of type 1 posted on the bus, including those from the update methods
        // below, is sent to the mesh while this screen is alive. The subscription ends on DESTROY,
        // and results arrive on the main thread.
        RxBus.getInstance().toObserverable(ControlEvent.class)
                .compose(this.<ControlEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ControlEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ControlEvent event) {
                        Log.e("on11212Next", "onNext: ");
                        if (event.type == 1) {
                            sendData(event.commonData);
                        }
                    }
                });

    }

    /**
     * Drives the progress dialog from login events: type 0 shows it, 1 shows a success toast and
     * hides it, and 404 hides it. Any other type is ignored.
     */
    private void registLoginRx() {
        RxBus.getInstance().toObserverable(LoginEvent.class)
                .compose(this.<LoginEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(LoginEvent loginEvent) {

                        switch (loginEvent.getType()) {
                            case 0:
                                showProgDialog(true);
                                break;
                            case 1:
                                Toast.makeText(SensorActivity.this, getString(R.string.success), Toast.LENGTH_SHORT).show();
                                showProgDialog(false);
                                break;
                            case 404:
                                showProgDialog(false);
                                break;
                        }
                    }
                });
    }


    private void showProgDialog(boolean flag) {
        if (flag) {
            // A new fragment is made on each show, so two shows in a row leave the first one
            // without a reference.
            progressFragment = new ProgressFragment();
            progressFragment.show(getSupportFragmentManager(), "");
        } else {
            if (progressFragment != null)
                progressFragment.dismiss();
        }
    }

    /**
     * Serializes the command with getData(true) and hands the bytes to the shared MeshManager.
     */
    private void sendData(MeshCommon.CommonData data) {
        byte[] bytes = data.getData(true);
        MeshManager.getInstance().sendMessage(bytes);
    }

    private RxBleConnection getConnection() {
        return rxBleConnection;
    }

    /**
     * Launches this screen for one device; the id travels as the "deviceCode" extra that onCreate
     * reads.
     */
    public static void start(Context context, String deviceCode) {
        Intent starter = new Intent(context, SensorActivity.class);
        starter.putExtra("deviceCode", deviceCode);
        context.startActivity(starter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 100 and result code 200 closes this screen, whatever
        // resultType the data carries.
        if (requestCode == 100 && resultCode == 200) {
            finish();
            if (data != null) {
                int resultType = data.getIntExtra("resultType", 0);
                if (resultType == -1) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        device = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).
                and(Device_Table.did.eq(deviceCode)).querySingle();
        // The Gson instance is first created here, so every method that parses device.json depends
        // on onResume having run once.
        gson = new Gson();
        if (device == null) {
            return;
        }

        // The pid picks both the json layout and the setup method; a pid matching none of these
        // leaves the automation views as they are.
        if (device.pid == DevicePKHelper.BUTTON_ONE_KEY_PID) {
            _setupOneKeyView();
        } else if (device.pid == DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID) {
            _setupDoorMagneticView();
        } else if (device.pid == DevicePKHelper.SENSOR_IR_LIGHT_PID || device.pid == DevicePKHelper.SENSOR_IR_PID) {
            _setupIRLightSensorView();
        }

    }

    /**
     * Cancels any earlier subscription before connecting, so at most one is held in the field.
     */
    void bleConfigure(String mac) {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        MeshManager.getInstance().connectDevice(mac);
    }

    @OnClick({R.id.setting_btn, R.id.back_btn, R.id.add_auto_btn, R.id.automaticLayout1,
            R.id.automaticLayout2, R.id.remove_automation1_btn, R.id.remove_automation2_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.setting_btn:
                SensorSettingActivity.start(this, deviceCode);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.add_auto_btn:
                // The index tells the edit screen which slot is free. With both slots hidden it is
                // 0. With only slot 2 shown it is 1, with only slot 1 shown it is 2, and with both
                // shown it falls back to 0.
                int index = 0;
                if (automaticLayout1.getVisibility() == View.VISIBLE || automaticLayout2.getVisibility() == View.VISIBLE) {
                    if (automaticLayout1.getVisibility() != View.VISIBLE && automaticLayout2.getVisibility() == View.VISIBLE) {
                        index = 1;
                    } else if (automaticLayout1.getVisibility() == View.VISIBLE && automaticLayout2.getVisibility() != View.VISIBLE) {
                        index = 2;
                    }
                }
                EditAutomationActivity.start(this, deviceCode, index);
                break;
            case R.id.automaticLayout1:
                EditAutomationActivity.start(this, deviceCode, 1);
                break;
            case R.id.automaticLayout2:
                EditAutomationActivity.start(this, deviceCode, 2);
                break;

            // Remove on slot 1 clears the trigger automation in the storage format the pid
            // selects.
            case R.id.remove_automation1_btn:


                switch (device.pid) {
                    case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                    case DevicePKHelper.SENSOR_IR_PID:
                        _updateTriggerIRLight(true);
                        break;
                    case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
                        _updateTriggerDoorMagnetic(true);
                        break;
                    case DevicePKHelper.BUTTON_ONE_KEY_PID:
                        _updateTriggerOneKey(true);
                        break;

                }

                break;
            // Slot 2 exists only for the IR, IR-light and door sensors, so the one-key pid has no
            // case here.
            case R.id.remove_automation2_btn:
                switch (device.pid) {
                    case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                    case DevicePKHelper.SENSOR_IR_PID:
                        _updateNoTriggerIRLight(true);
                        break;
                    case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
                        _updateNoTriggerDoorMagnetic(true);
                        break;

                }

                break;
        }
    }

    /**
     * Parses device.json as a list of SensorBean and sorts its entries into the two fields by
     * isTrigger. When several entries share a kind, the last one wins. A null list, as Gson
     * returns for null or empty json, makes list.size() throw.
     */
    private void getTriggerBean() {
        List<SensorBean> list = gson.fromJson(device.json, new TypeToken<List<SensorBean>>() {
        }.getType());
        for (int i = 0; i < list.size(); i++) {
            SensorBean bean = list.get(i);
            if (bean.isTrigger()) {
                TriggerBean = bean;
            } else {
                NoTriggerBean = bean;
            }
        }
    }

    private void _updateNoTriggerDoorMagnetic(boolean delete) {
        // Runs before the list is edited, so NoTriggerBean and TriggerBean still describe the
        // stored entries when the response handler reads their sids.
        getTriggerBean();
        List<SensorBean> list = gson.fromJson(device.json, new TypeToken<List<SensorBean>>() {
        }.getType());

        // On delete, only the first non-trigger entry is removed, and the break leaves the loop
        // before the iterator can see the changed list. Without delete, every non-trigger entry
        // takes the state of switch 2.
        for (SensorBean bean : list) {
            if (!bean.isTrigger()) {
                if (delete) {
                    list.remove(bean);
                    break;
                } else {
                    bean.setEnable(automaticSwitch2.isChecked());
                }
            }
        }

        // Saved locally first, so the database already holds the new json when the cloud request
        // is made.
        device.json = gson.toJson(list);
        modelAdapter.update(device);

        // The cloud update is bound to the activity lifecycle. Only a successful response sends
        // the mesh command and redraws the view, and errors are dropped.
        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .compose(this.<ResponseBody>bindToLifecycle())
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
                        ControlEvent event = new ControlEvent();

                        // Scene ids sent to the device: 0 is used for a slot that was just deleted
                        // or whose switch is off. Otherwise the id comes from the Scene row
                        // matching the bean's sid.
                        int SceneIdNoTrigger = 0;
                        if (!delete && automaticSwitch2.isChecked()) {
                            SceneIdNoTrigger = getSceneSceneId(NoTriggerBean.getSid()).sceneId;
                        }

                        int triggerId = 0;
                        if (automaticSwitch1.isChecked()) {
                            triggerId = getSceneSceneId(TriggerBean.getSid()).sceneId;
                        }


                        // For example, deleting the non-trigger slot while switch 1 is on with
                        // scene 3 gives linkScenes(0, pid, 0xffff, 3, 0).
                        MeshCommon.CommonData linkScenes = MeshCommon.linkScenes(0, device.pid, 0xffff, triggerId, SceneIdNoTrigger);
                        event.commonData = linkScenes;
                        event.type = 1;
                        RxBus.getInstance().post(event);
                        _setupDoorMagneticView();
                    }
                });
    }

    /**
     * Handles the IR and IR-light sensors, whose json is one IRLightSensor object.
     */
    private void _updateNoTriggerIRLight(boolean delete) {
        IRLightSensor irLightSensor = gson.fromJson(device.json, IRLightSensor.class);
        // Delete sets the slot's scene id to 0 and turns its state off. Since
        // _setupIRLightSensorView only shows a slot with an id above 0, the slot disappears on
        // redraw.
        if (delete) {
            irLightSensor.notTriggerSceneId = 0;
            irLightSensor.notTriggerSceneState = false;
        } else {
            irLightSensor.notTriggerSceneState = automaticSwitch2.isChecked();
        }
        device.json = gson.toJson(irLightSensor);
        modelAdapter.update(device);

        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .compose(this.<ResponseBody>bindToLifecycle())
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
                        ControlEvent event = new ControlEvent();
                        int delete1 = 0;
                        // The object is captured from the enclosing method, so the ids here are
                        // the ones just saved. With switch 2 on and notTriggerSceneId 5 the second
                        // id is 5; on delete it is 0.
                        if (!delete && automaticSwitch2.isChecked()) {
                            delete1 = irLightSensor.notTriggerSceneId;
                        }

                        int triggerId = 0;
                        if (automaticSwitch1.isChecked()) {
                            triggerId = irLightSensor.triggerSceneId;
                        }

                        MeshCommon.CommonData linkScenes = MeshCommon.linkScenes(0, device.pid, 0xffff, triggerId, delete1);
                        event.commonData = linkScenes;
                        event.type = 1;
                        RxBus.getInstance().post(event);
                        _setupIRLightSensorView();
                    }
                });
    }

    /**
     * Same flow as the non-trigger version, but it edits or removes the entry flagged as trigger.
     */
    private void _updateTriggerDoorMagnetic(boolean delete) {
        getTriggerBean();
        List<SensorBean> list = gson.fromJson(device.json, new TypeToken<List<SensorBean>>() {
        }.getType());

        for (SensorBean bean : list) {
            if (bean.isTrigger()) {
                if (delete) {
                    list.remove(bean);
                    break;
                } else {
                    bean.setEnable(automaticSwitch2.isChecked());
                }
            }
        }

        device.json = gson.toJson(list);
        modelAdapter.update(device);

        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .compose(this.<ResponseBody>bindToLifecycle())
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
                        ControlEvent event = new ControlEvent();
                        int triggerId = 0;
                        // A deleted trigger slot is sent as scene 0 while the other slot keeps its
                        // id if its switch is on. For example, removing the trigger with switch 2
                        // on and its scene id at 7 sends (0, 7).
                        if (!delete && automaticSwitch1.isChecked()) {
                            triggerId = getSceneSceneId(TriggerBean.getSid()).sceneId;
                        }

                        int SceneIdNoTrigger = 0;
                        if (automaticSwitch2.isChecked()) {
                            SceneIdNoTrigger = getSceneSceneId(NoTriggerBean.getSid()).sceneId;
                        }

                        MeshCommon.CommonData linkScenes = MeshCommon.linkScenes(0, device.pid, 0xffff, triggerId, SceneIdNoTrigger);
                        event.commonData = linkScenes;
                        event.type = 1;
                        RxBus.getInstance().post(event);
                        _setupDoorMagneticView();
                    }
                });
    }

    /**
     * The trigger-slot version of _updateNoTriggerIRLight: it edits triggerSceneId and
     * triggerSceneState, then sends the pair with the trigger id first.
     */
    void _updateTriggerIRLight(boolean delete) {
        IRLightSensor irLightSensor = gson.fromJson(device.json, IRLightSensor.class);
        if (delete) {
            irLightSensor.triggerSceneId = 0;
            irLightSensor.triggerSceneState = false;
        } else {
            irLightSensor.triggerSceneState = automaticSwitch1.isChecked();
        }
        device.json = gson.toJson(irLightSensor);
        modelAdapter.update(device);

        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .compose(this.<ResponseBody>bindToLifecycle())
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
                        ControlEvent event = new ControlEvent();
                        int triggerId = 0;
                        if (!delete && automaticSwitch1.isChecked()) {
                            triggerId = irLightSensor.triggerSceneId;
                        }

                        int nottriggerId = 0;
                        if (automaticSwitch2.isChecked()) {
                            nottriggerId = irLightSensor.notTriggerSceneId;
                        }

                        MeshCommon.CommonData linkScenes = MeshCommon.linkScenes(0, device.pid, 0xffff, triggerId, nottriggerId);
                        event.commonData = linkScenes;
                        event.type = 1;
                        RxBus.getInstance().post(event);
                        _setupIRLightSensorView();
                    }
                });

    }

    /**
     * The one-key button has only the trigger slot. Its json is a OneKeyButton object, and after
     * the cloud accepts the change the command always carries 0 as the second scene id.
     */
    private void _updateTriggerOneKey(boolean delete) {
        OneKeyButton keyButton = gson.fromJson(device.json, OneKeyButton.class);
        if (delete) {
            keyButton.triggerSceneId = 0;
            keyButton.triggerSceneState = false;
        } else {
            keyButton.triggerSceneState = automaticSwitch1.isChecked();
        }
        device.json = gson.toJson(keyButton);
        modelAdapter.update(device);

        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .compose(this.<ResponseBody>bindToLifecycle())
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
                        ControlEvent event = new ControlEvent();

                        int triggerId = 0;
                        if (!delete && automaticSwitch1.isChecked()) {
                            triggerId = keyButton.triggerSceneId;
                        }

                        int triggerId1 = 0;

                        MeshCommon.CommonData linkScenes = MeshCommon.linkScenes(0, device.pid, 0xffff, triggerId, triggerId1);
                        event.commonData = linkScenes;
                        event.type = 1;
                        RxBus.getInstance().post(event);
                        _setupOneKeyView();
                    }
                });

    }

    /**
     * Slot 2 is always hidden. Slot 1 and the add button swap visibility on whether triggerSceneId
     * is above 0, so the add button is offered only while no scene is linked.
     */
    private void _setupOneKeyView() {
        OneKeyButton keyButton = gson.fromJson(device.json, OneKeyButton.class);
        automaticLayout2.setVisibility(View.GONE);
        int sceneId = keyButton.triggerSceneId;

        if (sceneId > 0) {
            automaticLayout1.setVisibility(View.VISIBLE);
            sensor1Iv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
            actionIcon1.setImageResource(getSceneIconRes(sceneId));
            automaticTitle1.setText(keyButton.triggerTitle);
            automaticSwitch1.setChecked(keyButton.triggerSceneState);
            addAutoBtn.setVisibility(View.GONE);
        } else {
            automaticLayout1.setVisibility(View.GONE);
            addAutoBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds both slots from the door-sensor list. Each trigger entry fills slot 1 and each
     * other entry fills slot 2, using the bean's title and the icon of its linked scene.
     */
    private void _setupDoorMagneticView() {
        automaticLayout1.setVisibility(View.GONE);
        automaticLayout2.setVisibility(View.GONE);
        // A slot with no automation counts as off when the other one is updated.
        automaticSwitch1.setChecked(false);
        automaticSwitch2.setChecked(false);
        Log.e("_setupDoorMagneticView", "_setupDoorMagneticView: " + device.json);
        List<SensorBean> list = gson.fromJson(device.json, new TypeToken<List<SensorBean>>() {
        }.getType());
        // Gson returns null for null or empty json; an empty list keeps both slots hidden and
        // shows the add button.
        if (list == null) {
            list = new ArrayList<>();
        }
        for (int i = 0; i < list.size(); i++) {
            SensorBean bean = list.get(i);
            if (bean.isTrigger()) {

                automaticLayout1.setVisibility(View.VISIBLE);
                automaticSwitch1.setChecked(bean.isEnable());
                Scene scene = getSceneSceneId(bean.getSid());

                sensor1Iv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
                automaticTitle1.setText(bean.getCt());


                actionIcon1.setImageResource(getImgRes(scene.remark));
            } else {

                automaticLayout2.setVisibility(View.VISIBLE);
                automaticSwitch2.setChecked(bean.isEnable());
                Scene scene = getSceneSceneId(bean.getSid());

                sensor2Iv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
                automaticTitle2.setText(bean.getCt());
                actionIcon2.setImageResource(getImgRes(scene.remark));
            }
        }


        // The add button hides only when the list holds exactly two entries; with 0 or 1 entries
        // it stays visible.
        addAutoBtn.setVisibility(list.size() == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Finds the current user's Scene by id. A missing row yields a blank Scene, so callers can
     * read sceneId and remark without a null check.
     */
    private Scene getSceneSceneId(String id) {
        Scene scene = SQLite.select().from(Scene.class).where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).
                and(Scene_Table.id.eq(id)).querySingle();
        if (scene == null) {
            return new Scene();
        }
        return scene;
    }

    /**
     * Turns a stored remark such as "scener_img07" into sceneImg[6]. Null, empty or unrecognised
     * remarks fall back to the first icon.
     */
    private int getImgRes(String remark) {
        if (TextUtils.isEmpty(remark)) {
            return sceneImg[0];
        }
        switch (remark) {
            case "scener_img01":
                return sceneImg[0];
            case "scener_img02":
                return sceneImg[1];
            case "scener_img03":
                return sceneImg[2];
            case "scener_img04":
                return sceneImg[3];
            case "scener_img05":
                return sceneImg[4];
            case "scener_img06":
                return sceneImg[5];
            case "scener_img07":
                return sceneImg[6];
            case "scener_img08":
                return sceneImg[7];
            case "scener_img09":
                return sceneImg[8];
            case "scener_img10":
                return sceneImg[9];
            case "scener_img11":
                return sceneImg[10];
            case "scener_img12":
                return sceneImg[11];
            case "scener_img13":
                return sceneImg[12];
            case "scener_img14":
                return sceneImg[13];
            case "scener_img15":
                return sceneImg[14];
            case "scener_img16":
                return sceneImg[15];
        }
        return sceneImg[0];
    }

    /**
     * Slot 1 shows when triggerSceneId is above 0 and slot 2 when notTriggerSceneId is above 0.
     * Each visible slot takes its switch state and its icon from the stored ids.
     */
    void _setupIRLightSensorView() {
        IRLightSensor irLightSensor = gson.fromJson(device.json, IRLightSensor.class);
        Log.e("_setupIRLightSensorView", "_setupIRLightSensorView: " + irLightSensor.delay);
        if (irLightSensor.triggerSceneId > 0) {
            automaticLayout1.setVisibility(View.VISIBLE);
            automaticSwitch1.setChecked(irLightSensor.triggerSceneState);
            int sceneId = irLightSensor.triggerSceneId;
            sensor1Iv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
            automaticTitle1.setText(irLightSensor.triggerTitle);
            actionIcon1.setImageResource(getSceneIconRes(sceneId));
        } else {
            automaticLayout1.setVisibility(View.GONE);
        }

        if (irLightSensor.notTriggerSceneId > 0) {
            automaticLayout2.setVisibility(View.VISIBLE);
            automaticSwitch2.setChecked(irLightSensor.notTriggerSceneState);
            int sceneId = irLightSensor.notTriggerSceneId;
            sensor2Iv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
            // The slot-2 title follows the delay value. 30 gives condition 3, 60 gives condition
            // 4, and 20 gives condition 2. Any other value, 0 included, gives condition 1.
            switch (irLightSensor.delay) {
                case 30:
                    automaticTitle2.setText(getString(R.string.IR_Condition_3));
                    break;
                case 60:
                    automaticTitle2.setText(getString(R.string.IR_Condition_4));
                    break;
                case 20:
                    automaticTitle2.setText(getString(R.string.IR_Condition_2));
                    break;
                default:
                    automaticTitle2.setText(getString(R.string.IR_Condition_1));
                    break;
            }
            actionIcon2.setImageResource(getSceneIconRes(sceneId));
        } else {
            automaticLayout2.setVisibility(View.GONE);
        }

        // The add button is hidden only when both ids are above 0, meaning both slots are in use.
        addAutoBtn.setVisibility(irLightSensor.triggerSceneId > 0 && irLightSensor.notTriggerSceneId > 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * Expects a 1-based icon id from 1 to 16; callers only pass ids already checked to be above 0.
     */
    int getSceneIconRes(int iconId) {
        return sceneImg[iconId - 1];
    }


    /**
     * A switch toggle saves the new state through the same update methods that Remove uses, with
     * delete false. For the door-sensor pid neither switch changes any stored state here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.automaticSwitch1:
                switch (device.pid) {
                    case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                    case DevicePKHelper.SENSOR_IR_PID:
                        _updateTriggerIRLight(false);
                        break;
                    case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:

                        break;
                    case DevicePKHelper.BUTTON_ONE_KEY_PID:
                        _updateTriggerOneKey(false);
                        break;

                }
                break;
            case R.id.automaticSwitch2:
                switch (device.pid) {
                    case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                    case DevicePKHelper.SENSOR_IR_PID:
                        _updateNoTriggerIRLight(false);
                        break;
                    case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:

                        break;

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the shared mesh link as disconnected when the screen is destroyed, which mirrors
        // the call made in onCreate.
        MeshManager.getInstance().setDisconnected();
    }
}
