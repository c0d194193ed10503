/*
 * One top-level list row for a scene, holding the Scene and the Room rows its tasks name;
 * SceneFragment adds the same Scene as the row's single sub-item.
 */
package com.gartalin.moudle_app.scene;

import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Scene;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * Item type 0 and level 0 both mark this as the top-level row for the expandable adapter.
 */
public class SceneLevel0Item extends AbstractExpandableItem<Scene> implements MultiItemEntity {

    ArrayList<Room> groups;
    Scene scene;

    public SceneLevel0Item(Scene scene, ArrayList<Room> groups) {
        this.scene = scene;
        this.groups = groups;
    }

    public ArrayList<Room> getGroups() {
        return groups;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    public Scene getScene() {
        return scene;
    }
}
