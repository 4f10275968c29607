/*
 * Sends clicks from the panel's image views and close button to system settings screens, chosen by
 * view id. Callers build an instance with the context used to start activities. For the Ethernet
 * image, checkEthernet needs the ConnectivityManager passed to the four-argument constructor, and
 * the dialog needs the string helper from the three- or four-argument constructor. On three listed
 * models Ethernet settings open at once. On other models they open only when checkEthernet finds
 * an Ethernet link; otherwise a retry dialog runs the check again.
 */
package com.galvator.utilitypanel;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.example.bohalanglib.StringResourceHelper;

import java.net.Inet4Address;
import java.net.InetAddress;

public class EventOnClickListeners extends AppCompatActivity implements View.OnClickListener {
    /**
     * Used for every startActivity call and for the dialog, so activities are started from the
     * caller's context, not from this object.
     */
    Context context;
    Button button;
    TextView textView;
    ImageView imageView;
    StringResourceHelper stringResourceHelper;
    /**
     * Every constructor except the four-argument one leaves this null, and then checkEthernet
     * returns false.
     */
    ConnectivityManager connectivityManager;

    public EventOnClickListeners(Context context, Button button) {
        this.context = context;
        this.button = button;
    }

    public EventOnClickListeners(Context i_cContext, TextView i_cTextView) {
        this.context = i_cContext;
        this.textView = i_cTextView;
    }

    public EventOnClickListeners(Context i_cContext, ImageView i_cImageView) {
        this.context = i_cContext;
        this.imageView = i_cImageView;
    }
    public EventOnClickListeners(Context i_cContext, ImageView i_cImageViewWifi, ImageView i_cImageViewBluetooth) {
        this.context = i_cContext;
        this.imageView = i_cImageViewWifi;
    }
    public  EventOnClickListeners(Context i_cContext, ImageView i_cImageViewEthernet, StringResourceHelper i_StringResourceHelper){
        this.context = i_cContext;
        this.imageView = i_cImageViewEthernet;
        this.stringResourceHelper = i_StringResourceHelper;
    }
    public  EventOnClickListeners(Context i_cContext, ImageView i_cImageViewEthernet, StringResourceHelper i_StringResourceHelper, ConnectivityManager i_cConnectivityManager){
        this.context = i_cContext;
        this.imageView = i_cImageViewEthernet;
        this.stringResourceHelper = i_StringResourceHelper;
        this.connectivityManager = i_cConnectivityManager;
    }


    @Override
    public void onClick(View v) {
        // Chooses the action by the clicked view's id, so one listener class serves several views;
        // any id not listed does nothing.
        switch (v.getId()) {
            case R.id.imageEthernet:
                String DeviceModel =  Build.MODEL;
                // contains is a substring test, so any model string that includes one of these
                // codes also takes the direct route.
                if (DeviceModel.contains("TB-X6C6NBL") || DeviceModel.contains("TB-X6C6L") || DeviceModel.contains("TB-X6C6NBF")) {
                    // These models open the platform Ethernet settings action without any
                    // connection check.
                    Intent intent_settings_one = new Intent("android.settings.ETHERNET_SETTINGS");
                    context.startActivity(intent_settings_one);
                }
                else{

                    if(checkEthernet()) {
                        Intent intent_settings_one = new Intent(Intent.ACTION_MAIN);
                        intent_settings_one.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$MoreConnectionsSettingsActivity"));
                        context.startActivity(intent_settings_one);
                    }
                    else{
                        // Shown only when checkEthernet is false. The Retry button runs the check
                        // again when tapped, so plugging in a cable before tapping opens the
                        // settings.
                        new AlertDialog.Builder(context)
                                .setTitle("No Ethernet Connection Detected")
                                .setMessage("To proceed, please connect your device to an active Ethernet cable.\nAccess to these settings requires a valid Ethernet connection.")
                                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(checkEthernet()) {
                                            Intent intent_settings_one = new Intent(Intent.ACTION_MAIN);
                                            intent_settings_one.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$MoreConnectionsSettingsActivity"));
                                            context.startActivity(intent_settings_one);
                                        }
                                        else{
                                            Toast.makeText(context,"No Ethernet Connection Detected",Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).setNegativeButton(stringResourceHelper.getCancel(), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();

                    }

                }
                break;
            case R.id.imageBluetooth:
                Intent intent_bluetooth = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                context.startActivity(intent_bluetooth);
                break;
            case R.id.imageWifi:
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                context.startActivity(intent);
                break;
            case R.id.buttonCloseApp:
                // finish acts on this object, and System.exit then ends the whole process, closing
                // every screen of the app.
                finish();
                System.exit(0);
                break;
            default:
                break;
        }
    }
    /**
     * Uses the same filter as EthernetActivity: the first IPv4 address that is not loopback and is
     * site-local, otherwise null.
     */
    public String getDeviceIpAddress(ConnectivityManager connManager) {
        LinkProperties linkProperties = connManager.getLinkProperties(connManager.getActiveNetwork());
        if (linkProperties == null) {
            return null;
        }
        for (LinkAddress la : linkProperties.getLinkAddresses()) {
            InetAddress inetAddress = la.getAddress();
            if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress() && inetAddress.isSiteLocalAddress()) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }
    /**
     * Returns true for an active Ethernet network that is validated or that lacks the internet
     * capability. It returns false for Ethernet that has internet but is not yet validated, for
     * any other transport and for a null manager. Unlike the activity's version, it shows no toast
     * and fills no fields.
     */
    public boolean checkEthernet() {
        boolean isEthernetConnected = false;
        if (connectivityManager != null) {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);

            if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                isEthernetConnected = true;
            } else if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) &&
                    !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                isEthernetConnected = true; // Ethernet connected but no internet access
            }
        }
        return isEthernetConnected;
    }

}
