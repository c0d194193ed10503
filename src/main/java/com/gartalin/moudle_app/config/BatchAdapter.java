/*
 * Shows a list of mac tasks as RecyclerView rows, each with a device name, its mac and a state
 * marker. A caller marks the task in progress with setCurrentMac, then records its outcome with
 * setFailedTarget or setSuccessTarget; each call updates state held in the adapter and rebinds
 * just that task's row. Binding shows a progress bar only for the pending current task and an icon
 * for finished ones. Each mac gets a random name that no device of the logged-in user already has,
 * drawn on its first bind and kept afterwards.
 */
package com.gartalin.moudle_app.config;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.TaskViewHolder> {


    /**
     * Copied in the constructor, so later changes to the caller's list do not change the rows; a
     * row's position is the first index of its mac here.
     */
    private List<String> tasks = new ArrayList<>();
    /**
     * State per mac: 0 pending, -1 failed, 1 succeeded; every task starts at 0.
     */
    private Map<String, Integer> taskMap = new HashMap<>();
    /**
     * Device name shown per mac, drawn once on the first bind and kept afterwards.
     */
    private Map<String, String> nameMap = new HashMap<>();
    /**
     * Until setCurrentMac is called, a pending row shows the progress bar only if its mac equals
     * this initial value.
     */
    private String currentMac = "anthero";

    BatchAdapter(List<String> tasks) {
        this.tasks = new ArrayList<>(tasks);
        // Duplicate macs collapse into one map entry, so rows with the same mac share one state.
        for (String task : tasks)
            taskMap.put(task, 0);
    }

    //把当前任务的mac传进来
    void setCurrentMac(String currentMac) {
        this.currentMac = currentMac;
        // Only the row at the first index of the new current mac is rebound.
        notifyItemChanged(tasks.indexOf(currentMac));
    }

    //把单个任务的状态改为 -1(失败)
    void setFailedTarget(String mac) {
        taskMap.put(mac, -1);
        notifyItemChanged(tasks.indexOf(mac));
    }

    void setSuccessTarget(String mac) {
        taskMap.put(mac, 1);
        notifyItemChanged(tasks.indexOf(mac));
    }


    @Override
    public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_batch_bind, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskViewHolder holder, int position) {
        // The position picks the mac, and the mac keys both the cached name and the state.
        String mac = tasks.get(position);
        String name = nameMap.get(mac);
        if (name == null) {
            name = getDeviceName();
            nameMap.put(mac, name);
        }
        holder.deviceNameTx.setText(name);
        holder.macTx.setText(mac);
        // The stored Integer is unboxed here; a row whose state is none of the three cases keeps
        // the views it had before.
        switch (taskMap.get(mac)) {
            case -1://失败
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.stateIcon.setImageResource(R.mipmap.defeated_icon_red);
                break;
            case 0://默认状态
                holder.stateIcon.setVisibility(View.GONE);
                // A pending row shows the spinner only while it is the current task; other pending
                // rows show neither spinner nor icon.
                holder.progressBar.setVisibility(currentMac.equals(mac) ? View.VISIBLE : View.GONE);
                break;
            case 1://成功状态
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.stateIcon.setImageResource(R.mipmap.succeed_icon_green);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    String getDeviceName(){
        // Names run from EIQ0000 to EIQ9998 and are drawn anew on each call; the adapter keeps the
        // first one drawn for each mac.
        String name = String.format("EIQ%04d",new Random().nextInt(9999));
        // Runs a database query on each call, on the thread that binds the row.
        Device device = SQLite.select().from(Device.class)
                .where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Device_Table.name.eq(name)).querySingle();
        // On a clash with one of the user's existing device names, the method calls itself to draw
        // again, so each clash adds one level of recursion and one more query.
        if(device != null)
            return getDeviceName();
        else
            return name;
    }


    class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTx;
        TextView macTx;
        ImageView stateIcon;
        ProgressBar progressBar;

        /**
         * The four child views are looked up once per inflated row and reused on each bind.
         */
        TaskViewHolder(View itemView) {
            super(itemView);
            deviceNameTx = itemView.findViewById(R.id.device_name_tx);
            macTx = itemView.findViewById(R.id.mac_tx);
            stateIcon = itemView.findViewById(R.id.state_icon);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
