/*
 * Lists the current user's stored devices in a three-column checklist and batch-registers the
 * checked ones to the gateway whose did arrives in the intent, through the Gizwits SDK. Devices
 * already tied to that gateway start checked and are left out of registration. A batch groups the
 * remaining checked devices by pid, sends one deviceSafetyRegister per pid and starts a 60-second
 * timeout. A discovery callback then counts checked devices the SDK reports. Once all are seen, it
 * stores the gateway did on each checked device's row and closes the screen. The adapter's
 * checkList and checkMap hold the selection, and the activity reads checkMap for both registration
 * and completion.
 */
package com.gartalin.moudle_app.hub.bindDevice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.utils.MacUtils;
import com.clj.fastble.utils.HexUtil;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.kongzue.dialog.v2.WaitDialog;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindDeviceToGatewayActivity extends RxAppCompatActivity {


    @BindView(R.id.device_list)
    RecyclerView deviceList;
    @BindView(R.id.select_all_btn)
    TextView selectAllBtn;
    @BindView(R.id.clear_selected_btn)
    TextView clearSelectedBtn;
    @BindView(R.id.linearLayout)
    LinearLayout linearLayout;
    @BindView(R.id.batch_bind_btn)
    Button batchBindBtn;

    private DeviceAdapter deviceAdapter;
    private ModelAdapter<Device> modelAdapter;
    /**
     * Timeout subscription for a running batch; while it is null, discovery callbacks are ignored.
     */
    private Subscription progressSub;
    /**
     * Must be present in the intent, since initViews and registerByPid call equals on it.
     */
    private String gatewayDid;
    private Device device;

    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device_to_gateway);
        // Binding has to come before the titleTx and endBtn calls below, which would otherwise see
        // null fields.
        ButterKnife.bind(this);
        titleTx.setText(R.string.bind_gateway);
        endBtn.setVisibility(View.GONE);
        gatewayDid = getIntent().getStringExtra("gatewayDid");
        // Registered before any batch starts so discovery and registration results reach
        // mListener.
        GizWifiSDK.sharedInstance().setListener(mListener);
        initViews();
    }

    public static void start(Context context,String did) {
        Intent localIntent = new Intent(context, BindDeviceToGatewayActivity.class);
        localIntent.putExtra("gatewayDid",did);
        context.startActivity(localIntent);
    }


    private void initViews() {
        modelAdapter = FlowManager.getModelAdapter(Device.class);
        hadRegisteredDeviceMap.clear();
        // Needs a logged-in user; rows are limited to that user's email.
        List<Device> data = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).queryList();
        Log.e("initViews", "initViews: " + data.size());
        // Keyed by did, so two rows sharing a did show as one grid cell, the one read last.
        Map<String, Device> map = new HashMap<>();
        for (Device device : data) {
            map.put(device.did, device);
            // Devices already attached to this gateway are remembered so they appear pre-checked
            // and are skipped when registering.
            if (gatewayDid.equals(device.getway_did)) {
                hadRegisteredDeviceMap.put(device.did, device);
            }
        }
        deviceAdapter = new DeviceAdapter(new ArrayList<>(map.values()));
        deviceAdapter.setupCheckList(new ArrayList<>(hadRegisteredDeviceMap.keySet()));
        deviceList.setHasFixedSize(true);
        // Keeps up to 255 off-screen rows bound before they are recycled.
        deviceList.setItemViewCacheSize(255);
        deviceList.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        deviceList.setAdapter(deviceAdapter);
    }

    @OnClick({R.id.start_btn, R.id.select_all_btn, R.id.clear_selected_btn, R.id.batch_bind_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.select_all_btn:
                deviceAdapter.selectAll();
                break;
            case R.id.clear_selected_btn:
                deviceAdapter.clearSelected();
                break;
            case R.id.batch_bind_btn:
                // The dialog is closed by the completion branch of didDiscovered or by the
                // timeout's onCompleted.
                WaitDialog.show(this, "Binding")
                          .setCanCancel(true);
                RegistDeviceToGateway();
                break;
        }
    }

    GizWifiSDKListener mListener = new GizWifiSDKListener() {
        @Override
        public void didDeviceSafetyRegister(List<ConcurrentHashMap<String, String>> success, List<ConcurrentHashMap<String, Object>> faild) {
            super.didDeviceSafetyRegister(success, faild);


        }

        @Override
        public void didBindDevice(GizWifiErrorCode result, String did) {
            super.didBindDevice(result, did);
            Log.e("didBindDevice", "didBindDevice: " + did);
        }

        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            super.didDiscovered(result, deviceList);
            // Discovery is only acted on once a batch bind has been started.
            if (progressSub == null) return;
            // Counts discovered devices that are checked; the activity closes once the count
            // reaches the number of checked devices.
            foundNewDeviceCount = 0;
            // Example: with three dids checked and two of them in this list, the count is 2, so
            // the branch below waits for a later callback.
            for (GizWifiDevice d : deviceList) {
                if (deviceAdapter.checkMap.containsKey(d.getDid())) foundNewDeviceCount++;
            }
            // Pre-checked, already-registered devices are in checkMap too and must also be
            // discovered. With nothing checked, size 0 makes this pass on the first callback.
            if (foundNewDeviceCount >= deviceAdapter.checkMap.size()) {
                for (GizWifiDevice device : deviceList) {
                    // The SDK's mac string is reformatted and uppercased into the form then
                    // compared against device_mac.
                    byte[] macBytes = HexUtil.hexStringToBytes(device.getMacAddress());
                    String mac = MacUtils.getBytesMac(macBytes).toUpperCase();
                    // checkMap is keyed by did.
                    if (deviceAdapter.checkMap.get(device.getDid()) != null) {
                        // Expects a stored row for this user and mac; its gateway did is
                        // overwritten and saved through modelAdapter.
                        Device device1 = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Device_Table.device_mac.eq(mac)).querySingle();
                        device1.getway_did = gatewayDid;
                        modelAdapter.update(device1);
                    }
                }
                WaitDialog.dismiss();
                finish();
            }
        }
    };

    /**
     * Maps pid to the macs to register under that product; rebuilt on every batch.
     */
    SparseArray<List<String>> pidTaskArray;

    /**
     * Starts the timeout first, then groups. Example: checked A (pid 1), B (pid 1, already on this
     * gateway), C (pid 2) gives {1: [macA], 2: [macC]}. A pid whose checked devices are all
     * already registered still gets a key with an empty list, and is still passed to
     * registerByPid.
     */
    private void RegistDeviceToGateway() {
        registTimeOut();
        pidTaskArray = new SparseArray<>();
        List<Device> deviceList = new ArrayList<>(deviceAdapter.checkMap.values());
        for (Device device : deviceList) {
            if (pidTaskArray.indexOfKey(device.pid)>=0) {
                List<String> macList = pidTaskArray.get(device.pid);
                if (!hadRegisteredDeviceMap.containsKey(device.did)){
                    macList.add(device.device_mac);
                }
            } else {
                List<String> macList = new ArrayList<>();
                if (!hadRegisteredDeviceMap.containsKey(device.did)){
                    macList.add(device.device_mac);
                }
                pidTaskArray.put(device.pid, macList);
            }
        }

        // One SDK register request per distinct pid.
        for (int i = 0; i < pidTaskArray.size(); i++) {
            int pid = pidTaskArray.keyAt(i);
            registerByPid(pid);

        }
    }

    /**
     * Cancels any earlier timer so repeated batch taps leave a single timeout running.
     */
    private void registTimeOut() {

        if (progressSub != null && !progressSub.isUnsubscribed()) {
            progressSub.unsubscribe();
        }
        // Ticks once a second and completes after 60 ticks; observeOn delivers onCompleted on the
        // main thread, where it closes the dialog and finishes the activity. onNext ignores the
        // ticks.
        progressSub = Observable
                .interval(1, TimeUnit.SECONDS)
                .take(60)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        Log.e("onCompleted", "onCompleted: ");
                        WaitDialog.dismiss();
                        finish();
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                    }
                });
    }

    /**
     * Reset to zero on each discovery callback, so it reflects only the latest device list.
     */
    int foundNewDeviceCount=0;

    /**
     * Builds one map per mac with meshID, mac and alias, then registers them all in one call under
     * the product key for this pid.
     */
    private void registerByPid(int pid) {
        List<ConcurrentHashMap<String, String>> params = new ArrayList<>();
        List<String> macStrings = pidTaskArray.get(pid);
        for (String mac : macStrings) {
            ConcurrentHashMap<String, String> concurrentHashMap = new ConcurrentHashMap<>();
            // Mesh address as hex, left-padded to two digits: 5 becomes "05", 0xab becomes "AB".
            // Values of three or more hex digits pass unpadded.
            String meshID = Integer.toHexString(getDevice(mac).mesh_address);
            if (meshID.length() == 1) meshID = "0" + meshID;
            concurrentHashMap.put("meshID", meshID.toUpperCase());
            // The stored mac goes through bytes to the SDK's hex formatting.
            concurrentHashMap.put("mac", HexUtil.formatHexString(MacUtils.getMacBytes(mac)));
            concurrentHashMap.put("alias", getDevice(mac).name);
            params.add(concurrentHashMap);
        }
        String pk = DevicePKHelper.getPKFromPid(pid);
        GizWifiDevice gizWifiDevice = null;
        // For the gateway did "anthero" no cached device is looked up and null is passed as the
        // gateway device.
        if (!gatewayDid.equals("anthero")){
            gizWifiDevice= (GizWifiDevice) MyCache.getInstance().getDeviceList().get(gatewayDid);
        }
        GizWifiSDK.sharedInstance().deviceSafetyRegister(gizWifiDevice, pk, params);
    }

    /**
     * did to device for devices whose stored gateway did matches this gateway; filled by
     * initViews.
     */
    Map<String, Device> hadRegisteredDeviceMap = new HashMap<>();

    /**
     * deviceList fixes row order by did and datas resolves a did to its device. checkList and
     * checkMap hold the same checked dids: checkList answers the contains checks and checkMap
     * supplies the devices.
     */
    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceViewHolder> {
        private List<String> deviceList = new ArrayList<>();
        Map<String, Device> datas = new HashMap<>();
        List<String> checkList = new ArrayList<>();
        HashMap<String, Device> checkMap = new HashMap<>();

        public DeviceAdapter(List<Device> data) {
            for (Device device : data) {
                deviceList.add(device.did);
                datas.put(device.did, device);
            }
        }

        @Override
        public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bind_device_gateway, parent, false);
            return new DeviceViewHolder(view);
        }

        /**
         * The contains check keeps dids unique in checkList when some are already checked;
         * checkMap just overwrites.
         */
        void selectAll() {
            for (String did : deviceList) {
                checkMap.put(did, datas.get(did));
                if (!checkList.contains(did)) {
                    checkList.add(did);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Same as selectAll but only for the given dids; a did missing from datas maps to null in
         * checkMap.
         */
        void setupCheckList(ArrayList<String> hadRegisteredDevice) {
            for (String did : hadRegisteredDevice) {
                checkMap.put(did, datas.get(did));
                if (!checkList.contains(did)) {
                    checkList.add(did);
                }
            }
            notifyDataSetChanged();
        }

        /**
         * The bind button is re-evaluated when rows rebind after the notify call, so it turns
         * disabled.
         */
        void clearSelected() {
            checkList.clear();
            checkMap.clear();
            notifyDataSetChanged();
        }

        void clear() {
            // Read before clearing so the removed range covers every old row.
            int removeCount = getItemCount();
            deviceList.clear();
            datas.clear();
            notifyItemRangeRemoved(0, removeCount);

        }


        @Override
        @SuppressLint("DefaultLocale")
        public void onBindViewHolder(final DeviceViewHolder holder, int position) {
            String id = deviceList.get(position);
            // Set before setChecked so a listener left from an earlier binding of this holder
            // reads the new device.
            holder.data = datas.get(id);
            holder.deviceTx.setText(holder.data.name);
            holder.deviceIv.setImageResource(DeviceProductHelper.getOnIcon(holder.data.pid));
            // The old listener may fire here with the new device, but onCheck ignores it because
            // the checked state already matches checkList.
            holder.checkbox.setChecked(checkList.contains(holder.data.did));
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                    onCheck(holder.data, isCheck, holder.getAdapterPosition());
                }
            });
            // Refreshed on every bind, so any notify call leaves the button reflecting whether
            // anything is checked.
            batchBindBtn.setEnabled(checkList.size()>0);
        }

        /**
         * Acts only when the checkbox state disagrees with checkList, so repeated or echoed
         * callbacks change nothing; notifyItemChanged rebinds the row and refreshes the bind
         * button.
         */
        void onCheck(Device device, boolean isCheck, int position) {
            if (checkList.contains(device.did) && !isCheck) {
                checkList.remove(device.did);
                checkMap.remove(device.did);
                notifyItemChanged(position);
            } else if (!checkList.contains(device.did) && isCheck) {
                checkList.add(device.did);
                checkMap.put(device.did, device);
                notifyItemChanged(position);
            }
        }

        @Override
        public int getItemCount() {
            return deviceList.size();
        }

        class DeviceViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.device_iv)
            ImageView deviceIv;
            @BindView(R.id.device_tx)
            TextView deviceTx;
            @BindView(R.id.checkbox)
            CheckBox checkbox;
            /**
             * The device this holder was last bound to.
             */
            Device data;

            DeviceViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Queried per mac for the current user; registerByPid calls it twice for each mac.
     */
    private Device getDevice(String mac){
        return SQLite.select().from(Device.class).where(Device_Table.user_email.eq(GlobalCache.getInstance().getUser().email)).and(Device_Table.device_mac.eq(mac)).querySingle();
    }
}
