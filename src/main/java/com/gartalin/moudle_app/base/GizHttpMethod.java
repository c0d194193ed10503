/*
 * Builds the JSON bodies of the cloud calls and hands them to GizCloud.getApi, which is looked up
 * on every call so each request uses the current area's client. Groups are sent by name, multicast
 * id and gateway did, device lists as {"dids": [...]}, scenes as name, remark and tasks, and
 * schedulers as the timer's fields plus raw. Nothing is sent until the returned Observable is
 * subscribed.
 */
package com.gartalin.moudle_app.base;

import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.base.db.Timer;
import com.gartalin.moudle_app.model.GizCreatScene;
import com.gartalin.moudle_app.model.GizGroup;
import com.gartalin.moudle_app.model.GizGroupDevice;
import com.gartalin.moudle_app.myScene.MySceneBean;
import com.gartalin.moudle_app.utils.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;

/**
 * The cloud's OpenAPI calls (groups are rooms, bindings are the account's devices, scenes and
 * schedulers). Each Observable already runs its request on the io scheduler.
 */
public class GizHttpMethod {

    private static final GizHttpMethod instance = new GizHttpMethod();
    /**
     * One Gson serialises tasks and MySceneBean for every call; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    private GizHttpMethod() {
    }

    public static GizHttpMethod getInstance() {
        return instance;
    }

    /**
     * The reply carries the new group's "id".
     */
    public Observable<ResponseBody> addGroup(String name, String multicastId, String gwDid) {
        JsonObject body = new JsonObject();
        body.addProperty("group_name", name);
        body.addProperty("multicast_id", multicastId);
        body.addProperty("gw_did", gwDid);
        return GizCloud.getApi().addGroup(body);
    }

    public Observable<Response<Void>> editGroup(String id, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("group_name", name);
        return GizCloud.getApi().updateGroup(id, body);
    }

    /**
     * Reuses the group update endpoint, sending the gateway did together with the name, where
     * editGroup sends only the name.
     */
    public Observable<Response<Void>> GroupBindGW(String id, String gwDid, String name) {
        JsonObject body = new JsonObject();
        body.addProperty("gw_did", gwDid);
        body.addProperty("group_name", name);
        return GizCloud.getApi().updateGroup(id, body);
    }

    public Observable<List<GizGroup>> getGroupList() {
        return GizCloud.getApi().getGroupList();
    }

    /**
     * A refused delete (the cloud keeps a group that still holds devices) comes as an error.
     */
    public Observable<Response<Void>> delGroup(String id) {
        // flatMap moves a non-2xx Response to the error path as an HttpException; a 2xx response
        // passes through unchanged.
        return GizCloud.getApi().delGroup(id).flatMap(response -> response.isSuccessful()
                ? Observable.just(response) : Observable.<Response<Void>>error(new HttpException(response)));
    }

    /**
     * An empty list still sends a request, with "dids" as [].
     */
    public Observable<ResponseBody> addDevicetoGroup(String groupId, List<String> dids) {
        return GizCloud.getApi().addGroupDevices(groupId, didsBody(dids));
    }

    public Observable<ResponseBody> removeDeviceFromGroup(String groupId, List<String> dids) {
        return GizCloud.getApi().removeGroupDevices(groupId, didsBody(dids));
    }

    public Observable<List<GizGroupDevice>> getDeviceFromGroup(String groupId) {
        return GizCloud.getApi().getGroupDevices(groupId);
    }

    /**
     * The body is {"devices": [GizDevice...]}.
     */
    public Observable<ResponseBody> getBodyBindDevice() {
        return GizCloud.getApi().getBindings();
    }

    public Observable<ResponseBody> updateDeviceName(String did, String alias) {
        JsonObject body = new JsonObject();
        body.addProperty("dev_alias", alias);
        return GizCloud.getApi().updateBinding(did, body);
    }

    /**
     * Stores json as the device's remark, Base64-encoded; DevicePresenter decodes the remark back
     * into Device.json.
     */
    public Observable<ResponseBody> updateDeviceInfo(String json, String did) {
        JsonObject body = new JsonObject();
        // getBytes() uses the default charset; a null json throws NullPointerException before any
        // request is built.
        body.addProperty("remark", Base64Utils.encode(json.getBytes()));
        return GizCloud.getApi().updateBinding(did, body);
    }

    /**
     * The body is a JSON array of GizScene.
     */
    public Observable<ResponseBody> getSceneList() {
        return GizCloud.getApi().getSceneList();
    }

    /**
     * The remark is the scene id as text; the reply carries the new scene's "id".
     */
    public Observable<ResponseBody> addScene(String name, int sceneId, List<GizCreatScene.Tasksbean> tasks) {
        // Concatenation with "" turns the int into its decimal text, so 12 becomes "12";
        // toJsonTree sends the tasks as a JSON array.
        return GizCloud.getApi().addScene(sceneBody(name, "" + sceneId, gson.toJsonTree(tasks)));
    }

    /**
     * The remark is the MySceneBean as JSON; the reply carries the new scene's "id".
     */
    public Observable<ResponseBody> addMyScene(String name, MySceneBean mySceneBean, List<GizCreatScene.Tasksbean> tasks) {
        return GizCloud.getApi().addScene(sceneBody(name, gson.toJson(mySceneBean), gson.toJsonTree(tasks)));
    }

    /**
     * Sends the name, the scene id as remark and the tasks held in scene.json.
     */
    public Observable<Response<Void>> updateScene(Scene scene) {
        // scene.json is parsed back into a JSON tree, so the tasks go out as JSON rather than as
        // one quoted string.
        JsonObject body = sceneBody(scene.name, "" + scene.sceneId, gson.fromJson(scene.json, JsonElement.class));
        return GizCloud.getApi().updateScene(scene.id, body);
    }

    /**
     * As updateScene, with the remark a MySceneBean of the scene id and image name (scene.remark).
     */
    public Observable<Response<Void>> updateMyScene(Scene scene) {
        // Unlike updateScene, the remark becomes MySceneBean JSON, so a scene made by addMyScene
        // keeps its image name on update.
        MySceneBean mySceneBean = new MySceneBean();
        mySceneBean.sceneId = scene.sceneId;
        mySceneBean.imageNamed = scene.remark;
        JsonObject body = sceneBody(scene.name, gson.toJson(mySceneBean), gson.fromJson(scene.json, JsonElement.class));
        return GizCloud.getApi().updateScene(scene.id, body);
    }

    public Observable<Response<Void>> delScene(String id) {
        return GizCloud.getApi().delScene(id);
    }

    public Observable<List<Timer>> getRoomTimerList(String groupId) {
        return GizCloud.getApi().getGroupSchedulers(groupId);
    }

    public Observable<List<Timer>> getSceneTimerList(String sceneId) {
        return GizCloud.getApi().getSceneSchedulers(sceneId);
    }

    /**
     * type 1 is a room timer (its group_id), 2 a scene timer (its scene_id); the reply carries the
     * new scheduler's "id".
     */
    public Observable<ResponseBody> addScheduler(int type, Timer timer) {
        JsonObject body = schedulerBody(timer, timer.getRaw());
        // Any type other than 1 is treated as a scene timer.
        if (type == 1) {
            body.addProperty("group_id", timer.getGroup_id());
        } else {
            body.addProperty("scene_id", timer.getScene_id());
        }
        return GizCloud.getApi().addScheduler(body);
    }

    /**
     * Sends the timer with raw in place of its own.
     */
    public Observable<ResponseBody> updateScheduler(Timer timer, String raw) {
        // Sends both ids, where addScheduler sends only the one chosen by type.
        JsonObject body = schedulerBody(timer, raw);
        body.addProperty("group_id", timer.getGroup_id());
        body.addProperty("scene_id", timer.getScene_id());
        return GizCloud.getApi().updateScheduler(timer.getId(), body);
    }

    public Observable<Response<Void>> delScheduler(String id) {
        return GizCloud.getApi().delScheduler(id);
    }

    private JsonObject didsBody(List<String> dids) {
        JsonObject body = new JsonObject();
        body.add("dids", gson.toJsonTree(dids));
        return body;
    }

    private JsonObject sceneBody(String name, String remark, JsonElement tasks) {
        JsonObject body = new JsonObject();
        body.addProperty("scene_name", name);
        body.addProperty("remark", remark);
        body.add("tasks", tasks);
        return body;
    }

    /**
     * Holds the fields shared by add and update; raw comes in as a parameter so updateScheduler
     * can send a replacement without changing the timer.
     */
    private JsonObject schedulerBody(Timer timer, String raw) {
        JsonObject body = new JsonObject();
        body.addProperty("did", timer.getDid());
        body.addProperty("time", timer.getTime());
        body.addProperty("repeat", timer.getRepeat());
        body.addProperty("enabled", timer.isEnabled());
        body.addProperty("remark", timer.getRemark());
        body.addProperty("raw", raw);
        return body;
    }
}
