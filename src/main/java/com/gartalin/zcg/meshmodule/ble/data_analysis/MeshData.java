/*
 * Decodes status notifications for mesh devices and republishes them as events on the RxBus
 * singleton; the class keeps no state. formatBleData decrypts a BLE notification. formatWLANData
 * rebuilds records from a plain byte stream into the same 20-byte frame layout. Both paths accept
 * only cmd 0x11 with return code 0x02, then dispatch on the command byte at frame index 7 to a
 * handler that reads fixed offsets.
 */
package com.gartalin.zcg.meshmodule.ble.data_analysis;

import android.util.Log;

import com.gartalin.mesh.MeshAgreement;
import com.gartalin.zcg.meshmodule.ble.control.RxBus;
import com.telink.util.ArraysUtils;

import java.util.Arrays;

/**
 * 连接网关下设备的操作数据解析
 */
public class MeshData {

    /**
     * Any exception, such as a decrypted array shorter than 10 bytes, is caught and printed, so
     * the caller never sees a failure.
     */
    public static void formatBleData(byte[] value) {
        try {
            byte[] cryptData = MeshAgreement.getInstance().decryptData(value);
            Log.e("MeshData", "notify: " + ArraysUtils.bytesToHexString(value, ","));
            byte command = cryptData[7];
            byte cmd = cryptData[8];
            byte returnCode = cryptData[9];
            if (cmd == 0x11 && returnCode == 0x02) {            //状态返回值，正常返回值是0x02
                if (command == (byte)0xDC) {
                    _handleStatusData(cryptData);
                } else if (command == (byte)0xDB) {
                    _handleStatusDetailData(cryptData);
                } else if (command == (byte)0xC1) {
                    _handleSceneData(cryptData);
                } else if (command == (byte)0xEA) {
                    _handleSensorReportData(cryptData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans byte by byte for a 13-byte record whose second and third bytes are 0x11 and 0x02. A
     * matched record is skipped as a whole; anything else advances by one byte.
     */
    public static void formatWLANData(byte[] value) {
        int currentIndex = 0;
        while (currentIndex < value.length) {
            // Fewer than 13 bytes left ends the scan, and those trailing bytes are dropped.
            if (currentIndex + 13 > value.length) {         //如果出现这种情况说明，字节中出现了无效数据
                break;
            } else {
                byte command = value[currentIndex];
                byte cmd = value[currentIndex + 1];
                byte returnCode = value[currentIndex + 2];
                if (cmd == 0x11 && returnCode == 0x02) {            //状态返回值，0x02是响应的状态
                    byte[] cryptData = new byte[20];
                    // Placing the record here puts its command byte at frame index 7, as in a
                    // decrypted BLE frame. Since currentIndex+13 never exceeds the length, the
                    // 20-byte copy from currentIndex-7 stays in bounds. Example: currentIndex 3
                    // gives index -4, so value[3..15] fills cryptData[7..19] and bytes 0 to 6 stay
                    // zero.
                    int index = currentIndex - 7;
                    if (index < 0) {
                        System.arraycopy(value, currentIndex, cryptData, 7, 13);
                    } else {
                        System.arraycopy(value, index, cryptData, 0, 20);
                    }
                    if (command == (byte)0xDC) {
                        _handleStatusData(cryptData);
                    } else if (command == (byte)0xDB) {
                        _handleStatusDetailData(cryptData);
                    } else if (command == (byte)0xC1) {
                        _handleSceneData(cryptData);
                    } else if (command == (byte)0xEA) {
                        _handleSensorReportData(cryptData);
                    }
                    currentIndex += 13;
                } else {
                    currentIndex += 1;
                }
            }
        }
    }

    /**
     * Splits a 20-byte frame into two 5-byte device records at bytes 10–14 and 15–19; other
     * lengths are ignored. A record whose first byte, the mesh address, is zero is skipped.
     */
    private static void _handleStatusData(byte[] value) {
        if (value == null || value.length != 20) {
            return;
        }
        byte[] deviceValue0 = null;
        byte[] deviceValue1 = null;

        //1~5 byte  or 6~10 byte
        if (value[10] != 0x00) {
            deviceValue0 = new byte[5];
            deviceValue0[0] = value[10];
            deviceValue0[1] = value[11];
            deviceValue0[2] = value[12];
            deviceValue0[3] = value[13];
            deviceValue0[4] = value[14];
            _analysisStatusData(deviceValue0);
        }
        if (value[15] != 0x00) {
            //11~15 byte  or 16~20 byte
            deviceValue1 = new byte[5];
            deviceValue1[0] = value[15];
            deviceValue1[1] = value[16];
            deviceValue1[2] = value[17];
            deviceValue1[3] = value[18];
            deviceValue1[4] = value[19];
            _analysisStatusData(deviceValue1);
        }
    }

    /**
     * 解析每一个设备的状态
     *
     * @param value 5个byte，包括设备的mesh地址，SN，Status状态，PID型号
     */
    private static void _analysisStatusData(byte[] value) {
        if (value == null || value.length != 5) {
            return;
        }
        Log.d("MeshData",ArraysUtils.bytesToHexString(value,","));
        byte sn = value[1];
        // Low byte first: value[3]=0x21 and value[4]=0x43 give 0x4321.
        int pid = (value[4] << 8) | (value[3] & 0xFF);
        int status = value[2] & 0xff;
        int meshAddress = value[0] & 0xff;
        MeshDevice device = new MeshDevice();
        device.meshAddress = meshAddress;
        device.status = status;
        device.pid = pid;
        device.sn = sn;
        // Each record posts its own MeshDevice, so one frame yields zero, one or two events.
        RxBus.getInstance().post(device);
    }

    /**
     * The whole frame, header included, is posted unparsed.
     */
    private static void _handleStatusDetailData(byte[] value) {
        NotifyEvent event = new NotifyEvent();
        event.setData(value);
        RxBus.getInstance().post(event);
    }

    private static void _handleSceneData(byte[] value) {
         byte highByte = value[4];
         byte lowByte = value[3];
         byte currentPage = value[10];
         byte lightSn = value[11];
         byte mode = value[12];
         //根据场景编号，返回场景每页的开关状态值和灯的SN
    }

    /**
     * Class value is byte 10 (low) and byte 11 (high), sn is byte 12, and bytes 13–19 become the
     * body. Example: 0x01 and 0x40 give 0x4001, stored in pid.
     */
    private static void _handleSensorReportData(byte[] value) {
        if (value == null || value.length != 20) {
            return;
        }
        // 位数未知
        int classCmd = (value[11] << 8) | (value[10] & 0xff);
        int sn = value[12] & 0xff;
        // 消息体
        byte[] reportMsg = new byte[7];
        System.arraycopy(value, 13, reportMsg, 0, 7);
        // 功能分类
        SensorDataReportEvent event = new SensorDataReportEvent();
        event.pid = classCmd;
        event.sn = sn;
        event.data = reportMsg;
        RxBus.getInstance().post(event);
    }

    /**
     * 灯要出现开关状态的pid值
     */
    static boolean isLamp(int pid) {
        // binarySearch needs a sorted array, hence the sort; only these five values match.
        int[] lampPid = {0x4321,0x4001,0x4002,0x4003,0x4303};
        //灯光相关的PID 0x4321,0x4001,0x4002,0x4003,0x4303
        Arrays.sort(lampPid);
        return Arrays.binarySearch(lampPid, pid) >= 0;
    }
}
