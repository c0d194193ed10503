/*
 * Shows the devices of one room, or of every room when the id is "anthero", as a grid that is
 * filled first from the local database and then from the cloud through DevicePresenter. The room
 * id arrives in the arguments from newInstance and is read in onCreate, where the presenter is
 * built; onViewCreated needs that presenter to seed the adapter. From onCreate until destroy, mesh
 * status updates arrive on RxBus, are cached in GlobalCache and then update the tiles. EventBus
 * commands and pull-to-refresh reload the list. A tap toggles power through the presenter, and a
 * long tap opens a screen chosen by the device's pid.
 */
package com.gartalin.moudle_app.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DeviceProductHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.control.ControlActivity;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.curtain.CurActivity;
import com.gartalin.moudle_app.event.MessageEvent;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.ir_remote.IRRemoteActivity;
import com.gartalin.moudle_app.panelSwitch.PanelSwitchActivity;
import com.gartalin.moudle_app.panelSwitch.lightSensor.LightSensorPanelSwitchActivity;
import com.gartalin.moudle_app.school.SchoolIRActivity;
import com.gartalin.moudle_app.school.SchoolSensorActivity;
import com.gartalin.moudle_app.sensor.SensorActivity;
import com.gartalin.moudle_app.weight.WrapContentGridLayoutManager;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.gartalin.zcg.meshmodule.ble.data_analysis.MeshDevice;
import com.gartalin.zcg.meshmodule.dialog.OnDialogButtonListener;
import com.gartalin.zcg.meshmodule.dialog.PromptDialog;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.gartalin.moudle_app.base.DevicePKHelper;

public class DeviceFragment extends RxFragment implements OnRefreshListener {

  /**
   * Built in onCreate with the fragment's room id; it serves both the stored list and the cloud
   * reloads.
   */
  DevicePresenter devicePresenter;

  /**
   * Built in onViewCreated, so it is null until the first view exists; the RxBus handler checks
   * for this, the EventBus and reload callbacks do not.
   */
  DeviceAdapter deviceAdapter;

  /**
   * Room id from the arguments: "anthero" selects all of the user's devices, any other value one
   * stored room; null when no arguments were set.
   */
  private String id;

  private static final String ARG_SET_ID = "id";

  private Object bindDeviceForOpenApi;

  /**
   * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, which clears the
   * two bound views.
   */
  Unbinder unbinder;

  @BindView(R.id.device_list_view)
  RecyclerView deviceListView;

  @BindView(R.id.refresh_layout) SmartRefreshLayout refreshLayout;

  /**
   * Stored room row whose id matches, or null when no row matches.
   */
  private Room room;

  /**
   * The id travels in the arguments bundle, so it is still there when the system recreates the
   * fragment; onCreate reads it back under ARG_SET_ID.
   */
  public static DeviceFragment newInstance(String qrCodeRet) {
    DeviceFragment fragment = new DeviceFragment();
    Bundle bundle = new Bundle();
    bundle.putString(ARG_SET_ID, qrCodeRet);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      id = getArguments().getString(ARG_SET_ID);
    }
    devicePresenter = new DevicePresenter(this, id);
    room = SQLite.select()
        .from(Room.class)
        .where(Room_Table.id.eq(id))
        .querySingle();
    // Subscribes once per fragment instance; the subscription lasts until onDestroy, which is
    // longer than the view.
    setupRxbus();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_device, container, false);
    // Binding must come before the header set-up below, which uses refreshLayout.
    unbinder = ButterKnife.bind(this,view);
    // Registered here and unregistered in onDestroyView, so each view lifetime registers exactly
    // once; EventBus rejects a second registration of the same object.
    EventBus.getDefault().register(this);
    refreshLayout.setRefreshHeader(new MaterialHeader(container.getContext()).setShowBezierWave(true));
    return view;
  }

  /**
   * Runs on the main thread. cmd 100 reloads the list from the cloud without the SDK refresh (type
   * 2), cmd 101 asks the adapter to resync every tile's status, and other codes are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MessageEvent messageEvent) {
    if (messageEvent.cmd == 100) {
      getDeviceList();
    } else if (messageEvent.cmd == 101) {
      deviceAdapter.syncAllStatus();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Log.e("onViewCreated","onViewCreated: ");
    deviceAdapter = new DeviceAdapter();
    // The grid is filled synchronously from the database so it shows at once, before any cloud
    // reload.
    deviceAdapter.sysDeviceList(devicePresenter._getDeviceListFromSQL(id));
    deviceListView.setHasFixedSize(true);
    // Example: a phone reports a normal screen size and gets 4 columns, while a large or xlarge
    // screen passes isTablet and gets 5.
    WrapContentGridLayoutManager wrapGridLayoutManager = new WrapContentGridLayoutManager(getContext(), isTablet(getContext()) ? 5 : 4);
    deviceListView.setLayoutManager(wrapGridLayoutManager);
    deviceListView.setAdapter(deviceAdapter);
    refreshLayout.setOnRefreshListener(this);

    deviceAdapter.setOnItemListener(new DeviceAdapter.OnItemListener() {
      @Override
      public void onClick(int position) {
        // A negative position is ignored.
        if (position < 0)
          return;
        Device selectedDevice = deviceAdapter.getDeviceList().get(position);
        // The tapped device becomes the current device in GlobalCache before its power command is
        // built.
        GlobalCache.getInstance().setCurentDevice(selectedDevice);
        // setPower turns the device on or off depending on its cached mesh status; in batch mode
        // it addresses the whole room group instead.
        devicePresenter.setPower(selectedDevice);
      }

      @Override
      public void onLongClick(int position) {
        router(position);
      }
    });
  }

  /**
   * Picks the detail screen for the device at the position. Bulbs are checked first through
   * DeviceProductHelper, then the listed pid groups, and any other pid falls back to the settings
   * screen with the device's own set id.
   */
  void router(int position) {
    if (position < 0) {
      return;
    }

    Device device = deviceAdapter.getDeviceList().get(position);
    GlobalCache.getInstance().setCurentDevice(device);
    Log.e("router", "router: " + device.pid);
    if (DeviceProductHelper.isBulb(device.pid)) {
      // Bulbs and curtains also receive the room id; the other screens get only the device id.
      ControlActivity.start(getContext(), device.did, id);
    } else {
      switch (device.pid) {
        case DevicePKHelper.FIRE_PID:
        case DevicePKHelper.PANEL_SWTICH1_PID:
        case DevicePKHelper.PANEL_SWTICH2_PID:
          PanelSwitchActivity.start(getContext(), device.did);
          break;
        case DevicePKHelper.LIGHT_PANEL_PID:
          LightSensorPanelSwitchActivity.start(getContext(), device.did);
          break;
        case DevicePKHelper.REMOTE_IR_PID:
        case DevicePKHelper.REMOTE_IR_MINI_PID:
          IRRemoteActivity.start(getContext(), device.did);
          break;
        // These two pids open nothing on a long tap.
        case DevicePKHelper.SENSOR_IR_LIGHT_PID:
        case DevicePKHelper.BUTTON_ONE_KEY_PID:
          break;
        // The door sensor first shows a prompt; its screen opens only after the user confirms.
        case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
          showHintDialog(device);
          break;
        case DevicePKHelper.SCHOOL_PERSION_SENSOR_PK_PID:
        case DevicePKHelper.SENSOR_IR_PID:
          SchoolIRActivity.start(getContext(), device.did);
          break;
        case DevicePKHelper.SENSOR_LIGHT_PID:
        case DevicePKHelper.SCHOOL_LIGHT_SENSOR_PK_PID:
          SchoolSensorActivity.start(getContext(), device.did);
          break;
        case DevicePKHelper.SMART_CUR_PID:
          CurActivity.start(getContext(), device.did, id);
          break;
        default:
          DeviceSettingActivity.start(getActivity(), device.did, device.set_id);
          break;
      }
    }
  }

  /**
   * Shows a PromptDialog with the wake-up hint: cancel dismisses it, and submit opens
   * SensorActivity for the device.
   */
  private void showHintDialog(Device device) {
    PromptDialog promptDialog = PromptDialog.newInstance(100,getString(R.string.wake_up_sensor));
    // The listener is attached after show; it is only read when a button is pressed.
    promptDialog.show(getChildFragmentManager(),"");
    promptDialog.setOnDialogButtonListener(new OnDialogButtonListener() {
      @Override
      public void onCancel() {
        promptDialog.dismiss();
      }

      @Override
      public void onSubmit() {
        SensorActivity.start(getContext(),device.did);
      }
    });
  }

  /**
   * Masks the size bits of screenLayout, so large and xlarge screens count as tablets.
   */
  public static boolean isTablet(Context context) {
    return (context.getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  private Subscription subscribe;

  void setupRxbus() {
    // Cancels an earlier live subscription, so a repeated call does not deliver each event twice.
    if (subscribe != null && !subscribe.isUnsubscribed()) {
      subscribe.unsubscribe();
    }
    subscribe = RxBus.getInstance()
        .toObserverable(MeshDevice.class)
        .onBackpressureBuffer()
        .compose(this.<MeshDevice>bindUntilEvent(FragmentEvent.DESTROY))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<MeshDevice>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onNext(MeshDevice device) {
            // The status is cached by mesh address even without an adapter, so setPower can read
            // the latest state.
            GlobalCache.getInstance().getDeviceArray().put(device.meshAddress,device);
            // Tiles are updated even while the fragment is hidden, once the adapter exists.
            if (deviceAdapter == null) {
              return;
            }
            deviceAdapter.updateDeviceState(device);
          }
        });
  }

  @Override
  public void onRefresh(RefreshLayout refreshlayout) {
    // Type 1 also asks the SDK to refresh bound devices. Network work runs on io and the results
    // arrive on the main thread.
    devicePresenter.getDeviceList(id, 1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<Device>>() {
          @Override
          public void onCompleted() {
            if (refreshlayout != null) {
              refreshlayout.finishRefresh();
            }
          }

          @Override
          public void onError(Throwable e) {
            Log.e("onError", "onError: " + e);
            if (refreshlayout != null) {
              // On failure the header is closed through finishRefresh with success false after
              // 500 ms.
              refreshlayout.finishRefresh(500, false);
            }
          }

          @Override
          public void onNext(List<Device> devices) {
            if (refreshlayout != null) {
              refreshlayout.finishRefresh();
            }
            // The refreshed list goes through sysDeviceList, the same call used for the stored
            // list in onViewCreated.
            deviceAdapter.sysDeviceList(devices);
            PanelControlEvent panelControlEvent = new PanelControlEvent();
            // After each new list, a PanelControlEvent without a command is posted on RxBus.
            RxBus.getInstance().post(panelControlEvent);
          }
        });
  }

  /**
   * get device list
   */
  public void getDeviceList() {
    // Triggered by MessageEvent 100. It loads with type 2, so the SDK is not asked to refresh, and
    // failures are only logged.
    devicePresenter.getDeviceList(id, 2)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<Device>>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
            Log.e("onError", "onError: " + e);
          }

          @Override
          public void onNext(List<Device> devices) {
            // Unlike onRefresh, this uses setDeviceList to hand the result to the adapter.
            deviceAdapter.setDeviceList(devices);
            PanelControlEvent panelControlEvent = new PanelControlEvent();
            RxBus.getInstance().post(panelControlEvent);
          }
        });
  }
}
