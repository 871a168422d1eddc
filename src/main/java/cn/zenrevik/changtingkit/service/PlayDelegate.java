package cn.zenrevik.changtingkit.service;

/**
 * Play and download results of the audiobook kit.
 */
public interface PlayDelegate {

    enum ErrorCode {
        SUCCESS,
        PLAYER_ERROR,
        PLAYER_NOT_CONNECTED,
        USER_NOT_LOGIN,
        NETWORK_ERROR,
        NETWORK_ERROR_SYLALIA,
        NETWORK_ERROR_DOWNERR,
        NO_NETWORK,
        ONLYWIFI,
        NO_SDCARD,
        NO_SPACE,
        IO_ERROR,
        OTHERDOWNERR,
        NOCOPYRIGHT,
        VIP,
        SONG_VIP,
        ALBUM_VIP,
        SONG,
        ALBUM
    }
}
