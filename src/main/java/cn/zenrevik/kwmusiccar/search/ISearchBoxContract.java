/*
 * Declares, as nested interfaces of one AbstractApi type, the contracts the search box is split
 * into: views that show a keyword or clear input, presenters that show, append or page results and
 * toggle loading, models and fetchers that run searches, suggestions and hot-word loads, and the
 * callbacks they report back through. The models take a SearchLoadCallback through register or
 * loadHotWords, and SearchRequestModel reports through a SearchDataCallback, so each
 * implementation must be handed its callback before results can be delivered.
 */
package cn.zenrevik.kwmusiccar.search;

import cn.zenrevik.kwmusiccar.MvpPresenter;
import cn.zenrevik.kwmusiccar.MvpView;
import cn.zenrevik.kwmusiccar.net.network.bean.BaseSongItemBean;
import cn.zenrevik.kwmusiccar.utils.SearchErrorInfo;

import com.tencent.taes.base.api.AbstractApi;

import java.util.List;

public interface ISearchBoxContract extends AbstractApi {

    interface SearchBoxView extends MvpView{

        void showKeyword(String keyword);


        void clearInput();
    }

    interface SearchBoxBaseView extends MvpView{

    }


    interface HotWordPresenter{
        /**
         * Takes a result presenter, not a view, so hot-word searches feed into the same presenter
         * that shows ordinary results.
         */
        void attachView(SearchResultPresenter view);
        void search(String keyword);
        void release();
    }

    interface SearchResultPresenter extends MvpPresenter<SearchBoxView>{

        void showResults(List<String> voiceResult, List<String> searchType);

        void loadMore();


        void appendResults(List<String> voiceResult, List<String> searchType);

        void showEmpty();

        void showLoading();

        void hideLoading();
    }



    /**
     * T is the payload type passed to onSuccess; failures arrive as a Throwable here, unlike
     * SearchDataCallback, which gets a numeric code and a SearchErrorInfo.
     */
    interface SearchLoadCallback<T> extends MvpPresenter<SearchBoxView> {
        void onSuccess(T hotDataBean);

        void onError2(Throwable e);
    }


    interface SearchRequestModel{
        void requestSearch(String keyword, String searchAlbum, SearchDataCallback searchDataCallback, SearchErrorInfo searchErrorInfo);
        void requestSongs(String url, List<BaseSongItemBean> baseSongItemBeans, int afterPosition, SearchDataCallback searchDataCallback);

    }


    interface SearchDataCallback{

        void onError(int code, SearchErrorInfo error);

        void onSongs(List<BaseSongItemBean> songLists);


        int findSongIndex(List<BaseSongItemBean> songLists, int nowIndex, String name);

        void onIndexChanged(int index);
    }


    interface SearchBoxModel{

        /**
         * Takes the raw SearchLoadCallback type, so the payload type of onSuccess is not checked
         * here.
         */
        void register(SearchLoadCallback searchBoxBaseView);

        void fetchSearch(String query, int start, String type);
    }

    interface SearchBoxFetcher{
        void register(SearchLoadCallback searchLoadCallback);

        public void fetchSuggest(String query, int start, String type);
    }

    interface HotWordModel2{
        void loadHotWords(SearchLoadCallback searchLoadCallback);

        public void fetchHotWords(String id, int version, String idType);
    }
}
