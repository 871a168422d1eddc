package com.tencent.rfix.lib;

public final class R {
    private R() {
    }

    ;

    public static final class id {
        private id() {
        }

        ;
        public static final int check_test_env;
        public static final int edit_dummy_app_version;
        public static final int edit_dummy_user_id;
        public static final int btn_apply_local_patch;
        public static final int btn_exit;
        public static final int btn_restart_app;
        public static final int btn_clean_patch;
        public static final int btn_request_config;
        public static final int txt_app_info;
        public static final int txt_app_id;
        public static final int txt_app_id_result;
        public static final int txt_app_key;
        public static final int txt_app_key_result;
        public static final int txt_app_version;
        public static final int txt_app_version_result;
        public static final int txt_dex_patch;
        public static final int txt_dex_patch_result;
        public static final int txt_lib_patch;
        public static final int txt_lib_patch_result;
        public static final int txt_res_patch;
        public static final int txt_res_patch_result;
        public static final int txt_auto_verify_result;
        public static final int txt_patch_info;
        public static final int txt_log_info;
        public static final int check_auto_verify;
        public static final int check_disable_config;
        public static final int btn_reserved_1;
        public static final int btn_reserved_2;

        static {
            check_test_env = 2131230922;
            edit_dummy_app_version = 2131230985;
            edit_dummy_user_id = 2131230986;
            btn_apply_local_patch = 2131230866;
            btn_exit = 2131230872;
            btn_restart_app = 2131230890;
            btn_clean_patch = 2131230869;
            btn_request_config = 2131230885;
            txt_app_info = 2131232061;
            txt_app_id = 2131232059;
            txt_app_id_result = 2131232060;
            txt_app_key = 2131232062;
            txt_app_key_result = 2131232063;
            txt_app_version = 2131232064;
            txt_app_version_result = 2131232065;
            txt_dex_patch = 2131232067;
            txt_dex_patch_result = 2131232068;
            txt_lib_patch = 2131232069;
            txt_lib_patch_result = 2131232070;
            txt_res_patch = 2131232073;
            txt_res_patch_result = 2131232074;
            txt_auto_verify_result = 2131232066;
            txt_patch_info = 2131232072;
            txt_log_info = 2131232071;
            check_auto_verify = 2131230918;
            check_disable_config = 2131230919;
            btn_reserved_1 = 2131230886;
            btn_reserved_2 = 2131230887;
        }
    }

    ;

    public static final class layout {
        private layout() {
        }

        ;
        public static final int activity_rfix_dev;
        public static final int dialog_auto_verify;

        static {
            activity_rfix_dev = 2131427362;
            dialog_auto_verify = 2131427394;
        }
    }

    ;

    public static final class string {
        private string() {
        }

        ;
        public static final int app_name = 2131755052;
    }

    ;
}
