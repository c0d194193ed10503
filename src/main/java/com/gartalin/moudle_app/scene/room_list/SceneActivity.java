/*
 * Screen for one scene: it lists the scene's room groups through RoomSceneAdapter, lets the user
 * preview the whole scene on every group, and offers a bottom sheet for adding rooms. The scene
 * number and whether adding is allowed come from the intent built by start. Each onResume calls
 * reload, which reads the scene's stored JSON task list and maps its group ids to the user's Room
 * rows. It then hands the resulting group ids to the adapter and writes the scene back when the
 * adapter reports groups without a room.
 */
package com.gartalin.moudle_app.scene.room_list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizCreatScene;
import com.gartalin.moudle_app.scene.ScenePresenter;
import com.gartalin.moudle_app.scene.select_room.SelectRoomActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SceneActivity extends RxAppCompatActivity implements View.OnClickListener {


    @BindView(R.id.more_btn)
    ImageView moreBtn;
    @BindView(R.id.device_list_view)
    RecyclerView deviceListView;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.add_btn)
    TextView addBtn;

    /**
     * Scene number from the intent; it is 1 when the extra is absent.
     */
    int sceneId;
    ScenePresenter scenePresenter;
    Scene scene;
    RoomSceneAdapter deviceAdapter;

    ModelAdapter<Scene> modelAdapter;
    BottomSheetBehavior behavior;

    /**
     * Only when this is true is the more button shown, and with it the bottom sheet and its add
     * option.
     */
    private boolean isAdd;
    List<Integer> subSceneList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene);
        ButterKnife.bind(this);
        sceneId = getIntent().getIntExtra("sceneId", 1);
        isAdd = getIntent().getBooleanExtra("isAdd", true);

        if (isAdd) {
            moreBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
        }
        scenePresenter = new ScenePresenter();
        titleTx.setText(scenePresenter.getSceneName(this, sceneId));

        Log.e("onCreate", "onCreate: " + sceneId);

        deviceAdapter = new RoomSceneAdapter(sceneId);
        deviceListView.setLayoutManager(new GridLayoutManager(this, 3));
        deviceListView.setHasFixedSize(true);
        deviceListView.setAdapter(deviceAdapter);

        modelAdapter = FlowManager.getModelAdapter(Scene.class);

        View bottomSheet = findViewById(R.id.design_bottom_sheet);
        behavior = BottomSheetBehavior.from(bottomSheet);
        // The sheet starts hidden. The more button collapses it into view, and any button handled
        // by onClick hides it again.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.findViewById(R.id.add_btn).setOnClickListener(this);
        bottomSheet.findViewById(R.id.edit_btn).setOnClickListener(this);
        bottomSheet.findViewById(R.id.cancel_btn).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a screen started from
        // here, such as room selection or the scene editor.
        reload();
    }

    void reload() {
        // When this yields no scene, the adapter is left as it was.
        scene = scenePresenter.getSceneFromSQL(sceneId);

        subSceneList.clear();

        if (null != scene) {
            String json = scene.json;
            // The JSON holds a list of tasks; only each task's group id is used, to find the
            // matching room.
            List<GizCreatScene.Tasksbean> list = new Gson().fromJson(json, new TypeToken<List<GizCreatScene.Tasksbean>>() {
            }.getType());

            List<Room> roomList = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                // Matches the task's group id against the room's id column for the current user;
                // tasks without a match are skipped.
                Room room = SQLite.select()
                        .from(Room.class)
                        .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                        .and(Room_Table.id.eq(list.get(i).getGroup_id()))
                        .querySingle();
                if (null != room) {
                    roomList.add(room);
                }
            }

            for (int i = 0; i < roomList.size(); i++) {
                // The grid is given each room's numeric groupId, not the id used in the lookup
                // above.
                subSceneList.add(roomList.get(i).groupId);
            }

            boolean isUpdate = deviceAdapter.setSubSceneList(subSceneList);

            // True when the adapter dropped some ids because no room exists for them.
            if (isUpdate) {
                Log.e("reload", "reload: sdasdasd");
                // From here the activity's field shares the adapter's list, and the scene JSON is
                // rewritten as that plain list of group ids.
                subSceneList = deviceAdapter.getSubSceneList();
                scene.json = new Gson().toJson(subSceneList);
                // bindToLifecycle unsubscribes the save when the activity's lifecycle ends; the
                // results are not acted on.
                scenePresenter.updateScene(scene)
                        .compose(this.<Scene>bindToLifecycle())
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
    }

    public static void start(Context context, boolean isAdd, int sceneId) {
        Intent intent = new Intent(context, SceneActivity.class);
        intent.putExtra("sceneId", sceneId);
        intent.putExtra("isAdd", isAdd);
        context.startActivity(intent);
    }

    @OnClick({R.id.back_btn, R.id.more_btn, R.id.start_preview_btn, R.id.stop_preview_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more_btn:
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.start_preview_btn:
                // 0xFFFF is 65535, the group id the adapter treats as all groups, so preview
                // starts and stops the scene on every group.
                PanelControlEvent event = new PanelControlEvent(MeshCommon.startScene(0xFFFF, sceneId));
                RxBus.getInstance().post(event);
                break;
            case R.id.stop_preview_btn:
                event = new PanelControlEvent(MeshCommon.stopScene(0xFFFF, sceneId));
                RxBus.getInstance().post(event);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_btn: {
                // With no stored scene, the fallback id anthero is passed along with the scene
                // number.
                String sceneId = scene == null ? "anthero" : scene.id;
                SelectRoomActivity.start(SceneActivity.this, sceneId, this.sceneId);
            }
            break;
        }

        // Runs for every bottom-sheet button, so edit and cancel only hide the sheet.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }


}
