package com.tencent.qqmusic.ralderix;

/**
 * Stand-in for the JNI bridge of the sound-effect engine library (libRaldeRix3.so), which this
 * machine does not have: the library counts as not loaded, so RaldeRixJniSafe takes its fallbacks,
 * and a direct call does nothing and answers what the engine answers on failure (0 for an
 * instance handle, -1 for a status, null for data).
 */
public class RaldeRixJni {

    public static boolean get_load_library() {
        return false;
    }

    public static long ralderix_hrs_create_inst(int sampleRate, int channels, int type, int quality, String modelPath,
            String aiLibPath, String irFilePath, float gain, int[] outSampleRate) {
        return 0;
    }

    public static long audio_feature_analyzer_create_inst(int sampleRate, int channels) {
        return 0;
    }

    public static int audio_feature_analyzer_destroy_inst(long instance) {
        return -1;
    }

    public static SSAudioFeature audio_feature_analyzer_get_feature(long instance, long timeMs) {
        return null;
    }

    public static int audio_feature_analyzer_push(long instance, byte[] data, int size) {
        return -1;
    }

    public static int audio_feature_analyzer_pushf(long instance, float[] data, int sampleCount) {
        return -1;
    }

    public static int audio_feature_analyzer_seek(long instance, long timeMs) {
        return -1;
    }

    public static int ss_psctrl_begin_remix(long instance) {
        return -1;
    }

    public static long ss_psctrl_create_inst(int sampleRate, int channels, float tempo, int allow_ns) {
        return 0;
    }

    public static void ss_psctrl_destroy_inst(long instance) {
    }

    public static int ss_psctrl_end_remix(long instance) {
        return -1;
    }

    public static int ss_psctrl_get_actual_time(long instance, long virtualTime) {
        return -1;
    }

    public static String ss_psctrl_get_playspeed_report_string(long instance) {
        return null;
    }

    public static String ss_psctrl_get_remix_info(long instance) {
        return null;
    }

    public static String ss_psctrl_get_remix_report_string(long instance) {
        return null;
    }

    public static float ss_psctrl_get_remix_speed(long instance) {
        return -1.0f;
    }

    public static SSDJTemplatePresetItem[] ss_psctrl_get_template_preset_item() {
        return null;
    }

    public static int ss_psctrl_process_input(long instance, byte[] data, int size, int[] outCount) {
        return -1;
    }

    public static int ss_psctrl_process_output(long instance, byte[] data, int size, int[] outCount) {
        return -1;
    }

    public static int ss_psctrl_processf_input(long instance, float[] data, int size, int[] outCount) {
        return -1;
    }

    public static int ss_psctrl_processf_output(long instance, float[] data, int size, int[] outCount) {
        return -1;
    }

    public static int ss_psctrl_seek(long instance, long timeMs) {
        return -1;
    }

    public static int ss_psctrl_set_dj_proj_path(long instance, String songID) {
        return -1;
    }

    public static int ss_psctrl_set_loop_dir(String dir) {
        return -1;
    }

    public static int ss_psctrl_set_mir_info(long instance, float bpm, float[] allBeats, int beatCount, float[] allTime,
                                             int[] localSections, float[] bpmCurve, String[] jsonStrings, int jsonID,
                                             int beat_set_flag, int analyzerAlgo, float[] barlines) {
        return -1;
    }

    public static int ss_psctrl_set_multiple(long instance, float percentage) {
        return -1;
    }

    public static int ss_psctrl_set_template_name(long instance, String templateName) {
        return -1;
    }

    public static int ss_psctrl_set_type_id(long instance, int style_id, int single_song_template_index) {
        return -1;
    }

    public static SSCustomAddRtItem ralderix_add_custom_item(SSCreateCustomItem item) {
        return null;
    }

    public static int ralderix_add_custom_room_item(SSCreateCustomRoomItem item) {
        return -1;
    }

    public static int ralderix_add_ear_print_item(SSEarPrintItem item) {
        return -1;
    }

    public static int ralderix_calculate_roomeq(String emi_list_json, String customRoomItemJson, float progress) {
        return -1;
    }

    public static boolean ralderix_check_is_local_path_valid() {
        return false;
    }

    public static int ralderix_config_item_set(int itemID, int itemIDGlobal, String key, float value) {
        return -1;
    }

    public static long ralderix_create_inst(int sampleRate, int channels) {
        return 0;
    }

    public static int ralderix_custom_item_set(int itemID, String key, String value) {
        return -1;
    }

    public static int ralderix_custom_room_item_set(int ruid, String name, String createDate) {
        return -1;
    }

    public static int ralderix_custom_room_item_set_seat_status(int ruid, int[] seatStatusInput) {
        return -1;
    }

    public static int ralderix_custom_room_item_set_temp(int ruid, boolean isTemp) {
        return -1;
    }

    public static int ralderix_delete_custom_item(int itemID) {
        return -1;
    }

    public static int ralderix_delete_custom_room_item(int ruid) {
        return -1;
    }

    public static int ralderix_delete_ear_print_item(int ruid) {
        return -1;
    }

    public static void ralderix_destory_inst(long instance) {
    }

    public static int ralderix_download_config() {
        return -1;
    }

    public static int ralderix_ear_print_item_set(int ruid, String name, String createDate) {
        return -1;
    }

    public static int ralderix_effect_modify_complete(long instance) {
        return -1;
    }

    public static void ralderix_flush_out(long instance) {
    }

    public static SSDeviceModelItem[] ralderix_get_car_child_item_list(int brand_ID) {
        return null;
    }

    public static SSDeviceVendorItem[] ralderix_get_car_item_list() {
        return null;
    }

    public static SSCustomItem[] ralderix_get_custom_item_list() {
        return null;
    }

    public static SSCustomRoomItem ralderix_get_custom_room_item(int ruid) {
        return null;
    }

    public static SSCustomRoomItem[] ralderix_get_custom_room_item_list() {
        return null;
    }

    public static SSEarPrintItem[] ralderix_get_ear_print_item_list() {
        return null;
    }

    public static SSEditableEffectParamItem[] ralderix_get_editable_effect_param_item_list(int id) {
        return null;
    }

    public static SSEditableEffectPresetItem[] ralderix_get_editable_effect_preset_item_list(int id) {
        return null;
    }

    public static SSEQItem[] ralderix_get_eq_item_list() {
        return null;
    }

    public static int ralderix_get_flatbuffer_version() {
        return -1;
    }

    public static SSFocusMapItem[] ralderix_get_focus_map_item_list() {
        return null;
    }

    public static SSDeviceModelItem[] ralderix_get_headphone_child_item_list(int brand_ID) {
        return null;
    }

    public static SSDeviceVendorItem[] ralderix_get_headphone_item_list() {
        return null;
    }

    public static byte[] ralderix_get_open_effect_flat_buffer(long instance) {
        return null;
    }

    public static SSRecommendItem[] ralderix_get_recommend_item_list() {
        return null;
    }

    public static SSRecommendItem[] ralderix_get_recommend_tag_child_item_list(int tag_id) {
        return null;
    }

    public static SSRecommendTagItem[] ralderix_get_recommend_tag_item_list() {
        return null;
    }

    public static String ralderix_get_report_string(long instance) {
        return null;
    }

    public static SSShakeLightItem[] ralderix_get_shake_light_item_list() {
        return null;
    }

    public static SSSingerItem[] ralderix_get_singer_item_list() {
        return null;
    }

    public static SSDeviceModelItem[] ralderix_get_soundbox_child_item_list(int brand_ID) {
        return null;
    }

    public static SSDeviceVendorItem[] ralderix_get_soundbox_item_list() {
        return null;
    }

    public static SSSpeakerItem[] ralderix_get_speaker_item_list() {
        return null;
    }

    public static SSUGCEffectItem[] ralderix_get_ugc_effect_item_list() {
        return null;
    }

    public static int ralderix_get_version() {
        return -1;
    }

    public static int ralderix_init() {
        return -1;
    }

    public static int ralderix_init_audio_effect(long instance, String authcode, byte[] buffer) {
        return -1;
    }

    public static boolean ralderix_init_path(String path, String authcode) {
        return false;
    }

    public static int ralderix_load_aep_set_params(long instance, String effectJson) {
        return -1;
    }

    public static void ralderix_on_download_finished(long instance, long callIndex, int status, int itemID, String localPath, String md5) {
    }

    public static void ralderix_on_http_request_finished(long instance, long id, int statusCode, int eventCode, String json) {
    }

    public static void ralderix_on_unite_http_request_finished(long instance, long id, int statusCode, String json) {
    }

    public static int ralderix_process_all(long instance, byte[] in, int inFrameCount, int[] outCount) {
        return -1;
    }

    public static int ralderix_process_in(long instance, short[] samples, int frame_count, int[] out_sample_count_ref) {
        return -1;
    }

    public static int ralderix_process_out(long instance, short[] samples, int frame_count, int[] out_sample_count_ref) {
        return -1;
    }

    public static int ralderix_processf_all(long instance, float[] in, int inFrameCount, int[] outCount) {
        return -1;
    }

    public static boolean ralderix_register_func() {
        return false;
    }

    public static int ralderix_remove_effect(long instance, int effectType) {
        return -1;
    }

    public static int ralderix_request_effect_data(int effectType, boolean isAsync) {
        return -1;
    }

    public static int ralderix_set_custom_eq_item_param(String key, float value) {
        return -1;
    }

    public static int ralderix_set_editable_effect_param(int id, String json, float value) {
        return -1;
    }

    public static int ralderix_set_editable_effect_string_param(int id, String json, String value) {
        return -1;
    }

    public static int ralderix_set_effect(long instance, int type, int id) {
        return -1;
    }

    public static void ralderix_set_log_level(int level) {
    }

    public static int ralderix_set_modulator(String modulator, double value) {
        return -1;
    }

    public static boolean ralderix_set_ugc_effect_root_dir(String dir) {
        return false;
    }

    public static int ralderix_set_user_id(String username) {
        return -1;
    }

}
