package com.fenvobex.commonumenglib;

public final class R {
    private R() {}

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f05007b;
        public static final int emui_color_gray_10 = 0x7f05007c;
        public static final int emui_color_gray_7 = 0x7f05007d;
        public static final int upsdk_blue_text_007dff = 0x7f050134;
        public static final int upsdk_category_button_select_pressed = 0x7f050135;
        public static final int upsdk_white = 0x7f050136;

        private color() {}
    }

    public static final class dimen {
        public static final int emui_master_body_2 = 0x7f060091;
        public static final int emui_master_subtitle = 0x7f060092;
        public static final int margin_l = 0x7f0600a0;
        public static final int margin_m = 0x7f0600a1;
        public static final int margin_xs = 0x7f0600a2;

        private dimen() {}
    }

    public static final class drawable {
        public static final int stat_sys_third_app_notify = 0x7f0700e6;
        public static final int umeng_socialize_back_icon = 0x7f0700fb;
        public static final int umeng_socialize_btn_bg = 0x7f0700fc;
        public static final int umeng_socialize_copy = 0x7f0700fd;
        public static final int umeng_socialize_copyurl = 0x7f0700fe;
        public static final int umeng_socialize_delete = 0x7f0700ff;
        public static final int umeng_socialize_edit_bg = 0x7f070100;
        public static final int umeng_socialize_menu_default = 0x7f070101;
        public static final int umeng_socialize_more = 0x7f070102;
        public static final int umeng_socialize_qq = 0x7f070103;
        public static final int umeng_socialize_qzone = 0x7f070104;
        public static final int umeng_socialize_share_music = 0x7f070105;
        public static final int umeng_socialize_share_video = 0x7f070106;
        public static final int umeng_socialize_share_web = 0x7f070107;
        public static final int umeng_socialize_wechat = 0x7f070108;
        public static final int umeng_socialize_wxcircle = 0x7f070109;
        public static final int upsdk_btn_emphasis_normal_layer = 0x7f07010b;
        public static final int upsdk_cancel_bg = 0x7f07010c;
        public static final int upsdk_cancel_normal = 0x7f07010d;
        public static final int upsdk_cancel_pressed_bg = 0x7f07010e;
        public static final int upsdk_third_download_bg = 0x7f07010f;
        public static final int upsdk_update_all_button = 0x7f070110;

        private drawable() {}
    }

    public static final class id {
        public static final int action = 0x7f080035;
        public static final int allsize_textview = 0x7f08004c;
        public static final int appsize_textview = 0x7f08004e;
        public static final int big_pic = 0x7f080056;
        public static final int cancel_bg = 0x7f080071;
        public static final int cancel_imageview = 0x7f080073;
        public static final int content_layout = 0x7f080092;
        public static final int content_textview = 0x7f080093;
        public static final int divider = 0x7f0800ac;
        public static final int download_info_progress = 0x7f0800ae;
        public static final int hms_message_text = 0x7f0800f9;
        public static final int hms_progress_bar = 0x7f0800fa;
        public static final int hms_progress_text = 0x7f0800fb;
        public static final int icon = 0x7f080102;
        public static final int line1 = 0x7f080179;
        public static final int line3 = 0x7f08017a;
        public static final int linear_buttons = 0x7f08017b;
        public static final int linear_icons = 0x7f08017c;
        public static final int name_layout = 0x7f0802a8;
        public static final int name_textview = 0x7f0802a9;
        public static final int notification_bar_image = 0x7f0802b3;
        public static final int progress_bar_parent = 0x7f0802ce;
        public static final int push_big_bigtext_defaultView = 0x7f0802d3;
        public static final int push_big_bigview_defaultView = 0x7f0802d4;
        public static final int push_big_defaultView = 0x7f0802d5;
        public static final int push_big_notification = 0x7f0802d6;
        public static final int push_big_notification_content = 0x7f0802d7;
        public static final int push_big_notification_date = 0x7f0802d8;
        public static final int push_big_notification_icon = 0x7f0802d9;
        public static final int push_big_notification_icon2 = 0x7f0802da;
        public static final int push_big_notification_title = 0x7f0802db;
        public static final int push_big_pic_default_Content = 0x7f0802dc;
        public static final int push_big_text_notification_area = 0x7f0802dd;
        public static final int push_pure_bigview_banner = 0x7f0802de;
        public static final int push_pure_bigview_expanded = 0x7f0802df;
        public static final int right_btn = 0x7f0802f5;
        public static final int root = 0x7f080300;
        public static final int scroll_layout = 0x7f080319;
        public static final int size_layout = 0x7f08032f;
        public static final int small_btn = 0x7f080333;
        public static final int smallicon = 0x7f080334;
        public static final int socialize_image_view = 0x7f080339;
        public static final int socialize_text_view = 0x7f08033a;
        public static final int status_bar_latest_event_content = 0x7f080346;
        public static final int text = 0x7f080363;
        public static final int third_app_dl_progress_text = 0x7f080372;
        public static final int third_app_dl_progressbar = 0x7f080373;
        public static final int third_app_warn_text = 0x7f080374;
        public static final int title = 0x7f080377;
        public static final int umeng_back = 0x7f080515;
        public static final int umeng_del = 0x7f080516;
        public static final int umeng_image_edge = 0x7f080517;
        public static final int umeng_share_btn = 0x7f080518;
        public static final int umeng_share_icon = 0x7f080519;
        public static final int umeng_socialize_follow = 0x7f08051a;
        public static final int umeng_socialize_follow_check = 0x7f08051b;
        public static final int umeng_socialize_share_bottom_area = 0x7f08051c;
        public static final int umeng_socialize_share_edittext = 0x7f08051d;
        public static final int umeng_socialize_share_titlebar = 0x7f08051e;
        public static final int umeng_socialize_share_word_num = 0x7f08051f;
        public static final int umeng_socialize_titlebar = 0x7f080520;
        public static final int umeng_title = 0x7f080521;
        public static final int umeng_web_title = 0x7f080522;
        public static final int version_layout = 0x7f080529;
        public static final int version_textview = 0x7f08052a;
        public static final int webView = 0x7f080532;

        private id() {}
    }

    public static final class layout {
        public static final int hms_download_progress = 0x7f0b009e;
        public static final int hwpush_buttons_layout = 0x7f0b00a1;
        public static final int hwpush_icons_layout = 0x7f0b00a2;
        public static final int hwpush_layout2 = 0x7f0b00a3;
        public static final int hwpush_layout4 = 0x7f0b00a4;
        public static final int hwpush_layout7 = 0x7f0b00a5;
        public static final int hwpush_layout8 = 0x7f0b00a6;
        public static final int push_expandable_big_image_notification = 0x7f0b0136;
        public static final int push_expandable_big_text_notification = 0x7f0b0137;
        public static final int push_pure_pic_notification = 0x7f0b0138;
        public static final int socialize_share_menu_item = 0x7f0b0143;
        public static final int umeng_socialize_oauth_dialog = 0x7f0b0156;
        public static final int umeng_socialize_share = 0x7f0b0157;
        public static final int upsdk_app_dl_progress_dialog = 0x7f0b0158;
        public static final int upsdk_ota_update_view = 0x7f0b0159;
        public static final int upush_bar_image_notification = 0x7f0b015a;

        private layout() {}
    }

    public static final class string {
        public static final int hms_abort = 0x7f0f0043;
        public static final int hms_abort_message = 0x7f0f0044;
        public static final int hms_bindfaildlg_message = 0x7f0f0045;
        public static final int hms_bindfaildlg_title = 0x7f0f0046;
        public static final int hms_cancel = 0x7f0f0047;
        public static final int hms_check_failure = 0x7f0f0048;
        public static final int hms_check_no_update = 0x7f0f0049;
        public static final int hms_checking = 0x7f0f004a;
        public static final int hms_confirm = 0x7f0f004b;
        public static final int hms_download_failure = 0x7f0f004c;
        public static final int hms_download_no_space = 0x7f0f004d;
        public static final int hms_download_retry = 0x7f0f004e;
        public static final int hms_downloading = 0x7f0f004f;
        public static final int hms_downloading_loading = 0x7f0f0050;
        public static final int hms_downloading_new = 0x7f0f0051;
        public static final int hms_gamebox_name = 0x7f0f0052;
        public static final int hms_install = 0x7f0f0053;
        public static final int hms_install_message = 0x7f0f0054;
        public static final int hms_push_channel = 0x7f0f0055;
        public static final int hms_retry = 0x7f0f0056;
        public static final int hms_update = 0x7f0f0057;
        public static final int hms_update_message = 0x7f0f0058;
        public static final int hms_update_message_new = 0x7f0f0059;
        public static final int hms_update_title = 0x7f0f005a;
        public static final int umeng_socialize_sharetodouban = 0x7f0f00b3;
        public static final int umeng_socialize_sharetolinkin = 0x7f0f00b4;
        public static final int umeng_socialize_sharetorenren = 0x7f0f00b5;
        public static final int umeng_socialize_sharetosina = 0x7f0f00b6;
        public static final int umeng_socialize_sharetotencent = 0x7f0f00b7;
        public static final int umeng_socialize_sharetotwitter = 0x7f0f00b8;
        public static final int upsdk_app_dl_installing = 0x7f0f00b9;
        public static final int upsdk_app_download_info_new = 0x7f0f00ba;
        public static final int upsdk_app_size = 0x7f0f00bb;
        public static final int upsdk_app_version = 0x7f0f00bc;
        public static final int upsdk_cancel = 0x7f0f00bd;
        public static final int upsdk_checking_update_prompt = 0x7f0f00be;
        public static final int upsdk_choice_update = 0x7f0f00bf;
        public static final int upsdk_connect_server_fail_prompt_toast = 0x7f0f00c0;
        public static final int upsdk_detail = 0x7f0f00c1;
        public static final int upsdk_getting_message_fail_prompt_toast = 0x7f0f00c2;
        public static final int upsdk_install = 0x7f0f00c3;
        public static final int upsdk_no_available_network_prompt_toast = 0x7f0f00c4;
        public static final int upsdk_ota_app_name = 0x7f0f00c5;
        public static final int upsdk_ota_cancel = 0x7f0f00c6;
        public static final int upsdk_ota_force_cancel_new = 0x7f0f00c7;
        public static final int upsdk_ota_notify_updatebtn = 0x7f0f00c8;
        public static final int upsdk_ota_title = 0x7f0f00c9;
        public static final int upsdk_storage_utils = 0x7f0f00ca;
        public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 0x7f0f00cb;
        public static final int upsdk_third_app_dl_install_failed = 0x7f0f00cc;
        public static final int upsdk_third_app_dl_sure_cancel_download = 0x7f0f00cd;
        public static final int upsdk_update_check_no_new_version = 0x7f0f00ce;
        public static final int upsdk_updating = 0x7f0f00cf;

        private string() {}
    }

    public static final class style {
        public static final int Theme_UMDefault = 0x7f1001db;
        public static final int umeng_socialize_popup_dialog = 0x7f1002fd;
        public static final int upsdkDlDialog = 0x7f1002fe;

        private style() {}
    }
}
