/*
 * First form for adding a gateway, filled with the connected Wi-Fi network, any password saved for
 * it and a default gateway name. It checks that none of the three is empty, passes them to
 * Step3Activity and closes. onResume fills the network and password again each time the screen
 * returns, for example after the user switches networks in the settings screen that
 * changeOtherList opens.
 */
package com.gartalin.moudle_app.hub.add;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class Step2Activity extends RxAppCompatActivity {

  @BindView(R.id.wifi_name_edit) EditText wifiNameEdit;
  @BindView(R.id.wifi_password_edit) EditText wifiPasswordEdit;
  @BindView(R.id.gateway_name_edit) EditText gatewayNameEdit;
  @BindView(R.id.next_btn) Button nextBtn;
  @BindView(R.id.autoConfigureCheck) CheckBox autoConfigureCheck;
  @BindView(R.id.title_tx) TextView titleTx;
  @BindView(R.id.end_btn) ImageButton endBtn;

  WifiManager wifiManager;

  @SuppressLint("WifiManagerLeak") @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_step2);
    ButterKnife.bind(this);

    // Kept for onResume, which reads the current connection and starts a scan.
    wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

    // The suffix is the clock in milliseconds modulo 10000, so 0 to 9999; a time ending in 84321
    // gives "-4321".
    int r = (int) (System.currentTimeMillis() % 10000);
    gatewayNameEdit.setText(getString(R.string.gateway) + "-" + r);

    titleTx.setText(R.string.step1);
    endBtn.setVisibility(View.GONE);
  }

  public static void start(Context context) {
    Intent starter = new Intent(context, Step2Activity.class);
    context.startActivity(starter);
  }

  @Override protected void onResume() {
    super.onResume();
    String wifiName = "";
    try {
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // The reported SSID is wrapped in double quotes, which are stripped so the name matches the
      // saved key; any failure leaves the name empty.
      wifiName = wifiInfo.getSSID().replace("\"", "");
    } catch (Exception e) {

    }
    wifiNameEdit.setText(wifiName);
    // Reads the password that Step3Activity saves under "wifi-" plus the network name once a
    // gateway has been added on that network.
    String wifiPassword = GlobalCache.getInstance().getSharedPreferences().getString("wifi-" + wifiName, "");
    wifiPasswordEdit.setText(wifiPassword);

    wifiManager.startScan();
  }

  /**
   * Every check runs even after one fails, so all empty fields show their error at once.
   */
  boolean checkForm() {
    boolean result = true;

    if (wifiNameEdit.length() == 0) {
      wifiNameEdit.setError(getString(R.string.error_wifi_name_empty));
      result = false;
    }

    if (wifiPasswordEdit.length() == 0) {
      wifiPasswordEdit.setError(getString(R.string.error_wifi_password_empty));
      result = false;
    }

    if (gatewayNameEdit.length() == 0) {
      gatewayNameEdit.setError(getString(R.string.error_gateway_name));
      result = false;
    }

    return result;
  }

  void changeOtherList() {
    try {
      Intent intent = new Intent();
      // Opens the system Wi-Fi settings screen by component; if that start throws, the generic
      // network-picker action is used instead.
      ComponentName cn = new ComponentName("com.android.settings","com.android.settings.wifi.WifiSettings");
      intent.setComponent(cn);
      startActivity(intent);
    } catch (Exception e) {
      Intent intent = new Intent();
      intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
      startActivity(intent);
    }
  }

  @OnClick({R.id.start_btn, R.id.switch_other_wifi_btn, R.id.next_btn}) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.next_btn:
        if (!checkForm()) break;

        // Disabled before Step3Activity starts, so a second tap cannot start it twice.
        nextBtn.setEnabled(false);
        String wifiName = wifiNameEdit.getText().toString();
        String wifiPassword = wifiPasswordEdit.getText().toString();
        String gatewayName = gatewayNameEdit.getText().toString();

        Step3Activity.start(this, gatewayName, wifiName, wifiPassword);
        finish();

        break;
      case R.id.start_btn:
        finish();
        break;
      case R.id.switch_other_wifi_btn:
        changeOtherList();
        break;
    }
  }
}
