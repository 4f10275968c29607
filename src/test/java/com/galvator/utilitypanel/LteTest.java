/*
 * Checks the dashboard's LTE panel on a cellular tablet model: SIM state, carrier name, signal
 * icon, data indicator and APN set-up, all faked through the Robolectric telephony shadow, Global
 * settings and system properties. lteTablet grants the phone permissions, sets up a ready SIM with
 * data connected and the given signal, then launches and waits for the dashboard to settle.
 * refresh then changes only the SIM state and waits until the status text has been written again.
 * APN work is read back from the CSDKManager log through csdkCalls.
 */
package com.galvator.utilitypanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Collections;

public class LteTest extends PanelBase {
    /**
     * The ICCID for which the "wbdata" APN is created; otherSimGetsNoApn shows that another ICCID
     * leads to no APN calls.
     */
    private static final String GRANITE = "8985012345678901234";

    private ShadowTelephonyManager telephony() {
        return shadowOf(app.getSystemService(TelephonyManager.class));
    }

    /** An LTE tablet with a ready SIM, data connected and the given signal. */
    private MainActivity lteTablet(String iccid, SignalStrength signal) throws Exception {
        // This model id gives a tablet that shows the LTE panel, as the first test finds linearLTE
        // visible.
        ShadowBuild.setModel("TB-X6C6NBL");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Global.putString(app.getContentResolver(), "mobile_data", "1");
        telephony().setSimState(TelephonyManager.SIM_STATE_READY);
        telephony().setNetworkOperatorName("Granite");
        telephony().setDataState(TelephonyManager.DATA_CONNECTED);
        telephony().setSimOperator("310260");
        telephony().setSignalStrength(signal);
        // The SIM's ICCID reaches the app through this system property, and its value decides
        // whether an APN is set up.
        ShadowSystemProperties.override("gsm.sim.preiccid_0", iccid);
        // launchSettled rather than launch, because the carrier, signal and APN work finish after
        // background work and main-looper posts.
        return launchSettled();
    }

    private static int lteIcon(MainActivity activity) {
        return drawable((ImageView) activity.findViewById(R.id.imageLTE));
    }

    @Test
    public void lteTabletShowsSimSignalAndSetsGraniteApn() throws Exception {
        // A strong LTE reading, with rsrp -80, gives the top icon icon_lte_4, whereas the default
        // SignalStrength used in simStatesSignalLevelAndMobileData gives icon_lte_0.
        SignalStrength strong = new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(),
                new CellSignalStrengthLte(-60, -80, -7, 200, 15, 1), new CellSignalStrengthNr());
        MainActivity activity = lteTablet(GRANITE, strong);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearLTE).getVisibility());
        assertEquals("Granite", text(activity, R.id.carrierName));
        assertEquals("LTE", text(activity, R.id.simLTEStatus));
        // With a ready SIM the status line holds a single space rather than nothing, which lets
        // refresh tell a rewritten line from a blanked one.
        assertEquals(" ", text(activity, R.id.simcardStatus));
        assertEquals(R.drawable.icon_lte_4, lteIcon(activity));
        assertEquals(R.drawable.button_onoff_indicator_on, drawable((ImageView) activity.findViewById(R.id.imageLTEStatus)));

        // createApn is logged exactly once at launch, but setDefaultApnV3 only after 3000 ms of
        // main-looper time, so the default APN is set through a delayed post.
        assertEquals(1, Collections.frequency(csdkCalls(), "createApn(wbdata)"));
        assertFalse(csdkCalls().contains("setDefaultApnV3(wbdata)"));
        advance(3000);
        assertTrue(csdkCalls().contains("setDefaultApnV3(wbdata)"));
    }

    @Test
    public void otherSimGetsNoApn() throws Exception {
        // With another ICCID and a default signal, even after the same 3000 ms no logged call
        // mentions "Apn".
        lteTablet("8901260000000000000", new SignalStrength());
        advance(3000);
        assertTrue(csdkCalls().stream().noneMatch(call -> call.contains("Apn")));
    }

    private void refresh(MainActivity activity, int simState) throws Exception {
        // The status line is blanked before the click, so the wait ends only once the refresh has
        // written it again, and at most after 5000 ms.
        telephony().setSimState(simState);
        ((TextView) activity.findViewById(R.id.simcardStatus)).setText("");
        activity.findViewById(R.id.buttonRefresh).performClick();
        settle(() -> !text(activity, R.id.simcardStatus).isEmpty(), 5000);
    }

    @Test
    public void simStatesSignalLevelAndMobileData() throws Exception {
        MainActivity activity = lteTablet(GRANITE, new SignalStrength());
        assertEquals(R.drawable.icon_lte_0, lteIcon(activity));

        refresh(activity, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("SIM Card not Inserted", text(activity, R.id.simcardStatus));
        assertEquals(R.drawable.icon_nosim, lteIcon(activity));

        refresh(activity, TelephonyManager.SIM_STATE_NOT_READY);
        assertEquals("SIM Card not activated", text(activity, R.id.simcardStatus));
        assertEquals(R.drawable.icon_sim_notready, lteIcon(activity));

        refresh(activity, TelephonyManager.SIM_STATE_UNKNOWN);
        assertEquals("Unable to read SIM Card", text(activity, R.id.simcardStatus));

        // Roaming with data disconnected makes the status "Roaming", and the SIM line reads "SIM
        // Card not activated" even though the SIM is ready.
        telephony().setIsNetworkRoaming(true);
        telephony().setDataState(TelephonyManager.DATA_DISCONNECTED);
        refresh(activity, TelephonyManager.SIM_STATE_READY);
        assertEquals("Roaming", text(activity, R.id.simLTEStatus));
        assertEquals("SIM Card not activated", text(activity, R.id.simcardStatus));

        // An empty operator name turns the status into "No carrier connection".
        telephony().setNetworkOperatorName("");
        refresh(activity, TelephonyManager.SIM_STATE_READY);
        assertEquals("No carrier connection", text(activity, R.id.simLTEStatus));

        // With mobile data off, the icon is first set to icon_nosim so the wait can see the
        // refresh redraw it as icon_lte_0; the data indicator then shows off.
        Settings.Global.putString(app.getContentResolver(), "mobile_data", "0");
        ((ImageView) activity.findViewById(R.id.imageLTE)).setImageResource(R.drawable.icon_nosim);
        activity.findViewById(R.id.buttonRefresh).performClick();
        assertTrue(settle(() -> lteIcon(activity) == R.drawable.icon_lte_0, 5000));
        assertEquals(R.drawable.button_onoff_indicator_off, drawable((ImageView) activity.findViewById(R.id.imageLTEStatus)));
    }
}
