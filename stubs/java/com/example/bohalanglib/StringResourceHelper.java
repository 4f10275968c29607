/*
 * Stand-in for the maker's language library (com.example.bohalanglib), which cannot be had here.
 * The texts live in stubs/res/values and are read through the context, so the device's locale applies.
 */
package com.example.bohalanglib;

import android.content.Context;

public class StringResourceHelper {
    private final Context context;

    // MainActivity builds this before it has a base context, so only keep the context here
    public StringResourceHelper(Context context) {
        this.context = context;
    }

    public String getOK() { return context.getString(R.string.bohalang_ok); }

    public String getCancel() { return context.getString(R.string.bohalang_cancel); }

    public String getEthernet() { return context.getString(R.string.bohalang_ethernet); }

    public String getConnected() { return context.getString(R.string.bohalang_connected); }

    public String getNotConnected() { return context.getString(R.string.bohalang_not_connected); }

    public String getEthernetConnectedButNoInternet() { return context.getString(R.string.bohalang_ethernet_connected_but_no_internet); }

    public String getOnline() { return context.getString(R.string.bohalang_online); }

    public String getOffline() { return context.getString(R.string.bohalang_offline); }

    public String getConnectionStatusRefreshed() { return context.getString(R.string.bohalang_connection_status_refreshed); }

    public String getUserMessageL1_Connected() { return context.getString(R.string.bohalang_l1_connected); }

    public String getUserMessageL2_Cloud() { return context.getString(R.string.bohalang_l2_cloud); }

    public String getUserMessageL3_ConnectionSuccessful() { return context.getString(R.string.bohalang_l3_connection_successful); }

    public String getUserMessageL1_TerminalOffline() { return context.getString(R.string.bohalang_l1_terminal_offline); }

    public String getUserMessageL3_PlugEthernet() { return context.getString(R.string.bohalang_l3_plug_ethernet); }

    public String getUserMessageL4_ClickOK() { return context.getString(R.string.bohalang_l4_click_ok); }

    public String getUserMessageL5_ContinueWirelessly() { return context.getString(R.string.bohalang_l5_continue_wirelessly); }

    public String getUserMessageL5_Blank() { return context.getString(R.string.bohalang_l5_blank); }

    // Position 0 is a prompt, then the languages in the order of Helpers.SetLanguageName
    public int getOptionsForLanguagesResource() { return R.array.bohalang_languages; }
}
