/*
 * Drives the device control screen under Robolectric. Each test opens the screen on a recording
 * device, then either feeds it reports through its own listener or clicks its buttons and answers
 * the password or value dialog. It then checks the texts, lamp drawables, toasts, written data
 * points and stored log rows. The database and the "giz" preferences are shared by every screen a
 * test opens, so log rows and alarm flags add up within a test.
 */
package com.gizwits.openSource.ControlModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.openSource.ActionLog.ActionLogActivity;
import com.gizwits.openSource.entity.DataEntity;
import com.shizhefei.db.DBExecutor;
import com.shsany.huguang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GosDeviceControlActivityTest {

    /** The stand-in device, keeping what the screen writes to it. */
    static class RecordingDevice extends GizWifiDevice {
        final List<ConcurrentHashMap<String, Object>> written = new ArrayList<>();

        RecordingDevice(String did) {
            super(did, "alias", "127.0.0.1", "pk", "00:11:22:33:44:55", "HG-1", "ui", "remark");
        }

        @Override
        public void write(ConcurrentHashMap<String, Object> data, int sn) {
            written.add(data);
        }
    }

    /**
     * Its product name "HG-1" is expected as the screen title and on each log row, and its did
     * "did1" in the alarm key "did1over".
     */
    private final RecordingDevice device = new RecordingDevice("did1");

    private GosDeviceControlActivity open() {
        return open(device);
    }

    /**
     * setup() takes the screen through create, start and resume before a test acts. Tests that
     * read device.written rely on the screen getting this same object back from the extra.
     */
    private static GosDeviceControlActivity open(GizWifiDevice device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GosDeviceControlActivity.class)
                .putExtra("GizWifiDevice", device);
        return Robolectric.buildActivity(GosDeviceControlActivity.class, intent).setup().get();
    }

    /**
     * Reads key, value pairs, so map("I_value", 1) gives {I_value=1}. An odd count throws
     * ArrayIndexOutOfBoundsException, and a null value throws NullPointerException because
     * ConcurrentHashMap takes no nulls.
     */
    private static ConcurrentHashMap<String, Object> map(Object... keysAndValues) {
        ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void report(GosDeviceControlActivity activity, GizWifiErrorCode result, Object... sections) {
        // Calls the screen's listener directly, as the SDK would on a report, with sn 0. The
        // sections form the top-level map, so passing no sections gives an empty map.
        activity.gizWifiDeviceListener.didReceiveData(result, activity.getIntent().getParcelableExtra("GizWifiDevice"), map(sections), 0);
        // Runs what the screen posted to the main thread, so views, toasts and rows are settled
        // before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void flags(GosDeviceControlActivity activity, boolean over, boolean shorts, boolean fault) {
        report(activity, GizWifiErrorCode.GIZ_SDK_SUCCESS,
                "alerts", map("Over_load", over, "Short_circuit", shorts),
                "faults", map("Device_fault", fault));
    }

    private static List<String> logged() {
        List<String> infos = new ArrayList<>();
        for (DataEntity entity : DBExecutor.getInstance(RuntimeEnvironment.getApplication()).findAll(DataEntity.class)) {
            infos.add(entity.getInfo());
        }
        return infos;
    }

    /** Clicks the view, types into the dialog it opens and presses the dialog's first button. */
    private static void answer(View view, String text) {
        view.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText_over)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * commit() writes at once, so the password is in place before the next dialog is answered.
     */
    private static void setPassword(String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("giz", Context.MODE_PRIVATE)
                .edit().putString("settingspsd", password).commit();
    }

    private static int lamp(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void opensWithBoundViewsAndProductTitle() {
        GosDeviceControlActivity activity = open();

        assertEquals("HG-1", activity.getActionBar().getTitle());
        assertNotNull(activity.txtDzOverLoad);
        assertNotNull(activity.layoutButOn);

        // Unbinding a fresh binding nulls the bound fields, and a second unbind on the same
        // Unbinder throws IllegalStateException.
        Unbinder unbinder = ButterKnife.bind(activity);
        unbinder.unbind();
        assertNull(activity.imgRun);
        assertNull(activity.txtDzOverLoad);
        try {
            unbinder.unbind();
            fail("second unbind");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void reportShowsReadingsAndLamps() {
        GosDeviceControlActivity activity = open();

        // A not-ready report and an empty success report both leave the progress dialog showing;
        // it is gone only after the full report below.
        report(activity, GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY);
        report(activity, GizWifiErrorCode.GIZ_SDK_SUCCESS);
        assertTrue(activity.progressDialog.isShowing());

        // Whole numbers show with one decimal, so 1 becomes 1.0. A data-only report sets the
        // overload and trip lamps to their off images and the run lamp to run.
        report(activity, GizWifiErrorCode.GIZ_SDK_SUCCESS, "data", map("I_value", 1));
        assertEquals("电流:1.0A", activity.txtIValue.getText().toString());
        assertEquals(R.drawable.overoff, lamp(activity.imgOver));
        assertEquals(R.drawable.shortsoff, lamp(activity.imgTrip));
        assertEquals(R.drawable.run, lamp(activity.imgRun));
        report(activity, GizWifiErrorCode.GIZ_SDK_SUCCESS, "alerts", map("Over_load", true, "Short_circuit", false));
        assertEquals(R.drawable.over, lamp(activity.imgOver));
        assertEquals(R.drawable.run, lamp(activity.imgRun));

        // 12.34 shows as 12.3 and 220.06 as 220.1, while 1.25 shows as 1.2. Device_fault true
        // turns the run lamp to runbug.
        report(activity, GizWifiErrorCode.GIZ_SDK_SUCCESS,
                "data", map("I_value", 12.34, "Temp_value", 40, "Kwh_value", 1.25, "U_value", 220.06, "P_value", 2.7, "Dz_over_load", 200),
                "alerts", map("Over_load", true, "Short_circuit", false),
                "faults", map("Device_fault", true));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("电流:12.3A", activity.txtIValue.getText().toString());
        assertEquals("温度:40.0℃", activity.txtTempValue.getText().toString());
        assertEquals("电度量:1.2kw.h", activity.txtKwhValue.getText().toString());
        assertEquals("电压:220.1V", activity.txtUValue.getText().toString());
        assertEquals("功率:2.7kw", activity.txtPValue.getText().toString());
        assertEquals("过载值:200.0", activity.txtDzOverLoad.getText().toString());
        assertEquals(R.drawable.over, lamp(activity.imgOver));
        assertEquals(R.drawable.shortsoff, lamp(activity.imgTrip));
        assertEquals(R.drawable.runbug, lamp(activity.imgRun));

        // Temp_value is absent here, so temperature keeps 40.0. Clearing Device_fault returns the
        // run lamp to run.
        report(activity, GizWifiErrorCode.GIZ_SDK_SUCCESS,
                "data", map("I_value", 5),
                "alerts", map("Over_load", false, "Short_circuit", true),
                "faults", map("Device_fault", false));
        assertEquals("电流:5.0A", activity.txtIValue.getText().toString());
        assertEquals("温度:40.0℃", activity.txtTempValue.getText().toString());
        assertEquals(R.drawable.overoff, lamp(activity.imgOver));
        assertEquals(R.drawable.shorts, lamp(activity.imgTrip));
        assertEquals(R.drawable.run, lamp(activity.imgRun));
    }

    @Test
    public void alarmTransitionsAreLoggedOnce() {
        GosDeviceControlActivity activity = open();

        // A flag turning on toasts, stores one row named after the product and stamped yyyy-MM-dd
        // HH:mm:ss, and sets "did1over" in the preferences.
        flags(activity, true, false, false);
        assertEquals("装置过载！", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("装置过载！"), logged());
        DataEntity row = DBExecutor.getInstance(activity).findAll(DataEntity.class).get(0);
        assertEquals("HG-1", row.getName());
        assertTrue(row.getTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertTrue(activity.getSharedPreferences("giz", Context.MODE_PRIVATE).getBoolean("did1over", false));

        // The same flags again are no change, so no row is added.
        flags(activity, true, false, false);
        assertEquals(1, logged().size());

        // Alert changes are logged before the fault change, so the overload recovery comes before
        // the fault.
        flags(activity, false, false, true);
        assertEquals(List.of("装置过载！", "过载恢复！", "装置运行异常！"), logged());
        assertEquals("装置运行异常！", ShadowToast.getTextOfLatestToast());

        // The short is logged first, then the fault clearing, which logs the return to running.
        flags(activity, false, true, false);
        assertEquals(List.of("装置过载！", "过载恢复！", "装置运行异常！", "装置短路！", "装置恢复运行！"), logged());

        flags(activity, false, false, false);
        assertEquals("短路恢复！", logged().get(5));
    }

    @Test
    public void alertsChangingTogetherAreAllLogged() {
        GosDeviceControlActivity activity = open();
        // Two alerts changing in one report each get a row, overload before short, and their
        // recoveries follow the same order.
        flags(activity, true, true, false);
        assertEquals(List.of("装置过载！", "装置短路！"), logged());
        flags(activity, false, false, false);
        assertEquals(List.of("装置过载！", "装置短路！", "过载恢复！", "短路恢复！"), logged());
    }

    @Test
    public void alarmStateIsKeptPerDevice() {
        // did1's overload is stored first, yet did2 still logs its own, so alarm state is kept per
        // did.
        flags(open(), true, false, false);
        GosDeviceControlActivity other = open(new RecordingDevice("did2"));
        flags(other, true, false, false);
        assertEquals(List.of("装置过载！", "装置过载！"), logged());
    }

    @Test
    public void commandsWriteAfterThePassword() {
        setPassword("1234");
        GosDeviceControlActivity activity = open();
        View[] buttons = {activity.layoutButReset, activity.layoutButClear, activity.layoutButOn, activity.layoutButTestSelf, activity.layoutButTrip};
        String[] keys = {"Cmd_reset", "Cmd_clear_Kwh", "Cmd_switch_on", "Cmd_self_test", "Cmd_trip"};
        String[] words = {"复位", "清零", "送电", "自检", "断电"};

        for (int i = 0; i < buttons.length; i++) {
            answer(buttons[i], "1234");
            // Each command writes its one key with the String "1", toasts "已" plus its word, and
            // logs the bare word.
            assertEquals(map(keys[i], "1"), device.written.get(i));
            assertEquals("已" + words[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of(words), logged());
        assertEquals("HG-1", DBExecutor.getInstance(activity).findAll(DataEntity.class).get(0).getName());
    }

    @Test
    public void commandsRefusedWithoutTheRightPassword() {
        GosDeviceControlActivity activity = open();
        answer(activity.layoutButTrip, "1234");
        assertEquals("请先在设置页面设置操作密码！", ShadowToast.getTextOfLatestToast());

        setPassword("1234");
        answer(activity.layoutButTrip, "4321");
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        // Neither the missing password nor the wrong one writes or logs anything.
        assertTrue(device.written.isEmpty());
        assertTrue(logged().isEmpty());
    }

    @Test
    public void overLoadValueIsWrittenWithinRange() {
        GosDeviceControlActivity activity = open();

        // The overload value needs no password; it is written as the typed String and shown as
        // typed, so 150 has no decimal.
        answer(activity.txtDzOverLoad, "150");
        assertEquals(List.of(map("Dz_over_load", "150")), device.written);
        assertEquals("过载值:150", activity.txtDzOverLoad.getText().toString());

        answer(activity.txtDzOverLoad, "");
        assertEquals("过载定值不能为空", ShadowToast.getTextOfLatestToast());
        answer(activity.txtDzOverLoad, "0");
        assertEquals("过载值只能在1~255", ShadowToast.getTextOfLatestToast());
        // Clears the toast record so the check below sees a new toast for 256, not the one left by
        // 0.
        ShadowToast.reset();
        answer(activity.txtDzOverLoad, "256");
        assertEquals("过载值只能在1~255", ShadowToast.getTextOfLatestToast());
        assertEquals(1, device.written.size());
        assertEquals("过载值:150", activity.txtDzOverLoad.getText().toString());
    }

    @Test
    public void logMenuOpensTheActionLog() {
        GosDeviceControlActivity activity = open();
        flags(activity, true, false, false);
        setPassword("1234");
        answer(activity.layoutButReset, "1234");

        // The started intent is only recorded, so the test builds the log screen from it.
        shadowOf(activity).clickMenuItem(R.id.action_oversettings);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActionLogActivity.class.getName(), next.getComponent().getClassName());

        ActionLogActivity log = Robolectric.buildActivity(ActionLogActivity.class, next).setup().get();
        ListView list = log.findViewById(R.id.rec_log);
        // One overload row and one reset row, oldest first, so position 1 is the reset.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("HG-1", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("复位", ((TextView) row.findViewById(R.id.txt_action)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.txt_time)).getText().toString().isEmpty());
        assertEquals("装置过载！", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_action)).getText().toString());
    }

    @Test
    public void homeFinishes() {
        GosDeviceControlActivity activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
