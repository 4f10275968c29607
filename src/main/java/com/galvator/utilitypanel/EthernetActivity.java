/*
 * Shows the active network's IPv4 address, prefix length, gateway and DNS server in read-only
 * fields, and sends the user to the system connection settings for static IP changes. onCreate
 * binds the views, builds the CSDKManager and string helper, and calls Initialize. Initialize
 * wires the radio buttons, the back button and the update button, and creates the battery
 * receiver. Only after that does checkEthernet fill the fields through the four LinkProperties
 * getters. The battery receiver is registered in onStart and onResume and unregistered in onStop,
 * and onResume puts the screen back in the DHCP state.
 */
package com.galvator.utilitypanel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.csdk.CSDKManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.bohalanglib.StringResourceHelper;

import java.net.Inet4Address;
import java.net.InetAddress;

@SuppressLint("Registered")
public class EthernetActivity extends AppCompatActivity {
    private LinearLayout linear_StaticIPInfo;
    private Button btn_Update;
    private ImageButton imgbtn_BackButton;
    private RadioButton radio_DHCP,radio_StaticIP;
    private EditText edit_IPAddress,edit_SubnetMask,edit_DNS, edit_Gateway;
    StringResourceHelper stringResourceHelper;
    /**
     * Built in Initialize with this screen's CSDKManager. It must exist before onStart registers
     * it, which holds because onCreate calls Initialize first.
     */
    private BatteryStatusReceiver batteryStatusReceiver;
    CSDKManager csdkManager;

    @SuppressLint({"SetTextI18n", "MissingInflatedId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ethernet);

        btn_Update = findViewById(R.id.btn_Update);
        imgbtn_BackButton = findViewById(R.id.imgbtn_BackButton);
        radio_DHCP = findViewById(R.id.radio_DHCP);
        radio_StaticIP = findViewById(R.id.radio_StaticIP);
        linear_StaticIPInfo  = findViewById(R.id.linear_StaticIPInfo);
        edit_IPAddress = findViewById(R.id.edit_IPAddress);
        edit_SubnetMask = findViewById(R.id.edit_SubnetMask);
        edit_DNS = findViewById(R.id.edit_DNS);
        edit_Gateway = findViewById(R.id.edit_Gateway);

        // Created before Initialize because Initialize passes it to the battery receiver;
        // reversing the order would hand the receiver a null manager.
        csdkManager = new CSDKManager(this);
        this.stringResourceHelper = new StringResourceHelper(this);
        // Must run after the findViewById calls, since it sets listeners on those views, and
        // before onStart, which registers the receiver it creates.
        Initialize();

        // Initialize has just checked the DHCP radio, so this branch always runs on creation: the
        // fields are filled from the live link and then locked against editing.
        if(radio_DHCP.isChecked()){
            checkEthernet();
            edit_IPAddress.setEnabled(false);
            edit_SubnetMask.setEnabled(false);
            edit_DNS.setEnabled(false);
            edit_Gateway.setEnabled(false);
        }


    }

    private void Initialize() {



        // DHCP is the default each time the screen is built, and onResume forces the same state
        // again.
        radio_DHCP.setChecked(true);
        radio_StaticIP.setChecked(false);
        radio_DHCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_DHCP.setChecked(true);
                radio_StaticIP.setChecked(false);
                // Choosing DHCP shows the address panel again, undoing what the static choice
                // hides.
                linear_StaticIPInfo.setVisibility(View.VISIBLE);
            }
        });
        radio_StaticIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_DHCP.setChecked(false);
                radio_StaticIP.setChecked(true);
                // The static choice hides the DHCP address panel, because static addresses are
                // entered in the system screen, not here.
                linear_StaticIPInfo.setVisibility(View.GONE);

                new AlertDialog.Builder(EthernetActivity.this)
                        .setTitle("Static IP Update")
                        .setMessage("Select Ethernet and choose the Static option")
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                radio_DHCP.setChecked(true);
                                radio_StaticIP.setChecked(false);
                                linear_StaticIPInfo.setVisibility(View.VISIBLE);
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(stringResourceHelper.getOK(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                // Targets the system Settings app's more-connections screen by
                                // explicit package and class name rather than by an action.
                                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$MoreConnectionsSettingsActivity"));
                                // When the user comes back, onResume resets the radios to DHCP, so
                                // the static choice does not stay on screen.
                                startActivity(intent);
                            }
                        }).setNegativeButton(stringResourceHelper.getCancel(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                radio_DHCP.setChecked(true);
                                radio_StaticIP.setChecked(false);
                                linear_StaticIPInfo.setVisibility(View.VISIBLE);
                                dialog.cancel();
                            }
                        }).show();

            }
        });
        imgbtn_BackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the static-radio dialog, this one has no cancel listener and changes no
                // radio state; it only offers the jump to system settings.
                new AlertDialog.Builder(EthernetActivity.this)
                        .setTitle("Static IP Update")
                        .setMessage("Select Ethernet and choose the Static option")

                        .setPositiveButton(stringResourceHelper.getOK(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$MoreConnectionsSettingsActivity"));
                                startActivity(intent);
                            }
                        }).setNegativeButton(stringResourceHelper.getCancel(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        });
        // Shares the CSDKManager created in onCreate. The receiver uses it to shut the device down
        // when the battery intent reports neither charging nor full.
        batteryStatusReceiver = new BatteryStatusReceiver(csdkManager);

    }

    /**
     * Fills the four fields and returns true only for an active network that uses Ethernet and is
     * validated. An Ethernet network without the internet capability shows a no-internet message
     * and also returns true, but leaves the fields as they were. Every other case shows not
     * connected and returns false, including Ethernet that has internet but is not yet validated.
     */
    public boolean checkEthernet() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            Network activeNetwork = connManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(activeNetwork);
            // A null capabilities result fails both Ethernet checks and ends in the not-connected
            // toast.
            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                String DHCPAddress = getDeviceIpAddress(connManager);
                String NetMaskAddress = getSubnetMask(connManager);
                String RouteAddress =  getRoute(connManager);
                String DNSAddress =  getDNS(connManager);
                edit_IPAddress.setText(DHCPAddress);
                edit_SubnetMask.setText(NetMaskAddress);
                edit_Gateway.setText(RouteAddress);
                edit_DNS.setText(DNSAddress);
                Toast.makeText(this, String.format("%s %s - %s", stringResourceHelper.getEthernet(), stringResourceHelper.getConnected(), DHCPAddress), Toast.LENGTH_SHORT).show();
                return true;
            } else if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                // If using Ethernet but no internet, show a different message
                getDeviceIpAddress(connManager);
                Toast.makeText(this, stringResourceHelper.getEthernetConnectedButNoInternet(), Toast.LENGTH_SHORT).show();
                return true;
            } else {
                // Neither Ethernet connected
                Toast.makeText(this, String.format("%s %s", stringResourceHelper.getEthernet(), stringResourceHelper.getNotConnected()), Toast.LENGTH_SHORT).show();
            }
        }
        // Also reached when getSystemService gives no ConnectivityManager; in that case no toast
        // is shown.
        return false;
    }

    /**
     * Returns the first IPv4 address that is neither loopback nor outside 10/8, 172.16/12 or
     * 192.168/16. Public or IPv6-only links, and no active network, give null.
     */
    public String getDeviceIpAddress(ConnectivityManager connManager) {
        // Each of the four getters looks up the active network again instead of taking one from
        // checkEthernet.
        LinkProperties linkProperties = connManager.getLinkProperties(connManager.getActiveNetwork());
        if (linkProperties == null) {
            return null;
        }
        for (LinkAddress la : linkProperties.getLinkAddresses()) {
            InetAddress inetAddress = la.getAddress();
            // The first qualifying address in list order wins; later private addresses on the same
            // link are ignored.
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }
    public String getSubnetMask(ConnectivityManager connManager) {
        LinkProperties linkProperties = connManager.getLinkProperties(connManager.getActiveNetwork());
        if (linkProperties == null) {
            return null;
        }
        for (LinkAddress la : linkProperties.getLinkAddresses()) {
            InetAddress inetAddress = la.getAddress();
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                int prefixLength = la.getPrefixLength();
                return String.valueOf(prefixLength);
            }
        }
        return null;
    }
    public String getRoute(ConnectivityManager connManager) {
        LinkProperties linkProperties = connManager.getLinkProperties(connManager.getActiveNetwork());
        if (linkProperties == null) {
            return null;
        }
        // Takes the first route whose gateway is a private IPv4 address. A route without a gateway
        // fails the instanceof test, and if no route qualifies the gateway field gets null.
        for (RouteInfo route : linkProperties.getRoutes()) {
            InetAddress inetAddress = route.getGateway();
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }
    public String getDNS(ConnectivityManager connManager) {
        LinkProperties linkProperties = connManager.getLinkProperties(connManager.getActiveNetwork());
        if (linkProperties == null) {
            return null;
        }
        // Only a private IPv4 DNS server qualifies, so a link whose only resolvers are public
        // addresses gives null.
        for (InetAddress inetAddress : linkProperties.getDnsServers()) {
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Register the BroadcastReceiver to listen for battery changes
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering for ACTION_BATTERY_CHANGED delivers the current sticky battery intent at
        // once. The receiver therefore runs right at registration and schedules a shutdown if the
        // device is not charging.
        registerReceiver(batteryStatusReceiver, filter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryStatusReceiver, filter);

        // Resuming, including after coming back from the system settings screen, always resets the
        // screen to DHCP with the address panel shown.
        radio_DHCP.setChecked(true);
        radio_StaticIP.setChecked(false);
        linear_StaticIPInfo.setVisibility(View.VISIBLE);


    }
    /**
     * Unregistering here stops the battery check while the screen is not visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Unregister the BroadcastReceiver
        unregisterReceiver(batteryStatusReceiver);
    }

}
