/*
 * Stand-in for the device cloud SDK's result codes, which are not served: those the app reads.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS,
    GIZ_SDK_DEVICE_NOT_READY
}
