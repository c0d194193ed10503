/*
 * Edits one device's entry in a stored lighting scene. On start it loads the scene row for the
 * current user, parses its JSON task list, and decodes each task's hex raw frame into a SubScene.
 * The task whose did matches the intent extra becomes the one being edited; if none matches, a
 * fresh SubScene is used. UI changes post preview commands to the panel through RxBus and copy the
 * chosen values into that SubScene. Saving rebuilds the task's raw frame, pushes the updated list
 * through MyScenePresenter and the local database, then closes. Removing a device's task either
 * updates the scene or, when no task is left, offers to delete the whole scene.
 */
package com.gartalin.moudle_app.myScene.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.base.db.SubScene;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizScene;
import com.gartalin.moudle_app.myScene.MyScenePresenter;
import com.gartalin.moudle_app.weight.ColorPicker;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.telink.util.ArraysUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.gartalin.moudle_app.base.DevicePKHelper;

/**
 * Listens to three sources of change: the mode radio group, the color picker (onColor,
 * onBrightness) and the color grid (onClick). Each of them both previews the effect on the device
 * and records the choice in currentSubScene, so save() can build the final frame from that state.
 */
public class MyEditSceneActivity extends RxAppCompatActivity implements RadioGroup.OnCheckedChangeListener, ColorPicker.OnChangedListener, ColorSelectAdapter.OnItemClickListener {
    @BindView(R.id.delay_seek_bar)
    SeekBar delaySeekBar;
    @BindView(R.id.mode_radio_group)
    RadioGroup modeRadioGroup;
    @BindView(R.id.color_list_view)
    RecyclerView colorListView;
    @BindView(R.id.color_picker)
    ColorPicker colorPicker;
    @BindView(R.id.delay_tx)
    TextView delayTx;
    @BindView(R.id.speed_radio_group)
    RadioGroup speedRadioGroup;
    @BindView(R.id.switch_radio_group)
    RadioGroup switchRadioGroup;
    @BindView(R.id.stream_radio_btn)
    RadioButton streamRadioBtn;

    /**
     * Row loaded in setupDB for the current user and sceneId. Its json field is rewritten from
     * tasksBeans before every remote update.
     */
    Scene scene;
    Gson gson;

    int sceneId = 1;
    int meshAddress = 0;
    ModelAdapter<Scene> modelAdapter;
    /**
     * Parsed from scene.json. It is kept in step with subSceneList: both are filled in the same
     * order in setupDB, and save() appends to both when it adds a new device.
     */
    private List<GizScene.TasksBean> tasksBeans;
    List<SubScene> subSceneList = new ArrayList<>();
    SubScene currentSubScene;
    ColorSelectAdapter colorSelectAdapter;
    /**
     * Position of the edited device in subSceneList. -1 means the device has no task yet, which
     * save() and the remove button both check.
     */
    int currentIndex = -1;


    /**
     * Last color sent by onColor. onBrightness resets it to opaque black, because the two pickers
     * are exclusive.
     */
    int color = 0xFF00FF00;
    /**
     * w holds the brightness and y the hue from onBrightness. onColor sets both back to 0.
     */
    int w = 0;
    int y = 0;
    /**
     * Hex string, with no separators, of the last add-scene frame built in save(). It becomes the
     * task's raw value.
     */
    String raw;
    PromptDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_my_scene);
        ButterKnife.bind(this);
        modelAdapter = FlowManager.getModelAdapter(Scene.class);
        // Falls back to scene 1 when the extra is missing. setupDB then queries with this id, so
        // it must be set first.
        sceneId = getIntent().getIntExtra("sceneId", 1);
        scenePresenter = new MyScenePresenter();
        // setupDB must run before setupView, because setupView reads currentSubScene and attaches
        // colorSelectAdapter, and both are created in setupDB. The click listener can only be set
        // after the adapter exists.
        setupDB();
        setupView();
        colorSelectAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pass the scene id and the did of the device to edit. setupDB reads "did" to pick the entry,
     * and a did with no task starts a new one.
     */
    public static void start(Context context, int sceneId, String did) {
        Intent starter = new Intent(context, MyEditSceneActivity.class);
        starter.putExtra("sceneId", sceneId);
        starter.putExtra("did", did);
        context.startActivity(starter);
    }

    @OnClick({R.id.save_btn, R.id.remove_scene_btn, R.id.remove_layout, R.id.save_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.save_btn:
                save();
                break;
            case R.id.remove_scene_btn:
                // Nothing is removed for a device that has no task yet (currentIndex -1). Only the
                // first task with a matching did is taken out; the break ends the loop right after
                // the removal, so the list is not changed while it is still being iterated.
                if (currentIndex != -1) {
                    SubScene remove = subSceneList.get(currentIndex);
                    Log.e("onViewClicked", "onViewClicked: " + remove.did);
                    for (GizScene.TasksBean tasksBean : tasksBeans) {
                        if (tasksBean.getDid().equals(remove.did)) {
                            tasksBeans.remove(tasksBean);
                            break;
                        }
                    }
                    scene.json = gson.toJson(tasksBeans);
                    Log.e("onViewClicked", "onViewClicked: " + scene.json);
                    // Gson writes an empty list as "[]". In that case no device is left in the
                    // scene, so the user is asked whether to delete the whole scene instead of
                    // saving an empty one.
                    if(scene.json.equals("[]")){
                        prompt();
                    }else{
                        updateScene();
                    }

                }
                break;
            case R.id.save_layout:
            case R.id.remove_layout:
                finish();
                break;
            default:
                break;
        }
    }

    MyScenePresenter scenePresenter;

    /**
     * The dialog is built once and reused on later calls. The listener is attached on every show,
     * and confirming deletes the scene through delScene.
     */
    void prompt(){
        if (dialog == null)
            dialog = PromptDialog.newInstance(100, getString(R.string.nodevicescene));
        dialog.show(getSupportFragmentManager(), "");
        dialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
                delScene();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Deletes the scene remotely, then deletes it from the local database. A failure is logged,
     * and on it or on an error status the activity stays open.
     */
    private void delScene() {
        scenePresenter.removeScene(scene)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    FlowManager.getModelAdapter(Scene.class).delete(scene);
                    finish();
                }, e -> Log.e("delScene", "delScene: ", e));
    }

    /**
     * Used after a task is removed. The presenter pushes the scene; the map step then updates the
     * local row, posts a delete-scene command for this scene id to the edited device's mesh
     * address, and waits 600 ms before the result is passed to the main thread. finish() runs on
     * both success and error, so the screen always closes.
     */
    private void updateScene() {
        scenePresenter.updateScene(scene)
                .map(new Func1<Scene, Scene>() {
                    @Override
                    public Scene call(Scene scene) {
                        modelAdapter.update(scene);

                        PanelControlEvent event = new PanelControlEvent(MeshCommon.delScene(meshAddress, sceneId));
                        RxBus.getInstance().post(event);

                        try {
                            Thread.sleep(600);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return scene;
                    }
                })

                .subscribeOn(Schedulers.io())

                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Scene>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        finish();
                    }

                    @Override
                    public void onNext(Scene scene) {
                        finish();
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.dimmer_radio_btn) {
            colorPicker.setVisibility(View.VISIBLE);
            colorListView.setVisibility(View.GONE);
            speedRadioGroup.setVisibility(View.GONE);
            switchRadioGroup.setVisibility(View.VISIBLE);
        } else {
            colorPicker.setVisibility(View.GONE);
            colorListView.setVisibility(View.VISIBLE);
            speedRadioGroup.setVisibility(View.VISIBLE);
            switchRadioGroup.setVisibility(View.GONE);
        }
        switch (checkedId) {
            case R.id.breathing_radio_btn:
                colorSelectAdapter.setType(1);
                break;
            case R.id.flashing_radio_btn:
                colorSelectAdapter.setType(0);
                break;
            case R.id.stream_radio_btn:
                colorSelectAdapter.setType(2);
                break;
            case R.id.dimmer_radio_btn:
                break;
        }
    }

    /**
     * Builds the add-scene command for the chosen mode, sends it to the panel, and stores its hex
     * form as the task's raw frame. It then pushes the updated task list to the presenter, saves
     * the light status and turns the effect off. A device with no task yet gets one here, so its
     * raw goes into scene.json like the others.
     */
    void save() {

        // The grid index is stored with the SubScene and later written to the task remark as
        // idx(n), which getSubSceneFromRaw reads back on the next load.
        int index = colorSelectAdapter.getCheckIndex();
        currentSubScene.selectIndex = index;
        currentSubScene.sceneType = 1;
        PanelControlEvent event = new PanelControlEvent();
        event.setType(1);
        int delay = delaySeekBar.getProgress();
        currentSubScene.delay = delay;
        // Each mode sets actionType (0 dimmer, 1 flashing, 2 stream, 3 breathing) and builds the
        // matching addScene frame. getMask, getHz and getSpeed also record their values in
        // currentSubScene as a side effect. Stream mode first sends its four colors through
        // setStreamMode, which blocks about one second.
        switch (modeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.breathing_radio_btn:
                currentSubScene.actionType = 3;
                event.data = MeshCommon.addScene(meshAddress, sceneId, delay, getMask(), getSpeed());
                break;
            case R.id.stream_radio_btn:
                currentSubScene.actionType = 2;
                setStreamMode();
                event.data = MeshCommon.addScene(meshAddress, sceneId, delay, getSpeed());
                break;
            case R.id.flashing_radio_btn:
                currentSubScene.actionType = 1;
                event.data = MeshCommon.addScene(meshAddress, sceneId, delay, getMask(), getHz(), 0);
                break;
            default:
                currentSubScene.actionType = 0;
                // With "off" checked, the frame carries all-zero color values. This matches the
                // all-zero test setupView uses to check "off" again on reload.
                boolean aSwitch = switchRadioGroup.getCheckedRadioButtonId() == R.id.on_radio_btn;
                if (aSwitch) {
                    event.data = MeshCommon.addScene(meshAddress, sceneId, delay, currentSubScene.hue, currentSubScene.brightness, currentSubScene.red, currentSubScene.green, currentSubScene.blue);
                    String hexString = ArraysUtils.bytesToHexString(event.data.getData(false), ",");
                    Log.e("save", "save: " + hexString);
                } else {
                    event.data = MeshCommon.addScene(meshAddress, sceneId, delay, 0, 0, 0, 0, 0);
                }

                break;
        }
        // Hex form of the frame without separators, for example bytes 0x0A,0x1B become "0a1b".
        // setupDB turns it back into bytes with HexUtil.
        raw = ArraysUtils.bytesToHexString(event.data.getData(false), "");
        RxBus.getInstance().post(event);
        // First save for a device with no task: its SubScene is appended and a "device" task for
        // its did is added, so the loop below can set raw on it.
        if (currentIndex == -1) {
            subSceneList.add(currentSubScene);
            currentIndex = subSceneList.size() - 1;
            GizScene.TasksBean newTask = new GizScene.TasksBean();
            newTask.setTask_type("device");
            newTask.setDid(currentSubScene.did);
            tasksBeans.add(newTask);
        }
        // Every task with this did gets the new raw frame and the remark. For example, selectIndex
        // 2 gives "idx(2)".
        for (GizScene.TasksBean tasksBean : tasksBeans) {
            if (tasksBean.getDid().equals(currentSubScene.did)) {
                tasksBean.setRaw(raw);
                tasksBean.setRemark(String.format("idx(%d)", currentSubScene.selectIndex));
            }
        }
        scene.json = gson.toJson(tasksBeans);
        // Once the presenter has accepted the scene, it waits 500 ms, posts saveLightStatus with
        // false, waits again, and turns the light effect off with all-zero values. Only after that
        // does onNext write the scene to the local database and close. An error is ignored and the
        // screen stays open.
        scenePresenter.updateScene(scene).map(new Func1<Scene, Scene>() {
            @Override
            public Scene call(Scene scene) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MeshCommon.CommonData commonData = MeshCommon.saveLightStatus(meshAddress, false);
                PanelControlEvent event = new PanelControlEvent(commonData);
                RxBus.getInstance().post(event);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MeshCommon.CommonData closeLights = MeshCommon.setLightEffect(meshAddress, 0, 0, 0, 0);
                PanelControlEvent event1 = new PanelControlEvent(closeLights);
                RxBus.getInstance().post(event1);
                return scene;
            }
        }).subscribe(new Subscriber<Scene>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Scene scene) {
                FlowManager.getModelAdapter(Scene.class).update(scene);
                finish();
            }
        });

    }

    @Override
    public void onColor(int color) {
        this.color = color;
        w = 0;
        y = 0;
        currentSubScene.hue = y;
        currentSubScene.brightness = w;
        currentSubScene.red = Color.red(color);
        currentSubScene.green = Color.green(color);
        currentSubScene.blue = Color.blue(color);

        PanelControlEvent event1 = new PanelControlEvent(MeshCommon.setColor(meshAddress, Color.red(color), Color.green(color), Color.blue(color)));
        RxBus.getInstance().post(event1);
    }

    /**
     * The opposite of onColor: it keeps hue and brightness and zeroes red, green and blue, then
     * previews with setLight.
     */
    public void onBrightness(int hue, int brightness) {
        this.y = hue;
        this.w = brightness;
        color = 0xFF000000;
        currentSubScene.hue = hue;
        currentSubScene.brightness = brightness;
        currentSubScene.red = 0;
        currentSubScene.green = 0;
        currentSubScene.blue = 0;
        PanelControlEvent event1 = new PanelControlEvent(MeshCommon.setLight(meshAddress, hue, brightness));
        RxBus.getInstance().post(event1);
    }

    /**
     * Turns the grid index into a mask, using a table chosen by the adapter mode set in setupDB,
     * and stores both the index and the mask in currentSubScene. For example, in mode 0 or 100,
     * index 2 gives 0x3 and index 7 gives 0x8. Mode 101 gives 0x8 or 0x10 for the first two
     * indexes and 0 for any other. Mode 102 gives 8 for every index.
     */
    private int getMask() {
        int mask = 0;
        int index = colorSelectAdapter.getCheckIndex();
        currentSubScene.selectIndex = index;
        Log.e("setupView", "getMask: " + index);
        // The two mode branches return early, so the final assignment below only runs for the last
        // table.
        if (colorSelectAdapter.getMode() == 102) {
            switch (index) {
                case 0:
                    mask = 8;
                    break;
                default:
                    mask = 0x8;
                    break;
            }
            currentSubScene.maskType = mask;
            return mask;
        } else if (colorSelectAdapter.getMode() == 101) {
            switch (index) {
                case 0:
                    mask = 0x8;
                    break;
                case 1:
                    mask = 0x10;
                    break;
                default:
                    mask = 0x0;
                    break;
            }
            currentSubScene.maskType = mask;
            return mask;
        } else {
            switch (index) {
                case 0:
                    mask = 0x5;
                    break;
                case 1:
                    mask = 0x6;
                    break;
                case 2:
                    mask = 0x3;
                    break;
                case 3:
                    mask = 0x1;
                    break;
                case 4:
                    mask = 0x2;
                    break;
                case 5:
                    mask = 0x4;
                    break;
                case 6:
                    mask = 0x10;
                    break;
                case 7:
                    mask = 0x8;
                    break;
                default:
                    mask = 0;
            }
        }
        currentSubScene.maskType = mask;
        return mask;
    }

    /**
     * quick gives 2, general 4, slow 8. With no button checked it keeps 2. The value is stored as
     * hzType, and setupView maps 4 and 8 back to their buttons.
     */
    private int getHz() {
        int index = speedRadioGroup.getCheckedRadioButtonId();
        int hz = 2;
        switch (index) {
            case R.id.quick_radio_btn:
                hz = 2;
                break;
            case R.id.general_radio_btn:
                hz = 4;
                break;
            case R.id.slow_radio_btn:
                hz = 8;
                break;
        }
        currentSubScene.hzType = hz;
        return hz;
    }

    /**
     * The same three buttons as getHz, but on a 1/3/5 scale. The result is stored as speed, which
     * setupView uses to restore the selection for every mode but flashing.
     */
    private int getSpeed() {
        int index = speedRadioGroup.getCheckedRadioButtonId();
        int speed = 1;
        switch (index) {
            case R.id.quick_radio_btn:
                speed = 1;
                break;
            case R.id.general_radio_btn:
                speed = 3;
                break;
            case R.id.slow_radio_btn:
                speed = 5;
                break;
        }
        currentSubScene.speed = speed;
        return speed;
    }

    /**
     * Reads four colors from the adapter and sends them in two frames: the first two go in the
     * start command, the last two plus getHz() in the end command. After each frame it sleeps 500
     * ms, so the call blocks its thread for about one second.
     */
    private void setStreamMode() {
        int[] colors = colorSelectAdapter.getStreamColors();
        /**
         * 设置流光灯第一个和第二个颜色
         */
        PanelControlEvent streamStartEvent = new PanelControlEvent(MeshCommon.setStreamModeStart(meshAddress, colors[0], colors[1]));
        RxBus.getInstance().post(streamStartEvent);

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        PanelControlEvent streamEndEvent = new PanelControlEvent(MeshCommon.setStreamModeEnd(meshAddress, colors[2], colors[3], getHz()));
        RxBus.getInstance().post(streamEndEvent);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    private void setupDB() {
        // querySingle yields a single row matching both the user's email and sceneId. The code
        // that follows reads scene.json directly, so the row must exist.
        scene = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.sceneId.eq(sceneId))
                .querySingle();

        gson = new Gson();
        tasksBeans = gson.fromJson(scene.json, new TypeToken<List<GizScene.TasksBean>>() {
        }.getType());
        // Each task's hex raw is decoded into a SubScene, so subSceneList[i] describes
        // tasksBeans[i].
        for (GizScene.TasksBean tasksBean : tasksBeans) {
            byte[] bytes = HexUtil.hexStringToBytes(tasksBean.getRaw());
            subSceneList.add(getSubSceneFromRaw(bytes, tasksBean));
        }
        String did = getIntent().getStringExtra("did");
        // The loop does not stop at the first match, so if a did appears twice, the last matching
        // entry becomes current.
        for (int i = 0; i < subSceneList.size(); i++) {
            if (subSceneList.get(i).did.equals(did)) {
                currentIndex = i;
                Log.e("setupDB", "setupDB: " + currentIndex);
                Log.e("setupDB", "setupDB: " + subSceneList.get(i).toString());
                currentSubScene = subSceneList.get(i);
            }
        }
        // A device with no task yet gets a fresh SubScene. currentIndex stays -1 until save()
        // appends it to the list, with a task for it.
        if (currentSubScene == null) {
            currentSubScene = new SubScene();
            currentSubScene.did = did;
        }
        colorSelectAdapter = new ColorSelectAdapter();
        // When the device is not found, meshAddress stays 0 and the adapter mode is left unset, so
        // getMask falls through to its last table.
        Device device = SQLite.select().from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.did.eq(did)).querySingle();
        if (device != null) {
            meshAddress = device.mesh_address;
            // the product id decides the color mode and whether stream mode is offered
            switch (device.pid) {
                case DevicePKHelper.BULB_SINGLE_COLOR_PID:
                    streamRadioBtn.setEnabled(true);
                    colorSelectAdapter.setMode(100);
                    break;
                case DevicePKHelper.BULB_CCT_BRIGHTNESS_PID:
                    colorSelectAdapter.setMode(101);
                    streamRadioBtn.setEnabled(false);
                    break;
                case DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID:
                    streamRadioBtn.setEnabled(false);
                    colorSelectAdapter.setMode(102);
                    break;
                default:
                    streamRadioBtn.setEnabled(true);
                    colorSelectAdapter.setMode(0);
                    break;
            }
        }
    }


    /**
     * Rebuilds the editor state from a stored frame. Byte 13 holds the action type and byte 14 the
     * delay. Bytes 15 to 19 depend on the type: dimmer uses all five for hue, brightness, red,
     * green and blue; flashing uses mask, hz and times; stream uses speed; breathing uses mask and
     * speed. A frame too short for its type throws an index error.
     */
    private SubScene getSubSceneFromRaw(byte[] raw, GizScene.TasksBean tasksBean) {

        Log.e("getSubSceneFromRaw", "getSubSceneFromRaw: "+ HexUtil.formatHexString(raw, true));
        SubScene subScene = new SubScene();
        subScene.sceneType = 1;
        subScene.did = tasksBean.getDid();
        // An empty remark counts as "0". The regex keeps only the text inside the parentheses, so
        // "idx(4)" becomes "4". A remark without parentheses stays whole and must already be a
        // number, or parseInt throws.
        String remark = TextUtils.isEmpty(tasksBean.getRemark()) ? "0" : tasksBean.getRemark();
        // 通过正则分组配置
        remark = remark.replaceAll("(.*)\\((.*)\\).*", "$2");
        int index = Integer.parseInt(remark);

        subScene.selectIndex = index;
        subScene.actionType = raw[13];
        switch (subScene.actionType) {
            case 0:
                subScene.hue = raw[15];
                subScene.brightness = raw[16];
                subScene.red = raw[17];
                subScene.green = raw[18];
                subScene.blue = raw[19];
                break;
            case 1:
                subScene.maskType = raw[15];
                subScene.hzType = raw[16];
                subScene.times = raw[17];
                break;
            case 2:
                subScene.speed = raw[15];
                break;
            case 3:
                subScene.maskType = raw[15];
                subScene.speed = raw[16];
                break;
        }
        subScene.delay = raw[14];
        return subScene;
    }

    void setupView() {
        colorListView.setLayoutManager(new GridLayoutManager(this, 3));
        colorListView.setHasFixedSize(true);
        colorListView.setAdapter(colorSelectAdapter);
        // The listener is attached before the check below, so that check also runs
        // onCheckedChanged and sets the visible controls and the adapter type for the restored
        // mode.
        modeRadioGroup.setOnCheckedChangeListener(this);

        delaySeekBar.setProgress(currentSubScene.delay);
        // The label only changes when a drag ends, in onStopTrackingTouch, so it can lag behind
        // the thumb while the user is dragging.
        delayTx.setText(currentSubScene.delay + "s");
        speedRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                onClick();
            }
        });
        colorPicker.setListener(this);
        delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                delayTx.setText(seekBar.getProgress() + "s");
            }
        });

        Log.e("setupView", currentSubScene.selectIndex + "");
        // Any actionType other than 1 to 3, including 0 and a new entry, opens in dimmer mode.
        // Flashing, stream and breathing each restore the saved grid index in the adapter.
        switch (currentSubScene.actionType) {
            default:
                modeRadioGroup.check(R.id.dimmer_radio_btn);
                speedRadioGroup.setVisibility(View.GONE);
                switchRadioGroup.setVisibility(View.VISIBLE);
                break;
            case 1:
                modeRadioGroup.check(R.id.flashing_radio_btn);
                colorSelectAdapter.setFlashCheckIndex(currentSubScene.selectIndex);
                speedRadioGroup.setVisibility(View.VISIBLE);
                switchRadioGroup.setVisibility(View.GONE);
                break;
            case 2:
                modeRadioGroup.check(R.id.stream_radio_btn);
                colorSelectAdapter.setStreamCheckIndex(currentSubScene.selectIndex);
                break;
            case 3:
                modeRadioGroup.check(R.id.breathing_radio_btn);
                colorSelectAdapter.setBreathCheckIndex(currentSubScene.selectIndex);
                break;
        }
        // Flashing keeps its rate in hzType on the 2/4/8 scale; the other modes keep it in speed
        // on the 1/3/5 scale. Any unknown value falls back to quick.
        if (currentSubScene.actionType == 1) {
            switch (currentSubScene.hzType) {
                default:
                    speedRadioGroup.check(R.id.quick_radio_btn);
                    break;
                case 4:
                    speedRadioGroup.check(R.id.general_radio_btn);
                    break;
                case 8:
                    speedRadioGroup.check(R.id.slow_radio_btn);
                    break;
            }
        } else {
            switch (currentSubScene.speed) {
                default:
                    speedRadioGroup.check(R.id.quick_radio_btn);
                    break;
                case 3:
                    speedRadioGroup.check(R.id.general_radio_btn);
                    break;
                case 5:
                    speedRadioGroup.check(R.id.slow_radio_btn);
                    break;
            }
        }
        // All five color values at zero is the state saved for "off". Any non-zero value restores
        // "on".
        if (currentSubScene.red == 0 && currentSubScene.green == 0 && currentSubScene.blue == 0 && currentSubScene.brightness == 0 && currentSubScene.hue == 0)
            switchRadioGroup.check(R.id.off_radio_btn);
        else
            switchRadioGroup.check(R.id.on_radio_btn);

        // This listener is attached after the initial check, so restoring the saved state sends no
        // power command. Switching on sets hue 0 and brightness 0xFF and leaves red, green and
        // blue as they were. Switching off clears all five.
        switchRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                PanelControlEvent event = new PanelControlEvent();
                event.setType(1);
                if (checkedId == R.id.on_radio_btn) {
                    event.data = MeshCommon.power(meshAddress, true);
                    currentSubScene.hue = 0;
                    currentSubScene.brightness = 0xFF;
                } else {
                    event.data = MeshCommon.power(meshAddress, false);
                    currentSubScene.red = 0;
                    currentSubScene.green = 0;
                    currentSubScene.blue = 0;
                    currentSubScene.hue = 0;
                    currentSubScene.brightness = 0;
                }
                RxBus.getInstance().post(event);
            }
        });
    }

    @Override
    public void onClick() {
        PanelControlEvent event = new PanelControlEvent();
        event.setType(1);
        switch (modeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.breathing_radio_btn:

                event.data = MeshCommon.setLightEffect(meshAddress, 2, getMask(), getHz(), 0);
                RxBus.getInstance().post(event);
                break;
            case R.id.stream_radio_btn:
                Observable.just(0).observeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        setStreamMode();
                    }
                });
                break;
            case R.id.flashing_radio_btn:

                event.data = MeshCommon.setLightEffect(meshAddress, 1, getMask(), getHz(), 0);
                RxBus.getInstance().post(event);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
