/*
 * Loads search suggestions, hot keywords and a search ad for a StringListCallback view.
 * Suggestions arrive through onNamesLoaded, while hot keywords go through
 * handleSuggestionsResponse to onSuccess or an error code. Both request handles are registered
 * with addTask.
 */
package app.presenter;

import cn.zenrevik.commercialization.AdType;

import app.bean.GenericResult;
import app.callback2.StringListCallback;
import app.ixravio.Callback;
import app.ixravio.IxraVioV2;
import app.phone.CancelableRequest;
import model2.AdItem;
import ad.request.AdApi;

import java.util.ArrayList;
import java.util.List;

public class SearchSuggestPresenter extends RequestPresenter<StringListCallback> {

    private CancelableRequest suggestRequest;
    private CancelableRequest hotWordsRequest;

    public void loadSuggestions(String keyword) {
        // A failed lookup still calls onNamesLoaded, with an empty list; an ok result passes its
        // data as is, which may be null.
        suggestRequest = IxraVioV2.searchByKey(keyword, new Callback<List<String>>() {
            @Override
            public void onResult(GenericResult<List<String>> result) {
                if (result.isOk()) {
                    List<String> data = result.getData();
                    showHotWords(data);
                    return;
                }

                List<String> itemList = new ArrayList<>();
                showHotWords(itemList);
            }
        });
        addTask(suggestRequest);
    }

    private void showHotWords(List<String> hotwords) {
        if (getView() == null) {
            return;
        }
        getView().onNamesLoaded(hotwords);
    }

    /**
     * Handles the hot-keyword result: a null or empty list reports code 3.
     */
    private void handleSuggestions(List<String> names) {
        if (names == null || names.size() == 0) {
            showErrorCode(3);
            return;
        }
        showSuggestions(names);
    }

    private void showSuggestions(List<String> names) {
        if (getView() == null) {
            return;
        }
        getView().onSuccess(names);

    }

    private void handleSuggestionsResponse(GenericResult<?> result) {
        if (result.isOk()) {
            List<String> names = (List<String>) result.getData();
            handleSuggestions(names);
        } else {
            showErrorCode(result.getCode());
        }
    }

    public void loadHotWords() {
        super.showEmpty();
        // Asks for 100 hot keywords; showEmpty runs first, unlike in loadSuggestions.
        hotWordsRequest = IxraVioV2.fetchHotKeywords(100, this::handleSuggestionsResponse);
        addTask(hotWordsRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void loadSearchAd() {
        AdApi.fetchSearchAds(AdType.SEARCH_AD.getCode(), new Callback<AdItem>() {
            @Override
            public void onResult(GenericResult<AdItem> result) {
                if (getView() == null) {
                    return;
                }

                // An ok result goes to onItemClicked even when its data is null; a null or failed
                // result is dropped.
                if (result != null && result.isOk()) {
                    getView().onItemClicked(result.getData());
                }
            }
        });
    }

}
