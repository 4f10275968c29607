/*
 * Keeps one process-wide set of string settings values that callers store with setters and read
 * back with getters from anywhere that calls getInstance. Every field starts as null and stays
 * null until its setter runs, so code that reads before any writer must handle null. The class
 * does no parsing or checking, so values are kept exactly as passed, including null or empty text.
 */
package com.galvator.utilitypanel;

public class DataHolder {
    /**
     * Created lazily by getInstance and never cleared, so stored values last as long as the class
     * stays loaded.
     */
    private static DataHolder instance;
    /**
     * All twelve fields are plain strings with no default value; what each one means is set
     * entirely by the code that writes it.
     */
    private String tabletLTE;
    private String disableRandomMac;
    private String disableStatusBarNotification;
    private String enableSystemAutoUpdate;
    private String disallowSetSleepTimeoutV3;
    private String enableOtaCheckStatus;
    private String enableOtaDownloadStatus;
    private String enableOtaOverNightStatus;
    private String enableTapToWake;
    private String enableLocationV3;
    private String setSystemNavigationMode;
    private String enableDataV3;

    /**
     * The first call builds the instance and each later call returns that same object, so a value
     * set through one caller's reference is seen by every other caller. Nothing in the class
     * resets instance.
     */
    public static DataHolder getInstance() {
        if (instance == null) {
            instance = new DataHolder();
        }
        return instance;
    }

    public String getTabletLTE() {
        return tabletLTE;
    }

    public void setTabletLTE(String tabletLTE) {
        this.tabletLTE = tabletLTE;
    }

    public String getDisableRandomMac() {
        return disableRandomMac;
    }

    public void setDisableRandomMac(String disableRandomMac) {
        this.disableRandomMac = disableRandomMac;
    }

    public String getDisableStatusBarNotification() {
        return disableStatusBarNotification;
    }

    public void setDisableStatusBarNotification(String disableStatusBarNotification) {
        this.disableStatusBarNotification = disableStatusBarNotification;
    }

    public String getEnableSystemAutoUpdate() {
        return enableSystemAutoUpdate;
    }

    public void setEnableSystemAutoUpdate(String enableSystemAutoUpdate) {
        this.enableSystemAutoUpdate = enableSystemAutoUpdate;
    }

    public String getDisallowSetSleepTimeoutV3() {
        return disallowSetSleepTimeoutV3;
    }

    public void setDisallowSetSleepTimeoutV3(String disallowSetSleepTimeoutV3) {
        this.disallowSetSleepTimeoutV3 = disallowSetSleepTimeoutV3;
    }

    public String getEnableOtaCheckStatus() {
        return enableOtaCheckStatus;
    }

    public void setEnableOtaCheckStatus(String enableOtaCheckStatus) {
        this.enableOtaCheckStatus = enableOtaCheckStatus;
    }

    public String getEnableOtaDownloadStatus() {
        return enableOtaDownloadStatus;
    }

    public void setEnableOtaDownloadStatus(String enableOtaDownloadStatus) {
        this.enableOtaDownloadStatus = enableOtaDownloadStatus;
    }

    public String getEnableOtaOverNightStatus() {
        return enableOtaOverNightStatus;
    }

    public void setEnableOtaOverNightStatus(String enableOtaOverNightStatus) {
        this.enableOtaOverNightStatus = enableOtaOverNightStatus;
    }

    public String getEnableTapToWake() {
        return enableTapToWake;
    }

    public void setEnableTapToWake(String enableTapToWake) {
        this.enableTapToWake = enableTapToWake;
    }

    public String getEnableLocationV3() {
        return enableLocationV3;
    }

    public void setEnableLocationV3(String enableLocationV3) {
        this.enableLocationV3 = enableLocationV3;
    }

    public String getSetSystemNavigationMode() {
        return setSystemNavigationMode;
    }

    /**
     * The doubled prefix comes from the field name setSystemNavigationMode plus the usual setter
     * prefix.
     */
    public void setSetSystemNavigationMode(String setSystemNavigationMode) {
        this.setSystemNavigationMode = setSystemNavigationMode;
    }

    public String getEnableDataV3() {
        return enableDataV3;
    }

    public void setEnableDataV3(String enableDataV3) {
        this.enableDataV3 = enableDataV3;
    }
}
