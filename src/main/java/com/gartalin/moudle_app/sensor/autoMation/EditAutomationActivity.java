/*
 * Lets the user link a sensor device to a condition and a scene, and stores that rule. onCreate
 * loads the device row for the signed-in user and fills the screen from its JSON, with a setup
 * method chosen by device.pid. The condition and action screens report back through
 * onActivityResult, which updates conditionStringRes, lux and sceneId. save() runs only once both
 * a condition and a scene are showing; it rewrites device.json, uploads it through
 * GizHttpMethod.updateDeviceInfo, posts mesh commands on RxBus 500 ms apart, and on success writes
 * the row locally and closes. triggerOrNot() turns conditionStringRes into the trigger or
 * not-trigger half of the rule, and every save path reads it.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.gartalin.moudle_app.model.DoorMagnetic;
import com.gartalin.moudle_app.model.IRLightSensor;
import com.gartalin.moudle_app.model.OneKeyButton;
import com.gartalin.moudle_app.sensor.SensorBean;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.polidea.rxandroidble.RxBleClient;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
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
import com.gartalin.moudle_app.base.DevicePKHelper;

/**
 * Extends RxAppCompatActivity so each save chain can be tied to the activity lifecycle through
 * bindToLifecycle.
 */
public class EditAutomationActivity extends RxAppCompatActivity {
    @BindView(R.id.scene_tx)
    TextView sceneTx;
    @BindView(R.id.condition_tx)
    TextView conditionTx;
    @BindView(R.id.automation_et)
    EditText automationEt;
    @BindView(R.id.add_condition_tx)
    TextView addConditionTx;
    @BindView(R.id.sensor_iv)
    ImageView sensorIv;
    @BindView(R.id.add_action_tx)
    TextView addActionTx;
    @BindView(R.id.scene_iv)
    ImageView sceneIv;
    /**
     * Writes the edited Device row back to the local database, but only after the server accepts
     * the new JSON.
     */
    ModelAdapter<Device> modelAdapter;

    RxBleClient rxBleClient;
    /**
     * Row for deviceCode under the current user's email; every setup and save path reads pid,
     * json, mesh_address and set_id from it.
     */
    Device device;
    /**
     * Brightness threshold in the unit stored in onBrightness; the condition screen works in
     * tenths of it, so 150 here shows as 15 there.
     */
    int lux;
    String deviceCode;
    /**
     * 1 edits the trigger half and 2 the not-trigger half; with any other value setup shows no
     * scene, and _saveMagnetic treats 0 as a new entry and any value besides 0 and 1 like 2.
     */
    int type;
    /**
     * Scene picked for the rule, as the integer sceneId column of Scene; 0 or less means none,
     * which keeps the scene views hidden.
     */
    int sceneId;
    /**
     * String resource of the chosen condition, which also serves as the condition code:
     * triggerOrNot() and the delay mapping in _saveIRLight switch on it.
     */
    int conditionStringRes = R.string.IR_Condition_0;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_automation);
        ButterKnife.bind(this);
        modelAdapter = FlowManager.getModelAdapter(Device.class);
        rxBleClient = RxBleClient.create(this);
        // These extras are the ones put by start().
        deviceCode = getIntent().getStringExtra("deviceCode");
        type = getIntent().getIntExtra("type", 0);
        // The query matches the signed-in user's email as well as the device id, so a row for the
        // same did under another account is not picked up.
        device = SQLite.select()
                .from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(deviceCode)).querySingle();
        gson = new Gson();
        // With no stored row the screen closes, since every later step reads the device.
        if (device == null) {
            finish();
            return;
        }
        // The setup is chosen by pid; a device with any other pid leaves the views as the layout
        // inflates them.
        if (device.pid == DevicePKHelper.BUTTON_ONE_KEY_PID) {//一键多键
            _setupOneKey();
        } else if (device.pid == DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID) {
            _setupDoorMagnetic();
        } else if (device.pid == DevicePKHelper.SENSOR_IR_LIGHT_PID || device.pid == DevicePKHelper.SENSOR_IR_PID) {
            _setupIRLightSensor();
        }


    }

    /**
     * 通过id查找本地scene，找不到时返回空Scene
     */
    private Scene getSceneSceneId(String sid) {
        // Matches the string id column, while getSceneName, getSceneID and getSceneIconRes match
        // the integer sceneId; callers read .sceneId from the result to turn a stored sid into the
        // int form.
        Scene scene = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.id.eq(sid))
                .querySingle();
        // A blank Scene lets callers read sceneId without a null check.
        if (scene == null) {
            scene = new Scene();
        }
        return scene;
    }

    /**
     * Folds the stored SensorBean list, one bean per rule half, into one DoorMagnetic, then shows
     * the half selected by type. If several beans share a trigger flag, the last one in the list
     * sets that half.
     */
    private void _setupDoorMagnetic() {
        // The TypeToken keeps the List element type, so Gson builds SensorBean objects rather than
        // generic maps.
        List<SensorBean> array = gson.fromJson(device.json, new TypeToken<List<SensorBean>>() {
        }.getType());
        DoorMagnetic magnetic = new DoorMagnetic();
        // Gson can return null here, for example for null JSON; that case is treated as an empty
        // rule list.
        if (array == null) {
            array = new ArrayList<>();
        }
        for (int i = 0; i < array.size(); i++) {
            SensorBean bean = array.get(i);
            // Both branches copy the same device fields; only the title, enable state and scene go
            // to the trigger or not-trigger slot.
            if (bean.isTrigger()) {
                //有效
                magnetic.bindDst = device.mesh_address;
                magnetic.device_code = device.did;
                magnetic.mac = device.device_mac;
                magnetic.set_id = device.set_id;
                magnetic.triggerTitle = bean.getCt();
                magnetic.pid = device.pid;
                // The bean stores the scene's string id; the lookup turns it into the int sceneId,
                // or into the blank Scene's value when no row matches.
                Scene scene = getSceneSceneId(bean.getSid());
                magnetic.triggerSceneState = bean.isEnable();
                magnetic.triggerSceneId = scene.sceneId;
            } else {
                magnetic.bindDst = device.mesh_address;
                magnetic.device_code = device.did;
                magnetic.mac = device.device_mac;
                magnetic.set_id = device.set_id;
                magnetic.notTriggerTitle = bean.getCt();
                magnetic.pid = device.pid;
                Scene scene = getSceneSceneId(bean.getSid());
                magnetic.notTriggerSceneState = bean.isEnable();
                magnetic.notTriggerSceneId = scene.sceneId;
            }
        }
        switch (type) {
            // The trigger side sets its condition text even when no scene is linked, although the
            // views below stay hidden in that case.
            case 1:
                sceneId = magnetic.triggerSceneId;
                if (sceneId > 0) {
                    sensorIv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
                    sceneIv.setImageResource(getSceneIconRes(sceneId));
                    sceneTx.setText(getSceneName(sceneId));
                }
                conditionStringRes = R.string.MagneticDoorCondition0;
                automationEt.setText(magnetic.triggerTitle);
                conditionTx.setText(conditionStringRes);
                break;
            // The not-trigger side fills the texts only when a scene is linked; otherwise
            // conditionStringRes keeps its previous value (IR_Condition_0 at first), which
            // triggerOrNot() reads as the trigger side.
            case 2:
                sceneId = magnetic.notTriggerSceneId;
                if (sceneId > 0) {
                    sensorIv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
                    sceneIv.setImageResource(getSceneIconRes(sceneId));
                    sceneTx.setText(getSceneName(sceneId));
                    automationEt.setText(magnetic.notTriggerTitle);
                    conditionStringRes = R.string.MagneticDoorCondition1;
                    String condition = getString(conditionStringRes);
                    conditionTx.setText(condition);
                }
                break;
            default:
                sceneId = 0;
                break;
        }
        // This block shows either the filled rule or the two add prompts. save() checks the
        // visibility of sceneIv and conditionTx, so saving waits until both are picked.
        if (sceneId > 0) {
            sensorIv.setVisibility(View.VISIBLE);
            sceneIv.setVisibility(View.VISIBLE);
            conditionTx.setVisibility(View.VISIBLE);
            sceneTx.setVisibility(View.VISIBLE);
            addConditionTx.setVisibility(View.GONE);
            addActionTx.setVisibility(View.GONE);
        } else {
            sensorIv.setVisibility(View.GONE);
            sceneIv.setVisibility(View.GONE);
            conditionTx.setVisibility(View.GONE);
            sceneTx.setVisibility(View.GONE);
            addConditionTx.setVisibility(View.VISIBLE);
            addActionTx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads device.json as one OneKeyButton and shows its single trigger rule; type is not
     * consulted here.
     */
    private void _setupOneKey() {
        OneKeyButton button = gson.fromJson(device.json, OneKeyButton.class);
        sensorIv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
        sceneId = button.triggerSceneId;
        if (sceneId > 0) {
            sceneIv.setImageResource(getSceneIconRes(sceneId));
            sceneTx.setText(getSceneName(sceneId));
            String condition = getString(R.string.remoteSwitchCondition0);
            conditionTx.setText(condition);
            addConditionTx.setVisibility(View.GONE);
            addActionTx.setVisibility(View.GONE);
        } else {
            addConditionTx.setVisibility(View.VISIBLE);
            addActionTx.setVisibility(View.VISIBLE);
            sensorIv.setVisibility(View.GONE);
            sceneIv.setVisibility(View.GONE);
            conditionTx.setVisibility(View.GONE);
            sceneTx.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same pattern as the magnetic setup, but one IRLightSensor holds both halves, and
     * the not-trigger half also maps the stored delay to a condition string.
     */
    void _setupIRLightSensor() {
        IRLightSensor sensor = gson.fromJson(device.json, IRLightSensor.class);
        // onBrightness is kept at ten times the lux shown on the condition screen, and lux holds
        // it unscaled, as onActivityResult sets it; a value below 10 is replaced by 100.
        lux = sensor.onBrightness;
        // Example: a stored 5 becomes 100, which onViewClicked then passes on as 10.
        if (lux < 10) {
            lux = 100;
        }

        switch (type) {
            case 1:
                sceneId = sensor.triggerSceneId;
                if (sceneId > 0) {
                    sensorIv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
                    sceneIv.setImageResource(getSceneIconRes(sceneId));
                    sceneTx.setText(getSceneName(sceneId));
                }
                conditionStringRes = R.string.IR_Condition_0;
                automationEt.setText(sensor.triggerTitle);
                conditionTx.setText(conditionStringRes);
                break;
            case 2:
                sceneId = sensor.notTriggerSceneId;
                if (sceneId > 0) {
                    sensorIv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
                    sceneIv.setImageResource(getSceneIconRes(sceneId));
                    sceneTx.setText(getSceneName(sceneId));
                    automationEt.setText(sensor.notTriggerTitle);
                    Log.e("_setupIRLightSensor", "_setupIRLightSensor: " + sensor.delay);
                    // This is the inverse of the mapping in _saveIRLight: delays 10, 20, 30 and 60
                    // pick IR_Condition_1 to _4, and any other value, such as 0 or 45, falls back
                    // to IR_Condition_1.
                    switch (sensor.delay) {
                        case 10:
                            conditionStringRes = R.string.IR_Condition_1;
                            break;
                        case 20:
                            conditionStringRes = R.string.IR_Condition_2;
                            break;
                        case 30:
                            conditionStringRes = R.string.IR_Condition_3;
                            break;
                        case 60:
                            conditionStringRes = R.string.IR_Condition_4;
                            break;
                        default:
                            conditionStringRes = R.string.IR_Condition_1;
                            break;
                    }
                    String condition = getString(conditionStringRes);
                    conditionTx.setText(condition);
                }
                break;
            default:
                sceneId = 0;
                break;
        }
        if (sceneId > 0) {
            sensorIv.setVisibility(View.VISIBLE);
            sceneIv.setVisibility(View.VISIBLE);
            conditionTx.setVisibility(View.VISIBLE);
            sceneTx.setVisibility(View.VISIBLE);
            addConditionTx.setVisibility(View.GONE);
            addActionTx.setVisibility(View.GONE);
        } else {
            sensorIv.setVisibility(View.GONE);
            sceneIv.setVisibility(View.GONE);
            conditionTx.setVisibility(View.GONE);
            sceneTx.setVisibility(View.GONE);
            addConditionTx.setVisibility(View.VISIBLE);
            addActionTx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launches this screen with the two extras that onCreate reads.
     */
    public static void start(Context context, String deviceCode, int type) {
        Intent intent = new Intent(context, EditAutomationActivity.class);
        intent.putExtra("deviceCode", deviceCode);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }


    /**
     * Branches on resultCode alone and ignores requestCode: 100 carries a condition and 200 a
     * scene. Each case reveals only its own half, so a new rule needs both before save() proceeds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 100:
                sensorIv.setVisibility(View.VISIBLE);
                sensorIv.setImageResource(DeviceProductHelper.getOnIcon(device.pid));
                conditionTx.setVisibility(View.VISIBLE);
                addConditionTx.setVisibility(View.GONE);

                // The default IR_Condition_0 reads as a trigger condition in triggerOrNot().
                conditionStringRes = data.getIntExtra("conditionStringRes", R.string.IR_Condition_0);
                // The condition screen returns the scaled value, which is multiplied back here: 15
                // gives 150, and 150 is also the result when the extra is missing.
                lux = (data.getIntExtra("lux", 15)) * 10;
                String condition = getString(conditionStringRes);
                conditionTx.setText(condition);
                break;
            case 200:
                sceneIv.setVisibility(View.VISIBLE);
                sceneTx.setVisibility(View.VISIBLE);
                addActionTx.setVisibility(View.GONE);
                sceneTx.setText(data.getStringExtra("sceneName"));
                // sceneId also indexes sceneImg, so it has to lie in 1 to 16 here: 1 gives
                // sceneImg[0], and a missing extra yields 1.
                sceneId = data.getIntExtra("sceneId", 1);
                sceneIv.setImageResource(sceneImg[sceneId - 1]);
                break;
        }
    }

    @OnClick({R.id.condition_layout, R.id.action_layout, R.id.back_btn, R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.condition_layout:
                // Only the IR-light pid passes the threshold, divided into the condition screen's
                // unit: lux 150 goes out as 15 and comes back as 150 in onActivityResult.
                if (device.pid == DevicePKHelper.SENSOR_IR_LIGHT_PID) {
                    ConditionActivity.start(this, device.pid, type, lux / 10);
                } else {
                    ConditionActivity.start(this, device.pid, type);
                }
                break;
            case R.id.action_layout:
                ActionActivity.start(this);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.save_btn:
                save();
                break;
        }
    }

    /**
     * Returns false for the four IR delay conditions and for the second door condition, and true
     * for any other resource, including IR_Condition_0, MagneticDoorCondition0 and
     * remoteSwitchCondition0. Every save path uses it to choose which half the current edit fills.
     */
    boolean triggerOrNot() {
        boolean trigger = true;
        switch (conditionStringRes) {
            case R.string.IR_Condition_1:
            case R.string.IR_Condition_2:
            case R.string.IR_Condition_3:
            case R.string.IR_Condition_4:
            case R.string.MagneticDoorCondition1:
                trigger = false;
                break;
        }
        return trigger;
    }

    void save() {
        // Both views become visible only from a loaded rule or from onActivityResult, so this
        // return skips saving until a condition and a scene are set.
        if (sceneIv.getVisibility() != View.VISIBLE || conditionTx.getVisibility() != View.VISIBLE) {
            return;
        }

        // The plain IR pid shares the IR-light save path; any other pid saves nothing.
        switch (device.pid) {
            case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                _saveIRLight();
                break;
            case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
                _saveMagnetic();
                break;
            case DevicePKHelper.BUTTON_ONE_KEY_PID:
                _saveOneKey();
                break;
            case DevicePKHelper.SENSOR_IR_PID:
                _saveIRLight();
                break;
            default:
                break;
        }
    }

    /**
     * Merges the edited half into the stored SensorBean list, uploads the list, then sends the
     * sensor-function and scene-link commands. magnetic collects both halves' scene ids for the
     * link command, while array is what gets stored.
     */
    private void _saveMagnetic() {
        List<SensorBean> array = gson.fromJson(device.json, new TypeToken<List<SensorBean>>() {
        }.getType());
        if (array == null) {
            array = new ArrayList<>();
        }
        DoorMagnetic magnetic = new DoorMagnetic();
        magnetic.device_code = deviceCode;
        magnetic.pid = device.pid;
        magnetic.mac = device.device_mac;
        magnetic.pointLampState = true;
        //判断条件有效或者无效
        if (triggerOrNot()) {
            //有效
            magnetic.triggerSceneId = sceneId;
            magnetic.triggerSceneState = true;
            // A blank title falls back to the condition text alone, whereas the IR and button save
            // paths append "-" and the scene name.
            magnetic.triggerTitle = automationEt.getText().toString();
            if (TextUtils.isEmpty(magnetic.triggerTitle)) {
                magnetic.triggerTitle = conditionTx.getText().toString();
            }
        } else {
            magnetic.notTriggerSceneId = sceneId;
            magnetic.notTriggerSceneState = true;
            magnetic.notTriggerTitle = automationEt.getText().toString();
            if (TextUtils.isEmpty(magnetic.notTriggerTitle)) {
                magnetic.notTriggerTitle = conditionTx.getText().toString();
            }
        }
        magnetic.bindDst = device.mesh_address;
        magnetic.dataReportTime = 100;
        magnetic.set_id = device.set_id;
        // For type 0 the edit is appended as a new bean; existing beans only lend their scene ids
        // to the opposite half, and beans of the same half stay as they are. Example: stored list
        // holds one not-trigger bean for scene 3, and a trigger edit picks scene 2; the link
        // command gets 2 and 3, and the list grows to two beans.
        if (type == 0) {
            for (int i = 0; i < array.size(); i++) {
                if (array.get(i).isTrigger() && !triggerOrNot()) {
                    magnetic.triggerSceneId = getSceneSceneId(array.get(i).getSid()).sceneId;
                } else if (!array.get(i).isTrigger() && triggerOrNot()) {
                    magnetic.notTriggerSceneId = getSceneSceneId(array.get(i).getSid()).sceneId;
                }
            }
            array.add(saveToBean(magnetic));
        } else {
            if (type == 1) {
                //糟糕,添加的傻逼是有效的!
                if (array.size() == 1 && !array.get(0).isTrigger()) {
                    magnetic.notTriggerSceneId = getSceneSceneId(array.get(0).getSid()).sceneId;
                    array.add(saveToBean(magnetic));
                } else {//两个条件都有
                    // Otherwise the matching kind is overwritten in place, and the opposite kind
                    // only supplies its scene id.
                    for (int i = 0; i < array.size(); i++) {
                        if (array.get(i).isTrigger()) {
                            // The two-argument saveToBean changes the element itself, so its
                            // return value is not needed and the list length stays the same.
                            saveToBean(array.get(i), magnetic);
                        } else {
                            magnetic.notTriggerSceneId = getSceneSceneId(array.get(i).getSid()).sceneId;
                        }
                    }
                }
            } else {
                //糟糕,添加的傻逼是无效的!
                if (array.size() == 1 && array.get(0).isTrigger()) {
                    // This mirrors the type 1 case for the not-trigger half: a lone trigger bean
                    // is kept and only lends its scene id.
                    magnetic.triggerSceneId = getSceneSceneId(array.get(0).getSid()).sceneId;
                    array.add(saveToBean(magnetic));
                } else {//两个条件都有
                    // Not-trigger beans are overwritten and trigger beans supply triggerSceneId,
                    // the reverse of the loop above.
                    for (int i = 0; i < array.size(); i++) {
                        if (!array.get(i).isTrigger()) {
                            saveToBean(array.get(i), magnetic);
                        } else {
                            magnetic.triggerSceneId = getSceneSceneId(array.get(i).getSid()).sceneId;
                        }
                    }
                }
            }
        }
        // device.json changes in memory before the upload, but the local row is written only in
        // onNext, so a failed upload leaves the database unchanged.
        device.json = new Gson().toJson(array);
        Log.e("save", "save: " + device.json);
        // Each server response drives two RxBus posts in order, and each post is followed by 500
        // ms before the next step runs. The commands therefore go out at least half a second
        // apart, and the screen closes at least a second after the response.
        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        ControlEvent event = new ControlEvent();
                        event.deviceCode = deviceCode;
                        event.type = 1;
                        event.commonData = MeshCommon.setSensorFunc(0, device.pid, 2);
                        RxBus.getInstance().post(event);
                        return Observable.just(responseBody).delay(500, TimeUnit.MILLISECONDS);
                    }
                })
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        ControlEvent event = new ControlEvent();
                        event.deviceCode = deviceCode;
                        event.type = 1;
                        // Both scene ids travel in one command, which is why the opposite half was
                        // filled from the stored list above.
                        event.commonData = MeshCommon.linkScenes(0, device.pid, 0xffff, magnetic.triggerSceneId, magnetic.notTriggerSceneId);
                        RxBus.getInstance().post(event);
                        return Observable.just(responseBody).delay(500, TimeUnit.MILLISECONDS);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribe(new Subscriber<ResponseBody>() {
                    ProgressFragment dialog;

                    @Override
                    public void onStart() {
                        // onStart is called synchronously inside subscribe(), on the click's
                        // thread, so dialog is set before onNext or onError uses it.
                        dialog = new ProgressFragment();
                        dialog.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the screen still closes, without writing the local row.
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody body) {

                        // This runs after both commands and their delays; the row now carries the
                        // JSON built above.
                        modelAdapter.update(device);
                        dialog.dismiss();
                        finish();

                    }
                });

    }

    /**
     * Builds a fresh bean for the half chosen by triggerOrNot(): that half's title, enabled, a
     * name made of the condition text, "-" and the scene text, and the string id of the current
     * sceneId from getSceneID.
     */
    private SensorBean saveToBean(DoorMagnetic magnetic) {
        SensorBean bean = new SensorBean();
        bean.setCt(triggerOrNot() ? magnetic.triggerTitle : magnetic.notTriggerTitle);
        bean.setEnable(true);
        bean.setName(conditionTx.getText().toString() + "-" + sceneTx.getText().toString());
        bean.setTrigger(triggerOrNot());
        bean.setSid(getSceneID(sceneId));
        return bean;
    }

    /**
     * Writes the same fields onto an existing bean, which is changed in place and then returned.
     */
    private SensorBean saveToBean(SensorBean bean, DoorMagnetic magnetic) {
        bean.setCt(triggerOrNot() ? magnetic.triggerTitle : magnetic.notTriggerTitle);
        bean.setEnable(true);
        bean.setName(conditionTx.getText().toString() + "-" + sceneTx.getText().toString());
        bean.setTrigger(triggerOrNot());
        bean.setSid(getSceneID(sceneId));
        return bean;
    }

    /**
     * Overwrites the single stored OneKeyButton with the current scene as its trigger, then
     * uploads it and sends the function and link commands in the same order as the other save
     * paths.
     */
    private void _saveOneKey() {
        OneKeyButton button = gson.fromJson(device.json, OneKeyButton.class);
        button.triggerSceneId = sceneId;
        button.triggerSceneState = true;
        button.actionType = 1;
        button.bindDst = 0xffff;
        button.dataReportTime = 100;
        button.mac = device.device_mac;
        button.pid = device.pid;
        button.pointLampState = true;
        button.set_id = device.set_id;
        button.triggerTitle = automationEt.getText().toString();
        if (TextUtils.isEmpty(button.triggerTitle)) {
            // A blank title becomes the condition text, "-" and the scene text; for example "A"
            // and "B" give "A-B".
            button.triggerTitle = (conditionTx.getText().toString()) + "-" + sceneTx.getText().toString();
        }
        device.json = gson.toJson(button);
        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        ControlEvent event = new ControlEvent();
                        event.deviceCode = deviceCode;
                        event.type = 1;
                        event.commonData = MeshCommon.setSensorFunc(0, device.pid, 2);
                        RxBus.getInstance().post(event);
                        return Observable.just(responseBody).delay(500, TimeUnit.MILLISECONDS);
                    }
                })
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        ControlEvent event = new ControlEvent();
                        event.deviceCode = deviceCode;
                        event.type = 1;
                        // This device has only a trigger half, so the not-trigger scene is sent as
                        // 0.
                        event.commonData = MeshCommon.linkScenes(0, device.pid, 0xffff, sceneId, 0);
                        RxBus.getInstance().post(event);
                        return Observable.just(responseBody).delay(500, TimeUnit.MILLISECONDS);
                    }
                })
                .compose(this.<ResponseBody>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    ProgressFragment dialog;

                    @Override
                    public void onStart() {
                        dialog = new ProgressFragment();
                        dialog.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody body) {

                        modelAdapter.update(device);
                        dialog.dismiss();
                        finish();

                    }
                });

    }

    /**
     * Updates the stored IRLightSensor for the edited half, uploads it, and sends three commands:
     * sensor function, scene link, then either the brightness threshold for the trigger half or
     * the continuous-trigger time for the other half.
     */
    void _saveIRLight() {
        // Declared final because the third flatMap and onNext read sensor after this method has
        // returned.
        final IRLightSensor sensor = gson.fromJson(device.json, IRLightSensor.class);
        sensor.device_code = deviceCode;
        sensor.pid = device.pid;
        sensor.mac = device.device_mac;
        sensor.pointLampState = true;
        //判断条件有效或者无效
        if (triggerOrNot()) {
            //有效
            sensor.triggerSceneId = sceneId;
            sensor.triggerSceneState = true;
            sensor.triggerTitle = automationEt.getText().toString();
            if (TextUtils.isEmpty(sensor.triggerTitle)) {
                sensor.triggerTitle = conditionTx.getText().toString() + "-" + sceneTx.getText().toString();
            }
        } else {
            sensor.notTriggerSceneId = sceneId;
            sensor.notTriggerSceneState = true;
            sensor.notTriggerTitle = automationEt.getText().toString();
            if (TextUtils.isEmpty(sensor.notTriggerTitle)) {
                sensor.notTriggerTitle = conditionTx.getText().toString() + "-" + sceneTx.getText().toString();
            }
            // This is the inverse of the delay switch in _setupIRLightSensor: IR_Condition_1 to _4
            // store 10, 20, 30 and 60, and the trigger half leaves the stored delay as it was.
            switch (conditionStringRes) {
                case R.string.IR_Condition_1:
                    sensor.delay = 10;
                    break;
                case R.string.IR_Condition_2:
                    sensor.delay = 20;
                    break;
                case R.string.IR_Condition_3:
                    sensor.delay = 30;
                    break;
                case R.string.IR_Condition_4:
                    sensor.delay = 60;
                    break;
                default:
                    sensor.delay = 10;
                    break;
            }
        }
        sensor.bindDst = device.mesh_address;
        sensor.dataReportTime = 100;
        sensor.set_id = device.set_id;
        // The threshold is written for both halves. Math.abs drops the sign, while the sign of lux
        // still sets the last argument of the threshold command: lux -50 stores 50 and sends
        // false, and lux 150 stores 150 and sends true.
        sensor.onBrightness = Math.abs(lux);
        device.json = new Gson().toJson(sensor);
        Log.e("save", "save: " + device.json);
        GizHttpMethod.getInstance().updateDeviceInfo(device.json, device.did)
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        ControlEvent event = new ControlEvent();
                        event.deviceCode = deviceCode;
                        event.type = 1;
                        event.commonData = MeshCommon.setSensorFunc(0, device.pid, 2);
                        RxBus.getInstance().post(event);
                        return Observable.just(responseBody).delay(500, TimeUnit.MILLISECONDS);
                    }
                })
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        ControlEvent event = new ControlEvent();
                        event.deviceCode = deviceCode;
                        event.type = 1;
                        event.commonData = MeshCommon.linkScenes(0, device.pid, 0xffff, sensor.triggerSceneId, sensor.notTriggerSceneId);
                        RxBus.getInstance().post(event);
                        return Observable.just(responseBody).delay(500, TimeUnit.MILLISECONDS);
                    }
                })
                .flatMap(new Func1<ResponseBody, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> call(ResponseBody responseBody) {
                        // The third command depends on the half: the trigger side sends
                        // sensor.onBrightness as the threshold, and the other side sends
                        // sensor.delay.
                        if (triggerOrNot()) {
                            ControlEvent event = new ControlEvent();
                            event.deviceCode = deviceCode;
                            event.type = 1;
                            Log.e("设置lux", "call: " + lux);
                            event.commonData = MeshCommon.setLightSensorLuxThreshold(0, device.pid, sensor.onBrightness, lux > 0);
                            RxBus.getInstance().post(event);
                        } else {
                            ControlEvent event = new ControlEvent();
                            event.deviceCode = deviceCode;
                            event.type = 1;
                            event.commonData = MeshCommon.setTriggerContinuousTime(0, device.pid, sensor.delay);
                            RxBus.getInstance().post(event);
                        }
                        return Observable.just(responseBody).delay(500, TimeUnit.MILLISECONDS);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ResponseBody>bindToLifecycle())
                .subscribe(new Subscriber<ResponseBody>() {
                    ProgressFragment dialog;

                    @Override
                    public void onStart() {
                        dialog = new ProgressFragment();
                        dialog.show(getSupportFragmentManager(), "");
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Re-serializes sensor before the local write; the callbacks only read it,
                        // so the stored text matches the uploaded JSON.
                        device.json = gson.toJson(sensor);
                        modelAdapter.update(device);
                        dialog.dismiss();
                        finish();

                    }
                });

    }

    /**
     * Looks up the scene by its integer sceneId. With no row or an empty name it falls back to
     * sceneTxRes[sceneId - 1]: 2 gives leave_home and 5 to 16 give the generic scene string, so
     * sceneId has to be 1 to 16 in that case.
     */
    String getSceneName(int sceneId) {
        Scene scene = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.sceneId.eq(sceneId))
                .querySingle();
        if (scene == null || TextUtils.isEmpty(scene.name)) {
            return getString(sceneTxRes[sceneId - 1]);
        }
        return scene.name;
    }

    /**
     * Maps the integer sceneId to the scene's string id, the form SensorBean stores as sid; it
     * reads scene.id directly, so a matching row has to exist.
     */
    String getSceneID(int sceneId) {
        Scene scene = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.sceneId.eq(sceneId))
                .querySingle();
        return scene.id;
    }


    /**
     * The icon comes from the row's remark through getImgRes, so it follows the image name saved
     * with the scene, whereas onActivityResult indexes sceneImg by sceneId.
     */
    int getSceneIconRes(int sceneId) {
        Scene scene = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.sceneId.eq(sceneId))
                .querySingle();
        return getImgRes(scene.remark);
    }

    /**
     * A remark "scener_imgNN" with NN from 01 to 16 picks sceneImg[NN - 1]; for example
     * "scener_img07" gives index 6, and any other text gives the first image.
     */
    private int getImgRes(String remark) {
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
            default:
                return sceneImg[0];
        }
    }

    /**
     * Fallback names indexed by sceneId - 1: four named scenes, then twelve entries of the generic
     * string, sixteen in all.
     */
    private int[] sceneTxRes = {
            R.string.go_home,
            R.string.leave_home,
            R.string.sleep,
            R.string.have_meals,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
            R.string.scene,
    };

    /**
     * Sixteen icons, indexed by sceneId - 1 in onActivityResult and by the remark number in
     * getImgRes.
     */
    private int[] sceneImg = {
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
            R.mipmap.scener_img16,
    };
}
