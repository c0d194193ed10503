/*
 * Binds a queue of BLE device MACs offline, one at a time. Each head MAC is safety-registered with
 * the Gizwits cloud through the bound gateway. Once its did shows up in discovery, it may be bound
 * to the room's group in the cloud, and is then configured over BLE: login, group or door setting,
 * an optional new mesh address, and the mesh name. The queue starts only after a presenter call
 * returns the mesh addresses that must change. Every outcome pops the head into the adapter as
 * success or failure and calls addDeviceToNet for the next MAC, so mac, did, newMeshAddress and
 * the retry counter describe the current head.
 */
package com.gartalin.moudle_app.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.index.MeshManager;
import com.gartalin.moudle_app.utils.MacUtils;
import com.clj.fastble.utils.HexUtil;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.polidea.rxandroidble.RxBleConnection;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 离线设备添加
 */

public class BatchBindActivity extends RxAppCompatActivity {


    /**
     * Mesh address each MAC arrived with, filled by index from the intent arrays in onCreate.
     */
    Map<String, Integer> oldMeshAddressMap = new HashMap<>();

    /**
     * MACs that must move to a new mesh address, mapped to that address; a MAC absent here keeps
     * its entry from oldMeshAddressMap.
     */
    Map<String, Integer> needChangeMeshAddressMap = new HashMap<>();

    /**
     * Pid per MAC from the intent; it selects the product key and, for pid 0x4206, the
     * door-setting step instead of the group-id step.
     */
    Map<String, Integer> pidMap = new HashMap<>();

    RecyclerView taskListView;

    BatchAdapter adapter;

    /**
     * Pending MACs; index 0 is the device in progress and leaves the list only when it is marked
     * success or failure.
     */
    List<String> task;

    /**
     * Parallel to task: entry i belongs to task.get(i), and so does pids[i].
     */
    int[] meshAddressArray;

    /**
     * Mesh address of the current MAC, chosen in addDeviceToNet and bleConfigure and written by
     * saveToDB.
     */
    int newMeshAddress;

    int bleConfigureTime = 0;

    /**
     * Register and group-bind attempts for the head MAC, raised by addDeviceToNet. Example on the
     * register path: calls 1 to 4 raise it to 4, and the fourth failure sees 4 > 3, resets it and
     * drops the MAC, so each MAC gets four register tries.
     */
    int netConfigureTime = 0;

    BindBleDevicePresenter presenter;

    String setId;

    /**
     * Target room; a groupId of 0xffff makes didDiscovered skip the cloud group binding.
     */
    Room room;

    /**
     * subscribe holds the BLE chain, subscribe1 the group binding and subscribe2 the timeout
     * ticker; each is unsubscribed before it is replaced, so at most one of each kind runs.
     */
    private Subscription subscribe;

    private Subscription subscribe1;

    private Subscription subscribe2;

    private ModelAdapter<Device> modelAdapter;

    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;

     int[] pids;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_bind);
        ButterKnife.bind(this);
        GlobalCache.getInstance().getDeviceArray().clear();
        taskListView = findViewById(R.id.task_list_view);
        task = getIntent().getStringArrayListExtra("task");
        meshAddressArray = getIntent().getIntArrayExtra("meshAddressArray");
        setId = getIntent().getStringExtra("id");
        pids = getIntent().getIntArrayExtra("pids");
        modelAdapter  = FlowManager.getModelAdapter(Device.class);
        MeshManager.getInstance().setDisconnected();
        // meshAddressArray and pids must be at least as long as task, or this throws
        // ArrayIndexOutOfBoundsException; a repeated MAC keeps the values of its last index.
        for (int i = 0; i < task.size(); i++) {
            oldMeshAddressMap.put(task.get(i), meshAddressArray[i]);
            pidMap.put(task.get(i), pids[i]);


        }
        presenter = new BindBleDevicePresenter(this);
        // Looks up the room by the current user's email and the id from the intent; null when no
        // row matches.
        room = SQLite.select()
                .from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.id.eq(setId))
                .querySingle();

        // Fallback room with groupId 0xffff, so devices go straight to BLE configuration and are
        // saved under the id "anthero".
        if (room == null) {
            room = new Room();
            room.id = "anthero";
            room.groupId = 0xffff;
            room.user = GlobalCache.getInstance().getUser();
            room.name = getString(R.string.all);
        }
        adapter = new BatchAdapter(task);
        taskListView.setLayoutManager(new LinearLayoutManager(this));
        taskListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        taskListView.setAdapter(adapter);
        // The queue must not start before the new-address map is known, because addDeviceToNet
        // reads it to pick each device's mesh address; the chain stops when the activity is
        // destroyed.
        presenter.getNeedChangeMeshAddress(oldMeshAddressMap).compose(this.<Map<String, Integer>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, Integer>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without the address map no device can be processed, so the screen
                        // closes.
                        Toast.makeText(BatchBindActivity.this, "Network exception,please try again!", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(Map<String, Integer> needChangeMeshAddressMap) {

                        for (String key : oldMeshAddressMap.keySet()) {
                            Log.d("old", "mac [" + key + "] dst:" + String.valueOf(oldMeshAddressMap.get(key)));
                        }
                        BatchBindActivity.this.needChangeMeshAddressMap = needChangeMeshAddressMap;
                        for (String key : BatchBindActivity.this.needChangeMeshAddressMap.keySet()) {
                            Log.d("new", "mac [" + key + "] dst:" + String.valueOf(BatchBindActivity.this.needChangeMeshAddressMap.get(key)));
                        }
                        if (task.size() > 0) {
                            addDeviceToNet();
                        }

                    }
                });
        // Registration and discovery results for every queued device arrive through mListener.
        GizWifiSDK.sharedInstance().setListener(mListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalCache.getInstance().setPauseMeshManagerReconnectFuc(true);
        pManager = ((PowerManager) getSystemService(POWER_SERVICE));
        if (pManager != null) {
            // The lock releases itself after 10 minutes if onDestroy has not released it first.
            mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "TAG");
            mWakeLock.acquire(10*60*1000L /*10 minutes*/);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        // the timed wake lock may already have expired
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * task, meshAddressArray and pids must be index-aligned; onCreate pairs them by position.
     */
    public static void start(Context context, ArrayList<String> task, int[] meshAddressArray, String id, int[] pids) {

        Intent starter = new Intent(context, BatchBindActivity.class);
        starter.putExtra("task", task);
        starter.putExtra("meshAddressArray", meshAddressArray);
        starter.putExtra("id", id);
        starter.putExtra("pids", pids);
        context.startActivity(starter);
    }


    /**
     * Holds the did from the last safety register; it is compared in didDiscovered and saved with
     * the device, and goes back to the placeholder when the next device starts.
     */
    String did = "anthero";

    /**
     * Ticks every second on the main thread. The first value, 0, comes after one second, so value
     * 30 arrives about 31 seconds after the call; it then retries or drops the head MAC, moves on
     * and stops ticking.
     */
    private void registBindTimeOut() {
        if (subscribe2 != null && !subscribe2.isUnsubscribed()) {
            subscribe2.unsubscribe();
        }
        subscribe2 = Observable.interval(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (aLong == 30) {
                            if (task.size() <= 0) {
                                return;
                            }
                            if (netConfigureTime > 3) {
                                netConfigureTime = 0;
                                adapter.setFailedTarget(task.remove(0));
                            }
                            addDeviceToNet();
                            unsubscribe();
                        }
                    }
                });

    }

    /**
     * Binds the registered did to the room in the cloud, then hands over to bleConfigure on
     * success.
     */
    private void bindDeviceToGroup(String did) {
        if (subscribe1 != null && !subscribe1.isUnsubscribed()) {
            subscribe1.unsubscribe();
        }
        subscribe1 = presenter.bindDeviceToGroup(did, room.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("bindDeviceToGroup", "onError: " + e);
                        if (task.size() <= 0) {
                            return;
                        }
                        // netConfigureTime was reset to 0 on register success, so failures raise
                        // it 0→1→2→3→4 with retries, and the fifth failure sees 4 > 3 and drops
                        // the MAC: five bind attempts in all.
                        if (netConfigureTime > 3) {
                            netConfigureTime = 0;
                            adapter.setFailedTarget(task.remove(0));
                            addDeviceToNet();
                        } else {
                            netConfigureTime++;
                            bindDeviceToGroup(did);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.e("onNext", "bindDeviceToGroup: ");
                        // Resets the counter before the BLE step, since bleConfigure does not use
                        // it.
                        netConfigureTime = 0;
                        bleConfigure();
                    }
                });

    }


    /**
     * Receives Gizwits callbacks; register success only stores the did, and the next step waits
     * for didDiscovered to report that did.
     */
    GizWifiSDKListener mListener = new GizWifiSDKListener() {

        @Override
        public void didDeviceSafetyRegister(List<ConcurrentHashMap<String, String>> deviceList, List<ConcurrentHashMap<String, Object>> errorList) {
            super.didDeviceSafetyRegister(deviceList, errorList);
            // A null or empty device list counts as a failed register: retry the same head MAC, or
            // drop it after more than 3 tries.
            if (deviceList != null && !deviceList.isEmpty()) {
                netConfigureTime = 0;
                // One device is registered per call, so only the first entry is read.
                ConcurrentHashMap<String, String> map = deviceList.get(0);
                did = map.get("did");
            } else {
                if (task.size() <= 0) {
                    return;
                }
                if (netConfigureTime > 3) {
                    netConfigureTime = 0;
                    adapter.setFailedTarget(task.remove(0));
                }
                BatchBindActivity.this.addDeviceToNet();
            }

        }


        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            super.didDiscovered(result, deviceList);
            for (GizWifiDevice device : deviceList) {
                Log.e("didDiscovered", "didDiscovered: " + device.getDid());
                if (did.equals(device.getDid())) {
                    if (room.groupId != 0xffff) {
                        Log.e("didDeviceSafetyRegister", "didDeviceSafetyRegister:group ");
                        bindDeviceToGroup(did);
                    }else {
                        Log.e("didDeviceSafetyRegister", "didDeviceSafetyRegister:updatename ");
                        bleConfigure();
                    }
                }
            }
        }

    };


    @OnClick({R.id.back_home_btn, R.id.back_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.back_home_btn:
                finish();
                break;
        }
    }

    String deviceName;

    String mac;


    /**
     * Runs one BLE session for the current mac: connect, log in, write the room's group (or the
     * door setting for pid 0x4206), optionally write the new mesh address, then set the user's
     * mesh name. Any step's error fails the whole device.
     */
    void bleConfigure() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        subscribe = presenter._prepareConnectionObservable(mac)
                .flatMap(connection -> presenter._login(connection, mac))
                .flatMap(connection -> {
                    if (pidMap.get(mac) == 0x4206) {
                        return presenter.setDoorSetting(connection, room.groupId);
                    }
                    return presenter.setGroupId(connection, room.groupId);
                })
                .flatMap(connection -> {
                    // The address is written before the mesh name, 200 ms apart, on the connection
                    // the address write returns.
                    if (needChangeMeshAddressMap.containsKey(mac)) {
                        newMeshAddress = needChangeMeshAddressMap.get(mac);
                        return presenter.setMeshAddress(connection, newMeshAddress)
                                .delay(200, TimeUnit.MILLISECONDS)
                                .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                                    @Override
                                    public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                                        return presenter.configureMesh(rxBleConnection, GlobalCache.getInstance().getUser().meshName);
                                    }
                                });
                    }
                    newMeshAddress = oldMeshAddressMap.get(mac);
                    return presenter.configureMesh(connection, GlobalCache.getInstance().getUser().meshName);
                })
                .compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        bleConfigureTime++;
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("bleConfigure", "onError: " + throwable);
                        if (task.size() <= 0) {
                            return;
                        }
                        // A BLE failure also unbinds the cloud-registered did before the next MAC
                        // starts.
                        adapter.setFailedTarget(task.remove(0));
                        removeDeviceFromNet(did);
                        removeDeviceFromNet(did);
                        addDeviceToNet();

                    }

                    @Override
                    public void onNext(Object data) {
                        Log.e("bleConfigure", "onNext: ");
                        if (task.size() <= 0) {
                            return;
                        }
                        // saveToDB must run before addDeviceToNet, which overwrites mac,
                        // newMeshAddress and did with the next device's values.
                        adapter.setSuccessTarget(task.remove(0));
                        bleConfigureTime = 0;
                        saveToDB();
                        addDeviceToNet();
                    }
                });

    }


    private void removeDeviceFromNet(String did) {
        GizWifiSDK.sharedInstance().unbindDevice(GlobalCache.getInstance().getUser().uid, GlobalCache.getInstance().getUser().accessToken, did);
    }


    /**
     * Starts the head MAC; on an empty queue it returns, which ends the batch.
     */
    void addDeviceToNet() {
        if (task.size() <= 0) {
            return;
        }
        String currentMac = task.get(0);

        adapter.setCurrentMac(currentMac);
        netConfigureTime++;

        if (needChangeMeshAddressMap.containsKey(currentMac)) {
            newMeshAddress = needChangeMeshAddressMap.get(currentMac);
        } else {
            newMeshAddress = oldMeshAddressMap.get(currentMac);
        }
        deviceName = "EIQ" + newMeshAddress;
        mac = currentMac;
        // Resets did to the placeholder so a discovery callback can only match after this device's
        // own register succeeds.
        did = "anthero";

        regitstByPid(currentMac, newMeshAddress);

    }

    /**
     * Registers one device under the bound gateway; the product key comes from the MAC's pid, and
     * the alias matches the name later stored by saveToDB.
     */
    private void regitstByPid(String mac, int meshID) {

        ConcurrentHashMap<String, String> item = new ConcurrentHashMap();//需要添加的设备
        String hexMeshID = Integer.toHexString(meshID);
        // Pads to at least two hex digits: meshID 10 gives "a", then "0a", sent as "0A"; 300 gives
        // "12c", sent as "12C" without padding.
        if (hexMeshID.length() == 1) {
            hexMeshID = "0" + hexMeshID;
        }
        item.put("meshID", hexMeshID.toUpperCase());
        item.put("mac", HexUtil.formatHexString(MacUtils.getMacBytes(mac)));
        item.put("alias", "EIQ" + meshID);
        List<ConcurrentHashMap<String, String>> addDeviceList = new ArrayList<>();
        addDeviceList.add(item);
        String productKey = DevicePKHelper.getPKFromPid(pidMap.get(mac));
        GizWifiSDK.sharedInstance().deviceSafetyRegister(MyCache.getInstance().getBindGateway(), productKey, addDeviceList);

        Log.e("regitstByPid", "regitstByPid: mac==" + mac + "_________meshID" + hexMeshID.toUpperCase());
    }

    /**
     * Stores the finished device with the current head's mac, address and did under the room's id.
     */
    private void saveToDB() {
        Device device = new Device();
        device.set_id = room.id;
        device.device_mac = mac;
        device.mesh_address = newMeshAddress;
        device.productKey = DevicePKHelper.getPKFromPid(pidMap.get(mac));
        device.user = GlobalCache.getInstance().getUser();
        device.did = did;
        device.pid = pidMap.get(mac);
        device.name = "EIQ" + newMeshAddress;
        modelAdapter.insert(device);

    }


}
