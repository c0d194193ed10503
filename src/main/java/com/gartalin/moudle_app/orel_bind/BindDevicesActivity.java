/*
 * Registers a queue of BLE mesh devices one at a time with the Gizwits cloud, then configures each
 * one over Bluetooth. The head of task is the device in progress: addDeviceToNet copies it into
 * mac and newMeshAddress and calls deviceSafetyRegister. mListener stores the returned did, and
 * once discovery reports that did it either binds the device to the room's group first or goes
 * straight to bleConfigure. Success or giving up removes the head and calls addDeviceToNet again,
 * which shows 100% and the done icon once the list is empty.
 */
package com.gartalin.moudle_app.orel_bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.config.BindBleDevicePresenter;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.index.IndexActivity;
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

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BindDevicesActivity extends RxAppCompatActivity {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressTx)
    TextView progressTx;

    @BindView(R.id.doneIcon)
    ImageView doneIcon;
    @BindView(R.id.title_tx)
    TextView titleTx;


    /**
     * Macs still to process; index 0 is the current device and is removed on success or give-up,
     * so the list shrinks to empty as the run ends.
     */
    List<String> task;
    /**
     * Mac to mesh address as passed in, paired with task by index in onCreate.
     */
    Map<String, Integer> oldMeshAddressMap = new HashMap<>();
    /**
     * Mac to replacement mesh address from the presenter; a mac found here is given this address
     * instead of its old one.
     */
    Map<String, Integer> needChangeMeshAddressMap = new HashMap<>();
    /**
     * Mac to product id, used to pick the product key and the door-setting branch in bleConfigure.
     */
    Map<String, Integer> pidMap = new HashMap<>();
    BindBleDevicePresenter presenter;
    String mac;
    /**
     * Mesh address of the current device, set in addDeviceToNet and again in bleConfigure, and
     * written to the database by saveToDB.
     */
    int newMeshAddress;
    private ModelAdapter<Device> modelAdapter;
    /**
     * subscribe, subscribe1 and subscribe2 hold the latest BLE configuration, group binding and
     * timer pipelines; each is unsubscribed before it is replaced, so only one of each runs.
     */
    private Subscription subscribe;
    private Subscription subscribe1;
    private Subscription subscribe2;
    int bleConfigureTime = 0;
    /**
     * Attempt counter shared by registration and group binding for the current device, reset to 0
     * when either succeeds or the device is dropped.
     */
    int netConfigureTime = 0;
    int[] meshAddressArray;
    Room room;
    String setId;
    String deviceNameTemp;
    int[] pids;
    String deviceName;
    PowerManager pManager;
    PowerManager.WakeLock mWakeLock;

    /**
     * Gizwits callbacks that drive the flow after each deviceSafetyRegister call; set on the SDK
     * at the end of onCreate.
     */
    GizWifiSDKListener mListener = new GizWifiSDKListener() {
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            super.didDiscovered(result, deviceList);
            for (GizWifiDevice aDeviceList : deviceList) {
                Log.e("didDiscovered", "didDiscovered: " + aDeviceList.getDid());
                // did is the placeholder "anthero" before each registration and gets its real value
                // only in didDeviceSafetyRegister, so discovery can only match after this device's
                // registration has succeeded.
                if (did.equals(aDeviceList.getDid())) {
                    //如果所选组不是全部，先绑定组，否则直接进行蓝牙配置
                    if (room.groupId != 0xffff) {
                        Log.e("didDeviceSafetyRegister", "didDeviceSafetyRegister:group ");
                        bindDeviceToGroup(did);
                    } else {
                        Log.e("didDeviceSafetyRegister", "didDeviceSafetyRegister:updatename ");
                        bleConfigure();
                    }
                }
            }

        }

        @Override
        public void didDeviceSafetyRegister(List<ConcurrentHashMap<String, String>> valueList, List<ConcurrentHashMap<String, Object>> nestedValueList) {
            super.didDeviceSafetyRegister(valueList, nestedValueList);
            // A null or empty list means registration failed. The same device is retried until
            // netConfigureTime passes 3, and then the next device is tried.
            if (valueList != null && !valueList.isEmpty()) {
                //注册成功
                netConfigureTime = 0;
                // Only the first entry is read, since regitstByPid registers one device per call.
                ConcurrentHashMap<String, String> doc = valueList.get(0);
                did = doc.get("did");
                Log.e("didDeviceSafety", "-------------->" + did);

            } else {
                if (task.size() <= 0) {
                    return;
                }
                if (netConfigureTime > 3) {
                    netConfigureTime = 0;
                    task.remove(0);
                }
                addDeviceToNet();
            }

        }


    };
    /**
     * Reset to this value for every device in addDeviceToNet, so a discovery event for the
     * previous device's did no longer matches.
     */
    String did = "anthero";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_devices);
        ButterKnife.bind(this);
        titleTx.setText("Adding the Device");
        GlobalCache.getInstance().getDeviceArray().clear();
        task = getIntent().getStringArrayListExtra("task");
        meshAddressArray = getIntent().getIntArrayExtra("meshAddressArray");
        setId = getIntent().getStringExtra("id");
        deviceNameTemp = getIntent().getStringExtra("deviceName");
        pids = getIntent().getIntArrayExtra("pids");
        modelAdapter = FlowManager.getModelAdapter(Device.class);
        MeshManager.getInstance().setDisconnected();

        // task, meshAddressArray and pids are parallel; each array must be at least as long as
        // task or this loop throws.
        for (int i = 0; i < task.size(); i++) {
            oldMeshAddressMap.put(task.get(i), meshAddressArray[i]);
            pidMap.put(task.get(i), pids[i]);
        }

        presenter = new BindBleDevicePresenter(this);
        room = SQLite.select().from(Room.class)
                .where(Room_Table.user_email.eq(GlobalCache.getInstance().getUser().email))
                .and(Room_Table.id.eq(setId))
                .querySingle();
        // When no room matches this user and id, a default room for all devices is built with
        // groupId 0xFFFF, which makes didDiscovered skip group binding and makes saveToDB use this
        // id as set_id.
        if (room == null) {
            room = new Room();
            room.id = "anthero";
            room.groupId = 0xFFFF;
            room.user = GlobalCache.getInstance().getUser();
            room.name = getString(R.string.all);
        }
        //timeout计时器更新status
        timeout();
        // Asks the presenter which macs need a new mesh address. An error abandons the run with a
        // toast, and a result starts the first device; it is posted to the main thread, so the
        // listener set at the end of onCreate is in place first.
        presenter.getNeedChangeMeshAddress(oldMeshAddressMap)
                .compose(this.<Map<String, Integer>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, Integer>>() {
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(BindDevicesActivity.this, "Network exception,please try again!", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onNext(Map<String, Integer> stringIntegerMap) {
                        for (String str : oldMeshAddressMap.keySet()) {
                            Log.d("old", "mac [" + str + "] dst:" + String.valueOf(oldMeshAddressMap.get(str)));
                        }
                        needChangeMeshAddressMap = stringIntegerMap;
                        for (String str : needChangeMeshAddressMap.keySet()) {
                            Log.d("new", "mac [" + str + "] dst:" + String.valueOf(needChangeMeshAddressMap.get(str)));
                        }

                        if (task.size() > 0) {
                            addDeviceToNet();
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        GizWifiSDK.sharedInstance().setListener(mListener);
    }


    @Override
    protected void onResume() {
        super.onResume();
        GlobalCache.getInstance().setPauseMeshManagerReconnectFuc(true);
        //屏幕常亮
        pManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (null != pManager) {
            // Screen-bright lock with a 600000 ms (10 minute) timeout, so it lapses on its own if
            // onDestroy does not release it.
            mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "TAG");
            mWakeLock.acquire(600000);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * Extras must use the keys onCreate reads; task, meshAddressArray and pids are matched by
     * index.
     */
    public static void start(Context context, ArrayList<String> task, int[] meshAddressArray, String id, int[] pids, String gatewayDid, String deviceName) {
        Intent intent = new Intent(context, BindDevicesActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("meshAddressArray", meshAddressArray);
        intent.putExtra("id", id);
        intent.putExtra("pids", pids);
        intent.putExtra("gatewayDid", gatewayDid);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    /**
     * Shows elapsed seconds as the percentage: interval emits 0, 1, 2 and so on, one per second,
     * and take stops it after 100 seconds, so the text climbs to about 99% unless addDeviceToNet
     * ends the run and shows 100%. It shares subscribe2 with registBindTimeOut, so starting one
     * cancels the other.
     */
    private void timeout() {
        if (null != subscribe2 && !subscribe2.isUnsubscribed()) {
            subscribe2.unsubscribe();
        }
        subscribe2 =
                Observable.interval(1, TimeUnit.SECONDS)
                        .compose(BindDevicesActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .take(100, TimeUnit.SECONDS)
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
                            public void onNext(Long seconds) {
                                progressTx.setText(String.format("%d%%", seconds));
                            }
                        });
    }

    /**
     * Ticks once a second; at tick 30, about 31 seconds in since tick 0 arrives after one second,
     * it applies the same retry-or-skip rule as a failed registration and then stops.
     */
    private void registBindTimeOut() {
        if (null != subscribe2 && !subscribe2.isUnsubscribed()) {
            subscribe2.unsubscribe();
        }
        subscribe2 =
                Observable.interval(1000, TimeUnit.MILLISECONDS)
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
                            public void onNext(Long number) {
                                if (number == 30) {
                                    if (task.size() <= 0) {
                                        return;
                                    }
                                    if (netConfigureTime > 3) {
                                        netConfigureTime = 0;
                                        task.remove(0);
                                    }
                                    addDeviceToNet();
                                    // Unsubscribes this subscriber, so the interval ends after its
                                    // single retry.
                                    unsubscribe();

                                }

                            }
                        });
    }

    /**
     * Binds the registered did to the room on the server and retries on error. Registration has
     * already reset netConfigureTime to 0, so attempts run at counts 0 to 4 and the fifth failure
     * drops the device. Success resets the counter and moves on to bleConfigure.
     */
    private void bindDeviceToGroup(String did) {
        if (null != subscribe1 && !subscribe1.isUnsubscribed()) {
            subscribe1.unsubscribe();
        }
        subscribe1 = presenter.bindDeviceToGroup(did, room.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e("bindDeviceToGroup", "onError: " + e);
                        if (task.size() <= 0) {
                            return;
                        }
                        if (netConfigureTime > 3) {
                            netConfigureTime = 0;
                            task.remove(0);
                            addDeviceToNet();
                            return;
                        }
                        netConfigureTime++;
                        // Retries with the parameter did, the same value the failed call used.
                        bindDeviceToGroup(did);

                    }

                    @Override
                    public void onNext(ResponseBody o) {
                        Log.e("onNext", "bindDeviceToGroup: ");
                        netConfigureTime = 0;
                        bleConfigure();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Connects to mac over BLE and logs in, then writes the group (or door settings for pid
     * 0x4206), an optional new mesh address, and the user's mesh name. The lambdas read the shared
     * fields as each step runs, so mac must still be the current device; the chain is cut off when
     * the activity is destroyed.
     */
    void bleConfigure() {
        if (null != subscribe && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        BindDevicesActivity activity = this;
        subscribe =
                presenter._prepareConnectionObservable(mac)
                        .flatMap(rxBleConnection -> activity.presenter._login(rxBleConnection, activity.mac))
                        .flatMap(rxBleConnection -> {
                            // Every mac in task was put in pidMap by onCreate, so this unboxing
                            // compares a real stored pid.
                            if (activity.pidMap.get(activity.mac) == (int) 0x4206) {
                                return activity.presenter.setDoorSetting(rxBleConnection, activity.room.groupId);
                            } else {
                                return activity.presenter.setGroupId(rxBleConnection, activity.room.groupId);
                            }

                        })
                        .flatMap(rxBleConnection -> {
                            // A mac with a replacement address is moved to it first, with a 200 ms
                            // pause before the mesh name is written; otherwise it keeps its
                            // existing address and only the mesh name is sent.
                            if (activity.needChangeMeshAddressMap.containsKey(activity.mac)) {
                                activity.newMeshAddress = activity.needChangeMeshAddressMap.get(activity.mac);
                                return activity.presenter.setMeshAddress(rxBleConnection, activity.newMeshAddress)//send the command to change mesh address
                                        .delay(200, TimeUnit.MILLISECONDS)
                                        .flatMap(new Func1<RxBleConnection, Observable<byte[]>>() {
                                            @Override
                                            public Observable<byte[]> call(RxBleConnection rxBleConnection) {
                                                return activity.presenter.configureMesh(rxBleConnection, GlobalCache.getInstance().getUser().meshName);
                                            }
                                        });
                            } else {
                                activity.newMeshAddress = activity.oldMeshAddressMap.get(activity.mac);
                                return activity.presenter.configureMesh(rxBleConnection, GlobalCache.getInstance().getUser().meshName);
                            }
                        })
                        .compose(BindDevicesActivity.this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                bleConfigureTime++;
                            }

                            // A BLE failure is not retried: the device is dropped, its did is
                            // unbound from the user's account, and the next device starts.
                            @Override
                            public void onError(Throwable e) {
                                Log.e("bleConfigure", "onError: " + e);
                                if (task.size() <= 0) {
                                    return;
                                }
                                task.remove(0);
                                removeDeviceFromNet(did);
                                removeDeviceFromNet(did);
                                addDeviceToNet();
                            }

                            @Override
                            public void onNext(Object o) {
                                Log.e("bleConfigure", "onNext: ");
                                if (task.size() <= 0) {
                                    return;
                                }
                                // saveToDB must run before addDeviceToNet, which overwrites mac,
                                // newMeshAddress and did with the next device's values.
                                task.remove(0);
                                bleConfigureTime = 0;
                                saveToDB();
                                addDeviceToNet();
                            }

                            @Override
                            public void onCompleted() {

                            }

                        });
    }

    /**
     * Unbinds a did from the current user's account with the uid and access token held in the
     * global cache.
     */
    private void removeDeviceFromNet(String mSelectDID) {
        GizWifiSDK.sharedInstance()
                .unbindDevice(GlobalCache.getInstance().getUser().uid,
                        GlobalCache.getInstance().getUser().accessToken,
                        mSelectDID);
    }

    /**
     * Starts the head of task, or ends the run on an empty list by stopping the BLE and timer
     * pipelines and showing the done state. After failed registrations, calls run at counts 1, 2,
     * 3 and 4; the fourth failure sees 4 > 3, resets and drops the device, so one device gets four
     * registration attempts.
     */
    void addDeviceToNet() {
        if (task.size() <= 0) {
            if (null != subscribe && !subscribe.isUnsubscribed()) {
                subscribe.unsubscribe();
            }
            if (null != subscribe2 && !subscribe2.isUnsubscribed()) {
                subscribe2.unsubscribe();
            }
            progressTx.setText("100%");
            doneIcon.setVisibility(View.VISIBLE);
            return;
        }
        String nextMac = task.get(0);
        netConfigureTime++;
        if (needChangeMeshAddressMap.containsKey(nextMac)) {
            newMeshAddress = needChangeMeshAddressMap.get(nextMac);
        } else {
            newMeshAddress = oldMeshAddressMap.get(nextMac);
        }
        deviceName = deviceNameTemp;

        mac = nextMac;
        did = "anthero";
        regitstByPid(mac, newMeshAddress);
    }

    /**
     * Registers one device under the cached gateway. The mesh address is written as upper-case
     * hex, padded only when it is a single digit: 5 gives "05", 0xab gives "AB", and 0x1a3 gives
     * "1A3". The reply arrives in mListener.didDeviceSafetyRegister.
     */
    private void regitstByPid(String mac, int newMeshAddress) {
        ConcurrentHashMap<String, String> device = new ConcurrentHashMap<>();
        String content = Integer.toHexString(newMeshAddress);
        if (content.length() == 1) {
            content = "0" + content;
        }
        device.put("meshID", content.toUpperCase());
        device.put("mac", HexUtil.formatHexString(MacUtils.getMacBytes(mac)));
        device.put("alias", deviceNameTemp);
        List<ConcurrentHashMap<String, String>> list = new ArrayList<>();
        list.add(device);
        String pk = DevicePKHelper.getPKFromPid(pidMap.get(mac));
        GizWifiSDK.sharedInstance().deviceSafetyRegister(MyCache.getInstance().getBindGateway(), pk, list);
        Log.e("regitstByPid", "regitstByPid: mac==" + mac + "_________meshID" + content.toUpperCase());
    }

    /**
     * Stores the device just configured under the room id, with the current mac, newMeshAddress
     * and the did returned by registration.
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
        device.name = deviceNameTemp;
        modelAdapter.insert(device);
    }

    /**
     * Both buttons post MessageEvent(100) on EventBus and open IndexActivity with true.
     */
    @OnClick({R.id.back_home_btn, R.id.start_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_home_btn:
            case R.id.start_btn:
                EventBus.getDefault().post(new MessageEvent(100));
                IndexActivity.start(view.getContext(), true);
                break;
        }
    }
}
