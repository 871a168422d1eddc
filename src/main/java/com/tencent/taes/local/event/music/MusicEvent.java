/*
 * Event type for music playback: transport commands, favourites, play mode, playing state,
 * progress and media info, each with a distinct long id.
 */
package com.tencent.taes.local.event.music;

import com.tencent.taes.base.event.TAESBaseEvent;

public final class MusicEvent extends TAESBaseEvent {
    public MusicEvent(long id, Object... args) {
        super(id, args);
    }

    /**
     * Nothing here fixes the payload types for each id, since the varargs accept any objects.
     */
    public static final long PRE = 82103926123L;
    public static final long PAUSE = 82154770525L;
    public static final long NEXT = 82455494024L;
    public static final long CANCEL_FAVOR = 82630059926L;
    public static final long ISPLAYING = 82648844113L;
    public static final long STOP = 84016364290L;
    public static final long FAVOR = 84432147644L;
    public static final long PROCESS = 84713989772L;
    public static final long PLAY = 83351057166L;
    public static final long PLAYMODE = 84870902482L;
    public static final long MEDIA_INFO = 84868652223L;
}
