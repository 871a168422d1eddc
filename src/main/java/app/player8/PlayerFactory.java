/*
 * Chooses a PlayerEngine implementation from a numeric type and passes the event listener to it.
 */
package app.player8;

import app.factory.AdFactory;
import app.log.LogManager;

public class PlayerFactory {
    /**
     * 酷我播放引擎
     *
     * @param type       标记
     * @param listener   播放事件回调
     * @param bitrate    码率
     * @return 播放引擎
     */
    public static PlayerEngine createPlayer(int type, PlayerEventListener listener, int bitrate) {
        LogManager.info("KwPlayerFactory", "createPlayer " + type + " musicBitrate:" + bitrate);
        // Type 4 passes only the listener, so the bitrate is ignored there. Type 2 goes to the
        // app.player3 factory, and every other value, unknown ones included, falls back to the
        // app.player factory.
        switch (type) {
            case 4:
                return AdFactory.INSTANCE.create(listener);
            case 2:
                return app.player3.PlayerFactory.createPlayer(listener, bitrate);
            default:
                return app.player.PlayerFactory.createPlayer(listener, bitrate);
        }
    }
}
