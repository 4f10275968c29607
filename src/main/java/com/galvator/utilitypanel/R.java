package com.galvator.utilitypanel;

public final class R {

    private R() {
    }

    public static final class color {
        public static final int black = 2131099681;
        public static final int button_color1_nofocus = 2131099688;
        public static final int button_color1_onfocus = 2131099689;
        public static final int button_color2_nofocus = 2131099690;
        public static final int button_color2_onfocus = 2131099691;
        public static final int dkblue = 2131099740;
        public static final int dkgray = 2131099741;
        public static final int purple_200 = 2131100381;
        public static final int purple_500 = 2131100382;
        public static final int purple_700 = 2131100383;
        public static final int tact_blue = 2131100396;
        public static final int tact_dkgrey = 2131100397;
        public static final int tact_grey = 2131100398;
        public static final int tact_ltgrey = 2131100399;
        public static final int teal_200 = 2131100400;
        public static final int teal_700 = 2131100401;
        public static final int transact_blue = 2131100404;
        public static final int transparent = 2131100405;
        public static final int white = 2131100406;

        private color() {
        }
    }


    public static final class drawable {
        public static final int baseline_arrow_drop_down_24 = 2131230842;
        public static final int baseline_volume_mute_24 = 2131230843;
        public static final int boha_t2_bluetooth_icon = 2131230844;
        public static final int boha_t2_ethernet_icon = 2131230845;
        public static final int boha_t2_nix2_icon = 2131230846;
        public static final int boha_t2_nix_icon = 2131230847;
        public static final int boha_t2_wallpaper_discs = 2131230848;
        public static final int boha_t2_wifi_icon = 2131230849;
        public static final int bright_high = 2131230850;
        public static final int bright_low = 2131230851;
        public static final int brightness_dim = 2131230852;
        public static final int brightness_full = 2131230853;
        public static final int button_color_nofocus = 2131230862;
        public static final int button_color_onfocus = 2131230863;
        public static final int button_effect = 2131230864;
        public static final int button_onoff_indicator_off = 2131230865;
        public static final int button_onoff_indicator_on = 2131230866;
        public static final int button_roundcorners_black = 2131230867;
        public static final int button_roundcorners_dkgry = 2131230868;
        public static final int button_roundcorners_white = 2131230869;
        public static final int ic_launcher_background = 2131230879;
        public static final int ic_launcher_foreground = 2131230880;
        public static final int icon_arrow_left = 2131230889;
        public static final int icon_blank = 2131230890;
        public static final int icon_bohaverify = 2131230891;
        public static final int icon_close = 2131230892;
        public static final int icon_deviceinfo = 2131230893;
        public static final int icon_esn = 2131230894;
        public static final int icon_internet = 2131230895;
        public static final int icon_lte = 2131230896;
        public static final int icon_lte_0 = 2131230897;
        public static final int icon_lte_1 = 2131230898;
        public static final int icon_lte_2 = 2131230899;
        public static final int icon_lte_3 = 2131230900;
        public static final int icon_lte_4 = 2131230901;
        public static final int icon_lte_nosignal = 2131230902;
        public static final int icon_lte_roaming = 2131230903;
        public static final int icon_nix_dark = 2131230904;
        public static final int icon_nosim = 2131230905;
        public static final int icon_printdemo = 2131230906;
        public static final int icon_refresh = 2131230907;
        public static final int icon_sim_notready = 2131230908;
        public static final int icon_web = 2131230909;
        public static final int icon_web2 = 2131230910;
        public static final int icon_wifi_0 = 2131230911;
        public static final int icon_wifi_1 = 2131230912;
        public static final int icon_wifi_2 = 2131230913;
        public static final int icon_wifi_3 = 2131230914;
        public static final int icon_wifi_4 = 2131230915;
        public static final int icon_wifi_off = 2131230916;
        public static final int vol_down = 2131230991;
        public static final int vol_mute = 2131230992;
        public static final int vol_up = 2131230993;
        public static final int wallpaper_t2 = 2131230994;
        public static final int wifi0 = 2131230995;
        public static final int wifi100 = 2131230996;
        public static final int wifi25 = 2131230997;
        public static final int wifi50 = 2131230998;
        public static final int wifi75 = 2131230999;

        private drawable() {
        }
    }

    public static final class id {
        public static final int analogClock = 2131296332;
        public static final int arrowDownTimezone = 2131296338;
        public static final int btn_Update = 2131296356;
        public static final int btn_admin_OSUpdate = 2131296357;
        public static final int btn_admin_SureLockSettings = 2131296358;
        public static final int btn_user_OSUpdate = 2131296359;
        public static final int buttonCloseApp = 2131296360;
        public static final int buttonRefresh = 2131296362;
        public static final int carrierName = 2131296366;
        public static final int constraintBody = 2131296389;
        public static final int constraintMainInfo = 2131296390;
        public static final int constraintMessages = 2131296391;
        public static final int constraintTitleBar = 2131296392;
        public static final int edit_DNS = 2131296440;
        public static final int edit_Gateway = 2131296441;
        public static final int edit_IPAddress = 2131296442;
        public static final int edit_SubnetMask = 2131296443;
        public static final int imageBOHAVerify = 2131296491;
        public static final int imageBluetooth = 2131296492;
        public static final int imageBluetoothStatus = 2131296493;
        public static final int imageBrightnessDim = 2131296494;
        public static final int imageBrightnessFull = 2131296495;
        public static final int imageESN = 2131296496;
        public static final int imageEthernet = 2131296497;
        public static final int imageEthernetStatus = 2131296498;
        public static final int imageHiddenSettings = 2131296499;
        public static final int imageLTE = 2131296500;
        public static final int imageLTEStatus = 2131296501;
        public static final int imageNix = 2131296502;
        public static final int imageNixStatus = 2131296503;
        public static final int imagePrintDemo = 2131296504;
        public static final int imageVolumeDown = 2131296505;
        public static final int imageVolumeUp = 2131296506;
        public static final int imageWeb = 2131296507;
        public static final int imageWebStatus = 2131296508;
        public static final int imageWifi = 2131296509;
        public static final int imageWifiStatus = 2131296510;
        public static final int imgbtn_BackButton = 2131296511;
        public static final int labelLanguage = 2131296522;
        public static final int lienarTitleSection = 2131296528;
        public static final int linearBluetooth = 2131296532;
        public static final int linearBody = 2131296533;
        public static final int linearDateTime = 2131296534;
        public static final int linearDeviceESN = 2131296535;
        public static final int linearEthernet = 2131296536;
        public static final int linearLTE = 2131296537;
        public static final int linearLanguageTimezone = 2131296538;
        public static final int linearNix = 2131296539;
        public static final int linearTopBar = 2131296540;
        public static final int linearWeb = 2131296541;
        public static final int linearWiFi = 2131296542;
        public static final int linear_Body = 2131296543;
        public static final int linear_StaticIPInfo = 2131296544;
        public static final int linear_TopBar = 2131296545;
        public static final int linear_admin_enableDataV3 = 2131296546;
        public static final int linear_admin_enableLocation = 2131296547;
        public static final int linear_user_enableDataV3 = 2131296548;
        public static final int linear_user_enableLocation = 2131296549;
        public static final int lteStatusLL = 2131296552;
        public static final int main = 2131296554;
        public static final int radio_DHCP = 2131296656;
        public static final int radio_StaticIP = 2131296657;
        public static final int seekBarBrightness = 2131296701;
        public static final int seekBarVolume = 2131296702;
        public static final int serialNumberText = 2131296706;
        public static final int simLTEStatus = 2131296713;
        public static final int simcardStatus = 2131296714;
        public static final int spinnerLanguage = 2131296726;
        public static final int sw_admin_disableRandomMac = 2131296748;
        public static final int sw_admin_disableStatusBarNotification = 2131296749;
        public static final int sw_admin_enableDataV3 = 2131296750;
        public static final int sw_admin_enableLocationV3 = 2131296751;
        public static final int sw_admin_enableOtaCheckStatus = 2131296752;
        public static final int sw_admin_enableOtaDownloadStatus = 2131296753;
        public static final int sw_admin_enableOtaOverNightStatus = 2131296754;
        public static final int sw_admin_enableSystemAutoUpdate = 2131296755;
        public static final int sw_admin_enableTapToWake = 2131296756;
        public static final int sw_admin_setSystemNavigationMode = 2131296757;
        public static final int sw_user_disableStatusBarNotification = 2131296758;
        public static final int sw_user_enableDataV3 = 2131296759;
        public static final int sw_user_enableLocationV3 = 2131296760;
        public static final int sw_user_enableSystemAutoUpdate = 2131296761;
        public static final int sw_user_enableTapToWake = 2131296762;
        public static final int sw_user_setSystemNavigationMode = 2131296763;
        public static final int textCurrentDate = 2131296780;
        public static final int textESN1 = 2131296781;
        public static final int textESN2 = 2131296782;
        public static final int textSerialNumber1 = 2131296784;
        public static final int textTimeZone1 = 2131296788;
        public static final int textUserMessage_L1 = 2131296790;
        public static final int textUserMessage_L2 = 2131296791;
        public static final int textUserMessage_L3 = 2131296792;
        public static final int textUserMessage_L4 = 2131296793;
        public static final int textUserMessage_L5 = 2131296794;
        public static final int tvTimeZone = 2131296820;
        public static final int tv_ConnectionType = 2131296821;
        public static final int tv_Ethernet = 2131296822;
        public static final int view_admin = 2131296829;
        public static final int view_user = 2131296836;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_ethernet = 2131492892;
        public static final int activity_main = 2131492893;
        public static final int hidden_settings_admin = 2131492910;
        public static final int hidden_settings_users = 2131492911;
        public static final int spinner_layout = 2131492972;
        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;
        public static final int utilities_icon = 2131623938;
        public static final int utilities_panel_icon = 2131623939;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int t2appsound = 2131755008;
        private raw() {  }
    }

    public static final class string {
        public static final int app_name = 2131820580;
        public static final int setSleepTimeout = 2131820812;
        private string() {  }
    }
    public static final class style {
        public static final int Theme_AppCompat_Transparent_NoActionBar = 2131886616;
        public static final int Theme_UtilityPanel = 2131886697;
        private style() { }
    }

    public static final class xml {
        public static final int backup_rules = 2132017152;
        public static final int data_extraction_rules = 2132017153;
        private xml() { }
    }
}
