/*
 * Abstract subtype that adds nothing to the record MusicInfoLog builds.
 */
package app.log4;

public abstract class MusicLog extends MusicInfoLog {
}
