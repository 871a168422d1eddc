package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * Callbacks a player sends to the play control that drives it. The remote service reports them
 * through ContentPlayDelegate; AbsPlayProxy.setDelegate2 hands them on to the registered delegate.
 */
public interface PlayDelegate {

    /**
     * Order matters: the remote status code is an index into these constants.
     */
    enum Status {
        INIT, PLAYING, BUFFERING, PAUSE, STOP
    }

    /**
     * Play and charge error codes. The ordinal is the int sent across the service boundary.
     */
    enum ErrorCode {
        SUCCESS,
        UNKNOWN,
        NO_NETWORK,
        NETWORK_ERROR,
        NETWORK_ERROR_SYLALIA,
        NETWORK_ERROR_DOWNERR,
        NETWORK_ERROR_OOT_START,
        NETWORK_ERROR_OOT_BUFFER,
        NETWORK_ERROR_CHARGE,
        ONLYWIFI,
        NO_SDCARD,
        NO_SPACE,
        LIMIT_SPACE_DOWNERR,
        LIMIT_SPACE_DOWNERR_MV,
        IO_ERROR,
        OTHERDOWNERR,
        FILENOTEXIST,
        DECODE_FAILE,
        NO_DECODER,
        AUDIOTRACK_OUTPUT_UNSUPPORTED,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED,
        NO_HTTP_URL,
        NO_CACHE_EKEY,
        FORMAT_NULL,
        FETCH_SOURCE_FAILD,
        PORT_ERROR,
        RID_ILLEGAL,
        NOCOPYRIGHT,
        NO_COPYRIGHT_LOCATION,
        OVERSEAS_NOCOPYRIGHT,
        NO_LICENCE,
        NO_RESOURCE,
        TALROTIA_DISABLEPLAYED,
        NEED_VIP,
        NEED_SUPER_VIP,
        NEED_TS_VIP,
        NEED_ALBUM,
        NEED_SING_SONG,
        NEED_LOGIN,
        USER_NOT_LOGIN,
        VINYL_NEED_LOGIN,
        NOT_ENOUGH,
        NO_POINT,
        FETCH_VIPINFO_FAILED,
        CHARGE_TIMEOUT,
        CHARGE_DATA_ERROR,
        CHECK_INVALID_SID,
        CHECK_TOKEN_FAILED,
        AUTH_FAILED,
        ERROR_INVALID,
        ERROR_SECURITY,
        ERROR_EXCEPTION,
        INTERCEPT_BY_USER,
        DOWNWHENPLAY,
        VIP,
        SONG_VIP,
        ALBUM_VIP,
        SONG,
        ALBUM,
        TOOFAST;

        /**
         * An int outside the constants gives UNKNOWN.
         */
        public static ErrorCode fromInt(int value) {
            ErrorCode[] values = values();
            return value >= 0 && value < values.length ? values[value] : UNKNOWN;
        }

        public static ErrorCode fromValue(int value) {
            return fromInt(value);
        }

        public static ErrorCode fromOrdinal(int ordinal) {
            return fromInt(ordinal);
        }

        public static ErrorCode fromIndex(int index) {
            return fromInt(index);
        }
    }

    void PlayDelegate_PreStart(boolean isFirst);

    void PlayDelegate_RealStart(long startTime);

    void PlayDelegate_Pause();

    void PlayDelegate_Continue();

    void PlayDelegate_Stop(boolean isNormal, String savePath);

    void PlayDelegate_Failed(int errorCode, ErrorExtraInfo extraInfo);

    void PlayDelegate_DownloadFinished(String savePath);

    void PlayDelegate_Seek(int position);

    void PlayDelegate_WaitForBuffering();

    void PlayDelegate_WaitForBufferingFinish();

    void PlayDelegate_onFFTDataReceive(double[] left, double[] right);

    /**
     * The callbacks below are not needed by every play control; one that does not take them
     * ignores them.
     */
    default void PlayDelegate_PlayProgress(int duration, int position, int bufferPosition) {
    }

    default void PlayDelegate_PrefetchFinish() {
    }

    default void PlayDelegate_OnRestart() {
    }

    default void PlayDelegate_SylaLia_InvalidSid(int sidType, int errorCode) {
    }

    default void PlayDelegate_onInfo(int what, int extra) {
    }

    default void PlayDelegate_onSecondBufferStart() {
    }

    default void PlayDelegate_onSecondBufferEnd() {
    }

    default void PlayDelegate_SetMute(boolean mute) {
    }

    default void PlayDelegate_SetVolume(int volume) {
    }
}
