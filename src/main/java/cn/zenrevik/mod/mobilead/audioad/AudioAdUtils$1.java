/*
 * Click handler that AudioAdUtils.showAdImage attaches to the ad image: a click hides the image,
 * sends a CLICK statistic for the ad's id through the ad manager, then calls
 * AudioAdUtils.reportAdClick with the stored jump url, statistics id and title and a jump type of
 * 1.
 */
package cn.zenrevik.mod.mobilead.audioad;

import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.mod.mobilead.IAdMgr;

final class AudioAdUtils$1 implements View.OnClickListener {
	final ImageView imageView;
	final SongAdInfo adInfo;
	final String jumpUrl;
	final String statisticsId;
	final String title;

	AudioAdUtils$1(final ImageView imageView, final SongAdInfo adInfo, final String jumpUrl, final String statisticsId, final String title) {
		this.imageView = imageView;
		this.adInfo = adInfo;
		this.jumpUrl = jumpUrl;
		this.statisticsId = statisticsId;
		this.title = title;
	}

	@Override
	public void onClick(final View view) {
		// 8 is View.GONE, the same state hideAdImage sets.
		this.imageView.setVisibility(8);
		ModMgr.getAdMgr().sendStatistics(IAdMgr.StatisticsType.CLICK, this.adInfo.getAdId());
		AudioAdUtils.reportAdClick(this.jumpUrl, this.statisticsId, this.title, 1);
	}
}
