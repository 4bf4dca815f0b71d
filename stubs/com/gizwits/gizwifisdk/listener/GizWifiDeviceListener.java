/*
 * Stand-in for the device cloud SDK's device listener, which is not served: the callbacks the
 * app takes.
 */
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.concurrent.ConcurrentHashMap;

public interface GizWifiDeviceListener {

    /** A device's report: sections "data", "alerts" and "faults", each a map of data points. */
    void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn);

    void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);
}
