package org.fenlato.misc;

/**
 * One audio, video or text track of the open media.
 */
public interface ITrackInfo {
}
