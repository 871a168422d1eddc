/*
 * Adds nothing to Playback and only gives that contract another type name.
 */
package app.resource;

import app.playback.Playback;

public interface ResourceHolder extends Playback {
}
