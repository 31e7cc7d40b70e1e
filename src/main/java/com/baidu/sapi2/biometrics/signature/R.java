package com.baidu.sapi2.biometrics.signature;

public final class R {

    private R() {

    }

    /**
     * 自定义样式
     */
    public static final class style {
        public static final int loading_dialog = 2131558796;
        public static final int SapiBiometricsTheme = 2131558615;
        public static final int SigBeautyDialog = 2131558618;

        private style() {

        }
    }

    public static final class string {
        public static final int sapi_sig_next = 2131493152;
        public static final int sapi_sig_first_signature = 2131493148;
        public static final int sapi_sig_guide_title = 2131493150;
        public static final int sapi_sig_authen_title = 2131493145;
        public static final int sapi_sig_reg_next_success_title = 2131493159;
        public static final int sapi_sig_reg_next_failure_title = 2131493157;

        public static final int sapi_sig_reg_next_success_text = 2131493158;
        public static final int sapi_sig_submit = 2131493161;
        public static final int sapi_sig_reg_env_verify = 2131493153;
        public static final int sapi_sig_cancel_ing = 2131493147;

        public static final int sapi_sig_upload_ing = 2131493162;

        public static final int sapi_sig_alert_dialog_btn_cancel = 2131493139;
        public static final int sapi_sig_reg_next_failure_button = 2131493156;
        public static final int sapi_sig_reg_next = 2131493155;
        public static final int sapi_sig_mid_signature = 2131493151;

        public static final int sapi_sig_verify_fail = 2131493163;
        public static final int sapi_sig_verify_fail_easy = 2131493165;
        public static final int sapi_sig_verify_fail_much = 2131493166;
        public static final int sapi_sig_verify_fail_complete = 2131493164;

        public static final int sapi_sig_reg_success = 2131493160;
        public static final int sapi_sig_reg_fail = 2131493154;

        public static final int sapi_sig_authen_success = 2131493144;
        public static final int sapi_sig_authen_fail = 2131493141;
        public static final int sapi_sig_authen_fail_to_mms = 2131493142;
        public static final int sapi_sig_flash_guide = 2131493149;
        public static final int sapi_sig_authen_ing = 2131493143;
        public static final int sapi_sig_authwidget_title = 2131493146;
        public static final int sapi_sig_alert_dialog_btn_ok = 2131493140;

        private string() {

        }
    }

    /**
     * 界面布局
     */
    public static final class layout {
        public static final int layout_signature_reg_title = 2131361852;
        public static final int layout_sapi_sig_dialog_alert = 2131361842;
        public static final int load_dialog = 2131361853;
        public static final int layout_signature_authwidget = 2131361847;
        public static final int layout_signature_reg_result_activity = 2131361851;
        public static final int layout_signature_reg_activity = 2131361848;
        public static final int layout_signature_authen_actitivy = 2131361846;

        public static final int layout_signature = 2131361845;
        public static final int layout_signature_reg_guide = 2131361849;
        public static final int layout_signature_reg_next = 2131361850;


        private layout() {

        }
    }

    /**
     * 资源控件
     */
    public static final class id {
        public static final int layout_signature_reg_signview = 2131230885;
        public static final int sapi_sigature_authwidget_webview = 2131230982;
        public static final int sig_clear_button = 2131231047;
        public static final int sig_flash_layout = 2131231048;
        public static final int sapi_signature_reg_next_result_button = 2131230984;
        public static final int sapi_signature_reg_next_result_tiptext = 2131230987;
        public static final int sapi_signature_reg_signview = 2131230993;
        public static final int tv_load_dialog = 2131231113;
        public static final int sapi_signature_reg_next_result_icon = 2131230985;
        public static final int sapi_sigature_reg_result_button = 2131230983;


        public static final int sapi_signature_reg_result_title = 2131230992;
        public static final int sig_title_left_image = 2131231051;
        public static final int sig_title_center_text = 2131231050;
        public static final int layout_reg_tip = 2131230883;
        public static final int sapi_signature_reg_result = 2131230988;
        public static final int sig_undo_button = 2131231053;
        public static final int sapi_signature_reg_result_icon = 2131230989;

        public static final int sapi_signature_reg_result_text = 2131230990;
        public static final int sig_set_button = 2131231049;
        public static final int sapi_sigature_authwidget_back = 2131230980;
        public static final int sapi_signature_reg_next_result_text = 2131230986;
        public static final int layout_signature_reg_next = 2131230884;
        public static final int view_switcher = 2131231132;
        public static final int dialog_title = 2131230825;

        public static final int sapi_sigature_authwidget_title = 2131230981;
        public static final int sapi_signature_reg_result_tip = 2131230991;
        public static final int sig_title_right_button = 2131231052;
        public static final int negative_btn = 2131230907;
        public static final int signature_view = 2131231054;
        public static final int positive_btn = 2131230934;
        public static final int msg_text = 2131230904;
        public static final int neutral_btn = 2131230908;
        public static final int pb_load = 2131230930;

        private id() {

        }
    }

    /**
     * 图片资源
     */
    public static final class drawable {
        public static final int sapi_signature_clear_selector = 2131165392;
        public static final int sapi_sig_toast_bg = 2131165388;
        public static final int sapi_icon_failure_blue = 2131165337;
        public static final int sapi_icon_guide = 2131165338;
        public static final int sapi_icon_request = 2131165340;
        public static final int sapi_signature_help = 2131165393;
        public static final int sapi_common_button_blue_selector = 2131165333;
        public static final int sapi_sig_progress = 2131165387;
        public static final int sapi_btn_back = 2131165322;
        public static final int sapi_sig_dialog_background = 2131165386;
        public static final int sapi_common_button_blue = 2131165331;
        public static final int sapi_hot_portrait = 2131165335;
        public static final int sapi_icon_win_blue = 2131165341;
        public static final int sapi_signature_clear = 2131165390;


        public static final int sapi_signature_help_press = 2131165394;
        public static final int sapi_signature_help_selector = 2131165395;
        public static final int sapi_signature_back_selector = 2131165389;
        public static final int sapi_common_button_blue_press = 2131165332;
        public static final int sapi_signature_clear_press = 2131165391;

        private drawable() {

        }
    }

    /**
     * 颜色
     */
    public static final class color {
        public static final int sapi_signature_text_disable = 2131034261;

        public static final int sapi_signature_dialog_text = 2131034260;
        public static final int sapi_signature_text_enable = 2131034262;

        private color() {

        }
    }
}
