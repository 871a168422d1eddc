/*
 * Declares playback commands for a music source: play, pause, stop, previous, next, play mode and
 * adding or cancelling a favourite.
 */
package com.tencent.taes.local.api.music;

import com.tencent.taes.base.api.AbstractApi;

public interface IMusicApi extends AbstractApi {
    public void addFavor();

    public void setPlayMode(int mode);

    public void cancelFavor();

    public void doNext();

    public void doPre();

    public void doPlay();

    public void doPause();

    public void doStop();
}
