/*
 * Shows the first screen of the add-device flow. The user must tick a checkbox before Next can
 * take them to Step2Activity. Bluetooth is switched on when the screen is created, and both
 * buttons close this screen.
 */
package com.gartalin.moudle_app.hub.add;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.clj.fastble.BleManager;

public class Step1Activity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {


    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.title_tx)
    TextView titleTx;
    @BindView(R.id.end_btn)
    ImageButton endBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step1);
        ButterKnife.bind(this);
        // The checkbox is the only thing that changes the Next button: checking enables it and
        // unchecking disables it.
        checkbox.setOnCheckedChangeListener(this);
        // Asks the BLE manager to switch Bluetooth on each time this screen is created, before the
        // user moves on.
        BleManager.getInstance().enableBluetooth();
        titleTx.setText(R.string.step1);
        endBtn.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, Step1Activity.class));
    }

    @OnClick({R.id.next_btn, R.id.start_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.next_btn:
                Step2Activity.start(this);
                // Finishing after starting step 2 keeps Back from returning to this screen.
                this.finish();
                break;
            case R.id.start_btn:
                this.finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        nextBtn.setEnabled(b);
    }
}
