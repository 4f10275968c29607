/*
 * Runs the app under Robolectric as a JUnit test, and its static helpers also serve the other
 * tests by static import. prepareDevice sets up the device state: it starts TemsServer, sets the
 * build serial, makes the active network validated Wi-Fi with RSSI -55 and registers media info
 * for the raw feedback sound. launch resolves the launcher activity and drives it to visible, and
 * settle pumps the main looper until a condition holds or time runs out. The start test calls
 * these in that order, then walks the visible view tree and prints each view's state and the
 * CSDKManager log lines.
 */
package com.galvator.utilitypanel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import tems.TemsServer;

/**
 * The app's start under Robolectric: does the device's part (the stand-in TEMS server, the serial, a
 * validated Wi-Fi network, the feedback sound), launches the manifest's launcher activity and prints
 * what the dashboard shows. Run it with: mvn -q test -Dtest=AppStart [-Dutilitypanel.serial=...]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The device's part, done before the app starts. */
    public static void prepareDevice(String serial) throws Exception {
        // The server is started before any other device state, and launch() must come after all of
        // prepareDevice so the activity sees this state when it is created.
        TemsServer.start();
        ShadowBuild.setSerial(serial);
        Context context = RuntimeEnvironment.getApplication();
        // Reuses network(), so the active network reports the Wi-Fi transport plus only the
        // validated capability.
        network(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // -55 lies between -51 and -60, which DashboardTest maps to icon_wifi_3, so the dashboard
        // should show that icon at start.
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        // MediaInfo(200, 0) gives this android.resource URI a 200 ms duration and no preparation
        // delay, so a ShadowMediaPlayer given this data source can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName()
                + "/" + R.raw.t2appsound), new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Makes the active network one of the given transport, or no network for -1. */
    public static void network(int transport, int... capabilities) {
        // Capabilities are replaced on each call: a later call discards whatever transport and
        // capabilities an earlier one set.
        ConnectivityManager connectivityManager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = null;
        // Any negative transport leaves caps null, so the active network reports no capabilities,
        // as network(-1) does in the tests; with no capability arguments the network is present
        // but not validated.
        if (transport >= 0) {
            caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(transport);
            for (int capability : capabilities) {
                shadowOf(caps).addCapability(capability);
            }
        }
        // The capabilities are attached to whichever network getActiveNetwork returns at this
        // moment.
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), caps);
    }

    /** Starts the activity that the package manager resolves for the launcher intent. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when no activity is declared as launcher, and then
        // getComponent() below throws NullPointerException.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Goes through create, start, resume and visible, so the window is attached and everything
        // the activity does up to resume has run before the caller inspects views.
        return Robolectric.buildActivity(launcher, intent).create().start().resume().visible().get();
    }

    /** Runs what the background calls post to the main thread, until done holds or timeout ms pass. */
    public static boolean settle(BooleanSupplier done, long timeout) throws InterruptedException {
        // The loop runs its body at least once, so even a timeout of 0 idles the looper once and
        // checks done once.
        long end = System.currentTimeMillis() + timeout;
        do {
            // idle runs the tasks queued on the main looper; results that background threads post
            // there are only seen once this runs.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            // Sleeping 20 ms between passes gives background threads time to work; a 3000 ms
            // timeout gives at most about 150 passes.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // False means the timeout passed without done ever holding.
        return false;
    }

    @Test
    public void start() throws Exception {
        // The serial defaults to PANEL0001 unless -Dutilitypanel.serial is given.
        prepareDevice(System.getProperty("utilitypanel.serial", "PANEL0001"));
        Activity activity = launch();
        // The condition never holds, so this always waits the full 3000 ms before printing.
        settle(() -> false, 3000);
        print(activity, activity.getWindow().getDecorView());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CSDKManager")) {
            System.out.println("CSDKManager log: " + item.msg);
        }
    }

    private static void print(Activity activity, View view) {
        // Only views that have an id and are VISIBLE get a line, because the printed name is the
        // id's resource entry name.
        if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE) {
            String name = activity.getResources().getResourceEntryName(view.getId());
            // TextView is tested first, so its subclasses such as EditText and Button print their
            // text.
            if (view instanceof TextView) {
                System.out.println(name + ": " + ((TextView) view).getText());
            } else if (view instanceof ImageView) {
                Drawable drawable = ((ImageView) view).getDrawable();
                // getCreatedFromResId is 0 for no drawable or one not inflated from a resource;
                // both print as none.
                int resId = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
                System.out.println(name + ": " + (resId == 0 ? "none" : activity.getResources().getResourceEntryName(resId)));
            } else if (view instanceof Spinner) {
                System.out.println(name + ": " + ((Spinner) view).getSelectedItem());
            } else if (view instanceof SeekBar) {
                System.out.println(name + ": " + ((SeekBar) view).getProgress() + "/" + ((SeekBar) view).getMax());
            }
        }
        // A hidden group's children are skipped, but a visible group without an id is still
        // walked.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
