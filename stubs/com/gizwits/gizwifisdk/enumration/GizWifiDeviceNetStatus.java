/*
 * Stand-in for the device cloud SDK's device network state, which is not served: the app names
 * the type and reads no value of it.
 */
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
}
