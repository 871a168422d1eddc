/*
 * Searches videos by keyword through VideoFacade and hands a page to the view or an error code.
 */
package app.presenter;

import cn.zenrevik.base.bean.video.VideoList;

import app.callback2.VideoPageCallback;
import app.ixravio.VideoFacade;
import app.ixravio.VideoListener;
import app.phone.CancelableRequest;

public class VideoListPresenter extends RequestPresenter<VideoPageCallback> {
    private CancelableRequest request;

    /**
     * Only type -1 starts a search, and its handle is kept so onDestroy can cancel it.
     */
    public void loadVideos(int type, String keyword, int page, int perPage) {
        super.showEmpty();
        switch (type) {
            case -1:
                request = VideoFacade.searchVideos(keyword, page, perPage, true, new VideoListener<VideoList>() {
                    @Override
                    public void onResult(int code, String msg, VideoList data) {
                        // A missing VideoList or list reports the listener's own code, and a
                        // present list with a total of 0 reports 3, so handleVideos never sees
                        // null data.
                        if (data == null || data.getList() == null) {
                            showErrorCode(code);
                        } else {
                            handleVideos(data);
                        }
                    }
                });
                break;
        }
    }

    private void handleVideos(VideoList videoList) {
        if (videoList.getTotal() == 0) {
            showErrorCode(3);
            return;
        }
        showVideos(videoList);
    }

    private void showVideos(VideoList videoList) {
        if (getView() == null) {
            return;
        }
        getView().onPageLoaded(videoList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) request.cancel();
    }

}
