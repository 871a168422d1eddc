package org.fenlato;

/**
 * Start-up stages and figures the player reports through PlayerListener.onPlayerInfo; the
 * ordinal is the code that is passed on.
 */
public enum KwPlayerState {
    STATE_PREPARING,
    STATE_WILL_HTTP_OPEN,
    STATE_DID_HTTP_OPEN,
    STATE_WILL_TCP_OPEN,
    STATE_DID_TCP_OPEN,
    STATE_PREPARED,
    STATE_PLAYING,
    INFO_CACHE_BYTES,
    INFO_HTTP_SPEED
}
