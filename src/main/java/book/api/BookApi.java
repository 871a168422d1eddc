/*
 * Static entry point for book content requests: every call forwards to whichever content API
 * object is current and returns the CallbackHolder that object hands back. A listener registered
 * when the class loads swaps that object on each ComponentRegistry state change. It takes the
 * service registered for the new state, or a fresh BookApiImpl when none is found. Some methods
 * first build a param object from plain arguments, while the rest pass their param and callback
 * through unchanged. Results arrive through the given Callback in whatever way the active
 * implementation delivers them.
 */
package book.api;

import app.book.params.AlbumDetailParam;
import app.book.params.BookChargeParam;
import app.book.params.BookInfoParam;
import app.book.params.ChapterListParam;
import app.book.params.ClassifyContentParam;
import app.book.params.NearChargeParam;
import app.book.params.RankDataParam;
import app.book.params.RankTagParam;
import app.book.params.SearchParam;
import app.book.params.SimilarAlbumParam;
import app.book.request.BookApiImpl;
import app.log.LogManager;
import app.api.ComponentRegistry;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.bean.SearchBookInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.bean.TSTagInfo;
import cn.zenrevik.bean.online.BookChargeInfo;
import cn.zenrevik.bean.online.ChapterListInfo;

import java.util.List;

public class BookApi {
    /**
     * Replaced on every state change from ComponentRegistry; stays null until the first notification
     * arrives, so calls made before that throw NullPointerException.
     */
    private static app.book.params.BookApi contentApi;

    static {
        // Each notification overwrites contentApi, so requests already issued stay with the old
        // implementation's holder while later calls go to the new one.
        ComponentRegistry.registerListener(new ComponentRegistry.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // Falls back to BookApiImpl when no service is available for the given
                // state, so contentApi is never set to null here.
                app.book.params.BookApi api = ComponentRegistry.getService(state, app.book.params.BookApi.class);
                if (api == null) {
                    contentApi = new BookApiImpl();
                } else {
                    contentApi = api;
                }
                // Logs which implementation was picked after each switch.
                LogManager.debug("KwChangTingApi", "ContentTypeMgr -> KwChangTingApi-contentAPI:" + contentApi);
            }
        });
    }

    /**
     * Wraps the id as the album id of an AlbumDetailParam, e.g. getBook(42, cb) asks for details
     * of album 42.
     */
    public static CallbackHolder getBook(long bookId, Callback<BookBean> callback) {
        AlbumDetailParam param = new AlbumDetailParam();
        param.setAlbumId(bookId);
        return contentApi.getAlbumDetail(param, callback);
    }

    /**
     * Copies tag, page index, page size and sort type into a RankDataParam without range checks,
     * so page numbering and sort codes follow the implementation.
     */
    public static CallbackHolder getBookPage(int tagId, int pageIndex, int pageSize, int sortType, Callback<KwList<BookBean>> callback) {
        RankDataParam param = new RankDataParam();
        param.setPageSize(pageSize);
        param.setSortType(sortType);
        param.setTagId(tagId);
        param.setPageIndex(pageIndex);
        return contentApi.getRankDataByTag(param, callback);
    }

    /**
     * Requests albums similar to albumId, one page of pageSize at pageIndex, delivered as a KwList
     * of BookBean.
     */
    public static CallbackHolder getChapterPage(long albumId, int pageIndex, int pageSize, Callback<KwList<BookBean>> callback) {
        SimilarAlbumParam param = new SimilarAlbumParam();
        param.setAlbumId(albumId);
        param.setPageIndex(pageIndex);
        param.setPageSize(pageSize);
        return contentApi.getSimilarAlbums(param, callback);
    }

    public static CallbackHolder getClassifyList(Callback<List<ClassifyBean>> callback) {
        return contentApi.getClassifyList(callback);
    }

    public static CallbackHolder getChapterList(ChapterListParam param, Callback<ChapterListInfo> callback) {
        return contentApi.getChapterList(param,callback);
    }

    public static CallbackHolder getChargeInfo(BookChargeParam param, Callback<BookChargeInfo> callback) {
        return contentApi.getBookChargeInfo(param,callback);
    }

    public static CallbackHolder getBookDetail(BookInfoParam param,Callback<BookBean> callback){
        return contentApi.getBookInfo(param,callback);
    }

    public static CallbackHolder getBookListByTag(ClassifyContentParam param,Callback<List<BookBean>> callback){
        return contentApi.getClassifyContent(param,callback);
    }

    public static CallbackHolder getChapterInfo(NearChargeParam param,Callback<ChapterListInfo> callback){
        return contentApi.getNearChargeInfo(param,callback);
    }
    public static CallbackHolder getSubscribeList(Callback<SubscribeListInfo> callback){
        return contentApi.getSubscribeList(callback);
    }
    /**
     * Builds a new default RankTagParam on every call, so callers cannot shape this request.
     */
    public static CallbackHolder getTagList(Callback<List<TSTagInfo>> callback){
        return contentApi.getRankTagList(new RankTagParam(),callback);
    }
    /**
     * Passes the string to the subscription-status query and reports the answer as a String
     * through the callback.
     */
    public static CallbackHolder getBookByName(String param,Callback<String> callback){
        return contentApi.isSubscribed(param,callback);
    }
    public static CallbackHolder searchBook(SearchParam param, Callback<SearchBookInfo> callback) {
        return contentApi.searchBook(param, callback);
    }
    /**
     * Forwards the string and flag to toggleSubscribe; isSubscribe sets the direction handed to
     * the implementation.
     */
    public static CallbackHolder getConfig(String param,boolean isSubscribe,Callback<String> callback){
        return contentApi.toggleSubscribe(param,isSubscribe,callback);
    }
}
