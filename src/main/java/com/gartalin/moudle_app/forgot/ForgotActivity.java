/*
 * Resets an account password by email through the Gizwits SDK. On submit, the new password must
 * match its confirmation and the account must look like an email address. initSDK then starts the
 * SDK, and the listener registered in onCreate reacts to the start-success event by calling
 * resetPassword with the stored account and password. The outcome comes back through
 * didChangeUserPassword as a toast. The account and password fields are the state shared between
 * the click handler and the SDK callback.
 */
package com.gartalin.moudle_app.forgot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.GizParameter;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.utils.Animation;
import com.gartalin.moudle_app.utils.StringRegularUtils;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizLogPrintLevel;
import com.gizwits.gizwifisdk.enumration.GizUserAccountType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.concurrent.ConcurrentHashMap;

public class ForgotActivity extends RxAppCompatActivity {

    @BindView(R.id.email_et)
    EditText emailEt;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.password_et)
    EditText passwordEt;
    @BindView(R.id.confirm_pwd_et)
    EditText confirmPwdEt;
    @BindView(R.id.get_code_btn)
    Button getCodeBtn;
    @BindView(R.id.submit_btn)
    Button submitBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;
    /**
     * Set on submit and read later in the SDK callback. They are still null if a start-success
     * event arrives before any submit.
     */
    private String account;
    private String  password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);
        endBtn.setVisibility(View.GONE);
        titleTx.setText(R.string.forgot_password);
        // Registered before any start so that the start-success event reaches this activity.
        GizWifiSDK.sharedInstance().setListener(mListener);
        initViews();
    }

    private void initViews() {
        // initSDK later reads cloud service info from this same cache.
        GlobalCache.getInstance().setServiceArea(GizParameter.ServerArea.US);
    }

    private void initSDK() {
        ConcurrentHashMap<String, String> cloudParams = new ConcurrentHashMap<>();
        cloudParams.put("appId", "YOUR_APP_ID");
        cloudParams.put("appSecret", "YOUR_APP_SECRET");

        GizWifiSDK.sharedInstance().setLogLevel(GizLogPrintLevel.GizLogPrintI);
        // The start result arrives asynchronously through mListener.didNotifyEvent, not as a
        // return value.
        GizWifiSDK.sharedInstance().startWithAppInfo(getApplicationContext(), cloudParams, DevicePKHelper.getProductConfig(), GlobalCache.getInstance().getCloudServiceInfo(), false);

    }

    GizWifiSDKListener mListener = new GizWifiSDKListener() {

        //用来接收SDK发生的错误事件
        //Receive the network event notification which is called by SDK.
        @Override
        public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
            super.didNotifyEvent(eventType, eventSource, eventID, eventMessage);
            Log.e("didNotifyEvent", "didNotifyEvent: "+eventID.getResult() );
            // Only a start success triggers the reset; other events are only logged. Each valid
            // submit starts the SDK again.
            if (eventID == GizWifiErrorCode.GIZ_SDK_START_SUCCESS) {
                retrievePassword(account,password);
            }
        }

        @Override
        public void didChangeUserPassword(GizWifiErrorCode result) {
            // Any result other than GIZ_SDK_SUCCESS is reported as a failure.
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                Toast.makeText(ForgotActivity.this,getString(R.string.send_code_forget),Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ForgotActivity.this,getString(R.string.send_code_forget_fail),Toast.LENGTH_SHORT).show();
            }
        }

    };

    @OnClick({R.id.start_btn, R.id.get_code_btn, R.id.submit_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.get_code_btn:
                // Only the email format is checked here; an invalid address gets an error and a
                // shake.
                if(!StringRegularUtils.isEmail(emailEt.getText().toString())){
                    emailEt.setError(getString(R.string.invalid_email));
                    Animation.jitterWirhLR(emailEt).start();
                    return;
                }
                break;
            case R.id.submit_btn:
                account = emailEt.getText().toString();
                password = passwordEt.getText().toString();
                // The confirmation must match the new password; the verification code is never
                // read.
                if (!password.equals(confirmPwdEt.getText().toString())) {
                    Animation.jitterWirhLR(confirmPwdEt).start();
                    return;
                }
                // On failure, validateForm has already marked the field, and a toast is shown as
                // well.
                if (validateForm(account)) {
                  Log.e("onViewClicked", "onViewClicked: " );
                    initSDK();
                }else {
                    Toast.makeText(this,getString(R.string.invalid_email_address),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Returns whether the account matches the email pattern, marking and shaking the email field
     * when it does not.
     */
    boolean validateForm(String account) {
        if (StringRegularUtils.isEmail(account)) {
            return true;
        } else {
            emailEt.setError(getString(R.string.invalid_email));
            Animation.jitterWirhLR(emailEt).start();
            return false;
        }
    }

    void retrievePassword(String account,String password){
        // Passes null as the second argument and identifies the account as an email address.
        GizWifiSDK.sharedInstance().resetPassword(account, null, password, GizUserAccountType.GizUserEmail);
    }
    /**
     * Launches this screen from any context.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context,ForgotActivity.class));
    }
}
