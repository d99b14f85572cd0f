package com.ralterex.ang;

public final class R {
    private R() {
    }

    public static final class array {
        public static int allowinsecures = 0x7f030000;
        public static int bypass_private_ip_address = 0x7f030001;
        public static int core_loglevel = 0x7f030002;
        public static int flows = 0x7f030003;
        public static int header_type_kcp_and_quic = 0x7f030004;
        public static int header_type_tcp = 0x7f030005;
        public static int language_select = 0x7f030006;
        public static int language_select_value = 0x7f030007;
        public static int mode_entries = 0x7f030008;
        public static int mode_type_grpc = 0x7f030009;
        public static int mode_value = 0x7f03000a;
        public static int networks = 0x7f03000b;
        public static int routing_domain_strategy = 0x7f03000c;
        public static int routing_mode = 0x7f03000d;
        public static int routing_mode_value = 0x7f03000e;
        public static int routing_tag = 0x7f03000f;
        public static int securitys = 0x7f030010;
        public static int share_method = 0x7f030011;
        public static int ss_securitys = 0x7f030012;
        public static int streamsecurity_alpn = 0x7f030013;
        public static int streamsecurity_utls = 0x7f030014;
        public static int streamsecuritys = 0x7f030015;
        public static int streamsecurityxs = 0x7f030016;

        private array() {
        }
    }

    public static final class attr {
        public static int colorMainBg = 0x7f04010a;
        public static int colorMainText = 0x7f04010b;

        private attr() {
        }
    }

    public static final class color {
        public static int colorAccent = 0x7f060030;
        public static int colorAccentByDark = 0x7f060031;
        public static int colorBg = 0x7f060032;
        public static int colorBgByDark = 0x7f060033;
        public static int colorBlack = 0x7f060034;
        public static int colorDanger = 0x7f060035;
        public static int colorPing = 0x7f060036;
        public static int colorPingRed = 0x7f060037;
        public static int colorPrimary = 0x7f060038;
        public static int colorPrimaryByDark = 0x7f060039;
        public static int colorPrimaryDark = 0x7f06003a;
        public static int colorPrimaryDarkByDark = 0x7f06003b;
        public static int colorSelected = 0x7f06003c;
        public static int colorSubscription = 0x7f06003d;
        public static int colorSuccess = 0x7f06003e;
        public static int colorText = 0x7f06003f;
        public static int colorTextByDark = 0x7f060040;
        public static int colorUnselected = 0x7f060041;
        public static int colorWarning = 0x7f060042;
        public static int colorWhite = 0x7f060043;
        public static int color_highlight_material = 0x7f060044;
        public static int ic_launcher_background = 0x7f060083;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 0x7f070051;
        public static int activity_vertical_margin = 0x7f070052;
        public static int bypass_list_header_height = 0x7f070054;
        public static int connection_test_height = 0x7f070060;
        public static int edit_height = 0x7f070094;
        public static int layout_margin_right_height = 0x7f0700a8;
        public static int layout_margin_spacing = 0x7f0700a9;
        public static int layout_margin_top_height = 0x7f0700aa;
        public static int nav_header_height = 0x7f07031a;
        public static int nav_header_vertical_spacing = 0x7f07031b;
        public static int png_height = 0x7f07032b;
        public static int server_height = 0x7f070334;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int bg_server_flag = 0x7f080079;
        public static int card_corner_radus = 0x7f080082;
        public static int card_remining_data = 0x7f080083;
        public static int corner_view_radus = 0x7f080097;
        public static int corner_view_radus_custom_dialg = 0x7f080098;
        public static int corner_view_radus_custom_dialg_dark = 0x7f080099;
        public static int hamrahe_aval_logo = 0x7f0800a3;
        public static int ic_close_grey_800_24dp = 0x7f0800ae;
        public static int ic_stat_name = 0x7f0800b9;
        public static int icons8_box_50px = 0x7f0800ba;
        public static int icons8_circled_menu_filled_50px = 0x7f0800bb;
        public static int icons8_close_window_50px = 0x7f0800bc;
        public static int icons8_domain_50px = 0x7f0800bd;
        public static int icons8_download_2_50px = 0x7f0800be;
        public static int icons8_exit_50px = 0x7f0800bf;
        public static int icons8_key_security_50px = 0x7f0800c0;
        public static int icons8_telegram_app_50px = 0x7f0800c1;
        public static int icons8_upload_to_cloud_64px = 0x7f0800c2;
        public static int icons8_user_female3_50px = 0x7f0800c3;
        public static int icons8_wifi_48px = 0x7f0800c4;
        public static int irancell_logo = 0x7f0800c6;
        public static int rightel_logo = 0x7f080115;
        public static int text_editor_background = 0x7f080117;
        public static int unco_dark = 0x7f08011a;
        public static int unco_light = 0x7f08011b;
        public static int unco_text = 0x7f08011c;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCheckInternet = 0x7f09006a;
        public static int btnConnect = 0x7f09006b;
        public static int btnLogin = 0x7f09006c;
        public static int btnOpenSupportChanel = 0x7f09006d;
        public static int btnShowMenu = 0x7f09006e;
        public static int checkinternetProgressBar = 0x7f09007f;
        public static int circular_progress = 0x7f090082;
        public static int connectingAnimation = 0x7f09008f;
        public static int connectionTime = 0x7f090090;
        public static int crdDownloadApplication = 0x7f09009b;
        public static int crdHamrahavalInternet = 0x7f09009c;
        public static int crdHomeInternet = 0x7f09009d;
        public static int crdIrancellInternet = 0x7f09009e;
        public static int crdLogout = 0x7f09009f;
        public static int crdOpenWebSite = 0x7f0900a0;
        public static int crdRightellInternet = 0x7f0900a1;
        public static int dialog_root = 0x7f0900b4;
        public static int edtUserName = 0x7f0900cc;
        public static int edtUserPass = 0x7f0900cd;
        public static int et_keyword = 0x7f0900d6;
        public static int imageView = 0x7f090107;
        public static int imgClose = 0x7f090108;
        public static int imgLogo = 0x7f090109;
        public static int mainRoot = 0x7f090124;
        public static int networkAnimation = 0x7f090168;
        public static int openUncoWebTxt = 0x7f090177;
        public static int pb_waiting = 0x7f090193;
        public static int rootInfo = 0x7f0901af;
        public static int sp_subscriptionId = 0x7f0901dc;
        public static int sv_logcat = 0x7f0901f6;
        public static int testAccountTxt = 0x7f090206;
        public static int textView = 0x7f09020e;
        public static int textView2 = 0x7f09020f;
        public static int tv_logcat = 0x7f09022e;
        public static int txtCheckInternetData = 0x7f09022f;
        public static int txtDaysleft = 0x7f090230;
        public static int txtDownloadSpeed = 0x7f090231;
        public static int txtReminingDataInfo = 0x7f090232;
        public static int txtReminingDataPercent = 0x7f090233;
        public static int txtServer = 0x7f090234;
        public static int txtServiceTime = 0x7f090235;
        public static int txt_message = 0x7f090236;
        public static int txt_setupApplication = 0x7f090237;
        public static int txtdownloadspeedTitle = 0x7f090238;
        public static int txtuploadspeed = 0x7f090239;
        public static int txtuploadspeedTitle = 0x7f09023a;
        public static int txtuserName = 0x7f09023b;
        public static int users_in_use = 0x7f090241;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_logcat = 0x7f0c001c;
        public static int activity_login = 0x7f0c001d;
        public static int activity_main = 0x7f0c001e;
        public static int activity_none = 0x7f0c001f;
        public static int activity_starter = 0x7f0c0020;
        public static int dialog_config_filter = 0x7f0c0032;
        public static int dialog_end_service = 0x7f0c0033;
        public static int dialog_select_internet_operator = 0x7f0c0034;
        public static int dialog_status_message = 0x7f0c0035;
        public static int dialog_update_application = 0x7f0c0036;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_foreground = 0x7f0e0001;
        public static int ic_launcher_round = 0x7f0e0002;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int network4 = 0x7f100000;
        public static int network5 = 0x7f100001;

        private raw() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int app_tile_first_use = 0x7f11001d;
        public static int app_tile_name = 0x7f11001e;
        public static int app_widget_name = 0x7f11001f;
        public static int connection_connected = 0x7f110045;
        public static int connection_not_connected = 0x7f110046;
        public static int connection_test_available = 0x7f110047;
        public static int connection_test_error = 0x7f110048;
        public static int connection_test_error_status_code = 0x7f110049;
        public static int connection_test_fail = 0x7f11004a;
        public static int connection_test_pending = 0x7f11004b;
        public static int del_config_comfirm = 0x7f11004d;
        public static int filter_config_all = 0x7f110054;
        public static int logcat_clear = 0x7f110058;
        public static int logcat_copy = 0x7f110059;
        public static int menu_item_add_config = 0x7f110080;
        public static int menu_item_add_file = 0x7f110081;
        public static int menu_item_del_config = 0x7f110082;
        public static int menu_item_download_file = 0x7f110083;
        public static int menu_item_export_proxy_app = 0x7f110084;
        public static int menu_item_import_config_clipboard = 0x7f110085;
        public static int menu_item_import_config_custom = 0x7f110086;
        public static int menu_item_import_config_custom_clipboard = 0x7f110087;
        public static int menu_item_import_config_custom_local = 0x7f110088;
        public static int menu_item_import_config_custom_url = 0x7f110089;
        public static int menu_item_import_config_custom_url_scan = 0x7f11008a;
        public static int menu_item_import_config_manually_socks = 0x7f11008b;
        public static int menu_item_import_config_manually_ss = 0x7f11008c;
        public static int menu_item_import_config_manually_trojan = 0x7f11008d;
        public static int menu_item_import_config_manually_vless = 0x7f11008e;
        public static int menu_item_import_config_manually_vmess = 0x7f11008f;
        public static int menu_item_import_config_qrcode = 0x7f110090;
        public static int menu_item_import_proxy_app = 0x7f110091;
        public static int menu_item_save_config = 0x7f110092;
        public static int menu_item_search = 0x7f110093;
        public static int menu_item_select_all = 0x7f110094;
        public static int menu_item_select_proxy_app = 0x7f110095;
        public static int migration_fail = 0x7f110096;
        public static int migration_success = 0x7f110097;
        public static int msg_dialog_progress = 0x7f110098;
        public static int msg_downloading_content = 0x7f110099;
        public static int msg_enter_keywords = 0x7f11009a;
        public static int navigation_drawer_close = 0x7f1100d9;
        public static int navigation_drawer_open = 0x7f1100da;
        public static int notification_action_more = 0x7f1100dc;
        public static int notification_action_stop_v2ray = 0x7f1100dd;
        public static int routing_settings_default_rules = 0x7f1100e6;
        public static int routing_settings_delete = 0x7f1100e7;
        public static int routing_settings_save = 0x7f1100e8;
        public static int routing_settings_scan_append = 0x7f1100e9;
        public static int routing_settings_scan_replace = 0x7f1100ea;
        public static int routing_settings_tips = 0x7f1100eb;
        public static int routing_settings_title = 0x7f1100ec;
        public static int server_customize_config = 0x7f1100f1;
        public static int server_lab_address = 0x7f1100f2;
        public static int server_lab_address3 = 0x7f1100f3;
        public static int server_lab_allow_insecure = 0x7f1100f4;
        public static int server_lab_alterid = 0x7f1100f5;
        public static int server_lab_content = 0x7f1100f6;
        public static int server_lab_encryption = 0x7f1100f7;
        public static int server_lab_flow = 0x7f1100f8;
        public static int server_lab_head_type = 0x7f1100f9;
        public static int server_lab_id = 0x7f1100fa;
        public static int server_lab_id3 = 0x7f1100fb;
        public static int server_lab_id4 = 0x7f1100fc;
        public static int server_lab_mode_type = 0x7f1100fd;
        public static int server_lab_more_function = 0x7f1100fe;
        public static int server_lab_need_inbound = 0x7f1100ff;
        public static int server_lab_network = 0x7f110100;
        public static int server_lab_path = 0x7f110101;
        public static int server_lab_port = 0x7f110102;
        public static int server_lab_port3 = 0x7f110103;
        public static int server_lab_remarks = 0x7f110104;
        public static int server_lab_request_host = 0x7f110105;
        public static int server_lab_request_host6 = 0x7f110106;
        public static int server_lab_security = 0x7f110107;
        public static int server_lab_security3 = 0x7f110108;
        public static int server_lab_security4 = 0x7f110109;
        public static int server_lab_sni = 0x7f11010a;
        public static int server_lab_stream_alpn = 0x7f11010b;
        public static int server_lab_stream_fingerprint = 0x7f11010c;
        public static int server_lab_stream_security = 0x7f11010d;
        public static int sub_setting_enable = 0x7f110111;
        public static int sub_setting_remarks = 0x7f110112;
        public static int sub_setting_url = 0x7f110113;
        public static int summary_pref_allow_insecure = 0x7f110115;
        public static int summary_pref_confirm_remove = 0x7f110116;
        public static int summary_pref_domestic_dns = 0x7f110117;
        public static int summary_pref_fake_dns_enabled = 0x7f110118;
        public static int summary_pref_feedback = 0x7f110119;
        public static int summary_pref_http_port = 0x7f11011a;
        public static int summary_pref_local_dns_enabled = 0x7f11011b;
        public static int summary_pref_local_dns_port = 0x7f11011c;
        public static int summary_pref_mux_enabled = 0x7f11011d;
        public static int summary_pref_per_app_proxy = 0x7f11011e;
        public static int summary_pref_prefer_ipv6 = 0x7f11011f;
        public static int summary_pref_promotion = 0x7f110120;
        public static int summary_pref_proxy_sharing_enabled = 0x7f110121;
        public static int summary_pref_remote_dns = 0x7f110122;
        public static int summary_pref_sniffing_enabled = 0x7f110123;
        public static int summary_pref_socks_port = 0x7f110124;
        public static int summary_pref_speed_enabled = 0x7f110125;
        public static int summary_pref_tg_group = 0x7f110126;
        public static int switch_bypass_apps_mode = 0x7f110127;
        public static int tasker_setting_confirm = 0x7f110128;
        public static int tasker_start_service = 0x7f110129;
        public static int title_advanced = 0x7f11012a;
        public static int title_core_loglevel = 0x7f11012b;
        public static int title_del_all_config = 0x7f11012c;
        public static int title_del_invalid_config = 0x7f11012d;
        public static int title_export_all = 0x7f11012e;
        public static int title_file_chooser = 0x7f11012f;
        public static int title_filter_config = 0x7f110130;
        public static int title_language = 0x7f110131;
        public static int title_logcat = 0x7f110132;
        public static int title_mode = 0x7f110133;
        public static int title_mode_help = 0x7f110134;
        public static int title_ping_all_server = 0x7f110135;
        public static int title_pref_allow_insecure = 0x7f110136;
        public static int title_pref_auto_update_subscription = 0x7f110137;
        public static int title_pref_confirm_remove = 0x7f110138;
        public static int title_pref_domestic_dns = 0x7f110139;
        public static int title_pref_fake_dns_enabled = 0x7f11013a;
        public static int title_pref_feedback = 0x7f11013b;
        public static int title_pref_http_port = 0x7f11013c;
        public static int title_pref_local_dns_enabled = 0x7f11013d;
        public static int title_pref_local_dns_port = 0x7f11013e;
        public static int title_pref_mux_enabled = 0x7f11013f;
        public static int title_pref_per_app_proxy = 0x7f110140;
        public static int title_pref_prefer_ipv6 = 0x7f110141;
        public static int title_pref_promotion = 0x7f110142;
        public static int title_pref_proxy_sharing_enabled = 0x7f110143;
        public static int title_pref_remote_dns = 0x7f110144;
        public static int title_pref_routing = 0x7f110145;
        public static int title_pref_routing_custom = 0x7f110146;
        public static int title_pref_routing_domain_strategy = 0x7f110147;
        public static int title_pref_routing_mode = 0x7f110148;
        public static int title_pref_sniffing_enabled = 0x7f110149;
        public static int title_pref_socks_port = 0x7f11014a;
        public static int title_pref_speed_enabled = 0x7f11014b;
        public static int title_pref_vpn_dns = 0x7f11014c;
        public static int title_real_ping_all_server = 0x7f11014d;
        public static int title_server = 0x7f11014e;
        public static int title_service_restart = 0x7f11014f;
        public static int title_settings = 0x7f110150;
        public static int title_sort_by_test_results = 0x7f110151;
        public static int title_sub_setting = 0x7f110152;
        public static int title_sub_update = 0x7f110153;
        public static int title_user_asset_setting = 0x7f110154;
        public static int title_vpn_settings = 0x7f110155;
        public static int toast_asset_copy_failed = 0x7f110156;
        public static int toast_config_file_invalid = 0x7f110157;
        public static int toast_decoding_failed = 0x7f110158;
        public static int toast_failure = 0x7f110159;
        public static int toast_incorrect_protocol = 0x7f11015a;
        public static int toast_invalid_url = 0x7f11015b;
        public static int toast_malformed_josn = 0x7f11015c;
        public static int toast_none_data = 0x7f11015d;
        public static int toast_none_data_clipboard = 0x7f11015e;
        public static int toast_permission_denied = 0x7f11015f;
        public static int toast_require_file_manager = 0x7f110160;
        public static int toast_services_failure = 0x7f110161;
        public static int toast_services_start = 0x7f110162;
        public static int toast_services_stop = 0x7f110163;
        public static int toast_services_success = 0x7f110164;
        public static int toast_success = 0x7f110165;
        public static int toast_tg_app_not_found = 0x7f110166;
        public static int toast_warning_pref_proxysharing_short = 0x7f110167;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 0x7f12000b;
        public static int AppThemeDark = 0x7f120010;
        public static int AppThemeDark_NoActionBar = 0x7f120011;
        public static int AppThemeLight = 0x7f120012;
        public static int AppThemeLight_NoActionBar = 0x7f120013;
        public static int AppTheme_AppBarOverlay = 0x7f12000c;
        public static int AppTheme_NoActionBar = 0x7f12000d;
        public static int AppTheme_NoActionBar_Translucent = 0x7f12000e;
        public static int AppTheme_PopupOverlay = 0x7f12000f;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 0x7f140000;
        public static int shortcuts = 0x7f140001;

        private xml() {
        }
    }

}
