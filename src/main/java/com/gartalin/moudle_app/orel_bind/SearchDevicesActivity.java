/*
 * Scans for nearby Bluetooth LE mesh beacons and lets the user tick the ones to hand on to the
 * room-editing screen. onResume and pull-to-refresh both call onRefresh, which checks Bluetooth
 * and GPS, shows a prompt dialog for each one that is off, and otherwise restarts a BleManager
 * scan reporting to scanCallback. Each scan result is parsed into a MeshBeacon, screened by filter
 * and added to DeviceAdapter keyed by MAC, and when the scan ends the list is re-sorted by signal
 * strength. The adapter's checkList enables nextBtn and, on click, supplies the MACs, mesh
 * addresses and pids passed to EditDeviceRoomActivity, while an EventBus message with cmd 200
 * rechecks the radios and empties the list.
 */
package com.gartalin.moudle_app.orel_bind;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.config.MeshBeacon;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.utils.ListDiffUtil;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.kongzue.dialog.v2.MessageDialog;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 扫描设备
 */
public class SearchDevicesActivity extends RxAppCompatActivity implements OnRefreshListener {
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton rightBtn;
    @BindView(R.id.deviceListView)
    RecyclerView deviceListView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.nextBtn)
    Button nextBtn;

    BluetoothAdapter bluetoothAdapter;
    private LocationManager locationManager;
    DeviceAdapter deviceAdapter;
    PromptDialog bleDialog;
    PromptDialog gpsDialog;
    /**
     * Product ids from the "pids" extra; an empty array makes filter accept any pid.
     */
    int[] pids;
    /**
     * Carried through unchanged to EditDeviceRoomActivity when Next is pressed.
     */
    String gatewayDid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_devices);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; onMessageEvent receives posts only between the
        // two calls.
        EventBus.getDefault().register(this);
        rightBtn.setVisibility(View.GONE);
        titleTx.setText(R.string.select_device);
        pids = getIntent().getIntArrayExtra("pids");
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 设置下拉刷新头部样式
        refreshLayout.setRefreshHeader(new MaterialHeader(this).setShowBezierWave(true));
        deviceAdapter = new DeviceAdapter();
        deviceListView.setLayoutManager(new LinearLayoutManager(SearchDevicesActivity.this));
        deviceListView.setAdapter(deviceAdapter);
        refreshLayout.setOnRefreshListener(this);
        gatewayDid = getIntent().getStringExtra("gatewayDid");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only cmd 200 acts: it repeats onRefresh's Bluetooth and GPS checks but starts no scan,
        // and it empties the list and the ticks even when both radios are on.
        if (event.cmd == 200) {
            boolean isOk = true;
            if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
                blePrompt(getString(R.string.base_bluetooth_not_open));
                isOk = false;
            }
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                gpsPrompt(getString(R.string.local_service_not_open));
                isOk = false;
            }
            // With a radio off no scan callback will arrive to stop the refresh spinner, so it is
            // stopped here.
            if (!isOk && refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            deviceAdapter.clear();
        }

    }

    /**
     * data is reassigned on every bind so the checkbox listener reports the MAC of the row
     * currently shown.
     */
    class DeviceViewHolder extends RecyclerView.ViewHolder {
        TextView deviceNameTx;
        CheckBox checkBox;
        MeshBeacon data;

        DeviceViewHolder(View view) {
            super(view);
            deviceNameTx = view.findViewById(R.id.device_name_tx);
            checkBox = view.findViewById(R.id.checkbox);
        }
    }

    /**
     * deviceList orders MAC keys for display, datas maps each MAC to its latest beacon, and
     * checkList holds the ticked MACs in the order they were ticked.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceViewHolder> {
        private List<String> deviceList = new ArrayList<>();
        Map<String, MeshBeacon> datas = new HashMap<>();
        List<String> checkList = new ArrayList<>();

        void clear() {
            deviceList.clear();
            datas.clear();
            checkList.clear();
            notifyDataSetChanged();
        }

        /**
         * A new MAC goes to the top; a repeated MAC keeps its row and only replaces the stored
         * beacon, so sortList later sees its latest rssi. Example: after A then B the order is [B,
         * A], and a second A leaves that order but updates datas for A without redrawing the row.
         */
        void addDevice(MeshBeacon device) {
            String key = device.mac;
            if (!datas.containsKey(key)) {
                deviceList.add(0, key);
                notifyItemInserted(0);
            }
            datas.put(key, device);

        }

        /**
         * Rebuilds the order from datas by descending rssi, e.g. -50, -70, -60 becomes -50, -60,
         * -70.
         */
        void sortList() {
            List<MeshBeacon> meshBeaconList = new ArrayList<>(datas.values());
            Collections.sort(meshBeaconList, (o1, o2) -> Integer.compare(o2.rssi, o1.rssi));
            List<String> meshBeacons = new ArrayList<>();
            for (MeshBeacon beacon : meshBeaconList) {
                meshBeacons.add(beacon.mac);
            }
            // The diff runs synchronously against the old deviceList, so the field may only be
            // replaced after it; moves are detected so rows animate to new places instead of all
            // being redrawn.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                    new ListDiffUtil(deviceList.size(), meshBeacons.size(), new ListDiffUtil.OnSameListener() {
                        @Override
                        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                            return deviceList.get(oldItemPosition).equals(meshBeacons.get(newItemPosition));
                        }

                        @Override
                        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                            // Contents are compared by MAC alone, so a changed rssi by itself
                            // never triggers a rebind.
                            return deviceList.get(oldItemPosition).equals(meshBeacons.get(newItemPosition));
                        }
                    }), true);
            deviceList = meshBeacons;
            // Dispatching after the assignment makes getItemCount report the new size while
            // updates are applied.
            diffResult.dispatchUpdatesTo(this);
        }

        /**
         * checkList changes only on a real transition, so a repeated callback with the same state
         * adds no duplicate; Next is enabled whenever at least one MAC is ticked.
         */
        void onCheck(String mac, boolean isChecked, int position) {
            if (checkList.contains(mac) && !isChecked) {
                checkList.remove(mac);
                notifyItemChanged(position);

            } else if (!checkList.contains(mac) && isChecked) {
                checkList.add(mac);
                notifyItemChanged(position);

            }
            nextBtn.setEnabled(checkList.size() > 0);
        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scan_device, viewGroup, false);
            return new DeviceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            String mac = deviceList.get(position);
            holder.data = datas.get(mac);
            // Shows the mesh address padded to two digits, e.g. 5 as "05", rather than a name.
            holder.deviceNameTx.setText(String.format("%02d", holder.data.meshAddress));
            // Tick state comes from checkList because views are recycled; if this setChecked fires
            // the listener left from an earlier bind, holder.data already points at this row and
            // the value matches checkList, so onCheck changes nothing.
            holder.checkBox.setChecked(checkList.contains(holder.data.mac));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // The position is read at click time so it stays right after sortList has moved
                // the row.
                onCheck(holder.data.mac, isChecked, holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }
    }

    /**
     * Accepts a beacon only when all hold: the name is exactly "Mesh", rssi is above -90 (-89
     * passes, -90 is rejected), isEncryptDevice is true, and its pid is in pids or pids is empty.
     */
    boolean filter(MeshBeacon device) {
        boolean isAllow = false;
        boolean hasPid = false;

        if (pids.length == 0) {
            hasPid = true;
        } else {
            //筛选
            for (int pid : pids) {
                if (pid == device.pid) {
                    hasPid = true;
                }
            }
        }


        if (!TextUtils.isEmpty(device.deviceName)
                && device.deviceName.equals("Mesh")
                && device.rssi > -90
                && device.isEncryptDevice()
                && hasPid) {
            isAllow = true;
        }
        return isAllow;
    }

    BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanStarted(boolean success) {
            // A successful start shows the spinner, empties the list and ticks, and disables Next
            // until a new tick; a failed start only stops the spinner.
            if (success) {
                refreshLayout.autoRefresh();
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();
                deviceAdapter.checkList.clear();
                nextBtn.setEnabled(false);
            } else {
                refreshLayout.finishRefresh();
            }
        }

        @Override
        public void onScanning(BleDevice result) {
            MeshBeacon data = new MeshBeacon();
            data.load(result.getMac(), result.getRssi(), result.getScanRecord());
            // Results failing filter are dropped; accepted ones go to the top until sortList
            // reorders them.
            if (filter(data)) {
                deviceAdapter.addDevice(data);
            }
        }

        @Override
        public void onScanFinished(List<BleDevice> scanResultList) {
            refreshLayout.finishRefresh();
            // Sorting happens once when the scan ends rather than per result, then the view
            // scrolls to the strongest signal.
            deviceAdapter.sortList();
            deviceListView.scrollToPosition(0);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground starts a fresh scan, including coming back from the
        // location settings opened by gpsPrompt.
        onRefresh(refreshLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the scan keeps scanCallback from touching views after the activity is gone.
        BleManager.getInstance().cancelScan();
    }

    /**
     * Packs the arguments as extras; onCreate reads "pids" and "gatewayDid" back by these keys.
     */
    public static void start(Context context, String id, int[] pids, String did, boolean isRemote) {
        Intent starter = new Intent(context, SearchDevicesActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("pids", pids);
        starter.putExtra("gatewayDid", did);
        starter.putExtra("isRemoteControl", isRemote);
        context.startActivity(starter);
    }

    /**
     * start_btn closes the screen; end_btn is hidden in onCreate and its case does nothing.
     */
    @OnClick({R.id.start_btn, R.id.end_btn, R.id.nextBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.end_btn:

                break;
            case R.id.nextBtn:
                List<String> checkList = new ArrayList<>(deviceAdapter.checkList);
                // Next is disabled while nothing is ticked, so this dialog is a second guard for
                // the empty case.
                if (checkList.size() == 0) {
                    MessageDialog.show(SearchDevicesActivity.this, getString(R.string.warning), "Select at least one device!", "I know", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
                // Parallel arrays: index i holds the mesh address and pid of the i-th ticked MAC,
                // in tick order.
                int[] meshAddresses = new int[checkList.size()];
                int[] pids = new int[checkList.size()];
                for (int index = 0; index < checkList.size(); index++) {
                    meshAddresses[index] = deviceAdapter.datas.get(checkList.get(index)).meshAddress;
                    pids[index] = deviceAdapter.datas.get(checkList.get(index)).pid;
                }
                // The MAC list is a fresh copy of checkList in the same order as the two arrays.
                EditDeviceRoomActivity.start(this, new ArrayList<>(deviceAdapter.checkList), meshAddresses, pids, gatewayDid);
                break;
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        boolean isOk = true;
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            blePrompt(getString(R.string.base_bluetooth_not_open));
            isOk = false;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsPrompt(getString(R.string.local_service_not_open));
            isOk = false;
        }
        // Both checks run before returning, so both prompts can appear at once.
        if (!isOk) {
            if (this.refreshLayout != null && this.refreshLayout.isRefreshing()) {
                this.refreshLayout.finishRefresh();
            }
            return;
        }
        // A running scan is cancelled first so the new scan's onScanStarted clears the list and
        // ticks.
        if (BleManager.getInstance().getScanSate() == BleScanState.STATE_SCANNING) {
            BleManager.getInstance().cancelScan();
        }
        BleManager.getInstance().scan(scanCallback);
    }

    void blePrompt(String prompt) {
        // Any earlier prompt still shown is dismissed, so repeated checks leave a single Bluetooth
        // prompt.
        if (bleDialog != null) {
            if (!bleDialog.isHidden() || bleDialog.isVisible()) {
                bleDialog.dismiss();
            }
        }
        bleDialog = PromptDialog.newInstance(101, prompt);
        bleDialog.show(getSupportFragmentManager(), "");
    }

    void gpsPrompt(String prompt) {
        if (gpsDialog != null) {
            if (!gpsDialog.isHidden() || gpsDialog.isVisible()) {
                gpsDialog.dismiss();
            }
        }
        gpsDialog = PromptDialog.newInstance(100, prompt);
        gpsDialog.show(getSupportFragmentManager(), "");
        // Only the GPS prompt gets a listener: confirming opens the system location settings, and
        // onResume rescans on return; cancelling does nothing.
        gpsDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onCancel() {

            }
        });
    }


}
