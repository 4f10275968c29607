/*
 * Tests MainActivity's dashboard on top of PanelBase. Each test changes settings, network,
 * Bluetooth, build values, preferences or system properties. It then launches MainActivity, using
 * launchSettled where background results must land first. Finally it asserts on view text,
 * drawables, visibilities, started intents, toasts, dialogs and recorded CSDK calls. System
 * properties outlive a test, so any test that changes one restores it in a finally block.
 */
package com.galvator.utilitypanel;

import static com.galvator.utilitypanel.AppStart.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galvator.bohaapilib.DeviceGrid;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class DashboardTest extends PanelBase {

    /**
     * Gives the resource id of the drawable the view with this id shows, as read by
     * PanelBase.drawable.
     */
    private static int image(MainActivity activity, int id) {
        return drawable(activity.findViewById(id));
    }

    private static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * With write-settings denied by MODE_ERRORED, the first started intent must be the
     * write-settings request for this package.
     */
    @Test
    public void startShowsDateSerialTimeZoneAsksWritePermissionAndSnapshotsSettings() throws Exception {
        allowOp(AppOpsManager.OP_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        // double_tap_to_wake 1 and mobile_data 0 are expected back in DataHolder as switchOn and
        // switchOff.
        Settings.Secure.putString(app.getContentResolver(), "double_tap_to_wake", "1");
        Settings.Global.putString(app.getContentResolver(), "mobile_data", "0");
        MainActivity activity = launch();

        // The expected text uses the default locale: weekday short name, full month name,
        // two-digit day, four-digit year.
        assertEquals(new SimpleDateFormat("EEE MMMM dd yyyy").format(new Date()), text(activity, R.id.textCurrentDate));
        assertEquals("PANEL0001", text(activity, R.id.serialNumberText));
        assertEquals(TimeZone.getDefault().getDisplayName(Locale.getDefault()), text(activity, R.id.tvTimeZone));
        Intent ask = started().get(0);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, ask.getAction());
        assertEquals("package:com.galvator.utilitypanel", ask.getDataString());
        DataHolder settings = DataHolder.getInstance();
        // With the build model left as is, TabletLTE is False and the LTE row stays GONE; other
        // tests set model TB-X6C6NBL to get the LTE views.
        assertEquals("False", settings.getTabletLTE());
        assertEquals("switchOn", settings.getEnableTapToWake());
        assertEquals("switchOff", settings.getEnableDataV3());
        assertEquals("switchOff", settings.getEnableOtaCheckStatus());
        assertEquals(View.GONE, visibility(activity, R.id.linearLTE));
    }

    @Test
    public void validatedWifiPingsAndShowsConnectedMessages() throws Exception {
        MainActivity activity = launch();
        // Validated Wi-Fi fills lines L1 to L3 with the connected messages and turns only the
        // Wi-Fi indicator on.
        assertEquals("Connected to Wifi", text(activity, R.id.textUserMessage_L1));
        assertEquals("Cloud connected", text(activity, R.id.textUserMessage_L2));
        assertEquals("Connection successful", text(activity, R.id.textUserMessage_L3));
        assertEquals(R.drawable.button_onoff_indicator_on, image(activity, R.id.imageWifiStatus));
        assertEquals(R.drawable.button_onoff_indicator_off, image(activity, R.id.imageEthernetStatus));
    }

    @Test
    public void otherNetworksEthernetCellularAndFailedPing() throws Exception {
        // Ethernet without the validated capability still reads as Connected to Ethernet and turns
        // the Wi-Fi icon fully off.
        network(NetworkCapabilities.TRANSPORT_ETHERNET);
        MainActivity ethernet = launch();
        assertEquals("Connected to Ethernet", text(ethernet, R.id.textUserMessage_L1));
        assertEquals(R.drawable.button_onoff_indicator_on, image(ethernet, R.id.imageEthernetStatus));
        assertEquals(R.drawable.button_onoff_indicator_off, image(ethernet, R.id.imageWifiStatus));
        assertEquals(R.drawable.icon_wifi_off, image(ethernet, R.id.imageWifi));

        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        // launchSettled is used here because line L4 is only filled once the background Nix check
        // has returned.
        MainActivity cellular = launchSettled();
        assertEquals("Connected to LTE", text(cellular, R.id.textUserMessage_L1));
        assertEquals(R.drawable.button_onoff_indicator_on, image(cellular, R.id.imageLTEStatus));
        assertEquals("Nix Online", text(cellular, R.id.textUserMessage_L4));

        network(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // A host under the reserved .invalid top-level domain never resolves, so the ping fails
        // even though Wi-Fi is validated.
        System.setProperty("utilitypanel.pingHost", "no-such-host.invalid");
        try {
            MainActivity noPing = launchSettled();
            // the failed ping falls through to the offline branch, and the TEMS server is not asked
            assertEquals("Terminal is offline", text(noPing, R.id.textUserMessage_L1));
            // The Nix indicator stays off here, which fits the server never being asked after the
            // failed ping.
            assertEquals(R.drawable.button_onoff_indicator_off, image(noPing, R.id.imageNixStatus));
        } finally {
            // Restored in finally so later tests in the same JVM ping the loopback address again.
            System.setProperty("utilitypanel.pingHost", "127.0.0.1");
        }
    }

    @Test
    public void noNetworkShowsOfflineMessagesLastFolderAndCachedEsn() throws Exception {
        // Two separate preference files: "shared preferences" (with a space) holds esnNumber and
        // "shared_prefs" holds last_known_folder, so each key must go to its own file.
        app.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit().putString("esnNumber", "ESN-CACHED").commit();
        app.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).edit().putString("last_known_folder", "MDM-99101").commit();
        // No capabilities at all gives the offline messages, with the cached ESN shown in place of
        // one from the server.
        network(-1);
        MainActivity activity = launchSettled();
        assertEquals("Terminal is offline", text(activity, R.id.textUserMessage_L1));
        assertEquals("to continue wirelessly.", text(activity, R.id.textUserMessage_L5));
        assertEquals("ESN-CACHED", text(activity, R.id.textESN2));
        assertEquals(R.drawable.button_onoff_indicator_off, image(activity, R.id.imageNixStatus));
        // Offline on a model without LTE, the LTE indicator is GONE rather than just off.
        assertEquals(View.GONE, visibility(activity, R.id.imageLTEStatus));

        // on an LTE tablet a saved LTE folder shows the LTE views; with none saved they stay hidden
        ShadowBuild.setModel("TB-X6C6NBL");
        Settings.Global.putString(app.getContentResolver(), "mobile_data", "0");
        // The first launch below reads MDM-99111 as the saved folder.
        app.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).edit().putString("last_known_folder", "MDM-99111").commit();
        assertEquals(View.VISIBLE, visibility(launch(), R.id.linearLTE));
        // clear() removes last_known_folder, so the second launch finds no saved folder and the
        // LTE row stays hidden.
        app.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        assertEquals(View.GONE, visibility(launch(), R.id.linearLTE));
    }

    @Test
    public void wifiIconFollowsRssiBands() throws Exception {
        MainActivity activity = launch();
        // Each pair is an RSSI and its expected icon, testing band edges: -50 gives 4 bars, -51
        // and -60 give 3, -61 and -70 give 2, -80 gives 1, and -81 gives the off icon.
        int[][] bands = {{-50, R.drawable.icon_wifi_4}, {-51, R.drawable.icon_wifi_3}, {-60, R.drawable.icon_wifi_3},
                {-61, R.drawable.icon_wifi_2}, {-70, R.drawable.icon_wifi_2}, {-80, R.drawable.icon_wifi_1},
                {-81, R.drawable.icon_wifi_off}};
        for (int[] band : bands) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setRssi(band[0]);
            shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
            // updateWifiStrength rereads the connection info set just above, so each band is
            // checked on the same activity without a relaunch.
            activity.updateWifiStrength();
            // The message carries the RSSI, so a failure names the band that broke.
            assertEquals("rssi " + band[0], band[1], image(activity, R.id.imageWifi));
        }
    }

    @Test
    public void bluetoothIndicatorFollowsAdapter() throws Exception {
        // The adapter is enabled before launch so the first check shows the indicator on; refresh
        // must then reread the adapter to turn it off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity activity = launch();
        assertEquals(R.drawable.button_onoff_indicator_on, image(activity, R.id.imageBluetoothStatus));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity.findViewById(R.id.buttonRefresh).performClick();
        assertEquals(R.drawable.button_onoff_indicator_off, image(activity, R.id.imageBluetoothStatus));
    }

    @Test
    public void nixStatusEsnAndFolderComeFromTemsServer() throws Exception {
        MainActivity online = launch();
        // ESN text stays empty until the server answer lands, so this polls for up to 5 s instead
        // of asserting at once.
        settle(() -> text(online, R.id.textESN2).length() > 0, 5000);
        assertEquals("Nix Online", text(online, R.id.textUserMessage_L4));
        assertEquals(R.drawable.button_onoff_indicator_on, image(online, R.id.imageNixStatus));
        assertEquals("ESN7734201", text(online, R.id.textESN2));
        // The ESN from the server is also stored in the "shared preferences" file and the folder
        // in "shared_prefs", which the offline test reads back.
        assertEquals("ESN7734201", app.getSharedPreferences("shared preferences", 0).getString("esnNumber", null));
        assertEquals("MDM-99111", app.getSharedPreferences("shared_prefs", 0).getString("last_known_folder", null));
        assertEquals(View.VISIBLE, visibility(online, R.id.simcardStatus));
    }

    @Test
    public void offlineDeviceInHiddenFolderAndServerError() throws Exception {
        // For serial PANEL0002 the app shows Nix Offline, leaves L1 empty and hides the SIM and
        // LTE status views.
        ShadowBuild.setSerial("PANEL0002");
        MainActivity offline = launch();
        // settle's result is not asserted; the assertions that follow report a timeout instead.
        settle(() -> text(offline, R.id.textUserMessage_L4).equals("Nix Offline"), 5000);
        assertEquals(R.drawable.button_onoff_indicator_off, image(offline, R.id.imageNixStatus));
        assertEquals("", text(offline, R.id.textUserMessage_L1));
        assertEquals(View.GONE, visibility(offline, R.id.simcardStatus));
        assertEquals(View.GONE, visibility(offline, R.id.imageLTEStatus));

        // Serial PANEL9999 ends in the offline message with the Nix and Wi-Fi indicators off.
        ShadowBuild.setSerial("PANEL9999");
        MainActivity unknown = launch();
        settle(() -> text(unknown, R.id.textUserMessage_L1).equals("Terminal is offline"), 5000);
        assertEquals("Terminal is offline", text(unknown, R.id.textUserMessage_L1));
        assertEquals(R.drawable.button_onoff_indicator_off, image(unknown, R.id.imageNixStatus));
        assertEquals(R.drawable.button_onoff_indicator_off, image(unknown, R.id.imageWifiStatus));
    }

    @Test
    public void webIndicatorFollowsHealthCheck() throws Exception {
        MainActivity alive = launch();
        // The health check answers on a background call, so the indicator is polled for up to 5 s.
        assertTrue(settle(() -> image(alive, R.id.imageWebStatus) == R.drawable.button_onoff_indicator_on, 5000));
        String url = System.getProperty("utilitypanel.healthUrl");
        try {
            // Keeping the host and port but replacing the areyoualive path with "missing" tests a
            // request that reaches the server and still fails.
            System.setProperty("utilitypanel.healthUrl", url.replace("areyoualive", "missing"));
            MainActivity notFound = launchSettled();
            assertEquals(R.drawable.button_onoff_indicator_off, image(notFound, R.id.imageWebStatus));
            // Port 1 on loopback has no listener, so the connection is refused and the indicator
            // stays off.
            System.setProperty("utilitypanel.healthUrl", "http://127.0.0.1:1/api/areyoualive");
            MainActivity refused = launchSettled();
            assertEquals(R.drawable.button_onoff_indicator_off, image(refused, R.id.imageWebStatus));
        } finally {
            // Restores the URL that PanelBase had set, which the other tests still need.
            System.setProperty("utilitypanel.healthUrl", url);
        }
    }

    @Test
    public void brightnessBarStartsAtSettingAndSetsBrightness() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        MainActivity activity = launch();
        SeekBar bar = activity.findViewById(R.id.seekBarBrightness);
        assertEquals(128, bar.getProgress());
        bar.setProgress(200);
        // containsAll is used because launch already passes the setting 128 to setBrightness, so
        // both calls are recorded along with any others.
        assertTrue(csdkCalls().containsAll(List.of("setBrightness(128)", "setBrightness(200)")));
    }

    @Test
    public void volumeBarAndKeysSetVolumeAndPlayFeedback() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener collects every MediaPlayer the app creates, so players.get(0) is the first
        // one, the feedback sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity activity = launch();
        SeekBar bar = activity.findViewById(R.id.seekBarVolume);
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Bar progress maps one to one onto STREAM_MUSIC volume, so progress 7 gives volume 7.
        bar.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(players.get(0).isPlaying());
        // Volume up moves both the bar and the stream from 7 to 8; volume down then returns the
        // stream to 7.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(8, bar.getProgress());
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void languageSpinnerListsLanguagesAndSetsChoice() throws Exception {
        MainActivity activity = launchSettled();
        Spinner spinner = activity.findViewById(R.id.spinnerLanguage);
        // The list has 12 entries with Slovenčina last at index 11; index 2 is the entry that sets
        // fr_CA.
        assertEquals(12, spinner.getAdapter().getCount());
        assertEquals("English", spinner.getSelectedItem());
        assertEquals("Slovenčina", spinner.getAdapter().getItem(11));
        spinner.setSelection(2);
        // A short settle runs the selection callback that setSelection posts to the main looper.
        settle(() -> false, 100);
        spinner.setSelection(0);
        settle(() -> false, 100);
        // Compared as a set, so order and repeats are ignored, including any setLanguage(en_US)
        // from the initial selection; only these two languages may appear.
        assertEquals(Set.of("setLanguage(en_US)", "setLanguage(fr_CA)"), new HashSet<>(csdkCalls()));
    }

    @Test
    public void timeZoneLabelAndArrowOpenDateSettings() throws Exception {
        MainActivity activity = launch();
        started();
        activity.findViewById(R.id.tvTimeZone).performClick();
        activity.findViewById(R.id.arrowDownTimezone).performClick();
        assertEquals(List.of(Settings.ACTION_DATE_SETTINGS, Settings.ACTION_DATE_SETTINGS), startedActions());
    }

    @Test
    public void clockTapTogglesTimeFormatOnlyWhenSettingsMayBeWritten() throws Exception {
        // Starting from 12, each tap flips the setting between 12 and 24 while writing is allowed.
        // Once the op is MODE_ERRORED, a tap leaves the value at 12.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        MainActivity activity = launch();
        View clock = activity.findViewById(R.id.analogClock);
        clock.performClick();
        assertEquals("24", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
        clock.performClick();
        assertEquals("12", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
        allowOp(AppOpsManager.OP_WRITE_SETTINGS, AppOpsManager.MODE_ERRORED);
        clock.performClick();
        assertEquals("12", Settings.System.getString(app.getContentResolver(), Settings.System.TIME_12_24));
    }

    @Test
    public void refreshButtonRechecksAndConfirms() throws Exception {
        MainActivity activity = launch();
        ((TextView) activity.findViewById(R.id.textUserMessage_L1)).setText("");
        activity.findViewById(R.id.buttonRefresh).performClick();
        assertEquals("Connected to Wifi", text(activity, R.id.textUserMessage_L1));
        assertEquals("Info: Connection status refreshed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionIconsOpenSettings() throws Exception {
        MainActivity activity = launch();
        started();
        activity.findViewById(R.id.imageWifi).performClick();
        activity.findViewById(R.id.imageBluetooth).performClick();
        assertEquals(List.of(Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_BLUETOOTH_SETTINGS), startedActions());

        // Validated Ethernet on the default model opens the more-connections settings activity by
        // class name.
        network(NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        activity.findViewById(R.id.imageEthernet).performClick();
        assertEquals(List.of("com.android.settings.Settings$MoreConnectionsSettingsActivity"), startedActions());

        // On model TB-X6C6NBF the same click starts the ETHERNET_SETTINGS action instead.
        ShadowBuild.setModel("TB-X6C6NBF");
        activity.findViewById(R.id.imageEthernet).performClick();
        assertEquals(List.of("android.settings.ETHERNET_SETTINGS"), startedActions());
    }

    @Test
    public void ethernetIconWithoutEthernetShowsDialog() throws Exception {
        MainActivity activity = launch();
        started();
        // With only Wi-Fi active, the Ethernet icon shows a dialog instead of opening settings.
        activity.findViewById(R.id.imageEthernet).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // OK rechecks the network and still finds no Ethernet, so it shows a toast and starts
        // nothing.
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("No Ethernet Connection Detected", ShadowToast.getTextOfLatestToast());
        assertTrue(startedActions().isEmpty());

        activity.findViewById(R.id.imageEthernet).performClick();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        // The network is switched while the dialog is open, so OK sees Ethernet at click time and
        // opens settings.
        network(NetworkCapabilities.TRANSPORT_ETHERNET);
        click(retry, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("com.android.settings.Settings$MoreConnectionsSettingsActivity"), startedActions());

        network(-1);
        activity.findViewById(R.id.imageEthernet).performClick();
        AlertDialog cancel = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel only dismisses the dialog.
        click(cancel, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(cancel.isShowing());
    }

    @Test
    public void closeButtonEndsTheApp() throws Exception {
        MainActivity activity = launch();
        SecurityManager previous = System.getSecurityManager();
        int[] status = {-1};
        // checkPermission is a no-op so every other check passes, including the later restore of
        // the previous manager. checkExit records the code and throws, so System.exit cannot end
        // the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            activity.findViewById(R.id.buttonCloseApp).performClick();
            // Reached only if the click returns without ever calling System.exit.
            fail("the app did not end");
        } catch (SecurityException expected) {
            // status is still -1 if the SecurityException came from elsewhere, so this also proves
            // exit was called with code 0.
            assertEquals(0, status[0]);
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /**
     * Each call performs times clicks on the hidden-settings image with no clock change between
     * them.
     */
    private static void tap(MainActivity activity, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(R.id.imageHiddenSettings).performClick();
        }
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Five taps on the hidden image, then the password into the dialog and OK. */
    static void enterPassword(MainActivity activity, String password) {
        // Five taps in a row open the password dialog. The EditText is found by walking the
        // dialog's view tree because the test does not know its id.
        tap(activity, 5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(password);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void hiddenSettingsPasswordsOpenTheirScreens() throws Exception {
        MainActivity activity = launch();
        started();
        // Each accepted password starts its own screen, in order: users first, then admin.
        enterPassword(activity, MainActivity.PASSWORD_USERS);
        enterPassword(activity, MainActivity.PASSWORD_ADMIN);
        assertEquals(List.of(HiddenSettings_Users.class.getName(), HiddenSettings_Admin.class.getName()), startedActions());
        // A wrong password shows the toast and starts nothing.
        enterPassword(activity, "wrong");
        assertEquals("Incorrect Password", ShadowToast.getTextOfLatestToast());
        assertTrue(startedActions().isEmpty());
    }

    @Test
    public void fiveTapsMustFallWithinTwoSeconds() throws Exception {
        MainActivity activity = launch();
        // After 4 taps the clock moves 2001 ms, so the fifth tap falls outside the two-second
        // window and no dialog appears. That late tap then counts as the first of a new run, and 4
        // more make five.
        tap(activity, 4);
        advance(2001);
        tap(activity, 1);
        assertNull(ShadowDialog.getLatestDialog());
        tap(activity, 4);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void monitorsRefreshDateNixAndLteSignal() throws Exception {
        // LTE model with mobile_data 0, so the LTE signal view is present for the monitor to
        // update.
        ShadowBuild.setModel("TB-X6C6NBL");
        Settings.Global.putString(app.getContentResolver(), "mobile_data", "0");
        MainActivity activity = launchSettled();
        TextView date = activity.findViewById(R.id.textCurrentDate);
        TextView nix = activity.findViewById(R.id.textUserMessage_L4);
        ImageView lte = activity.findViewById(R.id.imageLTE);
        // Views are blanked or set to a wrong icon so each monitor's next write is visible.
        date.setText("");
        nix.setText("");
        lte.setImageResource(R.drawable.icon_wifi_4);
        // The LTE icon is rewritten within 12 s while the date is still blank, so the date monitor
        // runs less often. Both the date and Nix text have changed by 58 s.
        assertTrue(settle(() -> drawable(lte) == R.drawable.icon_lte_0, 12000));
        assertEquals("", date.getText().toString());
        assertTrue(settle(() -> nix.getText().toString().equals("Nix Online"), 58000));
        assertFalse(date.getText().toString().isEmpty());

        // After destroy, PanelBase.monitors() must become empty within 2 s.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(activity);
        assertTrue(settle(() -> monitors().isEmpty(), 2000));
    }

    @Test
    public void publicCallsCheckFolderForceCrashSerial() throws Exception {
        MainActivity activity = launch();
        // The device grid arrives from a background call, so this polls until it is set.
        assertTrue(settle(() -> activity.getDeviceGrid() != null, 5000));
        // The grid from the server passes the folder check and shows the LTE row. Changing the
        // first row's path to Home/MDM-Eval-99002 fails it, hides the LTE row and makes
        // simcardStatus INVISIBLE.
        assertTrue(activity.CheckDeviceFolder());
        assertEquals(View.VISIBLE, visibility(activity, R.id.linearLTE));
        DeviceGrid grid = activity.getDeviceGrid();
        grid.rows[0].DeviceGroupPath = "Home/MDM-Eval-99002";
        assertFalse(activity.CheckDeviceFolder());
        assertEquals(View.GONE, visibility(activity, R.id.linearLTE));
        assertEquals(View.INVISIBLE, visibility(activity, R.id.simcardStatus));
        // A null grid fails the check and shows the error toast.
        activity.setDeviceGrid(null);
        assertFalse(activity.CheckDeviceFolder());
        assertEquals("Error: deviceGrid is null or empty.", ShadowToast.getTextOfLatestToast());

        // forceCrash runs on its own thread, so its exception goes to the app's uncaught handler
        // instead of failing the test thread; join waits until the handler has logged.
        Thread crash = new Thread(activity::forceCrash);
        crash.start();
        crash.join();
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("MyUncaughtExceptionHandler");
        ShadowLog.LogItem last = logged.get(logged.size() - 1);
        // The last entry under the handler's tag names the serial and keeps the thrown exception's
        // message.
        assertTrue(last.msg.contains("PANEL0001"));
        assertEquals("Forced a crash", last.throwable.getMessage());
        assertEquals("PANEL0001", activity.getSerialNum());
    }
}
