/*
 * Declares a bare contract of two no-argument calls, start and release.
 */
package app.playback;

public interface Playback {
    void start();
    void release();
}
