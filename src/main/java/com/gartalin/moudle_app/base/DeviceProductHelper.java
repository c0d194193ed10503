/*
 * Maps a product pid to drawable resource ids and decides which pids are lights. getOnIcon asks
 * isBulb first, so every light pid gets the lit light icon; the other listed pids fall through to
 * icons grouped by product kind. The off and offline icons do not depend on the pid at all.
 */
package com.gartalin.moudle_app.base;

import com.gartalin.moudle_app.R;

/**
 * Icons and kind of a product, by its pid (the DevicePKHelper constants). A light shows a lit
 * yellow icon when on; the other products show their product-list icon. Every product shares one
 * grey icon for off and one dark red icon for offline.
 */
public class DeviceProductHelper {

    /**
     * Several pids share one icon: both infrared sensors and both IR remotes use the infrared
     * icon, the panel and touch-panel switches use the panel icon, and smoke and fire use the
     * smoke icon. Because bulbs return before the switch, adding a light pid to isBulb is enough
     * to give it the lit icon.
     */
    public static int getOnIcon(int pid) {
        if (isBulb(pid)) {
            return R.mipmap.device_light_on;
        }
        switch (pid) {
            case DevicePKHelper.GATEWAY_PID:
            case DevicePKHelper.EIQVOICE_PID:
                return R.mipmap.add_icon_audio_gateway;
            case DevicePKHelper.SENSOR_IR_PID:
            case DevicePKHelper.SCHOOL_PERSION_SENSOR_PK_PID:
            case DevicePKHelper.REMOTE_IR_PID:
            case DevicePKHelper.REMOTE_IR_MINI_PID:
                return R.mipmap.add_icon_infrared;
            case DevicePKHelper.SENSOR_LIGHT_PID:
            case DevicePKHelper.SCHOOL_LIGHT_SENSOR_PK_PID:
                return R.mipmap.add_icon_light_sensation;
            case DevicePKHelper.SENSOR_MICROWAVE_PID:
                return R.mipmap.add_icon_microwave;
            case DevicePKHelper.SENSOR_TEMP_HUM_PID:
                return R.mipmap.add_icon_humiture;
            case DevicePKHelper.SENSOR_IR_LIGHT_PID:
                return R.mipmap.add_icon_sensor;
            case DevicePKHelper.SENSOR_DOOR_MAGNETIC_PID:
                return R.mipmap.add_icon_menci;
            case DevicePKHelper.SMOKE_PID:
            case DevicePKHelper.FIRE_PID:
                return R.mipmap.add_icon_smoke;
            case DevicePKHelper.CO_PID:
                return R.mipmap.add_icon_co;
            case DevicePKHelper.COMBYSTIBLEGAS_PID:
                return R.mipmap.add_icon_combustible_gas;
            case DevicePKHelper.WATERSENSOR_PID:
                return R.mipmap.add_icon_water_logging;
            case DevicePKHelper.BUTTON_ONE_KEY_PID:
            case DevicePKHelper.SWITCH_RGB_PID:
            case DevicePKHelper.SWITCH_GROUP_PID:
            case DevicePKHelper.SWITCH_DUIMA_PID:
            case DevicePKHelper.SWITCH_MINI_PID:
                return R.mipmap.add_icon_switch;
            case DevicePKHelper.SOCKET_PID:
                return R.mipmap.add_icon_socket;
            case DevicePKHelper.PANEL_SWTICH1_PID:
            case DevicePKHelper.PANEL_SWTICH2_PID:
            case DevicePKHelper.touchPanelBit4_PID:
            case DevicePKHelper.touchPanelBit1_PID:
            case DevicePKHelper.touchPanelBit2_PID:
            case DevicePKHelper.LIGHT_PANEL_PID:
            case DevicePKHelper.SCHOOL_LIGHT_PANEL_PID:
                return R.mipmap.add_icon_panel_switch;
            case DevicePKHelper.SMART_CUR_PID:
                return R.mipmap.add_icon_curtain;
            case DevicePKHelper.BOX_HVCB_PID:
                return R.mipmap.add_icon_hvcb;
            default:
                // An unknown pid is taken for a bulb, as DevicePKHelper.getPidFromPK does.
                return R.mipmap.device_light_on;
        }
    }

    /**
     * pid is ignored, so every product gets the same off icon.
     */
    public static int getOffIcon(int pid) {
        return R.mipmap.device_off;
    }

    /**
     * pid is ignored here as well.
     */
    public static int getOfflineIcon(int pid) {
        return R.mipmap.device_offline;
    }

    /**
     * True for the lights, the products that open the light control screen.
     */
    public static boolean isBulb(int pid) {
        // Any pid not listed here, unknown ones included, is not a bulb, even though getOnIcon
        // still gives an unknown pid the light icon.
        switch (pid) {
            case DevicePKHelper.BULB_ALL_FUNCTION_PID:
            case DevicePKHelper.BULB_SINGLE_BRIGHTNESS_PID:
            case DevicePKHelper.BULB_CCT_BRIGHTNESS_PID:
            case DevicePKHelper.BULB_POWER_PID:
            case DevicePKHelper.BULB_SINGLE_COLOR_PID:
            case DevicePKHelper.panelLightYWPK_PID:
            case DevicePKHelper.tubeYW_PID:
            case DevicePKHelper.tubeRGBYW_PID:
            case DevicePKHelper.ceilingYW_PID:
            case DevicePKHelper.ceilingRGBYW_PID:
            case DevicePKHelper.beltRGB_PID:
            case DevicePKHelper.beltRGBYW_PID:
                return true;
            default:
                return false;
        }
    }
}
