package cn.zenrevik.service;

/**
 * Where a play error came from: fetching the play url, buffering the stream, or the player.
 */
public enum ErrorType {
    SYLALIA, BUFFER, PLAYER
}
