/*
 * Shows the room groups of one scene as a grid of names and turns taps into mesh commands.
 * setSubSceneList resolves each group id to a Room, which is either a built-in "All" entry or a
 * database row for the logged-in user. It fills roomMap and the ordered subSceneList, and that
 * list drives the item count and binding. A tap posts a start-scene command for that group on the
 * RxBus. A long tap posts a save-light-status command and then opens the scene editor for that
 * group, or shows an offline prompt when the group has no room.
 */
package com.gartalin.moudle_app.scene.room_list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.scene.edit.EditSceneActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RoomSceneAdapter extends RecyclerView.Adapter<RoomSceneAdapter.DeviceViewHolder> {

    /**
     * Maps each group id to its Room. Entries are added by setSubSceneList and kept across later
     * calls, while subSceneList decides which of them are shown.
     */
    private Map<Integer, Room> roomMap = new HashMap<>();
    private List<Integer> subSceneList = new ArrayList<>();
    /**
     * Scene number this adapter belongs to; it is sent with every start command and passed to the
     * editor.
     */
    private int sceneId;

    RoomSceneAdapter(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_device, parent, false);
        return new DeviceViewHolder(view);
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller that keeps it sees later changes
     * made by setSubSceneList.
     */
    List<Integer> getSubSceneList() {
        return subSceneList;
    }

    // Returns true when some of the given groups no longer have a stored room.
    boolean setSubSceneList(List<Integer> list) {

        // Ids whose room lookup fails are left out. For input [65535, 3] with no stored room for
        // group 3, the list becomes [65535] and the method returns true.
        subSceneList.clear();

        boolean isUpdate = false;

        for (int groupId : list) {

            // 65535 stands for all groups
            if (groupId == 65535) {
                Room room = new Room();
                room.groupId = 65535;
                room.id = "anthero";
                room.name = "All";
                roomMap.put(groupId, room);
                subSceneList.add(groupId);
                continue;
            }

            // Rooms are looked up by group id for the current user's email only, so GlobalCache
            // must already hold a logged-in user.
            Room room = SQLite.select()
                    .from(Room.class)
                    .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Room_Table.groupId.eq(groupId))
                    .querySingle();
            if (room != null) {
                roomMap.put(groupId, room);
                subSceneList.add(groupId);
            } else {
                isUpdate = true;
            }
        }

        // Refreshes the whole grid, since entries may have been removed or reordered.
        notifyDataSetChanged();
        return isUpdate;
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        Integer groupId = subSceneList.get(position);
        Room room = roomMap.get(groupId);
        // A missing room leaves the recycled holder's old text in place.
        if (room == null) return;
        if (GlobalCache.getInstance().isDebug()) {
            // In debug mode the group id is shown in lowercase hex before the name; for example,
            // the All entry reads (0xffff)All.
            holder.nameTx.setText(String.format("(0x%s)%s", Integer.toHexString(room.groupId), room.name));
        } else {
            holder.nameTx.setText(room.name);
        }
    }

    @Override
    public int getItemCount() {
        return subSceneList.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView nameTx;

        DeviceViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.device_icon);
            nameTx = (TextView) view.findViewById(R.id.device_name_tx);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int groupId;
            // getAdapterPosition is -1 while the adapter is being updated, so such taps are
            // ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            Integer sceneId = subSceneList.get(getAdapterPosition());
            Room room = roomMap.get(sceneId);
            // A group with no room sends the start command to group 0 instead.
            if (room != null) groupId = room.groupId;
            else groupId = 0;

            PanelControlEvent event = new PanelControlEvent(MeshCommon.startScene(groupId, RoomSceneAdapter.this.sceneId));
            RxBus.getInstance().post(event);
        }


        @Override
        public boolean onLongClick(View view) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
            Integer intSenceId = subSceneList.get(getAdapterPosition());
            Room room = roomMap.get(intSenceId);
            if (room == null) {
                offlinePrompt(view.getContext());
                return false;
            }

            saveDeviceLightStatus(room.groupId);
            int sceneId = subSceneList.get(getAdapterPosition());
            // Passes the adapter's scene number and the tapped group id, after the
            // save-light-status command has already been posted.
            EditSceneActivity.start(view.getContext(), RoomSceneAdapter.this.sceneId, sceneId);
            return true;
        }
    }


    /**
     * The context must be a FragmentActivity, because the prompt is shown through its support
     * fragment manager; any other context fails the cast.
     */
    public void offlinePrompt(Context context) {
        FragmentActivity currentActivity = (FragmentActivity) context;
        PromptDialog promptDialog = PromptDialog.newInstance(101, context.getString(R.string.device_offline));
        promptDialog.show(currentActivity.getSupportFragmentManager(), "");
    }

    private void saveDeviceLightStatus(int groupId) {
        MeshCommon.CommonData bytes = MeshCommon.saveLightStatus(groupId, true);
        PanelControlEvent event = new PanelControlEvent(bytes);
        RxBus.getInstance().post(event);
    }

}
