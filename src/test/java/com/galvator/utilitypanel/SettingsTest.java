/*
 * Drives the two hidden settings screens that the dashboard opens by password, the user screen and
 * the admin screen. open launches MainActivity, drains earlier started intents, enters the
 * password through DashboardTest and builds the screen from the intent the dashboard started. Each
 * switch change is checked against the CSDKManager log, with callsSince limiting it to calls made
 * after a mark. The tests also check that a pause and resume applies nothing again, that buttons
 * start the expected apps, broadcasts or settings page, and that screens finish on Back, Home, OS
 * update or 15 s without touch.
 */
package com.galvator.utilitypanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends PanelBase {

    /** Opens a settings screen as the dashboard does: five hidden taps, the password, OK. */
    private <T extends Activity> T open(Class<T> screen, String password) throws Exception {
        MainActivity main = launch();
        // Drains the intents started during launch, so get(0) below is the one the password
        // opened.
        started();
        DashboardTest.enterPassword(main, password);
        Intent intent = started().get(0);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the dashboard's own intent, so it starts as it would from the
        // dashboard.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The log is cumulative, so a size taken before an action marks where that action's calls
     * begin.
     */
    private static List<String> callsSince(int from) {
        List<String> calls = csdkCalls();
        return calls.subList(from, calls.size());
    }

    @Test
    public void userScreenLoadsSwitchesAndAppliesChanges() throws Exception {
        // double_tap_to_wake set to 1 in Secure settings makes the tap-to-wake switch load
        // checked.
        Settings.Secure.putString(app.getContentResolver(), "double_tap_to_wake", "1");
        HiddenSettings_Users users = open(HiddenSettings_Users.class, MainActivity.PASSWORD_USERS);
        assertTrue(users.sw_user_enableTapToWake.isChecked());
        assertFalse(users.sw_user_disableStatusBarNotification.isChecked());
        // On the default model the user screen hides the data and location rows, while the admin
        // screen on TB-X6C6L shows the data row.
        assertEquals(View.GONE, users.linear_user_enableDataV3.getVisibility());
        assertEquals(View.GONE, users.linear_user_enableLocation.getVisibility());

        int from = csdkCalls().size();
        users.sw_user_disableStatusBarNotification.setChecked(true);
        // Switching navigation on and then off logs the three-button mode and then the gestural
        // mode, so on means three-button.
        users.sw_user_setSystemNavigationMode.setChecked(true);
        users.sw_user_setSystemNavigationMode.setChecked(false);
        users.sw_user_enableTapToWake.setChecked(false);
        users.sw_user_enableSystemAutoUpdate.setChecked(true);
        assertEquals(List.of("disableStatusBarNotification(true)",
                "setSystemNavigationMode(com.android.internal.systemui.navbar.threebutton)",
                "setSystemNavigationMode(com.android.internal.systemui.navbar.gestural)",
                "enableTapToWake(false)", "enableSystemAutoUpdate(true)"), callsSince(from));
        // screen off and on: the switches stay as set and nothing is applied again
        from = csdkCalls().size();
        pauseAndResume(users);
        assertFalse(users.sw_user_enableTapToWake.isChecked());
        assertEquals(List.of(), callsSince(from));

        // The OS update button starts the system update settings action, and Back then finishes
        // the screen.
        users.btn_user_OSUpdate.performClick();
        assertEquals(List.of("android.settings.SYSTEM_UPDATE_SETTINGS"), startedActions());
        users.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(users.isFinishing());
    }

    @Test
    public void adminScreenSwitchesSureLockUpdateAndApps() throws Exception {
        // TB-X6C6L with mobile_data at 1 shows the data row with its switch checked, and
        // csdk_control_ota_checkStatus at 1 in System settings checks the OTA check switch.
        ShadowBuild.setModel("TB-X6C6L");
        Settings.Global.putString(app.getContentResolver(), "mobile_data", "1");
        Settings.System.putString(app.getContentResolver(), "csdk_control_ota_checkStatus", "1");
        HiddenSettings_Admin admin = open(HiddenSettings_Admin.class, MainActivity.PASSWORD_ADMIN);
        assertEquals(View.VISIBLE, admin.linear_admin_enableDataV3.getVisibility());
        assertTrue(admin.sw_admin_enableDataV3.isChecked());
        assertTrue(admin.sw_admin_enableOtaCheckStatus.isChecked());
        assertFalse(admin.sw_admin_disableRandomMac.isChecked());

        int from = csdkCalls().size();
        admin.sw_admin_disableRandomMac.setChecked(true);
        admin.sw_admin_enableOtaOverNightStatus.setChecked(true);
        admin.sw_admin_enableOtaDownloadStatus.setChecked(true);
        admin.sw_admin_enableDataV3.setChecked(false);
        admin.sw_admin_enableLocationV3.setChecked(true);
        // Each toggle logs exactly one call, in the order the switches were changed.
        assertEquals(List.of("disableRandomMac(true)", "enableOtaOverNightStatus(true)", "enableOtaDownloadStatus(true)",
                "enableDataV3(false)", "enableLocationV3(true)"), callsSince(from));
        from = csdkCalls().size();
        pauseAndResume(admin);
        assertTrue(admin.sw_admin_disableRandomMac.isChecked());
        assertEquals(List.of(), callsSince(from));

        // The dialog is opened twice: the positive and the neutral button each send the
        // COMMUNICATOR broadcast with command open_admin_settings, each with its own password, in
        // that order.
        admin.btn_admin_SureLockSettings.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        admin.btn_admin_SureLockSettings.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        List<String> passwords = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            if ("com.gears42.surelock.COMMUNICATOR".equals(broadcast.getAction())) {
                assertEquals("com.gears42.surelock", broadcast.getPackage());
                assertEquals("open_admin_settings", broadcast.getStringExtra("command"));
                passwords.add(broadcast.getStringExtra("password"));
            }
        }
        assertEquals(List.of("<SURELOCK_ADMIN_PASSWORD>", "0000"), passwords);

        // While the three packages have no launcher activity, clicking their buttons opens
        // nothing; once each has a MAIN/LAUNCHER activity, the clicks start them in button order.
        String[] apps = {"com.galvator.bohaverifyapplication", "com.galvator.esnregistrationappandroid", "transact.boha.usb.printer.demo.v3"};
        ImageButton[] buttons = {admin.img_admin_imageBOHAVerify, admin.img_admin_imageESN, admin.img_admin_imagePrintDemo};
        // Discards intents started earlier, so the emptiness check sees only these clicks.
        started();
        for (ImageButton button : buttons) {
            button.performClick(); // not installed: nothing opens
        }
        assertTrue(startedActions().isEmpty());
        for (String pkg : apps) {
            ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
        for (ImageButton button : buttons) {
            button.performClick();
        }
        assertEquals(List.of(apps[0] + ".Main", apps[1] + ".Main", apps[2] + ".Main"), startedActions());

        // On the admin screen the OS update button also finishes the screen straight away.
        admin.btn_admin_OSUpdate.performClick();
        assertEquals(List.of("android.settings.SYSTEM_UPDATE_SETTINGS"), startedActions());
        assertTrue(admin.isFinishing());
    }

    @Test
    public void screensCloseAfterFifteenSecondsWithoutTouchOrOnHome() throws Exception {
        // Three screens are opened: users, an admin screen left open, and a second admin screen
        // that Home finishes at once.
        HiddenSettings_Users users = open(HiddenSettings_Users.class, MainActivity.PASSWORD_USERS);
        HiddenSettings_Admin admin = open(HiddenSettings_Admin.class, MainActivity.PASSWORD_ADMIN);
        pauseAndResume(admin); // the 15-s close still holds after the screen turns off and on
        HiddenSettings_Admin left = open(HiddenSettings_Admin.class, MainActivity.PASSWORD_ADMIN);
        left.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
        assertTrue(left.isFinishing());

        // Time passes both as real sleep and as main-looper time: after 10 s of sleep plus 3 s of
        // looper time the admin screen is still open, and after 5.5 s more sleep and 2 s more
        // looper time, past 15 s, it has finished.
        Thread.sleep(10_000);
        long now = SystemClock.uptimeMillis();
        // A touch on the user screen at about 10 s resets only that screen's timer, so users is
        // still open at the end while the untouched admin screen closes.
        users.view_user.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        advance(3000);
        assertFalse(admin.isFinishing());
        Thread.sleep(5_500);
        advance(2000);
        assertTrue(admin.isFinishing());
        assertFalse(users.isFinishing());
    }
}
