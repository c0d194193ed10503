/*
 * Controls the light of one device, of a room group or of every light over the mesh. setupData
 * reads the device and room ids from the intent, loads the current user's Device and Room rows and
 * picks the mesh target address. It then wires the brightness bar, the color-temperature bar and
 * the color picker so that each change posts a MeshCommon command inside a PanelControlEvent
 * through RxBus. The shared flag hueOrColor records which of the two pickers last set the light,
 * so a brightness change resends either warm/cool duties or an RGB color. The device's pid decides
 * which tabs and views are shown.
 */
package com.gartalin.moudle_app.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.mesh.MeshCommon;
import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.Device;
import com.gartalin.moudle_app.base.db.Device_Table;
import com.gartalin.moudle_app.base.db.Room;
import com.gartalin.moudle_app.base.db.Room_Table;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.control.device_setting.DeviceSettingActivity;
import com.gartalin.moudle_app.control.more.MoreCtrlActivity;
import com.gartalin.moudle_app.event.PanelControlEvent;
import com.gartalin.moudle_app.weight.BriView;
import com.gartalin.moudle_app.weight.ColorPicker;
import com.gartalin.moudle_app.weight.HueView;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.gartalin.moudle_app.base.DevicePKHelper;

public class ControlActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.end_btn)
    ImageButton rightBtn;

    @BindView(R.id.brightnessTab)
    RadioButton brightnessTab;

    @BindView(R.id.cctTab)
    RadioButton cctTab;

    @BindView(R.id.colorTab)
    RadioButton colorTab;


    @BindView(R.id.brightnessView)
    BriView brightnessView;

    @BindView(R.id.cctView)
    HueView cctView;

    @BindView(R.id.color_picker)
    ColorPicker colorPicker;

    @BindView(R.id.title_tx)
    TextView titleTx;

    @BindView(R.id.moreBtn)
    TextView moreBtn;

    @BindView(R.id.start_btn)
    ImageButton leftBtn;

    @BindView(R.id.tabGroup)
    RadioGroup tabGroup;


    /**
     * Device id from the intent, also passed on to the panel, more and settings screens.
     */
    String did;
    /**
     * Room id from the intent; in batch mode, "anthero" selects every light.
     */
    String setId;

    /**
     * Stays 0 when no device row matches; then no case of the pid switch applies and visibility
     * stays as inflated.
     */
    int pid;

    /**
     * Mesh address every command is sent to: the device's own address, a room group id, or 65535
     * for all lights.
     */
    int target;

    // true while the cct (hue) bar drives the light, false while the rgb color picker does
    boolean hueOrColor = true;

    /**
     * Loaded in setupData; it is null when the user has no device with this did.
     */
    Device device;
    Room room;

    /**
     * Starts control for a device and a room; setupData reads both extras back.
     */
    public static void start(Context context, String did, String set_id) {
        Intent intent = new Intent(context, ControlActivity.class);
        intent.putExtra("did", did);
        intent.putExtra("setId", set_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        ButterKnife.bind(this);

        // Shows the end button, which opens DeviceSettingActivity.
        rightBtn.setVisibility(View.VISIBLE);
        // The listener is set before setupData, so the setChecked calls there fire
        // onCheckedChanged and show the matching view.
        tabGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.panelBtn).setOnClickListener(v -> PanelActivity.start(this, did, setId));

        setupData();
    }
    /**
     * Needs a user in GlobalCache. In batch mode setId must also be non-null, since equals is
     * called on it.
     */
    private void setupData() {
        Intent intent = getIntent();
        User user = GlobalCache.getInstance().getUser();
        did = intent.getStringExtra("did");
        setId = intent.getStringExtra("setId");
       device = SQLite.select().from(Device.class).where(Device_Table.user_email.eq(user.email)).and(Device_Table.did.eq(did)).querySingle();
        // Stores the device as the current one in GlobalCache, even when it is null.
        GlobalCache.getInstance().setCurentDevice(device);
        if (device!=null){
            pid = device.pid;
        }
        // Batch mode addresses a room group or all lights; otherwise it addresses the single
        // device, using 0 when the device is missing.
        if (GlobalCache.getInstance().isBatchMode()){
            if (setId.equals("anthero")) {
                target = 65535;
            } else {
                room = SQLite.select().from(Room.class).where(Room_Table.user_email.eq(user.email)).and(Room_Table.id.eq(setId)).querySingle();
                // A room id with no matching room falls back to 65535, meaning all lights.
                target = room == null ? 65535 : room.groupId;
            }
        }else {
            target = device == null ? 0 : device.mesh_address;
        }

        // Below 32769 the target is a device address; 32769 to 65534 is a room group. With a null
        // device the target is 0 and no title is set.
        if (target < 32769) {
            if (device != null) {
                titleTx.setText(device.name);
            }
        } else if (target < 65535) {
          titleTx.setText(room.name);
        } else if (target == 65535) {
            titleTx.setText(R.string.all);
        }
        //init
        brightnessView.setListener(new BriView.OnChangedListener() {
            @Override
            public void onBriChanged(float rate) {
                if (pid==DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID){
                    // Single-brightness bulbs get the whole duty on the cool channel: a rate of
                    // 0.5 gives 127, so cool is 127 and warm is 0.
                    int dutyBrightness =(int)(rate*255);
                    int dutyCool=(int)(1F*dutyBrightness);
                    int dutyWarm=dutyBrightness-dutyCool;
                    RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setLight(target, dutyCool, dutyWarm)));
                }else {
                    // In cct mode the cct rate splits the duty: a brightness of 0.8 gives 204, and
                    // at a cct rate of 0.25 cool is 51 and warm is 153.
                    if (hueOrColor) {
                        int dutyBrightness = (int) (rate * 255);
                        int dutyCool = (int) (dutyBrightness * cctView.getRate());
                        int dutyWarm = dutyBrightness - dutyCool;
                        RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setLight(target, dutyCool, dutyWarm)));
                    } else {
                        // In color mode the picker's hue and saturation are kept and the HSV value
                        // is replaced by the brightness rate, so brightness scales the RGB that is
                        // sent.
                        float[] currentColors = colorPicker.getCurrentColor();
                        currentColors[2] = rate;
                        int color = Color.HSVToColor(currentColors);
                        RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setColor(target, Color.red(color), Color.green(color), Color.blue(color))));
                    }
                }
            }

            @Override
            public void onSizeChanged() {
            }
        });

        // A cct change switches to cct mode, so later brightness moves keep the warm/cool split.
        // The duty is computed from the current brightness rate, as in onBriChanged.
        cctView.setListener(rate -> {
            hueOrColor = true;
            int dutyBrightness = (int) (brightnessView.getBrightnessRate() * 255);
            int dutyCool = (int) (dutyBrightness * rate);
            int dutyWarm = dutyBrightness - dutyCool;
            RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setLight(target, dutyCool, dutyWarm)));
        });

        // A picker change switches to color mode. The picked color's HSV value is replaced by the
        // current brightness before the RGB channels are sent.
        colorPicker.setListener(color -> {
            hueOrColor = false;
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] = brightnessView.getBrightnessRate();
            int rgb = Color.HSVToColor(hsv);
            RxBus.getInstance().post(new PanelControlEvent(MeshCommon.setColor(target, Color.red(rgb), Color.green(rgb), Color.blue(rgb))));
        });

        //visible
        switch (pid) {
            // Pids not listed keep the layout's tab and view visibility; for pid 17185 all three
            // tabs and the more button are shown.
            case 17185:
                brightnessTab.setVisibility(View.VISIBLE);
                cctTab.setVisibility(View.VISIBLE);
                colorTab.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.VISIBLE);
                break;
            // Single-color bulbs start on the color tab with only the picker visible.
            case DevicePKHelper.BULB_SINGLE_COLOR_PID:
                brightnessTab.setVisibility(View.VISIBLE);
                cctTab.setVisibility(View.GONE);
                colorTab.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.VISIBLE);
                brightnessView.setVisibility(View.GONE);
                cctView.setVisibility(View.GONE);
                colorPicker.setVisibility(View.VISIBLE);
                colorTab.setChecked(true);
                break;
            // Single-brightness bulbs show only the brightness bar, with no tabs and no more
            // button.
            case DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID:
                brightnessTab.setVisibility(View.GONE);
                cctTab.setVisibility(View.GONE);
                colorTab.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);
                brightnessView.setVisibility(View.VISIBLE);
                cctView.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                brightnessTab.setChecked(true);
                break;
            // CCT bulbs get only the brightness and cct tabs, and the checked tab decides which
            // view is visible.
            case DevicePKHelper.BULB_CCT_BRIGHTNESS_PID:
                brightnessTab.setVisibility(View.VISIBLE);
                cctTab.setVisibility(View.VISIBLE);
                colorTab.setVisibility(View.GONE);
                moreBtn.setVisibility(View.GONE);
                cctTab.setBackgroundResource(R.drawable.bg_tab_color);
                break;

        }
    }

    /**
     * Each screen opened here gets the same did and setId that this screen was started with.
     */
    @OnClick({R.id.end_btn,R.id.start_btn,R.id.moreBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.moreBtn:
                MoreCtrlActivity.start(this, did, setId);
                break;
            case R.id.start_btn:
                this.finish();
                break;
            case R.id.end_btn:
                DeviceSettingActivity.start(this, did, setId);
                break;

        }
    }


    /**
     * Shows only the view that belongs to the checked tab; it also runs for the setChecked calls
     * made in setupData.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.brightnessTab:
                brightnessView.setVisibility(View.VISIBLE);
                cctView.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                break;
            case R.id.cctTab:
                brightnessView.setVisibility(View.GONE);
                cctView.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.GONE);
                break;

            case R.id.colorTab:
                brightnessView.setVisibility(View.GONE);
                cctView.setVisibility(View.GONE);
                colorPicker.setVisibility(View.VISIBLE);
                break;
        }
    }
}
