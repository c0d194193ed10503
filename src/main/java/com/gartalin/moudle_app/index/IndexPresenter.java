/*
 * Acts both as the index screen's presenter and as a broadcast receiver. On construction it seeds
 * six default picture collects once per user, subscribes to panel-control events on the RxBus, and
 * starts the mesh manager with the user's mesh name and password. A panel event is sent over the
 * mesh when logged in. When the mesh is disconnected, the command is wrapped in a fixed header and
 * sent to every cached gateway device instead, at most once per 300 ms as tracked by lastTime.
 * Bluetooth and location changes are forwarded as MessageEvent 200 on EventBus, and
 * checkAppVersion reads a store page for a newer version code.
 */
package com.gartalin.moudle_app.index;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.Collect;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.gartalin.zcg.meshmodule.event.CommunicationEvent;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizDeviceNetType;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IndexPresenter extends BroadcastReceiver {
    static final String TAG = "IndexPresenter1111";
    IndexActivity activity;
    /**
     * Sequence number passed to each device write and incremented after every one, shared by
     * BTDeviceSendData and gateWaySendData.
     */
    int sn;
    private Subscription subscribe;
    /**
     * Fixed payload that _handleRefreshNotify sends to gateways when the mesh is disconnected.
     */
    byte[] getwayDataNotify = new byte[]{0x00, 0x02, 0x08, 0x04, 0x00, 0x04, 0x00, 0x12, 0x12, 0x00, 0x01};
    PromptDialog bleDialog, netDialog;
    PromptDialog gpsDialog;
    boolean isPauseControl = false;
    boolean isBluetoothOpen;
    List<String> enableGatewayList = new ArrayList<>();
    /**
     * Return codes of getNetWorkState.
     */
    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;
    private GizDeviceNetType GizDeviceNetBT;
    private LocationManager lm;

    /**
     * GlobalCache must already hold a user, since initPicture and MeshManager.init both
     * dereference it. Set activity before subscribeEvent, because the subscription binds to the
     * activity lifecycle.
     */
    public IndexPresenter(IndexActivity activity) {
        this.activity = activity;
        User user = GlobalCache.getInstance().getUser();
        subscribeEvent();
        // Snapshot taken only here; this class never updates it afterwards.
        isBluetoothOpen = BluetoothAdapter.getDefaultAdapter().isEnabled();
        lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        initPicture(user);

        // Deferred, so each subscriber to the stored observable gets a new CommunicationEvent
        // rather than one shared instance.
        Observable<CommunicationEvent> future = Observable.defer(new Func0<Observable<CommunicationEvent>>() {
            @Override
            public Observable<CommunicationEvent> call() {
                return Observable.just(new CommunicationEvent());
            }
        });
        GlobalCache.getInstance().setGetCommunicationStatus(future);
        MeshManager.getInstance().init(activity, GlobalCache.getInstance().getUser().meshName, GlobalCache.getInstance().getUser().meshPass);
    }

    /**
     * Keyed by "hasInitPicture" plus the user's email, so each user on the device gets their own
     * six type-3 collects once. The loop runs i = 1 to 6; for example, i = 1 gives a json url
     * ending in asset pic1.jpg.
     */
    private void initPicture(User user) {
        SharedPreferences sp = GlobalCache.getInstance().getSharedPreferences();
        boolean hasInitPicture = sp.getBoolean("hasInitPicture" + user.email, false);
        if (!hasInitPicture) {
            ModelAdapter<Collect> adapter = FlowManager.getModelAdapter(Collect.class);
            for (int i = 1; i < 7; i++) {
                Collect collect = new Collect();
                collect.user = user;
                collect.type = 3;
                collect.json = String.format("{\"url\":\"file:///android_asset/pic%s.jpg\"}",String.valueOf(i));
                adapter.insert(collect);
            }
            // The flag is written only after all six inserts. If an insert throws, the flag stays
            // unset and the inserts run again next time, alongside any rows already written.
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("hasInitPicture" + user.email, true);
            editor.apply();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A broadcast without an action is ignored.
        if (action == null)
            return;
        switch (action) {
            // Bluetooth state and location provider changes share one path, posting MessageEvent
            // 200 so listeners recheck their state. Connectivity and screen broadcasts are
            // received but trigger nothing beyond logging.
            case BluetoothAdapter.ACTION_STATE_CHANGED:
            case LocationManager.PROVIDERS_CHANGED_ACTION:
                Log.i(TAG, "onReceive: ACTION_STATE_CHANGED");
                EventBus.getDefault().post(new MessageEvent(200));
                break;

            case ConnectivityManager.CONNECTIVITY_ACTION:
                break;

            case Intent.ACTION_SCREEN_OFF:
                break;

            case Intent.ACTION_SCREEN_ON:
                Log.i(TAG, "onReceive: 开屏");

                break;
            case Intent.ACTION_USER_PRESENT:
                Log.i(TAG, "onReceive: 解锁");
                break;
        }
    }

    /**
     * Gives NETWORK_WIFI or NETWORK_MOBILE for a connected network of that type. No service, no
     * active network, a disconnected one or any other type all give NETWORK_NONE (-1).
     */
    public int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return NETWORK_NONE;
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
        } else {
            return NETWORK_NONE;
        }
        return NETWORK_NONE;
    }

    /**
     * Any earlier subscription is dropped first, so calling this twice does not handle each event
     * twice. Events are handled on the main thread until activity DESTROY. An error logs and
     * unsubscribes, so no later panel events are handled until this is called again.
     */
    public void subscribeEvent() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        subscribe = RxBus.getInstance().toObserverable(PanelControlEvent.class)
                .compose(activity.<PanelControlEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PanelControlEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "subscribeEvent onError: " + e);
                        this.unsubscribe();
                    }

                    @Override
                    public void onNext(PanelControlEvent event) {
                        // Type 1 carries a command, type 2 asks for a status refresh; other types
                        // are ignored.
                        switch (event.getType()) {
                            case 1:
                                _handleCommon(event.getData());
                                break;
                            case 2:
                                _handleRefreshNotify();
                                break;
                        }
                    }
                });
    }

    /**
     * When logged in, the command goes straight over the mesh. When disconnected, a reconnect scan
     * starts and the command goes to the gateways instead, subject to the 300 ms limit. During
     * login, or in any other status, it is dropped.
     */
    private void _handleCommon(MeshCommon.CommonData data) {
        Log.d("_handleCommon", "LoginStatus: " + MeshManager.getInstance().getLoginStatus());
        if (MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN) {
            byte[] bytes = data.getData(true);
            MeshManager.getInstance().sendMessage(bytes);

        } else if (MeshManager.getInstance().getLoginStatus() != MeshManager.LOGGING) {
            if (MeshManager.getInstance().getLoginStatus() == MeshManager.DISCONNECTED) {
                MeshManager.getInstance().tryScanConnect();
                // lastTime is shared with _handleRefreshNotify, so a command and a refresh also
                // suppress each other. For example, a send at t=1000 sets lastTime to 1000; a call
                // at 1250 is dropped and one at 1301 goes through.
                long lastTime = System.currentTimeMillis();
                if (lastTime - this.lastTime > 300) {
                    byte[] getData = data.getData(false);
                    // The gateway path takes getData(false) rather than the mesh path's
                    // getData(true) and prepends the generateNewCommon header.
                    byte[] bytes = generateNewCommon(getData);
                    if (GlobalCache.getInstance().isDeviceControl()) {
                        if (GlobalCache.getInstance().isBatchMode()) {
                            gateWaySendData(bytes);
                        }else {
                            gateWaySendData(bytes);
                        }
                    } else {
                        gateWaySendData(bytes);
                    }
                    this.lastTime = lastTime;
                }
            }
        }
    }


    /**
     * Time in ms of the last gateway send. It starts at 0, so the first call always passes the 300
     * ms check.
     */
    long lastTime;


    /**
     * Writes only to the cached device whose did matches the current device, and does nothing if
     * MyCache has no such entry.
     */
    private void BTDeviceSendData(byte[] getData) {
        GizWifiDevice giz = MyCache.getInstance().getDeviceList().get(GlobalCache.getInstance().getCurentDevice().did);
        if (giz != null) {
            ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
            Log.e("_handleCommon", "_handleCommon:devicewrite " + giz.getMacAddress() + giz.getAlias());
            map.put("binary", getData);
            giz.write(map, sn++);
        }

    }


    void netPrompt(String msg) {
        // Keeps at most one network prompt: it returns while the previous dialog is still added or
        // visible, and otherwise replaces it. bleDialog and gpsDialog follow the same rule.
        if (netDialog != null && (netDialog.isAdded() || netDialog.isVisible())) {
            return;
        }
        netDialog = PromptDialog.newInstance(101, msg);
        netDialog.show(activity.getSupportFragmentManager(), "");
    }

    void blePrompt(String msg) {
        if (bleDialog != null && (bleDialog.isAdded() || bleDialog.isVisible())) {
            return;
        }
        bleDialog = PromptDialog.newInstance(100, msg);
        bleDialog.show(activity.getSupportFragmentManager(), "");
        // Submit asks the adapter to enable Bluetooth when it is off, and the resulting state
        // change arrives through onReceive if this receiver is registered for it. Cancel dismisses
        // the dialog.
        bleDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
            @Override
            public void onCancel() {
                bleDialog.dismiss();
            }

            @Override
            public void onSubmit() {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                }
            }
        });
    }

    void gpsPrompt(String msg) {
        if (gpsDialog != null && (gpsDialog.isAdded() || gpsDialog.isVisible())) {
            return;
        }
        gpsDialog = PromptDialog.newInstance(101, msg);
        gpsDialog.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Uses the same status branching and shared 300 ms limit as _handleCommon, but refreshes
     * notifications over the mesh or sends the fixed getwayDataNotify payload to gateways.
     */
    private void _handleRefreshNotify() {
        Log.e("_handleCommon", "_handleCommon: " + MeshManager.getInstance().getLoginStatus());
        if (MeshManager.getInstance().getLoginStatus() == MeshManager.LOGGED_IN) {
            MeshManager.getInstance().refreshNotification();
        } else if (MeshManager.getInstance().getLoginStatus() != MeshManager.LOGGING) {
            if (MeshManager.getInstance().getLoginStatus() == MeshManager.DISCONNECTED) {
                MeshManager.getInstance().tryScanConnect();
                long lastTime = System.currentTimeMillis();
                if (lastTime - this.lastTime > 300) {
                    gateWaySendData(getwayDataNotify);
                    this.lastTime = lastTime;
                }
            }
        }
    }

    /**
     * Writes the same payload to every cached device whose product key matches the gateway key,
     * giving each write its own sn value; other devices are skipped. It iterates over a copy of
     * the map's values, so changes to MyCache during the loop do not affect it.
     */
    private void gateWaySendData(byte[] getData) {
        List<GizWifiDevice> deviceArrayList = new ArrayList<>(MyCache.getInstance().getDeviceList().values());
        if (MyCache.getInstance().getDeviceList().size() > 0) {
            for (GizWifiDevice giz : deviceArrayList) {
                // only gateway devices receive the data
                if (giz != null && giz.getProductKey().equals("YOUR_GATEWAY_PRODUCT_KEY")) {
                    ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
                    Log.e("_handleCommon", "_handleCommon:getwaywritenotify " + giz.getMacAddress() + giz.getAlias());
                    map.put("binary", getData);
                    giz.write(map, sn++);
                }
            }

        }
    }

    /**
     * Prepends a fixed 10-byte header. For example, a 4-byte command yields a 14-byte message
     * whose first 10 bytes are this header.
     */
    private byte[] generateNewCommon(byte[] data) {
        byte[] metadata = {0x00, 0x02, 0x14, 0x10,  //type
                0x00, 0x04,
                0x00, 0x12, //len 0x12 = 18, corelationId  takenId
                0x15, //callback is 0x15
                0x00};
        data = byteMerger(metadata, data);
        return data;
    }


    /**
     * Returns a new array holding bt1 followed by bt2; neither input is modified.
     */
    private byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Emits the store's download URL only when its apkCode is above the installed version code. It
     * completes empty when no script qualifies and errors on network, parsing or number failures.
     * No scheduler is set here, so the blocking fetch runs on whatever scheduler the caller
     * subscribes on.
     */
    Observable<String> checkAppVersion() {
        // "appstore.url" points the check at another store host (standin.store.AppStore in runs and tests).
        return Observable.just(System.getProperty("appstore.url", "http://sj.qq.com/") + "myapp/detail.htm?apkName=com.gartalin.eiq")
                .compose(activity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        try {
                            Document document = Jsoup.connect(s).get();
                            Elements scripts = document.getElementsByTag("script");
                            for (Element script : scripts) {
                                String text = script.toString();
                                if (text.contains("appDetailData")) {
                                    // Takes the text from the first '{' after the marker up to the
                                    // first '}' after that, so the object must have no nested
                                    // braces. For example, appDetailData =
                                    // {"apkCode":"12","downUrl":"x"} yields that whole object.
                                    // With no '{' after the marker, substring throws and the
                                    // observable errors.
                                    int appDetailData = text.indexOf("appDetailData");
                                    int highStart = text.indexOf("{", appDetailData);
                                    int higtEnd = text.indexOf("}", highStart);
                                    String data = text.substring(highStart, higtEnd + 1);
                                    Log.d(TAG, "应用宝: " + data);
                                    JSONObject jsonObject = new JSONObject(data);
                                    String apkCode = jsonObject.getString("apkCode");
                                    // The first script with a higher code wins; an equal or lower
                                    // code lets the loop keep searching the remaining scripts.
                                    if (Integer.valueOf(apkCode) > getVersionCode()) {
                                        return Observable.just(jsonObject.getString("downUrl"));
                                    }
                                }
                            }
                            return Observable.empty();
                        } catch (Exception e) {
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Returns -1 when the package lookup fails, so any store code of zero or more then counts as
     * newer.
     */
    private int getVersionCode() {
        PackageManager manager = activity.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            int versionCode = info.versionCode;
            Log.d(TAG, "version code :" + versionCode);
            return versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Only the mesh manager is released here; the RxBus subscription ends on its own at activity
     * DESTROY.
     */
    public void release() {
        MeshManager.getInstance().release();
    }
}
