/*
 * Shows a confirmation step before a bulb search and passes its launch extras on to
 * SearchDevicesActivity. onCreate reads the group id, pids, gateway id and remote-control flag
 * from the intent, and start writes them under the same keys. A checkbox listener enables the next
 * button while checked and disables it when unchecked. Pressing next opens the search screen and
 * then cancels any running BLE scan.
 */
package com.gartalin.moudle_app.orel_bind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.clj.fastble.BleManager;

public class PreAddBulbActivity extends AppCompatActivity {

    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.confirem_check_box)
    CheckBox confiremCheckBox;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.end_btn)
    ImageButton endBtn;

    /**
     * Read from the "id" extra and passed through unchanged to the search screen, along with the
     * three fields below.
     */
    String setId;
    int[] pids;
    String gatewayDid;
    boolean isRemoteControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_add_bulb);
        ButterKnife.bind(this);
        // The end button is not used on this screen, so it is hidden.
        endBtn.setVisibility(View.GONE);
        Intent intent = getIntent();
        setId = intent.getStringExtra("id");
        gatewayDid = intent.getStringExtra("gatewayDid");
        // Defaults to false when the launcher gave no flag.
        isRemoteControl = intent.getBooleanExtra("isRemoteControl",false);
        pids = intent.getIntArrayExtra("pids");
        nextBtn.setSelected(true);
        PreAddBulbActivity that = this;
        // Tying enabled to the checkbox means next responds only after the user confirms.
        confiremCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> that.nextBtn.setEnabled(checked));
        titleTx.setText(R.string.add_device);
    }

    public static void start(Context context,String id,int[] pids,String gatewayDid,boolean isRemoteControl) {
        Intent starter = new Intent(context, PreAddBulbActivity.class);
        starter.putExtra("id",id);
        starter.putExtra("pids",pids);
        starter.putExtra("gatewayDid",gatewayDid);
        starter.putExtra("isRemoteControl",isRemoteControl);
        context.startActivity(starter);
    }

    @OnClick({R.id.start_btn, R.id.next_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                finish();
                break;
            case R.id.next_btn:
                // Uses the clicked view's context to start the search screen, carrying the same
                // extras this activity received.
                SearchDevicesActivity.start(view.getContext(),setId,pids,gatewayDid,isRemoteControl);
                // Stops a BLE scan that may still be running once the search screen has been
                // started.
                BleManager.getInstance().cancelScan();
                break;
        }
    }
}
