package com.galvator.utilitypanel;

import android.app.csdk.CSDKManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Handler;
import android.util.Log;

/**
 * Shuts the device down through csdkManager whenever a battery broadcast reports no charging.
 * ACTION_BATTERY_CHANGED is sticky, so each registration at once delivers the current state.
 */
public class BatteryStatusReceiver extends BroadcastReceiver {
    CSDKManager csdkManager;

    // Constructor to accept CSDKManager instance
    public BatteryStatusReceiver(CSDKManager csdkManager) {
        this.csdkManager = csdkManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read the current battery level (value is not used)
        intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        // Check if the device is charging
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only CHARGING and FULL count as powered. DISCHARGING, NOT_CHARGING, UNKNOWN and a
        // missing extra (-1) all lead to shutdown.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        // Check if charging is inactive
        if (!isCharging) {
            // If no power is detected, shut down the device after a delay
            Log.d("BatteryStatusReceiver", "No power detected");
            // Nothing cancels this callback, so power returning within the 2000 ms does not stop
            // the shutdown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    csdkManager.shutdownDevice();
                }
            }, 2000); // Delay for 2000 milliseconds
        }
    }
}
