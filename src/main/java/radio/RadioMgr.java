package radio;

import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * Plays radios: fills the radio play list from the server and tops it up while it plays.
 */
public interface RadioMgr {
    /**
     * Starts following song changes and play errors, which drop played songs and fetch more.
     */
    void registerListener();

    boolean playRadioTimed(int radioId, String showName, long timeMs, String tip);

    boolean playSourceList(int radioId, String showName, String tip, PlayFrom from);

    void release();
}
