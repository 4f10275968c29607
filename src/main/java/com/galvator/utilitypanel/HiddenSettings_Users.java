/*
 * Shows six device-setting switches and an OS-update button, applying each switch change right
 * away through CSDKManager and recording it in DataHolder as "switchOn" or "switchOff". On
 * creation and on each resume, getHiddenSettingsSwitches reads those strings back into the
 * switches and shows the data and location rows only when the tablet is flagged as LTE. A
 * one-second check that reposts itself on a main-thread handler closes the screen once
 * lastTouchTime is more than 15 s old. Touches on view_user refresh that time, onPause cancels the
 * checks and onResume restarts them.
 */
package com.galvator.utilitypanel;

import android.app.csdk.CSDKManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.loglibrary.MyUncaughtExceptionHandler;

/**
 * User settings screen: each switch calls csdkManager the moment it changes and keeps its state in
 * DataHolder. The screen closes
 * after 15 s without a touch, on Back, or when the user leaves it.
 */
public class HiddenSettings_Users extends AppCompatActivity {
    CSDKManager csdkManager;
    /**
     * Bound to the main looper so the timer runnables run on the UI thread, where finish() and
     * view access are allowed.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set when the activity object is built, so the first 15 s window counts from construction
     * until the first touch on view_user.
     */
    private long lastTouchTime = System.currentTimeMillis();
    /**
     * Milliseconds, compared with a strict greater-than, so the screen closes at the first
     * one-second check after more than 15000 ms without a touch.
     */
    private final int INACTIVITY_TIMEOUT = 15000;
    /**
     * The same instance supplies the initial switch states and receives every change the listeners
     * record.
     */
    DataHolder dataHolder = DataHolder.getInstance();
    public Button btn_user_OSUpdate;
    public LinearLayout linear_user_enableDataV3, linear_user_enableLocation;
    public SwitchCompat sw_user_disableStatusBarNotification, sw_user_enableDataV3,
            sw_user_enableLocationV3, sw_user_setSystemNavigationMode,
            sw_user_enableTapToWake, sw_user_enableSystemAutoUpdate;
    public View view_user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hidden_settings_users);

        csdkManager = new CSDKManager(this);

        sw_user_disableStatusBarNotification = findViewById(R.id.sw_user_disableStatusBarNotification);
        sw_user_enableDataV3 = findViewById(R.id.sw_user_enableDataV3);
        sw_user_enableLocationV3 = findViewById(R.id.sw_user_enableLocationV3);
        sw_user_setSystemNavigationMode = findViewById(R.id.sw_user_setSystemNavigationMode);
        sw_user_enableTapToWake = findViewById(R.id.sw_user_enableTapToWake);
        sw_user_enableSystemAutoUpdate = findViewById(R.id.sw_user_enableSystemAutoUpdate);
        btn_user_OSUpdate = findViewById(R.id.btn_user_OSUpdate);
        linear_user_enableDataV3 = findViewById(R.id.linear_user_enableDataV3);
        linear_user_enableLocation = findViewById(R.id.linear_user_enableLocation);
        view_user = findViewById(R.id.view_user);

        // The serial tags reports from the crash handler installed next, which replaces the
        // process-wide default handler for uncaught exceptions on every thread.
        String serialNum = csdkManager.getDeviceInfo(2);
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(HiddenSettings_Users.this, serialNum));
        // Runs before any listener below is attached, so restoring the switches here only sets
        // their checked state and triggers no CSDK call and no DataHolder write.
        getHiddenSettingsSwitches();

        startInactivityTimer();

        sw_user_disableStatusBarNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
                // Each listener applies the setting through CSDK first and then stores the new
                // state; it fires for user taps and also for any setChecked call that changes the
                // state.
                if (isSwitchOn) {
                    csdkManager.disableStatusBarNotification(true);
                } else {
                    csdkManager.disableStatusBarNotification(false);
                }
                dataHolder.setDisableStatusBarNotification(isSwitchOn ? "switchOn" : "switchOff");
            }
        });

        sw_user_enableDataV3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
                if (isSwitchOn) {
                    csdkManager.enableDataV3(true);
                } else {
                    csdkManager.enableDataV3(false);
                }
                dataHolder.setEnableDataV3(isSwitchOn ? "switchOn" : "switchOff");
            }
        });

        sw_user_enableLocationV3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
                if (isSwitchOn) {
                    csdkManager.enableLocationV3(true);
                } else {
                    csdkManager.enableLocationV3(false);
                }
                dataHolder.setEnableLocationV3(isSwitchOn ? "switchOn" : "switchOff");
            }
        });

        sw_user_setSystemNavigationMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
                // On selects the three-button navigation bar and off the gestural one; DataHolder
                // keeps only the switch state, not the mode name.
                if (isSwitchOn) {
                    csdkManager.setSystemNavigationMode("com.android.internal.systemui.navbar.threebutton");
                } else {
                    csdkManager.setSystemNavigationMode("com.android.internal.systemui.navbar.gestural");
                }
                dataHolder.setSetSystemNavigationMode(isSwitchOn ? "switchOn" : "switchOff");
            }
        });

        sw_user_enableTapToWake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
                if (isSwitchOn) {
                    csdkManager.enableTapToWake(true);
                } else {
                    csdkManager.enableTapToWake(false);
                }
                dataHolder.setEnableTapToWake(isSwitchOn ? "switchOn" : "switchOff");
            }
        });

        sw_user_enableSystemAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isSwitchOn) {
                if (isSwitchOn) {
                    csdkManager.enableSystemAutoUpdate(true);
                } else {
                    csdkManager.enableSystemAutoUpdate(false);
                }
                dataHolder.setEnableSystemAutoUpdate(isSwitchOn ? "switchOn" : "switchOff");
            }
        });

        btn_user_OSUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.SYSTEM_UPDATE_SETTINGS");
                startActivity(intent);
            }
        });

        view_user.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch reaching view_user restarts the 15 s window; returning false leaves
                // the event unconsumed so the view's normal touch handling still runs.
                lastTouchTime = System.currentTimeMillis();
                return false;
            }
        });
    }

    /**
     * The LTE flag must equal "True" exactly and each switch string must equal "switchOn" exactly;
     * any other value hides the rows or unchecks the switch, and a null from any getter throws
     * NullPointerException.
     */
    public void getHiddenSettingsSwitches() {

        // GONE rather than INVISIBLE, so on a non-LTE tablet the data and location rows also take
        // no layout space.
        if (dataHolder.getTabletLTE().equals("True")) {
            linear_user_enableLocation.setVisibility(View.VISIBLE);
            linear_user_enableDataV3.setVisibility(View.VISIBLE);
        } else {
            linear_user_enableLocation.setVisibility(View.GONE);
            linear_user_enableDataV3.setVisibility(View.GONE);
        }

        if (dataHolder.getDisableStatusBarNotification().equals("switchOn")) {
            sw_user_disableStatusBarNotification.setChecked(true);
        } else
            sw_user_disableStatusBarNotification.setChecked(false);

        if (dataHolder.getEnableDataV3().equals("switchOn")) {
            sw_user_enableDataV3.setChecked(true);
        } else
            sw_user_enableDataV3.setChecked(false);

        if (dataHolder.getEnableLocationV3().equals("switchOn")) {
            sw_user_enableLocationV3.setChecked(true);
        } else
            sw_user_enableLocationV3.setChecked(false);

        if (dataHolder.getSetSystemNavigationMode().equals("switchOn")) {
            sw_user_setSystemNavigationMode.setChecked(true);
        } else
            sw_user_setSystemNavigationMode.setChecked(false);

        if (dataHolder.getEnableTapToWake().equals("switchOn")) {
            sw_user_enableTapToWake.setChecked(true);
        } else
            sw_user_enableTapToWake.setChecked(false);

        if (dataHolder.getEnableSystemAutoUpdate().equals("switchOn")) {
            sw_user_enableSystemAutoUpdate.setChecked(true);
        } else
            sw_user_enableSystemAutoUpdate.setChecked(false);
    }

    /**
     * Recomputes idle time on each call and reposts itself after 1000 ms until it calls finish().
     * Example: last touch at t=0; checks up to about t=15 s see at most 15000 ms and repost, and
     * the check near t=16 s sees about 16000 > 15000 and finishes.
     */
    private void startInactivityTimer() {
        long inactiveTime = System.currentTimeMillis() - lastTouchTime;
        if (inactiveTime > INACTIVITY_TIMEOUT) {
            finish();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startInactivityTimer();
                }
            }, 1000);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending runnable on this handler, so no idle check runs while
        // the screen is not in front.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lastTouchTime is not reset here, so returning after more than 15 s without a touch
        // closes the screen at this first check.
        startInactivityTimer();
        // Listeners are attached by now and keep DataHolder up to date, so the switches reload as
        // the user left them and no CSDK call is repeated.
        getHiddenSettingsSwitches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home is routed through onUserLeaveHint so it closes the screen the same way leaving
        // does; true marks Home and Back as handled, and other keys return false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            this.onUserLeaveHint();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // The isFinishing guard skips a second finish request when the activity is already
        // closing.
        if (!isFinishing()) {
            this.finish();
        }
    }
}
