/*
 * Holds one cloud scheduler that GizHttpMethod sends and receives, with a plain getter and setter
 * for each field. getTimeMillis turns the time into a sort key, and getItemType puts every timer
 * at level 1 of the timer list.
 */
package com.gartalin.moudle_app.base.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A cloud scheduler task kept in the `Timer` table (Timer_Table). Field names are snake_case
 * because the cloud's scheduler JSON is parsed straight into this class; user is transient, as in
 * Scene, so it never goes to or comes from JSON.
 */
public class Timer implements MultiItemEntity {

    /**
     * Gson skips it because it is transient, but toString still prints it.
     */
    public transient User user;

    /**
     * Cloud-assigned id, used as the path of updateScheduler and delScheduler.
     */
    private String id;

    /** "slot:flag", e.g. "3:1": mesh timer slot 1..15, flag 1 = switch on. */
    private String remark;

    /** "none" or days such as "sun, mon, fri". */
    private String repeat;

    private String did;

    private String created_at;

    private boolean enabled;

    /** 24-hour "H:mm". */
    private String time;

    /**
     * addScheduler sends only one of scene_id and group_id, chosen by its type argument;
     * updateScheduler sends both.
     */
    private String scene_id;

    private String group_id;

    /**
     * addScheduler sends this value; updateScheduler sends a replacement passed in instead.
     */
    private String raw;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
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

    /**
     * The time of day ("H:mm") in milliseconds since midnight, for sorting.
     */
    public Long getTimeMillis() {
        // Hours and minutes are trimmed before parsing, so "7: 30" also works. "7:30" gives (7 ×
        // 60 + 30) × 60000 = 27000000. A time without a colon, or a null time, throws.
        String[] parts = time.split(":");
        return (Long.parseLong(parts[0].trim()) * 60 + Long.parseLong(parts[1].trim())) * 60000L;
    }

    @Override
    public String toString() {
        return "Timer{" +
                "user=" + user +
                ", id='" + id + '\'' +
                ", remark='" + remark + '\'' +
                ", repeat='" + repeat + '\'' +
                ", did='" + did + '\'' +
                ", created_at='" + created_at + '\'' +
                ", enabled=" + enabled +
                ", time='" + time + '\'' +
                ", scene_id='" + scene_id + '\'' +
                ", group_id='" + group_id + '\'' +
                ", raw='" + raw + '\'' +
                '}';
    }

    /**
     * Level 1 of the timer list (TimerAdapter.TYPE_LEVEL_1), like Scene.
     */
    @Override
    public int getItemType() {
        return 1;
    }
}
