/*
 * Splash entry point that chains permission, GPS and account checks before starting the cloud SDK.
 * onCreate enables Bluetooth, registers mListener and asks for permissions through Dexter. From
 * API 23, GPS must be on before togoLogin runs, and the dialog repeats after each return from
 * settings. togoLogin waits one second, then loads the saved account and goes to login if no user
 * matches. Otherwise it arms an 8-second timer and calls initSDK; the timer calls initSDK again if
 * no SDK event arrives first. mListener reads the user found in togoLogin, chooses the next screen
 * from preferences and cancels the pending timer.
 */
package com.gartalin.moudle_app.splash;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.login.LoginActivity;
import com.gartalin.moudle_app.login.LoginPresenter;
import com.clj.fastble.BleManager;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends RxAppCompatActivity {

    LoginPresenter presenter;
    private String email;
    private String password;
    private User user;
    /**
     * Holds the 8-second timer from registRx. It is cancelled before a new timer replaces it and
     * after any SDK event.
     */
    Subscription subscribe;
    /**
     * Receives the outcome of startWithAppInfo and relies on user having been set by togoLogin
     * before initSDK ran.
     */
    GizWifiSDKListener mListener = new GizWifiSDKListener() {

        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID,
                                   String eventMessage) {
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);

            Log.e("didNotifyEvent", "didNotifyEvent: "+eventID.getResult() );
            if (eventID==GizWifiErrorCode.GIZ_SDK_START_SUCCESS){
                Log.e("didNotifyEvent", "didNotifyEvent: SDK初始化成功"+user.email);
                GlobalCache.getInstance().setUser(user);
                // "keep password" defaults to true and "exist" defaults to false. With both
                // defaults the user goes to IndexActivity; with "exist" true they go to
                // LoginActivity. Only this branch finishes the splash.
                if (GlobalCache.getInstance().getSharedPreferences().getBoolean("keep password", true)) {
                    if (GlobalCache.getInstance().getSharedPreferences().getBoolean("exist", false)) {
                        LoginActivity.start(SplashActivity.this);
                    } else
                        IndexActivity.start(SplashActivity.this,true);
                    finish();
                } else {
                    LoginActivity.start(SplashActivity.this);
                }
            }else
                LoginActivity.start(SplashActivity.this);

            // Runs after every event, successful or not, so the 8-second timer cannot call initSDK
            // again once the SDK has answered.
            if (subscribe!=null&&!subscribe.isUnsubscribed()){
                subscribe.unsubscribe();
            }
        }
    };
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA};
    /**
     * Identifies the location-settings result in onActivityResult.
     */
    private int GPS_REQUEST_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Build.BRAND is lowercased so that any capitalisation of the brand matches.
        if (Build.BRAND.toLowerCase().equals("samsung")) {
            if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                //三星设备上被带到前台时直接结束
                finish();
                return;
            }
        }
        BleManager.getInstance().enableBluetooth();
        setContentView(R.layout.activity_splash);


        presenter = new LoginPresenter();
        // 设置监听
        GizWifiSDK.sharedInstance().setListener(mListener);
        requestPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Runs whatever the report says, because the granted or denied results are
                        // not read. Below API 23 the GPS check is skipped.
                        if (Build.VERSION.SDK_INT >= 23) {
                            openGPSSettings();
                        } else {
                            togoLogin();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        Log.e("onPermission", "onPermissionRationaleShouldBeShown: " + permissions.toString());
                        // Continues to the system permission prompt without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    private void openGPSSettings() {
        if (checkGPSIsOpen()) {
            togoLogin();
        } else {
            // The dialog cannot be dismissed by tapping outside it. Cancel finishes the activity,
            // and Setting opens location settings for a result, so the check repeats until GPS is
            // on or the user cancels.
            new AlertDialog.Builder(this).setTitle(R.string.notifyTitle)
                    .setMessage(R.string.gpsNotifyMsg)
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })

                    .setPositiveButton(R.string.setting,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    //系统定位界面
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, GPS_REQUEST_CODE);
                                }
                            })
                    .setCancelable(false)
                    .show();

        }
    }

    private void togoLogin() {
        // Waits one second on the io scheduler and delivers onNext on the main thread, where the
        // activity is started or finished.
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                email = presenter.getAccountFromSp();
                password = presenter.getPasswordFromSp();
                // Looks up a user from the saved email and password; null means no stored account
                // matches.
                user = presenter.queryUser(email, password);
                if (user == null) {
                    LoginActivity.start(SplashActivity.this);
                    finish();
                }else {
                    // The timer is armed before initSDK so that, if no SDK event arrives within 8
                    // seconds, initSDK runs a second time.
                    registRx();
                    initSDK();

                }
            }
        });
    }
    private void registRx(){
        // Cancels any earlier timer so that only one is pending at a time.
        if (subscribe!=null&&!subscribe.isUnsubscribed()){
            subscribe.unsubscribe();
        }
        subscribe = Observable.timer(8, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                initSDK();
            }
        });
    }

    private void initSDK() {
        // Builds the app info map with appId and appSecret entries for startWithAppInfo.
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        map.put("appId", "YOUR_APP_ID");
        map.put("appSecret", "YOUR_APP_SECRET");
        GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintI);
        // Starts the SDK with the product config and the cloud service info. The result arrives
        // later through mListener's didNotifyEvent, not as a return value.
        GizWifiSDK.sharedInstance().startWithAppInfo(getApplicationContext(), map, DevicePKHelper.getProductConfig(),
                GlobalCache.getInstance().getCloudServiceInfo(), false);

    }


    /**
     * 检查gps是否开启
     */
    private boolean checkGPSIsOpen() {
        boolean isOpen;
        LocationManager locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location served by other providers still counts as
        // off.
        isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from settings runs the check again: if GPS is now on, togoLogin proceeds;
        // otherwise the dialog is shown again.
        if (requestCode == GPS_REQUEST_CODE) {
            //再次检测是否打开GPS
            openGPSSettings();
        }
    }
}
