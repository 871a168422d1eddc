/*
 * Ad listener type that extends Playback without adding any methods.
 */
package app.ads;

import app.playback.Playback;

public interface AdListener extends Playback {
}
