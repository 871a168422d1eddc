package org.fenlato;

import app.player4.SystemMediaPlayer;

/**
 * The platform player as the player wrapper uses it: a start position set before prepareAsync is
 * sought to once the source is prepared.
 */
public class AndroidMediaPlayer extends SystemMediaPlayer {
    private long pendingSeekPosition = 0;

    public void setPendingSeekPosition(long position) {
        pendingSeekPosition = position;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                long position = pendingSeekPosition;
                pendingSeekPosition = 0;
                if (position > 0) {
                    seekTo(position);
                }
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }
}
