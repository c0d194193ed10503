/*
 * Offers the trigger conditions a sensor can raise, chosen from the "pid" and "type" extras. The
 * picked condition's string resource id is returned as "conditionStringRes" with result code 100,
 * so those ids act as condition identifiers. For an IR-light sensor, choosing IR_Condition_0 first
 * opens SetLuxActivity with the "lux" extra. When that screen answers with code 300,
 * onActivityResult adds the condition to its data and passes the whole intent back.
 */
package com.gartalin.moudle_app.sensor.autoMation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;

public class ConditionActivity extends AppCompatActivity implements TargetAdapter.OnItemListener {

    @BindView(R.id.condition_list_view)
    RecyclerView conditionListView;
    TargetAdapter adapter;
    int pid;
    int type;
    /**
     * String resource ids shown in the list; onClick maps a tapped position back to its id through
     * this array.
     */
    int[] conditionResArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_condition);
        ButterKnife.bind(this);
        pid = getIntent().getIntExtra("pid", 0);
        type = getIntent().getIntExtra("type", 0);
        // pick the selectable conditions by the sensor's product id
        switch (pid) {
            case DevicePKHelper.SENSOR_IR_PID:
            case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                conditionResArray = setupIRLight();
                break;
            case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
                conditionResArray = setupMagnetic();
                break;
            case DevicePKHelper.BUTTON_ONE_KEY_PID:
                conditionResArray = setupOneKey();
                break;
        }
        adapter = new TargetAdapter(conditionResArray);
        conditionListView.setHasFixedSize(true);
        conditionListView.setLayoutManager(new LinearLayoutManager(this));
        conditionListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        conditionListView.setAdapter(adapter);
        adapter.setOnItemListener(this);
    }

    private int[] setupMagnetic() {
        // type 1 or 2 narrows the list to a single condition; any other value, including the
        // default 0, offers both.
        switch (type) {
            case 1:
                return new int[]{R.string.MagneticDoorCondition0};
            case 2:
                return new int[]{R.string.MagneticDoorCondition1};
            default:
                return new int[]{R.string.MagneticDoorCondition0, R.string.MagneticDoorCondition1};
        }
    }

    private int[] setupOneKey() {
        return new int[]{R.string.remoteSwitchCondition0};
    }

    public static void start(FragmentActivity activity, int pid, int type) {
        Intent intent = new Intent(activity, ConditionActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, 200);
    }

    /**
     * Same as the three-argument start, plus the current lux threshold that onClick hands to
     * SetLuxActivity.
     */
    public static void start(FragmentActivity activity, int pid, int type, int lux) {
        Intent intent = new Intent(activity, ConditionActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("type", type);
        intent.putExtra("lux", lux);
        activity.startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 300 is forwarded. The returned intent is reused, so any extras
        // SetLuxActivity put in it reach the caller together with the condition id.
        if (resultCode == 300) {
            data.putExtra("conditionStringRes", R.string.IR_Condition_0);
            setResult(100, data);
            finish();
        }
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finish();
    }

    int[] setupIRLight() {
        // Example: type 2 lists IR_Condition_1 to 4 and so never reaches the lux step; the default
        // lists all five.
        switch (type) {
            case 1:
                return new int[]{R.string.IR_Condition_0};
            case 2:
                return new int[]{R.string.IR_Condition_1, R.string.IR_Condition_2, R.string.IR_Condition_3, R.string.IR_Condition_4};
            default:
                return new int[]{R.string.IR_Condition_0, R.string.IR_Condition_1, R.string.IR_Condition_2, R.string.IR_Condition_3, R.string.IR_Condition_4};
        }
    }

    @Override
    public void onClick(int position) {
        int stringRes = conditionResArray[position];
        // IR_Condition_0 is the only condition that may need a lux value. It opens the lux screen
        // only for SENSOR_IR_LIGHT_PID, and when "lux" was not passed that screen starts at 10.
        // Any other pid returns the condition at once.
        if (stringRes == R.string.IR_Condition_0) {
            int lux = getIntent().getIntExtra("lux", 10);
            if (pid == DevicePKHelper.SENSOR_IR_LIGHT_PID) {
                SetLuxActivity.start(this, lux);
            } else {
                Intent intent = new Intent();
                intent.putExtra("conditionStringRes", R.string.IR_Condition_0);
                setResult(100, intent);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("conditionStringRes", stringRes);
            setResult(100, intent);
            finish();
        }
    }
}
