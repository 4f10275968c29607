package com.galvator.utilitypanel;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.loglibrary.MyUncaughtExceptionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Mostly static helpers. Only InternetIsConnected needs an instance, because it passes this as the
 * Context for the exception handler.
 */
public class Helpers extends AppCompatActivity {

    /**
     * Must be assigned before InternetIsConnected hits an exception, since the catch path reads
     * the serial from it.
     */
    MainActivity mainActivity;

    //-------------------------------------------------------------------------
    // Description: A helper to return the timezone object for an id
    //-------------------------------------------------------------------------
    public static TimeZone GetTimeZone(String Id) {

        // An unrecognised id yields the GMT zone rather than null, so callers cannot tell a typo
        // from a real GMT selection.
        return TimeZone.getTimeZone(Id);
    }

    //-------------------------------------------------------------------------
    // Description: A helper to copy the timezone array into a list
    //-------------------------------------------------------------------------
    public static ArrayList<String> GetTimeZoneList(String[] tzPool) {

        // Keeps the order of tzPool so list positions match array positions. A null array throws;
        // an empty one gives an empty list.
        ArrayList<String> arrayL = new ArrayList<>();

        for (int x = 0; x < tzPool.length; x++) {
            arrayL.add(tzPool[x]);
        }

        return arrayL;
    }

    //-------------------------------------------------------------------------
    // Description: A helper to convert the locale code to a language index
    //-------------------------------------------------------------------------
    public static int SetLanguageName(String locale) {

        // The indices are 1-based, so 1 is both English and the fallback. Matching is exact and
        // case-sensitive, so "EN" or "en_US" also give 1. A null locale throws.
        int returnValue = 1;

        // Unknown locales fall back to English
        if (locale.equals("en")) {
            returnValue = 1;    // 'en' English
        } else if (locale.equals("fr")) {
            returnValue = 2;    // 'fr' French
        } else if (locale.equals("de")) {
            returnValue = 3;    // 'de' German
        } else if (locale.equals("pl")) {
            returnValue = 4;    // 'pl' Polish
        } else if (locale.equals("it")) {
            returnValue = 5;    // 'it' Italian
        } else if (locale.equals("es")) {
            returnValue = 6;    // 'es' Spanish
        } else if (locale.equals("cs")) {
            returnValue = 7;    // 'cs' Czech
        } else if (locale.equals("ja")) {
            returnValue = 8;    // 'ja' Japanese
        } else if (locale.equals("nl")) {
            returnValue = 9;    // 'nl' Dutch
        } else if (locale.equals("pt")) {
            returnValue = 10;    // 'pt' Portuguese
        } else if (locale.equals("sk")) {
            returnValue = 11;    // 'sk' Slovak
        }
        return returnValue;
    }
    //-------------------------------------------------------------------------
    // Description: A helper to return the current timezone id
    //-------------------------------------------------------------------------
    public static String GetSettingsTimeZoneId() {

        // Looking the default id up again returns the same id, because the default zone is always
        // a known zone.
        TimeZone timeZone = TimeZone.getTimeZone(TimeZone.getDefault().getID());

        return timeZone.getID();
    }

    //-------------------------------------------------------------------------
    // Description: A helper to return the current timezone name
    //-------------------------------------------------------------------------
    public static String GetSettingsTimeZoneDisplayName() {

        // The display name follows the default locale, so the same zone can read differently on
        // another language setting.
        return TimeZone.getDefault().getDisplayName();
    }

    //-------------------------------------------------------------------------
    // Description: A helper to find the spinner position of the current timezone
    //-------------------------------------------------------------------------
    public static int SetSpinnerTimeZoneSelection(ArrayAdapter<String> sptvAdapter) {

        // Starts at 0 so the first spinner entry is selected when the current zone id is not in
        // the adapter.
        int intCurrentTimeZone = 0;
        String spnSelectTimeZone = "";
        String currentTimeZoneId = GetSettingsTimeZoneId();
        // The loop does not stop at a match, so with duplicate entries the last matching position
        // wins.
        for (int x = 0; x < sptvAdapter.getCount(); x++) {
            spnSelectTimeZone = sptvAdapter.getItem(x);
            if (spnSelectTimeZone.equals(currentTimeZoneId)) {
                intCurrentTimeZone = x;
            }
        }

        return intCurrentTimeZone;
    }

    //-------------------------------------------------------------------------
    // Description: A helper to return a static language setting.
    //-------------------------------------------------------------------------
    public static String GetLanguage(int lgPos) {
        // Positions here are 0-based, unlike SetLanguageName. Only 0 and 1 map to a code; any
        // other position returns an empty string.
        String retLanguage = "";
        switch (lgPos) {
            case 0:
                retLanguage = "en";
                break;
            case 1:
                retLanguage = "fr";
                break;
        }
        return retLanguage;
    }

    //-------------------------------------------------------------------------
    // Description: A helper to return the Job name based on device group
    //-------------------------------------------------------------------------
    public static String GetJobName(String groupPath) {

        String jobName = "";

        // The first match wins, so a path containing several group names takes the earliest one
        // checked. The "MDM-Eval-" names do not contain "MDM-99001" or "MDM-99002", so they reach
        // their own branches.
        if (groupPath.contains("MDM-99001")) {
            jobName = "CFG-T2-A12-BOHA Screen MDM-99001-V3";
        } else if (groupPath.contains("MDM-99002")) {
            jobName = "CFG-T2-A12-BOHA Screen MDM-99002-V3";
        } else if (groupPath.contains("MDM-Eval-99001")) {
            jobName = "CFG-T2-A12-BOHA Screen MDM-99001-V3";
        } else if (groupPath.contains("MDM-Eval-99002")) {
            jobName = "CFG-T2-A12-BOHA Screen MDM-99002-V3";
        } else {
            // Callers must compare against "Error", because this method never returns null or an
            // empty name.
            jobName = "Error";
        }

        return jobName;
    }

    //-------------------------------------------------------------------------
    // Description: A helper to return the config folder name from the device group path
    //-------------------------------------------------------------------------
    public static String GetDeviceGroupPath(String deviceGroupPath) {

        String getDeviceGroupPath = "";

        // As in GetJobName, the checks are substring tests in a fixed order and the first hit
        // decides the folder.
        if (deviceGroupPath.contains("MDM-99001")) {
            getDeviceGroupPath = "MDM-99001";
        } else if (deviceGroupPath.contains("MDM-99002")) {
            getDeviceGroupPath = "MDM-99002";
        } else if (deviceGroupPath.contains("MDM-Eval-99001")) {
            getDeviceGroupPath = "MDM-Eval-99001";
        } else if (deviceGroupPath.contains("MDM-Eval-99002")) {
            getDeviceGroupPath = "MDM-Eval-99002";
        } else if (deviceGroupPath.contains("MDM-99101")) {
            getDeviceGroupPath = "MDM-99101";
        } else if (deviceGroupPath.contains("MDM-99102")) {
            getDeviceGroupPath = "MDM-99102";
        } else if (deviceGroupPath.contains("MDM-99111")) {
            getDeviceGroupPath = "MDM-99111";
        } else if (deviceGroupPath.contains("MDM-99112")) {
            getDeviceGroupPath = "MDM-99112";
        } else if (deviceGroupPath.contains("MDM-41101")) {
            getDeviceGroupPath = "MDM-41101";
        } else if (deviceGroupPath.contains("MDM-Eval-99101")) {
            getDeviceGroupPath = "MDM-Eval-99101";
        } else if (deviceGroupPath.contains("MDM-Eval-99102")) {
            getDeviceGroupPath = "MDM-Eval-99102";
        } else if (deviceGroupPath.contains("MDM-Eval-99111")) {
            getDeviceGroupPath = "MDM-Eval-99111";
        } else if (deviceGroupPath.contains("MDM-Eval-99112")) {
            getDeviceGroupPath = "MDM-Eval-99112";
        } else if (deviceGroupPath.contains("MDM-Eval-41101")) {
            getDeviceGroupPath = "MDM-Eval-41101";
        } else {
            // The fallback is a user-facing message, not a folder name, so callers must check for
            // it before using the result as a path.
            getDeviceGroupPath = "Invalid folder location.  Move device to config folder";
        }

        return getDeviceGroupPath;
    }

    //-------------------------------------------------------------------------
    // Description: A helper to ask SureLock to open its admin settings
    //-------------------------------------------------------------------------
    public static void exitSureLock(Context context, String password) {

        // The broadcast is fire-and-forget. No reply comes back, so a wrong password fails
        // silently.
        Intent all = new Intent("com.gears42.surelock.COMMUNICATOR");
        all.putExtra("command", "open_admin_settings");
        all.putExtra("password", password);
        // Restricting the intent to one package means only that app receives the command.
        all.setPackage("com.gears42.surelock");
        context.sendBroadcast(all);

    }

    //-------------------------------------------------------------------------
    // Description: A helper to show the error messages
    //-------------------------------------------------------------------------
    public static void ShowErrorMessage(Context context, String message) {
        // Toast needs a thread with a Looper, so these helpers belong on the main thread.
        Toast.makeText(context, "Error: " + message, Toast.LENGTH_LONG).show();
    }

    //-------------------------------------------------------------------------
    // Description: A helper to show the info messages
    //-------------------------------------------------------------------------
    public static void ShowInfoMessage(Context context, String message) {
        Toast.makeText(context, "Info: " + message, Toast.LENGTH_LONG).show();
    }

    //-------------------------------------------------------------------------
    // Description: A helper to check for internet connectivity
    //-------------------------------------------------------------------------
    public boolean InternetIsConnected() {
        Boolean bInternetIsConnected = false;
        try {
            // This blocks the calling thread until ping exits, 2 s at the most. Exit status 0 means
            // one reply came back; any other status, no exit in time, or a failure to start ping,
            // leaves the result false.
            Process p = Runtime.getRuntime().exec("ping -c 1 " + System.getProperty("utilitypanel.pingHost", "8.8.8.8"));
            if (p.waitFor(2, TimeUnit.SECONDS) && p.exitValue() == 0) {
                bInternetIsConnected = true;
            }
            // Ends a ping still waiting for its reply and closes its streams
            p.destroy();
        } catch (Exception ex) {
            String deviceSerial = mainActivity.getSerialNum();
            // The exception goes to the logging handler directly instead of being rethrown, so
            // this method still returns false.
            Thread.UncaughtExceptionHandler handler = new MyUncaughtExceptionHandler(this, deviceSerial);
            handler.uncaughtException(Thread.currentThread(), ex);
        }
        return bInternetIsConnected;
    }

    //-------------------------------------------------------------------------
    // Description: A helper to capture terminal information
    //-------------------------------------------------------------------------
    public static String getPropInfo(String prop) {
        StringBuilder response = new StringBuilder();

        try {
            // Lines are joined with no separator. An unset property or an IOException gives an
            // empty string.
            Process process = Runtime.getRuntime().exec("getprop " + prop);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            // Closes the process's streams
            process.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response.toString();
    }

    //-------------------------------------------------------------------------
    // Description: A helper to capture terminal System Settings
    //-------------------------------------------------------------------------
    public static String getSystemSettings(Context context, String settings) {
        String value = Settings.System.getString(context.getContentResolver(), settings);

        // These three getters never return null. A missing setting comes back as "Unable to get "
        // followed by the setting name.
        if (value != null) {
            return value;
        } else {
            return "Unable to get " + settings;
        }
    }

    //-------------------------------------------------------------------------
    // Description: A helper to capture terminal Secure Settings
    //-------------------------------------------------------------------------
    public static String getSecureSettings(Context context, String settings) {
        String value = Settings.Secure.getString(context.getContentResolver(), settings);

        if (value != null) {
            return value;
        } else {
            return "Unable to get " + settings;
        }
    }

    //-------------------------------------------------------------------------
    // Description: A helper to capture terminal Global Settings
    //-------------------------------------------------------------------------
    public static String getGlobalSettings(Context context, String settings) {
        String value = Settings.Global.getString(context.getContentResolver(), settings);

        if (value != null) {
            return value;
        } else {
            return "Unable to get " + settings;
        }
    }
}
