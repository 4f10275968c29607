package com.galvator.utilitypanel;

import static com.galvator.utilitypanel.AppStart.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.List;

public class EthernetTest extends PanelBase {

    private void linkProperties() throws Exception {
        LinkProperties link = new LinkProperties();
        link.setInterfaceName("eth0");
        link.addLinkAddress(new LinkAddress("fe80::1/64"));
        link.addLinkAddress(new LinkAddress("192.168.10.20/24"));
        link.addRoute(new RouteInfo(new IpPrefix("0.0.0.0/0"), InetAddress.getByName("192.168.10.1"), "eth0"));
        link.addDnsServer(InetAddress.getByName("9.9.9.9"));
        link.addDnsServer(InetAddress.getByName("192.168.10.2"));
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        // The link properties go to whichever network is active now, so they must follow the
        // network() call.
        shadowOf(connectivityManager).setLinkProperties(connectivityManager.getActiveNetwork(), link);
    }

    @Test
    public void validatedEthernetFillsAddressDetails() throws Exception {
        network(NetworkCapabilities.TRANSPORT_ETHERNET, NetworkCapabilities.NET_CAPABILITY_INTERNET,
                NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        linkProperties();
        EthernetActivity activity = Robolectric.setupActivity(EthernetActivity.class);
        assertEquals("192.168.10.20", text(activity, R.id.edit_IPAddress));
        // The prefix length shows as 24, not as a dotted mask.
        assertEquals("24", text(activity, R.id.edit_SubnetMask));
        assertEquals("192.168.10.1", text(activity, R.id.edit_Gateway));
        assertEquals("192.168.10.2", text(activity, R.id.edit_DNS));
        assertFalse(activity.findViewById(R.id.edit_IPAddress).isEnabled());
        assertEquals("Ethernet connected - 192.168.10.20", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherNetworkStatesToast() throws Exception {
        // Ethernet without the internet and validated capabilities gives the no-internet toast and
        // leaves the IP field empty, even though link properties are set.
        network(NetworkCapabilities.TRANSPORT_ETHERNET);
        linkProperties();
        EthernetActivity noInternet = Robolectric.setupActivity(EthernetActivity.class);
        assertEquals("Ethernet connected but no internet access", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(noInternet, R.id.edit_IPAddress));

        // Any non-Ethernet transport reads as Ethernet not connected.
        network(NetworkCapabilities.TRANSPORT_WIFI, NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Robolectric.setupActivity(EthernetActivity.class);
        assertEquals("Ethernet not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void radiosDialogsAndBackButton() throws Exception {
        EthernetActivity activity = Robolectric.setupActivity(EthernetActivity.class);
        RadioButton dhcp = activity.findViewById(R.id.radio_DHCP);
        View panel = activity.findViewById(R.id.linear_StaticIPInfo);
        started();

        // Choosing static IP hides the static panel and asks for confirmation; OK leaves DHCP
        // unchecked.
        activity.findViewById(R.id.radio_StaticIP).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertFalse(dhcp.isChecked());

        activity.findViewById(R.id.radio_StaticIP).performClick();
        // Cancel restores DHCP and shows the panel again.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(dhcp.isChecked());
        assertEquals(View.VISIBLE, panel.getVisibility());

        activity.findViewById(R.id.btn_Update).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        String settings = "com.android.settings.Settings$MoreConnectionsSettingsActivity";
        // Two entries: one from confirming static IP above and one from the Update dialog, both
        // opening the same settings activity.
        assertEquals(List.of(settings, settings), startedActions());

        activity.findViewById(R.id.imgbtn_BackButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressLookupsWithoutActiveNetworkGiveNull() {
        EthernetActivity activity = Robolectric.setupActivity(EthernetActivity.class);
        ConnectivityManager connectivityManager = app.getSystemService(ConnectivityManager.class);
        // With the default network inactive, each address lookup and the listener's lookup return
        // null.
        shadowOf(connectivityManager).setDefaultNetworkActive(false);
        assertNull(activity.getDeviceIpAddress(connectivityManager));
        assertNull(activity.getSubnetMask(connectivityManager));
        assertNull(activity.getRoute(connectivityManager));
        assertNull(activity.getDNS(connectivityManager));
        // EventOnClickListeners is built with a null ImageView just to call its own
        // getDeviceIpAddress.
        assertNull(new EventOnClickListeners(activity, (ImageView) null).getDeviceIpAddress(connectivityManager));
    }

    private boolean shutsDown(int status) {
        // Only CSDK calls recorded after this index count, so earlier starts in the same test do
        // not leak into the result.
        int from = csdkCalls().size();
        // The broadcast is sticky, so the activity started next receives it as soon as it
        // registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status));
        Robolectric.setupActivity(EthernetActivity.class);
        // Moving the clock 2000 ms lets the delayed shutdown run if it was scheduled.
        advance(2000);
        return csdkCalls().subList(from, csdkCalls().size()).contains("shutdownDevice()");
    }

    @Test
    public void batteryWithoutChargingShutsDownAfterTwoSeconds() {
        // Only discharging shuts down; charging and full do not.
        assertTrue(shutsDown(BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertFalse(shutsDown(BatteryManager.BATTERY_STATUS_CHARGING));
        assertFalse(shutsDown(BatteryManager.BATTERY_STATUS_FULL));
    }
}
