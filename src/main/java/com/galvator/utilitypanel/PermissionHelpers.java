/*
 * Checks and requests the permissions MainActivity needs: the LTE-related runtime permissions
 * through a request dialog on MainActivity, and write-settings and all-files access by opening
 * their system settings pages. Each check method returns true only when access is already held.
 * False means a dialog or page was launched, and because the answer arrives asynchronously the
 * caller has to check again later. Checks and page launches use the stored application context,
 * while the request and the package name go through the MainActivity passed in.
 */
package com.galvator.utilitypanel;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.loglibrary.MyUncaughtExceptionHandler;

public class PermissionHelpers extends AppCompatActivity {
    private static final String TAG = "PermissionHelpers";
    /**
     * Tags the runtime request so the result callback can tell its answer apart from other
     * requests.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    MainActivity mainActivity;
    Context context;

    public PermissionHelpers(Context context, MainActivity mainActivity) {
        // Only the application context is kept, which is why the settings intents below add
        // FLAG_ACTIVITY_NEW_TASK: starting an activity from a non-activity context requires it.
        this.context = context.getApplicationContext();
        this.mainActivity = mainActivity;
    }

    public boolean CheckLTEPermissions(TelephonyManager telephonyManager) {
        // Any missing runtime permission asks again. MANAGE_EXTERNAL_STORAGE is not checked: no
        // runtime request grants it (SetManageFilesPermissions opens its page).
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // Permissions not granted, request them
            String[] permissions = {
                    Manifest.permission.READ_SMS,
                    Manifest.permission.READ_PHONE_NUMBERS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
            };
            // The request goes to mainActivity, so the dialog shows over it and Android delivers
            // the result to that activity's onRequestPermissionsResult with code 100.
            ActivityCompat.requestPermissions(
                    mainActivity, permissions, PERMISSION_REQUEST_CODE);
            return false;
        } else {
            return true;
        }
    }


    /**
     * Provides a method to set & manage Read & Write Permissions.
     *
     * @return a true boolean value if set and false if not set.
     */
    public Boolean SetManageWritePermissions() {
        // Stays false when the settings page is opened or an exception is caught, so true means
        // the permission was already granted.
        boolean setPermission = false;
        try {
            if (Settings.System.canWrite(context)) {
                setPermission = true;
            } else {
                // Ask the user to grant the write settings permission
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The package URI opens the settings page directly at this app's own entry.
                intent.setData(Uri.parse("package:" + mainActivity.getApplication().getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }

        } catch (Exception e) {
            // A failure goes straight to the crash handler, tagged with the serial from
            // MainActivity, instead of being rethrown; the method then returns false.
            String serialNum = mainActivity.getSerialNum();
            MyUncaughtExceptionHandler myUEH = new MyUncaughtExceptionHandler(this, serialNum);
            myUEH.uncaughtException(Thread.currentThread(), e);
        }

        return setPermission;
    }

    /**
     * Prompt user for permission to read/write files in internal storage
     */
    public Boolean SetManageFilesPermissions() {
        boolean setPermission = false;

        // isExternalStorageManager reports whether all-files access is held; without it the user
        // is sent to that page, and the grant is seen only on a later call.
        if (!Environment.isExternalStorageManager()) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + mainActivity.getApplication().getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            setPermission = true;
        }
        return setPermission;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 100 is handled; any other request code falls through to default and is
        // ignored.
        switch (requestCode){
            case PERMISSION_REQUEST_CODE:
                // Rechecks through checkSelfPermission rather than grantResults; the four tests
                // are joined by &&, so "Not Set" is logged only when all four are missing and any
                // single grant logs "Set".
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Log.d(TAG, "LTE Permission Not Set");
                } else {
                    Log.d(TAG, "LTE Permission Set");
                }
                break;
            default:
                break;
        }
    }
}
