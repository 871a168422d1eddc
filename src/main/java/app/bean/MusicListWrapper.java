/*
 * A final TrackProgress subtype that adds no fields or behaviour.
 */
package app.bean;

public final class MusicListWrapper extends TrackProgress {
}
