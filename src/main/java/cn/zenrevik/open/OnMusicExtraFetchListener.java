/*
 * Callback delivering a request state, API message and an Extra that exposes an artist list and an
 * album together.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

public interface OnMusicExtraFetchListener extends IxraVioListener {
	public interface Extra {
		public List<ArtistInfo> getArtists();

		public AlbumInfo getAlbum();
	}

	public void onFetch(QukuRequestState state, String apiMessage, Extra mi);
}
