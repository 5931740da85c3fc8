package com.zennerix.contactstosimcard;

public final class R {

    public static final class attr {
        public static final int adSize = 2130771968;
        public static final int adSizes = 2130771969;
        public static final int adUnitId = 2130771970;
        public static final int backgroundColor = 2130771977;
        public static final int buttonSize = 2130771974;
        public static final int circleCrop = 2130771973;
        public static final int colorScheme = 2130771975;
        public static final int imageAspectRatio = 2130771972;
        public static final int imageAspectRatioAdjust = 2130771971;
        public static final int keywords = 2130771980;
        public static final int primaryTextColor = 2130771978;
        public static final int refreshInterval = 2130771981;
        public static final int scopeUris = 2130771976;
        public static final int secondaryTextColor = 2130771979;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131099656;
        public static final int common_google_signin_btn_text_dark_default = 2131099648;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099649;
        public static final int common_google_signin_btn_text_dark_focused = 2131099650;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099651;
        public static final int common_google_signin_btn_text_light = 2131099657;
        public static final int common_google_signin_btn_text_light_default = 2131099652;
        public static final int common_google_signin_btn_text_light_disabled = 2131099653;
        public static final int common_google_signin_btn_text_light_focused = 2131099654;
        public static final int common_google_signin_btn_text_light_pressed = 2131099655;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837504;
        public static final int common_google_signin_btn_icon_dark = 2130837505;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837506;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837507;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837508;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837509;
        public static final int common_google_signin_btn_icon_light = 2130837510;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837511;
        public static final int common_google_signin_btn_icon_light_focused = 2130837512;
        public static final int common_google_signin_btn_icon_light_normal = 2130837513;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837514;
        public static final int common_google_signin_btn_text_dark = 2130837515;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837516;
        public static final int common_google_signin_btn_text_dark_focused = 2130837517;
        public static final int common_google_signin_btn_text_dark_normal = 2130837518;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837519;
        public static final int common_google_signin_btn_text_light = 2130837520;
        public static final int common_google_signin_btn_text_light_disabled = 2130837521;
        public static final int common_google_signin_btn_text_light_focused = 2130837522;
        public static final int common_google_signin_btn_text_light_normal = 2130837523;
        public static final int common_google_signin_btn_text_light_pressed = 2130837524;
        public static final int icon = 2130837525;
    }

    public static final class id {
        public static final int NameEditText = 2131230730;
        public static final int PhoneNumEditText = 2131230732;
        public static final int adjust_height = 2131230720;
        public static final int adjust_width = 2131230721;
        public static final int auto = 2131230726;
        public static final int cancel_button = 2131230734;
        public static final int checkBox = 2131230742;
        public static final int dark = 2131230727;
        public static final int editnumcontact = 2131230731;
        public static final int icon_only = 2131230723;
        public static final int light = 2131230728;
        public static final int line1 = 2131230741;
        public static final int mainlayout = 2131230736;
        public static final int name_label = 2131230729;
        public static final int none = 2131230722;
        public static final int numberPicker = 2131230745;
        public static final int ok_button = 2131230733;
        public static final int phonefragment = 2131230739;
        public static final int phoneselectallcheckbox = 2131230740;
        public static final int postfixcheckbox = 2131230743;
        public static final int realtabcontent = 2131230737;
        public static final int selectgroup = 2131230746;
        public static final int simfragment = 2131230747;
        public static final int simselectallcheckbox = 2131230748;
        public static final int standard = 2131230724;
        public static final int textview4 = 2131230735;
        public static final int textview5 = 2131230738;
        public static final int title_label_1 = 2131230744;
        public static final int wide = 2131230725;
    }

    public static final class layout {
        public static final int apdosimcontact = 2130903047;
        public static final int editcontact = 2130903040;
        public static final int list_item = 2130903041;
        public static final int main = 2130903042;
        public static final int phonecontactlist_item = 2130903043;
        public static final int phonecontacttab = 2130903044;
        public static final int select_contact_group = 2130903045;
        public static final int selllenomax = 2130903046;
    }

    public static final class string {
        public static final int Cancel = 2130968603;
        public static final int MaxSimContactLength = 2130968604;
        public static final int OK = 2130968606;
        public static final int SelectContacts = 2130968607;
        public static final int SetToDefault = 2130968608;
        public static final int TopeDeContactosSIM = 2130968605;
        public static final int UnSelectContacts = 2130968609;
        public static final int UsePrefixAlCopy = 2130968610;
        public static final int accept = 2130968576;
        public static final int accessdeniedbyuser = 2130968611;
        public static final int alert_flight_mode_on = 2130968612;
        public static final int app_name = 2130968613;
        public static final int common_google_play_services_enable_button = 2130968577;
        public static final int common_google_play_services_enable_text = 2130968578;
        public static final int common_google_play_services_enable_title = 2130968579;
        public static final int common_google_play_services_install_button = 2130968580;
        public static final int common_google_play_services_install_text = 2130968581;
        public static final int common_google_play_services_install_title = 2130968582;
        public static final int common_google_play_services_notification_ticker = 2130968583;
        public static final int common_google_play_services_unknown_issue = 2130968584;
        public static final int common_google_play_services_unsupported_text = 2130968585;
        public static final int common_google_play_services_update_button = 2130968586;
        public static final int common_google_play_services_update_text = 2130968587;
        public static final int common_google_play_services_update_title = 2130968588;
        public static final int common_google_play_services_updating_text = 2130968589;
        public static final int common_google_play_services_wear_update_text = 2130968590;
        public static final int common_open_on_phone = 2130968591;
        public static final int common_signin_button_text = 2130968592;
        public static final int common_signin_button_text_long = 2130968593;
        public static final int confirm_delete_all_sim_contacts = 2130968614;
        public static final int confirm_delete_selected_sim_contacts = 2130968615;
        public static final int context_menu_item_contactstosimcard = 2130968616;
        public static final int context_menu_item_delete = 2130968617;
        public static final int context_menu_item_edit = 2130968618;
        public static final int copy_contact_duplicated = 2130968619;
        public static final int copy_contact_succeed = 2130968620;
        public static final int copy_contacts_duplicados_error = 2130968624;
        public static final int copy_status_sim_full = 2130968621;
        public static final int copy_status_sim_full_with_dup = 2130968622;
        public static final int copy_status_sim_not_full = 2130968623;
        public static final int create_calendar_message = 2130968594;
        public static final int create_calendar_title = 2130968595;
        public static final int debug_menu_ad_information = 2130968596;
        public static final int debug_menu_creative_preview = 2130968597;
        public static final int debug_menu_title = 2130968598;
        public static final int debug_menu_troubleshooting = 2130968599;
        public static final int decline = 2130968600;
        public static final int editcontactnamelabel = 2130968625;
        public static final int editnumcontact = 2130968626;
        public static final int option_menu_item_About = 2130968628;
        public static final int option_menu_item_Settings = 2130968629;
        public static final int option_menu_item_copy = 2130968630;
        public static final int option_menu_item_copy_selcted = 2130968631;
        public static final int option_menu_item_delete_all = 2130968632;
        public static final int option_menu_item_delete_select_on_sim = 2130968633;
        public static final int option_menu_item_refresh = 2130968634;
        public static final int rate_us = 2130968627;
        public static final int reading_contacts = 2130968635;
        public static final int selectcontactgrouplabel = 2130968636;
        public static final int show_app_not_support = 2130968637;
        public static final int show_copying_2_sim_status = 2130968638;
        public static final int show_deleting_status = 2130968639;
        public static final int show_num_of_contacts_delete = 2130968640;
        public static final int sim_full_or_locked = 2130968641;
        public static final int store_picture_message = 2130968601;
        public static final int store_picture_title = 2130968602;
        public static final int tab_name_phone = 2130968642;
        public static final int tab_name_sim = 2130968643;
        public static final int update_sim_failed = 2130968644;
        public static final int update_sim_success = 2130968645;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131165184;
    }

    public static final class styleable {
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
        public static final int[] AdsAttrs = {R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};
        public static final int[] LoadingImageView = {R.attr.imageAspectRatioAdjust, R.attr.imageAspectRatio, R.attr.circleCrop};
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};
        public static final int[] com_admob_android_ads_AdView = {R.attr.backgroundColor, R.attr.primaryTextColor, R.attr.secondaryTextColor, R.attr.keywords, R.attr.refreshInterval};
    }

    public static final class style {
        public static final int MyAppTheme = 2131034112;
        public static final int Theme_IAPTheme = 2131034113;
    }
}
