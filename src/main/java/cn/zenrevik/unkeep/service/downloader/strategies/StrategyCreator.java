/*
 * Maps a download type to a new strategy instance on every call. Songs, plain files, play-like
 * types and videos each get their own class, while prefetch and radio share the base class.
 */
package cn.zenrevik.unkeep.service.downloader.strategies;

import cn.zenrevik.service.DownloadProxy;

public class StrategyCreator {
	public final static IStrategy createStrategy(DownloadProxy.DownType downType) {
		IStrategy strategy = null;
		switch (downType) {
		case PREFETCH:
			strategy = new MusicStrategyBase();
			break;
		case SONG:
			strategy = new DownloadMusicStrategy();
			break;
		case FILE:
			strategy = new FileStrategyBase();
			break;
		case PLAY:
		case TYPE_51VOICE:
		case TYPE_2496:
			strategy = new PlayMusicStrategy();
			break;
        case RADIO:
        	strategy = new MusicStrategyBase();
        	break;
		case DOWNMV:
			strategy = new DownMVStrategy();
			break;
		case VIDEO:
			strategy = new DownMVStrategy();
			break;
		// Any other type yields null, so callers must check the result. A null downType throws
		// NullPointerException at the switch.
		default:
			break;
		}
		return strategy;
	}
}
