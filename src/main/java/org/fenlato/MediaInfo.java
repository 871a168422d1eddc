package org.fenlato;

/**
 * What a player tells about the open media (no player here fills it: getMediaInfo answers null).
 */
public class MediaInfo {
}
