/*
 * Scans for Bluetooth mesh beacons whose product ids come from the launching intent, lists them by
 * MAC with a signal icon, and lets the user check devices and pass them to BatchBindActivity.
 * onResume calls onRefresh, which checks Bluetooth and GPS location, then subscribes to
 * presenter.scanDevice. Each emitted beacon goes to DeviceAdapter.addDevice, and on completion
 * sortList reorders the rows by signal strength. Status updates from the presenter arrive through
 * onNotify into deviceSparseArray, keyed by mesh address, which row binding and the power button
 * read. The scan ends at pause through bindUntilEvent, and onDestroy unsubscribes and releases the
 * presenter.
 */
package com.gartalin.moudle_app.config;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.utils.ListDiffUtil;
import com.gartalin.moudle_app.weight.WrapContentLinearLayoutManager;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.kongzue.dialog.v2.Notification;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class BleScanActivity extends RxAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, BindBleDevicePresenter.NotificationListener {

    @BindView(R.id.end_btn)
    ImageButton endBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    RecyclerView deviceListView;
    SwipeRefreshLayout refreshLayout;
    BindBleDevicePresenter presenter;
    BluetoothAdapter bluetoothAdapter;
    PromptDialog bleDialog;
    PromptDialog gpsDialog;
    private LocationManager lm;
    /**
     * Product ids from the "pids" extra; pids[0] alone decides bulb handling, meaning whether the
     * hint notification shows and whether rows get a power button.
     */
    int[] pids;
    DeviceAdapter deviceAdapter;
    Button batchBindBtn;
    TextView selectAllBtn;
    TextView clearSelectedBtn;
    /**
     * The one live scan subscription; onRefresh cancels it before replacing it, so two scans never
     * feed the adapter at once.
     */
    Subscription scanSub;

    private String gatewayDid;

    /**
     * Latest MeshDevice per mesh address, filled by onNotify and cleared at each scan start; rows
     * look up power state here through the beacon's meshAddress.
     */
    SparseArray<MeshDevice> deviceSparseArray = new SparseArray<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_scan);
        ButterKnife.bind(this);
        endBtn.setVisibility(View.GONE);
        titleTx.setText(R.string.device_list);
        presenter = new BindBleDevicePresenter(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        deviceListView = (RecyclerView) findViewById(R.id.device_list_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        batchBindBtn = (Button) findViewById(R.id.batch_bind_btn);
        selectAllBtn = (TextView) findViewById(R.id.select_all_btn);
        clearSelectedBtn = (TextView) findViewById(R.id.clear_selected_btn);

        gatewayDid = getIntent().getStringExtra("gatewayDid");

        refreshLayout.setOnRefreshListener(this);
        deviceAdapter = new DeviceAdapter();
        deviceListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        deviceListView.setHasFixedSize(true);
        deviceListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        deviceListView.setAdapter(deviceAdapter);
        presenter.setNotificationListener(this);
        // The intent must carry a non-empty "pids" array, as start() puts it; the loop and pids[0]
        // read it with no null or length check.
        pids = BleScanActivity.this.getIntent().getIntArrayExtra("pids");
        for (int pid : pids) {
            Log.e("onCreate", "onCreate: " + pid);
        }

        if (!DeviceProductHelper.isBulb(pids[0])) {
            Notification.show(this, 1, R.mipmap.icon_room, getString(R.string.hint), getString(R.string.add_hint), 1, -1).setOnNotificationClickListener(viewId -> Log.e("OnClick", "OnClick: " + viewId));
        }


        batchBindBtn.setVisibility(View.VISIBLE);
        selectAllBtn.setVisibility(View.VISIBLE);
        clearSelectedBtn.setVisibility(View.VISIBLE);

    }

    /**
     * Puts the extras this screen reads: "pids" and "gatewayDid" in onCreate, and "id" when the
     * batch-bind button forwards it to BatchBindActivity.
     */
    public static void start(Context context, String id, int[] productId, String gatewayDid, boolean isRemoteControl) {
        Intent intent = new Intent(context, BleScanActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pids", productId);
        intent.putExtra("gatewayDid", gatewayDid);
        intent.putExtra("isRemoteControl", isRemoteControl);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every resume starts a fresh scan, because the previous one was ended by the PAUSE
        // binding in onRefresh; returning from the location settings page also lands here and
        // rescans.
        onRefresh();

        GlobalCache.getInstance().setPauseMeshManagerReconnectFuc(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan may already have ended at pause, so it is unsubscribed only if still active.
        if (scanSub != null && !scanSub.isUnsubscribed()) {
            scanSub.unsubscribe();
        }
        presenter.release();
    }

    @Override
    public void onRefresh() {
        // Both checks always run, so with Bluetooth and location both off the user sees both
        // prompts at once.
        boolean refresh = true;
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            refresh = false;
            blePrompt(getString(R.string.base_bluetooth_not_open));
        }
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            refresh = false;
            gpsPrompt(getString(R.string.local_service_not_open));
        }
        // On a failed check the spinner stops and no scan starts, and the rows from the last scan
        // stay on screen.
        if (!refresh) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }


        if (scanSub != null && !scanSub.isUnsubscribed()) {
            scanSub.unsubscribe();
        }

        // bindUntilEvent(PAUSE) ends the stream when the screen pauses, and observeOn moves
        // emissions to the main thread so adapter changes happen on the UI thread.
        scanSub = presenter.scanDevice(pids)
                .compose(this.bindUntilEvent(ActivityEvent.PAUSE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MeshBeacon>() {
                    @Override
                    public void onStart() {
                        // onStart runs when subscribe is called, before any beacon arrives, so the
                        // list, statuses and selection are reset before the new results come in.
                        super.onStart();
                        refreshLayout.setRefreshing(true);
                        deviceAdapter.clear();
                        deviceSparseArray.clear();
                        deviceAdapter.notifyDataSetChanged();
                        presenter.release();
                        deviceAdapter.checkList.clear();
                        // Rebinding keeps this button's enabled state in step with the selection,
                        // but an emptied list binds no rows, so it is disabled here directly.
                        batchBindBtn.setEnabled(false);
                    }

                    @Override
                    public void onCompleted() {
                        refreshLayout.setRefreshing(false);
                        // Rows appear in discovery order while scanning and are reordered only
                        // once the scan completes.
                        deviceAdapter.sortList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only stops the spinner; beacons found so far stay listed,
                        // unsorted.
                        refreshLayout.setRefreshing(false);

                    }

                    @Override
                    public void onNext(MeshBeacon beacon) {
                        deviceAdapter.addDevice(beacon);
                    }
                });
    }

    void blePrompt(String s) {
        // A dialog that is still added is reused, so repeated refreshes never stack copies.
        if (bleDialog != null && bleDialog.isAdded()) {
            return;
        }
        bleDialog = PromptDialog.newInstance(101, s);
        bleDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Same guard as blePrompt; confirming opens the system location settings, and coming back
     * resumes this screen and rescans.
     */
    void gpsPrompt(String s) {
        if (gpsDialog != null && gpsDialog.isAdded()) {
            return;
        }
        gpsDialog = PromptDialog.newInstance(100, s);
        gpsDialog.show(getSupportFragmentManager(), "");
        gpsDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onSubmit() {
                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(i, 0);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Rows are keyed by MAC and there is no mapping from mesh address to row, so a change redraws
     * the whole list; a known device with an unchanged status causes no redraw.
     */
    @Override
    public void onNotify(MeshDevice deviceInfo) {
        MeshDevice deviceInfoInMap = deviceSparseArray.get(deviceInfo.meshAddress);
        if (deviceInfoInMap != null) {
            if (deviceInfoInMap.status != deviceInfo.status) {
                deviceInfoInMap.status = deviceInfo.status;
                deviceAdapter.notifyDataSetChanged();
            }
        } else {
            deviceSparseArray.put(deviceInfo.meshAddress, deviceInfo);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * deviceList holds the MACs in display order, datas maps each MAC to its latest beacon, and
     * checkList holds the checked MACs. addDevice, clear and sortList keep every MAC in deviceList
     * present in datas.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        private List<String> deviceList = new ArrayList<>();
        Map<String, MeshBeacon> datas = new HashMap<>();
        List<String> checkList = new ArrayList<>();

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_device, parent, false);
            return new DeviceViewHolder(view);
        }

        /**
         * Only MACs not yet checked are added, so checkList never holds duplicates.
         */
        void selectAll() {
            for (String mac : deviceList) {
                if (!checkList.contains(mac)) {
                    checkList.add(mac);
                }
            }
            notifyDataSetChanged();
        }

        void clearSelected() {
            checkList.clear();
            notifyDataSetChanged();
        }

        void clear() {
            // The count is read before clearing so the removal notice covers all the rows that
            // were on screen.
            int size = getItemCount();
            deviceList.clear();
            datas.clear();
            notifyItemRangeRemoved(0, size);
        }

        /**
         * A first sighting appends a row; a repeat only replaces the stored beacon without
         * notifying. For beacons A, B, then A again: deviceList is [A, B] and datas holds the
         * second A, whose RSSI shows only when its row is rebound.
         */
        void addDevice(MeshBeacon data) {
            String mac = data.mac;
            if (!datas.containsKey(mac)) {
                deviceList.add(mac);
                notifyItemInserted(getItemCount() - 1);
            }
            datas.put(mac, data);
        }

        void sortList() {
            // strongest signal first
            List<MeshBeacon> beacons = new ArrayList<>(datas.values());
            // Sorts in descending RSSI; for -70, -40 and -55 the order becomes -40, -55, -70. Ties
            // keep the HashMap's iteration order, not the discovery order.
            Collections.sort(beacons, (beacon1, beacon2) -> {
                if (beacon1.rssi > beacon2.rssi) {
                    return -1;
                }
                if (beacon1.rssi < beacon2.rssi) {
                    return 1;
                }
                return 0;
            });

            List<String> list = new ArrayList<>();
            for (MeshBeacon beacon : beacons) {
                list.add(beacon.mac);
            }

            // Both callbacks compare only MACs, so the diff reports the reordering as moves (move
            // detection is on) and never as content changes.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListDiffUtil(deviceList.size(), list.size(), new ListDiffUtil.OnSameListener() {
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return deviceList.get(oldItemPosition).equals(list.get(newItemPosition));
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return deviceList.get(oldItemPosition).equals(list.get(newItemPosition));
                }
            }), true);
            // deviceList is swapped before dispatching so any rebind that the dispatched moves
            // cause reads the new order.
            deviceList = list;
            diffResult.dispatchUpdatesTo(this);
            deviceListView.scrollToPosition(0);
        }

        @Override
        public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
            String mac = deviceList.get(position);
            holder.data = datas.get(mac);
            holder.infoTx.setText(mac);
            // A beacon at -60 fails -50 but passes -65, so it gets signal_3; anything below -80
            // gets signal_1.
            int rssi = holder.data.rssi;
            if (rssi >= -30) {
                holder.signalIv.setImageResource(R.mipmap.signal_5);
            } else if (rssi >= -50) {
                holder.signalIv.setImageResource(R.mipmap.signal_4);
            } else if (rssi >= -65) {
                holder.signalIv.setImageResource(R.mipmap.signal_3);
            } else if (rssi >= -80) {
                holder.signalIv.setImageResource(R.mipmap.signal_2);
            } else {
                holder.signalIv.setImageResource(R.mipmap.signal_1);
            }
            // The name comes from the row position, so position 6 shows "EIQ007", and a device's
            // name can change after sortList.
            holder.deviceNameTx.setText(String.format("EIQ%03d", (position + 1)));
            MeshDevice deviceInfoInMap = deviceSparseArray.get(holder.data.meshAddress);
            if (deviceInfoInMap == null) {
                // A device with no status notification yet is shown unselected.
                holder.powerBtn.setSelected(false);
            } else {
                holder.powerBtn.setSelected(deviceInfoInMap.status > 0);
            }
            holder.powerBtn.setVisibility(DeviceProductHelper.isBulb(pids[0]) ? View.VISIBLE : View.GONE);
            // setChecked runs while a listener from an earlier bind may still be attached; it
            // reads holder.data, already set to this row, so onCheck finds checkList matching and
            // does nothing.
            holder.checkBox.setChecked(checkList.contains(holder.data.mac));
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheck(holder.data.mac, isChecked, holder.getAdapterPosition()));
            // Re-evaluated on every bind, which is how onCheck's notifyItemChanged updates the
            // batch-bind button.
            batchBindBtn.setEnabled(checkList.size() > 0);
        }


        /**
         * Acts only when the new state differs from checkList, so no MAC is added twice or removed
         * when absent; the row is rebound to refresh the button state.
         */
        void onCheck(String mac, boolean isChecked, int position) {
            if (checkList.contains(mac) && !isChecked) {
                checkList.remove(mac);
                notifyItemChanged(position);
            } else if (!checkList.contains(mac) && isChecked) {
                checkList.add(mac);
                notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView powerBtn;
            TextView infoTx;
            TextView deviceNameTx;
            MeshBeacon data;
            ImageView signalIv;
            CheckBox checkBox;
            LinearLayout infoLayout;

            DeviceViewHolder(View itemView) {
                super(itemView);
                powerBtn = itemView.findViewById(R.id.power_btn);
                infoTx = itemView.findViewById(R.id.info_tx);
                deviceNameTx = itemView.findViewById(R.id.device_name_tx);
                signalIv = itemView.findViewById(R.id.signal_iv);
                checkBox = itemView.findViewById(R.id.checkbox);
                infoLayout = itemView.findViewById(R.id.info_layout);
                powerBtn.setOnClickListener(this);
                infoLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The row is looked up by the current adapter position at click time, not at bind
                // time, so reordering does not change which device is acted on. A tap while the
                // position is NO_POSITION (-1) is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                String mac = deviceList.get(getAdapterPosition());
                MeshBeacon data = datas.get(mac);
                if (v.getId() == R.id.power_btn) {
                    MeshDevice deviceInfoInMap = deviceSparseArray.get(data.meshAddress);
                    // Passes true only when the device has a known status of zero or below; for
                    // status 1 or no status entry it passes false.
                    presenter.power(data, deviceInfoInMap == null ? false : deviceInfoInMap.status <= 0);

                } else {
                    int i = v.getId();
                }
            }
        }
    }

    @OnClick({R.id.start_btn, R.id.batch_bind_btn, R.id.select_all_btn, R.id.clear_selected_btn})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.batch_bind_btn:
                // The two arrays line up with the copied MAC list, so for checked [A, C] index 0
                // holds A's mesh address and pid. Checked MACs come from deviceList and are
                // cleared with datas at each scan start, so each has an entry in datas.
                String id = getIntent().getStringExtra("id");
                ArrayList<String> list = new ArrayList<>(deviceAdapter.checkList);
                int[] meshAddress = new int[list.size()];
                int[] productid = new int[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    meshAddress[i] = deviceAdapter.datas.get(list.get(i)).meshAddress;
                    productid[i] = deviceAdapter.datas.get(list.get(i)).pid;
                }
                BatchBindActivity.start(this, list, meshAddress, id, productid);
                finish();
                break;
            case R.id.select_all_btn:

                deviceAdapter.selectAll();


                break;
            case R.id.clear_selected_btn:

                deviceAdapter.clearSelected();
                break;
        }
    }
}
