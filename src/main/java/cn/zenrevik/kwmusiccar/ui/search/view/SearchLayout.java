/*
 * Hosts the search screen under a search box: a suggestion list and a frame of hotword and
 * search-history chips, with only one of the two showing at a time. Typing in the attached
 * SearchBoxView reaches afterTextChanged, which waits 200 ms and asks SearchPresenterImpl for
 * suggestions. showResults accepts them only while they still match the box text. A suggestion
 * pick, a hotword or history chip, or a non-empty submit all go through performSugSearch. It
 * clears the box without starting a new query, records the word in SearchHistory and, 200 ms
 * later, hands it to the ActionHandler. setSearchBoxView must be called before any touch, keyboard
 * or text handling, because those paths read searchBoxView.
 */
package cn.zenrevik.kwmusiccar.ui.search.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import cn.zenrevik.kwmusiccar.statistics.StatisticsReporter;
import cn.zenrevik.kwmusiccar.search.ISearchBoxContract;
import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.ui.dialog.ConfirmDialogFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogActions;
import cn.zenrevik.kwmusiccar.ui.search.SearchHistory;
import cn.zenrevik.kwmusiccar.ui.search.SearchHistoryImpl;
import cn.zenrevik.kwmusiccar.ui.search.adapter.SugAdapter;
import cn.zenrevik.kwmusiccar.ui.search.presenter.SearchPresenterImpl;
import cn.zenrevik.kwmusiccar.utils.Logger2;
import cn.zenrevik.kwmusiccar.utils.KeyboardUtil;
import app.playback3.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class SearchLayout extends RelativeLayout implements SearchBoxView.Callback,
        ISearchBoxContract.SearchResultPresenter, SugAdapter.SugClickListener{
    private LayoutInflater inflater;
    /**
     * Created in init with this layout as its result view; startSearch and refreshHotwordArea call
     * into it.
     */
    private ISearchBoxContract.SearchBoxView searchPresenter;


    // 历史、热词区域
    private SearchHistory searchHistory = new SearchHistoryImpl();
    private View clearHistoryButton;
    private View historyFrame;
    private FlowLayout hotwordList;
    private FlowLayout historyList;
    private View hotwordArea;
    private View historyArea;


    private ConfirmDialogFragment confirmDialog;
    private String dialogTag = "SearchLayout_clear_search_history_dialog";
    /**
     * The last text sent for suggestions; showResults drops any results whose query no longer
     * equals the box text.
     */
    private String query = "";

    // 联想词列表
    private AnimatedExpandableListView sugList;
    private SugAdapter sugAdapter;
    /**
     * Set by clearInputSilently and consumed by the next afterTextChanged, which then returns
     * early so that clearing the box does not post a suggestion query.
     */
    private boolean suppressTextChange;

    // 热词
    private ArrayList<String> hotwordRecords = new ArrayList<>();
    private ArrayList<String> hotwordExtras = new ArrayList<>();

    private SearchBoxView searchBoxView;

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            // Returning true consumes only the first back-key event (repeat count 0); other keys
            // and repeats return false and fall through to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        }
    };

    /**
     * Timestamp from SystemClock.elapsedRealtime taken when the suggestion list is shown.
     */
    private long sugShowStartTime = 0;
    /**
     * Set when the list is hidden and reported on the next show and in onSugPanelHide. For
     * example, shown at 1000 and hidden at 4000 gives 3000.
     */
    private long sugShowDuration = 0;
    private ActionHandler actionHandler;

    public SearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dereferences searchBoxView, so a touch before setSearchBoxView would fail. A touch
        // outside the focused input hides the keyboard but is still passed on to the parent
        // handling.
        if (searchBoxView.findFocus() != null) {
            final View currFocus = searchBoxView.findFocus();
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (!KeyboardUtil.isTouchInside(currFocus, x, y)) {
                KeyboardUtil.hideKeyboard(getContext(), currFocus);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the layout is hidden, an open clear-history dialog is dismissed;
        // dismissAllowingStateLoss also works after the activity has saved its state.
        if (visibility == View.INVISIBLE || visibility == View.GONE) {
            if (confirmDialog != null && confirmDialog.isVisible()) {
                confirmDialog.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Called from every constructor. searchBoxView is still null here and is only set later by
     * setSearchBoxView.
     */
    protected void init(Context context) {
        inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_search_sug_layout, this);
        searchPresenter = new SearchPresenterImpl(this);

        // 历史、热词区域
        initHistoryFrame(inflater, this);

        // Sug 区域
        sugList = (AnimatedExpandableListView) findViewById(R.id.search_frame_sug_list);
        sugList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll or fling of the suggestion list hides the keyboard so more rows are
                // visible.
                if (scrollState != SCROLL_STATE_IDLE) {
                    toggleKeyboard(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        sugAdapter = new SugAdapter(context, sugList);
        sugAdapter.setOnSugClickListener(this);
        sugList.setAdapter(sugAdapter);

        StatisticsReporter.reportSearchSource("", "", "qflow_page_406");
    }

    public void setActionHandler(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
    }

    public void setSeachTextHint(String text) {
        searchBoxView.setSeachTextHint(text);
    }

    public void setSearchBoxView(SearchBoxView searchBoxView) {
        this.searchBoxView = searchBoxView;

        this.searchBoxView.setCallback(this);
        // Also sets status 3 and then re-applies the current text; this comes after setCallback,
        // so if setText reports a change, it reaches this layout.
        this.searchBoxView.setInputMaxLength(50);
        this.searchBoxView.setStatus(3);
        this.searchBoxView.setText(this.searchBoxView.getText());
    }

    // fetch suggestions for the typed text
    private void startSearch(CharSequence word) {
        // The cast below relies on word being a String, which holds for the only caller,
        // afterTextChanged, since it passes s.toString().
        if (TextUtils.isEmpty(word)) {
            return;
        }
        query = (String) word;
        searchPresenter.showKeyword(query);
    }

    private void showSugList(boolean visible) {
        // The history frame and the suggestion list swap visibility, so exactly one of them is
        // shown.
        historyFrame.setVisibility(visible ? View.GONE : View.VISIBLE);
        sugList.setVisibility(visible ? View.VISIBLE : View.GONE);

        if(visible) {
            // Reports the duration measured at the previous hide, then restarts the timer for this
            // showing.
            StatisticsReporter.reportEvent("search_sug_list_show", "search_sug_list_show", "0", "100623", "", sugShowDuration + "", "qflow_page_406");
            sugShowStartTime = SystemClock.elapsedRealtime();

        } else {
            sugShowDuration = SystemClock.elapsedRealtime() - sugShowStartTime;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void refreshHotwordArea() {
        // An empty hotword list asks the presenter to clear input instead of drawing an empty
        // area; a non-empty list is drawn through appendResults.
        if (hotwordRecords != null && hotwordRecords.isEmpty()) {
            searchPresenter.clearInput();
        } else {
            appendResults(hotwordRecords, hotwordExtras);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void appendResults(List<String> hotword, List<String> extrasList) {
        showHotwordArea(hotword, extrasList);
    }

    /**
     * Null arguments keep the previous lists. The extras are replaced before the hotwords are
     * refreshed, so the area is drawn with the extras that came with them.
     */
    public void setHotwords(ArrayList<String> hotwordRecords, ArrayList<String> hotwordExtras) {
        if (hotwordExtras != null) {
            this.hotwordExtras = hotwordExtras;
        }
        if (hotwordRecords != null) {
            this.hotwordRecords = hotwordRecords;
            refreshHotwordArea();
        }
    }

    @Override
    public void showResults(List<String> results, List<String> extraUrlList) {
        // Results are ignored when empty, when the input is not active, or when the typed text has
        // moved on since the query was sent. For example, results for "ab" that arrive after the
        // box reads "abc" are dropped.
        if (results != null && !results.isEmpty() && searchBoxView.isInputActive() && TextUtils.equals(query, searchBoxView.getText())) {
            // With an empty query the history stays visible and the adapter still receives the
            // data.
            toggleSugVisibility(!TextUtils.isEmpty(query), results);
            sugAdapter.setData(query, results, extraUrlList);
        }
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void loadMore() {
    }

    private void initHistoryFrame(LayoutInflater inflater, ViewGroup root) {
        // Inflated without attaching, then added explicitly below, after the suggestion layout's
        // own children.
        historyFrame = inflater.inflate(R.layout.view_search_history_frame, root, false);

        hotwordArea = historyFrame.findViewById(R.id.search_history_hotword_area);
        historyArea = historyFrame.findViewById(R.id.search_history_area);

        // Both areas start hidden: refreshHistory reveals history only when it has items, and
        // hotwords appear only after setHotwords or appendResults.
        hotwordArea.setVisibility(View.GONE);
        historyArea.setVisibility(View.GONE);

        hotwordList = (FlowLayout) historyFrame.findViewById(R.id.search_history_hotword_list);
        hotwordList.setMaxLines(2);
        historyList = (FlowLayout) historyFrame.findViewById(R.id.search_history_list);
        historyList.setMaxLines(1);

        hotwordList.setEnableExpand(true);
        historyList.setEnableExpand(true);

        clearHistoryButton = (View) historyFrame.findViewById(R.id.search_history_clear_history);

        root.addView(historyFrame);

        // Runs after historyArea and historyList are assigned, so its null guard passes here.
        // setListeners needs clearHistoryButton and both lists, so it must run after they are
        // looked up.
        refreshHistory();

        setListeners();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void showHotwordArea(List<String> words, List<String> extras) {
        if (words == null) {
            hotwordArea.setVisibility(View.GONE);
        } else {
            hotwordArea.setVisibility(View.VISIBLE);
            hotwordList.setData(words, extras);
        }
    }

    public void refreshHistory() {
        // Guards against a call made before initHistoryFrame has run.
        if (historyArea == null) {
            return;
        }
        List<SearchHistory.HistoryItem> historyItems = searchHistory.getItems();
        if (historyItems != null && historyItems.isEmpty()) {
            historyArea.setVisibility(View.GONE);
        } else {
            historyArea.setVisibility(View.VISIBLE);
        }

        // This local list shadows the historyList field; this.historyList below is the FlowLayout
        // that receives the words, with no extras.
        List<String> historyList = new ArrayList<>();
        for (int i = 0; i < historyItems.size(); i++) {
            SearchHistory.HistoryItem historyItem = historyItems.get(i);
            historyList.add((String) historyItem.word);
        }
        this.historyList.setData(historyList, null);
    }

    /**
     * Same as refreshHistory but without the null guard, so it needs initHistoryFrame to have run;
     * performSugSearch calls it so the word just added appears.
     */
    public void reloadHistory() {
        List<SearchHistory.HistoryItem> historyItems = searchHistory.getItems();
        if (historyItems != null && historyItems.isEmpty()) {
            historyArea.setVisibility(View.GONE);
        } else {
            historyArea.setVisibility(View.VISIBLE);
        }

        List<String> historyList = new ArrayList<>();
        for (int i = 0; i < historyItems.size(); i++) {
            SearchHistory.HistoryItem historyItem = historyItems.get(i);
            historyList.add((String) historyItem.word);
        }
        this.historyList.setData(historyList, null);
    }

    private void setListeners() {
        clearHistoryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(getContext(), clearHistoryButton);
                showClearHistoryDialog();
                //历史记录清空事件统计
                StatisticsReporter.reportClick("100611", String.valueOf(searchHistory.getItems().size()), (searchHistory.getItems().isEmpty()) ? "" : ((SearchHistory.HistoryItem) searchHistory.getItems().get(0)).word.toString(), "", "qflow_page_406");
            }
        });

        hotwordList.setOnClickItemListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String vlaue, int index) {
                toggleKeyboard(false);
                // Hotword clicks pass an empty current input and index -1, so keyword_sug_idx is
                // sent empty.
                performSugSearch(vlaue, "", -1);

                // The position is reported 1-based (index + 1). The extra at the same index is
                // used, or an empty string when the extras list is shorter or null.
                StatisticsReporter.reportHotwordClick("100612", String.valueOf(hotwordList.getRecordDataList().size()), (String) hotwordList.getRecordDataList().get(0), vlaue, String.valueOf(index+1), "", (hotwordExtras != null && index < hotwordExtras.size()) ? hotwordExtras.get(index) : "", "qflow_page_406");
                // The second argument marks the source: "0" for hotword chips here, "1" for
                // history chips below.
                StatisticsReporter.reportSearchSource(String.valueOf(0), "0", "qflow_page_406");
            }
        });
        historyList.setOnClickItemListener(new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String vlaue, int index) {
                toggleKeyboard(false);
                performSugSearch(vlaue, vlaue, -1);
                StatisticsReporter.reportHistoryClick("100613", String.valueOf(historyList.getRecordDataList().size()), (String) historyList.getRecordDataList().get(0), vlaue, String.valueOf(index+1), "", "qflow_page_406");
                StatisticsReporter.reportSearchSource(String.valueOf(0), "1", "qflow_page_406");
            }
        });
    }

    private void showClearHistoryDialog() {
        // 清空历史搜索Dialog
        ConfirmDialogFragment.ConfirmDialogBuilder builder = new ConfirmDialogFragment.ConfirmDialogBuilder();
        builder.setLayout(R.layout.layout_notice_fragment_dialog);
        builder.setTitle(getResources().getString(R.string.search_hint_delete_title));
        builder.setContent(getResources().getString(R.string.search_hint_content));
        builder.setConfirmText(getResources().getString(R.string.search_hint_delete_ok));
        builder.setCancelText(getResources().getString(R.string.common_cancel));
        final ConfirmDialogFragment dialog = builder.build();
        confirmDialog = dialog;
        // The cast requires the hosting context to be a FragmentActivity. The click listener is
        // set right after show, on the same dialog reference.
        confirmDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), dialogTag);
        dialog.setOnDialogClickListener(new DialogActions.DialogClickListener() {
            @Override
            public void onConfirm(View view) {
                // Clears the stored history and hides its area; the box text is re-applied through
                // setText.
                searchHistory.clear();
                searchBoxView.setText(searchBoxView.getText());
                historyArea.setVisibility(View.GONE);
                dismissDialogIfTagged(dialogTag, dialog);
            }

            @Override
            public void onCancel(View view) {
                dismissDialogIfTagged(dialogTag, dialog);
            }
        });
    }

    // 清空输入框
    private void clearInputSilently(CharSequence currentInput) {
        // The flag must be set before setText, so that the afterTextChanged it may trigger sees
        // it.
        suppressTextChange = true;
        searchBoxView.setText("");
    }

    private void toggleClearButton(boolean show) {
        if (show) {
            clearHistoryButton.setVisibility(View.VISIBLE);
        } else {
            clearHistoryButton.setVisibility(View.GONE);
        }
    }

    public void toggleKeyboard(boolean show) {
        final Context context = getContext();
        View currentFocus = searchBoxView.findFocus();
        Logger2.debug("SearchLayout", "current focus: " + currentFocus);
        if (currentFocus == null) {
            // Falls back from the focused view to the box's focusable view and then to this
            // layout, so the keyboard calls always get a non-null view.
            currentFocus = searchBoxView.getFocusableView();
        }
        if (currentFocus == null) {
            currentFocus = this;
        }

        if (show) {
            KeyboardUtil.showKeyboard(context, currentFocus);
        } else {
            KeyboardUtil.hideKeyboard(context, currentFocus);
        }
    }

    private void dismissDialogIfTagged(String targetTag, ConfirmDialogFragment dialog) {
        // Both callers pass dialogTag itself, so the check comes down to dialog being non-null.
        if (dialogTag.equals(targetTag) && dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSugItemClick(AnimatedExpandableListView parent, final SugAdapter.SugItem sugItem, int position) {
        Logger2.info("SearchLayout", "onSugClick " + sugItem + " pos: " + position);

        CharSequence currentInput = searchBoxView.getText();
        // Passes the tapped row's position, so keyword_sug_idx carries it, for example "2" for
        // position 2.
        performSugSearch(sugItem.word, currentInput, position);
    }

    // 切换联想词列表显示隐藏状态
    private void toggleSugVisibility(boolean show, List<String> data) {
        Logger2.debug("SearchLayout", "toggleSug,show=" + show);
        showSugList(show);
        // When hiding with data, the history area comes back and the clear button shows only if
        // the data list is non-empty.
        if(!show && data!= null) {
            // 切回历史搜索词区域
            historyArea.setVisibility(View.VISIBLE);
            toggleClearButton(!data.isEmpty());
        }
    }

    private void performSugSearch(final String keyword, CharSequence currentInput, final int pos) {
        Logger2.info("SearchLayout", "doSugClick: " + keyword);
        // 清空搜索框
        clearInputSilently(keyword);
        // 将该记录放入历史记录
        searchHistory.add(new SearchHistory.HistoryItem(new SearchHistory.HistoryRemover(searchHistory, keyword), keyword, ""));
        // 搜索搜索结果
        final HashMap<String, String> params = new HashMap<>();
        params.put("keyword_raw", keyword);
        String posStr = "";
        // A negative pos (hotword, history and submit all pass -1) leaves the index as an empty
        // string.
        if(pos >= 0) {
            posStr = String.valueOf(pos);
        }
        params.put("keyword_sug_idx", posStr);

        // The 200 ms delay runs the hand-off, hides the suggestion list and keyboard, and reloads
        // history; a null actionHandler just skips the hand-off.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (actionHandler != null) {
                    actionHandler.onSearchRequested(keyword, params);
                }
                showSugList(false);
                toggleKeyboard(false);
                reloadHistory();
            }
        }, 200);
    }

    @Override
    public void onInputFocusChanged(boolean hasFocus) {
        Logger2.debug("SearchLayout", "onInputFocusChange " + hasFocus);
        // Gaining focus shows the keyboard and losing it hides it.
        toggleKeyboard(hasFocus);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private Runnable pendingQuery;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    // user is typing in the search bar, prepare to fetch sug result
    @Override
    public void afterTextChanged(Editable s) {
        if (suppressTextChange) {
            suppressTextChange = false;
            return;
        }
        final CharSequence inputStr = s.toString();

        pendingQuery = new Runnable() {
            @Override
            public void run() {
                // Debounce: each keystroke replaces pendingQuery, so an older runnable sees it is
                // stale and returns. Typing "a" then "ab" within 200 ms runs only
                // startSearch("ab").
                if (this != pendingQuery) {
                    return;
                }
                pendingQuery = null;
                startSearch(inputStr);
            }

            @Override public String toString() {
                return "query work: " + inputStr + " " + super.toString();
            }
        };

        // Empty input hides and clears suggestions at once; the runnable still posts, but
        // startSearch returns early for empty text.
        if (TextUtils.isEmpty(inputStr)) {
            showSugList(false);
            sugAdapter.clear();
        }
        postDelayed(pendingQuery, 200);
    }

    // user submit search key
    @Override
    public void onSearchSubmit(CharSequence word) {
        // A null word becomes empty and trimmed blank input shows a toast instead of searching.
        String queryString = (word == null) ? "" : word.toString().trim();
        if (TextUtils.isEmpty(queryString)) {
            ToastUtil.show(getResources().getString(R.string.search_empty_query));
            return;
        }
        // Input over 50 characters is cut to its first 49, so a 60-character query is sent as 49
        // characters.
        if (queryString.length() > 50) {
            queryString = queryString.substring(0, 49);
        }
        performSugSearch(queryString, queryString, -1);

    }

    @Override
    public void onSugPanelHide() {
        toggleKeyboard(true);
        // Reports the duration recorded at the last hide, shows the keyboard, and does not change
        // the list's visibility.
        StatisticsReporter.reportEvent("search_sug_list_hide", "search_sug_list_hide", "0", "100622", "", sugShowDuration + "", "qflow_page_406");
    }

    public interface SearchStateListener {
    }

    /**
     * Receives the chosen keyword with params holding keyword_raw and keyword_sug_idx, 200 ms
     * after the pick.
     */
    public interface ActionHandler {
        void onSearchRequested(String query, HashMap<String, String> param);
    }
}
