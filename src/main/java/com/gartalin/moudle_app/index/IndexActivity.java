/*
 * Hosts the tabbed home screen. onCheckedChanged builds or reuses one fragment per tab, tagged
 * with its radio button id, and the long-press handlers swap the timer and scene pages in place
 * under those same tags. IndexPresenter receives the Bluetooth, location, connectivity and screen
 * broadcasts. An EventBus subscription turns Bluetooth changes into prompts, and an RxBus
 * subscription opens the add menu. Every resume reclaims the SDK listener and refetches the bound
 * devices, which rebuilds MyCache's device map, and the refresh extra triggers a device sync
 * either at once (onNewIntent) or after the device pages settle (onCreate).
 */
package com.gartalin.moudle_app.index;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.device.DeviceFragment;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.myScene.MySceneFragment;
import com.gartalin.moudle_app.myTimer.MyTimerFragment;
import com.gartalin.moudle_app.myTimer.edit.MyEditTimerActivity;
import com.gartalin.moudle_app.oldscene.OldSceneFragment;
import com.gartalin.moudle_app.person.PersonFragment;
import com.gartalin.moudle_app.room.RoomFragment;
import com.gartalin.moudle_app.scene.SceneFragment;
import com.gartalin.moudle_app.timer.TimerFragment;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.kongzue.dialog.v2.BottomMenu;
import com.kongzue.dialog.v2.MessageDialog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home screen: four tabs (rooms, scenes, timers, settings), the add menu that their "+"
 * buttons ask for, the Bluetooth and GPS prompts, and the cloud's device list in MyCache.
 */
public class IndexActivity extends RxAppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    RadioButton indexTab;
    RadioButton timerTab;
    RadioButton settingTab;
    RadioGroup radioGroup;
    RadioButton sceneTab;
    IndexPresenter presenter;
    /**
     * The page currently visible in index_content. Each tab switch hides it before showing the
     * next page, so only one page shows at a time.
     */
    private Fragment shownTab;
    /**
     * True only after a fresh start with refresh, and only until syncPages runs once.
     */
    private boolean refreshPages;
    /**
     * Clears the flag before posting, so the onFragmentViewCreated callback stops re-arming it and
     * the sync fires at most once per fresh start.
     */
    private final Runnable syncPages = () -> {
        refreshPages = false;
        EventBus.getDefault().post(new MessageEvent(MessageEvent.CMD_SYNC_DEVICE));
    };

    /**
     * The bound devices, by did, with the gateway among them; every device reports its data to
     * MyCache's listener.
     */
    GizWifiSDKListener mListener = new GizWifiSDKListener() {
        @Override
        public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
            // A failed discovery returns early and leaves the cached map and gateway as they were,
            // rather than clearing them.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                return;
            }
            MyCache cache = MyCache.getInstance();
            // The map and gateway are rebuilt from scratch on each successful result, so a device
            // no longer in the list drops out. If several devices carry the gateway product key,
            // the last one in the list wins.
            cache.getDeviceList().clear();
            cache.setGateway(null);
            for (GizWifiDevice device : deviceList) {
                cache.getDeviceList().put(device.getDid(), device);
                if (DevicePKHelper.GATEWAY_PK_1.equals(device.getProductKey())) {
                    cache.setGateway(device);
                }
                device.setListener(cache.listener);
                // Only devices not yet subscribed are asked to subscribe, so repeated discoveries
                // don't resend the request.
                if (!device.isSubscribed()) {
                    device.setSubscribe(null, true);
                }
            }
        }
    };

    /**
     * Brings the home screen back to the top; with refresh the device lists reload.
     */
    public static void start(Context context, boolean refresh) {
        Intent starter = new Intent(context, IndexActivity.class);
        // CLEAR_TOP with SINGLE_TOP closes the screens stacked above an existing instance and
        // hands it the intent through onNewIntent instead of creating a new one. With no instance,
        // onCreate reads the extra.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        starter.putExtra("refresh", refresh);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        ButterKnife.bind(this);
        presenter = new IndexPresenter(this);
        // The presenter is a broadcast receiver for these six actions. onDestroy unregisters it,
        // keeping the registration paired with the activity's lifetime.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(presenter, filter);
        EventBus.getDefault().register(this);
        // bindUntilEvent ends this subscription at DESTROY. Delivery is on the main thread because
        // showAddMenu touches views and fragments.
        RxBus.getInstance().toObserverable(MessageEvent.class)
                .compose(this.<MessageEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (event.cmd == MessageEvent.CMD_SHOW_ADD_MENU) {
                        showAddMenu();
                    }
                });
        radioGroup.setOnCheckedChangeListener(this);
        // nextScenePage returns true, so the long press is consumed and no click follows it.
        sceneTab.setOnLongClickListener(v -> nextScenePage());
        // Called by hand so the initially checked tab gets its page, since attaching the listener
        // does not fire it for the existing state.
        onCheckedChanged(radioGroup, radioGroup.getCheckedRadioButtonId());
        timerTab.setOnLongClickListener(v -> swapTimerList());
        // Started afresh with refresh, the device pages reload as onNewIntent has them do, once
        // they stop coming (each room list rebuilds them as it loads) and while they show.
        refreshPages = getIntent().getBooleanExtra("refresh", false);
        // The true flag makes the callback see nested fragments as well as direct ones.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (refreshPages && f instanceof DeviceFragment) {
                    // Removing before re-posting restarts the 500 ms wait on each new device page.
                    // With views made at 0, 200 and 350 ms, the sync runs once, at about 850 ms.
                    radioGroup.removeCallbacks(syncPages);
                    radioGroup.postDelayed(syncPages, 500);
                }
            }
        }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens set their own SDK listener; the device list comes back here.
        GizWifiSDK.sharedInstance().setListener(mListener);
        User user = GlobalCache.getInstance().getUser();
        // The answer arrives in mListener.didDiscovered. GlobalCache must already hold a non-null
        // user here; LoginActivity sets it before starting this screen.
        GizWifiSDK.sharedInstance().getBoundDevices(user.uid, user.accessToken);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending sync so it never runs while the pages are hidden. refreshPages then
        // stays true, so the next device page view that is created re-arms it.
        radioGroup.removeCallbacks(syncPages);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An existing instance brought forward with refresh already has its pages, so it syncs at
        // once.
        if (intent.getBooleanExtra("refresh", false)) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.CMD_SYNC_DEVICE));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases what onCreate registered: the EventBus subscriber, the receiver, then the
        // presenter itself.
        unregisterReceiver(presenter);
        presenter.release();
    }

    /**
     * Each tab's page is made when it is first shown, then hidden and shown again.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // shownTab is null only on the first call, the one made from onCreate.
        if (shownTab != null) {
            transaction.hide(shownTab);
        }
        // Tagging each page with its radio button id lets a tab find its existing page instead of
        // adding a duplicate.
        shownTab = manager.findFragmentByTag(String.valueOf(checkedId));
        if (shownTab == null) {
            shownTab = newTab(checkedId);
            transaction.add(R.id.index_content, shownTab, String.valueOf(checkedId));
        } else {
            transaction.show(shownTab);
        }
        // commit is asynchronous, so the page may not be attached yet when this returns;
        // nextScenePage uses commitNow for that reason.
        transaction.commit();
    }

    /**
     * The timer and scene pages whose "+" asks this screen for the add menu, which also adds
     * timers (MyEditTimerActivity).
     */
    private Fragment newTab(int id) {
        // Any id other than scene, timer or setting falls through to the room list, which is how
        // index_tab gets its RoomFragment.
        switch (id) {
            case R.id.scene_tab:
                return new OldSceneFragment();
            case R.id.timer_tab:
                return MyTimerFragment.newInstance();
            case R.id.setting_tab:
                return new PersonFragment();
            default:
                return RoomFragment.newInstance();
        }
    }

    /**
     * Gateway, room and device are added through the home page's own handlers (RoomFragment's
     * onClick), a timer through MyEditTimerActivity.
     */
    void showAddMenu() {
        List<String> menu = Arrays.asList(getString(R.string.add_gateway_menu), getString(R.string.add_room),
                getString(R.string.add_device_menu), getString(R.string.add_timer));
        // roomIds lines up with the first three menu entries by index: 0 is gateway, 1 is room and
        // 2 is device. Index 3 returns before roomIds is read, so the array is never overrun.
        int[] roomIds = {R.id.add_gatway, R.id.add_room, R.id.add_device};
        BottomMenu.show(this, menu, (text, index) -> {
            if (index == 3) {
                MyEditTimerActivity.start(this, "anthero");
                return;
            }
            // The home page is found under the index_tab tag that onCheckedChanged gave it. The
            // menu then replays a click on that page's own button with the matching id.
            RoomFragment home = (RoomFragment) getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.index_tab));
            home.onClick(home.getView().findViewById(roomIds[index]));
        }, true, getString(R.string.cancel));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only Bluetooth-change events are handled. The two checks are independent, so Bluetooth
        // off and GPS off can each raise a prompt.
        if (event.cmd != MessageEvent.CMD_BLUETOOTH_CHANGE) {
            return;
        }
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            presenter.blePrompt(getString(R.string.base_bluetooth_not_open));
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            presenter.gpsPrompt(getString(R.string.gpsNotifyMsg));
        }
    }

    /**
     * The settings tab's "check for updates": a newer version offers its download page.
     */
    public void checkAppVersion() {
        // If checkAppVersion completes without a URL, defaultIfEmpty emits an empty string, and
        // the subscriber shows that as the latest-version toast. A URL opens a dialog whose OK
        // button views it. The work runs on io and is delivered on main, and errors are only
        // logged.
        presenter.checkAppVersion()
                .defaultIfEmpty("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(url -> {
                    if (url.isEmpty()) {
                        Toast.makeText(this, R.string.prompt_the_latest_version, Toast.LENGTH_SHORT).show();
                    } else {
                        MessageDialog.show(this, getString(R.string.notifyTitle), getString(R.string.prompt_renewable),
                                getString(R.string.ok), (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
                    }
                }, throwable -> Log.e("checkAppVersion", "checkAppVersion: " + throwable));
    }

    /**
     * A long press on the Timers tab shows that tab with the other timer list: TimerFragment in
     * place of MyTimerFragment, or back.
     */
    private boolean swapTimerList() {
        // When another tab was showing, checking this tab makes onCheckedChanged set shownTab to
        // the timer page first. If the timer tab was already checked, nothing fires, because
        // shownTab already is that page.
        timerTab.setChecked(true);
        // Any page that is not MyTimerFragment, TimerFragment included, is replaced by
        // MyTimerFragment, so repeated long presses alternate between the two.
        Fragment page = shownTab instanceof MyTimerFragment ? TimerFragment.newInstance() : MyTimerFragment.newInstance();
        // Reusing the timer tab's tag lets a later tab switch find the swapped page instead of the
        // removed one.
        getSupportFragmentManager().beginTransaction().remove(shownTab)
                .add(R.id.index_content, page, String.valueOf(R.id.timer_tab)).commit();
        shownTab = page;
        return true;
    }

    /**
     * A long press on the Scenes tab turns its page to the next scene list: the presets
     * (OldSceneFragment), the room scenes (SceneFragment), the device scenes (MySceneFragment).
     */
    boolean nextScenePage() {
        String tag = String.valueOf(R.id.scene_tab);
        Fragment page = getSupportFragmentManager().findFragmentByTag(tag);
        // The cycle runs SceneFragment → MySceneFragment → OldSceneFragment → SceneFragment. A
        // missing page or an OldSceneFragment both lead to SceneFragment.
        Fragment next = page instanceof SceneFragment ? new MySceneFragment()
                : page instanceof MySceneFragment ? new OldSceneFragment() : SceneFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (page != null) {
            transaction.remove(page);
        }
        // Hides another tab's visible page. When the scene page itself was showing, it has already
        // been removed above.
        if (shownTab != null && shownTab != page) {
            transaction.hide(shownTab);
        }
        shownTab = next;
        // commitNow applies the change before setChecked below. When that fires onCheckedChanged,
        // findFragmentByTag finds the new page and shows it instead of adding a second one.
        transaction.add(R.id.index_content, next, tag).commitNow();
        sceneTab.setChecked(true);
        return true;
    }
}
