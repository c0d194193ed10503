/*
 * Request body for creating a scene: a name, a remark and a list of Tasksbean entries, each
 * carrying a device did, remark, task type, group id and raw value. Fields keep the snake_case
 * keys shown in the sample comment below. All access goes through plain getters and setters with
 * no checks, so callers build the object by setting fields and the task list in any order.
 */
package com.gartalin.moudle_app.model;

import java.util.List;

public class GizCreatScene {

    /**
     * scene_name : string
     * remark : string
     * tasks : [{"did":"string","remark":"","task_type":"string","group_id":"string","raw":"string"}]
     */

    private String scene_name;
    private String remark;
    /**
     * The list is stored and returned as given, not copied, so later changes by the caller show up
     * here; it is null until set.
     */
    private List<Tasksbean> tasks;

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<Tasksbean> getTasks() {
        return tasks;
    }

    public void setTasks(List<Tasksbean> tasks) {
        this.tasks = tasks;
    }

    public static class Tasksbean {
        /**
         * did : string
         * remark :
         * task_type : string
         * group_id : string
         * raw : string
         */

        private String did;
        /**
         * remark and raw start with preset values, so a task built without their setters still
         * carries them.
         */
        private String remark = "1";
        private String task_type;
        private String group_id;
        private String raw = "112";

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
