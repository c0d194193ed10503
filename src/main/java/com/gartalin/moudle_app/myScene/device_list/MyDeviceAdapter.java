/*
 * Shows the devices of one scene as a grid of icons and names, keeping only the tasks whose device
 * is found in the local database for the current user. setSubSceneList must run before items bind:
 * it fills deviceMap and subSceneList, which onBindViewHolder and the click handlers read by
 * position and device id. Icons follow the live mesh state held in GlobalCache's device array,
 * looked up by mesh address. A tap posts a scene-start command for that device on the RxBus, and a
 * long press on a device present in the mesh posts a light-status command and opens the scene
 * editor.
 */
package com.gartalin.moudle_app.myScene.device_list;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.model.GizScene;
import com.gartalin.moudle_app.myScene.edit.MyEditSceneActivity;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.DeviceViewHolder> {
    /**
     * Device rows keyed by the task's device id; entries are only ever added, never removed.
     */
    private Map<String, Device> deviceMap = new HashMap<>();
    /**
     * The tasks actually shown, holding only those whose device was found in setSubSceneList, so
     * indexes here match adapter positions.
     */
    private List<GizScene.TasksBean> subSceneList = new ArrayList<>();

    /**
     * Scene number sent with every start command and passed to the editor.
     */
    private int sceneId;

    MyDeviceAdapter(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public MyDeviceAdapter.DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scene_device, parent, false);
        MyDeviceAdapter.DeviceViewHolder viewHolder = new MyDeviceAdapter.DeviceViewHolder(view);
        return viewHolder;
    }

    List<GizScene.TasksBean> getSubSceneList() {
        return subSceneList;
    }

    /**
     * Rebuilds the shown list from the given tasks, querying one Device row per task by the
     * logged-in user's email and the task's did, so GlobalCache's user must be non-null here.
     * Tasks with no matching row are dropped and make the result true: three tasks of which one
     * device is gone leave two items and return true, telling the caller to persist the trimmed
     * list. An empty input clears the list and returns false.
     */
    boolean setSubSceneList(List<GizScene.TasksBean> subSceneList) {
        // Cleared before the loop, so the argument must not be this adapter's own list from
        // getSubSceneList, or it would be emptied before it is read.
        this.subSceneList.clear();
        boolean isDelete = false;

        for (GizScene.TasksBean tasksBean : subSceneList) {
            String did = tasksBean.getDid();
            Device device = SQLite.select()
                    .from(Device.class)
                    .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                    .and(Device_Table.did.eq(did))
                    .querySingle();
            if (device != null) {
                deviceMap.put(did, device);
                Log.e("setSubSceneList: ", did );
                this.subSceneList.add(tasksBean);
                continue;
            }
            isDelete = true;
        }
        // One full refresh after the loop covers both the dropped and the kept tasks.
        notifyDataSetChanged();

        return isDelete;
    }

    @Override
    public void onBindViewHolder(MyDeviceAdapter.DeviceViewHolder holder, int position) {
        GizScene.TasksBean tasksBean = subSceneList.get(position);
        Device device = deviceMap.get(tasksBean.getDid());
        if (device == null) return;

        int pid = device.pid;
        // No mesh entry for the address, or an entry whose sn is 0, shows the product's offline
        // icon; any other entry shows its on icon.
        MeshDevice meshDevice = GlobalCache.getInstance().getDeviceArray().get(device.mesh_address);
        if (meshDevice == null) {
            holder.icon.setImageResource(DeviceProductHelper.getOfflineIcon(pid));
        } else {
            int status = meshDevice.status;
            if (meshDevice.sn == 0) {
                holder.icon.setImageResource(DeviceProductHelper.getOfflineIcon(pid));
            } else {
                holder.icon.setImageResource(DeviceProductHelper.getOnIcon(pid));
            }
        }

        // In debug mode the name gets the mesh address in hex as a prefix, so address 26 with name
        // "Lamp" shows as "(0x1a)Lamp".
        if (GlobalCache.getInstance().isDebug()) {
            holder.nameTx.setText(String.format("(0x%s)%s", Integer.toHexString(device.mesh_address), device.name));
        } else {
            holder.nameTx.setText(device.name);
        }

    }

    @Override
    public int getItemCount() {
        return subSceneList.size();
    }


    /**
     * The context must be a FragmentActivity, because the dialog is shown through its support
     * fragment manager.
     */
    public void offlinePrompt(Context context) {
        PromptDialog.newInstance(101, context.getString(R.string.device_offline)).show(((FragmentActivity) context).getSupportFragmentManager(), "");
    }

    /**
     * Builds a light-status command for the address with the flag true and posts it on the RxBus
     * inside a PanelControlEvent.
     */
    private void saveDeviceLightStatus(int address) {
        MeshCommon.CommonData commonData = MeshCommon.saveLightStatus(address, true);
        RxBus.getInstance().post(new PanelControlEvent(commonData));
    }

    /**
     * One grid cell; its click handlers read the enclosing adapter's lists and sceneId.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView icon;
        TextView nameTx;

        DeviceViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.device_icon);
            nameTx = (TextView) itemView.findViewById(R.id.device_name_tx);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) while the item is being removed, so the
            // click is ignored then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            GizScene.TasksBean tasksBean = subSceneList.get(position);
            Device device = deviceMap.get(tasksBean.getDid());
            // A task with no mapped device sends address 0 with the scene command.
            int address = device != null ? device.mesh_address : 0;
            RxBus.getInstance().post(new PanelControlEvent(MeshCommon.startScene(address, sceneId)));
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false for a missing position or an offline device leaves the long press
            // unconsumed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return false;
            GizScene.TasksBean tasksBean = subSceneList.get(position);
            Device device = deviceMap.get(tasksBean.getDid());
            // The editor opens only for a device that is both in the database and present in the
            // mesh with a nonzero sn; every other case shows the offline prompt.
            if (device == null) {
                offlinePrompt(v.getContext());
                return false;
            }
            MeshDevice meshDevice = GlobalCache.getInstance().getDeviceArray().get(device.mesh_address);
            if (meshDevice == null || meshDevice.sn == 0) {
                offlinePrompt(v.getContext());
                return false;
            }
            saveDeviceLightStatus(device.mesh_address);
            saveDeviceLightStatus( device.mesh_address);
            // Opens the editor for this scene and the task's device id.
            MyEditSceneActivity.start(v.getContext(), sceneId, tasksBean.getDid());
            return true;
        }
    }
}
