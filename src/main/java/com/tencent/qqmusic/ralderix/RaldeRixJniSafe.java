/*
 * Exposes one static Java method per native entry point in RaldeRixJni, forwarding the arguments
 * in the same order and returning the native result unchanged. The methods fall into three
 * prefixed families. The audio_feature_analyzer_* calls create an analyzer, feed it with push or
 * pushf, seek, query and destroy it. The ss_psctrl_* calls create a remix controller, configure
 * it, begin a remix, process input and output, end the remix and destroy it. The ralderix_* calls
 * drive an effect engine alongside global catalogue and item calls that take no handle. The class
 * holds no state; the only thing its methods share is the answer of
 * RaldeRixJni.get_load_library(), read again on every call. Handles are plain longs owned by the
 * caller, and nothing here tracks or validates them.
 */
package com.tencent.qqmusic.ralderix;

/**
 * Every method here follows one pattern: ask RaldeRixJni.get_load_library() first and call the
 * native method only when it returns true. When it returns false, log an error through
 * RaldeRixConfigure's log proxy and return a fixed fallback value. Callers must check for that
 * fallback, because no exception is thrown when the library is missing. Fallbacks are 0 for
 * instance handles, -1 for int status codes, -1.0f for the remix speed, false for booleans, and
 * null for objects, strings and arrays.
 */
public class RaldeRixJniSafe {
    /**
     * Produces the handle that every other audio_feature_analyzer_* wrapper takes. Those wrappers
     * forward a handle unchecked whenever the library reports loaded, so a caller that receives 0
     * here should stop before pushing, seeking or querying with it.
     */
    public static long audio_feature_analyzer_create_inst(int sampleRate, int channels) {
        // The load check runs on each call rather than once, so this branch reflects
        // get_load_library at this moment; a later wrapper can take the other branch if that
        // answer differs.
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.audio_feature_analyzer_create_inst(sampleRate, channels);
        } else {
            // This message text is the same in every fallback branch of the class, so the log
            // alone does not show which wrapper was called; a caller that needs that must log it
            // itself.
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return 0;
        }
    }

    /**
     * Releases a handle from audio_feature_analyzer_create_inst. When the library reports
     * unloaded, nothing reaches native code and -1 comes back, so the handle value has not been
     * released by this call.
     */
    public static int audio_feature_analyzer_destroy_inst(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.audio_feature_analyzer_destroy_inst(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * timeMs uses the same millisecond unit as audio_feature_analyzer_seek. A null result may come
     * from this fallback or from the native call, and only the error log line marks the fallback
     * case.
     */
    public static SSAudioFeature audio_feature_analyzer_get_feature(long instance, long timeMs) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.audio_feature_analyzer_get_feature(instance, timeMs);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * size is forwarded as given and is not compared with data.length here, so any mismatch
     * between the count and the array reaches native code unchanged.
     */
    public static int audio_feature_analyzer_push(long instance, byte[] data, int size) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.audio_feature_analyzer_push(instance, data, size);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Float-array counterpart of audio_feature_analyzer_push; sampleCount, like size there, is
     * passed through without any check against data.length.
     */
    public static int audio_feature_analyzer_pushf(long instance, float[] data, int sampleCount) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.audio_feature_analyzer_pushf(instance, data, sampleCount);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * timeMs is forwarded without range checks, so negative or very large values reach native code
     * as they are.
     */
    public static int audio_feature_analyzer_seek(long instance, long timeMs) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.audio_feature_analyzer_seek(instance, timeMs);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * begin_remix and end_remix are independent wrappers, and no pairing between them is enforced
     * here. If the library reports unloaded, each returns -1 on its own and neither calls native
     * code.
     */
    public static int ss_psctrl_begin_remix(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_begin_remix(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Creates the handle used by every ss_psctrl_* call that takes an instance. The float tempo
     * and the int allow_ns flag pass through unchanged; 0 is the value returned when the library
     * was not loaded at this moment.
     */
    public static long ss_psctrl_create_inst(int sampleRate, int channels, float tempo, int allow_ns) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_create_inst(sampleRate, channels, tempo, allow_ns);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return 0;
        }
    }

    /**
     * Void release of an ss_psctrl handle. On the unloaded path the release is skipped with only a
     * log line, whereas audio_feature_analyzer_destroy_inst also reports -1.
     */
    public static void ss_psctrl_destroy_inst(long instance) {
        if (RaldeRixJni.get_load_library()) {
            RaldeRixJni.ss_psctrl_destroy_inst(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
        }
    }

    /**
     * Status-returning close of the remix started by ss_psctrl_begin_remix; it does not destroy
     * the instance, which still needs ss_psctrl_destroy_inst.
     */
    public static int ss_psctrl_end_remix(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_end_remix(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * virtualTime is a long but the result is an int, and the -1 fallback shares that int range
     * with native results. Callers that treat -1 as failure rely on the native side not returning
     * it as a real time.
     */
    public static int ss_psctrl_get_actual_time(long instance, long virtualTime) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_get_actual_time(instance, virtualTime);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * The three string getters on the psctrl instance can each yield null, here on fallback, so a
     * caller must null-check before parsing, concatenating or reporting the text.
     */
    public static String ss_psctrl_get_playspeed_report_string(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_get_playspeed_report_string(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Same null rule as the report-string getter above; the returned text is handed back exactly
     * as native code produced it.
     */
    public static String ss_psctrl_get_remix_info(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_get_remix_info(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Third string getter on the same instance, with the same null fallback; the three are
     * separate native calls with no ordering between them here.
     */
    public static String ss_psctrl_get_remix_report_string(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_get_remix_report_string(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * The float fallback is -1.0f rather than 0, so a check for "no speed" must compare against
     * -1.0f; testing for 0 would treat the fallback as a valid speed.
     */
    public static float ss_psctrl_get_remix_speed(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_get_remix_speed(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1.0f;

        }
    }

    /**
     * Takes no instance, so it needs only the library loaded, not a created ss_psctrl handle; a
     * null result must be guarded before iterating the array.
     */
    public static SSDJTemplatePresetItem[] ss_psctrl_get_template_preset_item() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_get_template_preset_item();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * outCount is a caller-owned array that native code may write. On the fallback path it is left
     * untouched, so a stale count from an earlier call stays in place; setting outCount[0] = 0
     * beforehand prevents reading an old value after a -1.
     */
    public static int ss_psctrl_process_input(long instance, byte[] data, int size, int[] outCount) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_process_input(instance, data, size, outCount);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Same shape as ss_psctrl_process_input, including the untouched outCount on fallback. This
     * wrapper does not require an input call to have run first; any ordering is up to native code.
     */
    public static int ss_psctrl_process_output(long instance, byte[] data, int size, int[] outCount) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_process_output(instance, data, size, outCount);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Float variant of ss_psctrl_process_input; size is forwarded without being related to
     * data.length, and outCount follows the same untouched-on-fallback rule.
     */
    public static int ss_psctrl_processf_input(long instance, float[] data, int size, int[] outCount) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_processf_input(instance, data, size, outCount);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Float variant of ss_psctrl_process_output with the same fallback and outCount behaviour.
     */
    public static int ss_psctrl_processf_output(long instance, float[] data, int size, int[] outCount) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_processf_output(instance, data, size, outCount);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Seeks the psctrl instance only. Nothing links it to audio_feature_analyzer_seek, so a caller
     * keeping an analyzer and a controller in step must call both.
     */
    public static int ss_psctrl_seek(long instance, long timeMs) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_seek(instance, timeMs);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * songID is forwarded as is, with no null or empty check on either path.
     */
    public static int ss_psctrl_set_dj_proj_path(long instance, String songID) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_set_dj_proj_path(instance, songID);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Global setting with no instance argument, so it can run before any ss_psctrl handle exists,
     * provided the library reports loaded.
     */
    public static int ss_psctrl_set_loop_dir(String dir) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_set_loop_dir(dir);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * All twelve arguments are forwarded in this exact order. Reordering the parameters here or in
     * RaldeRixJni would silently mix up values of the same type, such as the several float
     * arrays and int flags. beatCount is passed separately from allBeats and is not checked
     * against its length here.
     */
    public static int ss_psctrl_set_mir_info(long instance, float bpm, float[] allBeats, int beatCount, float[] allTime,
                                             int[] localSections, float[] bpmCurve, String[] jsonStrings, int jsonID,
                                             int beat_set_flag, int analyzerAlgo, float[] barlines) {
        // When the library reports unloaded, none of the arrays are read, so null arrays pass
        // harmlessly on that path. When it reports loaded, every array reference, null or not,
        // reaches native code as given.
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_set_mir_info(instance, bpm, allBeats, beatCount, allTime,
                    localSections, bpmCurve, jsonStrings, jsonID, beat_set_flag, analyzerAlgo, barlines);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * percentage is forwarded without scaling or clamping, so a caller's choice of range, such as
     * 1.5 versus 150, reaches native code exactly as passed.
     */
    public static int ss_psctrl_set_multiple(long instance, float percentage) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_set_multiple(instance, percentage);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * templateName is passed through unchecked, so an empty or null name reaches native code when
     * loaded.
     */
    public static int ss_psctrl_set_template_name(long instance, String templateName) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_set_template_name(instance, templateName);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Two int selectors are forwarded in order; swapping style_id and single_song_template_index
     * would compile and silently send the wrong values.
     */
    public static int ss_psctrl_set_type_id(long instance, int style_id, int single_song_template_index) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ss_psctrl_set_type_id(instance, style_id, single_song_template_index);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * The only add call here that returns an object; the room and ear-print add calls return int
     * codes. The null fallback needs a guard before reading the result.
     */
    public static SSCustomAddRtItem ralderix_add_custom_item(SSCreateCustomItem item) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_add_custom_item(item);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Returns an int status rather than an item object, unlike ralderix_add_custom_item; the -1
     * fallback means the item was not handed to native code.
     */
    public static int ralderix_add_custom_room_item(SSCreateCustomRoomItem item) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_add_custom_room_item(item);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * item is forwarded by reference; on the fallback path it is not passed to native code and
     * nothing is added.
     */
    public static int ralderix_add_ear_print_item(SSEarPrintItem item) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_add_ear_print_item(item);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Takes two JSON strings and a float with no instance. The strings are not parsed or validated
     * in Java; malformed JSON reaches native code as is.
     */
    public static int ralderix_calculate_roomeq(String emi_list_json, String customRoomItemJson, float progress) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_calculate_roomeq(emi_list_json, customRoomItemJson, progress);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * false is both the fallback and a possible native answer, so a false here does not alone show
     * whether the path check ran.
     */
    public static boolean ralderix_check_is_local_path_valid() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_check_is_local_path_valid();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return false;
        }
    }

    /**
     * Sets one float by key on an item addressed by two ids, forwarded in the order itemID then
     * itemIDGlobal; swapping them would still compile.
     */
    public static int ralderix_config_item_set(int itemID, int itemIDGlobal, String key, float value) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_config_item_set(itemID, itemIDGlobal, key, value);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Returns 0 when the library is not loaded. Every other ralderix_* call that takes an
     * instance expects a handle from here, so check for 0 before using it.
     */
    public static long ralderix_create_inst(int sampleRate, int channels) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_create_inst(sampleRate, channels);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return 0;
        }
    }

    /**
     * String-valued counterpart of ralderix_config_item_set, addressed by a single itemID; key and
     * value pass untouched.
     */
    public static int ralderix_custom_item_set(int itemID, String key, String value) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_custom_item_set(itemID, key, value);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * createDate is a String with no format check here, so whatever text the caller builds is what
     * native code receives.
     */
    public static int ralderix_custom_room_item_set(int ruid, String name, String createDate) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_custom_room_item_set(ruid, name, createDate);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * seatStatusInput is forwarded as an array reference with no length or null check, so its
     * layout must match what native code reads.
     */
    public static int ralderix_custom_room_item_set_seat_status(int ruid, int[] seatStatusInput) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_custom_room_item_set_seat_status(ruid, seatStatusInput);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Marks a room item by ruid with a boolean flag; -1 on fallback means the flag was not
     * applied.
     */
    public static int ralderix_custom_room_item_set_temp(int ruid, boolean isTemp) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_custom_room_item_set_temp(ruid, isTemp);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Deletes by itemID; a -1 fallback means no deletion was attempted, so the item is still
     * present as far as this call is concerned.
     */
    public static int ralderix_delete_custom_item(int itemID) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_delete_custom_item(itemID);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Room counterpart of ralderix_delete_custom_item, keyed by ruid, with the same not-attempted
     * meaning for -1.
     */
    public static int ralderix_delete_custom_room_item(int ruid) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_delete_custom_room_item(ruid);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Ear-print delete keyed by ruid; like the other deletes, nothing here confirms the id exists.
     */
    public static int ralderix_delete_ear_print_item(int ruid) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_delete_ear_print_item(ruid);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * This is the release call for handles from ralderix_create_inst. It is void, so a skipped
     * release when the library is unloaded shows only in the log.
     */
    public static void ralderix_destory_inst(long instance) {
        if (RaldeRixJni.get_load_library()) {
            RaldeRixJni.ralderix_destory_inst(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
        }
    }

    /**
     * Takes no arguments and returns only a status; any downloaded content is obtained through
     * later calls, not through this return value.
     */
    public static int ralderix_download_config() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_download_config();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Same parameter shape as ralderix_custom_room_item_set, but it targets ear-print items;
     * mixing up the two would still compile.
     */
    public static int ralderix_ear_print_item_set(int ruid, String name, String createDate) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_ear_print_item_set(ruid, name, createDate);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Status call on an engine handle from ralderix_create_inst; a -1 fallback means native code
     * was not told that modifications finished.
     */
    public static int ralderix_effect_modify_complete(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_effect_modify_complete(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Void, so on the unloaded path the flush is skipped and only the log shows it.
     */
    public static void ralderix_flush_out(long instance) {
        if (RaldeRixJni.get_load_library()) {
            RaldeRixJni.ralderix_flush_out(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
        }
    }

    /**
     * brand_ID is forwarded unchecked; the shown companion that lists vendors is
     * ralderix_get_car_item_list, but no link between the two is enforced here.
     */
    public static SSDeviceModelItem[] ralderix_get_car_child_item_list(int brand_ID) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_car_child_item_list(brand_ID);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * No arguments; a null result means callers have no vendor ids to pass to the child-list call.
     */
    public static SSDeviceVendorItem[] ralderix_get_car_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_car_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Global list with no handle; a null array must be guarded before iteration.
     */
    public static SSCustomItem[] ralderix_get_custom_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_custom_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Looks up a single room item by ruid; null may mean the fallback or a native null, and only
     * the log distinguishes them.
     */
    public static SSCustomRoomItem ralderix_get_custom_room_item(int ruid) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_custom_room_item(ruid);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Array form of the room item lookup; same null guard applies.
     */
    public static SSCustomRoomItem[] ralderix_get_custom_room_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_custom_room_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Ear-print list, returned as the native array with a null fallback.
     */
    public static SSEarPrintItem[] ralderix_get_ear_print_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_ear_print_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * id is forwarded unchecked; the param list and the preset list below take the same kind of id
     * but are separate native calls.
     */
    public static SSEditableEffectParamItem[] ralderix_get_editable_effect_param_item_list(int id) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_editable_effect_param_item_list(id);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Preset counterpart of the param list above, with the same unchecked id and null fallback.
     */
    public static SSEditableEffectPresetItem[] ralderix_get_editable_effect_preset_item_list(int id) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_editable_effect_preset_item_list(id);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * EQ catalogue with no arguments and a null fallback.
     */
    public static SSEQItem[] ralderix_get_eq_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_eq_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * The -1 fallback cannot be mistaken for a version only if native versions are never -1; the
     * log line is the clear marker.
     */
    public static int ralderix_get_flatbuffer_version() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_flatbuffer_version();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Focus-map catalogue, no arguments, null fallback.
     */
    public static SSFocusMapItem[] ralderix_get_focus_map_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_focus_map_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Headphone counterpart of ralderix_get_car_child_item_list, taking a brand_ID and returning
     * the same SSDeviceModelItem type.
     */
    public static SSDeviceModelItem[] ralderix_get_headphone_child_item_list(int brand_ID) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_headphone_child_item_list(brand_ID);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Headphone vendor list, same return type as the car and soundbox vendor lists.
     */
    public static SSDeviceVendorItem[] ralderix_get_headphone_item_list() {
        if (RaldeRixJni.get_load_library()) {

            return RaldeRixJni.ralderix_get_headphone_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Returns raw bytes from the engine instance; the array is handed back as is, and null on
     * fallback must be guarded before reading its length.
     */
    public static byte[] ralderix_get_open_effect_flat_buffer(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_open_effect_flat_buffer(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Recommend list with no arguments and a null fallback.
     */
    public static SSRecommendItem[] ralderix_get_recommend_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_recommend_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * tag_id is forwarded unchecked; the tag list comes from ralderix_get_recommend_tag_item_list,
     * but nothing here ties the two together.
     */
    public static SSRecommendItem[] ralderix_get_recommend_tag_child_item_list(int tag_id) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_recommend_tag_child_item_list(tag_id);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Tag catalogue that pairs with the tag-child lookup above; null on fallback.
     */
    public static SSRecommendTagItem[] ralderix_get_recommend_tag_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_recommend_tag_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Report text for an engine handle; null on fallback, as with the psctrl report getters.
     */
    public static String ralderix_get_report_string(long instance) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_report_string(instance);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Shake-light catalogue, no arguments, null fallback.
     */
    public static SSShakeLightItem[] ralderix_get_shake_light_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_shake_light_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Singer catalogue, no arguments, null fallback.
     */
    public static SSSingerItem[] ralderix_get_singer_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_singer_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Soundbox counterpart of the car and headphone child-list calls, with the same unchecked
     * brand_ID.
     */
    public static SSDeviceModelItem[] ralderix_get_soundbox_child_item_list(int brand_ID) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_soundbox_child_item_list(brand_ID);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Soundbox vendor list, same SSDeviceVendorItem type as the other vendor lists.
     */
    public static SSDeviceVendorItem[] ralderix_get_soundbox_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_soundbox_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Speaker catalogue, no arguments, null fallback.
     */
    public static SSSpeakerItem[] ralderix_get_speaker_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_speaker_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * UGC effect catalogue; the root directory it reads from is set separately by
     * ralderix_set_ugc_effect_root_dir.
     */
    public static SSUGCEffectItem[] ralderix_get_ugc_effect_item_list() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_ugc_effect_item_list();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return null;
        }
    }

    /**
     * Like the flatbuffer version, -1 marks the fallback only if native versions never equal it.
     */
    public static int ralderix_get_version() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_get_version();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Global init with no handle; its -1 fallback does not stop a caller from going on to other
     * calls, which each re-check the load state themselves.
     */
    public static int ralderix_init() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_init();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * instance should come from ralderix_create_inst. A 0 handle from a failed create is
     * forwarded unchanged if the library is loaded at this point.
     */
    public static int ralderix_init_audio_effect(long instance, String authcode, byte[] buffer) {
        // authcode and buffer are forwarded unchecked; on the fallback path neither is read.
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_init_audio_effect(instance, authcode, buffer);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Boolean result, so a failed init and an unloaded library both show up as false.
     */
    public static boolean ralderix_init_path(String path, String authcode) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_init_path(path, authcode);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return false;
        }
    }

    /**
     * effectJson reaches native code unparsed, so any JSON errors surface only in the native
     * return code.
     */
    public static int ralderix_load_aep_set_params(long instance, String effectJson) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_load_aep_set_params(instance, effectJson);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Forwards a download completion to the engine handle. Being void, a completion arriving while
     * the library reports unloaded is dropped with only the log line.
     */
    public static void ralderix_on_download_finished(long instance, long callIndex, int status, int itemID, String localPath, String md5) {
        if (RaldeRixJni.get_load_library()) {
            RaldeRixJni.ralderix_on_download_finished(instance, callIndex, status, itemID, localPath, md5);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
        }
    }

    /**
     * Same dropped-when-unloaded behaviour as the download callback; the statusCode, eventCode and
     * json values are passed unchanged.
     */
    public static void ralderix_on_http_request_finished(long instance, long id, int statusCode, int eventCode, String json) {
        if (RaldeRixJni.get_load_library()) {
            RaldeRixJni.ralderix_on_http_request_finished(instance, id, statusCode, eventCode, json);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
        }
    }

    /**
     * Like ralderix_on_http_request_finished but without an eventCode; the two must not be
     * swapped, as their argument lists differ.
     */
    public static void ralderix_on_unite_http_request_finished(long instance, long id, int statusCode, String json) {
        if (RaldeRixJni.get_load_library()) {
            RaldeRixJni.ralderix_on_unite_http_request_finished(instance, id, statusCode, json);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
        }
    }

    /**
     * inFrameCount is a frame count while in is a byte array; this wrapper does not relate the
     * two, and outCount stays untouched on fallback.
     */
    public static int ralderix_process_all(long instance, byte[] in, int inFrameCount, int[] outCount) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_process_all(instance, in, inFrameCount, outCount);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Short-sample input path, with out_sample_count_ref caller-owned and untouched when the
     * library reports unloaded.
     */
    public static int ralderix_process_in(long instance, short[] samples, int frame_count, int[] out_sample_count_ref) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_process_in(instance, samples, frame_count, out_sample_count_ref);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Output counterpart of ralderix_process_in: samples is filled by native code, and
     * out_sample_count_ref is valid only when the native call runs.
     */
    public static int ralderix_process_out(long instance, short[] samples, int frame_count, int[] out_sample_count_ref) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_process_out(instance, samples, frame_count, out_sample_count_ref);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Float variant of ralderix_process_all, with the same frame-count and outCount rules.
     */
    public static int ralderix_processf_all(long instance, float[] in, int inFrameCount, int[] outCount) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_processf_all(instance, in, inFrameCount, outCount);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Boolean registration call; false may be the fallback or a native refusal.
     */
    public static boolean ralderix_register_func() {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_register_func();
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return false;
        }
    }

    /**
     * effectType is forwarded unchecked; -1 on fallback means no effect was removed.
     */
    public static int ralderix_remove_effect(long instance, int effectType) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_remove_effect(instance, effectType);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * isAsync is forwarded as given; a -1 fallback means no request was made, either synchronous
     * or asynchronous.
     */
    public static int ralderix_request_effect_data(int effectType, boolean isAsync) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_request_effect_data(effectType, isAsync);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }


    /**
     * Global custom-EQ setter by key with a float value; no instance is involved.
     */
    public static int ralderix_set_custom_eq_item_param(String key, float value) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_set_custom_eq_item_param(key, value);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * id, json key and float value are forwarded in that order; the string-valued twin below
     * shares the same id and key shape.
     */
    public static int ralderix_set_editable_effect_param(int id, String json, float value) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_set_editable_effect_param(id, json, value);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * String-valued twin of ralderix_set_editable_effect_param; choosing the wrong one would send
     * the value in a different type.
     */
    public static int ralderix_set_editable_effect_string_param(int id, String json, String value) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_set_editable_effect_string_param(id, json, value);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * type and id are both ints forwarded in order; swapping them would compile and silently set a
     * different effect.
     */
    public static int ralderix_set_effect(long instance, int type, int id) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_set_effect(instance, type, id);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * Void, so on the unloaded path the requested level is not applied anywhere, and the caller
     * gets no return value to show that.
     */
    public static void ralderix_set_log_level(int level) {
        if (RaldeRixJni.get_load_library()) {
            RaldeRixJni.ralderix_set_log_level(level);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
        }
    }

    /**
     * The only wrapper here that takes a double; the value is forwarded without narrowing to
     * float.
     */
    public static int ralderix_set_modulator(String modulator, double value) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_set_modulator(modulator, value);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }

    /**
     * false covers both the fallback and a native rejection of dir.
     */
    public static boolean ralderix_set_ugc_effect_root_dir(String dir) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_set_ugc_effect_root_dir(dir);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return false;
        }
    }

    /**
     * username is forwarded as is, with no null or empty check, and -1 on fallback means no id was
     * set.
     */
    public static int ralderix_set_user_id(String username) {
        if (RaldeRixJni.get_load_library()) {
            return RaldeRixJni.ralderix_set_user_id(username);
        } else {
            RaldeRixConfigure.getLogProxy().RaldeRixErrorLog("RaldeRix3.so not load");
            return -1;
        }
    }
}
