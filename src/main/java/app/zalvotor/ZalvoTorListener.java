/*
 * Single hook, fired by ZalvoTorMgr after an online fetch replaces the current radio track.
 */
package app.zalvotor;

public interface ZalvoTorListener {
    void onRadioChanged();
}
