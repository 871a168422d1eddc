/*
 * Hosts a suggestion list under a search box that is attached later through setSearchBoxView. The
 * box's text, focus and submit events arrive through SearchBoxView.Callback. Non-empty text goes
 * to a SearchPresenterImpl built around this layout, and keyword lists arriving through
 * showResults fill the list. Picking a suggestion or submitting text both go through doSearch. It
 * writes the query into the box, hides the list and this layout, records history, notifies the
 * action listener and hides the keyboard. setSearchBoxView must be called before any callback or
 * result arrives, since those methods use searchBox directly.
 */
package cn.zenrevik.kwmusiccar.ui.search.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccar.search.ISearchBoxContract;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.search.DefaultSearchHistory;
import cn.zenrevik.kwmusiccar.ui.search.SearchHistory;
import cn.zenrevik.kwmusiccar.ui.search.adapter.SugAdapter;
import cn.zenrevik.kwmusiccar.ui.search.presenter.SearchPresenterImpl;
import cn.zenrevik.kwmusiccar.utils.KeyboardUtil;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import app.playback3.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Root container which hosts search box and SUG result view
 */
public class SugLayout extends RelativeLayout implements SearchBoxView.Callback,
        ISearchBoxContract.SearchResultPresenter, SugAdapter.SugClickListener {

    private static final String TAG = "SugLayout";

    private SearchBoxView searchBox;
    private AnimatedExpandableListView sugList;
    private SugAdapter sugAdapter;
    /**
     * Built in initView with this layout passed in; showKeyword is the only call made on it here.
     */
    private ISearchBoxContract.SearchBoxView suggestionPresenter;
    private SearchActionListener actionListener;
    private FocusTrackingListener trackingListener;

    /**
     * A DefaultSearchHistory is created by every constructor before initView runs, so doSearch
     * always has one.
     */
    private SearchHistory searchHelper;

    public SugLayout(Context context) {
        super(context);
        searchHelper = new DefaultSearchHistory();
        initView(context);
    }
    public SugLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchHelper = new DefaultSearchHistory();
        initView(context);
    }

    public SugLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        searchHelper = new DefaultSearchHistory();
        initView(context);
    }

    protected void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.view_search_sug_layout, this);
        suggestionPresenter = new SearchPresenterImpl(this);

        sugList = findViewById(R.id.search_frame_sug_list);
        sugList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Any drag or fling of the list hides the keyboard so the suggestions are not
                // covered.
                if(i != SCROLL_STATE_IDLE){
                    toggleKeyboard(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                Logger2.debug(TAG,"firstVisibleItem="+i+",visibleItemCount="+i1+",totalItemCount="+i2);
            }
        });

        sugAdapter = new SugAdapter(context, sugList);
        sugAdapter.setSugClickListener(this);
        sugList.setAdapter(sugAdapter);
        // The list starts hidden and is shown only by showResults when there are keywords and the
        // box has text.
        sugList.setVisibility(GONE);
    }
    
    /**
     * Registers this layout for the box's events, caps input at 50 characters and sets the box
     * status. It then re-applies the current text through updateText.
     */
    public void setSearchBoxView(SearchBoxView searchView){
        this.searchBox = searchView;
        searchBox.setCallback(this);
        searchBox.setInputMaxLength(50);
        searchBox.setStatus(3);
        searchBox.updateText(searchBox.getText());
    }

    public void setSeachTextHint(String hint) {
        searchBox.setSeachTextHint(hint);
    }

    public void toggleKeyboard(boolean show) {
        View focus = searchBox.findFocus();
        Logger2.debug(TAG, "current focus: " + focus);
        if (null == focus) {
            focus = searchBox.getFocusableView();
        }
        if (null == focus) {
            focus = this;
        }
        if (show) {
            KeyboardUtil.showKeyboard(getContext(), focus);
        } else {
            KeyboardUtil.hideKeyboard(getContext(), focus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Logger2.debug(TAG, "beforeTextChanged,keyword=" + charSequence.toString());
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Logger2.debug(TAG, "onTextChanged,keyword=" + charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
        requestSuggestions(editable.toString());
    }

    private void requestSuggestions(CharSequence input) {
        // Empty text makes no suggestion request and hides the suggestion list.
        if (TextUtils.isEmpty(input)) {
            sugList.setVisibility(GONE);
            // The whole layout is hidden as well, not only the list.
            setVisibility(GONE);
            return;
        }
        // The cast needs a String; afterTextChanged passes editable.toString(), which gives one.
        suggestionPresenter.showKeyword((String) input);
    }

    private void setSearchText(CharSequence text) {
        searchBox.updateText(text);
    }

    public void setInputText(CharSequence text, boolean withAnimation) {
        // Null or empty text is turned into an empty string before it reaches the box.
        if (TextUtils.isEmpty(text)) {
            searchBox.updateText(""); //to clear text
        } else {
            searchBox.updateText(text);
        }
    }

    public void resetInput(){
        // Called when the box loses focus: it sets the box status and re-applies the current text.
        searchBox.setStatus(2);
        setSearchText(searchBox.getText().toString());
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showResults(List<String> keywords, List<String> trends) {
        String curKeyword = searchBox.getText().toString();
        Logger2.info(TAG, " curKeyword = " + searchBox.getText().toString());
        // Results are dropped when they hold no keywords or the box is no longer taking input, so
        // late results do not reopen the list.
        if (keywords == null || keywords.isEmpty() || !searchBox.isInputActive()) {
            return;
        }

        // Visibility depends on the box's text at arrival time, not on the keyword that was
        // requested.
        sugList.setVisibility(TextUtils.isEmpty(curKeyword) ? GONE : VISIBLE);
        setVisibility(TextUtils.isEmpty(curKeyword) ? GONE : VISIBLE);
        sugAdapter.setData(curKeyword, keywords, trends);
    }

    @Override
    public void appendResults(List<String> additionalKeywords,
                              List<String> additionalTrends) {
    }

    @Override
    public void loadMore() {
    }

    public void setActionHandler(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setEventTrackingListener(FocusTrackingListener trackingListener) {
        this.trackingListener = trackingListener;
    }

    /**
     * Writes the same field as setActionHandler, so whichever is called last decides the listener.
     */
    public void setOnItemClickListener(SearchActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public void onSugClick(AnimatedExpandableListView parent, SugAdapter.SugItem item, int position) {
        Logger2.info(TAG, "onSugClick " + item + " pos: " + position);
        doSearch(item.keyword, position);
    }

    /**
     * A position of -1 marks a typed query rather than a picked suggestion, and is stored as an
     * empty index string. The history item carries a remover bound to this history and query, with
     * an empty third field.
     */
    private void doSearch(String query, int sugPosition) {
        setSearchText(query);
        sugList.setVisibility(GONE);
        setVisibility(GONE);
        searchHelper.addHistory(new SearchHistory.HistoryItem(new SearchHistory.HistoryRemover(searchHelper, query), query, ""));

        HashMap<String, String> trackingInfo = new HashMap<>();
        trackingInfo.put("keyword_raw", query);
        trackingInfo.put("keyword_sug_idx", sugPosition >= 0 ? String.valueOf(sugPosition) : "");

        if (actionListener != null) {
            actionListener.onSugPicked();
        }
        toggleKeyboard(false);
    }

    @Override
    public void onSearch(CharSequence queryString) {
        // Null input counts as empty, and surrounding spaces are trimmed before the length check.
        String query = queryString != null ? queryString.toString().trim() : "";
        if (TextUtils.isEmpty(query)) {
            ToastUtil.show(getResources().getString(R.string.search_empty_query));
            return;
        }
        if (query.length() > 50) {
            // A 60-character query becomes its first 49 characters.
            query = query.substring(0, 49);
        }
        Logger2.info(TAG, "onSearch " + query);
        // A typed query passes through doSearch, so the action listener gets onSugPicked followed
        // by onSearchSubmitted.
        doSearch(query, -1);
        if (actionListener != null) {
            actionListener.onSearchSubmitted();
        }
    }

    @Override
    public void onInputFocusChange(boolean gainFocus) {
        Logger2.debug(TAG, "onInputFocusChange " + gainFocus);
        // Gaining focus reports to the tracking listener, re-applies the text and shows the
        // keyboard. Losing focus reports, resets the box and hides the keyboard.
        if (gainFocus) {
            if (trackingListener != null) {
                trackingListener.onFocusGained();
            }
            setInputText(searchBox.getText(), !TextUtils.isEmpty(searchBox.getText()));
        } else {
            if (trackingListener != null) {
                trackingListener.onFocusLost();
            }
            resetInput();
        }
        toggleKeyboard(gainFocus);
    }

    @Override
    public void onClearInput() {
        setInputText("", true);
        toggleKeyboard(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the focused view inside the box hides the keyboard; the event is still
        // handled by the superclass.
        if (searchBox.findFocus() != null) {
            View view = searchBox.findFocus();
            if (!KeyboardUtil.isPointInView(view, (int)event.getX(), (int)event.getY())) {
                KeyboardUtil.hideKeyboard(getContext(), view);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Receives both picked suggestions and typed submissions; a typed submission triggers both
     * methods.
     */
    public interface SearchActionListener {
        void onSugPicked();

        void onSearchSubmitted();
    }

    /**
     * Told when the search box gains or loses input focus.
     */
    public interface FocusTrackingListener {
        void onFocusGained();

        void onFocusLost();
    }
}
