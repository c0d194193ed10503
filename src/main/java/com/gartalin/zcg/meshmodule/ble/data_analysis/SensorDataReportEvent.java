/*
 * Carries one parsed sensor report: combined class value, sn byte, seven body bytes.
 */
package com.gartalin.zcg.meshmodule.ble.data_analysis;

public class SensorDataReportEvent {
    public int pid;
    public int sn;
    public byte[] data;
}
