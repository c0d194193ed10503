/*
 * Feeds the gateway RecyclerView with swipeable rows that show each gateway's alias and online
 * status, and reports row actions to an OnItemListener. setGatewayList replaces the whole list,
 * and delGateway removes one row after a server delete. updateGatewayStatus records status per did
 * in statusMap and redraws only the rows whose status is new or changed. Each view holder routes
 * delete, bind and row taps to the listener and then closes open swipe rows, while in debug mode a
 * row tap instead posts a firmware-version query for that gateway on RxBus.
 */
package com.gartalin.moudle_app.hub;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.event.ControlEvent;
import com.gartalin.moudle_app.model.GizDevice;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关适配器
 */

class GatewayAdapter extends RecyclerSwipeAdapter<GatewayAdapter.GatewayViewHolder> {

    private List<GizDevice> gatewayList = new ArrayList<>();
    private OnItemListener onItemListener;
    private GatewayListActivity activity;
    /**
     * Online flag per gateway did; a did with no entry is drawn as offline.
     */
    private Map<String, Boolean> statusMap = new HashMap<>();

    GatewayAdapter(GatewayListActivity activity) {
        this.activity = activity;
    }


    @Override
    public GatewayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gateway, parent, false);
        return new GatewayViewHolder(view);
    }

    //设置列表数据
    void setGatewayList(List<GizDevice> gatewayList) {
        this.gatewayList = gatewayList;
        // Clearing the map makes the next status update for every did count as new, so each row is
        // redrawn with a fresh status.
        statusMap.clear();
        notifyDataSetChanged();
    }

    //删除网关后刷新适配器数据
    void delGateway(GizDevice gateway) {
        // The index is taken before removal so notifyItemRemoved animates the right row; nothing
        // happens when the gateway is not in the list, as decided by GizDevice equality.
        int index = gatewayList.indexOf(gateway);
        if (index >= 0) {
            gatewayList.remove(gateway);
            notifyItemRemoved(index);
        }
    }

    //更新网关在线状态
    void updateGatewayStatus(String did, boolean isOnline) {
        // Redraws only when the did is seen for the first time or its stored flag differs from
        // isOnline, so a repeat of the same status is ignored. Every row with that did is
        // notified, not just the first one.
        if (!statusMap.containsKey(did)) {
            statusMap.put(did, isOnline);
            for (int i = 0; i < gatewayList.size(); i++) {
                GizDevice device = gatewayList.get(i);
                if (device.getDid().equals(did)) {
                    notifyItemChanged(i);
                }
            }
        } else {
            Boolean status = statusMap.get(did);
            // The stored Boolean is unboxed here, so this compares values, not references.
            if (status != isOnline) {
                statusMap.put(did, isOnline);
                for (int i = 0; i < gatewayList.size(); i++) {
                    GizDevice device = gatewayList.get(i);
                    if (device.getDid().equals(did)) {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(GatewayViewHolder holder, int position) {
        GizDevice gateway = gatewayList.get(position);
        holder.gateway = gateway;
        holder.gatewayNameTx.setText(gateway.getDev_alias());
        // A missing status counts as offline; containsKey runs first, so get is never unboxed for
        // a did that has no entry.
        holder.statusTx.setText(statusMap.containsKey(gateway.getDid()) && statusMap.get(gateway.getDid()) ? activity.getString(R.string.online) : activity.getString(R.string.offline));
    }

    interface OnItemListener {
        void onRemove(GizDevice device);

        void bindDevice(GizDevice device);

        void onClick(GizDevice device);

        void onLongClick(GizDevice device);
    }

    @Override
    public int getItemCount() {
        return gatewayList.size();
    }

    public void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    class GatewayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        SwipeLayout swipeLayout;
        TextView gatewayNameTx;
        TextView updateTx, statusTx;//updateTx更新提示，statusTx在线状态
        Button delBtn, bindDevice;
        RelativeLayout contentLayout;
        /**
         * Set on every bind, so the click handlers act on the gateway currently shown in this row.
         */
        GizDevice gateway;

        GatewayViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            gatewayNameTx = (TextView) itemView.findViewById(R.id.gateway_name_tx);
            updateTx = (TextView) itemView.findViewById(R.id.update_prompt);
            statusTx = (TextView) itemView.findViewById(R.id.status_tx);
            delBtn = (Button) itemView.findViewById(R.id.del_btn);
            bindDevice = (Button) itemView.findViewById(R.id.bind_device);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.content_layout);
            delBtn.setOnClickListener(this);
            contentLayout.setOnClickListener(this);
            contentLayout.setOnLongClickListener(this);
            bindDevice.setOnClickListener(this);
        }

        //debug状态下查询版本信息
        void requestGatewayVersion(String did) {
            //发送查询网关固件版本信息
            ControlEvent controlEvent = new ControlEvent();
            // Fixed command bytes, posted as a type 4 event addressed by the gateway's did.
            controlEvent.bytes = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xe4, 0x11, 0x02, (byte) 0xfb};
            controlEvent.type = 4;
            controlEvent.deviceCode = did;
            RxBus.getInstance().post(controlEvent);


        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A negative position means the row is being removed or not yet laid out, so the tap
            // is dropped.
            if (position < 0) return;
            switch (v.getId()) {
                case R.id.bind_device:
                    if (onItemListener != null)
                        onItemListener.bindDevice(gateway);
                    break;
                case R.id.del_btn:
                    if (onItemListener != null)
                        onItemListener.onRemove(gateway);
                    break;
                default:
                    if (GlobalCache.getInstance().isDebug()) {
                        requestGatewayVersion(gateway.getDid());
                        // Returning here skips closeAllItems, so open swipe rows stay open after a
                        // debug tap.
                        return;
                    } else if (onItemListener != null) {
                        onItemListener.onClick(gateway);
                    }
                    break;
            }
            mItemManger.closeAllItems();
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns true even when the press is ignored, so the long press is still consumed.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return true;
            if (onItemListener != null)
                onItemListener.onLongClick(gatewayList.get(getAdapterPosition()));

            return true;
        }
    }
}
