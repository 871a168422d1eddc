package playback;

import app.config2.PreferenceStore;

/**
 * How often each kind of trial was listened to and how often its voice tip was played: VIP songs,
 * vinyl ("black glue") songs and the HR, FLAC and perfect quality trials. The counts are kept in the
 * preferences; counting is switched off while an automatic login runs.
 */
public class TryListenCounter {
    private static final String MODULE = "try_listen_counter";
    private static final TryListenCounter INSTANCE = new TryListenCounter();

    private volatile boolean enabled = true;

    public static TryListenCounter getInstance() {
        return INSTANCE;
    }

    private TryListenCounter() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private int get(String key) {
        return PreferenceStore.getInt(MODULE, key, 0);
    }

    private void set(String key, int value) {
        PreferenceStore.putInt(MODULE, key, value, false);
    }

    public int getTryListenNum() {
        return get("vip_try_num");
    }

    public void setTryListenNum(int num) {
        set("vip_try_num", num);
    }

    public int getTryListenPlayNum() {
        return get("vip_play_num");
    }

    public void setTryListenPlayNum(int num) {
        set("vip_play_num", num);
    }

    public int getBlackGlueTryNum() {
        return get("black_glue_try_num");
    }

    public void setBlackGlueTryNum(int num) {
        set("black_glue_try_num", num);
    }

    public int getBlackGluePlayNum() {
        return get("black_glue_play_num");
    }

    public void setBlackGluePlayNum(int num) {
        set("black_glue_play_num", num);
    }

    public int getHrTryNum() {
        return get("hr_try_num");
    }

    public void setHrTryNum(int num) {
        set("hr_try_num", num);
    }

    public int getHrPlayNum() {
        return get("hr_play_num");
    }

    public void setHrPlayNum(int num) {
        set("hr_play_num", num);
    }

    public int getFlacTryNum() {
        return get("flac_try_num");
    }

    public void setFlacTryNum(int num) {
        set("flac_try_num", num);
    }

    public int getFlacPlayNum() {
        return get("flac_play_num");
    }

    public void setFlacPlayNum(int num) {
        set("flac_play_num", num);
    }

    public int getPerfectTryNum() {
        return get("perfect_try_num");
    }

    public void setPerfectTryNum(int num) {
        set("perfect_try_num", num);
    }

    public int getPerfectPlayNum() {
        return get("perfect_play_num");
    }

    public void setPerfectPlayNum(int num) {
        set("perfect_play_num", num);
    }
}
