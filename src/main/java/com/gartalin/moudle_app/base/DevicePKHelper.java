/*
 * Maps numeric product IDs and 1-based list positions to product key and product secret strings
 * for a fixed set of devices, and maps a product key back to its product ID. Two parallel sets of
 * constants are declared: descriptive named groups near the top, and numbered _PIDn/_PK_n/_PSn
 * triples further down that the switch-based lookups read. The key methods and the secret methods
 * must stay in step, because a caller who fetches a key and a secret separately only gets a
 * matching pair when both methods pick the same number n. getProductConfig walks positions 1 to 46
 * through getPKFromPos and getPSFromPos and packs each key and secret into its own map. The class
 * holds no mutable state, so its methods can be called from any thread in any order.
 */
package com.gartalin.moudle_app.base;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static, so the class is used without instances. The int and String fields are
 * compile-time constants, which is what lets them appear as case labels in the switch statements
 * below.
 */
public class DevicePKHelper {

    /**
     * Map key under which getProductConfig stores each product key. Consumers read the entry back
     * with this same constant, so changing its value changes the map layout that every caller
     * sees.
     */
    public static final String productKey="productKey";

    /**
     * Map key under which getProductConfig stores each product secret, in the same map as the
     * productKey entry for that position.
     */
    public static final String productSecret="productSecret";

    /**
     * The named groups from here through the belt entries repeat values of the numbered triples
     * declared further down. Apart from two touch-panel constants used in getPidFromPK, the lookup
     * methods read only the numbered triples, so editing a value here alone does not change what
     * they return. For example, 17665 here matches _PID1.
     */
    public static final int GATEWAY_PID = 17665;
    public static final String GATEWAY_PK_1 ="YOUR_GATEWAY_PRODUCT_KEY";
    public static final String GATEWAY_PS ="YOUR_GATEWAY_PRODUCT_SECRET";

    //新版全功能调光调色
    public static final int BULB_ALL_FUNCTION_NEW_PID = 17185;
    public static final String BULB_ALL_FUNCTION_NEW_PK_3 ="YOUR_BULB_ALL_FUNCTION_PRODUCT_KEY";
    public static final String BULB_ALL_FUNCTION_NEW_PS="YOUR_BULB_ALL_FUNCTION_PRODUCT_SECRET";

    //老版全功能调光调色
    public static final int BULB_ALL_FUNCTION_PID = 17185;
    public static final String BULB_ALL_FUNCTION_PK_2 ="YOUR_BULB_ALL_FUNCTION_PRODUCT_KEY";
    public static final String BULB_ALL_FUNCTION_PS="YOUR_BULB_ALL_FUNCTION_PRODUCT_SECRET";

    //单色调光
    public static final int BULB_SINGLE_BRIGHTNESS_PID = 16385;
    public static final String BULB_SINGLE_BRIGHTNESS_PK_11 ="YOUR_BULB_SINGLE_BRIGHTNESS_PRODUCT_KEY";
    public static final String BULB_SINGLE_BRIGHTNESS_PS="YOUR_BULB_SINGLE_BRIGHTNESS_PRODUCT_SECRET";

    //双色调光
    public static final int BULB_CCT_BRIGHTNESS_PID = 16386;
    public static final String BULB_CCT_BRIGHTNESS_PK_12 ="YOUR_BULB_CCT_BRIGHTNESS_PRODUCT_KEY";
    public static final String BULB_CCT_BRIGHTNESS_PS="YOUR_BULB_CCT_BRIGHTNESS_PRODUCT_SECRET";

    //开关灯
    public static final int BULB_POWER_PID = 16387;
    /**
     * Holds the same string as _PK_13, so getPidFromPK maps this value to 16387. BULB_POWER_PS
     * holds the same literal as _PS13.
     */
    public static final String BULB_POWER_PK_13 ="0x4003";
    public static final String BULB_POWER_PS="";


    //单色调色
    public static final int BULB_SINGLE_COLOR_PID = 17155;
    public static final String BULB_SINGLE_COLOR_PK_14 ="YOUR_BULB_SINGLE_COLOR_PRODUCT_KEY";
    public static final String BULB_SINGLE_COLOR_PS="YOUR_BULB_SINGLE_COLOR_PRODUCT_SECRET";

    //人体感应器
    public static final int SENSOR_IR_LIGHT_PID = 16901;
    public static final String SENSOR_IR_LIGHT_PK_15 ="YOUR_SENSOR_IR_LIGHT_PRODUCT_KEY";
    public static final String SENSOR_IR_LIGHT_PS="YOUR_SENSOR_IR_LIGHT_PRODUCT_SECRET";

    //光线检测仪
    public static final int SENSOR_LIGHT_PID = 16898;
    public static final String SENSOR_LIGHT_PK_16 ="YOUR_SENSOR_LIGHT_PRODUCT_KEY";
    public static final String SENSOR_LIGHT_PS="YOUR_SENSOR_LIGHT_PRODUCT_SECRET";

    //门磁
    public static final int SENSOR_DOOR_MAGNETIC_PID = 16902;
    public static final String SENSOR_DOOR_MAGNETIC_PK_17 ="YOUR_SENSOR_DOOR_MAGNETIC_PRODUCT_KEY";
    public static final String SENSOR_DOOR_MAGNETIC_PS="YOUR_SENSOR_DOOR_MAGNETIC_PRODUCT_SECRET";

    //温湿度检测仪
    public static final int SENSOR_TEMP_HUM_PID = 16900;
    public static final String SENSOR_TEMP_HUM_PK_18 ="YOUR_SENSOR_TEMP_HUM_PRODUCT_KEY";
    public static final String SENSOR_TEMP_HUM_PS="YOUR_SENSOR_TEMP_HUM_PRODUCT_SECRET";

    //微波传感器
    public static final int SENSOR_MICROWAVE_PID = 16899;
    public static final String SENSOR_MICROWAVE_PK_19 ="YOUR_SENSOR_MICROWAVE_PRODUCT_KEY";
    public static final String SENSOR_MICROWAVE_PS="YOUR_SENSOR_MICROWAVE_PRODUCT_SECRET";

    //一键开关
    public static final int BUTTON_ONE_KEY_PID = 17921;
    public static final String BUTTON_ONE_KEY_PK_20 ="YOUR_BUTTON_ONE_KEY_PRODUCT_KEY";
    public static final String BUTTON_ONE_KEY_PS="YOUR_BUTTON_ONE_KEY_PRODUCT_SECRET";

    //开关RGB调光
    public static final int SWITCH_RGB_PID = 17922;
    public static final String SWITCH_RGB_PK_21 ="YOUR_SWITCH_RGB_PRODUCT_KEY";
    public static final String SWITCH_RGB_PS="YOUR_SWITCH_RGB_PRODUCT_KEY";

    //Mini调光调色开关
    public static final int SWITCH_MINI_PID = 17926;
    public static final String SWITCH_MINI_PK_22 ="YOUR_SWITCH_MINI_PRODUCT_KEY";
    public static final String SWITCH_MINI_PS="YOUR_SWITCH_MINI_PRODUCT_SECRET";

    //一键对码开关
    public static final int SWITCH_DUIMA_PID = 17924;
    public static final String SWITCH_DUIMA_PK_23 ="YOUR_SWITCH_DUIMA_PRODUCT_KEY";
    public static final String SWITCH_DUIMA_PS="YOUR_SWITCH_DUIMA_PRODUCT_SECRET";

    //组网开关
    public static final int SWITCH_GROUP_PID = 17923;
    public static final String SWITCH_GROUP_PK_24 ="YOUR_SWITCH_GROUP_PRODUCT_KEY";
    public static final String SWITCH_GROUP_PS="YOUR_SWITCH_GROUP_PRODUCT_SECRET";

    //插座
    public static final int SOCKET_PID = 16641;
    public static final String SOCKET_PK_25 ="YOUR_SOCKET_PRODUCT_KEY";
    public static final String SOCKET_PS="YOUR_SOCKET_PRODUCT_SECRET";

    //红外遥控开关
    public static final int SENSOR_IR_PID = 16897;
    public static final String SENSOR_IR_PK_26 ="YOUR_SENSOR_IR_PRODUCT_KEY";
    public static final String SENSOR_IR_PS="YOUR_SENSOR_IR_PRODUCT_SECRET";

    //红外调光学习遥控器
    public static final int REMOTE_IR_PID = 18433;
    public static final String REMOTE_IR_PK_27 ="YOUR_REMOTE_IR_PRODUCT_KEY";
    public static final String REMOTE_IR_PS="YOUR_REMOTE_IR_PRODUCT_SECRET";

    //红外迷你遥控器
    public static final int REMOTE_IR_MINI_PID = 18434;
    public static final String REMOTE_IR_MINI_PK_28 ="YOUR_REMOTE_IR_MINI_PRODUCT_KEY";
    public static final String REMOTE_IR_MINI_PS="YOUR_REMOTE_IR_MINI_PRODUCT_SECRET";

    //空调智能面板
    public static final int SMART_CUR_PID = 16643;
    public static final String SMART_CUR_PK_29 ="YOUR_SMART_CUR_PRODUCT_KEY";
    public static final String SMART_CUR_PS="YOUR_SMART_CUR_PRODUCT_SECRET";

    //可燃气体传感器
    public static final int COMBYSTIBLEGAS_PID = 17929;
    /**
     * Mirrors _PK_30 and _PS30, which is the pair that position 29 and pid 17929 resolve to.
     */
    public static final String COMBYSTIBLEGAS_PK_30 ="";
    public static final String COMBYSTIBLEGAS_PS="";

    //一位智能面板
    public static final int PANEL_SWTICH1_PID = 17411;
    public static final String PANEL_SWTICH1_PK_31 ="YOUR_PANEL_SWITCH1_PRODUCT_KEY";
    public static final String PANEL_SWTICH1_PS="YOUR_PANEL_SWITCH1_PRODUCT_SECRET";

    //二位智能面板
    public static final int PANEL_SWTICH2_PID = 17412;
    public static final String PANEL_SWTICH2_PK_32 ="YOUR_PANEL_SWITCH2_PRODUCT_KEY";
    public static final String PANEL_SWTICH2_PS="YOUR_PANEL_SWITCH2_PRODUCT_SECRET";

    //4位智能面板
    public static final int _PID34 = 17413;
    public static final String _PK_34 ="YOUR_TOUCH_PANEL_BIT4_PRODUCT_KEY";
    public static final String _PS34="YOUR_TOUCH_PANEL_BIT4_PRODUCT_SECRET";

    //2位智能面板
    public static final int _PID35 = 17415;
    public static final String _PK_35 ="YOUR_TOUCH_PANEL_BIT2_PRODUCT_KEY";
    public static final String _PS35="YOUR_TOUCH_PANEL_BIT2_PRODUCT_SECRET";


    //触摸屏控制主机
    public static final String touchPanelBit1PK_36 ="YOUR_TOUCH_PANEL_BIT1_PRODUCT_KEY";
    public static final String touchPanelBit2_PK_35 ="YOUR_TOUCH_PANEL_BIT2_PRODUCT_KEY";
    public static final String touchPanelBit4_PK_34 ="YOUR_TOUCH_PANEL_BIT4_PRODUCT_KEY";
    public static final String touchPanelBit1_PS="YOUR_TOUCH_PANEL_BIT1_PRODUCT_SECRET";
    public static final String touchPanelBit2_PS="YOUR_TOUCH_PANEL_BIT2_PRODUCT_SECRET";
    public static final String touchPanelBit4_PS="YOUR_TOUCH_PANEL_BIT4_PRODUCT_SECRET";
    /**
     * 17414 equals _PID36. When getPidFromPK returns this constant for touchPanelBit1PK_36, the
     * result is the same as returning _PID36.
     */
    public static final int touchPanelBit1_PID =17414;
    public static final int touchPanelBit2_PID =17415;
    public static final int touchPanelBit4_PID =17413;

    //灯控盒
    public static final int BOX_HVCB_PID = 16642;
    public static final String BOX_HVCB_PK_37 ="YOUR_BOX_HVCB_PRODUCT_KEY";
    public static final String BOX_HVCB_PS="YOUR_BOX_HVCB_PRODUCT_SECRET";

    //智鸣语音播报器
    public static final int EIQVOICE_PID = 17927;
    public static final String EIQVOICE_PK_38 ="YOUR_EIQVOICE_PRODUCT_KEY";
    public static final String EIQVOICE_PS="YOUR_EIQVOICE_PRODUCT_SECRET";


    //水浸传感器
    public static final int WATERSENSOR_PID = 16906;
    public static final String WATERSENSOR_PK_39 ="YOUR_WATERSENSOR_PRODUCT_KEY";
    public static final String WATERSENSOR_PS="YOUR_WATERSENSOR_PRODUCT_SECRET";

    //烟感传感器
    public static final int FIRE_PID = 16905;
    public static final String FIRE_PK_40 ="YOUR_FIRE_PRODUCT_KEY";
    public static final String FIRE_PS="YOUR_FIRE_PRODUCT_SECRET";

    //一氧化碳传感器
    public static final int CO_PID = 16904;
    public static final String CO_PK_41 ="YOUR_CO_PRODUCT_KEY";
    public static final String CO_PS="YOUR_CO_PRODUCT_SECRET";

    //烟雾传感器
    public static final int SMOKE_PID = 16903;
    public static final String SMOKE_PK_42 ="YOUR_SMOKE_PRODUCT_KEY";
    public static final String SMOKE_PS="YOUR_SMOKE_PRODUCT_SECRET";

    //LED灯板
    public static final int LIGHT_PANEL_PID = 17416;
    public static final String LIGHT_PANEL_PK_43 ="YOUR_LIGHT_PANEL_PRODUCT_KEY";
    public static final String LIGHT_PANEL_PS="YOUR_LIGHT_PANEL_PRODUCT_SECRET";

    //教室报警器
    public static final int SCHOOL_LIGHT_SENSOR_PK_PID = 16914;
    public static final String SCHOOL_LIGHT_SENSOR_PK_44 ="YOUR_SCHOOL_LIGHT_SENSOR_PRODUCT_KEY";
    public static final String SCHOOL_LIGHT_SENSOR_PK_PS="YOUR_SCHOOL_LIGHT_SENSOR_PRODUCT_SECRET";

    //人员计数
    public static final int SCHOOL_PERSION_SENSOR_PK_PID = 16913;
    public static final String SCHOOL_PEESION_SENSOR_PK_45 ="YOUR_SCHOOL_PERSON_SENSOR_PRODUCT_KEY";
    public static final String SCHOOL_PERSION_SENSOR_PK_PS="YOUR_SCHOOL_PERSON_SENSOR_PRODUCT_SECRET";


    //学校定时面板
    public static final int SCHOOL_LIGHT_PANEL_PID = 17417;
    public static final String SCHOOL_LIGHT_PANEL_PK_46 ="YOUR_SCHOOL_LIGHT_PANEL_PRODUCT_KEY";
    public static final String SCHOOL_LIGHT_PANEL_PS="YOUR_SCHOOL_LIGHT_PANEL_PRODUCT_SECRET";




    /**
     * No descriptive line precedes this group. Its three values equal the _PID4/_PK_4/_PS4 triple,
     * which position 3 returns.
     */
    public static final String panelLightYW_PK_4 ="YOUR_PANEL_LIGHT_YW_PRODUCT_KEY";
    public static final String panelLightYW_PS="YOUR_PANEL_LIGHT_YW_PRODUCT_SECRET";
    public static final int panelLightYWPK_PID = 16391;

    //灯条YW
    public static final String tubeYW_PK_7 ="YOUR_TUBE_YW_PRODUCT_KEY";
    public static final String tubeYW_PS="YOUR_TUBE_YW_PRODUCT_SECRET";
    public static final int tubeYW_PID = 16392;


    //灯条RGBYW
    public static final String tubeRGBYW_PK_8 ="YOUR_TUBE_RGBYW_PRODUCT_KEY";
    public static final String tubeRGBYW_PS="YOUR_TUBE_RGBYW_PRODUCT_SECRET";
    public static final int tubeRGBYW_PID = 16393;

    //吸顶灯YW
    public static final String ceilingYW_PK_5 ="YOUR_CEILING_YW_PRODUCT_KEY";
    public static final String ceilingYW_PS="YOUR_CEILING_YW_PRODUCT_SECRET";
    public static final int ceilingYW_PID = 16394;

    //吸顶灯RGBYW
    public static final String ceilingRGBYW_PK_6 ="YOUR_CEILING_RGBYW_PRODUCT_KEY";
    public static final String ceilingRGBYW_PS="YOUR_CEILING_RGBYW_PRODUCT_SECRET";
    public static final int ceilingRGBYW_PID = 16395;

    //灯带RGB
    public static final String beltRGB_PK_9 ="YOUR_BELT_RGB_PRODUCT_KEY";
    public static final String beltRGB_PS="YOUR_BELT_RGB_PRODUCT_SECRET";
    /**
     * 17156 equals _PID9, which getPKFromPos reaches at position 8.
     */
    public static final int beltRGB_PID = 17156;

    //灯带RGBYW
    public static final String beltRGBYW_PK_10 ="YOUR_BELT_RGBYW_PRODUCT_KEY";
    /**
     * The key and secret here equal _PK_10 and _PS10, which position 9 returns.
     */
    public static final String beltRGBYWPS="YOUR_BELT_RGBYW_PRODUCT_SECRET";
    public static final int beltRGBYW_PID = 17157;


    /**
     * The numbered triples are the data the lookups read: for each n, _PIDn, _PK_n and _PSn belong
     * together. Adding a device means adding a triple here and a matching case to all five switch
     * methods, then checking the loop bounds in getProductConfig against the new positions.
     */
    public static final int _PID1 = 17665;
    public static final String _PK_1 ="YOUR_GATEWAY_PRODUCT_KEY";
    public static final String _PS1 ="YOUR_GATEWAY_PRODUCT_SECRET";

    /**
     * 17185 is also the fallback ID, and _PK_2 and _PS2 are the fallback key and secret that each
     * lookup returns when nothing matches. A device with this ID therefore gets the same results
     * as an unknown one.
     */
    public static final int _PID2 = 17185;
    public static final String _PK_2 ="YOUR_BULB_ALL_FUNCTION_PRODUCT_KEY";
    public static final String _PS2="YOUR_BULB_ALL_FUNCTION_PRODUCT_SECRET";

    /**
     * All three values are identical to the _PID2 triple. A switch rejects duplicate case labels,
     * so none of the lookups names these constants.
     */
    public static final int _PID3 = 17185;
    public static final String _PK_3 ="YOUR_BULB_ALL_FUNCTION_PRODUCT_KEY";
    public static final String _PS3="YOUR_BULB_ALL_FUNCTION_PRODUCT_SECRET";

    public static final int _PID4 = 16391;
    public static final String _PK_4 ="YOUR_PANEL_LIGHT_YW_PRODUCT_KEY";
    public static final String _PS4="YOUR_PANEL_LIGHT_YW_PRODUCT_SECRET";

    public static final int _PID5 = 16394;
    public static final String _PK_5 ="YOUR_CEILING_YW_PRODUCT_KEY";
    public static final String _PS5="YOUR_CEILING_YW_PRODUCT_SECRET";

    public static final int _PID6 = 16395;
    public static final String _PK_6 ="YOUR_CEILING_RGBYW_PRODUCT_KEY";
    public static final String _PS6="YOUR_CEILING_RGBYW_PRODUCT_SECRET";

    public static final int _PID7 = 16392;
    public static final String _PK_7 ="YOUR_TUBE_YW_PRODUCT_KEY";
    public static final String _PS7="YOUR_TUBE_YW_PRODUCT_SECRET";

    public static final int _PID8 = 16393;
    public static final String _PK_8 ="YOUR_TUBE_RGBYW_PRODUCT_KEY";
    public static final String _PS8="YOUR_TUBE_RGBYW_PRODUCT_SECRET";

    public static final int _PID9 = 17156;
    public static final String _PK_9 ="YOUR_BELT_RGB_PRODUCT_KEY";
    public static final String _PS9="YOUR_BELT_RGB_PRODUCT_SECRET";

    public static final int _PID10 = 17157;
    public static final String _PK_10 ="YOUR_BELT_RGBYW_PRODUCT_KEY";
    public static final String _PS10="YOUR_BELT_RGBYW_PRODUCT_SECRET";

    public static final int _PID11 = 16385;
    public static final String _PK_11 ="YOUR_BULB_SINGLE_BRIGHTNESS_PRODUCT_KEY";
    public static final String _PS11="YOUR_BULB_SINGLE_BRIGHTNESS_PRODUCT_SECRET";

    public static final int _PID12 = 16386;
    public static final String _PK_12 ="YOUR_BULB_CCT_BRIGHTNESS_PRODUCT_KEY";
    public static final String _PS12="YOUR_BULB_CCT_BRIGHTNESS_PRODUCT_SECRET";

    /**
     * _PK_13 equals BULB_POWER_PK_13 and _PS13 equals BULB_POWER_PS; pid 16387 and position 12
     * resolve to this pair.
     */
    public static final int _PID13 = 16387;
    public static final String _PK_13 ="0x4003";
    public static final String _PS13="";

    public static final int _PID14 = 17155;
    public static final String _PK_14 ="YOUR_BULB_SINGLE_COLOR_PRODUCT_KEY";
    public static final String _PS14="YOUR_BULB_SINGLE_COLOR_PRODUCT_SECRET";

    public static final int _PID15 = 16901;
    public static final String _PK_15 ="YOUR_SENSOR_IR_LIGHT_PRODUCT_KEY";
    public static final String _PS15="YOUR_SENSOR_IR_LIGHT_PRODUCT_SECRET";

    public static final int _PID16 = 16898;
    public static final String _PK_16 ="YOUR_SENSOR_LIGHT_PRODUCT_KEY";
    public static final String _PS16="YOUR_SENSOR_LIGHT_PRODUCT_SECRET";

    public static final int _PID17 = 16902;
    public static final String _PK_17 ="YOUR_SENSOR_DOOR_MAGNETIC_PRODUCT_KEY";
    public static final String _PS17="YOUR_SENSOR_DOOR_MAGNETIC_PRODUCT_SECRET";

    public static final int _PID18 = 16900;
    public static final String _PK_18 ="YOUR_SENSOR_TEMP_HUM_PRODUCT_KEY";
    public static final String _PS18="YOUR_SENSOR_TEMP_HUM_PRODUCT_SECRET";

    public static final int _PID19 = 16899;
    public static final String _PK_19 ="YOUR_SENSOR_MICROWAVE_PRODUCT_KEY";
    public static final String _PS19="YOUR_SENSOR_MICROWAVE_PRODUCT_SECRET";

    public static final int _PID20 = 17921;
    public static final String _PK_20 ="YOUR_BUTTON_ONE_KEY_PRODUCT_KEY";
    public static final String _PS20="YOUR_BUTTON_ONE_KEY_PRODUCT_SECRET";

    public static final int _PID21 = 17922;
    public static final String _PK_21 ="YOUR_SWITCH_RGB_PRODUCT_KEY";
    public static final String _PS21="YOUR_SWITCH_RGB_PRODUCT_KEY";

    public static final int _PID22 = 17926;
    public static final String _PK_22 ="YOUR_SWITCH_MINI_PRODUCT_KEY";
    public static final String _PS22="YOUR_SWITCH_MINI_PRODUCT_SECRET";

    public static final int _PID23 = 17924;
    public static final String _PK_23 ="YOUR_SWITCH_DUIMA_PRODUCT_KEY";
    public static final String _PS23="YOUR_SWITCH_DUIMA_PRODUCT_SECRET";

    public static final int _PID24 = 17923;
    public static final String _PK_24 ="YOUR_SWITCH_GROUP_PRODUCT_KEY";
    public static final String _PS24="YOUR_SWITCH_GROUP_PRODUCT_SECRET";

    public static final int _PID25 = 16641;
    public static final String _PK_25 ="YOUR_SOCKET_PRODUCT_KEY";
    public static final String _PS25="YOUR_SOCKET_PRODUCT_SECRET";

    public static final int _PID26 = 16897;
    public static final String _PK_26 ="YOUR_SENSOR_IR_PRODUCT_KEY";
    public static final String _PS26="YOUR_SENSOR_IR_PRODUCT_SECRET";

    public static final int _PID27 = 18433;
    public static final String _PK_27 ="YOUR_REMOTE_IR_PRODUCT_KEY";
    public static final String _PS27="YOUR_REMOTE_IR_PRODUCT_SECRET";

    public static final int _PID28 = 18434;
    public static final String _PK_28 ="YOUR_REMOTE_IR_MINI_PRODUCT_KEY";
    public static final String _PS28="YOUR_REMOTE_IR_MINI_PRODUCT_SECRET";

    public static final int _PID29 = 16643;
    public static final String _PK_29 ="YOUR_SMART_CUR_PRODUCT_KEY";
    public static final String _PS29="YOUR_SMART_CUR_PRODUCT_SECRET";

    /**
     * These hold the same literals as the COMBYSTIBLEGAS constants. In getPidFromPK this key is a
     * case label like the others, so an input equal to it yields 17929.
     */
    public static final int _PID30 = 17929;
    public static final String _PK_30 ="";
    public static final String _PS30="";

    public static final int _PID31 = 17411;
    public static final String _PK_31 ="YOUR_PANEL_SWITCH1_PRODUCT_KEY";
    public static final String _PS31="YOUR_PANEL_SWITCH1_PRODUCT_SECRET";

    public static final int _PID32 = 17412;
    public static final String _PK_32 ="YOUR_PANEL_SWITCH2_PRODUCT_KEY";
    public static final String _PS32="YOUR_PANEL_SWITCH2_PRODUCT_SECRET";

    /**
     * This triple is declared after 32 and before 37. No triple numbered 33 exists anywhere, and
     * the triples numbered 34 and 35 are declared among the named constants above.
     */
    public static final int _PID36 = 17414;
    public static final String _PK_36 ="YOUR_TOUCH_PANEL_BIT1_PRODUCT_KEY";
    public static final String _PS36="YOUR_TOUCH_PANEL_BIT1_PRODUCT_SECRET";



    //灯控盒
    public static final int _PID37 = 16642;
    public static final String _PK_37 ="YOUR_BOX_HVCB_PRODUCT_KEY";
    public static final String _PS37="YOUR_BOX_HVCB_PRODUCT_SECRET";

    //智鸣语音播报器
    public static final int _PID38 = 17927;
    public static final String _PK_38 ="YOUR_EIQVOICE_PRODUCT_KEY";
    public static final String _PS38="YOUR_EIQVOICE_PRODUCT_SECRET";


    //水浸传感器
    public static final int _PID39 = 16906;
    public static final String _PK_39 ="YOUR_WATERSENSOR_PRODUCT_KEY";
    public static final String _PS39="YOUR_WATERSENSOR_PRODUCT_SECRET";

    //烟感传感器
    public static final int _PID40 = 16905;
    public static final String _PK_40 ="YOUR_FIRE_PRODUCT_KEY";
    public static final String _PS40="YOUR_FIRE_PRODUCT_SECRET";

    //一氧化碳传感器
    public static final int _PID41 = 16904;
    public static final String _PK_41 ="YOUR_CO_PRODUCT_KEY";
    public static final String _PS41="YOUR_CO_PRODUCT_SECRET";

    //烟雾传感器
    public static final int _PID42 = 16903;
    public static final String _PK_42 ="YOUR_SMOKE_PRODUCT_KEY";
    public static final String _PS42="YOUR_SMOKE_PRODUCT_SECRET";

    //LED灯板
    public static final int _PID43 = 17416;
    public static final String _PK_43 ="YOUR_LIGHT_PANEL_PRODUCT_KEY";
    public static final String _PS43="YOUR_LIGHT_PANEL_PRODUCT_SECRET";

    //教室报警器
    public static final int _PID44 = 16914;
    public static final String _PK_44 ="YOUR_SCHOOL_LIGHT_SENSOR_PRODUCT_KEY";
    public static final String _PS44="YOUR_SCHOOL_LIGHT_SENSOR_PRODUCT_SECRET";

    //人员计数
    public static final int _PID45 = 16913;
    public static final String _PK_45 ="YOUR_SCHOOL_PERSON_SENSOR_PRODUCT_KEY";
    public static final String _PS45="YOUR_SCHOOL_PERSON_SENSOR_PRODUCT_SECRET";

    //学校定时面板
    public static final int _PID46 = 17417;
    public static final String _PK_46 ="YOUR_SCHOOL_LIGHT_PANEL_PRODUCT_KEY";
    public static final String _PS46="YOUR_SCHOOL_LIGHT_PANEL_PRODUCT_SECRET";




    /**
     * Returns the product key for a product ID through a switch over the numbered _PIDn constants.
     * Any ID without a case, such as 0 or 16388, keeps the initial _PK_2, so the caller cannot
     * tell an unknown ID from 17185. For example, 16391 matches _PID4 and returns _PK_4, and 17414
     * matches _PID36 and returns _PK_36.
     */
    public static String getPKFromPid(int pid) {
        // This starting value doubles as the result for unmatched IDs. Without it, the switch
        // would need a default branch, because the compiler rejects returning a local that may not
        // have been assigned.
        String pk = _PK_2;
        switch (pid) {
            case _PID1:
                pk = _PK_1;
                break;
            case _PID2:
                pk = _PK_2;
                break;
            case _PID4:
                pk = _PK_4;
                break;
            case _PID5:
                pk = _PK_5;
                break;
            case _PID6:
                pk = _PK_6;
                break;
            case _PID7:
                pk = _PK_7;
                break;
            case _PID8:
                pk = _PK_8;
                break;
            case _PID9:
                pk = _PK_9;
                break;
            case _PID10:
                pk = _PK_10;
                break;
            case _PID11:
                pk = _PK_11;
                break;
            case _PID12:
                pk = _PK_12;
                break;
            // 16387 returns _PK_13, the same string as BULB_POWER_PK_13, which getPidFromPK maps
            // back to 16387.
            case _PID13:
                pk = _PK_13;
                break;
            case _PID14:
                pk = _PK_14;
                break;
            case _PID15:
                pk = _PK_15;
                break;
            case _PID16:
                pk = _PK_16;
                break;
            case _PID17:
                pk = _PK_17;
                break;
            case _PID18:
                pk = _PK_18;
                break;
            case _PID19:
                pk = _PK_19;
                break;
            case _PID20:
                pk = _PK_20;
                break;
            case _PID21:
                pk = _PK_21;
                break;
            case _PID22:
                pk = _PK_22;
                break;
            case _PID23:
                pk = _PK_23;
                break;
            case _PID24:
                pk = _PK_24;
                break;
            case _PID25:
                pk = _PK_25;
                break;
            case _PID26:
                pk = _PK_26;
                break;
            case _PID27:
                pk = _PK_27;
                break;
            case _PID28:
                pk = _PK_28;
                break;
            case _PID29:
                pk = _PK_29;
                break;
            case _PID30:
                pk = _PK_30;
                break;
            case _PID31:
                pk = _PK_31;
                break;
            case _PID32:
                pk = _PK_32;
                break;
            // The case order jumps from 32 to 34. Every label must be a distinct int, so a new ID
            // equal to any existing one would stop this method compiling.
            case _PID34:
                pk = _PK_34;
                break;
            case _PID35:
                pk = _PK_35;
                break;
            // 17414 is the same value as touchPanelBit1_PID, so this case and the touch-panel case
            // in getPidFromPK describe the same device both ways.
            case _PID36:
                pk = _PK_36;
                break;
            case _PID37:
                pk = _PK_37;
                break;
            case _PID38:
                pk = _PK_38;
                break;
            case _PID39:
                pk = _PK_39;
                break;
            case _PID40:
                pk = _PK_40;
                break;
            case _PID41:
                pk = _PK_41;
                break;
            case _PID42:
                pk = _PK_42;
                break;
            case _PID43:
                pk = _PK_43;
                break;
            case _PID44:
                pk = _PK_44;
                break;
            case _PID45:
                pk = _PK_45;
                break;
            case _PID46:
                pk = _PK_46;
                break;

        }
        return pk;
    }

    /**
     * Works like getPKFromPid but returns the secret. Every case pairs _PIDn with _PSn for the
     * same n that the key method uses, and the unmatched default is _PS2. As a result,
     * getPKFromPid(x) and getPSFromPid(x) always come from one triple. For example, 16395 returns
     * _PS6, the partner of _PK_6.
     */
    public static String getPSFromPid(int pid) {
        // The local is named pk but holds a secret. Its initial value is the fallback returned for
        // unmatched IDs.
        String pk = _PS2;
        switch (pid) {
            case _PID1:
                pk = _PS1;
                break;
            case _PID2:
                pk = _PS2;
                break;
            case _PID4:
                pk = _PS4;
                break;
            case _PID5:
                pk = _PS5;
                break;
            case _PID6:
                pk = _PS6;
                break;
            case _PID7:
                pk = _PS7;
                break;
            case _PID8:
                pk = _PS8;
                break;
            case _PID9:
                pk = _PS9;
                break;
            case _PID10:
                pk = _PS10;
                break;
            case _PID11:
                pk = _PS11;
                break;
            case _PID12:
                pk = _PS12;
                break;
            case _PID13:
                pk = _PS13;
                break;
            case _PID14:
                pk = _PS14;
                break;
            case _PID15:
                pk = _PS15;
                break;
            case _PID16:
                pk = _PS16;
                break;
            case _PID17:
                pk = _PS17;
                break;
            case _PID18:
                pk = _PS18;
                break;
            case _PID19:
                pk = _PS19;
                break;
            case _PID20:
                pk = _PS20;
                break;
            case _PID21:
                pk = _PS21;
                break;
            case _PID22:
                pk = _PS22;
                break;
            case _PID23:
                pk = _PS23;
                break;
            case _PID24:
                pk = _PS24;
                break;
            case _PID25:
                pk = _PS25;
                break;
            case _PID26:
                pk = _PS26;
                break;
            case _PID27:
                pk = _PS27;
                break;
            case _PID28:
                pk = _PS28;
                break;
            case _PID29:
                pk = _PS29;
                break;
            case _PID30:
                pk = _PS30;
                break;
            case _PID31:
                pk = _PS31;
                break;
            case _PID32:
                pk = _PS32;
                break;
            case _PID34:
                pk = _PS34;
                break;
            case _PID35:
                pk = _PS35;
                break;
            case _PID36:
                pk = _PS36;
                break;
            case _PID37:
                pk = _PS37;
                break;
            case _PID38:
                pk = _PS38;
                break;
            case _PID39:
                pk = _PS39;
                break;
            case _PID40:
                pk = _PS40;
                break;
            case _PID41:
                pk = _PS41;
                break;
            case _PID42:
                pk = _PS42;
                break;
            case _PID43:
                pk = _PS43;
                break;
            case _PID44:
                pk = _PS44;
                break;
            case _PID45:
                pk = _PS45;
                break;
            case _PID46:
                pk = _PS46;
                break;

        }
        return pk;
    }

    // Positions from 3 on skip the duplicate bulb entry and the unused 33 slot.
    public static String getPKFromPos(int pos) {
        // Maps a 1-based position to a key. Positions 1 and 2 use _PK_1 and _PK_2, positions 3 to
        // 31 use suffix position+1, and positions 32 to 44 use position+2. For example, position
        // 10 gives _PK_11, 32 gives _PK_34 and 44 gives _PK_46. Any other position, including 0,
        // negative numbers and numbers above 44, returns this initial _PK_2.
        String pk = _PK_2;
        switch (pos) {
            case 1:
                pk = _PK_1;
                break;
            case 2:
                pk = _PK_2;
                break;
            case 3:
                pk = _PK_4;
                break;
            case 4:
                pk = _PK_5;
                break;
            case 5:
                pk = _PK_6;
                break;
            case 6:
                pk = _PK_7;
                break;
            case 7:
                pk = _PK_8;
                break;
            case 8:
                pk = _PK_9;
                break;
            case 9:
                pk = _PK_10;
                break;
            case 10:
                pk = _PK_11;
                break;
            case 11:
                pk = _PK_12;
                break;
            case 12:
                pk = _PK_13;
                break;
            case 13:
                pk = _PK_14;
                break;
            case 14:
                pk = _PK_15;
                break;
            case 15:
                pk = _PK_16;
                break;
            case 16:
                pk = _PK_17;
                break;
            case 17:
                pk = _PK_18;
                break;
            case 18:
                pk = _PK_19;
                break;
            case 19:
                pk = _PK_20;
                break;
            case 20:
                pk = _PK_21;
                break;
            case 21:
                pk = _PK_22;
                break;
            case 22:
                pk = _PK_23;
                break;
            case 23:
                pk = _PK_24;
                break;
            case 24:
                pk = _PK_25;
                break;
            case 25:
                pk = _PK_26;
                break;
            case 26:
                pk = _PK_27;
                break;
            case 27:
                pk = _PK_28;
                break;
            case 28:
                pk = _PK_29;
                break;
            case 29:
                pk = _PK_30;
                break;
            case 30:
                pk = _PK_31;
                break;
            case 31:
                pk = _PK_32;
                break;
            // The suffix offset grows from one to two here, so 32 maps to 34 and every later
            // position adds two.
            case 32:
                pk = _PK_34;
                break;
            case 33:
                pk = _PK_35;
                break;
            // Position 34 returns _PK_36, which equals touchPanelBit1PK_36, and getPidFromPK turns
            // that back into 17414.
            case 34:
                pk = _PK_36;
                break;
            case 35:
                pk = _PK_37;
                break;
            case 36:
                pk = _PK_38;
                break;
            case 37:
                pk = _PK_39;
                break;
            case 38:
                pk = _PK_40;
                break;
            case 39:
                pk = _PK_41;
                break;
            case 40:
                pk = _PK_42;
                break;
            case 41:
                pk = _PK_43;
                break;
            case 42:
                pk = _PK_44;
                break;
            case 43:
                pk = _PK_45;
                break;
            case 44:
                pk = _PK_46;
                break;
        }
        return pk;
    }

    /**
     * Uses the same position table as getPKFromPos but returns the _PSn secret for the same n,
     * with _PS2 for positions outside 1 to 44. getProductConfig depends on the two methods staying
     * aligned, so that each map holds a key and a secret from one triple. For example, position 33
     * gives _PS35 here and _PK_35 in getPKFromPos.
     */
    public static String getPSFromPos(int pos) {
        // The initial value is the secret returned for any position without a case.
        String pk = _PS2;
        switch (pos) {
            case 1:
                pk = _PS1;
                break;
            case 2:
                pk = _PS2;
                break;
            case 3:
                pk = _PS4;
                break;
            case 4:
                pk = _PS5;
                break;
            case 5:
                pk = _PS6;
                break;
            case 6:
                pk = _PS7;
                break;
            case 7:
                pk = _PS8;
                break;
            case 8:
                pk = _PS9;
                break;
            case 9:
                pk = _PS10;
                break;
            case 10:
                pk = _PS11;
                break;
            case 11:
                pk = _PS12;
                break;
            case 12:
                pk = _PS13;
                break;
            case 13:
                pk = _PS14;
                break;
            case 14:
                pk = _PS15;
                break;
            case 15:
                pk = _PS16;
                break;
            case 16:
                pk = _PS17;
                break;
            case 17:
                pk = _PS18;
                break;
            case 18:
                pk = _PS19;
                break;
            case 19:
                pk = _PS20;
                break;
            case 20:
                pk = _PS21;
                break;
            case 21:
                pk = _PS22;
                break;
            case 22:
                pk = _PS23;
                break;
            case 23:
                pk = _PS24;
                break;
            case 24:
                pk = _PS25;
                break;
            case 25:
                pk = _PS26;
                break;
            case 26:
                pk = _PS27;
                break;
            case 27:
                pk = _PS28;
                break;
            case 28:
                pk = _PS29;
                break;
            case 29:
                pk = _PS30;
                break;
            case 30:
                pk = _PS31;
                break;
            case 31:
                pk = _PS32;
                break;
            case 32:
                pk = _PS34;
                break;
            case 33:
                pk = _PS35;
                break;
            case 34:
                pk = _PS36;
                break;
            case 35:
                pk = _PS37;
                break;
            case 36:
                pk = _PS38;
                break;
            case 37:
                pk = _PS39;
                break;
            case 38:
                pk = _PS40;
                break;
            case 39:
                pk = _PS41;
                break;
            case 40:
                pk = _PS42;
                break;
            case 41:
                pk = _PS43;
                break;
            case 42:
                pk = _PS44;
                break;
            case 43:
                pk = _PS45;
                break;
            case 44:
                pk = _PS46;
                break;
        }
        return pk;
    }

    /**
     * Reverse lookup from a key string to a product ID. A String switch matches by hashCode and
     * then equals, so the input must equal a constant exactly, including letter case. A null
     * argument throws NullPointerException when the switch evaluates it, and unmatched strings
     * return _PID2 (17185). Because the key constants are all distinct,
     * getPidFromPK(getPKFromPid(p)) returns p for each p that has a case in getPKFromPid; for any
     * other p it returns 17185.
     */
    public static int getPidFromPK(String pk){
        // Fallback ID for keys without a case. It is the same value as the explicit _PK_2 branch.
        int pid = _PID2;
        switch (pk) {
            case _PK_1:
                pid = _PID1;
                break;
            // This explicit case yields the same value as the fallback, so the result cannot show
            // whether the input was _PK_2 or an unknown key.
            case _PK_2:
                pid = _PID2;
                break;
            case _PK_4:
                pid = _PID4;
                break;
            case _PK_5:
                pid = _PID5;
                break;
            case _PK_6:
                pid = _PID6;
                break;
            case _PK_7:
                pid = _PID7;
                break;
            case _PK_8:
                pid = _PID8;
                break;
            case _PK_9:
                pid = _PID9;
                break;
            case _PK_10:
                pid = _PID10;
                break;
            case _PK_11:
                pid = _PID11;
                break;
            case _PK_12:
                pid = _PID12;
                break;
            case _PK_13:
                pid = _PID13;
                break;
            case _PK_14:
                pid = _PID14;
                break;
            case _PK_15:
                pid = _PID15;
                break;
            case _PK_16:
                pid = _PID16;
                break;
            case _PK_17:
                pid = _PID17;
                break;
            case _PK_18:
                pid = _PID18;
                break;
            case _PK_19:
                pid = _PID19;
                break;
            case _PK_20:
                pid = _PID20;
                break;
            case _PK_21:
                pid = _PID21;
                break;
            case _PK_22:
                pid = _PID22;
                break;
            case _PK_23:
                pid = _PID23;
                break;
            case _PK_24:
                pid = _PID24;
                break;
            case _PK_25:
                pid = _PID25;
                break;
            case _PK_26:
                pid = _PID26;
                break;
            case _PK_27:
                pid = _PID27;
                break;
            case _PK_28:
                pid = _PID28;
                break;
            case _PK_29:
                pid = _PID29;
                break;
            case _PK_30:
                pid = _PID30;
                break;
            case _PK_31:
                pid = _PID31;
                break;
            case _PK_32:
                pid = _PID32;
                break;
            case _PK_34:
                pid = _PID34;
                break;
            case _PK_35:
                pid = _PID35;
                break;
            // Uses the named touch-panel constants instead of _PK_36/_PID36. Both pairs hold equal
            // values, so getPidFromPK(_PK_36) returns 17414.
            case touchPanelBit1PK_36:
                pid = touchPanelBit1_PID;
                break;
            case _PK_37:
                pid = _PID37;
                break;
            case _PK_38:
                pid = _PID38;
                break;
            case _PK_39:
                pid = _PID39;
                break;
            case _PK_40:
                pid = _PID40;
                break;
            case _PK_41:
                pid = _PID41;
                break;
            case _PK_42:
                pid = _PID42;
                break;
            case _PK_43:
                pid = _PID43;
                break;
            case _PK_44:
                pid = _PID44;
                break;
            case _PK_45:
                pid = _PID45;
                break;
            case _PK_46:
                pid = _PID46;
                break;

        }
        return pid;
    }

    /**
     * Builds a new list on each call, in position order, so element i-1 holds the key and secret
     * for position i. Each map has exactly two entries, under productKey and productSecret.
     * ConcurrentHashMap rejects null values, but every branch of the position lookups returns a
     * string constant, so the put calls receive non-null values. Nothing here keeps a reference to
     * the list or its maps after returning.
     */
    public static List<ConcurrentHashMap<String, String>> getProductConfig() {
        List<ConcurrentHashMap<String, String>> protuctList = new ArrayList<>();
        // Runs i from 1 to 46 inclusive, so the list always has 46 maps. Numbering starts at 1 to
        // match getPKFromPos and getPSFromPos, where position 0 would only yield the fallback
        // pair.
        for (int i = 1; i < 47; i++) {
            ConcurrentHashMap<String, String> productConfig = new ConcurrentHashMap<>();
            String pk = DevicePKHelper.getPKFromPos(i);
            productConfig.put(productKey, pk);

            // Uses the same i as the key lookup just above, so the secret and the key come from
            // the same numbered triple.
            String ps = DevicePKHelper.getPSFromPos(i);
            productConfig.put(productSecret, ps);
            // Appending in loop order keeps each list index equal to its position minus one, which
            // is how callers can match an entry back to a position.
            protuctList.add(productConfig);
        }
        return protuctList;
    }

}
