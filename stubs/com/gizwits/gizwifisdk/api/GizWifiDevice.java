/*
 * Stand-in for the device cloud SDK's device, which is not served: it carries the device's
 * identity and takes the calls the app makes. No device or cloud is behind it, so
 * getDeviceStatus() and write() answer nothing; reports reach the app through the listener,
 * as the SDK would deliver them.
 */
package com.gizwits.gizwifisdk.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

public class GizWifiDevice implements Parcelable {

    private final String did;
    private final String alias;
    private final String ipAddress;
    private final String productKey;
    private final String macAddress;
    private final String productName;
    private final String productUI;
    private final String remark;
    private GizWifiDeviceListener listener;

    public GizWifiDevice(String did, String alias, String ipAddress, String productKey,
                         String macAddress, String productName, String productUI, String remark) {
        this.did = did;
        this.alias = alias;
        this.ipAddress = ipAddress;
        this.productKey = productKey;
        this.macAddress = macAddress;
        this.productName = productName;
        this.productUI = productUI;
        this.remark = remark;
    }

    public String getDid() {
        return did;
    }

    public String getAlias() {
        return alias;
    }

    public String getIPAddress() {
        return ipAddress;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductUI() {
        return productUI;
    }

    public String getRemark() {
        return remark;
    }

    public void setListener(GizWifiDeviceListener listener) {
        this.listener = listener;
    }

    /** Asks the device for its status; the reply would come through the listener. */
    public void getDeviceStatus() {
        Log.i("GizWifiDevice", "getDeviceStatus " + did);
    }

    /** Sends data points to the device; sn tags the request. */
    public void write(ConcurrentHashMap<String, Object> data, int sn) {
        Log.i("GizWifiDevice", "write " + did + " " + data + " sn " + sn);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{did, alias, ipAddress, productKey, macAddress, productName, productUI, remark});
    }

    public static final Creator<GizWifiDevice> CREATOR = new Creator<GizWifiDevice>() {
        @Override
        public GizWifiDevice createFromParcel(Parcel source) {
            String[] f = source.createStringArray();
            return new GizWifiDevice(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
        }

        @Override
        public GizWifiDevice[] newArray(int size) {
            return new GizWifiDevice[size];
        }
    };
}
