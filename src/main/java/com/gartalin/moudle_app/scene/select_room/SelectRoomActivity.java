/*
 * Lets the user choose which rooms make up a scene and saves that choice. onCreate loads the
 * stored rooms and reads setId and sceneId from the Intent that start writes. If the scene is
 * stored, its JSON task list is decoded into the room ids to show pre-checked; otherwise a new
 * Scene with an empty task list is built. The adapter edits the pre-checked list as rows are
 * clicked. On done, the checked ids become group tasks in scene.json, the scene is sent to
 * addScene or updateScene depending on setId, and a successful result is saved locally before the
 * screen closes.
 */
package com.gartalin.moudle_app.scene.select_room;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.dialog.ProgressFragment;
import com.gartalin.moudle_app.model.GizCreatScene;
import com.gartalin.moudle_app.scene.ScenePresenter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 选择添加子场景的页面
 */
public class SelectRoomActivity extends AppCompatActivity {

    @BindView(R.id.device_list_view)
    RecyclerView deviceListView;
    @BindView(R.id.scene_name)
    TextView sceneName;
    private Device device;
    /**
     * Both values come from the launching Intent, and sceneId falls back to 1 when the extra is
     * absent.
     */
    String setId;
    int sceneId;
    List<Room> roomList = new ArrayList<>();
    /**
     * These are room ids found in the stored scene's tasks. The adapter uses this list as its
     * checked list, so it changes as the user toggles rows.
     */
    List<String> lastSavedSubScene = new ArrayList<>();
    SelectDeviceAdapter deviceAdapter;
    Scene scene;
    ScenePresenter scenePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_room);
        ButterKnife.bind(this);

        scenePresenter = new ScenePresenter();

        List<Room> rooms = scenePresenter.getRoomListFromSQL();
        for (Room room : rooms) {
            roomList.add(room);
        }
        setId = getIntent().getStringExtra("setId");
        sceneId = getIntent().getIntExtra("sceneId",1);

        scene = scenePresenter.getSceneFromSQL(sceneId);
        if (scene != null) {
            sceneName.setText(scene.name);
            String json = scene.json;
            // Each task's group id is matched against Room.id for the current user; tasks with no
            // matching room are left out of the pre-checked set.
            List<GizCreatScene.Tasksbean> subScenes = new Gson().fromJson(json,new TypeToken<List<GizCreatScene.Tasksbean>>(){}.getType());
            for (int i = 0; i < subScenes.size(); i++) {
                Room room = SQLite.select().from(Room.class)
                        .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                        .and(Room_Table.id.eq(subScenes.get(i).getGroup_id()))
                        .querySingle();
                if (room != null) {
                    lastSavedSubScene.add(room.id);
                }
            }
        }else {     //创建Scene对象
            scene = new Scene();
            scene.user = GlobalCache.getInstance().getUser();
            // A new scene gets the id "anthero", the same value setId is compared with when
            // saving.
            scene.id = "anthero";
            scene.name = scenePresenter.getSceneName(this,sceneId);
            scene.sceneId = sceneId;
            scene.json = "[]";
        }
        deviceAdapter = new SelectDeviceAdapter(roomList,lastSavedSubScene,sceneId);
        deviceListView.setLayoutManager(new LinearLayoutManager(this));
        deviceListView.setAdapter(deviceAdapter);


    }

    public static void start(Context context,String setId,int sceneId){
        Intent intent = new Intent(context,SelectRoomActivity.class);
        intent.putExtra("setId",setId);
        intent.putExtra("sceneId",sceneId);
        context.startActivity(intent);
    }

    @OnClick({R.id.back_btn, R.id.done_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.done_btn:
                List<String> checkList = new ArrayList<>();
                // At least one checked room is needed to save; with none, a toast is shown and
                // nothing is sent.
                if (deviceAdapter.getCheckDeviceList().size() <=0) {
                    Toast.makeText(this,getString(R.string.choose_one_room),Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    //遍历已选的子场景跟已保存的子场景的对比
                    for (String newCheckGroup : deviceAdapter.getCheckDeviceList()) {       //各群组Id
                        boolean isLastSave = false;
                        for (String saveGroup : lastSavedSubScene) {       //各群组Id
                            if (saveGroup.equals(newCheckGroup)) {   //新的勾选中包含此群组是 此个群组已是之前保存过的数据
                                checkList.add(saveGroup);
                                isLastSave = true;
                                break;
                            }
                        }
                        if (!isLastSave) {   //新添加的群组Id
                            checkList.add(newCheckGroup);
                        }
                    }
                }
                // The update time is stored as epoch milliseconds in a string.
                scene.lastUpdateTime = String.valueOf(System.currentTimeMillis());
                List<GizCreatScene.Tasksbean> tasksbeanList = new ArrayList<>();
                for (int i = 0; i < checkList.size(); i++) {
                    GizCreatScene.Tasksbean tasksbean = new GizCreatScene.Tasksbean();
                    tasksbean.setTask_type("group");
                    // Every task gets the same type and raw payload; only the group id differs
                    // from task to task.
                    tasksbean.setRaw("80f30000 000480e4 11020601 0200000a 0a000000");
                    tasksbean.setGroup_id(checkList.get(i));
                    tasksbeanList.add(tasksbean);
                }
                scene.json = new Gson().toJson(tasksbeanList);

                // setId "anthero" creates the scene from its name, id and checked ids; any other
                // value sends the whole edited Scene as an update.
                if (setId.equals("anthero")){
                    scenePresenter.addScene(scenePresenter.getSceneName(this,sceneId),sceneId,checkList)
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Scene>() {
                        ProgressFragment progressDialog;

                        @Override
                        public void onStart() {
                            super.onStart();
                            // onStart runs on subscription, before any result arrives, so the
                            // dialog exists by the time onError or onNext uses it.
                            progressDialog = new ProgressFragment();
                            progressDialog.show(getSupportFragmentManager(),"");
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e("onError", "onError: " + e );
                            // On failure the dialog shows the failure text and the activity stays
                            // open with the user's choices intact.
                            progressDialog.setResult(false,getString(R.string.failed));
                        }

                        @Override
                        public void onNext(Scene scene) {
                                Log.e("onNext", "onNext: " + scene.remark);
                                // The created scene returned by the server is stored with the flag
                                // true, while the update path passes false.
                                scenePresenter.saveSceneToDB(true,scene);
                                progressDialog.setResult(true,getString(R.string.success));
                                progressDialog.dismiss();
                                SelectRoomActivity.this.finish();
                        }
                    });
                }else {
                    scenePresenter.updateScene(scene).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Scene>() {
                        ProgressFragment progressDialog;

                        @Override
                        public void onStart() {
                            super.onStart();
                            progressDialog = new ProgressFragment();
                            progressDialog.show(getSupportFragmentManager(),"");
                        }

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Here too a failure leaves the activity open and reports only through
                            // the dialog.
                            progressDialog.setResult(false,getString(R.string.failed));

                        }

                        @Override
                        public void onNext(Scene scene) {
                            scenePresenter.saveSceneToDB(false,scene);
                            progressDialog.setResult(true,getString(R.string.success));
                            progressDialog.dismiss();
                            SelectRoomActivity.this.finish();
                        }
                    });
                }

                break;
        }
    }


}
