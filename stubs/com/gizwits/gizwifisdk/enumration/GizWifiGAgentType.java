/*
 * Stand-in for the vendor SDK (Gizwits GizWifiSDK), written for this project: its cloud is a
 * server that commands other machines, with a sign-in service, and is not rebuilt.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiGAgentType {
    /**
     * Only GizGAgentESP is defined; the Gizwits SDK lists many module types.
     */
    GizGAgentESP
}
