package com.galvator.utilitypanel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up: the device's part as the start does it, and what the tests read back. */
@RunWith(RobolectricTestRunner.class)
public abstract class PanelBase {
    protected Application app;

    @Before
    public void prepareDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStart.prepareDevice("PANEL0001");
    }

    /** The dashboard's monitor threads that are still running. */
    protected static List<Thread> monitors() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(MainActivity.class.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    /** The monitor threads loop until interrupted; stop them so they post nothing into later tests. */
    @After
    public void stopMonitors() {
        for (Thread thread : monitors()) {
            thread.interrupt();
        }
    }

    /** Pauses and resumes a screen, as when the display turns off and on again. */
    protected static void pauseAndResume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    protected MainActivity launch() throws Exception {
        return (MainActivity) AppStart.launch();
    }

    /** Launches the dashboard and waits for the TEMS answer (a device offline waits it out). */
    protected MainActivity launchSettled() throws Exception {
        MainActivity activity = launch();
        settle(() -> activity.getDeviceGrid() != null, 5000);
        settle(() -> false, 200);
        return activity;
    }

    protected static boolean settle(BooleanSupplier done, long timeout) throws InterruptedException {
        return AppStart.settle(done, timeout);
    }

    /** Clicks a dialog button; the dialog hands the click on through the main looper. */
    protected static void click(android.app.Dialog dialog, int which) {
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which) : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected void allowOp(int op, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(op, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    protected static List<String> csdkCalls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CSDKManager")) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** Every activity started so far, oldest first. */
    protected List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    protected List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : started()) {
            actions.add(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        return actions;
    }
}
