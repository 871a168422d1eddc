/*
 * Download charge request: base charge data plus a public autoPay flag and list index.
 */
package cn.zenrevik.unkeep.vip.charge;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy;

import java.util.List;

public class DownloadChargeData extends MusicChargeData {

	public boolean autoPay;
	public int index;

	public DownloadChargeData(String action, MusicChargeConstant.MusicChargeEntrance entrance,
							  DownloadProxy.Quality quality, List<Music>
									  musics, boolean autoPay, int index) {
		// Four-argument base constructor, so getAllMusics stays null here.
		super(action, entrance, quality, musics );
		this.autoPay = autoPay;
		this.index = index;
	}

}
