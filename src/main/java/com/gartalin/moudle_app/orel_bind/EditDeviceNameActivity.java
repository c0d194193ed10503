/*
 * Asks for a device name between choosing devices and binding them. It keeps the task list, mesh
 * addresses, room id, pids and gateway did from its own intent and, once the name passes
 * validation, passes them all plus the name to BindDevicesActivity.start. start_btn just closes
 * the screen.
 */
package com.gartalin.moudle_app.orel_bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.utils.StringRegularUtils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

public class EditDeviceNameActivity extends RxAppCompatActivity {

    @BindView(R.id.end_btn)
    ImageButton endBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.deviceNameEt)
    EditText deviceNameEt;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;

    /**
     * Passed on unchanged to BindDevicesActivity; task, meshAddressArray and pids stay parallel by
     * index.
     */
    ArrayList<String> task;
    int[] meshAddressArray;
    String setId;
    String gatewayDid;
    int[] pids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device_name);
        ButterKnife.bind(this);
        titleTx.setText("Device Name");
        endBtn.setVisibility(View.GONE);
        task = getIntent().getStringArrayListExtra("task");
        meshAddressArray = getIntent().getIntArrayExtra("meshAddressArray");
        setId = getIntent().getStringExtra("id");
        gatewayDid = getIntent().getStringExtra("gatewayDid");
        pids = getIntent().getIntArrayExtra("pids");
    }


    /**
     * Takes every extra except the name, which this screen collects.
     */
    public static void start(Context context, ArrayList<String> task, int[] meshAddressArray, String id, int[] pids, String gatewayDid) {
        Intent intent = new Intent(context, EditDeviceNameActivity.class);
        intent.putExtra("task", task);
        intent.putExtra("meshAddressArray", meshAddressArray);
        intent.putExtra("id", id);
        intent.putExtra("pids", pids);
        intent.putExtra("gatewayDid", gatewayDid);
        context.startActivity(intent);
    }

    @OnClick({R.id.start_btn, R.id.confirmBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.confirmBtn:
                String name = deviceNameEt.getText().toString();
                // An empty field, or a name that StringRegularUtils.canUseName rejects, shows an
                // error on the field and stops. On the success path finish is never called, so
                // this screen stays in the back stack under BindDevicesActivity.
                if (TextUtils.isEmpty(name)) {
                    deviceNameEt.setError("Device name can't be empty!");
                    return;
                }
                if (!StringRegularUtils.canUseName(name)) {
                    deviceNameEt.setError("Invalid Device name !");
                    return;
                }
                BindDevicesActivity.start(view.getContext(), task, meshAddressArray, setId, pids, gatewayDid, name);
                break;
        }
    }
}
