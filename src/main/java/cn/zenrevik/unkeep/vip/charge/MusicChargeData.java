/*
 * Holds the inputs of one charge check: action, quality and the songs to charge, optionally with
 * the full list they came from; values are set once in a constructor and only read through
 * getters.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class MusicChargeData {

	private DownloadProxy.Quality quality;
	private String action;
	private List<Music> musics;
	private List<Music> allMusics;
	/**
	 * allMusics is left null here, so callers of getAllMusics must handle null.
	 */
	public MusicChargeData(String action, MusicChargeConstant.MusicChargeEntrance entrance,
						   DownloadProxy.Quality quality, List<Music> musics) {
		this.quality = quality;
		this.action = action;
		this.musics = musics;
	}
	public MusicChargeData(String action, MusicChargeConstant.MusicChargeEntrance entrance,
						   DownloadProxy.Quality quality, List<Music> musics, List<Music> allMusics) {
		this.quality = quality;
		this.action = action;
		this.musics = musics;
		this.allMusics = allMusics;
	}

	public List<Music> getMusics() {
		return musics;
	}

	public List<Music> getAllMusics() {
		return allMusics;
	}

	public DownloadProxy.Quality getQuality() {
		return quality;
	}

	public String getAction() {
		return action;
	}
}
