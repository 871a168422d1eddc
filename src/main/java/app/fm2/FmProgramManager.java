/*
 * Adds to Playback a getter for the current channel id string.
 */
package app.fm2;

import app.playback.Playback;

public interface FmProgramManager extends Playback {

    String getChannelId();

}
