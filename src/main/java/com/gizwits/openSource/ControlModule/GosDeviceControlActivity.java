/*
 * Shows one networked protective device's live state and sends it operator commands. Device
 * replies arrive in didReceiveData, which posts each data, alerts or faults payload to the handler
 * as RESP. update_UI merges that payload's JSON keys into deviceStu and posts UPDATE_UI, which
 * repaints the three lamps and the numeric readouts from the accumulated map. Alert and fault
 * flags are also compared with per-device copies in shared preferences, so only changes are
 * toasted and recorded. Command buttons open a password dialog that writes one key to the device
 * and logs the action on a match; the overload label opens a dialog that writes a new setting
 * without logging.
 */
package com.gizwits.openSource.ControlModule;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.openSource.ActionLog.ActionLogActivity;
import com.gizwits.openSource.entity.DataEntity;
import com.shizhefei.db.DBExecutor;
import com.shsany.huguang.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备控制页面
 *
 */
public class GosDeviceControlActivity extends GosControlModuleBaseActivity implements View.OnClickListener {

    // 三个状态指示灯
    @BindView(R.id.img_run)
    ImageView imgRun;
    /**
     * The overload and short-circuit lamps show the state of their alert flags; the run lamp shows
     * the fault flag.
     */
    @BindView(R.id.img_over)
    ImageView imgOver;
    @BindView(R.id.img_trip)
    ImageView imgTrip;

    /**
     * Each command button is routed through onClick to a password-checked write.
     */
    @BindView(R.id.layoutBut_testSelf)
    LinearLayout layoutButTestSelf;
    @BindView(R.id.layoutBut_clear)
    LinearLayout layoutButClear;
    @BindView(R.id.layoutBut_reset)
    LinearLayout layoutButReset;
    @BindView(R.id.layoutBut_trip)
    LinearLayout layoutButTrip;
    @BindView(R.id.layoutBut_on)
    LinearLayout layoutButOn;


    /**
     * Set from the launching intent in initDevice; every write, the listener and each preference
     * key go through it.
     */
    private GizWifiDevice device;

    // 电流值
    @BindView(R.id.txt_I_value)
    TextView txtIValue;
    // 温度值
    @BindView(R.id.txt_Temp_value)
    TextView txtTempValue;
    // 电度量
    @BindView(R.id.txt_Kwh_value)
    TextView txtKwhValue;
    // 电压值
    @BindView(R.id.txt_U_value)
    TextView txtUValue;
    // 功率值
    @BindView(R.id.txt_P_value)
    TextView txtPValue;

    /**
     * Data point keys as they appear in the device's JSON payloads and as keys of deviceStu.
     */
    private static final String Over_load = "Over_load";
    private static final String Short_circuit = "Short_circuit";
    private static final String Device_fault = "Device_fault";
    private static final String I_value = "I_value";
    private static final String Temp_value = "Temp_value";
    private static final String Kwh_value = "Kwh_value";
    private static final String U_value = "U_value";
    private static final String P_value = "P_value";

    /**
     * Command keys; onClick always writes the string "1" under one of them.
     */
    private static final String Cmd_reset = "Cmd_reset";
    private static final String Cmd_clear_Kwh = "Cmd_clear_Kwh";
    private static final String Cmd_switch_on = "Cmd_switch_on";
    private static final String Cmd_self_test = "Cmd_self_test";
    private static final String Cmd_trip = "Cmd_trip";

    /**
     * Overload setting key: the overload dialog writes it, and the handler displays it when device
     * data carries it.
     */
    private static final String Dz_over_load = "Dz_over_load";
    @BindView(R.id.txt_Dz_over_load)
    TextView txtDzOverLoad;
    private static final String State_switch = "State_switch";
    /**
     * Shared builder: onCreate sets its title and cancel button, and setConfirmMessage replaces
     * its message.
     */
    private AlertDialog.Builder dialog;

    /**
     * Latest value per data point key, merged from every payload. Keys are never removed, so a
     * readout keeps its last value until a new one arrives.
     */
    private HashMap<String, Object> deviceStu;
    // 跳闸、短路、运行三个状态
    private static final int UPDATE_UI = 0;
    // 实时数据
    private static final int RESP = 1;
    // 过载定值
    private static final int DZ_over = 2;
    private DataEntity dataEntity;
    private DBExecutor dbExecutor;

    private EditText ed_over;
    private TextView tvMAC;
    private SharedPreferences shpfs;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so messages
     * sent from any thread are handled on that thread.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:

                    // A flag not received yet shows its lamp as off.
                    if (!Boolean.TRUE.equals(deviceStu.get(Over_load))) {
                        imgOver.setImageResource(R.drawable.overoff);
                    } else {
                        imgOver.setImageResource(R.drawable.over);
                    }

                    if (!Boolean.TRUE.equals(deviceStu.get(Short_circuit))) {
                        imgTrip.setImageResource(R.drawable.shortsoff);
                    } else {
                        imgTrip.setImageResource(R.drawable.shorts);
                    }
                    if (!Boolean.TRUE.equals(deviceStu.get(Device_fault))) {
                        imgRun.setImageResource(R.drawable.run);
                    } else {
                        imgRun.setImageResource(R.drawable.runbug);
                    }

                    if (deviceStu.get(I_value) != null) {
                        // Each number goes through changeDouble before its unit is appended: a
                        // reported 220 shows as 220.0 and 3.46 as 3.5.
                        txtIValue.setText("电流:" + changeDouble(deviceStu.get(I_value).toString()) + "A");
                    }
                    if (deviceStu.get(Temp_value) != null) {
                        txtTempValue.setText("温度:" + changeDouble(deviceStu.get(Temp_value).toString()) + "℃");
                    }
                    if (deviceStu.get(Kwh_value) != null) {
                        txtKwhValue.setText("电度量:" + changeDouble(deviceStu.get(Kwh_value).toString()) + "kw.h");
                    }
                    if (deviceStu.get(U_value) != null) {
                        txtUValue.setText("电压:" + changeDouble(deviceStu.get(U_value).toString()) + "V");
                    }
                    if (deviceStu.get(P_value) != null) {
                        txtPValue.setText("功率:" + changeDouble(deviceStu.get(P_value).toString()) + "kw");
                    }
                    if (deviceStu.get(Dz_over_load) != null) {
                        // The overload setting is shown without a unit.
                        txtDzOverLoad.setText("过载值:" + changeDouble(deviceStu.get(Dz_over_load).toString()));
                    }

                    break;
                case RESP:
                    // The payload object's toString is parsed as JSON in update_UI.
                    update_UI(msg.obj.toString());
                    break;
                case DZ_over:
                    // Shows the value just sent, without waiting for the device to report it back.
                    txtDzOverLoad.setText("过载值:" + overData);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Last overload setting entered. It starts as "1" and is replaced only by input that passed
     * the 1 to 255 check.
     */
    private String overData = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gos_device_control);
        // Must run before initView and the handler touch the bound fields.
        ButterKnife.bind(this);
        // device must be loaded before setActionBar and every call below that uses it.
        initDevice();
        setActionBar(true, true, device.getProductName());
        initView();
        // The listener is set before the status request, so the reply reaches didReceiveData.
        device.setListener(gizWifiDeviceListener);
        device.getDeviceStatus();
        // One entity is reused for every log row. Its name stays the product name, and time and
        // info are overwritten before each insert.
        dataEntity = new DataEntity();
        dbExecutor = DBExecutor.getInstance(this);
        dialog = new AlertDialog.Builder(this);
        dataEntity.setName(device.getProductName());
        dialog.setTitle("注意！！").setNegativeButton("取消", null);
        // The "giz" store holds the operation password and the per-device alarm flags read below.
        shpfs = getSharedPreferences("giz", Context.MODE_PRIVATE);

    }

    private void initView() {

        layoutButClear.setOnClickListener(this);
        layoutButOn.setOnClickListener(this);
        layoutButReset.setOnClickListener(this);
        layoutButTestSelf.setOnClickListener(this);
        layoutButTrip.setOnClickListener(this);
        txtDzOverLoad.setOnClickListener(this);
    }

    private void initDevice() {
        // The launching intent must carry the device under "GizWifiDevice", because the next lines
        // call it directly.
        device = getIntent().getParcelableExtra("GizWifiDevice");
        // Starts empty each time the activity is created, so readouts stay blank until the first
        // payload.
        deviceStu = new HashMap<String, Object>();
        Log.e("Apptest", device.getDid() + device.getAlias() + device.getIPAddress() + device.getProductKey() + device.getMacAddress() + device.getProductName() + device.getProductUI() + device.getRemark());
    }

    /**
     * 向设备下发数据并记录操作
     *
     * @param mKey
     * @param mValue
     * @param info
     * @throws JSONException
     */
    private void sendJson(String mKey, Object mValue, String info) throws JSONException {

        // Each write carries a single key and value.
        ConcurrentHashMap<String, Object> concurrentMap = new ConcurrentHashMap<String, Object>();
        concurrentMap.put(mKey, mValue);
        device.write(concurrentMap, 0);
        // Hour, minute and second are unpadded here, e.g. 9:5:3. saveEvent writes 09:05:03.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        String time = formatter.format(new Date());
        // The row records when the command was sent, not any acknowledgement from the device.
        dataEntity.setTime(time);
        dataEntity.setInfo(info);
        dbExecutor.insert(dataEntity);
        // The toast reads the label with a prefix, e.g. 已复位 for the reset command.
        Toast.makeText(this, "已" + info, Toast.LENGTH_SHORT).show();
        Log.e("Apptest", concurrentMap.toString());
    }

    /**
     * The same write with no log row and no toast; the overload dialog uses this form.
     */
    private void sendJson(String mKey, Object mValue) throws JSONException {

        ConcurrentHashMap<String, Object> concurrentMap = new ConcurrentHashMap<String, Object>();
        concurrentMap.put(mKey, mValue);
        device.write(concurrentMap, 0);

        Log.e("Apptest", concurrentMap.toString());
    }

    @Override
    protected void didUpdateNetStatus(GizWifiDevice device, GizWifiDeviceNetStatus netStatus) {

    }

    @Override
    protected void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {

        // While the device is not ready, the progress dialog is cancelled and shown again so it
        // stays up.
        if (result == GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY) {
            progressDialog.cancel();
            progressDialog.show();

        } else if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
            // 查询状态指令成功后的数据情况
            if (dataMap.isEmpty()) {
                // An empty map returns before cancelling the progress dialog, which therefore
                // stays visible.
                return;
            }
            progressDialog.cancel();
            Log.e("map", dataMap.toString());
            // data, alerts and faults are checked independently, so one reply can post up to three
            // RESP messages.
            if (dataMap.get("data") != null) {
                Message msg = new Message();
                msg.obj = dataMap.get("data");
                msg.what = RESP;
                handler.sendMessage(msg);
            }
            if (dataMap.get("alerts") != null) {
                try {
                    HashMap<String, Object> hashMap = jsonToMap(dataMap.get("alerts").toString());
                    // Persisted flags are compared with the incoming ones to log only transitions.
                    if (!hashMap.get(Over_load).equals(getover()) && getover()) {
                        // Example: stored true and incoming false differ and stored is true, so a
                        // recovery is logged and the flag is cleared; a later false matches the
                        // stored value and logs nothing.
                        saveEvent("过载恢复！");
                        saveover(false);
                    } else if (!hashMap.get(Over_load).equals(getover()) && !getover()) {
                        // Example: stored false and incoming true differ with stored false, so
                        // only this branch toasts and logs the overload, then stores true so that
                        // repeats stay quiet.
                        Toast.makeText(this, "装置过载！", Toast.LENGTH_SHORT).show();
                        saveEvent("装置过载！");
                        saveover(true);

                    }
                    // Short-circuit handling mirrors overload, with its own stored flag.
                    if (!hashMap.get(Short_circuit).equals(getshorts()) && getshorts()) {
                        saveEvent("短路恢复！");
                        saveshorts(false);
                    } else if (!hashMap.get(Short_circuit).equals(getshorts()) && !getshorts()) {
                        Toast.makeText(this, "装置短路！", Toast.LENGTH_SHORT).show();
                        saveEvent("装置短路！");
                        saveshorts(true);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This post sits outside the try, so the alerts payload is merged into deviceStu
                // and repainted even if the comparison above threw.
                Message msg = new Message();
                msg.obj = dataMap.get("alerts");
                msg.what = RESP;
                handler.sendMessage(msg);

            }
            if (dataMap.get("faults") != null) {
                try {
                    HashMap<String, Object> hashMap = jsonToMap(dataMap.get("faults").toString());
                    // A change to true is toasted and logged as abnormal operation; a change back
                    // to false is logged as resumed running.
                    if (!hashMap.get(Device_fault).equals(getfault()) && getfault()) {

                        saveEvent("装置恢复运行！");
                        savefault(false);
                    } else if (!hashMap.get(Device_fault).equals(getfault()) && !getfault()) {
                        Toast.makeText(this, "装置运行异常！", Toast.LENGTH_SHORT).show();
                        saveEvent("装置运行异常！");
                        savefault(true);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.obj = dataMap.get("faults");
                msg.what = RESP;
                handler.sendMessage(msg);

            }

        }

    }

    private void update_UI(String data) {

        try {
            // Values keep the types JSONObject gives them, which the handler later reads with
            // Boolean.TRUE.equals and toString.
            JSONObject da = new JSONObject(data);
            Iterator<String> iterator = da.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                Object obj = da.get(next);
                deviceStu.put(next, obj);
            }
            // The repaint is posted only after the whole merge. data is attached, but the
            // UPDATE_UI case reads only deviceStu.
            Message msg = new Message();
            msg.obj = data;
            msg.what = UPDATE_UI;
            handler.sendMessage(msg);
        } catch (JSONException e) {
            // On malformed JSON, deviceStu keeps its earlier values and no repaint is posted.
            e.printStackTrace();
        }

    }

    /**
     * Parses the text as a BigDecimal so the decimal digits are rounded directly. DecimalFormat
     * rounds half-even by default, e.g. 12.25 becomes 12.2 and 12.35 becomes 12.4. Text that is
     * not a decimal number makes the BigDecimal constructor throw NumberFormatException.
     */
    public String changeDouble(String data) {
        DecimalFormat df = new DecimalFormat("0.0");
        BigDecimal bg = new BigDecimal(data);
        return df.format(bg);
    }

    @Override
    public void onClick(View v) {
        // Each command button sets the confirmation text, then opens the password dialog with its
        // command key, the value "1", and the label used in the log and toast.
        if (v == layoutButReset) {
            setConfirmMessage("复位");
            showDialog(Cmd_reset, "1", "复位");

        }
        if (v == layoutButClear) {
            setConfirmMessage("清零");
            showDialog(Cmd_clear_Kwh, "1", "清零");

        }
        if (v == layoutButOn) {
            setConfirmMessage("送电");
            showDialog(Cmd_switch_on, "1", "送电");

        }
        if (v == layoutButTestSelf) {
            setConfirmMessage("自检");
            showDialog(Cmd_self_test, "1", "自检");

        }
        if (v == layoutButTrip) {
            setConfirmMessage("断电");
            showDialog(Cmd_trip, "1", "断电");

        }
        // The overload label opens the numeric input dialog instead, with no password.
        if (v == txtDzOverLoad) {
            showDialog();
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Opens the action log that sendJson and saveEvent write to.
            case R.id.action_oversettings:
                Intent intent = new Intent(this, ActionLogActivity.class);
                startActivity(intent);
                break;


            default:
                break;
        }

        // Home and the log item act here, but the super result is still returned for every item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts a notification whose tap starts this activity as a launcher-style entry in a new or
     * reset task. Request code 5 with FLAG_UPDATE_CURRENT makes every call update one shared
     * PendingIntent, and notify with an id already shown replaces that notification.
     */
    private void showNotification(String text, int id) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName component = new ComponentName(getPackageName(), "com.gizwits.openSource.ControlModule.GosDeviceControlActivity");

        intent.setComponent(component);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pi = PendingIntent.getActivity(this, 5, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new Notification.Builder
                (this).setSmallIcon(R.drawable.ic_launche)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(pi)
                .getNotification();
        // Tapping the notification clears it, while the ongoing flag keeps it from being swiped
        // away.
        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        manager.notify(id, notification);
    }

    /**
     * Reads an overload setting from the over_txt layout; only whole numbers from 1 to 255 are
     * sent.
     */
    private void showDialog() {
        //做法好像有点与众不同，这里采用alertdialog.builder中自定义view方法
        View inputView = LayoutInflater.from(this).inflate(R.layout.over_txt, null);
        ed_over = inputView.findViewById(R.id.editText_over);
        ViewGroup viewGroup = (ViewGroup) inputView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(inputView);

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入过载定值").setView(inputView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                String over = ed_over.getText().toString();
                if (TextUtils.isEmpty(over)) {
                    Toast.makeText(GosDeviceControlActivity.this, "过载定值不能为空", Toast.LENGTH_SHORT).show();
                } else if (Integer.parseInt(over) > 0 && Integer.parseInt(over) <= 255) {

                    overData = over;
                    try {
                        sendJson(Dz_over_load, overData);
                        // The label update goes through the handler as DZ_over, after the write
                        // has been issued.
                        Message message=new Message();
                        message.what=DZ_over;
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(GosDeviceControlActivity.this, "过载值只能在1~255", Toast.LENGTH_SHORT).show();
                }
            }

        }).setNegativeButton("取消", null).create().show();
    }

    /**
     * The parameters are final so the button listener can send them when the user confirms.
     */
    private void showDialog(final String mKey, final String mValue, final String info) {
        //做法好像有点与众不同，这里采用alertdialog.builder中自定义view方法
        View inputView = LayoutInflater.from(this).inflate(R.layout.psd_txt, null);
        ed_over = inputView.findViewById(R.id.editText_over);
        ViewGroup viewGroup = (ViewGroup) inputView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(inputView);

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入操作密码!").setView(inputView);
        builder.setPositiveButton("执行", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ed_over is a field, so this reads the edit text of whichever dialog was inflated
                // most recently.
                String psd = ed_over.getText().toString();

                // With no saved password, every entry is refused with a prompt to set one before
                // any comparison is made.
                if (getsettpsd() == null) {
                    Toast.makeText(GosDeviceControlActivity.this, "请先在设置页面设置操作密码！", Toast.LENGTH_SHORT).show();
                } else if (!getsettpsd().equals(psd)) {
                    Toast.makeText(GosDeviceControlActivity.this, "密码错误！", Toast.LENGTH_SHORT).show();
                } else {


                    try {
                        // Only a matching password leads to the write and the log row.
                        sendJson(mKey, mValue, info);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).setNegativeButton("取消", null).create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.settings, menu);

        return true;
    }

    /**
     * Each call replaces the message set by the previous call.
     */
    public void setConfirmMessage(String info) {
        dialog.setMessage("您确定要" + info + "吗？");
    }

    /**
     * Records device-reported transitions with zero-padded time, e.g. 09:05:03, on the shared
     * entity.
     */
    public void saveEvent(String info) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = formatter.format(new Date());
        dataEntity.setTime(time);
        dataEntity.setInfo(info);
        dbExecutor.insert(dataEntity);
    }


    /**
     * The key is the device id plus a suffix, so each device keeps its own flags.
     */
    private void saveover(boolean over) {
        SharedPreferences.Editor edit = shpfs.edit();
        edit.putBoolean(device.getDid() + "over", over).apply();
    }

    /**
     * Same key scheme as saveover, with the "fault" suffix. apply updates the in-memory store at
     * once, so the next getfault already sees the new value.
     */
    private void savefault(boolean over) {
        SharedPreferences.Editor edit = shpfs.edit();
        edit.putBoolean(device.getDid() + "fault", over).apply();
    }

    /**
     * Same scheme, with the "shorts" suffix.
     */
    private void saveshorts(boolean over) {
        SharedPreferences.Editor edit = shpfs.edit();
        edit.putBoolean(device.getDid() + "shorts", over).apply();
    }

    /**
     * A missing flag reads as false, so a device's first true alert counts as a new event.
     */
    private boolean getshorts() {
        return shpfs.getBoolean(device.getDid() + "shorts", false);
    }

    /**
     * Returns null when no operation password has been saved, which the command dialog treats as
     * not set.
     */
    private String getsettpsd() {
        return shpfs.getString("settingspsd", null);
    }

    private boolean getover() {
        return shpfs.getBoolean(device.getDid() + "over", false);
    }

    private boolean getfault() {
        return shpfs.getBoolean(device.getDid() + "fault", false);
    }

    //把JSON字符串转换为Map
    private HashMap<String, Object> jsonToMap(String data) throws JSONException {
        // Copies only the top level, so nested objects stay JSONObject values. Unlike update_UI,
        // it fills a fresh map and leaves deviceStu untouched.
        JSONObject da = new JSONObject(data);
        Iterator<String> iterator = da.keys();
        HashMap<String, Object> h = new HashMap<>();
        while (iterator.hasNext()) {
            String next = iterator.next();
            Object obj = da.get(next);
            h.put(next, obj);
        }
        return h;
    }

}
