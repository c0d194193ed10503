/*
 * Lists rooms in a RecyclerView whose rows can be swiped to reveal delete, rename and gateway
 * buttons. A tap on any of these buttons is reported by adapter position to an OnItemListener, and
 * then all open rows are closed. The list given to setRoomList is kept as is and changed in place
 * by later calls, after the room with groupId 0xffff has been taken out of it. Each row shows the
 * room name, the group id in hex when debug is on, and the alias of the gateway cached under the
 * room's gw_did in MyCache.
 */
package com.gartalin.moudle_app.room;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Room;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.gizwits.gizwifisdk.api.GizWifiDevice;

import java.util.ArrayList;
import java.util.List;

class RoomListAdapter extends RecyclerSwipeAdapter<RoomListAdapter.RoomViewHolder> {

    /**
     * This is the same list object the caller passed to setRoomList, so additions and removals
     * here also change the caller's list.
     */
    private List<Room> roomList = new ArrayList<>();
    private OnItemListener onItemListener;

    /**
     * Only the first room with groupId 0xffff is removed. The loop breaks before the removal so
     * the list is not changed while it is being iterated.
     */
    void setRoomList(List<Room> roomList) {
        this.roomList = roomList;
        Room allGroupRoom = null;
        for (Room room : this.roomList) {
            if (room.groupId == 0xffff) {
                allGroupRoom = room;
                break;
            }
        }
        if (allGroupRoom != null) {
            this.roomList.remove(allGroupRoom);
        }
        notifyDataSetChanged();
    }

    List<Room> getRoomList() {
        return roomList;
    }

    /**
     * The room is appended at the end, so its position is the new count minus one; for example,
     * with 3 rooms the new one lands at index 3.
     */
    void addRoom(Room room) {
        roomList.add(room);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Only name and groupId are copied onto the stored room, which keeps its id and all other
     * fields.
     */
    void updateRoom(int position, Room room) {
        Room oldRoom = roomList.get(position);
        oldRoom.name = room.name;
        oldRoom.groupId = room.groupId;
        notifyItemChanged(position);
    }

    /**
     * position must be a valid index. notifyItemRemoved tells RecyclerView about that single row
     * rather than the whole list.
     */
    void removeRoom(int position) {
        roomList.remove(position);
        notifyItemRemoved(position);

    }

    @Override
    public RoomViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room, parent, false);
        return new RoomViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull RoomViewHolder holder, int position) {
        Room room = roomList.get(position);
        holder.roomNameTx.setText(room.name);
        // debug 模式下展示分组 id
        if (GlobalCache.getInstance().isDebug()) {
            holder.groupIdTx.setVisibility(View.VISIBLE);
            // For example, a groupId of 258 is shown as 0x102.
            holder.groupIdTx.setText("0x" + Integer.toHexString(room.groupId));
        } else {
            holder.groupIdTx.setVisibility(View.GONE);
        }

        ((SwipeLayout) holder.itemView).setSwipeEnabled(true);

        // When the cached device lookup for gw_did finds nothing, the label is empty. Otherwise
        // the entry is cast to GizWifiDevice and its alias is shown.
        holder.bindGw.setText(MyCache.getInstance().getDeviceList().get(room.gw_did) == null ?
                "" : ((GizWifiDevice) MyCache.getInstance().getDeviceList().get(room.gw_did)).getAlias());

        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

        // mItemManger comes from RecyclerSwipeAdapter and tracks which rows are open, so a
        // recycled holder gets the swipe state of its new position.
        mItemManger.bindView(holder.swipeLayout, position);
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    void setOnitemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    /**
     * Gives the swipe item manager the id of the SwipeLayout inside a row. The id is the same for
     * every position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    class RoomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout delBtn;
        LinearLayout nameBtn;
        LinearLayout gwBtn;
        TextView roomNameTx;
        TextView groupIdTx;
        TextView bindGw;
        SwipeLayout swipeLayout;

        RoomViewHolder(View itemView) {
            super(itemView);
            swipeLayout = itemView.findViewById(R.id.swipe);
            delBtn = itemView.findViewById(R.id.del_btn);
            nameBtn = itemView.findViewById(R.id.edit_name_btn);
            gwBtn = itemView.findViewById(R.id.gw_btn);
            roomNameTx = itemView.findViewById(R.id.room_name_tx);
            groupIdTx = itemView.findViewById(R.id.group_id_tx);
            bindGw = itemView.findViewById(R.id.bind_gateway);
            delBtn.setOnClickListener(this);
            nameBtn.setOnClickListener(this);
            gwBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the layout is changing, and that
            // value is passed on unchanged.
            if (v.getId() == R.id.del_btn) {
                if (onItemListener != null) {
                    onItemListener.onRemove(getAdapterPosition());
                }
            } else if (v.getId() == R.id.edit_name_btn) {
                if (onItemListener != null) {
                    onItemListener.onChangeName(getAdapterPosition());
                }
            } else if (v.getId() == R.id.gw_btn) {
                if (onItemListener != null) {
                    onItemListener.bindGateway(getAdapterPosition());
                }
            }
            // This runs after any tap that reaches this handler, so all open rows close even when
            // no listener is set.
            mItemManger.closeAllItems();
        }
    }

    interface OnItemListener {
        void onRemove(int position);

        void onChangeName(int position);

        void bindGateway(int position);
    }
}
