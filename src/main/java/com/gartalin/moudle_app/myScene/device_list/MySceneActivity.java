/*
 * Screen for one scene, picked by the int extra "sceneId" (1 when absent), listing its devices in
 * a three-column grid. Each onResume reloads the scene row through MyScenePresenter and finishes
 * the screen if the row is gone; if the adapter dropped tasks whose device no longer exists, the
 * trimmed task list is serialized to JSON and written back. Buttons post start and stop preview
 * commands on the RxBus, open AddSceneActivity, or rename the scene through a dialog, and any
 * result coming back from AddSceneActivity closes this screen. A hidden bottom sheet offers add,
 * rename and cancel.
 */
package com.gartalin.moudle_app.myScene.device_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.dialog.EditDialogFragment;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizScene;
import com.gartalin.moudle_app.myScene.MyScenePresenter;
import com.gartalin.moudle_app.myScene.add.AddSceneActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MySceneActivity extends RxAppCompatActivity implements View.OnClickListener {

    /**
     * Scene number read once from the intent and shared with the adapter.
     */
    int sceneId;

    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.device_list_view)
    RecyclerView deviceListView;

    MyDeviceAdapter deviceAdapter;

    /**
     * Current database row, replaced on every reload; reload finishes the activity when the lookup
     * returns null.
     */
    Scene scene;
    /**
     * DBFlow adapter that writes the renamed scene to the local table once updateMyScene emits it.
     */
    ModelAdapter<Scene> modelAdapter;

    /**
     * Tasks parsed from the scene; after a trim it refers to the adapter's own list.
     */
    List<GizScene.TasksBean> subSceneList = new ArrayList<>();

    /**
     * Bottom sheet control: hidden at start and hidden again after any of its buttons is tapped.
     */
    BottomSheetBehavior behavior;

    MyScenePresenter scenePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        ButterKnife.bind(this);

        sceneId = getIntent().getIntExtra("sceneId", 1);

        scenePresenter = new MyScenePresenter();

        titleTx.setText(scenePresenter.getSceneName(this, sceneId));

        deviceAdapter = new MyDeviceAdapter(sceneId);
        // setHasFixedSize tells the RecyclerView that its own size does not depend on the
        // adapter's contents.
        deviceListView.setLayoutManager(new GridLayoutManager(this, 3));
        deviceListView.setHasFixedSize(true);
        deviceListView.setAdapter(deviceAdapter);

        modelAdapter = FlowManager.getModelAdapter(Scene.class);

        View bottom = findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(bottom);
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        View addSceneBtn = bottom.findViewById(R.id.add_btn);
        addSceneBtn.setOnClickListener(this);
        View editName = bottom.findViewById(R.id.edit_btn);
        editName.setOnClickListener(this);

        // Cancel has no case in onClick and only reaches the shared hide at its end.
        View cancel = bottom.findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes written while another screen was in front.
        reload();
    }

    void reload() {
        scene = scenePresenter.getSceneFromSQL(sceneId);
        if (scene == null) {
            finish();
            return;
        }

        subSceneList = scenePresenter.loadSceneBeans(scene);
        Log.e("reload", "reload: " + subSceneList.toString() );
        // setSubSceneList returns true only when some task's device is missing from the database;
        // the adapter's trimmed list is then serialized into scene.json and saved, so the dropped
        // tasks do not come back on the next load.
        if (deviceAdapter.setSubSceneList(subSceneList)) {
            // From here the activity field and the adapter share one list object.
            subSceneList = deviceAdapter.getSubSceneList();
            scene.json = new Gson().toJson(subSceneList);
            // bindToLifecycle unsubscribes the update when the activity reaches the matching end
            // of its lifecycle.
            scenePresenter.updateScene(scene)
                    .compose(bindToLifecycle())
                    .subscribe(new Subscriber<Scene>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Scene scene) {

                        }
                    });
        }
    }

    /**
     * Entry point; sceneId travels as the "sceneId" extra that onCreate reads.
     */
    public static void start(Context context, int sceneId) {
        Intent intent = new Intent(context, MySceneActivity.class);
        intent.putExtra("sceneId", sceneId);
        context.startActivity(intent);
    }

    /**
     * Wired to these four buttons by MySceneActivity_ViewBinding.
     */
    @OnClick({R.id.back_btn, R.id.more_btn, R.id.start_preview_btn, R.id.stop_preview_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.more_btn:
                Intent intent = new Intent(this, AddSceneActivity.class);
                // With no scene loaded, a fixed placeholder string is sent instead of scene.id.
                intent.putExtra("id", scene == null ? "anthero" : scene.id);
                intent.putExtra("sceneId", sceneId);
                // Request code 100; onActivityResult closes this screen for any result.
                startActivityForResult(intent, 100);
                break;
            case R.id.start_preview_btn:
                // Preview start and stop post the scene command with address 65535 and this
                // sceneId, where a device tap uses that device's mesh address.
                PanelControlEvent meshEvent = new PanelControlEvent(MeshCommon.startScene(65535, sceneId));
                RxBus.getInstance().post(meshEvent);

                break;
            case R.id.stop_preview_btn:
                meshEvent = new PanelControlEvent(MeshCommon.stopScene(65535, sceneId));
                RxBus.getInstance().post(meshEvent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result, whatever its request or result code, closes this screen.
        finish();
    }

    /**
     * Handles the bottom sheet buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                Intent intent = new Intent(this, AddSceneActivity.class);
                intent.putExtra("id", scene == null ? "anthero" : scene.id);
                intent.putExtra("sceneId", sceneId);
                startActivityForResult(intent, 100);
                break;
            case R.id.edit_btn:
                _editName();
                break;
        }
        // Hides the sheet for every button, cancel included.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }


    /**
     * Prefills the dialog with the stored name, or with the presenter's name when no scene is
     * loaded or its name is empty.
     */
    private void _editName() {
        String name = scene != null && !TextUtils.isEmpty(scene.name) ? scene.name :
                scenePresenter.getSceneName(this, sceneId);
        final EditDialogFragment fragment = EditDialogFragment.newInstance(getString(R.string.scene_name), name);
        fragment.show(getSupportFragmentManager(), "");
        fragment.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                fragment.dismiss();
            }

            @Override
            public void onSubmit() {
                String input = fragment.getEditString();
                // Empty input leaves the dialog open and changes nothing.
                if (TextUtils.isEmpty(input)) return;
                saveName(fragment, input);
            }
        });
    }


    /**
     * Renames the scene: sets the name and a millisecond timestamp, sends it through updateMyScene
     * with a 10-second timeout, writes the emitted scene to the local table, then on the main
     * thread sets the title and dismisses the dialog. On any error, timeout included, the dialog
     * closes with an error toast, while the in-memory scene keeps the new name.
     */
    void saveName(final EditDialogFragment fragment, final String name) {
        // Without a loaded scene nothing is sent and a toast is shown.
        if (scene == null) {
            Toast.makeText(this, getString(R.string.existonedevice), Toast.LENGTH_SHORT).show();
            return;
        }
        //设置名称
        scene.name = name;

        scene.lastUpdateTime = String.valueOf(System.currentTimeMillis());
        scenePresenter.updateMyScene(scene)
                .timeout(10, TimeUnit.SECONDS)
                .map(new Func1<Scene, Scene>() {
                    @Override
                    public Scene call(Scene scene) {
                        if (false) {
                            modelAdapter.insert(scene);
                        } else {
                            modelAdapter.update(scene);
                        }
                        return scene;
                    }
                })
                .compose(this.<Scene>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Scene>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        fragment.dismiss();
                        Toast.makeText(MySceneActivity.this, R.string.mqtt_exception_prompt, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Scene scene) {
                        // Hides the soft keyboard before the dialog closes.
                        fragment._hideSoftKeyBoard();
                        titleTx.setText(scene.name);
                        fragment.dismiss();
                    }

                });
    }

}
