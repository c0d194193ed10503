/*
 * Lists the products that can be added to a room in a three-column grid and starts pairing for the
 * tapped one. Three parallel arrays, indexed by grid position, give each product's icon, its name
 * and the pids its search accepts. A tap runs prepareBind, which finds the gateways among the
 * cached devices and stores the chosen one in MyCache, asking with a bottom menu when there are
 * several. It then calls search, which opens the lamp flow or the BLE scan with the room id from
 * the intent, the pids and the gateway did.
 */
package com.gartalin.moudle_app.config;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gartalin.moudle_app.R;
import com.gartalin.moudle_app.base.DevicePKHelper;
import com.gartalin.moudle_app.base.MyCache;
import com.gartalin.moudle_app.orel_bind.PreAddBulbActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.kongzue.dialog.v2.BottomMenu;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends AppCompatActivity {
    /**
     * deviceIcon, deviceName and devicePids each hold 18 entries and must stay in the same order:
     * one grid position indexes all three, and getItemCount counts only deviceIcon.
     */
    int[] deviceIcon = {
            R.mipmap.add_icon_light,
            R.mipmap.add_icon_infrared,
            R.mipmap.add_icon_light_sensation,
            R.mipmap.add_icon_microwave,
            R.mipmap.add_icon_humiture,
            R.mipmap.add_icon_sensor,
            R.mipmap.add_icon_menci,
            R.mipmap.add_icon_smoke,
            R.mipmap.add_icon_co,
            R.mipmap.add_icon_combustible_gas,
            R.mipmap.add_icon_water_logging,
            R.mipmap.sb_button_switch_on,
            R.mipmap.add_icon_switch,
            R.mipmap.add_icon_socket,
            R.mipmap.add_icon_panel_switch,
            R.mipmap.add_icon_audio_gateway,
            R.mipmap.add_icon_curtain,
            R.mipmap.add_icon_hvcb
    };

    /**
     * search compares entries here with R.string.lamp and R.string.ble_remote_control to pick the
     * flow, so those two ids decide behaviour as well as labels.
     */
    int[] deviceName = {
            R.string.lamp,
            R.string.infrared_sensor,
            R.string.light_sensitive,
            R.string.microwave_sensor,
            R.string.humiture,
            R.string.infrared_light_sensor,
            R.string.door_magnetic,
            R.string.smoke_transducer,
            R.string.sensor_co,
            R.string.gas_sensor,
            R.string.water_sensor,
            R.string.switcher,
            R.string.ble_remote_control,
            R.string.socket,
            R.string.panel_switch,
            R.string.voice_control,
            R.string.curtain,
            R.string.hvcb
    };

    /**
     * The pids each product's search accepts, in the same order as deviceIcon.
     */
    int[][] devicePids = {
            {DevicePKHelper.BULB_ALL_FUNCTION_PID, DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID, DevicePKHelper.BULB_CCT_BRIGHTNESS_PID,
                    DevicePKHelper.BULB_POWER_PID, DevicePKHelper.BULB_SINGLE_COLOR_PID, DevicePKHelper.panelLightYWPK_PID,
                    DevicePKHelper.tubeYW_PID, DevicePKHelper.tubeRGBYW_PID, DevicePKHelper.ceilingYW_PID,
                    DevicePKHelper.ceilingRGBYW_PID, DevicePKHelper.beltRGB_PID, DevicePKHelper.beltRGBYW_PID},
            {DevicePKHelper.SENSOR_IR_PID, DevicePKHelper.SCHOOL_PERSION_SENSOR_PK_PID, DevicePKHelper.REMOTE_IR_PID, DevicePKHelper.REMOTE_IR_MINI_PID},
            {DevicePKHelper.SENSOR_LIGHT_PID, DevicePKHelper.SCHOOL_LIGHT_SENSOR_PK_PID},
            {DevicePKHelper.SENSOR_MICROWAVE_PID},
            {DevicePKHelper.SENSOR_TEMP_HUM_PID},
            {DevicePKHelper.SENSOR_IR_LIGHT_PID},
            {DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID},
            {DevicePKHelper.SMOKE_PID, DevicePKHelper.FIRE_PID},
            {DevicePKHelper.CO_PID},
            {DevicePKHelper.COMBYSTIBLEGAS_PID},
            {DevicePKHelper.WATERSENSOR_PID},
            {DevicePKHelper.BUTTON_ONE_KEY_PID, DevicePKHelper.SWITCH_GROUP_PID, DevicePKHelper.SWITCH_DUIMA_PID},
            {DevicePKHelper.SWITCH_RGB_PID, DevicePKHelper.SWITCH_MINI_PID},
            {DevicePKHelper.SOCKET_PID},
            {DevicePKHelper.PANEL_SWTICH1_PID, DevicePKHelper.PANEL_SWTICH2_PID, DevicePKHelper.touchPanelBit1_PID,
                    DevicePKHelper.touchPanelBit2_PID, DevicePKHelper.touchPanelBit4_PID, DevicePKHelper.LIGHT_PANEL_PID,
                    DevicePKHelper.SCHOOL_LIGHT_PANEL_PID},
            {DevicePKHelper.EIQVOICE_PID},
            {DevicePKHelper.SMART_CUR_PID},
            {DevicePKHelper.BOX_HVCB_PID}
    };

    RecyclerView productListView;

    /**
     * Room id passed by start under the "id" extra and forwarded unchanged to the add screens.
     */
    String set_id;

    /**
     * Opens the product list for a room; onCreate reads the id back from the same "id" key.
     */
    public static void start(Context context, String set_id) {
        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("id", set_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        ButterKnife.bind(this);
        // ButterKnife.bind above wires only the back button; the grid is looked up here by id.
        productListView = findViewById(R.id.product_list_view);
        set_id = getIntent().getStringExtra("id");

        // Three products per row; DeviceListAdapter reads the enclosing activity's arrays.
        productListView.setLayoutManager(new GridLayoutManager(this, 3));
        productListView.setAdapter(new DeviceListAdapter());
        // Clears any gateway chosen on an earlier visit, so prepareBind starts from none.
        MyCache.getInstance().setBindGateway(null);

        // Turns Bluetooth on ahead of the BLE scan that search may open.
        BleManager.getInstance().enableBluetooth();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Bound to the back button by the generated ProductListActivity_ViewBinding.
     */
    @OnClick(R.id.back_btn)
    public void onViewClicked(View view) {
        this.finish();
    }


    /**
     * Picks the gateway to bind for the tapped product (every product resolves it the same way),
     * then opens the product's search.
     */
    private void prepareBind(int pos) {
        List<GizWifiDevice> gateway = new ArrayList<>();
        List<String> aliasList = new ArrayList<>();
        // Works on a list copied from the cached devices' values rather than on the map's live
        // view.
        for (GizWifiDevice device : new ArrayList<>(MyCache.getInstance().getDeviceList().values())) {
            // A device counts as a gateway only when its product key equals this string. gateway
            // and aliasList grow together, so a menu index points at the matching device.
            if (device.getProductKey().equals("YOUR_GATEWAY_PRODUCT_KEY")) {
                gateway.add(device);
                aliasList.add(TextUtils.isEmpty(device.getAlias()) ? "NO name" : device.getAlias());
            }
        }

        // With no gateway the bind gateway is null and search passes "anthero"; a single gateway
        // is used without asking.
        if (gateway.size() <= 1) {
            MyCache.getInstance().setBindGateway(gateway.size() == 0 ? null : gateway.get(0));
            search(pos);
        } else {
            // With two or more gateways, search waits for the user's pick. The index from the menu
            // selects the device at the same place in gateway.
            BottomMenu.show(this, aliasList, (text, index) -> {
                MyCache.getInstance().setBindGateway(gateway.get(index));
                search(pos);
            });
        }

    }

    /**
     * Lamps take the guided add, the other products the scan list; both get the room, the
     * product's pids and the chosen gateway ("anthero" for none).
     */
    private void search(int pos) {
        GizWifiDevice gateway = MyCache.getInstance().getBindGateway();
        String gatewayDid = gateway == null ? "anthero" : gateway.getDid();
        if (deviceName[pos] == R.string.lamp) {
            PreAddBulbActivity.start(this, set_id, devicePids[pos], gatewayDid, false);
        } else {
            // The last argument is true only for the BLE remote control product; the lamp flow
            // always gets false.
            BleScanActivity.start(this, set_id, devicePids[pos], gatewayDid, deviceName[pos] == R.string.ble_remote_control);
        }
    }


    /**
     * Grid adapter over the activity's arrays, with one cell per product.
     */
    class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Icon and name come from the same index; for example, position 0 shows the lamp icon
            // with the lamp name.
            holder.productIcon.setImageResource(deviceIcon[position]);
            holder.productName.setText(deviceName[position]);
        }

        @Override
        public int getItemCount() {
            return deviceIcon.length;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView productIcon;

            TextView productName;

            MyViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                productIcon = view.findViewById(R.id.device_icon);
                productName = view.findViewById(R.id.device_name_tx);
                // getAdapterPosition is read at tap time, so the click follows the row's current
                // place in the grid.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        prepareBind(getAdapterPosition());
                    }
                });
            }
        }
    }

    /**
     * List adapter for gateway devices that shows each alias, or "NO NAME GATEWAY" when the alias
     * is empty.
     */
    class GatewayAdapter extends BaseQuickAdapter<GizWifiDevice, BaseViewHolder> {

        public GatewayAdapter(int layoutResId, @Nullable List<GizWifiDevice> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GizWifiDevice item) {
            helper.setText(R.id.text1, TextUtils.isEmpty(item.getAlias()) ? "NO NAME GATEWAY" : item.getAlias());
        }
    }
}
