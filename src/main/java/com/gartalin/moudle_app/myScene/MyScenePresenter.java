/*
 * Keeps a signed-in user's scenes in step between the remote scene service and the local DBFlow
 * tables, and turns raw responses into Scene rows. Network calls go through GizHttpMethod and come
 * back as RxJava Observables that map response bodies into Scene objects. Local reads filter by
 * the email of the user held in GlobalCache, so a user must be set there before any query runs.
 * Task lists travel as JSON: they are serialized into Scene.json when built and read back by
 * loadSceneBeans.
 */
package com.gartalin.moudle_app.myScene;

import android.content.Context;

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

public class MyScenePresenter {
    /**
     * Default scene name resources, indexed by sceneId minus one, so sceneId must be 1 to 16
     * whenever no stored scene exists.
     */
    private int[] sceneTx = new int[]{
            R.string.scene1,
            R.string.scene2,
            R.string.scene3,
            R.string.scene4,
            R.string.scene5,
            R.string.scene6,
            R.string.scene7,
            R.string.scene8,
            R.string.scene9,
            R.string.scene10,
            R.string.scene11,
            R.string.scene12,
            R.string.scene13,
            R.string.scene14,
            R.string.scene15,
            R.string.scene16,};

    /**
     * 数据库中有该场景时返回其名称，否则返回默认场景名
     */
    public String getSceneName(Context mContext, int sceneId) {
        // A stored row wins over the default; for example sceneId 3 with no row yields the text of
        // R.string.scene3 via index 2.
        Scene scene = getSceneFromSQL(sceneId);
        if (scene == null) {
            return mContext.getString(sceneTx[sceneId - 1]);
        } else {
            return scene.name;
        }
    }

    //1、从服务器获取我的场景列表数据
    //2、读取本地数据库中我的场景数据
    public Observable<List<Scene>> getSceneList() {
        // Emits the stored list first, then the list parsed from the server; if any step fails,
        // the stored list is emitted again in place of the server result.
        return GizHttpMethod.getInstance().getSceneList()
                .map(new Func1<ResponseBody, List<Scene>>() {
                    @Override
                    public List<Scene> call(ResponseBody responseBody) {
                        Gson gson = new Gson();
                        List<Scene> scenes = new ArrayList<>();
                        try {
                            // The body is read once as a string and parsed as a JSON array of
                            // GizScene objects.
                            List<GizScene> sceneBeens = gson.fromJson(new String(responseBody.string()), new TypeToken<List<GizScene>>() {
                            }.getType());
                            for (int i = 0; i < sceneBeens.size(); i++) {
                                GizScene sceneBeen = sceneBeens.get(i);
                                Scene scene = new Scene();
                                scene.user = GlobalCache.getInstance().getUser();
                                // Each remote scene's remark is itself a JSON document, parsed
                                // separately to recover the local sceneId and the image name kept
                                // in remark.
                                MySceneBean mySceneBean = new Gson().fromJson(sceneBeen.getRemark(), MySceneBean.class);
                                scene.sceneId = mySceneBean.sceneId;
                                scene.remark = mySceneBean.imageNamed;
                                scene.name = sceneBeen.getScene_name();
                                scene.id = sceneBeen.getId();
                                // Tasks are stored as a JSON string so loadSceneBeans can rebuild
                                // them later.
                                scene.json = new Gson().toJson(sceneBeen.getTasks());
                                scenes.add(scene);
                            }
                        } catch (IOException e) {
                            // Rethrowing turns a read failure into a stream error, which hands
                            // control to onErrorResumeNext.
                            throw new RuntimeException(e);
                        }
                        return scenes;
                    }
                })
                .startWith(getSceneListFromSQL())
                .onErrorResumeNext(getSceneListFromSQL());
    }

    /**
     * The database is queried inside map, so the read runs when the Observable is subscribed, not
     * when it is built.
     */
    private Observable<List<Scene>> getSceneListFromSQL() {
        return Observable.just(0).map(new Func1<Integer, List<Scene>>() {
            @Override
            public List<Scene> call(Integer integer) {
                return _getSceneListFromSQL();
            }
        });
    }

    /**
     * Returns every scene row whose user_email equals the current user's email.
     */
    public List<Scene> _getSceneListFromSQL() {
        return SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
    }

    /**
     * Deletes only the local row; the server copy is removed through removeScene.
     */
    public void removeSQLScene(Scene scene) {
        FlowManager.getModelAdapter(Scene.class).delete(scene);
    }

    public void removeSQLScene(List<Scene> scenes) {
        FlowManager.getModelAdapter(Scene.class).deleteAll(scenes);
    }

    public List<Room> getRoomListFromSQL() {
        return SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .queryList();
    }

    /**
     * Matches both the current user and sceneId; DBFlow's querySingle gives null when no row
     * matches, which getSceneName relies on.
     */
    public Scene getSceneFromSQL(int sceneId) {
        return SQLite.select()
                .from(Scene.class)
                .where(Scene_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Scene_Table.sceneId.eq(sceneId))
                .querySingle();
    }

    /**
     * The caller's flag picks insert for a new row and update for an existing one; no lookup
     * checks which case applies.
     */
    public void saveSceneToDB(boolean isFirst, Scene scene) {
        ModelAdapter<Scene> adapter = FlowManager.getModelAdapter(Scene.class);
        if (isFirst) {
            adapter.insert(scene);
        } else {
            adapter.update(scene);
        }
    }

    /**
     * Rebuilds the task list from the JSON held in scene.json; Gson fills fields by name.
     */
    public List<GizScene.TasksBean> loadSceneBeans(Scene scene) {
        return new Gson().fromJson(scene.json, new TypeToken<List<GizScene.TasksBean>>() {
        }.getType());
    }

    /**
     * 创建新场景到服务器
     */
    public Observable<Scene> addMyScene(String name, MySceneBean mySceneBean, List<String> device_mac) {
        // Builds one device task per entry of device_mac, each with the same remark and raw
        // payload and that entry as did; an empty list sends no tasks.
        List<GizCreatScene.Tasksbean> tasksbeans = new ArrayList<>();
        for (int i = 0; i < device_mac.size(); i++) {
            GizCreatScene.Tasksbean tasksbean = new GizCreatScene.Tasksbean();
            tasksbean.setTask_type("device");
            tasksbean.setRemark("idx(0)");
            tasksbean.setRaw("80f30000000480e4110206010200000a0a000000");
            tasksbean.setDid(device_mac.get(i));
            tasksbeans.add(tasksbean);
        }
        return GizHttpMethod.getInstance().addMyScene(name, mySceneBean, tasksbeans)
                .map(new Func1<ResponseBody, Scene>() {
                    @Override
                    public Scene call(ResponseBody responseBody) {
                        String id;
                        try {
                            // The new scene's server id is read from the "id" field of the JSON
                            // response.
                            id = new JSONObject(responseBody.string()).getString("id");
                            // The update time is the local clock in milliseconds, stored as text.
                            String lastUpdateTime = String.valueOf(System.currentTimeMillis());
                            Scene scene = new Scene();
                            scene.user = GlobalCache.getInstance().getUser();
                            scene.id = id;
                            scene.name = name;
                            // sceneId and remark come from mySceneBean, matching how getSceneList
                            // fills them from a server remark.
                            scene.sceneId = mySceneBean.sceneId;
                            scene.json = new Gson().toJson(tasksbeans);
                            scene.remark = mySceneBean.imageNamed;
                            scene.lastUpdateTime = lastUpdateTime;
                            return scene;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If parsing fails, the stream ends with an error, so callers never
                            // receive a Scene without an id.
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * 创建新场景到服务器
     */
    public Observable<Scene> addScene(String name, int type, List<String> device_mac) {
        // Builds one group task per entry, using the entry as group_id rather than as a device id.
        List<GizCreatScene.Tasksbean> tasksbeans = new ArrayList<>();
        for (int i = 0; i < device_mac.size(); i++) {
            GizCreatScene.Tasksbean tasksbean = new GizCreatScene.Tasksbean();
            tasksbean.setTask_type("group");
            tasksbean.setRaw("80f30000 000480e4 11020601 0200000a 0a000000");
            tasksbean.setGroup_id(device_mac.get(i));
            tasksbeans.add(tasksbean);
        }
        return GizHttpMethod.getInstance().addScene(name, type, tasksbeans)
                .map(new Func1<ResponseBody, Scene>() {
                    @Override
                    public Scene call(ResponseBody responseBody) {
                        String id;
                        try {
                            id = new JSONObject(responseBody.string()).getString("id");
                            String lastUpdateTime = String.valueOf(System.currentTimeMillis());
                            Scene scene = new Scene();
                            scene.user = GlobalCache.getInstance().getUser();
                            scene.id = id;
                            scene.name = name;
                            // The type doubles as sceneId and, as decimal text, as remark; for
                            // example type 5 gives sceneId 5 and remark "5".
                            scene.sceneId = type;
                            scene.json = new Gson().toJson(tasksbeans);
                            scene.remark = "" + type;
                            scene.lastUpdateTime = lastUpdateTime;
                            return scene;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A missing id or unreadable body ends the stream with an error
                            // instead of emitting a Scene.
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * 更新服务器上的场景
     */
    public Observable<Scene> updateMyScene(Scene scene) {
        // Emits the same Scene object once the request finishes; the response contents are not
        // checked.
        return GizHttpMethod.getInstance().updateMyScene(scene)
                .map(new Func1<Response<Void>, Scene>() {
                    @Override
                    public Scene call(Response<Void> responseBodyResponse) {
                        return scene;
                    }
                });
    }

    /**
     * 更新服务器上的场景
     */
    public Observable<Scene> updateScene(Scene scene) {
        // Sends the same request as updateMyScene and likewise emits the given scene unchanged.
        return GizHttpMethod.getInstance().updateMyScene(scene)
                .map(new Func1<Response<Void>, Scene>() {
                    @Override
                    public Scene call(Response<Void> responseBodyResponse) {
                        return scene;
                    }
                });
    }

    /**
     * 删除
     */
    public Observable<Response<Void>> removeScene(Scene scene) {
        // Deletes on the server by the scene's remote id; the local row stays until removeSQLScene
        // is called.
        return GizHttpMethod.getInstance().delScene(scene.id);
    }

}
