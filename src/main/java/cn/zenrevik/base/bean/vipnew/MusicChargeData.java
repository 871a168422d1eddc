/*
 * Bundles the inputs of a charge request: a title, an entrance, a quality and the chapter list,
 * with an optional extras list. All fields are set only through the constructors and read through
 * getters.
 */
package cn.zenrevik.base.bean.vipnew;

import cn.zenrevik.mod.vipnew.MusicChargeConstant;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class MusicChargeData {

	private DownloadProxy.Quality quality;
	private String title;
	private MusicChargeConstant.MusicChargeEntrance entrance;
	private List chapters;
	private List extras;

	/**
	 * The parameter named skuId is stored as the quality; extras stays null with this constructor.
	 */
	public MusicChargeData(String title, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality skuId, List chapters) {
		this.quality = skuId;
		this.entrance = entrance;
		this.title = title;
		this.chapters = chapters;
	}

	/**
	 * Both lists are kept as passed, not copied, so later changes by the caller show through the
	 * getters.
	 */
	public MusicChargeData(String title, MusicChargeConstant.MusicChargeEntrance entrance, DownloadProxy.Quality skuId, List chapters, List extras) {
		this.quality = skuId;
		this.entrance = entrance;
		this.title = title;
		this.chapters = chapters;
		this.extras = extras;
	}

	public DownloadProxy.Quality getQuality() {
		return quality;
	}

	public String getTitle() {
		return title;
	}

	public MusicChargeConstant.MusicChargeEntrance getEntrance() {
		return entrance;
	}

	public List getChapters() {
		return chapters;
	}

	public List getExtras() {
		return extras;
	}
}
