/*
 * A read-only scene record that only Gson writes. A missing tasks key leaves the list null rather
 * than empty, so callers must check before iterating.
 */
package com.gartalin.moudle_app.model;

import java.util.List;

/**
 * A scene as the cloud lists it; snake_case fields so Gson fills them by name.
 */
public class GizScene {

    private String id;
    private String scene_name;
    /**
     * The scene id as text, or a MySceneBean as JSON.
     */
    private String remark;
    private List<TasksBean> tasks;

    public String getId() {
        return id;
    }

    public String getScene_name() {
        return scene_name;
    }

    public String getRemark() {
        return remark;
    }

    public List<TasksBean> getTasks() {
        return tasks;
    }

    /**
     * A task as the cloud lists it: GizCreatScene.Tasksbean's keys, so either reads the other's
     * JSON.
     */
    public static class TasksBean extends GizCreatScene.Tasksbean {
    }
}
