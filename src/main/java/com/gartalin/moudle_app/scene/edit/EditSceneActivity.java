/*
 * Edits one scene for one mesh group and previews light effects live while the user edits.
 * onCreate reads the scene id and mesh address, and loads the Scene row and its JSON task list to
 * set the on/off switch. The color picker, swatch taps and speed changes each post a
 * PanelControlEvent on RxBus straight away. save writes the switch state back into the matching
 * tasks and updates the scene through ScenePresenter off the main thread. It then stores the
 * result, posts an addScene command built from the last previewed values, and closes the screen
 * when the update completes.
 */
package com.gartalin.moudle_app.scene.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizCreatScene;
import com.gartalin.moudle_app.scene.ScenePresenter;
import com.gartalin.moudle_app.weight.ColorPicker;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditSceneActivity extends RxAppCompatActivity implements RadioGroup.OnCheckedChangeListener, ColorPicker.OnChangedListener, ColorSelectAdapter.OnItemClickListener {

    @BindView(R.id.switch_onoff)
    SwitchButton switchOnoff;
    @BindView(R.id.color_picker)
    ColorPicker colorPicker;
    @BindView(R.id.color_list_view)
    RecyclerView colorListView;
    @BindView(R.id.delay_tx)
    TextView delayTx;
    @BindView(R.id.delay_seek_bar)
    SeekBar delaySeekBar;
    @BindView(R.id.mode_radio_group)
    RadioGroup modeRadioGroup;
    @BindView(R.id.speed_radio_group)
    RadioGroup speedRadioGroup;
    @BindView(R.id.stream_radio_btn)
    RadioButton streamRadioBtn;

    /**
     * Created in setupDB, not setupView, so setupDB must run first.
     */
    ColorSelectAdapter colorSelectAdapter;

    /**
     * Used in save's onNext to write the scene returned by the presenter into the local database.
     */
    ModelAdapter<Scene> modelAdapter;

    /**
     * These defaults only apply when the intent lacks the extras. onCreate reads the same default
     * values.
     */
    int sceneId = 0x01;
    int meshAddress = 0x0000;

    int currentIndex = -1;
    /**
     * The last values previewed, which save reuses for addScene. onColor zeroes y and w, and
     * onBrightness sets color to opaque black, so only one kind of value is non-zero at a time.
     */
    int color = 0xff00ff00;
    int w = 0;
    int y = 0;
    Scene scene;
    Gson gson;

    ScenePresenter scenePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene);
        // Binding must come before setupDB, which calls switchOnoff.setChecked.
        ButterKnife.bind(this);
        modelAdapter = FlowManager.getModelAdapter(Scene.class);
        Intent intent = getIntent();

        sceneId = intent.getIntExtra("sceneId", 0x01);
        meshAddress = intent.getIntExtra("groupId", 0x0000);
        scenePresenter = new ScenePresenter();
        // setupDB creates colorSelectAdapter, setupView attaches it to the list, and only then is
        // the click listener set on it.
        setupDB();

        setupView();
        colorSelectAdapter.setOnItemClickListener(this);
        switchOnoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The mesh address travels under the "groupId" key, which onCreate reads back into
     * meshAddress.
     */
    public static void start(Context context, int sceneId, int meshAddress) {
        Intent intent = new Intent(context, EditSceneActivity.class);
        intent.putExtra("sceneId", sceneId);
        intent.putExtra("groupId", meshAddress);
        context.startActivity(intent);
    }

    @OnClick({R.id.save_btn, R.id.save_layout, R.id.dimmer_radio_btn, R.id.remove_layout})
    public void onViewClicked(View view) {
        // dimmer_radio_btn is bound here but matches no case. Its selection takes effect through
        // the mode group's onCheckedChanged.
        switch (view.getId()) {

            case R.id.save_btn:
                save();
                break;
            case R.id.save_layout:
            case R.id.remove_layout:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if (checkedId == R.id.dimmer_radio_btn) {
            colorPicker.setVisibility(View.VISIBLE);
            colorListView.setVisibility(View.GONE);
            speedRadioGroup.setVisibility(View.GONE);
        } else {
            colorPicker.setVisibility(View.GONE);
            colorListView.setVisibility(View.VISIBLE);
            speedRadioGroup.setVisibility(View.VISIBLE);
        }
        // Only the adapter's type changes here and no command is sent. A preview goes out on the
        // next swatch tap or speed change. Dimmer leaves the adapter's type unchanged.
        switch (checkedId) {
            case R.id.flashing_radio_btn:
                colorSelectAdapter.setType(0);
                break;
            case R.id.breathing_radio_btn:
                colorSelectAdapter.setType(1);
                break;
            case R.id.dimmer_radio_btn:

                break;
            case R.id.stream_radio_btn:
                colorSelectAdapter.setType(2);
                break;
        }
    }


    void save() {
        // The progress counts seconds, as shown in delayTx, and is passed to addScene as the
        // delay.
        int delay = delaySeekBar.getProgress();
        modeRadioGroup.getCheckedRadioButtonId();
        boolean onoff = switchOnoff.isChecked();

        String json = scene.json;

        Gson gson = new Gson();
        List<GizCreatScene.Tasksbean> tasksbeans = gson.fromJson(json, new TypeToken<List<GizCreatScene.Tasksbean>>() {
        }.getType());
        // Each task's group id is looked up as a Room for the current user. Only tasks whose
        // room's groupId equals meshAddress get the new remark, "1" for on and "0" for off. All
        // other tasks are serialized back unchanged.
        for (int i = 0; i < tasksbeans.size(); i++) {
            Room meshId = SQLite.select()
                    .from(Room.class)
                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Room_Table.id.eq(tasksbeans.get(i).getGroup_id()))
                    .querySingle();
            if (meshId.groupId == meshAddress) {
                tasksbeans.get(i).setRemark(onoff ? "1" : "0");
            }
        }

        json = new Gson().toJson(tasksbeans);
        scene.json = json;
        // The presenter's update runs on an io thread, and its callbacks run on the main thread.
        scenePresenter.updateScene(scene).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Scene>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onNext(Scene scene) {


                        // The local row is updated before the scene command is posted.
                        modelAdapter.update(scene);
                        // On sends the last previewed y, w and color channels. Example: after
                        // onColor(0xff00ff00) it sends y 0, w 0, red 0, green 255, blue 0. Off
                        // sends zeros for all five with the same delay.
                        if (onoff) {
                            PanelControlEvent panelControlEvent = new PanelControlEvent(MeshCommon.addScene(meshAddress, sceneId, delay, EditSceneActivity.this.y, EditSceneActivity.this.w, Color.red(color), Color.green(color), Color.blue(color)));
                            RxBus.getInstance().post(panelControlEvent);
                        } else {
                            PanelControlEvent panelControlEvent = new PanelControlEvent(MeshCommon.addScene(meshAddress, sceneId, delay, 0, 0, 0, 0, 0));
                            RxBus.getInstance().post(panelControlEvent);
                        }

                    }

                    @Override
                    public void onCompleted() {
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(EditSceneActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
                    }
                });
        // The activity closes once the update completes. On error it stays open so the user can
        // retry.
    }


    @Override
    public void onColor(int color) {
        // Zeroing w and y makes a later save send only the RGB values.
        this.color = color;
        w = 0;
        y = 0;
        PanelControlEvent panelControlEvent = new PanelControlEvent(MeshCommon.setColor(meshAddress, Color.red(color), Color.green(color), Color.blue(color)));
        RxBus.getInstance().post(panelControlEvent);
    }

    public void onBrightness(int y, int w) {
        this.y = y;
        this.w = w;
        // Opaque black has red, green and blue all 0, so a later save sends only y and w.
        color = 0xff000000;
        PanelControlEvent panelControlEvent = new PanelControlEvent(MeshCommon.setLight(meshAddress, y, w));
        RxBus.getInstance().post(panelControlEvent);
    }

    private int getMask() {
        // Maps the selected swatch index to a mask value: 0 to 5, 1 to 6, 2 to 3, 3 to 1, 4 to 2,
        // 5 to 4, 6 to 8 and 7 to 16. Any other index gives 0.
        int index = colorSelectAdapter.getCheckIndex();

        Log.e("setupView", "getMask: " + index);
        switch (index) {
            case 0:
                return 5;
            case 1:
                return 6;
            case 2:
                return 3;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 4;
            case 6:
                return 8;
            case 7:
                return 16;
        }
        return 0;
    }

    private int getHz() {
        // General gives 4 and slow gives 8. Any other button, or none checked, gives 2.
        switch (speedRadioGroup.getCheckedRadioButtonId()) {
            case R.id.general_radio_btn:
                return 4;
            case R.id.slow_radio_btn:
                return 8;
        }
        return 2;
    }

    private int getSpeed() {
        // General gives 3 and slow gives 5. Anything else gives 1.
        switch (speedRadioGroup.getCheckedRadioButtonId()) {
            case R.id.general_radio_btn:
                return 3;
            case R.id.slow_radio_btn:
                return 5;
        }
        return 1;
    }

    /**
     * Sends the pattern as two commands, first two colors then last two with the rate, 500 ms
     * apart. It blocks its thread, so it must not run on the main thread.
     */
    private void setStreamMode() {
        int[] streamColors = colorSelectAdapter.getStreamColors();
        RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setStreamModeStart(meshAddress, streamColors[0], streamColors[1])));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt only prints the trace, and sending goes on.
            e.printStackTrace();
        }
        RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setStreamModeEnd(meshAddress, streamColors[2], streamColors[3], getHz())));
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private void setupDB() {

        // Reads the scene for the current user's email and sceneId. Both setupDB and save read its
        // json field.
        scene = SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.sceneId.eq(sceneId))
                .querySingle();


        colorSelectAdapter = new ColorSelectAdapter();

        String json = scene.json;
        Gson gson = new Gson();
        List<GizCreatScene.Tasksbean> tasksbeans = gson.fromJson(json, new TypeToken<List<GizCreatScene.Tasksbean>>() {
        }.getType());
        // If several tasks match meshAddress, the last one sets the switch.
        for (int i = 0; i < tasksbeans.size(); i++) {
            Room meshId = SQLite.select()
                    .from(Room.class)
                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Room_Table.id.eq(tasksbeans.get(i).getGroup_id()))
                    .querySingle();

            if (meshId.groupId == meshAddress) {
                if ("1".equals(tasksbeans.get(i).getRemark())) {
                    switchOnoff.setChecked(true);
                } else {
                    switchOnoff.setChecked(false);
                }
            }

        }
    }

    void setupView() {
        // Three columns, so the eight entries fill three rows.
        colorListView.setLayoutManager(new GridLayoutManager(this, 3));
        colorListView.setHasFixedSize(true);
        colorListView.setAdapter(colorSelectAdapter);
        modeRadioGroup.setOnCheckedChangeListener(this);
        // A speed change re-sends the current effect right away, because getHz is read inside
        // onClick.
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
                // The label updates only when the thumb is released, not while dragging.
                delayTx.setText(seekBar.getProgress() + "s");
            }
        });
    }


    @Override
    public void onClick() {
        // Flashing sends effect 1 and breathing sends effect 2, each with the mask of the selected
        // swatch and the current rate. Dimmer matches no case, so nothing is sent.
        switch (modeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.flashing_radio_btn:
                RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setLightEffect(meshAddress, 1, getMask(), getHz(), 0)));
                break;
            case R.id.breathing_radio_btn:
                RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setLightEffect(meshAddress, 2, getMask(), getHz(), 0)));
                break;
            case R.id.stream_radio_btn:
                // stream mode sleeps between commands, so it runs off the main thread
                Observable.just(0).observeOn(Schedulers.io()).subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        setStreamMode();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
