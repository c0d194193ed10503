/*
 * Builds the byte commands that a phone sends to lights, timers, scenes, panels, sensors and
 * curtains in a mesh. Each static builder lays out a short payload, most starting with a command
 * byte, and passes it with a destination address to packetData. packetData has the MeshAgreement
 * singleton frame it under an opcode, then stores that frame and the agreement's sequence number
 * in a CommonData, which encrypts only when getData(true) is asked for. Where a field spans two
 * bytes it is written low byte first. pktFirmware cuts a firmware image into numbered 20-byte
 * packets, each ending in a CRC-16, and adds a closing packet that holds the packet count.
 */
package com.gartalin.mesh;

import android.graphics.Color;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Every command builder is static; only getFirmwareQueue needs an instance, and it keeps no state.
 */
public class MeshCommon {

    public MeshCommon() {
    }

    /**
     * params goes out unchanged, so the caller must supply the whole payload, command byte
     * included.
     */
    public static CommonData configGateway(int dst, byte[] params) {
        return MeshCommon.packetData(dst, params);
    }

    public static CommonData changeMeshAddress(int dst, int newMeshAdr) {
        // Command 0x08 followed by the new address, low byte first; newMeshAdr 0x1234 gives 08 34
        // 12, and bits above 16 are dropped.
        byte[] p = new byte[]{0x08, (byte) newMeshAdr, (byte) (newMeshAdr >> 8)};
        return MeshCommon.packetData(dst, p);

    }

    /**
     * 更改网关地址
     */
    public static CommonData changeGateWayMeshAddress(int dst) {
        // Same 0x08 layout as changeMeshAddress, with the fixed address 0x00FF written low byte
        // first.
        byte[] p = new byte[]{0x08, (byte) 0xff, 0x00};
        return MeshCommon.packetData(dst, p);

    }

    public static CommonData power(int dst, boolean power) {

        // Command byte 1 with 1 for on and 0 for off; setLight and setColor also start with 1 but
        // use a second byte of 1 and a longer body.
        byte[] p = new byte[]{1, (byte) (power ? 1 : 0)};

        return MeshCommon.packetData(dst, p);
    }

    /**
     * brightness and temperature both 0 are sent as 1
     */
    public static CommonData setLight(int dst, int brightness, int temperature) {

        if (brightness == 0 && temperature == 0) {
            brightness = 1;
            temperature = 1;
        }

        // Seven bytes: 1, 1, brightness, temperature, then three zero colour slots. The zero check
        // above runs before the byte casts, so brightness 256 with temperature 0 passes it and is
        // still sent as 0, 0.
        byte[] p = new byte[]{1, 1, (byte) brightness, (byte) temperature, 0, 0, 0};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setColor(int dst, int red, int green, int blue) {

        // All three channels at zero are sent as 1, 1, 1, the same substitution setLight makes for
        // brightness and temperature.
        if (red == 0 && green == 0 && blue == 0) {
            red = 1;
            green = 1;
            blue = 1;
        }

        // Same seven-byte layout as setLight, with the brightness and temperature slots zero and
        // the colour in the last three bytes.
        byte[] p = new byte[]{1, 1, 0, 0, (byte) red, (byte) green, (byte) blue};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData reset(int dst) {

        // A one-byte payload; the device address comes only from dst.
        byte[] p = new byte[]{0x04};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setGroupId(int dst, boolean addSub, int groupId) {

        // Command 0x05, then 1 when addSub is true and 0 when false, then the group id low byte
        // first; groupId 0x0102 with addSub true gives 05 01 02 01.
        byte[] p = new byte[]{0x05, (byte) (addSub ? 1 : 0), (byte) groupId, (byte) (groupId >> 8)};

        return MeshCommon.packetData(dst, p);
    }


    public static CommonData updateDeviceTime(int dst) {
        // Calendar.getInstance reads the current time in the default time zone, so the device gets
        // local wall-clock time.
        Calendar c = Calendar.getInstance();

        // The year is sent as its offset from 2000 so it fits one byte. Calendar.MONTH is already
        // zero-based, and one is taken from the day of month, so both month and day go out
        // zero-based.
        byte[] p = new byte[]{

                2,

                (byte) (c.get(Calendar.YEAR) - 2000),
                (byte) c.get(Calendar.MONTH),
                (byte) (c.get(Calendar.DAY_OF_MONTH) - 1),
                (byte) (c.get(Calendar.HOUR_OF_DAY)),
                (byte) (c.get(Calendar.MINUTE)),
                (byte) (c.get(Calendar.SECOND)),
        };

        return MeshCommon.packetData(dst, p);
    }

    /**
     * Unless both byGroupIdSendByCenter and byCenterFlag are 100, the packet is sent to 0xffff
     * and dst is carried in the last byte.
     *
     * @param bAddRes
     * @param dst
     * @param sceneID
     * @param isDisable             not used
     * @param Opcode
     * @param alarm
     * @param curAlarmSetting
     * @param act                   adds 1 to the setting byte
     * @param byGroupIdSendByCenter
     * @param byCenterFlag
     * @return
     */
    public static CommonData setNewTimer(boolean bAddRes, int dst, int sceneID, boolean isDisable, int Opcode, int alarm, int curAlarmSetting, boolean act, int byGroupIdSendByCenter, int byCenterFlag) {
        byte[] p;

        // Only when both flags are 100 does the packet go straight to dst with act adding 1 to the
        // setting byte. In every other case the setting byte always adds 2 and act is ignored. The
        // setting byte is 0x10 when curAlarmSetting is nonzero and 0x20 when it is zero, plus
        // 0x80: curAlarmSetting 5 with act true gives 0x91 here and 0x92 in the else branch.
        if (byGroupIdSendByCenter == 100 && byCenterFlag == 100) {
            p = new byte[]{

                    0x0e,
                    (byte) (bAddRes ? 2 : 0),
                    (byte) sceneID,

                    (byte) ((curAlarmSetting != 0 ? 0x10 : 0x20) + (act ? 1 : 0) + 0x80),
                    (byte) (0x0),
                    (byte) curAlarmSetting,
                    (byte) Opcode,
                    (byte) alarm,
                    (byte) 0,
                    (byte) 0,

            };
        } else {
            // The last byte holds only the low eight bits of dst, so an address above 0xFF is cut
            // down to its low byte.
            p = new byte[]{

                    0x0e,
                    (byte) (bAddRes ? 2 : 0),
                    (byte) sceneID,

                    (byte) ((curAlarmSetting != 0 ? 0x10 : 0x20) + 2 + 0x80),
                    (byte) (0x0),
                    (byte) curAlarmSetting,
                    (byte) Opcode,
                    (byte) alarm,
                    (byte) 0,
                    (byte) dst
            };
            // The address is changed only after dst has been copied into the payload above;
            // reversing these steps would put 0xFF in the last byte instead of the real target.
            dst = 0xffff;
        }

        return MeshCommon.packetData(dst, p);

    }

    /**
     * 开关定时器
     */
    public static CommonData powerTimer(boolean isDisable, int dst, int index) {
        // Same 0x0e command family as setNewTimer and delTimer: the second byte is 4 to enable, 3
        // to disable, 1 to delete, and 2 or 0 in setNewTimer.
        byte[] p = new byte[]{
                0x0e,
                (byte) (!isDisable ? 4 : 3),
                (byte) index,
        };

        return MeshCommon.packetData(dst, p);

    }

    public static CommonData delTimer(int dst, int index) {
        // Command 0x0e with sub-operation 1 deletes the timer at index.
        byte[] p = new byte[]{
                0x0e,
                1,
                (byte) index,
        };

        return MeshCommon.packetData(dst, p);

    }

    /**
     * week 0: repeat mode TIMER_REPEAT_MODE_ONCE, otherwise TIMER_REPEAT_MODE_EVERYDAY
     *
     * @param dst
     * @param index
     * @param enabled        sets the high bit of the index byte
     * @param enabled_cmd
     * @param enabled_val
     * @param week
     * @param tiggleOrChenge sets the high bit of the repeat mode byte
     * @param hour
     * @param minute
     * @return
     */
    public static CommonData setTimer(int dst, int index, boolean enabled, int enabled_cmd, int enabled_val, int week, boolean tiggleOrChenge, int hour, int minute) {

        int state = TIMER_REPEAT_MODE_ONCE;
        // The first test is covered by the second, so any nonzero week yields
        // TIMER_REPEAT_MODE_EVERYDAY (0x01) and only week 0 keeps TIMER_REPEAT_MODE_ONCE (0x07).
        if (week == 0x7f || week != 0) {
            state = TIMER_REPEAT_MODE_EVERYDAY;
        }

        // Flags share bytes with values: enabled with index 3 gives 0x83, and tiggleOrChenge with
        // the everyday mode gives 0x81. index must stay below 0x80 to keep the flag bit separate.
        // The byte before hour is always 0.
        byte[] p = new byte[]{
                0x03,
                (byte) (enabled ? 0x80 + index : index),//1000 0000
                (byte) (tiggleOrChenge ? state + 0x80 : state),//1000 0000
                (byte) week,
                (byte) enabled_cmd,
                (byte) enabled_val,
                (byte) 0,
                (byte) hour,
                (byte) minute,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setLightEffect(int dst, int typeEffect, int startType, int runningTime, int coloId) {
        // Command 0x0d with each argument cut to one byte, in the order type, start type, running
        // time, colour id.
        byte[] p = new byte[]{
                0x0d,
                (byte) typeEffect,

                (byte) startType,
                (byte) runningTime,

                (byte) coloId,
        };

        return MeshCommon.packetData(dst, p);
    }

    /**
     * 保存当前状态为打开状态
     *
     * @param dst
     * @param isSaveOnStatus
     * @return
     */
    public static CommonData saveLightStatus(int dst, boolean isSaveOnStatus) {

        // The second byte is inverted: 0 when isSaveOnStatus is true and 1 when false. The fixed
        // 0xAA always follows.
        byte[] p = new byte[]{
                0x0f,
                (byte) (!isSaveOnStatus ? 1 : 0),
                (byte) (0xAA),
        };

        return MeshCommon.packetData(dst, p);
    }


    public static CommonData delScene(int dst, int sceneId) {
        // Scene commands share byte 0x06; the second byte selects the action: 0 delete, 1 add (the
        // addScene overloads), 2 start, 3 stop.
        byte[] p = new byte[]{
                0x06,
                0,
                (byte) sceneId,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData startScene(int dst, int sceneId) {
        byte[] p = new byte[]{
                0x06,
                2,
                (byte) sceneId,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData stopScene(int dst, int sceneId) {
        byte[] p = new byte[]{
                0x06,
                3,
                (byte) sceneId,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData getScene(int dst, int sceneId) {
        byte[] p = new byte[]{
                0x10,
                (byte) sceneId,
        };

        // A scene read goes out under REQUEST_SCENE, not the default REQUEST_COMMON, with payload
        // 0x10 and the scene id.
        return MeshCommon.packetData(dst, p, Opcode.REQUEST_SCENE);
    }

    public static CommonData setStreamModeStart(int dst, int rgb, int firstTime
    ) {
        // Color.red, green and blue take bits 16-23, 8-15 and 0-7 of an ARGB int, so alpha is
        // dropped.
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);

        // firstTime is split the same way, so its low 24 bits go out as three bytes, high byte
        // first; 0x000102 gives 00 01 02.
        int red2 = Color.red(firstTime);
        int green2 = Color.green(firstTime);
        int blue2 = Color.blue(firstTime);

        // Command 0x07 with two three-byte groups; the last byte 0xe1 marks the start form, while
        // the end forms use 0xe2 and 0xe5.
        byte[] p = new byte[]{
                0x07,

                (byte) red,
                (byte) green,
                (byte) blue,

                (byte) red2,
                (byte) green2,
                (byte) blue2,

                (byte) 0xe1,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setStreamModeEnd(int dst, int rgb, int firstTime, int endRepeat) {
        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);

        int red2 = Color.red(firstTime);
        int green2 = Color.green(firstTime);
        int blue2 = Color.blue(firstTime);

        // Same two groups as setStreamModeStart, then one byte of endRepeat before the 0xe2
        // marker.
        byte[] p = new byte[]{
                0x07,

                (byte) red,
                (byte) green,
                (byte) blue,

                (byte) red2,
                (byte) green2,
                (byte) blue2,

                (byte) endRepeat,
                (byte) 0xe2,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setStreamModeEndNoOpen(int dst, int rgb, int time2) {

        int red = Color.red(rgb);
        int green = Color.green(rgb);
        int blue = Color.blue(rgb);

        int red2 = Color.red(time2);
        int green2 = Color.green(time2);
        int blue2 = Color.blue(time2);

        // Same layout as setStreamModeEnd, with the repeat byte fixed at 4 and the marker 0xe5.
        byte[] p = new byte[]{
                0x07,

                (byte) red,
                (byte) green,
                (byte) blue,

                (byte) red2,
                (byte) green2,
                (byte) blue2,

                (byte) 4,
                (byte) 0xe5,
        };

        return MeshCommon.packetData(dst, p);
    }

    /**
     * 类型 0
     */
    public static CommonData addScene(int dst, int sceneID, int dim, int temp, int r, int g, int b, int time) {
        // The fourth byte picks the scene type that the overloads share: 0 here with dimming,
        // temperature, colour and time; 1 colour only; 2 random; 3 with a count.
        byte[] p = new byte[]{
                0x06,
                1,
                (byte) sceneID,
                0,

                (byte) dim,
                (byte) temp,

                (byte) r,
                (byte) g,
                (byte) b,

                (byte) time,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData addScene(int dst, int sceneID, int r, int g, int b, int time) {
        // Type 1 carries only colour and time, so its payload is two bytes shorter than type 0.
        byte[] p = new byte[]{
                0x06,
                1,
                (byte) sceneID,
                1,

                (byte) r,
                (byte) g,
                (byte) b,

                (byte) time,
        };

        return MeshCommon.packetData(dst, p);
    }

    /**
     * 随机类型 2
     */
    public static CommonData addScene(int dst, int sceneID, int minTime, int maxTime) {
        // A new Random is made on each call, and nextInt(255) returns 0 to 254, so the two random
        // bytes are never 0xFF.
        Random random = new Random();

        byte[] p = new byte[]{
                0x06,
                1,
                (byte) sceneID,
                2,

                (byte) minTime,
                (byte) maxTime,

                (byte) random.nextInt(255),
                (byte) random.nextInt(255),
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData addScene(int dst, int sceneID, int minTime, int maxTime, int sum) {
        // Type 3 carries the minimum and maximum times and sum, each cut to one byte.
        byte[] p = new byte[]{
                0x06,
                1,
                (byte) sceneID,
                3,

                (byte) minTime,
                (byte) maxTime,
                (byte) sum,
        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData bindGroupToPanel(int dst, int channel, int sel_addr, int group_id) {
        // Panel and sensor commands share one shape: 0x11, a two-byte channel or id low byte
        // first, a sub-command byte, then arguments. Here sub-command 0x0d carries sel_addr and a
        // two-byte group id.
        byte[] p = new byte[]{0x11, (byte) channel, (byte) (channel >> 8), 0x0d, (byte) sel_addr, (byte) group_id, (byte) (group_id >> 8)};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setLuxToPanel(int dst, int channel, int sel_addr, int lux_h) {


        // Sub-command 0x0e stores one lux byte for sel_addr; previewLuxValue (0x0f) and
        // setLuxValue (0x10) send a lux byte without sel_addr.
        byte[] p = new byte[]{0x11, (byte) channel, (byte) (channel >> 8), 0x0e, (byte) sel_addr, (byte) lux_h};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setSchoolIR(int dst, int channel, int ir, int pir) {
        // Sub-command 0x12 sets the ir and pir bytes, and saveSchoolIR sends sub-command 0x13 with
        // no arguments.
        byte[] p = new byte[]{0x11, (byte) channel, (byte) (channel >> 8), 0x12, (byte) ir, (byte) pir};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData saveSchoolIR(int dst, int channel) {
        byte[] p = new byte[]{0x11, (byte) channel, (byte) (channel >> 8), 0x13};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setSchoolSensor(int dst, int index, int sensor, int temp) {
        // Sub-command 0x14 takes sensor and temp bytes, and saveSchoolSensor sends 0x15 with no
        // arguments.
        byte[] p = new byte[]{0x11, (byte) index, (byte) (index >> 8), 0x14, (byte) sensor, (byte) temp};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData saveSchoolSensor(int dst, int channel) {
        byte[] p = new byte[]{0x11, (byte) channel, (byte) (channel >> 8), 0x15};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData previewLuxValue(int dst, int channel, int lux_h) {

        byte[] p = new byte[]{0x11, (byte) channel, (byte) (channel >> 8), 0x0f, (byte) lux_h};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setLuxValue(int dst, int channel, int lux_h) {


        byte[] p = new byte[]{0x11, (byte) channel, (byte) (channel >> 8), 0x10, (byte) lux_h};
        return MeshCommon.packetData(dst, p);
    }

    /**
     * 打包固件数据包
     *
     * @param firmware
     */
    public List<byte[]> getFirmwareQueue(byte[] firmware) {
        // Returns whatever pktFirmware returns, including null for a null or empty image.
        return pktFirmware(firmware);
    }

    public static CommonData enableSensor(int dst, int index, boolean isOnState) {
        // Sub-command 0x08 carries a single on/off byte, 1 for on; setPilotLamp sends the same
        // shape with 0x09.
        byte[] p = new byte[]{0x11, (byte) index, (byte) (index >> 8), 0x08, (byte) (isOnState ? 1 : 0)};

        return MeshCommon.packetData(dst, p);

    }

    public static CommonData setPilotLamp(int dst, int index, boolean isOnState) {

        byte[] p = new byte[]{0x11, (byte) index, (byte) (index >> 8), 0x09, (byte) (isOnState ? 1 : 0)};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData linkScenes(int dst, int index, int scene0, int scene1, int scene2) {
        // Sub-command 0x01: scene0 takes two bytes, low first, while scene1 and scene2 are cut to
        // one byte each.
        byte[] p = new byte[]{0x11, (byte) index, (byte) (index >> 8), 0x01, (byte) scene0, (byte) (scene0 >> 8), (byte) scene1, (byte) scene2};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData linkPid(int dst, int index, int start_ps, int max_pid) {
        // Sub-command 0x03 with start_ps and max_pid, each two bytes, low first.
        byte[] p = new byte[]{0x11, (byte) index, (byte) (index >> 8), 0x03, (byte) start_ps, (byte) (start_ps >> 8), (byte) max_pid, (byte) (max_pid >> 8)};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData linkGroup(int dst, int index, int start_addr) {
        // Sub-command 0x05 with a two-byte start address.
        byte[] p = new byte[]{0x11, (byte) index, (byte) (index >> 8), 0x05, (byte) start_addr, (byte) (start_addr >> 8)};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData linkScenes(int dst, int index, int end_addr, int min) {
        // This overload uses sub-command 0x02 with a two-byte end_addr and a one-byte min, unlike
        // the 0x01 form above.
        byte[] p = new byte[]{0x11, (byte) index, (byte) (index >> 8), 0x02, (byte) end_addr, (byte) (end_addr >> 8), (byte) min};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setDataReportingInterval(int dst, int sensorId, int v1) {
        // Sub-command 0x07 with a two-byte interval, low first; 300 goes out as 2C 01.
        byte[] p = new byte[]{0x11, (byte) sensorId, (byte) (sensorId >> 8), 0x07, (byte) v1, (byte) (v1 >> 8)};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setTriggerContinuousTime(int dst, int pid, int triggerContinuousTime) {
        byte groupLow = (byte) (pid & 0xff);
        byte groupHigh = (byte) ((pid >> 8) & 0xff);

        // Values outside 10..65535 fall back to 10, not to the nearest limit: 5 and 70000 both
        // send 10, while 300 sends 2C 01.
        if (triggerContinuousTime < 10 || triggerContinuousTime > 65535) {
            triggerContinuousTime = 10;
        }
        //时间10~65535  低八位， 高八位
        byte[] p = new byte[]{
                0x11,
                groupLow,
                groupHigh,

                0x04,

                (byte) (triggerContinuousTime & 0xff),
                (byte) ((triggerContinuousTime >> 8) & 0xff),

        };

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setSensorFunc(int dst, int pid, int func) {
        // Sub-command 0x06 carries a single function byte.
        byte[] p = new byte[]{0x11, (byte) pid, (byte) (pid >> 8), 0x06, (byte) func};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setLightSensorLuxThreshold(int dst, int high, int short_delay, boolean func) {
        // The first argument fills the two id bytes after 0x11, then sub-command 0x0a, a two-byte
        // short_delay, and 1 or 0 for func.
        byte[] p = new byte[]{0x11, (byte) high, (byte) (high >> 8), 0x0a, (byte) short_delay, (byte) (short_delay >> 8), (byte) (func ? 1 : 0)};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData setLightSensorLuxMistakeValue(int dst, int dim, int sub_dim) {
        // dim fills the two id bytes and sub_dim follows sub-command 0x0b as one byte.
        byte[] p = new byte[]{0x11, (byte) dim, (byte) (dim >> 8), 0x0b, (byte) sub_dim};
        return MeshCommon.packetData(dst, p);
    }

    public static CommonData getSensorAllParams(int dst, int sensor_id) {
        // Sub-command 0x0c has no arguments, so the payload is just the four header bytes.
        byte[] p = new byte[]{0x11, (byte) sensor_id, (byte) (sensor_id >> 8), 0x0c};

        return MeshCommon.packetData(dst, p);
    }


    public static CommonData studyIR(int dst) {
        // 0x10 0x01 goes out under the default REQUEST_COMMON opcode, while the lone 0x10 in
        // getDeviceOfMesh and the 0x10 in getScene use other opcodes.
        byte[] p = new byte[]{0x10, 0x01};

        return MeshCommon.packetData(dst, p);
    }

    public static CommonData getDeviceOfMesh(int dst) {
        // Same first byte as studyIR, set apart only by the REQUEST_DEVICE_DETAIL opcode passed to
        // packetData.
        byte[] p = new byte[]{0x10};
        return MeshCommon.packetData(dst, p, Opcode.REQUEST_DEVICE_DETAIL);
    }


    /**
     * Opcodes given to MeshAgreement.dataPackages: REQUEST_COMMON is the default from two-argument
     * packetData, and getScene and getDeviceOfMesh pass REQUEST_SCENE and REQUEST_DEVICE_DETAIL.
     */
    public static final class Opcode {
        public static final byte REQUEST_COMMON            = (byte) 0xe4;
        public static final byte RESPONSE_SENSOR_DATA_REPORT            = (byte) 0xEA;
        public static final byte RESPONSE_DEVICE_LIST         = (byte) 0xdc;
        public static final byte RESPONSE_DEVICE_DETAIL       = (byte) 0xdb;
        public static final byte REQUEST_DEVICE_DETAIL        = (byte) 0xda;

        public static final byte REQUEST_SCENE       = (byte) 0xc0;
        public static final byte RESPONSE_SCENE       = (byte) 0xc1;

    }

    /**
     * FUNC_BREATH equals FUNC_SCENE and FUNC_STOP_EFFECT equals FUNC_ON_OFF, so a value alone does
     * not show which of these sets it came from.
     */
    public static final int FUNC_ON_OFF = 0;
    public static final int FUNC_DIM = 1;
    public static final int FUNC_SCENE = 2;

    public static final int FUNC_BREATH = 2;


    public static final int FUNC_STOP_EFFECT = 0;
    public static final int FUNC_FLASH = 1;


    /**
     * Curtain commands, {sub, 0x03, value}: 0xb1 go to value % open, 0xb2 up, 0xb3 down, 0xb4 pause,
     * 0xb5 reverse, 0xb6 start limit setting, 0xb7 confirm a limit, 0xb8 stay in limit setting,
     * 0xb9 report the position (value 0 where there is none).
     */
    public static class CurApi {

        /**
         * A shared prefix put before the curtain commands that merge it. It is static and
         * writable, so a change affects every later curtain call in the process. It starts empty.
         */
        public static byte[] mBytes = {};

        /**
         * Returns a new array holding bt1 then bt2; neither input is changed, and a null argument
         * throws NullPointerException.
         */
        public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
            byte[] bt3 = new byte[bt1.length + bt2.length];
            System.arraycopy(bt1, 0, bt3, 0, bt1.length);
            System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
            return bt3;
        }

        public static CommonData getUpData(int dstAddress) {

            // Curtain body {command, 0x03, value}, here 0xb2 with value 0, placed after mBytes.
            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb2, 0x03, 0});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getDownData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb3, 0x03, 0});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getPauseData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb4, 0x03, 0});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getReverseData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb5, 0x03, 0});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getClearChildControlData(int dstAddress) {

            // Merging with an empty array gives a payload that is only mBytes, which is empty
            // unless mBytes was set. The other builders in this class that merge an empty array
            // work the same way.
            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getMorePosData(int dstAddress, int pos) {
            Log.e("getMorePosData", "getMorePosData: " + pos);
            // Logs every position sent. pos is cut to one byte, so 100 sends 0x64 and 300 sends
            // 0x2C.
            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb1, 0x03, (byte) pos});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getMorePosVerticalData(int dstAddress, int pos) {

            // Same {command, 0x03, value} shape with command 0xf9; getMorePosXiangData uses 0xf8
            // and getAngle 0xf7.
            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xf9, 0x03, (byte) pos});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getVerticalShun(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getVerticalNi(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getLongPause(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getMorePosXiangData(int dstAddress, int pos) {
            Log.e("getMorePosData", "getMorePosData: " + pos);
            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xf8, 0x03, (byte) pos});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getUpNightData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getDownNightData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getPauseNightData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getSettingData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb6, 0x03, 0});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getSetinngYesData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb7, 0x03, 0});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getNightReverseData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getStudyData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getSpeed(int dstAddress, int Speed) {

            // Here the speed fills the command slot and the value byte is fixed at 0x01, the
            // reverse of the other curtain commands.
            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) Speed, 0x03, 0x01});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getLocation(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xb9, 0x03, 0});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getSettingContextData(int dstAddress) {
            // Only this curtain command skips the mBytes prefix, so it is sent the same way
            // whatever the prefix holds.
            byte[] p = new byte[]{(byte) 0xb8, 0x03, 0};
            return MeshCommon.packetData(dstAddress, p);
        }

        public static CommonData getXiangLongDomnContextData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});

            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getXiangLongUpContextData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getXiangDomnContextData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});

            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getXiangUpContextData(int dstAddress) {

            byte[] bytes = byteMerger(mBytes, new byte[]{});
            return MeshCommon.packetData(dstAddress, bytes);
        }

        public static CommonData getAngle(int dstAddress, int angle) {

            byte[] bytes = byteMerger(mBytes, new byte[]{(byte) 0xf7, 0x03, (byte) angle});
            return MeshCommon.packetData(dstAddress, bytes);
        }
    }

    /**
     * setTimer picks only ONCE or EVERYDAY; WEEKDAY keeps its own value.
     */
    public static final int TIMER_REPEAT_MODE_ONCE = 0x07;
    public static final int TIMER_REPEAT_MODE_WEEKDAY = 2;
    public static final int TIMER_REPEAT_MODE_EVERYDAY = 0x01;


    /*
    **************************************
     *              protocol
     **************************************
     */
    public static class CommonData {
        /**
         * The constructor is package-private, so instances come from packetData in this package.
         */
        CommonData(byte[] data, int seq) {
            this.unencryptData = data;
            this.seq = seq;
        }

        /**
         * Encryption runs on every getData(true) call, always with the sequence captured at
         * construction and never a new one.
         */
        public byte[] getData(boolean bEncrypt) {
            if (bEncrypt) {
                try {
                    return MeshAgreement.getInstance().encryptData(unencryptData, seq);
                } catch (Exception e) {
                    // With no session there is nothing safe to send: null, not the plain frame.
                    return null;
                }
            } else {
                // Returns the stored array itself, so a caller that changes it also changes what
                // later getData calls return.
                return unencryptData;
            }
        }

        byte[] unencryptData;
        int seq;
    }

    public static CommonData packetData(int dst, byte[] data) {
        // The frame is built first and getSeq is read after it, so the stored sequence is whatever
        // the agreement holds once dataPackages has run.
        byte[] dataPackages = MeshAgreement.getInstance().dataPackages(dst, data, Opcode.REQUEST_COMMON);
        return new CommonData(dataPackages, MeshAgreement.getInstance().getSeq());
    }

    /**
     * Same as the two-argument form, but the caller picks the opcode instead of REQUEST_COMMON.
     */
    public static CommonData packetData(int dst, byte[] data, byte _Opcode) {
        byte[] dataPackages = MeshAgreement.getInstance().dataPackages(dst, data, _Opcode);
        return new CommonData(dataPackages, MeshAgreement.getInstance().getSeq());
    }

    /**
     * 打包固件数据包
     *
     * @param firmware
     * @return
     */
    public static List<byte[]> pktFirmware(byte[] firmware) {

        // Null or empty input gives null, not an empty list, so callers must check before using
        // the queue.
        if (firmware == null || firmware.length == 0) {
            Log.e("打包前的验证", "");
            return null;
        }

        List<byte[]> firmwareQueue = new ArrayList<>();


        // A 40-byte image gives nPkt 2 and restPktData 8, so two full packets, one padded packet
        // and the closing packet make a queue of 4.
        int nPkt = firmware.length / 16;
        int restPktData = firmware.length % 16;

        firmwareQueue.clear();

        // Each packet is 20 bytes: a two-byte index low first, 16 data bytes, and a two-byte CRC.
        // Indices are kept to 16 bits, so images above 65536 packets would reuse indices.
        for (int i = 0; i < nPkt; i++) {
            /**
             * 1.头部序号        2byte
             * 2.中间数据        16byte
             * 3.尾部CRC        2byte
             */
            byte[] _PktData = new byte[16 + 4];

            // Full packets need no fill: the copy covers bytes 2 to 17, and the CRC bytes are
            // written after the CRC is computed.
            System.arraycopy(firmware, (i * 16), _PktData, 2, 16);

            byte packetNumberLow = (byte) (i & 0xff);
            byte packetNumberHigh = (byte) ((i >> 8) & 0xff);

            _PktData[0] = packetNumberLow;
            _PktData[1] = packetNumberHigh;

            // The CRC is worked out before its two bytes are written; this works because crc16
            // skips the final two bytes of the array.
            int crc16 = crc16(_PktData);

            _PktData[16 + 2] = (byte) (crc16 & 0xff);
            _PktData[16 + 3] = (byte) ((crc16 >> 8) & 0xff);

            firmwareQueue.add(_PktData);

        }

        if (restPktData > 0) {

            // The short last packet is filled with 0xFF first, so any data slot the image does not
            // reach stays 0xFF: with 8 leftover bytes, bytes 10 to 17 are 0xFF.
            byte[] _PktData = new byte[16 + 4];
            for (int i = 0; i < _PktData.length; i++) {
                _PktData[i] = (byte) 0xFF;
            }

            System.arraycopy(firmware, (nPkt * 16), _PktData, 2, restPktData);

            _PktData[0] = (byte) (nPkt & 0xff);
            _PktData[1] = (byte) ((nPkt >> 8) & 0xff);

            int crc16 = crc16(_PktData);

            _PktData[16 + 2] = (byte) (crc16 & 0xff);
            _PktData[16 + 3] = (byte) ((crc16 >> 8) & 0xff);

            firmwareQueue.add(_PktData);

        }

        // The closing packet carries the number of data packets, full and short, so in the 40-byte
        // example it holds 03 00.
        byte packetNumberLow = (byte) ((firmwareQueue.size()) & 0xff);
        byte packetNumberHigh = (byte) (((firmwareQueue.size()) >> 8) & 0xff);
        byte[] endData;
        {
            // Four bytes: the count low first, then a CRC over those two count bytes.
            byte[] _PktData = new byte[4];
            for (int i = 0; i < _PktData.length; i++) {
                _PktData[i] = (byte) 0xFF;
            }
            _PktData[0] = packetNumberLow;
            _PktData[1] = packetNumberHigh;

            int crc16 = crc16(_PktData);
            _PktData[0 + 2] = (byte) (crc16 & 0xff);
            _PktData[0 + 3] = (byte) ((crc16 >> 8) & 0xff);

            endData = _PktData;
        }


        // The closing packet always goes last, after every data packet.
        firmwareQueue.add(endData);
        Log.e("", "" + firmwareQueue.size());

        return firmwareQueue;

    }

    /**
     * Bitwise CRC-16 with reflected polynomial 0xA001, start value 0xFFFF and no final XOR (the
     * CRC-16/MODBUS form), over every byte but the last two. It logs each packet's length on every
     * call.
     */
    private static int crc16(byte[] pdata) {

        Log.e("", "packet len" + pdata.length);
        // the last two bytes hold the CRC itself
        int len = pdata.length - 2;
        int crc = 0xffff;
        int i, j, c, bit;
        int[] crc_ta = new int[2];

        crc_ta[0] = 0x0000;
        crc_ta[1] = 0xA001;

        for (i = 0; i < len; i++) {
            // A negative byte sign-extends here, but only the low bit is tested and c is masked to
            // eight bits after each shift, so the result equals the unsigned byte's.
            c = (int) pdata[i];
            for (j = 0; j < 8; j++) {
                bit = (crc ^ c) & 0x01;
                // & binds before ^ in Java, so the shifted value is masked to 15 bits and then
                // XORed with 0xA001 only when the low bit of crc XOR c is 1, keeping crc within 16
                // bits.
                crc = ((crc >> 1) & 0x7fff) & 0xFFFF ^ crc_ta[bit];
                c = (c >> 1) & 0xFF;
            }
        }
        return crc;

    }


    /**
     * Same as CurApi.byteMerger: returns a new array holding bt1 then bt2, and a null argument
     * throws NullPointerException.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }



}
