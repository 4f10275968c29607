/*
 * Shows an admin screen whose switches turn device features on or off through CSDKManager, and
 * whose buttons launch other apps, open system update settings, or broadcast a request to open
 * another package's admin settings. Switch state lives in DataHolder as the strings "switchOn" and
 * "switchOff". getHiddenSettingsSwitches reads that state into the switches, and each switch
 * listener writes it back after applying the change to the device. A main-thread Handler polls
 * once a second and finishes the screen after 15 s without a touch on the root view; onPause stops
 * the poll, and onResume restarts it and reloads the switches. Home and Back also finish the
 * screen.
 */
package com.galvator.utilitypanel;

import android.app.AlertDialog;
import android.app.csdk.CSDKManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.loglibrary.MyUncaughtExceptionHandler;

public class HiddenSettings_Admin extends AppCompatActivity {

    /**
     * These view fields are bound once in onCreate by findViewById and are null until then, so
     * nothing may touch them before setContentView has run.
     */
    public SwitchCompat sw_admin_disableStatusBarNotification, sw_admin_enableDataV3, sw_admin_enableLocationV3, sw_admin_setSystemNavigationMode, sw_admin_enableTapToWake,sw_admin_enableSystemAutoUpdate, sw_admin_enableOtaDownloadStatus, sw_admin_enableOtaOverNightStatus,sw_admin_enableOtaCheckStatus,sw_admin_disableRandomMac;
    public LinearLayout linear_admin_enableDataV3,linear_admin_enableLocation;
    public Button btn_admin_SureLockSettings, btn_admin_OSUpdate;
    public ImageButton img_admin_imageBOHAVerify, img_admin_imageESN, img_admin_imagePrintDemo;
    /**
     * Created in onCreate with this activity as context; every switch listener and the serial
     * lookup for the exception handler go through this one instance.
     */
    CSDKManager csdkManager;

    //Setup timer to close activity
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the activity object is built and again on each touch that reaches view_admin's
     * listener. It is not reset on resume, so after a pause longer than 15 s the first poll in
     * onResume finishes the screen at once.
     */
    private long lastTouchTime = System.currentTimeMillis();
    /**
     * Milliseconds. With one poll every 1000 ms, the screen closes on the first poll more than
     * 15000 ms after the last reset. For example, with a touch at 0 ms and polls at 15000 and
     * 16000 ms, 15000 is not greater than 15000, so the screen closes at 16000.
     */
    private final int INACTIVITY_TIMEOUT = 15000;
    public View view_admin;
    /**
     * The instance DataHolder.getInstance() returns. Listeners write to it and
     * getHiddenSettingsSwitches reads from it, so the switches reload whatever value was last
     * written there.
     */
    DataHolder dataHolder = DataHolder.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_settings_admin);

        // This must exist before the serial lookup below and before any listener can fire, since
        // both call into it.
        csdkManager = new CSDKManager(this);

        sw_admin_disableStatusBarNotification = findViewById(R.id.sw_admin_disableStatusBarNotification);
        sw_admin_enableDataV3 = findViewById(R.id.sw_admin_enableDataV3);
        sw_admin_enableLocationV3 = findViewById(R.id.sw_admin_enableLocationV3);
        sw_admin_setSystemNavigationMode = findViewById(R.id.sw_admin_setSystemNavigationMode);
        sw_admin_enableTapToWake = findViewById(R.id.sw_admin_enableTapToWake);
        sw_admin_enableSystemAutoUpdate = findViewById(R.id.sw_admin_enableSystemAutoUpdate);
        sw_admin_enableOtaDownloadStatus = findViewById(R.id.sw_admin_enableOtaDownloadStatus);
        sw_admin_enableOtaOverNightStatus = findViewById(R.id.sw_admin_enableOtaOverNightStatus);
        sw_admin_enableOtaCheckStatus = findViewById(R.id.sw_admin_enableOtaCheckStatus);
        sw_admin_disableRandomMac = findViewById(R.id.sw_admin_disableRandomMac);
        img_admin_imageBOHAVerify = findViewById(R.id.imageBOHAVerify);
        img_admin_imageESN = findViewById(R.id.imageESN);
        img_admin_imagePrintDemo = findViewById(R.id.imagePrintDemo);
        btn_admin_SureLockSettings = findViewById(R.id.btn_admin_SureLockSettings);
        btn_admin_OSUpdate = findViewById(R.id.btn_admin_OSUpdate);
        linear_admin_enableDataV3 = findViewById(R.id.linear_admin_enableDataV3);
        linear_admin_enableLocation = findViewById(R.id.linear_admin_enableLocation);
        view_admin = findViewById(R.id.view_admin);

        String deviceSerial = csdkManager.getDeviceInfo(2);
        // This local named handler is the exception handler. It shadows the timer Handler field
        // only inside onCreate; the listeners and the timer still use the field.
        Thread.UncaughtExceptionHandler handler = new MyUncaughtExceptionHandler(this, deviceSerial);
        // Installed as the process-wide default, so an uncaught exception on any thread without a
        // handler of its own reaches MyUncaughtExceptionHandler with this activity and the serial.
        Thread.setDefaultUncaughtExceptionHandler(handler);

        // This runs before any listener is attached, so the setChecked calls restore the UI only
        // and send nothing to CSDKManager.
        getHiddenSettingsSwitches();

        //Start the timer when the Activity is created
        startInactivityTimer();

        sw_admin_disableStatusBarNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each toggle is applied to the device immediately and kept in DataHolder.
                if (isChecked == true) {
                    csdkManager.disableStatusBarNotification(true);

                } else {
                    csdkManager.disableStatusBarNotification(false);
                }
                // The string is stored only after the device call returns. If that call throws,
                // DataHolder keeps its previous value.
                dataHolder.setDisableStatusBarNotification(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_enableDataV3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.enableDataV3(true);

                } else {
                    csdkManager.enableDataV3(false);
                }
                dataHolder.setEnableDataV3(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_enableLocationV3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.enableLocationV3(true);

                } else {
                    csdkManager.enableLocationV3(false);
                }
                dataHolder.setEnableLocationV3(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_setSystemNavigationMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    // Checked selects the three-button navigation overlay and unchecked the
                    // gestural one. DataHolder stores only switchOn or switchOff, so "switchOn"
                    // here means three-button.
                    csdkManager.setSystemNavigationMode("com.android.internal.systemui.navbar.threebutton");

                } else {
                    csdkManager.setSystemNavigationMode("com.android.internal.systemui.navbar.gestural");

                }
                dataHolder.setSetSystemNavigationMode(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_enableTapToWake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.enableTapToWake(true);

                } else {
                    csdkManager.enableTapToWake(false);
                }
                dataHolder.setEnableTapToWake(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_enableSystemAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.enableSystemAutoUpdate(true);

                } else {
                    csdkManager.enableSystemAutoUpdate(false);
                }
                dataHolder.setEnableSystemAutoUpdate(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_enableOtaDownloadStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.enableOtaDownloadStatus(true);

                } else {
                    csdkManager.enableOtaDownloadStatus(false);
                }
                dataHolder.setEnableOtaDownloadStatus(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_enableOtaOverNightStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.enableOtaOverNightStatus(true);

                } else {
                    csdkManager.enableOtaOverNightStatus(false);
                }
                dataHolder.setEnableOtaOverNightStatus(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_enableOtaCheckStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.enableOtaCheckStatus(true);

                } else {
                    csdkManager.enableOtaCheckStatus(false);
                }
                dataHolder.setEnableOtaCheckStatus(isChecked ? "switchOn" : "switchOff");
            }
        });

        sw_admin_disableRandomMac.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == true) {
                    csdkManager.disableRandomMac(true);

                } else {
                    csdkManager.disableRandomMac(false);
                }
                dataHolder.setDisableRandomMac(isChecked ? "switchOn" : "switchOff");
            }
        });

        btn_admin_SureLockSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both dialog buttons send the same open_admin_settings broadcast through
                // Helpers.exitSureLock, each with a different password string. Dismissing the
                // dialog sends nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(HiddenSettings_Admin.this);
                builder.setTitle("Enter SureLock Settings");
                builder.setMessage("Choose which screen you're on");
                builder.setPositiveButton("Final Screen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helpers.exitSureLock(getApplicationContext(), "<SURELOCK_ADMIN_PASSWORD>");
                    }
                });
                builder.setNeutralButton("Default Screen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Helpers.exitSureLock(getApplicationContext(), "0000");
                    }
                });
                builder.show();
            }
        });

        btn_admin_OSUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the system update settings screen by its action string. finishAffinity
                // then closes this activity and those below it in the task that share its
                // affinity, so going back from settings does not return here.
                Intent intent = new Intent("android.settings.SYSTEM_UPDATE_SETTINGS");
                startActivity(intent);
                finishAffinity();
            }
        });

        img_admin_imageBOHAVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getLaunchIntentForPackage returns null when the package is absent or has no
                // launch activity; the button then does nothing.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.galvator.bohaverifyapplication");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            }
        });

        img_admin_imageESN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same null check as the button above: nothing happens if this package has no
                // launch activity.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.galvator.esnregistrationappandroid");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            }
        });

        img_admin_imagePrintDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If this package is absent or has no launch activity, the click does nothing.
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("transact.boha.usb.printer.demo.v3");
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }
            }
        });

        // Touches go through this listener only when they are delivered to view_admin. Returning
        // false leaves the event to the view's normal handling, so resetting the timer changes
        // nothing else.
        view_admin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Reset the timer on touch
                lastTouchTime = System.currentTimeMillis();
                return false;
            }
        });
    }

    //Get the switch values from the DataHolder
    public void getHiddenSettingsSwitches(){

        // Any value other than exactly "True" hides both LTE-only rows, the data row and the
        // location row.
        if(dataHolder.getTabletLTE().equals("True"))
        {
            linear_admin_enableLocation.setVisibility(View.VISIBLE);
            linear_admin_enableDataV3.setVisibility(View.VISIBLE);

        } else {

            linear_admin_enableLocation.setVisibility(View.GONE);
            linear_admin_enableDataV3.setVisibility(View.GONE);
        }

        // Each switch below is checked only when its stored string is exactly "switchOn"; any
        // other stored value leaves it unchecked.
        if(dataHolder.getDisableStatusBarNotification().equals("switchOn"))
        {
            sw_admin_disableStatusBarNotification.setChecked(true);

        } else {

            sw_admin_disableStatusBarNotification.setChecked(false);
        }

        if(dataHolder.getEnableDataV3().equals("switchOn"))
        {
            sw_admin_enableDataV3.setChecked(true);

        } else {

            sw_admin_enableDataV3.setChecked(false);
        }

        if(dataHolder.getEnableLocationV3().equals("switchOn"))
        {
            sw_admin_enableLocationV3.setChecked(true);

        } else {

            sw_admin_enableLocationV3.setChecked(false);
        }

        if(dataHolder.getSetSystemNavigationMode().equals("switchOn"))
        {
            sw_admin_setSystemNavigationMode.setChecked(true);

        } else {

            sw_admin_setSystemNavigationMode.setChecked(false);
        }

        if(dataHolder.getEnableTapToWake().equals("switchOn"))
        {
            sw_admin_enableTapToWake.setChecked(true);

        } else {

            sw_admin_enableTapToWake.setChecked(false);
        }

        if(dataHolder.getEnableSystemAutoUpdate().equals("switchOn"))
        {
            sw_admin_enableSystemAutoUpdate.setChecked(true);

        } else {

            sw_admin_enableSystemAutoUpdate.setChecked(false);
        }

        if(dataHolder.getEnableOtaDownloadStatus().equals("switchOn"))
        {
            sw_admin_enableOtaDownloadStatus.setChecked(true);

        } else {

            sw_admin_enableOtaDownloadStatus.setChecked(false);
        }

        if(dataHolder.getEnableOtaOverNightStatus().equals("switchOn"))
        {
            sw_admin_enableOtaOverNightStatus.setChecked(true);

        } else {

            sw_admin_enableOtaOverNightStatus.setChecked(false);
        }

        if(dataHolder.getEnableOtaCheckStatus().equals("switchOn"))
        {
            sw_admin_enableOtaCheckStatus.setChecked(true);

        } else {

            sw_admin_enableOtaCheckStatus.setChecked(false);
        }

        if(dataHolder.getDisableRandomMac().equals("switchOn"))
        {
            sw_admin_disableRandomMac.setChecked(true);

        } else {

            sw_admin_disableRandomMac.setChecked(false);
        }

    }

    // Method to start the timer and check for inactivity
    private void startInactivityTimer() {
        // Each pass either finishes the activity or schedules exactly one more pass. onResume also
        // calls this after onCreate, so on first launch two polls run together until onPause.
        if (System.currentTimeMillis() - lastTouchTime > INACTIVITY_TIMEOUT) {
            // If it's been inactive for too long, close the activity
            finish();
        } else {
            // Schedule the timer to check periodically
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each pass re-enters through a Runnable posted to the main looper, so both
                    // the elapsed-time check and finish() run on the UI thread.
                    startInactivityTimer();
                }
            }, 1000); // Check every second
        }
    }

    @Override
    protected void onPause() {
        // The base class runs first; the pending polls are then cleared, so none fires while the
        // screen is paused.
        super.onPause();
        // Stop the handler from running when the Activity is paused; onResume starts it again
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the poll that onPause removed.
        startInactivityTimer();

        // This runs after the listeners exist. The listeners keep DataHolder up to date, so the
        // switches reload as the admin left them and no setting is re-applied.
        getHiddenSettingsSwitches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Home and Back return true, marking the event consumed. Every other key returns false
        // without calling super.onKeyDown.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                // Routes Home through the same hook the system calls when the user leaves, which
                // finishes the activity.
                onUserLeaveHint();
                return true;

            case KeyEvent.KEYCODE_BACK:

                // Back closes only this activity, unlike the update button's finishAffinity.
                finish();

                return true;

        }
        return false;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Skips the finish call when the activity is already finishing, for example after Back or
        // the inactivity poll has closed it.
        if (!isFinishing()) {
            finish();
        }
    }
}
