/*
 * Stand-in for the vendor SDK (Gizwits GizWifiSDK), written for this project: its cloud is a
 * server that commands other machines, with a sign-in service, and is not rebuilt. The numbers are
 * this stand-in'"'"'s own; the app only logs them.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS(0),
    GIZ_SDK_PARAM_INVALID(8006),
    GIZ_SDK_DEVICE_CONFIG_IS_RUNNING(8022),
    GIZ_SDK_DEVICE_CONFIG_TIMEOUT(8023),
    GIZ_SDK_START_SUCCESS(8316),
    GIZ_OPENAPI_TOKEN_INVALID(9004),
    GIZ_OPENAPI_DEVICE_NOT_BOUND(9017),
    GIZ_OPENAPI_USER_NOT_EXIST(9018),
    GIZ_OPENAPI_USERNAME_PASSWORD_ERROR(9020);

    private final int result;

    GizWifiErrorCode(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
