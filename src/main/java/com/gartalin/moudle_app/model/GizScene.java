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
     * The same keys as GizCreatScene.Tasksbean, so either reads the other's JSON.
     */
    public static class TasksBean {

        private String did;
        private String remark;
        private String task_type;
        private String group_id;
        private String raw;

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getTask_type() {
            return task_type;
        }

        public void setTask_type(String task_type) {
            this.task_type = task_type;
        }

        public String getGroup_id() {
            return group_id;
        }

        public void setGroup_id(String group_id) {
            this.group_id = group_id;
        }

        public String getRaw() {
            return raw;
        }

        public void setRaw(String raw) {
            this.raw = raw;
        }
    }
}
