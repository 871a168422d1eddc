/*
 * Defines the callbacks HomeRadioPresenter uses to report back to the fragment. Each section has a
 * finish method called when a load starts, a show method for the data and a failure method for
 * mapped error codes, plus separate results for chapter-list loading.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;

import app.callback2.BaseCallback;

import java.util.List;

interface HomeRadioView extends BaseCallback {
	
	void finishMusicLoading();
	
	void finishAlbumLoading();
	
	void finishAudioLoading();
	
	void showMusicRadios(List<RadioInfo> radios);
	
	void onChaptersLoaded(BookBean bookBean, ChapterListInfo listInfo);
	
	void onIxroVikListFailed(int errode);
	
	void onAudioLoadFailed(int errorCode);
	
	void showAudioRadios(List<RadioInfo> radios);
	
	void onMusicLoadFailed(int errorCode);
	
	void onAlbumLoadFailed(int errorCode);
	
	void showAlbums(List<AlbumInfo> radios);
}
