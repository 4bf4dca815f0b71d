/*
 * Base for control screens: it creates a progress dialog in onCreate, offers one call to set up
 * the action bar, and holds a device listener that passes each SDK callback to the two abstract
 * methods a subclass implements. Nothing here registers gizWifiDeviceListener with a device, so a
 * subclass has to do that for reports to arrive. Subclasses must call super.onCreate before
 * touching progressDialog.
 */
package com.gizwits.openSource.ControlModule;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制模块页面的基类：进度框、标题栏和设备回调
 */
public abstract class GosControlModuleBaseActivity extends Activity {

    /**
     * Created in onCreate, so it is null before then; this class creates it but never shows it.
     */
    protected ProgressDialog progressDialog;

    /**
     * Hands the SDK's device callbacks on to the screen's overrides.
     */
    protected GizWifiDeviceListener gizWifiDeviceListener = new GizWifiDeviceListener() {
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            // Qualified this is needed: inside the anonymous class a plain call would resolve to
            // the listener's own method and call itself.
            GosControlModuleBaseActivity.this.didReceiveData(result, device, dataMap, sn);
        }

        @Override
        public void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {
            GosControlModuleBaseActivity.this.didUpdateNetStatus(device, netStatus);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
    }

    /**
     * @param homeEnabled  whether the home button can be pressed
     * @param showHomeAsUp whether the home button shows as up
     * @param title        the action bar's title
     */
    public void setActionBar(boolean homeEnabled, boolean showHomeAsUp, CharSequence title) {
        // Needs a theme with an action bar, since getActionBar() returns null without one and the
        // next line would then throw.
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(homeEnabled);
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        actionBar.setTitle(title);
    }

    protected abstract void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn);

    protected abstract void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus);
}
