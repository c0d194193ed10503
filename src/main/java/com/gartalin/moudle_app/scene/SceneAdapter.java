/*
 * Binds a two-level list of scenes. Collapsed rows (type 0, SceneLevel0Item) show a scene, its
 * room names and an on/off switch; tapping one expands or collapses it. Edit rows (type 1, Scene)
 * offer rename, room, save and delete actions and build their room text and groupId list from the
 * scene's JSON task list, looking rooms up in the local table for the current user. Actions go to
 * the single registered onItemClickListener. Switch changes are tracked in checkList by scene id
 * and broadcast through RxBus as mesh start or stop commands, one per room.
 */
package com.gartalin.moudle_app.scene;

import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.Scene;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizCreatScene;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

class SceneAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Ids of scenes whose switch is on. It is the state restored on rebind, since recycled views
     * are reused across positions, and only onCheck changes it.
     */
    List<String> checkList = new ArrayList<>();

    /**
     * Item types registered in the constructor: 0 inflates item_my_scene and 1 inflates
     * item_my_scene_edit.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    /**
     * Set through setListener and may be null; in that case clicks do nothing and rows do not
     * expand.
     */
    private onItemClickListener onItemClickListener;

    public SceneAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LEVEL_0, R.layout.item_my_scene);
        addItemType(TYPE_LEVEL_1, R.layout.item_my_scene_edit);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (item.getItemType()) {
            case TYPE_LEVEL_1:
                Log.e("convert", "convert: 2");
                final Scene scene1 = (Scene) item;
                helper.setText(R.id.scene_name_tx, scene1.name);
                String js = scene1.json;
                Gson gson = new Gson();
                // The task list is parsed from the scene's stored JSON on every bind. Each task's
                // group_id is matched against Room.id, and tasks whose room is not in the table
                // for the current user are dropped.
                List<GizCreatScene.Tasksbean> jsonList = gson.fromJson(js, new TypeToken<List<GizCreatScene.Tasksbean>>() {
                }.getType());
                ArrayList<Room> list = new ArrayList<>();
                for (int i = 0; i < jsonList.size(); i++) {
                    Room room = SQLite.select()
                            .from(Room.class)
                            .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                            .and(Room_Table.id.eq(jsonList.get(i).getGroup_id()))
                            .querySingle();
                    if (room != null) {
                        list.add(room);
                    }
                }
                // Holds each found room's groupId as a decimal string, and this list, not the Room
                // objects, is what the edit callbacks receive. Example: a task pointing at a room
                // with groupId 0x8001 adds "32769".
                final ArrayList<String> groups = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    Room room = SQLite.select()
                            .from(Room.class)
                            .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                            .and(Room_Table.id.eq(list.get(i).id))
                            .querySingle();
                    if (room != null) {
                        groups.add("" + room.groupId);
                    }
                }
                // With no matching room, a fixed "no room" string is shown instead of names.
                if (groups.size() == 0) {
                    helper.setText(R.id.room_scene_tx, helper.getView(R.id.scene_name_tx).getContext().getString(R.string.noroom));
                } else {
                    StringBuffer stringBuffer = new StringBuffer();

                    for (int i = 0; i < groups.size(); i++) {
                        // 65535 equals 0xFFFF, the groupId of the leading entry RoomPresenter
                        // builds, and it gets a fixed label instead of a lookup. Other groupIds
                        // are looked up again by groupId and their names are joined with two
                        // spaces. A groupId no longer in the table adds nothing.
                        if (Integer.parseInt(groups.get(i)) == 65535) {
                            stringBuffer.append("\u5168\u90e8 ");
                        } else {
                            Room room = SQLite.select()
                                    .from(Room.class)
                                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                                    .and(Room_Table.groupId.eq(Integer.parseInt(groups.get(i))))
                                    .querySingle();
                            if (room != null) {
                                stringBuffer.append(room.name + "  ");
                            }
                        }

                    }
                    helper.setText(R.id.room_scene_tx, stringBuffer.toString());
                }
                // The four actions capture scene1 and groups from this bind, so each callback
                // reports the values computed here.
                helper.getView(R.id.scene_name_tx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.changeName(scene1, groups);
                        }
                    }
                });
                helper.getView(R.id.room_scene_tx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.changeRoom(scene1, groups);
                        }
                    }
                });
                helper.getView(R.id.save_tx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.save(scene1, groups);
                        }
                    }
                });
                helper.getView(R.id.del_tx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.del(scene1, groups);
                        }
                    }
                });
                break;

            default:
                Log.e("convert", "convert: 1");
                // Any type other than 1 is treated as a collapsed row and cast to SceneLevel0Item;
                // another entity class here would throw ClassCastException.
                final SceneLevel0Item lv0 = (SceneLevel0Item) item;
                final Scene scene = lv0.getScene();
                final ArrayList<Room> groups0 = lv0.getGroups();

                helper.setText(R.id.scene_text, scene.name);
                if (groups0.size() == 0) {
                    helper.setText(R.id.scene_name_tx, helper.getView(R.id.scene_name_tx).getContext().getString(R.string.noroom));
                } else {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < groups0.size(); i++) {
                        stringBuffer.append(groups0.get(i).name + "  ");
                    }
                    helper.setText(R.id.scene_name_tx, stringBuffer.toString());
                }
                // A long press hands the scene and its Room list to edit, and returns true so the
                // press is consumed.
                helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.edit(scene, groups0);
                        }
                        return true;
                    }
                });
                final SwitchButton sb = (SwitchButton) helper.getView(R.id.recycler_item_sb);
                // Rebinding a recycled view must restore the switch from checkList, not from the
                // view's old state; the old listener is detached so setChecked does not fire it.
                sb.setOnCheckedChangeListener(null);
                sb.setChecked(checkList.contains(scene.id));
                sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // checkList is updated before the commands are sent, so a later rebind
                        // shows the new state.
                        onCheck(scene, isChecked, helper.getAdapterPosition());

                        sendCommonData(buttonView, isChecked, groups0, scene);
                    }

                });
                // Expanding or collapsing runs only when a listener is set. It uses the position
                // at click time rather than at bind time, since rows shift as others expand.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = helper.getAdapterPosition();
                        if (onItemClickListener != null) {

                            if (lv0.isExpanded()) {
                                collapse(pos);

                            } else {
                                expand(pos);

                            }
                        }
                    }
                });

                break;
        }
    }

    /**
     * Adds or removes the scene id only when the stored state and isChecked differ, so repeated
     * calls with the same state never add duplicates.
     */
    private void onCheck(Scene scene, boolean isChecked, int adapterPosition) {
        if (checkList.contains(scene.id) && !isChecked) {
            checkList.remove(scene.id);
        } else if (!checkList.contains(scene.id) && isChecked) {
            checkList.add(scene.id);
        }
    }

    /**
     * Posts one PanelControlEvent per room to the button's view queue, room i after i * 300 ms, so
     * the commands go out spaced apart; three rooms are sent at 0, 300 and 600 ms. Each event
     * carries MeshCommon.startScene or stopScene for that room's groupId and the scene's sceneId,
     * chosen by isChecked at the time of the change. With no rooms nothing is sent.
     */
    private void sendCommonData(final CompoundButton buttonView, final boolean isChecked, final ArrayList<Room> groups0, final Scene scene) {

        for (int i = 0; i < groups0.size(); i++) {
            final int finalI = i;
            buttonView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PanelControlEvent event = new PanelControlEvent(isChecked ?
                            MeshCommon.startScene(groups0.get(finalI).groupId, scene.sceneId) :
                            MeshCommon.stopScene(groups0.get(finalI).groupId, scene.sceneId));
                    RxBus.getInstance().post(event);
                }
            }, i * 300);

        }
    }


    /**
     * Replaces any earlier listener; passing null turns the actions and expansion off.
     */
    void setListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    /**
     * edit receives Room objects from a collapsed row. The other four receive the groupId strings
     * built for an edit row in convert.
     */
    interface onItemClickListener {
        void edit(Scene item, ArrayList<Room> group);

        void changeName(Scene scene, ArrayList<String> groups);

        void changeRoom(Scene scene, ArrayList<String> groups);

        void save(Scene scene, ArrayList<String> groups);

        void del(Scene scene, ArrayList<String> groups);

    }
}
