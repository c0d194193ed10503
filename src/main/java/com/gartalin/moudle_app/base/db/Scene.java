/*
 * Scene data model that serves as an item of a multi-type list adapter; name, id and user are
 * transient, so Java serialization skips them.
 */
package com.gartalin.moudle_app.base.db;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Scene implements MultiItemEntity {
    public transient String name;
    public transient String id;
    public transient User user;

    public String lastUpdateTime;

    public int sceneId;

    public String json;

    public String remark; //备注

    @Override
    public String toString() {
        return "Scene{" +
                "user=" + user +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", json='" + json + '\'' +
                ", sceneId=" + sceneId +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                '}';
    }

    @Override
    public int getItemType() {
        // Every Scene reports the same item type, 1, to the list adapter.
        return 1;
    }
}
