/*
 * Prefills the form from the saved account, validates the e-mail, then starts the SDK. The typed
 * values wait in account and password until mListener's start event. A successful sign-in stores
 * the user, saves the account, opens the home screen with refresh and closes this one.
 */
package com.gartalin.moudle_app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.forgot.ForgotActivity;
import com.gartalin.moudle_app.index.IndexActivity;
import com.gartalin.moudle_app.register.ClauseActivity;
import com.gartalin.moudle_app.utils.Animation;
import com.gartalin.moudle_app.utils.StringRegularUtils;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Sign-in by e-mail: the SDK is started on submit, as in ForgotActivity, and the sign-in is sent
 * once the SDK reports a successful start.
 */
public class LoginActivity extends RxAppCompatActivity implements View.OnClickListener {

    EditText emailEt;
    EditText passwordEt;
    CheckBox keepPasswordCb;
    LoginPresenter presenter;
    /**
     * Null until the first valid submit. The start event is ignored while it is null, so an SDK
     * start before any submit signs nobody in.
     */
    private String account;
    private String password;

    GizWifiSDKListener mListener = new GizWifiSDKListener() {
        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS && account != null) {
                GizWifiSDK.sharedInstance().userLogin(account, password);
            }
        }

        @Override
        public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
            // On failure the screen stays open with the typed values. A retry submits again, which
            // starts the SDK again.
            if (result != GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Toast.makeText(LoginActivity.this, R.string.login_fail, Toast.LENGTH_SHORT).show();
                return;
            }
            User user = presenter.saveUser(account, password, uid, token);
            // The user must be in GlobalCache before IndexActivity starts, because its onResume
            // reads the uid and token from there.
            GlobalCache.getInstance().setUser(user);
            presenter.saveAccount(account, password, keepPasswordCb.isChecked());
            // With refresh true, the home screen syncs the device pages once they have loaded.
            IndexActivity.start(LoginActivity.this, true);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        emailEt = findViewById(R.id.email_et);
        passwordEt = findViewById(R.id.password_et);
        keepPasswordCb = findViewById(R.id.keep_password_cb);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forgot_tx).setOnClickListener(this);
        findViewById(R.id.clause_tx).setOnClickListener(this);
        presenter = new LoginPresenter();
        emailEt.setText(presenter.getAccountFromSp());
        // The password is empty unless keep password was on at the last sign-in, because
        // saveAccount stores an empty string otherwise.
        passwordEt.setText(presenter.getPasswordFromSp());
        keepPasswordCb.setChecked(presenter.isKeepPassword());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SDK has one listener; ForgotActivity sets its own while it is open.
        GizWifiSDK.sharedInstance().setListener(mListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_btn:
                // An invalid e-mail shakes the field and stops here. The password is not checked,
                // so an empty one is sent as it is.
                if (!StringRegularUtils.isEmail(emailEt.getText().toString())) {
                    emailEt.setError(getString(R.string.invalid_email));
                    Animation.jitterWirhLR(emailEt).start();
                    return;
                }
                account = emailEt.getText().toString();
                password = passwordEt.getText().toString();
                // The sign-in is not sent here; it waits for the start event in mListener.
                initSDK();
                break;
            case R.id.forgot_tx:
                ForgotActivity.start(this);
                break;
            case R.id.clause_tx:
                ClauseActivity.start(this);
                break;
        }
    }

    private void initSDK() {
        ConcurrentHashMap<String, String> cloudParams = new ConcurrentHashMap<>();
        cloudParams.put("appId", "YOUR_APP_ID");
        cloudParams.put("appSecret", "YOUR_APP_SECRET");
        // The log level and start parameters are set again on every submit. The product config and
        // cloud service info come from DevicePKHelper and GlobalCache.
        GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintI);
        GizWifiSDK.sharedInstance().startWithAppInfo(getApplicationContext(), cloudParams, DevicePKHelper.getProductConfig(), GlobalCache.getInstance().getCloudServiceInfo(), false);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
