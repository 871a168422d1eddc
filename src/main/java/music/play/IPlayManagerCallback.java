/*
 * Events a play manager reports outward: mute and volume changes, failures with extra info, and
 * pre-start.
 */
package music.play;

import cn.zenrevik.bean.ErrorExtraInfo;

public interface IPlayManagerCallback {

    public abstract void setMute(boolean oldIsMute);

    public abstract void notifyFailed(int errCode, ErrorExtraInfo errorExtraInfo);

    public abstract void notifyPreStart(boolean oldIsPlay);

    public abstract void setVolume(int volume);
}
