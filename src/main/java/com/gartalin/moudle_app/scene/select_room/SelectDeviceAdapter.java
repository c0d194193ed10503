/*
 * Shows rooms as selectable rows and keeps the ids of checked rooms in a list it shares with its
 * caller, which reads that same list back through getCheckDeviceList. Binding a row shows the room
 * name and marks the check image selected when the room id is in that list. A click toggles
 * membership: checking only adds the id, while unchecking looks up the current user's stored room,
 * removes the id and posts on RxBus a PanelControlEvent built from MeshCommon.delScene with the
 * room's group id and the scene id. The clicked row is then rebound to show its new state.
 */
package com.gartalin.moudle_app.scene.select_room;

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
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceAdapter.DeviceViewHolder> {

    private List<Room> deviceList ;
    /**
     * This is the caller's list, not a copy, and it holds room ids (Room.id) that clicks add and
     * remove.
     */
    private List<String> checkGroupIdList ;
    private int sceneId;
    SelectDeviceAdapter(List<Room> deviceList, List<String> checkGroupIdList, int sceneId){
        this.deviceList = deviceList;
        this.checkGroupIdList = checkGroupIdList;
        this.sceneId = sceneId;
    }

    List<String> getCheckDeviceList(){
        return checkGroupIdList;
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View deviceView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_room, parent ,false);
        return new DeviceViewHolder(deviceView);
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        Room room = deviceList.get(position);
        holder.deviceNameTx.setText(room.name);
        // Check state is shown through setSelected, so the image's look depends on its
        // selected-state drawable.
        holder.checkBox.setSelected(checkGroupIdList.contains(room.id));
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView deviceIv;
        TextView deviceNameTx;
        ImageView checkBox;

        DeviceViewHolder(View itemView) {
            super(itemView);
            deviceIv = itemView.findViewById(R.id.device_iv);
            deviceNameTx = itemView.findViewById(R.id.device_tx);
            checkBox = itemView.findViewById(R.id.checkbox);
            // The image only shows state, and clicks are handled by the whole row through the
            // listener below.
            checkBox.setEnabled(false);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that has no adapter position, such as one being removed, ignores the click.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            String id = deviceList.get(getAdapterPosition()).id;
            if (checkGroupIdList.contains(id)) {
                // The query matches both the current user's email and the room id, so the group id
                // sent with the event comes from that user's stored room.
                Room room = SQLite.select().from(Room.class)
                        .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                        .and(Room_Table.id.eq(id))
                        .querySingle();
                checkGroupIdList.remove(id);
                PanelControlEvent event = new PanelControlEvent(MeshCommon.delScene(room.groupId,sceneId));
                RxBus.getInstance().post(event);
            } else {
                checkGroupIdList.add(id);
            }
            // Only the clicked row is rebound; the other rows' check state does not change.
            SelectDeviceAdapter.this.notifyItemChanged(getAdapterPosition());
        }
    }
}
