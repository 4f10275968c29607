/*
 * Stand-in for the tablet vendor's device SDK (android.app.csdk), which cannot be had here. There is
 * no device to change, so each call is logged with its value (tag "CSDKManager"); the serial is the
 * device's own, and the APNs created through this manager are kept so that they can be queried.
 */
package android.app.csdk;

import android.content.Context;
import android.os.Build;
import android.telephony.data.ApnSetting;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CSDKManager {
    private static final String TAG = "CSDKManager";
    private final List<ApnSetting> apns = new ArrayList<>();

    public CSDKManager(Context context) {
    }

    // 2 is the serial number
    public String getDeviceInfo(int type) {
        return type == 2 ? Build.getSerial() : null;
    }

    private static void log(String call, Object value) {
        Log.i(TAG, call + "(" + value + ")");
    }

    public void setBrightness(int brightness) { log("setBrightness", brightness); }

    public void setLanguage(String language, String country) { log("setLanguage", language + "_" + country); }

    public void disableStatusBarNotification(boolean disable) { log("disableStatusBarNotification", disable); }

    public void enableDataV3(boolean enable) { log("enableDataV3", enable); }

    public void enableLocationV3(boolean enable) { log("enableLocationV3", enable); }

    public void enableTapToWake(boolean enable) { log("enableTapToWake", enable); }

    public void enableSystemAutoUpdate(boolean enable) { log("enableSystemAutoUpdate", enable); }

    public void enableOtaDownloadStatus(boolean enable) { log("enableOtaDownloadStatus", enable); }

    public void enableOtaOverNightStatus(boolean enable) { log("enableOtaOverNightStatus", enable); }

    public void enableOtaCheckStatus(boolean enable) { log("enableOtaCheckStatus", enable); }

    public void disableRandomMac(boolean disable) { log("disableRandomMac", disable); }

    public void setSystemNavigationMode(String mode) { log("setSystemNavigationMode", mode); }

    public void setDefaultAssistant(String packageName) { log("setDefaultAssistant", packageName); }

    public void shutdownDevice() { log("shutdownDevice", ""); }

    public List<ApnSetting> queryApn(String operatorNumeric) {
        List<ApnSetting> found = new ArrayList<>();
        for (ApnSetting apn : apns) {
            if (operatorNumeric.equals(apn.getOperatorNumeric())) {
                found.add(apn);
            }
        }
        return found;
    }

    public boolean createApn(ApnSetting apn) {
        log("createApn", apn.getEntryName());
        return apns.add(apn);
    }

    public boolean setDefaultApnV3(String name) {
        log("setDefaultApnV3", name);
        for (ApnSetting apn : apns) {
            if (name.equals(apn.getApnName())) {
                return true;
            }
        }
        return false;
    }
}
