/*
 * Exercises the static Helpers utilities and two file and permission paths of MainActivity under
 * Robolectric, on top of PanelBase's set-up. The time zone, language and job-name checks are pure
 * lookups. The settings getters are read before and after values are written through the shadow
 * content resolver. The ESN test writes a real file under /storage and removes what it made in a
 * finally block. The permission test reads back the runtime request and the page started for
 * all-files access.
 */
package com.galvator.utilitypanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

public class HelpersTest extends PanelBase {

    @Test
    public void timeZoneHelpers() {
        // An id that names no zone resolves to GMT instead of failing, while a real id comes back
        // unchanged.
        assertEquals("GMT", Helpers.GetTimeZone("Nowhere/Town").getID());
        assertEquals("Europe/Paris", Helpers.GetTimeZone("Europe/Paris").getID());
        // The list keeps the input order, "b" before "a", so nothing is sorted.
        assertEquals(List.of("b", "a"), Helpers.GetTimeZoneList(new String[] {"b", "a"}));
        String current = TimeZone.getDefault().getID();
        assertEquals(current, Helpers.GetSettingsTimeZoneId());
        assertEquals(TimeZone.getDefault().getDisplayName(), Helpers.GetSettingsTimeZoneDisplayName());
        // The default zone id sits at positions 1 and 3; the expected 3 shows that the last match
        // is chosen, not the first.
        ArrayAdapter<String> zones = new ArrayAdapter<>(app, R.layout.spinner_layout, Arrays.asList("Asia/Tokyo", current, "Europe/Paris", current));
        assertEquals(3, Helpers.SetSpinnerTimeZoneSelection(zones));
        // When no entry matches the default zone, the selection is 0, the first entry.
        assertEquals(0, Helpers.SetSpinnerTimeZoneSelection(new ArrayAdapter<>(app, R.layout.spinner_layout, List.of("Asia/Tokyo"))));
    }

    @Test
    public void languageIndexesAndFallbacks() {
        // The codes are listed in the order SetLanguageName numbers them, starting at 1, since
        // position 0 of the language array is a prompt.
        String[] codes = {"en", "fr", "de", "pl", "it", "es", "cs", "ja", "nl", "pt", "sk"};
        for (int i = 0; i < codes.length; i++) {
            // The code is passed as the assertion message so that a failure names the language.
            assertEquals(codes[i], i + 1, Helpers.SetLanguageName(codes[i]));
        }
        // Uppercase "EN" and the unknown "xx" both give 1, so the lookup ignores case and anything
        // unrecognised falls back to English's index.
        assertEquals(1, Helpers.SetLanguageName("EN"));
        assertEquals(1, Helpers.SetLanguageName("xx"));
        // GetLanguage uses its own numbering: 0 gives "en", 1 gives "fr" and 2 already gives an
        // empty string.
        assertEquals("en", Helpers.GetLanguage(0));
        assertEquals("fr", Helpers.GetLanguage(1));
        assertEquals("", Helpers.GetLanguage(2));
    }

    @Test
    public void jobNamesAndFolderPaths() {
        // The number after "MDM-" picks the job: 99001 and 99002 map to named jobs with or without
        // "Eval-" or a trailing subfolder, while 99101 has none and gives "Error".
        assertEquals("CFG-T2-A12-BOHA Screen MDM-99001-V3", Helpers.GetJobName("Home/MDM-99001/A"));
        assertEquals("CFG-T2-A12-BOHA Screen MDM-99002-V3", Helpers.GetJobName("Home/MDM-Eval-99002"));
        assertEquals("Error", Helpers.GetJobName("Home/MDM-99101"));
        // The MDM folder segment itself is returned, dropping "Home/" and any subfolder but
        // keeping an "Eval-" prefix; a path with no MDM segment gets the message text instead.
        assertEquals("MDM-99002", Helpers.GetDeviceGroupPath("Home/MDM-99002/A"));
        assertEquals("MDM-Eval-99001", Helpers.GetDeviceGroupPath("Home/MDM-Eval-99001"));
        assertEquals("MDM-41101", Helpers.GetDeviceGroupPath("Home/MDM-41101"));
        assertEquals("MDM-Eval-99112", Helpers.GetDeviceGroupPath("Home/MDM-Eval-99112"));
        assertEquals("Invalid folder location.  Move device to config folder", Helpers.GetDeviceGroupPath("Home/Other"));
    }

    @Test
    public void settingsGettersFallBackToUnableToGet() {
        // Before anything is written, each getter returns "Unable to get " plus the key; after the
        // puts it returns the stored string.
        assertEquals("Unable to get a", Helpers.getSystemSettings(app, "a"));
        assertEquals("Unable to get b", Helpers.getSecureSettings(app, "b"));
        assertEquals("Unable to get c", Helpers.getGlobalSettings(app, "c"));
        Settings.System.putString(app.getContentResolver(), "a", "1");
        Settings.Secure.putString(app.getContentResolver(), "b", "2");
        Settings.Global.putString(app.getContentResolver(), "c", "3");
        assertEquals("1", Helpers.getSystemSettings(app, "a"));
        assertEquals("2", Helpers.getSecureSettings(app, "b"));
        assertEquals("3", Helpers.getGlobalSettings(app, "c"));
    }

    @Test
    public void pingMessagesAndProperties() {
        assertTrue(new Helpers().InternetIsConnected());
        System.setProperty("utilitypanel.pingHost", "no-such-host.invalid");
        try {
            assertFalse(new Helpers().InternetIsConnected());
        } finally {
            System.setProperty("utilitypanel.pingHost", "127.0.0.1");
        }
        // ShowErrorMessage shows the text as a toast prefixed with "Error: ".
        Helpers.ShowErrorMessage(app, "broken");
        assertEquals("Error: broken", ShadowToast.getTextOfLatestToast());
        // this machine has no getprop: the failure gives an empty answer
        assertEquals("", Helpers.getPropInfo("persist.sys.downloadupdate"));
    }

    @Test
    public void esnFileIsReadFromDeviceInfoFolder() throws Exception {
        // External storage is registered and the all-files app-op is allowed for this package's
        // uid so that the file code can reach /storage.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        allowOp(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ALLOWED);
        File storage = new File("/storage");
        // Whether /storage existed is noted first, so the finally block removes the whole tree
        // only when this test created it.
        boolean made = !storage.exists();
        File file = new File("/storage/emulated/0/DeviceInfo/esnNumber.txt");
        try {
            file.getParentFile().mkdirs();
            // ReadFile ends every line with a newline, so "old\nESN-FILE" comes back with a
            // trailing "\n".
            Files.writeString(file.toPath(), "old\nESN-FILE");
            FileHandler handler = new FileHandler("esnNumber.txt");
            assertTrue(handler.FileExists());
            handler.ReadFile();
            assertEquals("old\nESN-FILE\n", handler.fileData);

            MainActivity activity = launch();
            // The offline path puts the whole file content, both lines, into textESN2.
            activity.ReadESNFromFileWhenOffline();
            assertEquals("old\nESN-FILE\n", ((TextView) activity.findViewById(R.id.textESN2)).getText().toString());

            Files.delete(file.toPath());
            // After the file is deleted, the activity still returns the content read before and
            // shows a not-found toast, while a fresh FileHandler on the missing file reads as
            // empty.
            assertEquals("old\nESN-FILE\n", activity.ReadESNInfoFile());
            assertEquals("Error: Unable to find file: esnNumber.txt", ShadowToast.getTextOfLatestToast());
            FileHandler missing = new FileHandler("esnNumber.txt");
            missing.ReadFile();
            assertEquals("", missing.fileData);
        } finally {
            file.delete();
            if (made) {
                // rm -r runs as a process because File.delete cannot remove a directory that is
                // not empty.
                new ProcessBuilder("rm", "-r", storage.getPath()).start().waitFor();
            }
        }
    }

    @Test
    public void permissionRequestsAndPages() throws Exception {
        // On this model, with mobile data off, launch asks for permissions with request code 100;
        // coarse location is granted beforehand, yet READ_PHONE_STATE is still in the request.
        ShadowBuild.setModel("TB330XU");
        Settings.Global.putString(app.getContentResolver(), "mobile_data", "0");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION); // the others are still asked for
        MainActivity activity = launch();
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));

        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        // With the all-files op set to errored, SetManageFilesPermissions returns false and opens
        // the all-files access page for this package; the started() call just before drains
        // earlier launches, so get(0) is that page.
        allowOp(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, AppOpsManager.MODE_ERRORED);
        started();
        assertFalse(new PermissionHelpers(activity, activity).SetManageFilesPermissions());
        Intent page = started().get(0);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, page.getAction());
        assertEquals("package:com.galvator.utilitypanel", page.getDataString());
    }
}
