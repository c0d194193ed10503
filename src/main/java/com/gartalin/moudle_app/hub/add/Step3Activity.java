/*
 * Provisions a gateway from the Wi-Fi details entered on the previous screen. Over Bluetooth, the
 * presenter's scan, connect, login, mesh-address and mesh-configuration steps run in turn. After
 * the mesh write, GizWifiSDK onboarding starts with the network name and password; on success the
 * bound devices are requested and the new gateway is renamed via GizHttpMethod. One Handler drives
 * the ring and status text: each stage is a self-reposting message, and the next stage removes the
 * previous stage's messages. The progress and fail counters are shared by all stages and retries,
 * so each stage carries on the ring from where the last one stopped.
 */
package com.gartalin.moudle_app.hub.add;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GizHttpMethod;
import com.gartalin.moudle_app.base.GlobalCache;
import com.clj.fastble.BleManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiConfigureMode;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.enumration.GizWifiGAgentType;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressLint("HandlerLeak") public class Step3Activity extends RxAppCompatActivity {

  @BindView(R.id.progress_bar) RingProgressBar progressBar;
  @BindView(R.id.info_tx) TextView infoTx;

  /**
   * setProgress receives the value before the increment, so a tick at 99 shows 99 and the next
   * tick, at 100, ends the stage.
   */
  int progress;
  /**
   * Bluetooth retries already made by initBle and tryBle together; after three, the next error
   * reports failure, so the chain runs at most four times.
   */
  int fail;

  private static final int PROGRESS_NEXT = 0x01;
  private static final int PROGRESS_SUCCESS = 0x0C8;
  private static final int PROGRESS_FAIL = 0x194;
  private static final int BLE_SUCCESS = 0x02;
  private static final int BLE_SENDDATA = 0x03;
  private static final int BLE_FAILED = 0x04;
  private static final int PRE_GATWAY = 0x05;
  @BindView(R.id.title_tx) TextView titleTx;
  @BindView(R.id.end_btn) ImageButton endBtn;

  private String name;
  private String pass;
  /**
   * a1 combined by MeshCommon.byteMerger with the bytes of "meshName|meshPass".
   */
  private byte[] params;

  private BindBleDevicePresenter presenter;

  private boolean boundDevicesRequested;
  /** Set once the one extra onboarding pass has started; a second timeout is a failure. */
  private boolean onboardingRetried;

  private String gatewayName, wifiName, wifiPassword;

  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case PROGRESS_NEXT:
          if (progress < 100) {
            progressBar.setProgress(progress++);
            infoTx.setText(getString(R.string.waitonline));
            sendEmptyMessageDelayed(PROGRESS_NEXT, 1000);
          } else {
            removeMessages(PROGRESS_NEXT);
            infoTx.setText(getString(R.string.config_hub_fail));
          }
          break;
        case BLE_SENDDATA:
          // The ring stops at 100, but only BLE_FAILED handling or a successful write stops this
          // loop.
          if (progress < 100) {
            progressBar.setProgress(progress++);
          }
          infoTx.setText(getString(R.string.connecting_ble));
          sendEmptyMessageDelayed(BLE_SENDDATA,1000);
          break;
        case BLE_FAILED:
          infoTx.setText(getString(R.string.config_hub_fail));
          Toast.makeText(Step3Activity.this, R.string.failed,
              Toast.LENGTH_SHORT).show();
          break;
        case PROGRESS_SUCCESS:
          // From 50 on the bound-device list is requested once, also when the stage starts at
          // 100; its answer reaches didDiscovered, which renames the new gateway.
          if (progress >= 50 && !boundDevicesRequested) {
            boundDevicesRequested = true;
            GizWifiSDK.sharedInstance()
                .getBoundDevices(GlobalCache.getInstance().getUser().uid,
                    GlobalCache.getInstance().getUser().accessToken);
          }
          // Runs on every tick of the success stage, saving the password that Step2Activity reads
          // back for this network.
          GlobalCache.getInstance()
              .getSharedPreferences()
              .edit()
              .putString("wifi-"+wifiName, wifiPassword)
              .apply();
          // Ticks every 200 ms: starting at 40, the stage needs 60 ticks, about 12 seconds, to
          // reach 100 and finish, and the bound-device request goes out on the tick where progress
          // is 50.
          if (progress < 100) {
            progressBar.setProgress(progress++);
            infoTx.setText(getString(R.string.connected_success_updateinfo));
            sendEmptyMessageDelayed(PROGRESS_SUCCESS, 200);
          } else {
            removeMessages(PROGRESS_SUCCESS);
            infoTx.setText(getString(R.string.config_hub_suceess));
            Toast.makeText(Step3Activity.this, R.string.success,
                Toast.LENGTH_SHORT).show();
            finish();
          }
          break;
        case PRE_GATWAY:
          // Waits for onboarding; if the ring reaches 100 first, it stops with the failure text,
          // though a later onboarding result can still post success or failure.
          if (progress < 100) {
            progressBar.setProgress(progress++);
            infoTx.setText(getString(R.string.blesucccess_connecthub));
            sendEmptyMessageDelayed(PRE_GATWAY, 1000);
          } else {
            removeMessages(PRE_GATWAY);
            infoTx.setText(getString(R.string.config_hub_fail));
          }
          break;
      }
    }
  };
  GizWifiDevice device;
  /**
   * mac stays "qq" until a scan result arrives; onError uses that to choose between a full rescan
   * and a reconnect to the known address.
   */
  String did = "qq", mac = "qq";

  GizWifiSDKListener mListener = new GizWifiSDKListener() {

    @Override public void didSetDeviceOnboarding(
        GizWifiErrorCode result, GizWifiDevice device) {
      super.didSetDeviceOnboarding(result, device);
      // On success the device is kept for didDiscovered and updateGatewayInfo, and the waiting
      // stage is replaced by the success stage, which continues from the current progress.
      if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
        Step3Activity.this.device = device;
        handler.removeMessages(PRE_GATWAY);
        Message message = Message.obtain();
        message.what = PROGRESS_SUCCESS;
        handler.sendMessage(message);
      } else if (result != GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_IS_RUNNING) {
        // A first timeout starts one more onboarding pass with a 60 second limit instead of
        // reporting failure.
        if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_CONFIG_TIMEOUT && !onboardingRetried) {
          onboardingRetried = true;
          List<GizWifiGAgentType> types = new ArrayList<>();
          types.add(GizWifiGAgentType.GizGAgentESP);
          GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(wifiName, wifiPassword, GizWifiConfigureMode.GizWifiAirLink, null, 60, types, true);
        } else {
          handler.removeMessages(PRE_GATWAY);
          Message message = Message.obtain();
          message.what = BLE_FAILED;
          // Posted 300 ms later; BLE_FAILED shows the failure text and a toast but leaves the
          // activity open.
          handler.sendMessageDelayed(message, 300);
        }
      }
    }

    @Override public void didBindDevice(GizWifiErrorCode result, String did) {
      super.didBindDevice(result, did);
      Log.e("didBindDevice", "didBindDevice11: " + did);
    }

    @Override
    public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
      super.didDiscovered(result, deviceList);
      // Acts only once onboarding has stored a device; each entry whose did matches triggers a
      // rename request.
      if (Step3Activity.this.device != null) {
        for (GizWifiDevice gizWifiDevice : deviceList) {
          if (Step3Activity.this.device.getDid().equals(gizWifiDevice.getDid())) {
            updateGatewayInfo(Step3Activity.this.device.getDid());
          }
        }
      }
    }
  };

  @SuppressLint("WifiManagerLeak") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_step3);
    ButterKnife.bind(this);

    GizWifiSDK.sharedInstance().setListener(mListener);

    presenter = new BindBleDevicePresenter(this);
    Intent intent = getIntent();
    gatewayName = intent.getStringExtra("gatewayName");
    wifiName = intent.getStringExtra("wifiName");
    wifiPassword = intent.getStringExtra("wifiPassword");

    titleTx.setText("Adding the Gateway");
    endBtn.setVisibility(View.GONE);

    // Both come from the cached user; configureMesh later receives the user's mesh name and this
    // password.
    name = GlobalCache.getInstance().getUser().meshName;
    pass = GlobalCache.getInstance().getUser().meshPass;
    String basicInfo = name + "|" + pass;
    byte[] a1 = { 0xa, 0x0, 0x1, 0x0, 0x0, 0x0, 0x0, (byte) 0xe4, 0x11, 0x2, (byte) 0xff };
    byte[] a2 = basicInfo.getBytes();
    params = MeshCommon.byteMerger(a1, a2);

    initBle();

    initData();
  }

  /**
   * Renames the device on the server to the name entered in Step2Activity; on success it
   * subscribes to the device if it is not already subscribed, and errors are only logged.
   */
  private void updateGatewayInfo(String did) {
    GizHttpMethod.getInstance().updateDeviceName(did, gatewayName)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(responseBody -> {
          if (device != null) {
            if (!device.isSubscribed()) {
              device.setSubscribe(null, true);
            }
          }
        }, throwable -> {
          Log.e("updateGatewayInfo", "updateGatewayInfo: " + throwable.toString());
        });
  }

  private void initBle() {
    // Drops any existing Bluetooth connections so that the chain starts from a fresh connection.
    BleManager.getInstance().disconnectAllDevice();
    // Each step starts after the previous one emits; the scan result's address is saved in mac,
    // which tryBle and onError rely on.
    presenter.scanDevice(new int[] { 0x4501 }).flatMap(scanResult -> {
      mac = scanResult.mac;
      return presenter._prepareConnectionObservable(scanResult.mac);
    }).flatMap(connection -> {
      return presenter._login(connection, mac);
    }).flatMap(connection -> {
      return presenter.setGateWayMeshAddress(connection);
    }).flatMap(connection -> {
      return presenter.configureMesh(connection, GlobalCache.getInstance().getUser().meshName,
          pass);
    })
        .timeout(20, TimeUnit.MINUTES)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<byte[]>() {
          @Override public void onStart() {
            super.onStart();
            Message message = Message.obtain();
            message.what = BLE_SENDDATA;
            handler.sendEmptyMessageDelayed(BLE_SENDDATA, 1000);
          }

          @Override public void onError(Throwable throwable) {
            // Example: the first three errors raise fail to 1, 2 and 3 and retry; the fourth posts
            // failure one second later. With no scan result yet, the whole chain reruns; otherwise
            // tryBle reconnects.
            if (fail < 3) {
              ++fail;
              if(mac.equals("qq")) {
                initBle();
              } else {
                tryBle();
              }
            } else {
              handler.removeMessages(BLE_SENDDATA);
              Message message = Message.obtain();
              message.what = BLE_FAILED;
              handler.sendEmptyMessageDelayed(BLE_FAILED, 1000);
            }
          }

          @Override public void onNext(byte[] bytes) {
            // A write result ends the Bluetooth stage, schedules the one-second onboarding wait
            // and starts Wi-Fi onboarding at once.
            handler.removeMessages(BLE_SENDDATA);
            Message message = Message.obtain();
            message.what = PRE_GATWAY;
            handler.sendEmptyMessageDelayed(PRE_GATWAY, 1000);
            initWifi();
          }

          @Override public void onCompleted() {

          }
        });
  }

  /**
   * Reconnects to the saved address and repeats login and mesh configuration, skipping the scan
   * and the mesh-address step. It shares fail with initBle, and after the last retry it posts
   * failure at once rather than after a second.
   */
  private void tryBle() {
    presenter._prepareConnectionObservable(mac).flatMap(connection -> {
      return presenter._login(connection, mac);
    }).flatMap(connection -> {
      return presenter.configureMesh(connection, GlobalCache.getInstance().getUser().meshName,
          pass);
    }).timeout(20, TimeUnit.MINUTES)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(bytes -> {
          Toast.makeText(this, "蓝牙写完了", Toast.LENGTH_SHORT).show();
          handler.removeMessages(BLE_SENDDATA);
          Message message = Message.obtain();
          message.what = PRE_GATWAY;
          handler.sendEmptyMessageDelayed(PRE_GATWAY, 1000);
          initWifi();
        }, throwable -> {
          if (fail < 3) {
            ++fail;
            tryBle();
          } else {
            handler.removeMessages(BLE_SENDDATA);
            Message message = Message.obtain();
            message.what = BLE_FAILED;
            handler.sendMessage(message);
          }
        });
  }

  private void initWifi() {
    List<GizWifiGAgentType> types = new ArrayList<>();
    types.add(GizWifiGAgentType.GizGAgentESP);
    // AirLink onboarding for ESP modules with a 90 second limit; didSetDeviceOnboarding gets the
    // result and may start one 60 second repeat after a timeout.
    GizWifiSDK.sharedInstance().setDeviceOnboardingDeploy(wifiName, wifiPassword, GizWifiConfigureMode.GizWifiAirLink, null, 90, types, true);
  }

  private void initData() {

  }

  @Override protected void onStop() {
    super.onStop();
    // Releases the presenter only when the activity is really closing, not when it is merely
    // hidden.
    if (isFinishing()) {
      presenter.release();
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  public static void start(Context context, String gatewayName, String wifiName, String wifiPassword) {
    Intent starter = new Intent(context, Step3Activity.class);
    starter.putExtra("gatewayName", gatewayName);
    starter.putExtra("wifiName", wifiName);
    starter.putExtra("wifiPassword", wifiPassword);
    context.startActivity(starter);
  }

  @OnClick(R.id.start_btn) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.start_btn:
        finish();
        break;
    }
  }

  @Override protected void onDestroy() {
    // Removes pending ticks of every stage so that none fires after the views are gone.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }
}
