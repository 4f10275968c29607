/*
 * Drives a device status panel. onCreate binds the views, then a chain of Setup methods wires the
 * brightness, volume, language and time-zone controls and paints the Wi-Fi, Ethernet, LTE,
 * Bluetooth, web and Nix indicators. Network state comes from ConnectivityManager plus a one-shot
 * ping and feeds the indicator images and five user-message lines. When online, TEMSService
 * returns a DeviceGrid whose first row sets the Nix status, the ESN and LTE widget visibility, and
 * its folder path is cached in SharedPreferences for offline starts. Two background threads post
 * refreshes to the main thread every 60 s and, on the listed LTE models, every 10 s, until
 * onDestroy interrupts them; CSDKManager performs the device-level changes, including the 'wbdata'
 * APN work.
 */
package com.galvator.utilitypanel;

import android.Manifest;
import android.app.csdk.CSDKManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.data.ApnSetting;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.bohalanglib.StringResourceHelper;
import com.example.loglibrary.MyUncaughtExceptionHandler;
import com.galvator.bohaapilib.DeviceGrid;
import com.galvator.bohaapilib.TEMSService;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Every view field is null until onCreate's findViewById calls, so all Setup, Check and Monitor
 * methods must run after them. View updates happen on the main thread, and background threads hand
 * their results back through runOnUiThread.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Created first in onCreate. Device info index 2 from it is what the panel shows as the serial
     * number, and it also carries out brightness, language, APN and default-assistant changes.
     */
    CSDKManager csdkManager;

    private boolean success;
    /**
     * Set only by isNetworkAvailable after a ping succeeds on that link. updateWifiStrength reads
     * ethernetConnected to force the Wi-Fi icon off while Ethernet carries traffic.
     */
    private boolean wifiConnected;
    private boolean ethernetConnected;
    /**
     * Issues the device-grid requests. GetDeviceStatus and NixConnected both call it with the
     * serial from CSDKManager and get the result back through a VolleyResponseListener.
     */
    TEMSService temsService;

    private TextClock textTime;
    private TextView textCurrentDate;
    private TextView textSerialNumber, textSerialNumberLabel, textESNNumber, textESNNumberLabel;
    private ImageView imageWifiIcon, imageEthIcon, imageBluetoothIcon, imageWebIcon, imageNixIcon;
    private ImageView imageWifiStatus, imageEthernetStatus, imageBluetoothStatus, imageNixStatus, imageWebStatus, imageLteStatus;
    private TextView userMessageL1, userMessageL2, userMessageL3, userMessageL4, userMessageL5;
    private SeekBar seekBarBrightness, seekBarVolume;
    ArrayAdapter<String> adapter;
    TextView tvCarrierName;
    TextView simcardStatus;
    TextView simLTEStatus;
    int simState;
    private ImageButton closeAppButton;
    private ImageButton buttonRefresh;
    private Spinner spinnerLanguage, spinnerTimeZones;
    private TextView languageLabel;
    LinearLayout lteStatus;
    public TextView tvTimeZone;
    public ImageView arrowDownTimeZone;
    /**
     * Built during field initialization, before onCreate runs, with the activity passed in. It
     * supplies the localized texts for the message lines, the language list and the click
     * listeners.
     */
    StringResourceHelper stringResourceHelper = new StringResourceHelper(this);
    private DeviceGrid deviceGrid;
    public ImageView imageHiddenSettings;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    /**
     * Started from onCreate and interrupted in onDestroy. lteConnectionMonitor is never assigned
     * on models that IsTabletLTECapable rejects.
     */
    private Thread realTimeEventsMonitor, lteConnectionMonitor;
    ArrayAdapter<String> languageAdapter;
    private String[] languageOptions;
    PermissionHelpers permissionHelpers;
    TelephonyManager telephonyManager;
    private ImageView imageLTE;
    public LinearLayout linearLTE;
    /**
     * Process-wide instance that setHiddenSettingsSwitches fills with 'switchOn'/'switchOff'
     * strings on every create and resume.
     */
    DataHolder dataHolder = DataHolder.getInstance();
    /**
     * Default-locale zone name captured once in onCreate. SetupTimezone later replaces the label
     * text with the current-locale name, but this field keeps the first value.
     */
    public String timeZoneDisplayName;
    public Button btnBreak;

    private static final String DEBUGTAG = "Debug";
    /**
     * Text typed in the hidden-settings dialog is compared with these two values exactly and
     * case-sensitively. The users value is tested before the admin one.
     */
    public static final String PASSWORD_ADMIN = "CHANGE_ME_ADMIN_PASSWORD";
    public static final String PASSWORD_USERS = "CHANGE_ME_USERS_PASSWORD";

    public int tapCounter = 0;//tap counter for hidden settings access

    public DeviceGrid getDeviceGrid() {
        return deviceGrid;
    }

    /**
     * Assigned from each successful TEMS reply. CheckDeviceFolder reads rows[0] from it, so it
     * stays null until the first GetDeviceStatus or NixConnected response arrives.
     */
    public void setDeviceGrid(DeviceGrid deviceGrid) {
        this.deviceGrid = deviceGrid;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must exist before everything that follows, because the serial number, brightness,
        // language and APN code all call it.
        csdkManager = new CSDKManager(this);

        //Serial number of the device
        String deviceInfo = csdkManager.getDeviceInfo(2);

        //Class to store TEMS functions;
        temsService = new TEMSService(this);

        //Class to request permissions
        permissionHelpers = new PermissionHelpers(this, this);

        // Needed by SetPermissionSetup, CheckSimCard and the APN check below, all of which run
        // later in onCreate.
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        //Text Fields
        textTime = findViewById(R.id.analogClock);
        textCurrentDate = findViewById(R.id.textCurrentDate);

        userMessageL1 = findViewById(R.id.textUserMessage_L1);
        userMessageL2 = findViewById(R.id.textUserMessage_L2);
        userMessageL3 = findViewById(R.id.textUserMessage_L3);
        userMessageL4 = findViewById(R.id.textUserMessage_L4);
        userMessageL5 = findViewById(R.id.textUserMessage_L5);

        //ImageViews For Network Connection Icons
        imageWifiIcon = findViewById(R.id.imageWifi);
        imageEthIcon = findViewById(R.id.imageEthernet);
        imageBluetoothIcon = findViewById(R.id.imageBluetooth);
        imageWebIcon = findViewById(R.id.imageWeb);
        imageNixIcon = findViewById(R.id.imageNix);

        //ImageView On/Off Status
        imageWifiStatus = findViewById(R.id.imageWifiStatus);
        imageEthernetStatus = findViewById(R.id.imageEthernetStatus);
        imageBluetoothStatus = findViewById(R.id.imageBluetoothStatus);
        imageNixStatus = findViewById(R.id.imageNixStatus);
        imageWebStatus = findViewById(R.id.imageWebStatus);
        imageLteStatus = findViewById(R.id.imageLTEStatus);
        imageLTE = findViewById(R.id.imageLTE);
        linearLTE = findViewById(R.id.linearLTE);

        tvTimeZone = findViewById(R.id.tvTimeZone);
        arrowDownTimeZone = findViewById(R.id.arrowDownTimezone);

        //Seekbar
        seekBarBrightness = findViewById(R.id.seekBarBrightness);
        buttonRefresh = findViewById(R.id.buttonRefresh);
        seekBarVolume = findViewById(R.id.seekBarVolume);

        //Serial Number and ESN
        textSerialNumber = findViewById(R.id.serialNumberText);
        textSerialNumberLabel = findViewById(R.id.textSerialNumber1);
        textESNNumber = findViewById(R.id.textESN2);
        textESNNumberLabel = findViewById(R.id.textESN1);

        //Language
        spinnerLanguage = findViewById(R.id.spinnerLanguage);
        languageLabel = findViewById(R.id.labelLanguage);


        //Close application
        closeAppButton = findViewById(R.id.buttonCloseApp);

        //Hidden Access Settings
        imageHiddenSettings = findViewById(R.id.imageHiddenSettings);

        // Fills the date once at start. MonitorRealTimeEvents rewrites it every 60 s so the text
        // rolls over after midnight.
        textCurrentDate.setText(GetTime());
        textSerialNumber.setText(csdkManager.getDeviceInfo(2));
        // 255 matches the 0..255 scale of Settings.System.SCREEN_BRIGHTNESS, which SetupBrightness
        // loads into the bar.
        seekBarBrightness.setMax(255);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        seekBarVolume.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The bar's range becomes the music stream's own 0..max. One step of progress is then one
        // volume step, which onKeyDown relies on when it adds or subtracts 1.
        seekBarVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // Both flags start false, so updateWifiStrength reads the Wi-Fi RSSI until
        // isNetworkAvailable reports a working Ethernet link.
        wifiConnected = false;
        ethernetConnected = false;

        // The label gets this name first; SetupTimezone, called a few steps later, overwrites it
        // with the name in the current locale.
        timeZoneDisplayName = TimeZone.getDefault().getDisplayName();
        tvTimeZone.setText(timeZoneDisplayName);

        lteStatus = findViewById(R.id.lteStatusLL);
        tvCarrierName = findViewById(R.id.carrierName);
        simcardStatus = findViewById(R.id.simcardStatus);
        simLTEStatus = findViewById(R.id.simLTEStatus);

        // Permissions are requested before the network and LTE code that needs them.
        // SetupNetworkConnections runs before updateWifiStrength because it sets the
        // ethernetConnected flag that method reads.
        SetPermissionSetup();
        SetupNetworkConnections();
        SetupBrightness();
        SetupLanguage();
        SetupTimezone();
        SetupVolume();
        updateWifiStrength();
        OnClickListeners();
        MonitorLTEConnectionStatus();//periodically refreshes the LTE signal icon on LTE tablets
        MonitorRealTimeEvents();//refreshes the date, Nix status and Bluetooth every 60 s

        // Copies the current property and setting values into DataHolder at start. onResume
        // repeats this so changes made while the activity was paused are picked up.
        setHiddenSettingsSwitches();

        // Non-LTE models lose the whole LTE row. On LTE models the SIM text is filled immediately
        // instead of waiting for the first 10 s monitor tick.
        if (!IsTabletLTECapable()) {
            linearLTE.setVisibility(View.GONE);
        } else {
            CheckSimCard();

            //Check Granite SIM and set default APN for LTE or SIM available
            if (telephonyManager.getSignalStrength() != null && checkGraniteSim(this)) {
                setDefaultApn(this);
            }
        }
        checkServerHealth();
        // Installed last, so exceptions thrown earlier in onCreate reach whatever default handler
        // was already in place. It receives the device info value read at the top of onCreate.
        Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler(this, deviceInfo));
    }

    /**
     * Decides LTE visibility from the cached grid's first row. It hides the LTE widgets and
     * returns false when the grid is missing, the processed path is empty, or the path contains
     * 99001, 99002, 99101 or 99102. Otherwise it shows them and returns true. For example, a path
     * containing 99002 hides six widgets, while any other non-empty path shows them. Exceptions
     * are caught, shown in a Toast and logged, and give false.
     */
    public boolean CheckDeviceFolder() {
        try {
            // Check if deviceGrid is null or empty to avoid crashes
            if (deviceGrid == null || deviceGrid.rows == null || deviceGrid.rows.length == 0) {
                // Show user-facing error
                Toast.makeText(this, "Error: deviceGrid is null or empty.", Toast.LENGTH_SHORT).show();
                Log.e("CheckDeviceFolder", "Error: deviceGrid is null or empty.");
                return false;
            }

            // Get deviceFolderLocation from the DeviceGroupPath
            String deviceFolderLocation = Helpers.GetDeviceGroupPath(deviceGrid.rows[0].DeviceGroupPath);

            // Check if deviceFolderLocation is null or empty
            if (deviceFolderLocation == null || deviceFolderLocation.isEmpty()) {
                // Show user-facing error
                Toast.makeText(this, "Error: deviceFolderLocation is null or empty.", Toast.LENGTH_SHORT).show();
                Log.e("CheckDeviceFolder", "Error: deviceFolderLocation is null or empty.");
                return false;
            }

            // Check if deviceFolderLocation contains any of the specified codes
            if (deviceFolderLocation.contains("99001")
                    || deviceFolderLocation.contains("99002")
                    || deviceFolderLocation.contains("99101")
                    || deviceFolderLocation.contains("99102")) {

                // Device belongs to a Non-LTE folder
                Log.d("CheckDeviceFolder", "Device is in Non-LTE folder: " + deviceFolderLocation);

                // Hide UI elements
                simcardStatus.setVisibility(View.INVISIBLE);
                simLTEStatus.setVisibility(View.INVISIBLE);
                tvCarrierName.setVisibility(View.INVISIBLE);
                imageLTE.setVisibility(View.INVISIBLE);
                lteStatus.setVisibility(View.INVISIBLE);
                linearLTE.setVisibility(View.GONE);

                return false;
            } else {
                // The device belongs to an LTE folder
                Log.d("CheckDeviceFolder", "Device is LTE-capable: " + deviceFolderLocation);

                // Show UI elements
                simcardStatus.setVisibility(View.VISIBLE);
                simLTEStatus.setVisibility(View.VISIBLE);
                tvCarrierName.setVisibility(View.VISIBLE);
                imageLTE.setVisibility(View.VISIBLE);
                lteStatus.setVisibility(View.VISIBLE);
                linearLTE.setVisibility(View.VISIBLE);

                return true;
            }
        } catch (Exception e) {
            // Handle any exceptions and display a user-facing alert
            Toast.makeText(this, "Exception occurred: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("CheckDeviceFolder", "Exception occurred: " + e.getMessage());
            return false; // Default to false in case of an exception
        }
    }

    private static final String TAG = "SeverHealthCheck";

    /**
     * Runs the HTTP GET on a new thread because Android forbids network I/O on the main thread.
     * Only the status code matters: 200 turns imageWebStatus on, and any other code, a timeout or
     * an exception turns it off. The URL can be overridden through the utilitypanel.healthUrl
     * system property. Results go through runOnUiThread because views may only be changed on the
     * main thread.
     */
    private void checkServerHealth() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(System.getProperty("utilitypanel.healthUrl", "https://health-check.example/api/areyoualive"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // The connect and read phases each wait at most 5 s, so an unreachable server
                    // turns into the off indicator instead of a thread that hangs.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    // getResponseCode sends the request and reads only the status line. The body
                    // is never read, so the connection is released straight away.
                    int responseCode = connection.getResponseCode();
                    connection.disconnect();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        // Server is alive
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Update UI or perform action when server is alive
                                Log.d(TAG, "Server is alive");
                                imageWebStatus.setImageResource(R.drawable.button_onoff_indicator_on);
                            }
                        });
                    } else {
                        // Server is down
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Update UI or perform action when server is down
                                Log.d(TAG, "Server is down");
                                imageWebStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Error checking server health", e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Update UI or perform action when there's an error
                            Log.d(TAG, "Error checking server health");
                            imageWebStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(String) through reflection, because that
     * class is not in the public SDK. Any reflective failure is printed and gives null, so callers
     * must handle null as well as an empty result.
     */
    public String getSystemProperty(String key) {
        String value = null;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getMethod("get", String.class);
            value = (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static final String TAG1 = "SimCardChecker";

    /**
     * Returns true only when READ_PHONE_STATE is granted and the ICCID read from the
     * gsm.sim.preiccid_0 property starts with the expected prefix; the APN work below never
     * changes that result. As a side effect it makes sure an APN with entry name 'wbdata' exists
     * for the SIM operator, creating one through CSDKManager when the query lists none. An
     * exception is toasted and logged, and the method then returns whatever simInserted held at
     * that moment.
     */
    public boolean checkGraniteSim(Context context) {
        boolean simInserted = false;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

            // Check for permission to read phone state
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                String message = "Permission to read phone state is not granted";
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                Log.e("GraniteSimCheck", message);
                return false;
            }

            // Get the ICCID number of the SIM card
            String iccid = getSystemProperty("gsm.sim.preiccid_0");

            // Granite SIM ICCIDs start with 8985
            if (iccid != null && !iccid.isEmpty() && iccid.startsWith("8985")) {
                simInserted = true;

                // Query the APN list using CSDK for the current operator
                String operatorNumeric = telephonyManager.getSimOperator();
                // getSimOperator gives MCC plus MNC, at least five digits when known. A null or
                // shorter value skips the APN step, while the ICCID result already decided stands.
                if (operatorNumeric != null && operatorNumeric.length() >= 5) {
                    List<ApnSetting> apnList = csdkManager.queryApn(operatorNumeric);
                    if (apnList != null) {
                        boolean apnExists = false;
                        for (ApnSetting apnSetting : apnList) {
                            // Only the entry name is compared here, ignoring case. setDefaultApn
                            // later also requires the APN name to be 'wbdata'.
                            if ("wbdata".equalsIgnoreCase(apnSetting.getEntryName())) {
                                apnExists = true;
                                break;
                            }
                        }

                        if (!apnExists) {
                            // Create new APN 'wbdata'
                            ApnSetting newApnSetting = new ApnSetting.Builder()
                                    .setApnName("wbdata")
                                    .setEntryName("wbdata")
                                    .setOperatorNumeric(operatorNumeric)
                                    .setApnTypeBitmask(19)
                                    .setCarrierEnabled(true)
                                    .build();
                            boolean apnCreated = csdkManager.createApn(newApnSetting);
                            if (apnCreated) {
                                Log.d("GraniteSimCheck", "APN 'wbdata' created successfully.");
                            } else {
                                Log.e("GraniteSimCheck", "Failed to create APN 'wbdata'.");
                            }
                        }
                    }
                }
            } else {
                Log.d("GraniteSimCheck", "SIM card is not a Granite SIM or ICCID could not be retrieved.");
            }

        } catch (Exception e) {
            Toast.makeText(context, "An error occurred: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("GraniteSimCheck", "An error occurred", e);
        }

        return simInserted; // Return whether the SIM is Granite or not
    }

    /**
     * Re-runs checkGraniteSim, which may create the entry. It then looks for an APN whose entry
     * and APN names are both 'wbdata' and, if one is found, asks CSDKManager to make it the
     * default 3 s later on the main looper. A missing operator, a null query result or no matching
     * entry only logs. onCreate and onStart can both reach this, so up to two delayed set calls
     * may be queued at launch.
     */
    private void setDefaultApn(Context context) {
        try {
            // Check if the SIM is Granite and if so, proceed to set default APN
            if (!checkGraniteSim(context)) {
                Log.d("GraniteSimCheck", "SIM is not Granite, skipping setting default APN.");
                return; // Exit if not Granite SIM
            }

            // Get TelephonyManager instance
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Get the current operator numeric code for the SIM card
            String operatorNumeric = telephonyManager.getSimOperator();
            if (operatorNumeric != null && operatorNumeric.length() >= 5) {
                // Query the APN list using CSDK
                List<ApnSetting> apnList = csdkManager.queryApn(operatorNumeric);
                if (apnList != null) {
                    boolean apnExists = false;
                    for (ApnSetting apnSetting : apnList) {
                        if ("wbdata".equalsIgnoreCase(apnSetting.getEntryName()) && "wbdata".equalsIgnoreCase(apnSetting.getApnName())) {
                            apnExists = true;
                            break;
                        }
                    }

                    if (apnExists) {
                        // Delay before setting the default APN
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Set the APN 'wbdata' as the default APN
                                Log.d("GraniteSimCheck", "Attempting to set default APN to 'wbdata'");
                                boolean setSuccess = csdkManager.setDefaultApnV3("wbdata");
                                if (setSuccess) {
                                    Log.d("GraniteSimCheck", "APN 'wbdata' set as default successfully.");
                                } else {
                                    Log.e("GraniteSimCheck", "Failed to set APN 'wbdata' as default.");
                                }
                            }
                        }, 3000); // Delay for 3 seconds

                    } else {
                        Log.e("GraniteSimCheck", "'wbdata' APN does not exist.");
                    }
                }
            }
        } catch (Exception e) {
            Log.e("GraniteSimCheck", "Error setting default APN", e);
        }
    }

    /**
     * Runs after onCreate and again every time the activity comes back to the foreground, so the
     * SIM check and the default-APN selection repeat on each return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkGraniteSim(this);
        setDefaultApn(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        SetupTimezone();//updates timezone display
        SetupNetworkConnections();//updates connections on user interface
        setHiddenSettingsSwitches();//updates AccessSettings UI buttons with respect to value assigned on that .prop name.
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The monitor threads loop until interrupted; the LTE one runs on LTE models only.
        realTimeEventsMonitor.interrupt();
        if (lteConnectionMonitor != null) {
            lteConnectionMonitor.interrupt();
        }
        // Releases the player created in SetupVolume. MediaPlayer.create returns null when it
        // cannot load the clip, hence the null check.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }


    /**
     * Throws an unchecked exception on the calling thread, so it reaches the default handler
     * installed at the end of onCreate.
     */
    public void forceCrash() {
        throw new RuntimeException("Forced a crash");
    }


    /**
     * Reads the same device-info index as onCreate, so every crash handler built in the catch
     * blocks gets the same identifier.
     */
    public String getSerialNum() {
        return csdkManager.getDeviceInfo(2);
    }


    /**
     * Sets the music stream to 50 with flags 0 (no system volume UI) each time onCreate runs.
     * After that, every change of the bar, including changes made from onKeyDown, sets the stream
     * with FLAG_SHOW_UI and replays the sound from the start as feedback.
     */
    private void SetupVolume() {
        // MediaPlayer.create returns a prepared player, so the listener can call seekTo and start
        // without calling prepare first.
        mediaPlayer = MediaPlayer.create(this, R.raw.t2appsound);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 50, 0);
        seekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_SHOW_UI);
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Shows the default zone's name in the current locale. Both the label and its arrow open the
     * system date settings, where the zone is changed. onResume calls this again so a newly picked
     * zone shows on return; setOnClickListener replaces the listeners rather than adding new ones.
     */
    private void SetupTimezone() {

        Locale currentLocal = Locale.getDefault();
        TimeZone currentTimezone = TimeZone.getDefault();

        //Set Local TimezoneDisplayName
        tvTimeZone.setText(currentTimezone.getDisplayName(currentLocal));
        tvTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
            }
        });

        //arrow up/down timezone
        arrowDownTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the spinner from the string array chosen by StringResourceHelper and preselects the
     * index that Helpers.SetLanguageName returns for the current language. Positions 1 to 11 make
     * CSDKManager switch the system locale; for example, position 3 sets de_DE. Position 0 and
     * anything above 11 change nothing, so the order of the array must match these positions.
     */
    private void SetupLanguage() {
        languageOptions = getResources().getStringArray(stringResourceHelper.getOptionsForLanguagesResource());
        languageAdapter = new ArrayAdapter<>(this, R.layout.spinner_layout, languageOptions);


        //sets the drop-down spinner
        languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(languageAdapter);

        //Call to delegate language to Spinner selection--
        spinnerLanguage.setSelection(Helpers.SetLanguageName(Locale.getDefault().getLanguage()));

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 1) {
                    csdkManager.setLanguage("en", "US");
                } else if (position == 2) {
                    csdkManager.setLanguage("fr", "CA");
                } else if (position == 3) {
                    csdkManager.setLanguage("de", "DE");
                } else if (position == 4) {
                    csdkManager.setLanguage("pl", "PL");
                } else if (position == 5) {
                    csdkManager.setLanguage("it", "IT");
                } else if (position == 6) {
                    csdkManager.setLanguage("es", "ES");
                } else if (position == 7) {
                    csdkManager.setLanguage("cs", "CZ");
                } else if (position == 8) {
                    csdkManager.setLanguage("ja", "JP");
                } else if (position == 9) {
                    csdkManager.setLanguage("nl", "NL");
                } else if (position == 10) {
                    csdkManager.setLanguage("pt", "PT");
                } else if (position == 11) {
                    csdkManager.setLanguage("sk", "SK");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The listener is attached before the initial setProgress. Loading the current system
     * brightness therefore also calls csdkManager.setBrightness once with that same value, except
     * when the value is 0, which leaves progress unchanged and fires nothing. If the setting is
     * missing, the exception goes to MyUncaughtExceptionHandler and the bar stays at 0.
     */
    private void SetupBrightness() {
        //Seekbar to Display Brightness !
        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                csdkManager.setBrightness(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //Set VALUE once the Seekbar once Activity is created !
        try {
            seekBarBrightness.setProgress(Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        } catch (Settings.SettingNotFoundException e) {
            new MyUncaughtExceptionHandler(this, getSerialNum()).uncaughtException(Thread.currentThread(), e);
        }
    }

    /**
     * Maps the current RSSI in dBm to five icons in 10 dB bands, from -50 or higher for four bars
     * down to below -80 for the off icon. For example, -65 fails the -60 test and passes the -70
     * test, which gives icon_wifi_2. While ethernetConnected is true the Wi-Fi icon is forced off,
     * whatever the signal.
     */
    public void updateWifiStrength() {
        if (ethernetConnected == false) {
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int level = wifiInfo.getRssi();

            imageWifiIcon.clearColorFilter();

            if (level >= -50) {
                imageWifiIcon.setImageResource(R.drawable.icon_wifi_4);
            } else if (level >= -60) {
                imageWifiIcon.setImageResource(R.drawable.icon_wifi_3);
            } else if (level >= -70) {
                imageWifiIcon.setImageResource(R.drawable.icon_wifi_2);
            } else if (level >= -80) {
                imageWifiIcon.setImageResource(R.drawable.icon_wifi_1);
            } else {
                imageWifiIcon.setImageResource(R.drawable.icon_wifi_off);
            }
        } else {
            imageWifiIcon.setImageResource(R.drawable.icon_wifi_off);
        }


    }

    /**
     * Takes one of three paths. A working Wi-Fi or Ethernet link refreshes the Wi-Fi icon and
     * fetches the TEMS status. Otherwise a working cellular link fetches the status alone. With
     * neither, the cached folder decides LTE visibility, the cached ESN is shown and the offline
     * text is written. "Working" means the ping in InternetIsConnected succeeded. Bluetooth is
     * refreshed after the try on every path.
     */
    private void SetupNetworkConnections() {
        try {
            if (isNetworkAvailable()) {
                updateWifiStrength();

                GetDeviceStatus();
            } else if (IsLTEAvailable()) {
                GetDeviceStatus();
            } else {
                // Load last known folder and apply LTE UI visibility
                String lastFolder = loadLastKnownFolder();
                applyLTEVisibilityFromFolder(lastFolder);

                loadData(); // Load cached ESN number from SharedPreferences
                OfflineMessage();

                }

        } catch (Exception e) {
            new MyUncaughtExceptionHandler(this, getSerialNum()).uncaughtException(Thread.currentThread(), e);
        }
        isBlueToothAvailable();




    }

    /**
     * LTE permissions go through PermissionHelpers only on models that IsTabletLTECapable accepts.
     * The write-settings permission is handled on every model.
     */
    private void SetPermissionSetup() {
        if (IsTabletLTECapable()) {
            if (permissionHelpers.CheckLTEPermissions(telephonyManager)) {
                Log.d("Debug", "LTE Permissions permitted");
            }
        }

        permissionHelpers.SetManageWritePermissions();
    }

    private void OnClickListeners() //onclick listeners
    {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each icon gets its own EventOnClickListeners instance bound to that view. Only the
        // Ethernet one also receives the ConnectivityManager.
        imageWifiIcon.setOnClickListener(new EventOnClickListeners(MainActivity.this, imageWifiIcon, stringResourceHelper));
        imageEthIcon.setOnClickListener(new EventOnClickListeners(MainActivity.this, imageEthIcon, stringResourceHelper, connManager));
        imageBluetoothIcon.setOnClickListener(new EventOnClickListeners(MainActivity.this, imageBluetoothIcon, stringResourceHelper));
        imageWebIcon.setOnClickListener(new EventOnClickListeners(MainActivity.this, imageWebIcon, stringResourceHelper));
        closeAppButton.setOnClickListener(new EventOnClickListeners(MainActivity.this, closeAppButton, stringResourceHelper));
        // Five taps on the hidden image open a password dialog. Every tap also schedules a reset
        // to 0 two seconds later, so all five taps must land within 2 s of the first. For example,
        // taps at 0, 0.4, 0.8, 1.2 and 1.6 s open the dialog, but a pause past 2 s starts the
        // count over. The counter drops to 0 right after the dialog is shown, so a sixth tap
        // begins a new count.
        imageHiddenSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapCounter++;
                if (tapCounter == 5) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Access to Admin Settings");
                    builder.setMessage("Enter Password");

                    final EditText input = new EditText(MainActivity.this);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


                    builder.setView(input);
                    input.requestFocus();
                    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imgr.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A users match opens the users screen and an admin match opens the
                            // admin screen. Any other text, including an empty entry, only shows a
                            // Toast.
                            String userInput = input.getText().toString();
                            if (userInput.equals(PASSWORD_USERS)) {

                                startActivity(new Intent(MainActivity.this, HiddenSettings_Users.class));
                                tapCounter = 0;//reset counter to 0

                            } else if (userInput.equals(PASSWORD_ADMIN)) {

                                startActivity(new Intent(MainActivity.this, HiddenSettings_Admin.class));
                                tapCounter = 0;//reset counter to 0

                            } else {
                                Toast.makeText(MainActivity.this, "Incorrect Password", Toast.LENGTH_SHORT).show();
                                tapCounter = 0;//reset counter to 0
                            }

                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();

                }
                //Reset the counter once the dialog has been shown
                if (tapCounter >= 5) {
                    tapCounter = 0;//reset counter to 0
                }

                // new Handler() binds to the looper of the current thread, which here is the main
                // thread because a click handler runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Reset Counter after X seconds
                        tapCounter = 0;
                    }

                }, 2000);//Delay X second


            }

        });

        // Tapping the clock flips Settings.System.TIME_12_24 between '12' and '24', but only when
        // PermissionHelpers reports the write permission. Any other stored value is left alone. A
        // null value makes equals throw inside the try, the stack trace is printed and nothing
        // changes.
        textTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle between 12 and 24 hour time format
                try {
                    if (permissionHelpers.SetManageWritePermissions()) {
                        String strTimeFormat24 = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
                        if(strTimeFormat24.equals("12"))
                        {
                            Settings.System.putString(getContentResolver(), Settings.System.TIME_12_24, "24");
                        }else if (strTimeFormat24.equals("24")){
                            Settings.System.putString(getContentResolver(), Settings.System.TIME_12_24, "12");
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Refresh connection status
        buttonRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetupNetworkConnections();
                Helpers.ShowInfoMessage(MainActivity.this,stringResourceHelper.getConnectionStatusRefreshed());
            }
        });

    }

    /**
     * Passes the package name to CSDKManager.setDefaultAssistant, then logs the resulting
     * Settings.Secure 'assistant' value so the outcome can be seen in the log.
     */
    private void DisableGoogleAssistant() {
        String disableAssistant = "com.google.android.googlequicksearchbox";
        csdkManager.setDefaultAssistant(disableAssistant);
        Log.d("TAG", Settings.Secure.getString(getContentResolver(), "assistant"));
    }

    /**
     * Lighter status refresh used by the 60 s monitor. It fetches the grid and updates only
     * imageNixStatus, userMessageL4 and the ESN, then caches the grid, without the folder and LTE
     * handling done by GetDeviceStatus. A ConnectionStatus other than Online or Offline leaves the
     * indicator untouched. An error turns the indicator off and leaves the message lines as they
     * were.
     */
    private void NixConnected() throws JSONException {

        String serialNumber = csdkManager.getDeviceInfo(2);
        temsService.CallGetDeviceGridAPI(serialNumber, new TEMSService.VolleyResponseListener() {
            @Override
            public void OnResponse(DeviceGrid deviceGrid) {
                if (deviceGrid.rows[0].ConnectionStatus.equals("Online")) {
                    imageNixStatus.setImageResource(R.drawable.button_onoff_indicator_on);
                    userMessageL4.setText("Nix " + stringResourceHelper.getOnline());
                    GetESNFromTEMS(deviceGrid);
                } else if (deviceGrid.rows[0].ConnectionStatus.equals("Offline")) {
                    imageNixStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                    userMessageL4.setText("Nix " + stringResourceHelper.getOffline());
                }
                setDeviceGrid(deviceGrid);
            }

            @Override
            public void OnError(String result) {
                imageNixStatus.setImageResource(R.drawable.button_onoff_indicator_off);

            }
        });
    }

    /**
     * Shows and saves the first ExtraDeviceInfo value as the ESN. When that array or its value is
     * null, the file is read instead. The final check covers an empty value from TEMS, and it also
     * repeats the file read when the earlier fallback left the field empty.
     */
    public void GetESNFromTEMS(DeviceGrid deviceGrid) {
        if (deviceGrid.rows[0].ExtraDeviceInfo != null) {
            if (deviceGrid.rows[0].ExtraDeviceInfo[0]._value != null) {
                textESNNumber.setText(deviceGrid.rows[0].ExtraDeviceInfo[0]._value);
                saveData(deviceGrid.rows[0].ExtraDeviceInfo[0]._value);

            } else ReadESNFromFileWhenOffline();
        } else ReadESNFromFileWhenOffline();

        if (textESNNumber.getText().toString().isEmpty()) ReadESNFromFileWhenOffline();
    }

    /**
     * Full status refresh. The callback hides the LTE widgets for paths containing 99101, 99102 or
     * 41101, updates the Nix status and ESN, and caches both the grid and the processed folder for
     * offline starts. On LTE models it also refreshes the data indicator and the signal icon. Only
     * rows[0] is read.
     */
    private void GetDeviceStatus() throws JSONException {
        String serialNumber = csdkManager.getDeviceInfo(2);
        temsService.CallGetDeviceGridAPI(serialNumber, new TEMSService.VolleyResponseListener() {
            @Override
            public void OnResponse(DeviceGrid deviceGrid) {
                // The raw path is tested here, while the value saved further down has first gone
                // through Helpers.GetDeviceGroupPath. applyLTEVisibilityFromFolder later tests
                // that saved value against its own list of codes.
                String fulldeviceFolderLocation = deviceGrid.rows[0].getDeviceGroupPath();

                // Hide LTE UI for these folders
                if (fulldeviceFolderLocation.contains("99101") || fulldeviceFolderLocation.contains("99102") ||
                        fulldeviceFolderLocation.contains("41101")) {

                    imageLTE.setVisibility(View.GONE);
                    imageLteStatus.setVisibility(View.GONE);
                    linearLTE.setVisibility(View.GONE);
                    simcardStatus.setVisibility(View.GONE);
                    simLTEStatus.setVisibility(View.GONE);
                    tvCarrierName.setVisibility(View.GONE);
                    lteStatus.setVisibility(View.GONE);
                }

                if (deviceGrid.rows[0].ConnectionStatus.equals("Online")) {
                    imageNixStatus.setImageResource(R.drawable.button_onoff_indicator_on);
                    userMessageL4.setText("Nix " + stringResourceHelper.getOnline());
                    GetESNFromTEMS(deviceGrid);
                } else if (deviceGrid.rows[0].ConnectionStatus.equals("Offline")) {
                    imageNixStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                    userMessageL4.setText("Nix " + stringResourceHelper.getOffline());
                    userMessageL1.setText("");
                }
                setDeviceGrid(deviceGrid);


                // Saved on every successful reply, so the next start without a network applies the
                // folder from the most recent one.
                String deviceFolderLocation = Helpers.GetDeviceGroupPath(deviceGrid.rows[0].getDeviceGroupPath());
                saveLastKnownFolder(deviceFolderLocation);

                // IsMobileDataEnabled already repaints imageLteStatus, so the setImageResource
                // calls in both branches repeat its result. The off branch also resets the signal
                // icon to zero bars.
                if (IsTabletLTECapable())
                {

                    if (IsMobileDataEnabled()) {
                        imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_on);
                        CheckMobileSignalStrength();
                    } else {
                        imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                        imageLTE.setImageResource(R.drawable.icon_lte_0);
                    }
                }
            }

            @Override
            public void OnError(String result) {
                // Any request error turns the Nix and LTE indicators off and replaces the message
                // lines with the offline text. userMessageL4 is set here first, but OfflineMessage
                // then overwrites it.
                imageNixStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                userMessageL4.setText(stringResourceHelper.getOffline());
                OfflineMessage();
            }
        });
    }

    /**
     * Stored in the 'shared_prefs' file, which is separate from the 'shared preferences' file that
     * holds the ESN. apply writes to disk asynchronously.
     */
    private void saveLastKnownFolder(String folderNumber) {
        SharedPreferences sharedPref = getSharedPreferences("shared_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("last_known_folder", folderNumber);
        editor.apply();
    }

    private String loadLastKnownFolder() {
        SharedPreferences sharedPref = getSharedPreferences("shared_prefs", MODE_PRIVATE);
        return sharedPref.getString("last_known_folder", "99001"); // Default to non-LTE if not found
    }
    /**
     * Hides seven LTE widgets when the folder contains 99001, 99101 or 99102, or is empty, and
     * shows them for any other value. For example, a cached value containing 99102 hides them all.
     * The string must be non-null, which loadLastKnownFolder guarantees through its default.
     */
    private void applyLTEVisibilityFromFolder(String folderNumber) {
        if (folderNumber.contains("99001") || folderNumber.contains("99101") || folderNumber.contains("99102")) {
            // Hide LTE-related UI for non-LTE folders (99001 is also loadLastKnownFolder's default)
            linearLTE.setVisibility(View.GONE);
            simcardStatus.setVisibility(View.GONE);
            simLTEStatus.setVisibility(View.GONE);
            tvCarrierName.setVisibility(View.GONE);
            imageLTE.setVisibility(View.GONE);
            lteStatus.setVisibility(View.GONE);
            imageLteStatus.setVisibility(View.GONE);
        } else if (folderNumber == null || folderNumber.isEmpty()) {
            // Hide LTE UI for unknown folder
            linearLTE.setVisibility(View.GONE);
            simcardStatus.setVisibility(View.GONE);
            simLTEStatus.setVisibility(View.GONE);
            tvCarrierName.setVisibility(View.GONE);
            imageLTE.setVisibility(View.GONE);
            lteStatus.setVisibility(View.GONE);
            imageLteStatus.setVisibility(View.GONE);
        } else {
            // Assume LTE folder (make visible)
            linearLTE.setVisibility(View.VISIBLE);
            simcardStatus.setVisibility(View.VISIBLE);
            simLTEStatus.setVisibility(View.VISIBLE);
            tvCarrierName.setVisibility(View.VISIBLE);
            imageLTE.setVisibility(View.VISIBLE);
            lteStatus.setVisibility(View.VISIBLE);
            imageLteStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps SignalStrength.getLevel, which ranges from 0 to 4, onto the LTE icons. A null
     * SignalStrength counts as level 0 and also turns the LTE indicator off. CheckSimCard runs
     * after the switch, so an absent or not-ready SIM replaces the signal icon with its own icon,
     * while a ready SIM keeps the signal icon. Nothing happens when the LTE permissions are
     * missing.
     */
    private void CheckMobileSignalStrength() {

        if (permissionHelpers.CheckLTEPermissions(telephonyManager)) {
            int level = 0;

            if (telephonyManager.getSignalStrength() == null) {
                imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                level = 0;
            } else {
                SignalStrength signal = telephonyManager.getSignalStrength();
                level = signal.getLevel();
            }

            switch (level) {

                case 4:
                    imageLTE.setImageResource(R.drawable.icon_lte_4);
                    break;
                case 3:
                    imageLTE.setImageResource(R.drawable.icon_lte_3);
                    break;
                case 2:
                    imageLTE.setImageResource(R.drawable.icon_lte_2);
                    break;
                case 1:
                    imageLTE.setImageResource(R.drawable.icon_lte_1);
                    break;
                case 0:
                    imageLTE.setImageResource(R.drawable.icon_lte_0);
                    simcardStatus.setText("No mobile signal in current location");
                    break;
            }
            CheckSimCard();
        }
    }

    /**
     * Fills the carrier name, the LTE or Roaming label and the SIM status text. An absent SIM
     * shows icon_nosim; a not-ready SIM or any other state shows icon_sim_notready. A ready SIM
     * leaves the icon to the signal code. A ready SIM with a carrier name shows a blank status
     * only while data is connected, and 'SIM Card not activated' otherwise.
     */
    private void CheckSimCard() {
        boolean roaming = telephonyManager.isNetworkRoaming();
        simState = telephonyManager.getSimState();
        String netOperator = telephonyManager.getNetworkOperatorName();

        int dataState = telephonyManager.getDataState();

        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                simcardStatus.setText("SIM Card not Inserted");
                imageLTE.setImageResource(R.drawable.icon_nosim);
                break;
            case TelephonyManager.SIM_STATE_READY:
                if (!netOperator.isEmpty()) {
                    tvCarrierName.setText(netOperator);
                    if(roaming){
                        simLTEStatus.setText("Roaming");
                    }else{
                        simLTEStatus.setText("LTE");
                    }

                    if (dataState == TelephonyManager.DATA_CONNECTED) {

                        simcardStatus.setText(" ");
                    } else {
                        simcardStatus.setText("SIM Card not activated");
                    }
                } else {
                    simLTEStatus.setText("No carrier connection");
                    simcardStatus.setText("SIM Card not activated");
                }
                break;
            case TelephonyManager.SIM_STATE_NOT_READY:
                simcardStatus.setText("SIM Card not activated");
                imageLTE.setImageResource(R.drawable.icon_sim_notready);
                break;
            default:
                simcardStatus.setText("Unable to read SIM Card");
                imageLTE.setImageResource(R.drawable.icon_sim_notready);
                break;

        }
    }

    /**
     * Looks only at the active network. Wi-Fi counts only once the system has validated it, while
     * Ethernet needs no validation. Either link still needs a successful ping before the method
     * returns true and sets the link flags. A link that fails the ping keeps its indicator on,
     * writes the 'not connected' message and returns false. No active network, or another
     * transport such as cellular, turns both indicators and the Wi-Fi icon off.
     */
    private Boolean isNetworkAvailable() {
        Boolean isAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (connManager != null) {
                NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(connManager.getActiveNetwork());

                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            && (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)))

                    {
                        imageWifiStatus.setImageResource(R.drawable.button_onoff_indicator_on);
                        imageEthernetStatus.setImageResource(R.drawable.button_onoff_indicator_off);

                        if (InternetIsConnected()) {
                            OnlineMessage("Wifi", stringResourceHelper.getConnected());
                            isAvailable = true;
                            wifiConnected = true;
                            ethernetConnected = false;
                        } else {
                            OnlineMessage("Wifi", stringResourceHelper.getNotConnected());
                        }

                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        imageWifiStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                        imageEthernetStatus.setImageResource(R.drawable.button_onoff_indicator_on);

                        if (InternetIsConnected()) {
                            OnlineMessage("Ethernet", stringResourceHelper.getConnected());
                            isAvailable = true;
                            wifiConnected = false;
                            ethernetConnected = true;
                        } else {
                            OnlineMessage("Ethernet", stringResourceHelper.getNotConnected());
                        }

                    } else {
                        isAvailable = false;
                        imageWifiStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                        imageEthernetStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                        imageWifiIcon.setImageResource(R.drawable.icon_wifi_off);
                    }
                } else {
                    imageWifiStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                    imageEthernetStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                    imageWifiIcon.setImageResource(R.drawable.icon_wifi_off);
                }
            } else {
                imageWifiStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                imageEthernetStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                imageWifiIcon.setImageResource(R.drawable.icon_wifi_off);
            }
        } catch (Exception e) {
            new MyUncaughtExceptionHandler(this, getSerialNum()).uncaughtException(Thread.currentThread(), e);
        }
        return isAvailable;
    }


    /**
     * Sends one ICMP echo through the ping binary and waits at most 2 s for it to exit; exit status
     * 0 means a reply arrived. The calling thread blocks until then. A host that does not answer
     * ICMP reads as offline even if other traffic works.
     */
    private boolean InternetIsConnected() {
        Boolean isConnected = false;
        try {
            // The target host can be overridden through the utilitypanel.pingHost system property.
            Process ping = Runtime.getRuntime().exec("ping -c 1 " + System.getProperty("utilitypanel.pingHost", "8.8.8.8"));
            // waitFor with a timeout returns false while the process is still running. The &&
            // keeps exitValue from being called on a live process, which would throw
            // IllegalThreadStateException.
            if (ping.waitFor(2, TimeUnit.SECONDS) && ping.exitValue() == 0) {
                isConnected = true;
            }
            // Ends a ping still waiting for its reply and closes its streams
            ping.destroy();
        } catch (Exception e) {
            new MyUncaughtExceptionHandler(this, getSerialNum()).uncaughtException(Thread.currentThread(), e);
        }
        return isConnected;
    }

    /**
     * Reports whether the adapter is switched on, not whether any device is paired or connected.
     * Both shown callers ignore the return value, so its effect is the imageBluetoothStatus image.
     */
    private Boolean isBlueToothAvailable() {
        Boolean isConnected = false;
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter.isEnabled()) {
            imageBluetoothStatus.setImageResource(R.drawable.button_onoff_indicator_on);
            isConnected = true;
        } else {
            imageBluetoothStatus.setImageResource(R.drawable.button_onoff_indicator_off);
        }
        return isConnected;
    }

    /**
     * Reads the global 'mobile_data' setting, where '1' means on. It repaints imageLteStatus as a
     * side effect, so testing with it also updates the indicator.
     */
    public boolean IsMobileDataEnabled() {
        boolean isMobileDataEnable = false; // Assume disabled
        String settingValue = Settings.Global.getString(getContentResolver(), "mobile_data");
        if (settingValue.equals("1")) {
            imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_on);
            isMobileDataEnable = true; // Mobile data is enabled
        } else {
            imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
            isMobileDataEnable = false;
        }
        return isMobileDataEnable;
    }

    /**
     * Matches Build.MODEL against three model substrings. Any other model is treated as having no
     * LTE: the LTE row is hidden, and the 10 s monitor and the LTE permission step are skipped.
     */
    private Boolean IsTabletLTECapable() {

        boolean bTablet = false;
        String deviceNumber = Build.MODEL;
        if (deviceNumber.contains("TB-X6C6NBL") || deviceNumber.contains("TB-X6C6L") ||(deviceNumber.contains("TB330XU") )) {
            bTablet = true;}
        return bTablet;
    }

    /**
     * Follows the same pattern as isNetworkAvailable for a cellular active network. A cellular
     * transport turns the LTE indicator on, and a true result also needs a successful ping. Any
     * other transport, or no network, turns the indicator off.
     */
    private Boolean IsLTEAvailable() {

        Boolean isAvailable = false;
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (connManager != null) {
                NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(connManager.getActiveNetwork());

                if (networkCapabilities != null) {
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_on);

                        if (InternetIsConnected()) {
                            OnlineMessage("LTE", stringResourceHelper.getConnected());
                            isAvailable = true;
                        } else {
                            OnlineMessage("LTE", stringResourceHelper.getNotConnected());
                        }

                    } else {
                        imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                    }
                } else {
                    imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
                }
            } else {
                imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
            }
        } catch (Exception e) {
            new MyUncaughtExceptionHandler(this, getSerialNum()).uncaughtException(Thread.currentThread(), e);
        }

        return isAvailable;
    }

    /**
     * Builds userMessageL1 from the localized connected text plus " to " and the network name; for
     * example, "Wifi" gives that text followed by " to Wifi". userMessageL2 becomes the cloud text
     * plus the status word, and lines four and five are cleared.
     */
    public void OnlineMessage(String network, String connection) {
        userMessageL1.setText(stringResourceHelper.getUserMessageL1_Connected());
        userMessageL1.setText(userMessageL1.getText() +" to " + network);
        userMessageL2.setText(stringResourceHelper.getUserMessageL2_Cloud());
        userMessageL2.setText(userMessageL2.getText() + " " + connection);
        userMessageL3.setText(stringResourceHelper.getUserMessageL3_ConnectionSuccessful());
        userMessageL4.setText("");
        userMessageL5.setText("");
    }

    /**
     * Replaces all five message lines with the offline instructions. Neither the Bluetooth nor the
     * web indicator is touched here.
     */
    private void OfflineMessage() {

        userMessageL1.setText(stringResourceHelper.getUserMessageL1_TerminalOffline());
        userMessageL2.setText(stringResourceHelper.getUserMessageL5_Blank());
        userMessageL3.setText(stringResourceHelper.getUserMessageL3_PlugEthernet());
        userMessageL4.setText(stringResourceHelper.getUserMessageL4_ClickOK());
        userMessageL5.setText(stringResourceHelper.getUserMessageL5_ContinueWirelessly());

        //Disable all status icons except Bluetooth
        imageWifiStatus.setImageResource(R.drawable.button_onoff_indicator_off);
        imageEthernetStatus.setImageResource(R.drawable.button_onoff_indicator_off);
        imageNixStatus.setImageResource(R.drawable.button_onoff_indicator_off);
        imageLteStatus.setImageResource(R.drawable.button_onoff_indicator_off);
    }

    /**
     * Formats the current time as abbreviated weekday, full month name, two-digit day and
     * four-digit year, using the default locale at the moment of the call.
     */
    private String GetTime() {

        String currentDate = "";
        DateFormat dateFormat = new SimpleDateFormat("EEE MMMM dd yyyy");

        try {
            if (!dateFormat.toString().isEmpty()) {
                currentDate = dateFormat.format(Calendar.getInstance().getTime());
            }
        } catch (Exception e) {
            currentDate = dateFormat.toString();
            new MyUncaughtExceptionHandler(this, getSerialNum()).uncaughtException(Thread.currentThread(), e);
        }

        return currentDate;
    }

    /**
     * Starts from the ESN already on screen. It replaces that value with the contents of
     * esnNumber.txt only when the files permission check passes, the file exists and its text is
     * non-empty. A missing file shows an error naming it and keeps the on-screen value.
     */
    public String ReadESNInfoFile() {
        String esnNumber = textESNNumber.getText().toString();
        FileHandler fileHandler = new FileHandler("esnNumber.txt");//names the .txt file in memory

        if (permissionHelpers.SetManageFilesPermissions()) {
            if (fileHandler.file.exists()) {
                fileHandler.ReadFile();
                if (!fileHandler.fileData.isEmpty())
                    esnNumber = fileHandler.fileData;
            } else {
                Helpers.ShowErrorMessage(this, "Unable to find file: " + fileHandler.fileName);
            }
        }

        return esnNumber;
    }

    /**
     * The files permission is checked here and again inside ReadESNInfoFile. Without it the ESN
     * field is left unchanged.
     */
    public void ReadESNFromFileWhenOffline() {
        //Read ESN from the local file
        if (permissionHelpers.SetManageFilesPermissions()) {
            textESNNumber.setText(ReadESNInfoFile());
        }
    }

    /**
     * setProgress clamps to 0..max and, when the value changes, triggers the volume bar listener,
     * which already sets the stream and plays the feedback sound. The volume keys are consumed, so
     * the system does not change the volume a second time; other keys go on to super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                seekBarVolume.setProgress(seekBarVolume.getProgress() + 1);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBarVolume.getProgress(), AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                seekBarVolume.setProgress(seekBarVolume.getProgress() - 1);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, seekBarVolume.getProgress(), AudioManager.FLAG_SHOW_UI);
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every 60 s, posts a refresh of the date, the Nix status and the Bluetooth indicator to the
     * main thread. The loop ends only when the thread is interrupted (onDestroy); the sleep then
     * throws, and the exception is passed to MyUncaughtExceptionHandler.
     */
    private void MonitorRealTimeEvents() {
        realTimeEventsMonitor = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000 * 60);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textCurrentDate.setText(GetTime());


                                try {
                                    if (isNetworkAvailable()) {
                                        // NixConnected refreshes only the Nix status and the ESN.
                                        // LTE visibility and the cached folder change only through
                                        // GetDeviceStatus, on start, resume or refresh.
                                        NixConnected();
                                    } else {
                                        OfflineMessage();
                                    }
                                } catch (JSONException e) {
                                    new MyUncaughtExceptionHandler(MainActivity.this, MainActivity.this.getSerialNum())
                                            .uncaughtException(Thread.currentThread(), e);
                                }

                                isBlueToothAvailable();


                            }
                        });
                    }
                } catch (InterruptedException e) {
                    new MyUncaughtExceptionHandler(MainActivity.this, MainActivity.this.getSerialNum())
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        };
        realTimeEventsMonitor.start();
    }

    /**
     * On LTE models only, posts a check to the main thread every 10 s. With mobile data on it
     * refreshes the signal icon and SIM text; otherwise it shows the zero-bar icon. An interrupt
     * from onDestroy ends the loop through the sleep's InterruptedException, which goes to
     * MyUncaughtExceptionHandler just as in the 60 s monitor.
     */
    private void MonitorLTEConnectionStatus() {

        if (IsTabletLTECapable())
        {
            lteConnectionMonitor = new Thread() {
                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(1000 * 10);//separate timing from 'MonitorRealTimeEvents' every X seconds
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (IsMobileDataEnabled()) {
                                        CheckMobileSignalStrength();
                                    } else {
                                        imageLTE.setImageResource(R.drawable.icon_lte_0);
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                        new MyUncaughtExceptionHandler(MainActivity.this, MainActivity.this.getSerialNum())
                                .uncaughtException(Thread.currentThread(), e);
                    }
                }
            };
            lteConnectionMonitor.start();
        }
    }

    /**
     * Keeps the last ESN received from TEMS under 'esnNumber', so loadData can show it when the
     * device starts without a network.
     */
    private void saveData(String esnNumber) {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("esnNumber", esnNumber);
        editor.apply();

    }

    /**
     * Shows the cached ESN. With nothing saved, the null default goes to setText, which a TextView
     * displays as empty text.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared preferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        textESNNumber.setText(sharedPreferences.getString("esnNumber", null));
        editor.apply();
    }

    /**
     * Turns each system property or setting into 'switchOn' or 'switchOff' in DataHolder by exact
     * comparison. '1' counts as on for the random-MAC property, the three OTA settings,
     * tap-to-wake and mobile data; 'true' for the other three properties; '3' for location_mode;
     * and '0' for navigation_mode. Any other value gives 'switchOff'. The tablet-LTE flag is
     * stored separately as 'True' or 'False', based on two model substrings.
     */
    public void setHiddenSettingsSwitches() {

        String checkLTECapability = Build.MODEL;
        if (checkLTECapability.contains("TB-X6C6NBL") || checkLTECapability.contains("TB-X6C6L")) {
            dataHolder.setTabletLTE("True");
        } else {
            dataHolder.setTabletLTE("False");
        }

        if (Helpers.getPropInfo("persist.sys.csdk.disableRandomMac").equals("1")) {
            dataHolder.setDisableRandomMac("switchOn");
        } else {
            dataHolder.setDisableRandomMac("switchOff");
        }

        if (Helpers.getPropInfo("persist.sys.csdk.disableStatusBarNotification").equals("true")) {
            dataHolder.setDisableStatusBarNotification("switchOn");
        } else {
            dataHolder.setDisableStatusBarNotification("switchOff");
        }

        if (Helpers.getPropInfo("persist.sys.downloadupdate").equals("true")) {
            dataHolder.setEnableSystemAutoUpdate("switchOn");
        } else {
            dataHolder.setEnableSystemAutoUpdate("switchOff");
        }

        if (Helpers.getPropInfo("persist.sys.csdk.disallowSetSleepTimeout").equals("true")) {
            dataHolder.setDisallowSetSleepTimeoutV3("switchOn");
        } else {
            dataHolder.setDisallowSetSleepTimeoutV3("switchOff");
        }

        if (Helpers.getSystemSettings(MainActivity.this, "csdk_control_ota_checkStatus").equals("1")) {
            dataHolder.setEnableOtaCheckStatus("switchOn");
        } else {
            dataHolder.setEnableOtaCheckStatus("switchOff");
        }

        if (Helpers.getSystemSettings(MainActivity.this, "csdk_control_ota_downloadStatus").equals("1")) {
            dataHolder.setEnableOtaDownloadStatus("switchOn");
        } else {
            dataHolder.setEnableOtaDownloadStatus("switchOff");
        }

        if (Helpers.getSystemSettings(MainActivity.this, "csdk_control_ota_overnightStatus").equals("1")) {
            dataHolder.setEnableOtaOverNightStatus("switchOn");
        } else {
            dataHolder.setEnableOtaOverNightStatus("switchOff");
        }

        // TODO: refactor with a function
        if (Helpers.getSecureSettings(MainActivity.this, "double_tap_to_wake").equals("1")) {
            dataHolder.setEnableTapToWake("switchOn");
        } else {
            dataHolder.setEnableTapToWake("switchOff");
        }

        // 3 is Settings.Secure.LOCATION_MODE_HIGH_ACCURACY, so only high-accuracy location counts
        // as on.
        if (Helpers.getSecureSettings(MainActivity.this, "location_mode").equals("3")) {
            dataHolder.setEnableLocationV3("switchOn");
        } else {
            dataHolder.setEnableLocationV3("switchOff");
        }

        if (Helpers.getSecureSettings(MainActivity.this, "navigation_mode").equals("0")) {
            dataHolder.setSetSystemNavigationMode("switchOn");
        } else {
            dataHolder.setSetSystemNavigationMode("switchOff");
        }

        if (Helpers.getGlobalSettings(MainActivity.this, "mobile_data").equals("1")) {
            dataHolder.setEnableDataV3("switchOn");
        } else {
            dataHolder.setEnableDataV3("switchOff");
        }
    }
}
