package com.gartalin.moudle_app.device;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows one RecyclerView row per Device, ordered by mesh address, with an offline, off or on icon
 * chosen from a status map kept in the adapter. syncAllStatus rebuilds that map from GlobalCache's
 * mesh device array. updateDeviceState changes one entry and refreshes only the rows that use that
 * address. Taps and long presses are passed to an OnItemListener as adapter positions, which index
 * into getDeviceList.
 */
class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
    private List<Device> deviceList = new ArrayList<>();
    private RequestOptions options;
    /**
     * Maps mesh address to status. -1 means offline, both for a device whose sn is 0 and for an
     * address with no entry.
     */
    private SparseIntArray meshStatusArray;
    private OnItemListener onItemListener;


    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new DeviceViewHolder(view);
    }

    DeviceAdapter() {
        syncAllStatus();
    }

    List<Device> getDeviceList() {
        return deviceList;
    }

    /**
     * Keeps the caller's own list and sorts it in place, so the caller sees the new order too;
     * this behaves the same as setDeviceList.
     */
    void sysDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
        sort();
        notifyDataSetChanged();
    }

    void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
        sort();
        notifyDataSetChanged();
    }

    void sort() {

        // Sorts ascending: addresses 5, 2, 9 become 2, 5, 9. Integer.compare avoids the overflow
        // that a subtraction could hit.
        Collections.sort(deviceList, (o1, o2) -> Integer.compare(o1.mesh_address, o2.mesh_address));
    }

    public void syncAllStatus() {
        // Starting from a fresh map drops statuses of devices that are no longer in the cache.
        meshStatusArray = new SparseIntArray();
        SparseArray<MeshDevice> meshDeviceArray = GlobalCache.getInstance().getDeviceArray();
        for (int i = 0; i < meshDeviceArray.size(); i++) {
            MeshDevice meshDevice = meshDeviceArray.valueAt(i);
            if (meshDevice.sn == 0) {
                meshStatusArray.put(meshDevice.meshAddress, -1);
            } else {
                meshStatusArray.put(meshDevice.meshAddress, meshDevice.status);
            }
        }
        notifyDataSetChanged();
    }

    void updateDeviceState(MeshDevice device) {
        // A missing address counts as -1, so a device first reported with sn 0 counts as unchanged
        // and triggers no redraw.
        int oldStatus = meshStatusArray.get(device.meshAddress, -1);
        int newStatus = device.sn == 0 ? -1 : device.status;

        if (newStatus != oldStatus) {
            meshStatusArray.put(device.meshAddress, newStatus);
            // Refreshes every row with that address, not just the first, in case the list holds it
            // more than once.
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i).mesh_address == device.meshAddress) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        holder.data = deviceList.get(position);
        int pid = holder.data.pid;
        // -1 picks the offline icon and 0 the off icon; any other value, such as 1, picks the on
        // icon.
        int status = meshStatusArray.get(holder.data.mesh_address, -1);
        if (status == -1) {
            holder.icon.setImageResource(DeviceProductHelper.getOfflineIcon(pid));
        } else if (status == 0) {
            holder.icon.setImageResource(DeviceProductHelper.getOffIcon(pid));
        } else {
            holder.icon.setImageResource(DeviceProductHelper.getOnIcon(pid));
        }
        holder.nameTx.setText(holder.data.name);
    }

    @Override
    public int getItemCount() {

        return deviceList.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView icon;
        TextView nameTx;
        Device data;

        DeviceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.device_icon);
            nameTx = itemView.findViewById(R.id.device_name_tx);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while a row is being removed,
            // and that value is passed on unchanged.
            if (onItemListener != null)
                onItemListener.onClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemListener != null)
                onItemListener.onLongClick(getAdapterPosition());
            // Returning true consumes the long press, so the plain click handler does not also
            // fire.
            return true;
        }
    }

    void setOnItemListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    interface OnItemListener {
        void onClick(int pos);

        void onLongClick(int pos);
    }
}
