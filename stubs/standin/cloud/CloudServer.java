/*
 * Stand-in written for this project: the vendor cloud's REST OpenAPI (Gizwits), a server that
 * commands other machines; it is not rebuilt. An okhttp3 MockWebServer on this machine serves just
 * the routes base.GizHttpMethod calls, answering from the shared CloudState for the account whose
 * token the request carries (ids it gives, 404 for unknown ids and those of other accounts).
 * start() starts it once and points the app at it through the system property
 * "gizwits.openapi.url"; CloudState.reset() empties it between tests.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import standin.LocalServer;

public final class CloudServer extends Dispatcher {
    private CloudServer() {
    }

    /** Starts the server once on localhost and sets "gizwits.openapi.url"; returns that URL. */
    public static String start() {
        return LocalServer.start("gizwits.openapi.url", CloudServer::new);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getHeader("X-Gizwits-Application-Id") == null) {
            // Only the header's presence is checked, so any application id passes here, whereas
            // the real service refuses an application id it does not know.
            return error(400, "no application id");
        }
        String text = request.getBody().readUtf8();
        JsonObject body = text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
        List<String> path = request.getRequestUrl().pathSegments();
        synchronized (CloudState.class) {
            CloudState.Account account = CloudState.account(request.getHeader("X-Gizwits-User-token"));
            return account == null ? error(400, "invalid user token") : route(request.getMethod(), path, body, account.uid);
        }
    }

    private MockResponse route(String method, List<String> path, JsonObject body, String uid) {
        int n = path.size();
        if (n < 2 || !path.get(0).equals("app")) {
            return error(404, "no such route");
        }
        String kind = path.get(1);
        String id = n > 2 ? path.get(2) : null;
        String sub = n > 3 ? path.get(3) : "";
        String route = method + " " + kind + (n > 2 ? "/{id}" : "") + (n > 3 ? "/" + sub : "");
        switch (route) {
            case "GET group": {
                JsonArray list = new JsonArray();
                for (CloudState.Group group : mine(CloudState.groups, uid)) {
                    list.add(groupJson(group));
                }
                return json(200, list);
            }
            case "POST group": {
                CloudState.Group group = new CloudState.Group(CloudState.newId("g"), uid, now());
                group.name = string(body, "group_name");
                group.multicastId = string(body, "multicast_id");
                group.gwDid = string(body, "gw_did");
                CloudState.groups.put(group.id, group);
                return created(group.id, group.createdAt);
            }
            case "PUT group/{id}":
            case "DELETE group/{id}":
            case "POST group/{id}/add":
            case "POST group/{id}/delete":
            case "GET group/{id}/devices":
            case "GET group/{id}/scheduler": {
                CloudState.Group group = mine(CloudState.groups, id, uid);
                return group == null ? error(404, "no group " + id) : group(route, group, body, uid);
            }
            case "GET bindings": {
                JsonArray devices = new JsonArray();
                for (CloudState.Binding binding : mine(CloudState.bindings, uid)) {
                    devices.add(bindingJson(binding));
                }
                JsonObject result = new JsonObject();
                result.add("devices", devices);
                return json(200, result);
            }
            case "PUT bindings/{id}": {
                CloudState.Binding binding = mine(CloudState.bindings, id, uid);
                if (binding == null) {
                    return error(404, "no bound device " + id);
                }
                if (body.has("dev_alias")) {
                    binding.alias = string(body, "dev_alias");
                }
                if (body.has("remark")) {
                    binding.remark = string(body, "remark");
                }
                return json(200, bindingJson(binding));
            }
            case "GET scene": {
                JsonArray list = new JsonArray();
                for (CloudState.Scene scene : mine(CloudState.scenes, uid)) {
                    list.add(sceneJson(scene));
                }
                return json(200, list);
            }
            case "POST scene":
            case "PUT scene/{id}": {
                CloudState.Scene scene = id == null ? new CloudState.Scene(CloudState.newId("s"), uid, now())
                        : mine(CloudState.scenes, id, uid);
                if (scene == null) {
                    return error(404, "no scene " + id);
                }
                JsonElement tasks = body.get("tasks");
                if (tasks != null && !tasks.isJsonNull()) {
                    if (!tasks.isJsonArray()) {
                        return error(400, "tasks is not a list");
                    }
                    for (JsonElement task : tasks.getAsJsonArray()) {
                        if (!task.isJsonObject()) {
                            return error(400, "a task is not an object");
                        }
                    }
                    scene.tasks = tasks.getAsJsonArray();
                }
                if (body.has("scene_name")) {
                    scene.name = string(body, "scene_name");
                }
                if (body.has("remark")) {
                    scene.remark = string(body, "remark");
                }
                if (id != null) {
                    return new MockResponse().setResponseCode(204);
                }
                CloudState.scenes.put(scene.id, scene);
                return created(scene.id, scene.createdAt);
            }
            case "DELETE scene/{id}":
                if (mine(CloudState.scenes, id, uid) == null) {
                    return error(404, "no scene " + id);
                }
                CloudState.scenes.remove(id);
                return new MockResponse().setResponseCode(204);
            case "GET scene/{id}/scheduler":
                return mine(CloudState.scenes, id, uid) != null ? json(200, schedulers("scene_id", id))
                        : error(404, "no scene " + id);
            case "POST scheduler": {
                String groupId = string(body, "group_id");
                String sceneId = string(body, "scene_id");
                if (groupId == null && sceneId == null) {
                    return error(400, "neither group_id nor scene_id");
                }
                if ((groupId != null ? mine(CloudState.groups, groupId, uid) : mine(CloudState.scenes, sceneId, uid)) == null) {
                    return error(404, "no group or scene " + (groupId != null ? groupId : sceneId));
                }
                JsonObject scheduler = body.deepCopy();
                scheduler.addProperty("id", CloudState.newId("t"));
                scheduler.addProperty("created_at", now());
                CloudState.schedulers.put(scheduler.get("id").getAsString(), scheduler);
                return created(scheduler.get("id").getAsString(), scheduler.get("created_at").getAsString());
            }
            case "PUT scheduler/{id}": {
                JsonObject scheduler = CloudState.schedulers.get(id);
                if (scheduler == null) {
                    return error(404, "no scheduler " + id);
                }
                for (String key : body.keySet()) {
                    if (!key.equals("id") && !key.equals("created_at")) {
                        scheduler.add(key, body.get(key));
                    }
                }
                return json(200, scheduler);
            }
            case "DELETE scheduler/{id}":
                return CloudState.schedulers.remove(id) == null ? error(404, "no scheduler " + id)
                        : new MockResponse().setResponseCode(204);
            default:
                return error(404, "no such route");
        }
    }

    private MockResponse group(String route, CloudState.Group group, JsonObject body, String uid) {
        switch (route) {
            case "PUT group/{id}":
                if (body.has("group_name")) {
                    group.name = string(body, "group_name");
                }
                if (body.has("gw_did")) {
                    group.gwDid = string(body, "gw_did");
                }
                return new MockResponse().setResponseCode(204);
            case "DELETE group/{id}":
                if (!group.dids.isEmpty()) {
                    return error(400, "group " + group.id + " still holds devices");
                }
                CloudState.groups.remove(group.id);
                return new MockResponse().setResponseCode(204);
            case "GET group/{id}/devices": {
                JsonArray devices = new JsonArray();
                for (String did : group.dids) {
                    CloudState.Binding binding = CloudState.bindings.get(did);
                    JsonObject device = new JsonObject();
                    device.addProperty("did", did);
                    device.addProperty("product_key", binding.productKey);
                    device.addProperty("dev_alias", binding.alias);
                    devices.add(device);
                }
                return json(200, devices);
            }
            case "GET group/{id}/scheduler":
                return json(200, schedulers("group_id", group.id));
            default: {
                // add / delete: the bound dids succeed, the others fail
                boolean add = route.endsWith("/add");
                JsonArray success = new JsonArray();
                JsonArray failed = new JsonArray();
                JsonElement dids = body.get("dids");
                if (dids == null || !dids.isJsonArray()) {
                    return error(400, "no dids");
                }
                for (JsonElement element : dids.getAsJsonArray()) {
                    String did = element.getAsString();
                    boolean ok = add ? mine(CloudState.bindings, did, uid) != null : group.dids.contains(did);
                    if (ok && add && !group.dids.contains(did)) {
                        group.dids.add(did);
                    } else if (ok && !add) {
                        group.dids.remove(did);
                    }
                    (ok ? success : failed).add(did);
                }
                JsonObject result = new JsonObject();
                result.add("success", success);
                result.add("failed", failed);
                return json(200, result);
            }
        }
    }

    /** The items of the account with this uid. */
    private static <T extends CloudState.Owned> List<T> mine(Map<String, T> items, String uid) {
        List<T> list = new ArrayList<>();
        for (T item : items.values()) {
            if (uid.equals(item.uid)) {
                list.add(item);
            }
        }
        return list;
    }

    /** The item with this id if it belongs to the account with this uid, else null. */
    private static <T extends CloudState.Owned> T mine(Map<String, T> items, String id, String uid) {
        T item = items.get(id);
        return item != null && uid.equals(item.uid) ? item : null;
    }

    private static JsonArray schedulers(String key, String id) {
        JsonArray list = new JsonArray();
        for (JsonObject scheduler : CloudState.schedulers.values()) {
            if (id.equals(string(scheduler, key))) {
                list.add(scheduler);
            }
        }
        return list;
    }

    private static JsonObject groupJson(CloudState.Group group) {
        JsonObject json = new JsonObject();
        json.addProperty("id", group.id);
        json.addProperty("group_name", group.name);
        json.addProperty("multicast_id", group.multicastId);
        json.addProperty("gw_did", group.gwDid);
        json.addProperty("created_at", group.createdAt);
        return json;
    }

    private static JsonObject bindingJson(CloudState.Binding binding) {
        JsonObject json = new JsonObject();
        json.addProperty("did", binding.did);
        json.addProperty("mac", binding.mac);
        json.addProperty("product_key", binding.productKey);
        json.addProperty("dev_alias", binding.alias);
        json.addProperty("gw_did", binding.gwDid);
        json.addProperty("remark", binding.remark);
        json.addProperty("mesh_id", binding.meshId);
        return json;
    }

    private static JsonObject sceneJson(CloudState.Scene scene) {
        JsonObject json = new JsonObject();
        json.addProperty("id", scene.id);
        json.addProperty("scene_name", scene.name);
        json.addProperty("remark", scene.remark);
        json.add("tasks", scene.tasks);
        json.addProperty("created_at", scene.createdAt);
        return json;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
    }

    private static MockResponse created(String id, String createdAt) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("created_at", createdAt);
        return json(201, json);
    }

    private static MockResponse json(int code, JsonElement json) {
        return new MockResponse().setResponseCode(code)
                .setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    /**
     * Error bodies here carry only error_message, whereas the Gizwits OpenAPI also puts a numeric
     * error_code in its error body, so a client that branches on that code finds none in this
     * stub.
     */
    private static MockResponse error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error_message", message);
        return json(code, json);
    }
}
