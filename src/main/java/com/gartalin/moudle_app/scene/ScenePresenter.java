/*
 * Reads and writes the current user's Scene and Room rows, picked by the email in GlobalCache, and
 * wraps GizHttpMethod scene calls in Observables that turn server replies into Scene objects.
 * getSceneList emits the stored scenes ahead of the parsed server list, and SceneFragment writes
 * that list back through removeSQLScene and saveSceneToDB. The two create methods build the same
 * kind of task list, one from devices and one from groups. Both record sceneid as sceneId and also
 * as remark, the field getSceneList parses back into sceneId. updateScene reports a failed reply
 * as a stream error, while removeScene hands the Response to the caller to check.
 */
package com.gartalin.moudle_app.scene;

import android.content.Context;
import android.util.Log;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Scene_Table;
import com.gartalin.moudle_app.model.GizCreatScene;
import com.gartalin.moudle_app.model.GizScene;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class ScenePresenter {

    /**
     * Default names for scene slots 1 to 16, indexed by sceneid - 1.
     */
    private int[] sceneTx = {
            R.string.scene1, R.string.scene2, R.string.scene3, R.string.scene4, R.string.scene5, R.string.scene6,
            R.string.scene7, R.string.scene8, R.string.scene9, R.string.scene10, R.string.scene11, R.string.scene12,
            R.string.scene13, R.string.scene14, R.string.scene15, R.string.scene16
    };

    /**
     * Uses the stored name when the current user has a scene with this sceneid, else the default
     * string; in that case sceneid must be 1 to 16 or the array lookup throws.
     */
    public String getSceneName(Context context, int sceneid) {
        Scene scene = getSceneFromSQL(sceneid);
        if (scene == null) {
            return context.getString(sceneTx[sceneid - 1]);
        } else {
            return scene.name;
        }
    }

    /**
     * Emits the stored scenes at once, then the server list. A read failure of the body ends the
     * stream with an error.
     */
    public Observable<List<Scene>> getSceneList() {
        // getSceneListFromSQL runs when this Observable is built, not on subscribe, so the first
        // emission holds the database as it was at that call.
        return GizHttpMethod.getInstance().getSceneList()
                .map(new Func1<ResponseBody, List<Scene>>() {
                    @Override
                    public List<Scene> call(ResponseBody responseBody) {
                        Gson gson = new Gson();
                        List<Scene> scenes = new ArrayList<>();
                        try {
                            List<GizScene> gizScenes = gson.fromJson(responseBody.string(), new TypeToken<List<GizScene>>() {
                            }.getType());
                            Log.e("call", "call: " + gizScenes.size());
                            for (int i = 0; i < gizScenes.size(); i++) {
                                GizScene scene = gizScenes.get(i);
                                Scene tempScene = new Scene();
                                tempScene.user = GlobalCache.getInstance().getUser();
                                // remark is parsed as the slot id, so a non-numeric remark throws
                                // NumberFormatException and also ends the stream with an error.
                                tempScene.sceneId = Integer.parseInt(scene.getRemark());
                                tempScene.name = scene.getScene_name();
                                tempScene.id = scene.getId();
                                // The tasks are stored again as JSON, which SceneFragment reads to
                                // find each scene's group ids.
                                tempScene.json = new Gson().toJson(scene.getTasks());
                                scenes.add(tempScene);
                            }
                            return scenes;
                        } catch (IOException e) {
                            e.printStackTrace();
                            throw new RuntimeException(e);
                        }
                    }
                }).startWith(getSceneListFromSQL());
    }

    public List<Scene> getSceneListFromSQL() {
        List<Scene> scenes = SQLite.select().from(Scene.class).where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        return scenes;
    }

    public void removeSQLScene(Scene scene) {
        ModelAdapter<Scene> adapter = FlowManager.getModelAdapter(Scene.class);
        adapter.delete(scene);
    }

    /**
     * Deletes the given rows in one call; SceneFragment passes the full stored list to clear the
     * user's scenes.
     */
    public void removeSQLScene(List<Scene> scenes) {
        ModelAdapter<Scene> modelAdapter = FlowManager.getModelAdapter(Scene.class);
        modelAdapter.deleteAll(scenes);
    }

    public List<Room> getRoomListFromSQL() {
        String email = GlobalCache.getInstance().getUser().email;
        List<Room> groupList = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(email)).queryList();
        return groupList;
    }

    /**
     * Returns null when the current user has no scene with this sceneId.
     */
    public Scene getSceneFromSQL(int sceneId) {
        Scene scene = SQLite.select().from(Scene.class).where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.sceneId.eq(sceneId)).querySingle();
        return scene;
    }

    /**
     * isInsert chooses insert for a new row and update for an existing one.
     */
    public void saveSceneToDB(boolean isInsert, Scene data) {
        ModelAdapter<Scene> modelAdapter = FlowManager.getModelAdapter(Scene.class);
        if (isInsert) {
            modelAdapter.insert(data);
        } else {
            modelAdapter.update(data);
        }
    }

    /**
     * 根据设备列表创建场景
     */
    public Observable<Scene> addMyScene(final String sceneName, final int sceneid, List<GizScene.TasksBean> list) {
        // Each device gets a task of type device with the same raw payload; only did differs.
        final List<GizCreatScene.Tasksbean> tasksBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            GizCreatScene.Tasksbean tasksbean = new GizCreatScene.Tasksbean();
            tasksbean.setTask_type("device");
            tasksbean.setRaw("80f30000000480e4110206010200000a0a000000");
            tasksbean.setDid(list.get(i).getDid());
            tasksBeanList.add(tasksbean);
        }
        return GizHttpMethod.getInstance().addScene(sceneName, sceneid, tasksBeanList).map(new Func1<ResponseBody, Scene>() {
            @Override
            public Scene call(ResponseBody responseBody) {
                try {
                    // The reply must be JSON with an id field; that id becomes Scene.id, which
                    // update and delete use later.
                    String id = new JSONObject(responseBody.string()).getString("id");
                    String updateTime = String.valueOf(System.currentTimeMillis());
                    Scene scene = new Scene();
                    scene.user = GlobalCache.getInstance().getUser();
                    scene.id = id;
                    scene.name = sceneName;
                    scene.sceneId = sceneid;
                    scene.json = new Gson().toJson(tasksBeanList);
                    // remark holds the slot id as text, in the form getSceneList parses back.
                    scene.remark = "" + sceneid;
                    // lastUpdateTime is epoch milliseconds as a string.
                    scene.lastUpdateTime = updateTime;
                    return scene;
                } catch (Exception e) {
                    e.printStackTrace();

                    // On any parse failure the stream ends with an error, so callers never
                    // receive a Scene without an id.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * 根据群组列表创建场景
     */
    public Observable<Scene> addScene(final String sceneName, final int sceneid, List<String> list) {
        // Same steps as addMyScene, but each task has type group and names a group id, which
        // SceneFragment later matches against Room ids.
        final List<GizCreatScene.Tasksbean> tasksBeanList = new ArrayList<GizCreatScene.Tasksbean>();
        for (int i = 0; i < list.size(); i++) {
            GizCreatScene.Tasksbean tasksbean = new GizCreatScene.Tasksbean();
            tasksbean.setTask_type("group");
            tasksbean.setRaw("80f30000 000480e4 11020601 0200000a 0a000000");
            tasksbean.setGroup_id(list.get(i));
            tasksBeanList.add(tasksbean);
        }
        return GizHttpMethod.getInstance().addScene(sceneName, sceneid, tasksBeanList).map(new Func1<ResponseBody, Scene>() {
            @Override
            public Scene call(ResponseBody responseBody) {
                try {
                    String id = new JSONObject(responseBody.string()).getString("id");
                    String updateTime = String.valueOf(System.currentTimeMillis());
                    Scene scene = new Scene();
                    scene.user = GlobalCache.getInstance().getUser();
                    scene.id = id;
                    scene.name = sceneName;
                    scene.sceneId = sceneid;
                    scene.json = new Gson().toJson(tasksBeanList);
                    scene.remark = "" + sceneid;
                    scene.lastUpdateTime = updateTime;
                    return scene;
                } catch (Exception e) {
                    e.printStackTrace();

                    throw new RuntimeException(e);
                }
            }
        });
    }

    public Observable<Scene> updateScene(final Scene scene) {
        // A non-2xx reply becomes an error carrying the code and message, such as "404 Not Found";
        // on success the same Scene passed in is emitted again.
        return GizHttpMethod.getInstance().updateScene(scene).map(new Func1<Response<Void>, Scene>() {
            @Override
            public Scene call(Response<Void> voidResponse) {
                if (!voidResponse.isSuccessful()) {
                    throw new RuntimeException(voidResponse.code() + " " + voidResponse.message());
                }
                return scene;
            }
        });
    }

    public Observable<Response<Void>> removeScene(Scene scene) {
        // Deletes by the server id, not the slot id; the caller gets the raw Response and decides
        // what success means.
        return GizHttpMethod.getInstance().delScene(scene.id);
    }

    public void DelAllScene() {
        //todo 删除全部场景
    }
}
