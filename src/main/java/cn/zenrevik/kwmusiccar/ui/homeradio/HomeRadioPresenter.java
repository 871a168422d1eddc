/*
 * Fetches the music-radio, audio-radio and audiobook-album sections, plus album chapter pages, and
 * reports the results to the attached HomeRadioView. Each section keeps a RequestState: a load
 * sets it to LOADING and calls the view's finish method, then the response sets SUCCESS or a state
 * derived from the error code. Failures reach the view as mapped codes. retryFailedRequests
 * reloads only the sections left in CONNECT_FAILED, and every view call is skipped while getView()
 * is null.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio;

import app.bean.GenericResult;
import app.book.params.ChapterListParam;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.presenter.RequestPresenter;

import book.api.BookApi;
import book.api.ErrorInfo;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.online.ChapterListInfo;
import cn.zenrevik.mvp.presenter.RequestState;

import java.util.List;

class HomeRadioPresenter extends RequestPresenter<HomeRadioView> {
	
	/**
	 * One state per section; only retryFailedRequests reads them.
	 */
	private RequestState musicState = RequestState.NONE;
	private RequestState audioState = RequestState.NONE;
	private RequestState albumState = RequestState.NONE;
	
	public void loadAudioRadios() {
		audioState = RequestState.LOADING;
		if (getView() != null) {
			getView().finishAudioLoading();
		}
		IxraVioV2.fetchZoneAudioRadio(0, 10, response -> handleAudioResponse(response));
	}
	
	/**
	 * 处理音乐电台响应
	 */
	private void handleMusicResponse(GenericResult response) {
		// Only code 0 counts as success. Any other code sets the state through fromErrorCode and
		// sends the view the code produced by mapErrorCode.
		int errorCode = response.getCode();
		if (errorCode == 0) {
			musicState = RequestState.SUCCESS;
			deliverMusicRadios(response);
		} else {
			musicState = RequestState.Companion.fromErrorCode(errorCode);
			if (getView() != null) getView().onMusicLoadFailed(RequestPresenter.mapErrorCode(errorCode));
		}
	}
	
	/**
	 * 分发音频电台数据
	 */
	@SuppressWarnings("unchecked")
	private void deliverAudioRadios(GenericResult<List<RadioInfo>> response) {
		List<RadioInfo> radios = response.getData();
		// A null or empty list goes to showErrorCode(3) instead of the view, yet the state is
		// already SUCCESS, so a retry will not fetch it again.
		if (radios == null || radios.size() == 0) {
			showErrorCode(3);
		} else {
			if (getView() != null) getView().showAudioRadios(radios);
		}
	}
	
	/**
	 * 分发音乐电台数据
	 */
	@SuppressWarnings("unchecked")
	private void deliverMusicRadios(GenericResult<List<RadioInfo>> response) {
		List<RadioInfo> radioList = response.getData();
		// 判断空数据
		if (radioList == null || radioList.size() == 0) {
			showErrorCode(3);
			return;
		}
		if (getView() != null) getView().showMusicRadios(radioList);
	}
	
	/**
	 * 处理音频电台响应
	 */
	private void handleAudioResponse(GenericResult response) {
		int errorCode = response.getCode();
		if (errorCode == 0) {
			audioState = RequestState.SUCCESS;
			deliverAudioRadios(response);
		} else {
			audioState = RequestState.Companion.fromErrorCode(errorCode);
			if (getView() != null) getView().onAudioLoadFailed(RequestPresenter.mapErrorCode(errorCode));
		}
	}
	
	/**
	 * 加载听书专辑
	 */
	public void loadAlbums() {
		albumState = RequestState.LOADING;
		if (getView() != null) {
			getView().finishAlbumLoading();
		}
		IxraVioV2.fetchTSRecDataList(new Callback<List<AlbumInfo>>() {
			@Override
			public void onResult(GenericResult<List<AlbumInfo>> response) {
				// Success here depends on non-null data rather than the response code, so an empty
				// list is still shown.
				if (response.getData() != null) {
					albumState = RequestState.SUCCESS;
					if (getView() != null) {
						getView().showAlbums(response.getData());
					}
				} else {
					int errorCode = response.getCode();
					albumState = RequestState.Companion.fromErrorCode(errorCode);
					if (getView() != null) getView().onAlbumLoadFailed(RequestPresenter.mapErrorCode(errorCode));
				}
			}
		});
	}



	/**
	 * Does nothing without a view; otherwise each section in CONNECT_FAILED is loaded again
	 * through its normal load method.
	 */
	public void retryFailedRequests() {
		if (getView() == null) return;
		
		if (musicState == RequestState.CONNECT_FAILED) {
			loadMusicRadios();
		}
		if (audioState == RequestState.CONNECT_FAILED) {
			loadAudioRadios();
		}
		if (albumState == RequestState.CONNECT_FAILED) {
			loadAlbums();
		}
	}
	
	/**
	 * Requests one page of an album's chapters with no RequestState, so a failed request is never
	 * retried. A non-null result goes to onChaptersLoaded with the original BookBean; otherwise
	 * the error code goes to onIxroVikListFailed.
	 */
	public void loadChapters(BookBean bookBean, int pageIndex, int pageSize) {
		ChapterListParam param = new ChapterListParam();
		param.setPageIndex(pageIndex);
		param.setPageSize(pageSize);
		param.setAlbumId(bookBean.mBookId);
		BookApi.getChapterList(param, new book.api.Callback<ChapterListInfo>() {
			@Override
			public void onResult(ErrorInfo errorInfo, ChapterListInfo chapterListInfo) {
				if (chapterListInfo != null) {
					if (getView() != null) {
						getView().onChaptersLoaded(bookBean, chapterListInfo);
					}
				} else if (getView() != null) {
					getView().onIxroVikListFailed(errorInfo.code);
				}
			}
		});
	}
	
	public void loadMusicRadios() {
		musicState = RequestState.LOADING;
		if (getView() != null) {
			getView().finishMusicLoading();
		}
		IxraVioV2.fetchZoneMusicRadioMore(0, 10, response -> handleMusicResponse(response));
	}
}
