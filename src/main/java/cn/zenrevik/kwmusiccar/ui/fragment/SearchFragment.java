/*
 * Runs the search page: a text box that asks for suggestions as the user types, panels of hot
 * words and saved history, an ad banner, and a child area that hosts one SearchResultFragment per
 * query. onViewCreated parses the scheme arguments before initViews, so pendingKeyword, the play
 * flags and sourceId are ready when initViews finishes by calling searchPendingKeyword. Every
 * search path (editor action, hot word, history label, suggestion tap, pending keyword) goes
 * through searchKeyword, which records history and replaces the child fragment. Presenter
 * callbacks onSuccess, onNamesLoaded and onItemClicked feed hot words, suggestions and the banner
 * ad back into the views. Back presses unwind, in order: the keyboard, then the suggestions, then
 * the results, then navigation.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.log.LogManager;
import app.log.LogFileEntry;

import app.layout.ViewLifecycleListener;
import app.layout.SupportRegistry;

import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.LabelsView;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.KeyboardUtils;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.SafeMathUtils;
import cn.zenrevik.base.util.AccessibilityUtil;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.SearchBackDoorUtils;
import cn.zenrevik.base.util.SearchHistory;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;

import app.adapter.SuggestionAdapter;
import app.adapter2.BaseRecyclerAdapter;

import app.callback2.StringListCallback;

import app.presenter.SearchSuggestPresenter;

import ads.AdBannerCreator;
import ads.OnBannerClickListener;
import ads.OnBannerPageChangeListener;
import ads.OnBannerScrollListener;

import app.navigation.NavControllerProxy;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import app.ui.decoration2.HeaderPaddingDecoration;

import app.playback3.ToastUtil;

import app.config2.EnvConfig;
import app.skin.SkinManager;
import app.player5.ServiceHub;
import app.ui.facade.UiBridge;
import app.log3.SearchLogHelper;
import ad.log.AdLogManager;
import adurl.AdUrlManagerUtils;
import model2.AdItem;
import cloudlog.CloudLogger;

/**
 * 搜索
 *
 * Search page.
 */
public class SearchFragment extends BaseMvpFragment<StringListCallback, SearchSuggestPresenter> implements StringListCallback, View.OnClickListener, ViewLifecycleListener {

    private static final String TAG = "SearchFragment";

    /** 是否开启自动播放 */
    private boolean autoPlay;
    /** 是否自动插播 */
    private boolean autoPlayInsert;
    /**是否自动进行搜索*/
    private boolean autoSearch = true;
    /**
     * Set true by showSearchResultFragment and false by removeResultFragments. afterTextChanged
     * reads it with lastSearchText to decide whether to show the existing results again instead of
     * asking for suggestions.
     */
    private boolean mIsHaveSearchResult = false;
    private IconFontTextView backButton;
    private EditText searchInput;
    private SuggestionAdapter suggestionAdapter;
    private ImageView clearButton;
    private ImageView soundEffect;
    /**
     * -1 means no source. It is taken from the scheme only when a keyword is present. It reaches
     * the result fragment only through searchPendingKeyword, because interactive searches pass -1.
     */
    private int sourceId = -1;
    private RecyclerView suggestionRecyclerView;
    // 输入框当前文字
    private String currentText;
    /** 联想列表父Layout */
    private LinearLayout llSearchAssociation;
    /**联想列表遮罩*/
    private View llSearchAssociationMask;
    private RelativeLayout llSearchAssociationContainer;
    private RelativeLayout headLayout;
    private IconFontTextView mRlSetButton;
    /**换一批布局*/
    private LinearLayout changeHotll;
    private LabelsView hotWordsContainer;
    private TextView hotWordsText;
    private ImageView hotIcon;
    /**清空历史*/
    private LinearLayout clearHistoryll;
    /**历史*/
    private LabelsView historyContainer;
    private TextView historyText;
    private ImageView historyIcon;
    // 搜索首页内容
    private LinearLayout mRlContentLayout;
    /**
     * 显示结果的fragment
     */
    private View mResultContainer;
    // 当前搜索输入的文字
    private String lastSearchText = "";
    // 热词
    private List<String> hotWordsList;
    //历史
    private List<String> historyList;
    /**
     * Suggestion names from the presenter. Null or empty hides the suggestion panel and its mask,
     * so callers set it to null and call updateSuggestionView to dismiss the panel.
     */
    private List<String> mNameList;
    private IconFontTextView mSettingTextView;
    private AutoSplitTextView hotWordsTextSplit;
    private AutoSplitTextView historyTextSplit;
    /** 广告轮播 */
    private BannerRecyclerView bannerView;
    /**
     * Stays null until the first result fragment is shown. removeResultFragments and getPageType
     * treat null as "no result children".
     */
    private FragmentManager mChildFragmentManager;
    /** 关键字搜索输入 */
    private String pendingKeyword;

    /**
     * Reused for every suggestion tap and filled just before the search. searchKeyword passes it
     * to logSearchConvert only when the source is suggestion, and passes null for every other
     * source.
     */
    private LogFileEntry suggestionInfo;

    /**
     * The layout resource is fixed once, at construction, from the orientation at that moment.
     */
    public SearchFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_search_port);
        } else {
            setRootLayoutRes(R.layout.fragment_search);
        }
    }

    /**
     * lastSearchText is restored from the text that onSaveInstanceState stored under AFTER_TEXT.
     * The presenter must be attached before loadHotWords, whose result comes back through
     * onSuccess.
     */
    @Override
    protected void onFragmentFirstVisible(Bundle savedInstanceState) {
        super.onFragmentFirstVisible(savedInstanceState);

        if (savedInstanceState != null) {
            lastSearchText = savedInstanceState.getString(AFTER_TEXT);
        }

        presenter.attachView(this);

        // 加载热词
        presenter.loadHotWords();
    }
    @Override
    protected SearchSuggestPresenter createPresenter() {
        return new SearchSuggestPresenter();
    }
    /**
     * When the fragment is restored from saved state, the scheme is ignored: both play flags are
     * cleared, sourceId goes back to -1 and pendingKeyword is never set, so searchPendingKeyword
     * does nothing.
     */
    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        super.onSchemeParamsParsed(savedInstanceState, jsonObject);
        if (savedInstanceState != null) {
            autoPlay = false;
            autoPlayInsert = false;
            sourceId = -1;
            return;
        }
        // optString gives an empty string when "key" is absent, so the keyword branch below is
        // skipped.
        String key = jsonObject.optString("key");
        autoPlay = jsonObject.optBoolean("key_autoS_play");
        autoPlayInsert = jsonObject.optBoolean("key_autoS_play_insert");
        if (!TextUtils.isEmpty(key)) {
            // 处理特殊字符
            try {
                // Percent-encoded keywords are decoded as UTF-8, for example "a%20b" becomes "a
                // b". If decoding fails the method returns with pendingKeyword unset, but the play
                // flags read above are already applied.
                key = URLDecoder.decode(key, "utf-8");
            } catch (Exception e) {
                LogManager.errorWithThrowable(TAG, "decode error : " + key, e);
                return;
            }
            LogManager.info(TAG, "keyword : " + key);
            pendingKeyword = key;
            // optInt gives 0 when the source id is missing, so a keyword without an id carries 0
            // rather than -1.
            sourceId = jsonObject.optInt(JsonKeys.SOURCE_ID);
        }
    }
    /**
     * 处理返回键
     *
     * @return true 表示消耗了该动作
     */
    private boolean handleBack() {
        if (UiBridge.impl.getKeyboardMonitor().isKeyboardShowing(MainActivity.getMainActivity())) {
            KeyboardUtils.hideKeyboardForView(backButton);
            LogManager.debug(TAG, "back-keyboardshow-return");
            return true;
        }
        // Nulling mNameList before updateSuggestionView is what hides the panel and mask and
        // restores the idle container background.
        if (llSearchAssociation.getVisibility() == View.VISIBLE) {
            mNameList = null;
            updateSuggestionView();
            LogManager.debug(TAG, "back-llSearchAssociation-visible-return");
            return true;
        }
        if (mResultContainer.getVisibility() == View.VISIBLE) {
            // Clearing lastSearchText means retyping the same query is not matched as "unchanged
            // with results", so it asks for suggestions again. The home content is shown before
            // the children are removed, and history is re-read because the search just added an
            // entry.
            lastSearchText = "";
            showSearchResultUI(false, "back");
            removeResultFragments();
            refreshHistory();
            LogManager.debug(TAG, "back-rlContentFragment-visible-return");
            return true;
        }
        LogManager.debug(TAG, "back-navigateUp");
        // Returns whatever navigateUp reports. When it is false, the back button in onClick falls
        // back to the activity's onBackPressed.
        return NavControllerProxy.navigateUp();
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // The key code is not checked, so every key event delivered here is handled as a back
        // press.
        return handleBack();
    }

    private void removeResultFragments() {
        // The flag is cleared even when there are no children to remove. Every child fragment is
        // removed in a single transaction, and commitAllowingStateLoss lets this run after state
        // has been saved.
        mIsHaveSearchResult = false;
        if (mChildFragmentManager == null) {
            return;
        }
        List<Fragment> fragments = mChildFragmentManager.getFragments();
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        FragmentTransaction ft = mChildFragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            ft.remove(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 清空搜索历史
     */
    private synchronized void clearSearchHistory() {
        // refreshHistory then re-reads the store, so the labels, the history header and the clear
        // button follow the new contents.
        SearchHistory.clearSearchHistory();
        refreshHistory();
    }


    private boolean searchWithSource(String keyword, SearchFrom fromSource) {
        // Interactive searches always use source id -1. Only searchPendingKeyword passes the
        // scheme's id.
        return searchKeyword(keyword, fromSource, -1);
    }

    private boolean searchKeyword(String keyword, SearchFrom fromSource, int sourceId) {
        // Returns false for null, empty or whitespace-only input. Callers such as the editor
        // listener use that false to leave the event unconsumed.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            return false;
        }
        // 隐藏键盘
        KeyboardUtils.hideKeyboardOnMain();
        // The keyboard is hidden before this check. A keyword that the back-door handler consumes
        // clears the input and returns false without logging, recording history or showing
        // results.
        if (SearchBackDoorUtils.handleBackDoorCommand(getActivity(), keyword)) {
            searchInput.setText("");
            return false;
        }
        if (SearchFrom.suggestion == fromSource) {
            SearchLogHelper.logSearchConvert(suggestionInfo);
        } else {
            SearchLogHelper.logSearchConvert(null);
        }
        // The conversion is logged first, then the keyword goes into history, then the result
        // fragment is shown. history is only re-read when the results are left or cleared.
        SearchHistory.addSearchHistory(keyword);
        showSearchResultFragment(keyword, fromSource, sourceId);
        return true;
    }

    private int randomIndex(int range) {
        // A new Random seeded with the current time is created on every call.
        Random random = new Random(System.currentTimeMillis());
        int randomInt = random.nextInt();
        // Math.abs(Integer.MIN_VALUE) is still negative, so that single value skips abs. Every
        // other value is made non-negative before SafeMathUtils.safeRemainderInt reduces it into
        // the range.
        if (Integer.MIN_VALUE != randomInt) {
            randomInt = SafeMathUtils.safeRemainderInt(Math.abs(randomInt), range);
        } else {
            randomInt = SafeMathUtils.safeRemainderInt(randomInt, range);
        }
        return randomInt;
    }

    private void initViews(View view) {
        // The page controller exists only in landscape and is given the same source type as this
        // fragment.
        if (!ScreenUtils.isPortraitMode()) {
            initPageController(view);
            getPageController().setSourceType(getSourceType());
        }

        bannerView = view.findViewById(R.id.ad_banner_view);

        headLayout = view.findViewById(R.id.buffer_state_container_search);

        mRlSetButton = view.findViewById(R.id.iv_relax_ivb);

        changeHotll = view.findViewById(R.id.ll_search_change_hot);
        clearHistoryll = view.findViewById(R.id.ll_search_clear_history);

        hotIcon = view.findViewById(R.id.iv_search_hot);
        hotWordsText = view.findViewById(R.id.tv_search_hot_text);
        historyIcon = view.findViewById(R.id.iv_search_history);
        historyText = view.findViewById(R.id.tv_search_history_text);

        mRlSetButton.setOnClickListener(this);

        mSettingTextView = view.findViewById(R.id.ifont_home_setting);
        mSettingTextView.setOnClickListener(this);
        soundEffect = view.findViewById(R.id.iv_home_eg);
        // The sound-effect button is hidden when the online flag is not set. The null checks here
        // and in updateLoginState allow a layout without this view.
        if(!EnvConfig.INSTANCE.isOnlineFlagSet() && soundEffect!=null){
            soundEffect.setVisibility(View.GONE);
        }
        ViewBatchUtils.setClickListener(this, soundEffect);

        changeHotll.setOnClickListener(this);
        clearHistoryll.setOnClickListener(this);
        hotWordsTextSplit = view.findViewById(R.id.txt_search_hot);
        historyTextSplit = view.findViewById(R.id.txt_search_history);
        backButton = view.findViewById(R.id.iv_vip_base);
        AccessibilityUtil.setContentDescription(backButton, R.string.a11y_btn_back);

        historyContainer = view.findViewById(R.id.tlv_search_history_tag);

        ViewBatchUtils.setVisibility(View.GONE, view.findViewById(R.id.tablayout_home_boutique_title));

        hotWordsContainer = view.findViewById(R.id.tlv_search_hot_tag);
        hotWordsContainer.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // autoSearch is cleared before setText so the afterTextChanged this triggers does
                // not ask for suggestions for the chosen word.
                autoSearch = false;
                String key = label.getText().toString();
                searchInput.setText(key);
                searchWithSource(key, SearchFrom.hotword);
            }
        });

        historyContainer.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                autoSearch = false;
                // The label position indexes historyList directly, which relies on refreshHistory
                // having set the labels from that same list.
                String key = historyList.get(position);
                searchInput.setText(key);
                searchInput.setSelection(searchInput.length());
                searchWithSource(key, SearchFrom.history);
            }
        });

        searchInput = view.findViewById(R.id.et_search_input);
        AccessibilityUtil.configureEditText(searchInput);
        // The IME shows a search action, and the no-extract flag keeps landscape keyboards from
        // opening a full-screen editor.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // currentText keeps the untrimmed text. It is what onSaveInstanceState stores and
                // what suggestion logging records.
                currentText = s.toString();
                // 更新清除按钮
                updateClearButton();
                String editStr = s.toString();
                LogManager.debug(TAG, "afterTextChanged-editStr:" + editStr + "  oldText:" + lastSearchText + "   mIsHaveSearchResult:" + mIsHaveSearchResult);
                if (editStr != null) {
                    editStr = editStr.trim();
                }
                //文字没有变，并且已经显示了结果，则显示结果，不再调用搜索
                if (editStr == null) {
                    return;
                }
                // The trimmed text is compared with lastSearchText, which is stored untrimmed at
                // the next branch. A match only happens when the text is set to the value already
                // recorded while results exist; then the results are shown again and no suggestion
                // request is made.
                if (editStr.equals(lastSearchText) && mIsHaveSearchResult) {
                    showSearchResultUI(true, "afterTextChanged");
                } else {
                    lastSearchText = s.toString();
                    // autoSearch works as a one-shot flag. Code that calls setText clears it
                    // beforehand; this branch skips the request and sets it back to true, so the
                    // next real edit fetches suggestions.
                    if (autoSearch) {
                        requestSearchSuggest();
                    } else {
                        autoSearch = true;
                    }
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Handles both the IME search action and a hardware Enter key. Any other action
                // falls through to the DONE check below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The empty check uses the raw text, so whitespace-only input passes here.
                    // searchKeyword then rejects it and returns false, leaving the event
                    // unconsumed.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        // 输入框为空，提示输入内容
                        ToastUtil.postDefaultShow("请输入搜索内容");
                        // 返回true则响应事件已经被消费，不再继续传递了
                        return true;
                    } else {
                        // The suggestion panel is dismissed before the search so it does not cover
                        // the result area.
                        mNameList = null;
                        updateSuggestionView();
                        // 返回false则代表当前事件还未处理完，需要传递给其他监听者进行处理
                        return !searchWithSource(searchInput.getText().toString(), SearchFrom.active);
                    }
                }
                // DONE only hides the keyboard, and false lets other listeners see the action as
                // well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboardForView(view);
                }
                return false;
            }
        });

        // 内容Fragment
        mRlContentLayout = view.findViewById(R.id.home_container);
        mResultContainer = view.findViewById(R.id.rl_content_fragment);
        // The initial state shows the home content with the result area gone. Before this point,
        // showSearchResultUI would do nothing because the containers were null.
        showSearchResultUI(false, "initView");

        llSearchAssociationContainer = view.findViewById(R.id.base_buffer_state_container);

        // 联想
        llSearchAssociation = view.findViewById(R.id.ll_search_association);
        llSearchAssociationMask = view.findViewById(R.id.view_search_association_mask);
        // Tapping the dimmed mask closes the suggestion panel and the keyboard together, but only
        // while the panel is open.
        llSearchAssociationMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llSearchAssociation.getVisibility() == View.VISIBLE) {
                    mNameList = null;
                    updateSuggestionView();
                    KeyboardUtils.hideKeyboardForView(v);
                }
            }
        });
        suggestionRecyclerView = view.findViewById(R.id.id_home_artist_Recycler_view);
        // The grid is single-column and vertical. The decoration adds top padding taken from the
        // search_suggestion_item_margin_top dimension.
        HeaderPaddingDecoration decoration = new HeaderPaddingDecoration(LinearLayout.VERTICAL, (int) getResources().getDimension(R.dimen.search_suggestion_item_margin_top));
        KwGridLayoutManager gridLayoutManager = new KwGridLayoutManager(getContext(), 1, RecyclerView.VERTICAL, false);
        suggestionRecyclerView.setLayoutManager(gridLayoutManager);
        suggestionRecyclerView.addItemDecoration(decoration);
        // 清空输入
        clearButton = view.findViewById(R.id.clear_input);
        clearButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        ServiceHub.getPlayerMgr().start();
        // 更新历史
        refreshHistory();

        hotWordsContainer.setMaxLines(2);
        hotWordsContainer.setLabelTextSize((int) getContext().getResources().getDimension(R.dimen.text_title_size_very_small));
        historyContainer.setMaxLines(2);
        historyContainer.setLabelTextSize((int) getContext().getResources().getDimension(R.dimen.text_title_size_very_small));
        // Skin colors are applied only after every view above has been looked up, because
        // updateLoginState uses them without null checks except for soundEffect.
        updateLoginState(SkinManager.getInstance().isDeepMode());
        // Runs last in the search setup because it uses searchInput and the result container. The
        // banner is initialised after it.
        searchPendingKeyword();

        initBanner();
        AccessibilityUtil.setContentDescription(changeHotll, R.string.a11y_btn_hot_switch);
        AccessibilityUtil.setContentDescription(clearHistoryll, R.string.a11y_btn_history_clear);
    }

    /**
     * pendingKeyword is never cleared here, so each call repeats the same search. autoSearch is
     * cleared first so setText does not ask for suggestions.
     */
    public void searchPendingKeyword() {
        if (!TextUtils.isEmpty(pendingKeyword)) {
            autoSearch = false;
            searchInput.setText(pendingKeyword);
            searchInput.setSelection(searchInput.length());
            searchKeyword(pendingKeyword, SearchFrom.active, sourceId);
        }
    }

    /**
     * The bundle key under which currentText is saved and from which lastSearchText is restored.
     */
    private static final String AFTER_TEXT = "after_text";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written until the text box has changed at least once, because currentText
        // starts as null.
        if (currentText != null) {
            outState.putString(AFTER_TEXT, currentText);
        }
    }

    public static void clearCaches() {
        // Static and touches no fragment state. Its only action is the default search jump.
        JumpUtils.jumpToSearchDefault();
    }

    private void refreshHotWords() {
        // 从随机位置开始取一段热词显示
        List<String> hotWordSubList = new ArrayList<>();
        // The window starts at a random index in a range that stops 8 short of the end. The loop
        // breaks only once i - startIndex exceeds 8, so up to 9 labels are shown. For example, 20
        // hot words give a range of 12 and a start of 0..11; eight or fewer all show from 0.
        int startIndex = randomIndex(Math.max(hotWordsList.size() - 8, 0));
        if (hotWordsList != null) {
            for (int i = startIndex; i < hotWordsList.size(); i++) {
                if (i - startIndex > 8) {
                    break;
                }
                hotWordSubList.add(hotWordsList.get(i));
            }
            // The labels are replaced as a whole. The "change batch" click reloads hot words
            // through the presenter, which picks a new random window in onSuccess.
            hotWordsContainer.setLabels(hotWordSubList);
        }
    }

    private void requestSearchSuggest() {
        // Sends the full untrimmed text. The names arrive later through onNamesLoaded.
        presenter.loadSuggestions(searchInput.getText().toString());
    }

    /**
     * The two containers are shown one at a time. The home content becomes INVISIBLE and keeps its
     * layout space, while the result area becomes GONE. Calls made before initViews has found both
     * containers return without effect.
     */
    private void showSearchResultUI(boolean isShowing, String fromForLog) {
        if (mRlContentLayout == null || mResultContainer == null) {
            return;
        }
        if (isShowing) {
            mRlContentLayout.setVisibility(View.INVISIBLE);
            mResultContainer.setVisibility(View.VISIBLE);
        } else {
            mRlContentLayout.setVisibility(View.VISIBLE);
            mResultContainer.setVisibility(View.GONE);
        }
        LogManager.debug(TAG, "showSearchResultUI=" + isShowing + " fromForLog=" + fromForLog);
    }

    private void showSearchResultFragment(String keyword, SearchFrom fromSource, int sourceId) {
        // getChildFragmentManager needs the fragment to be attached, so a detached fragment only
        // logs and shows nothing.
        if (!isAdded()) {
            LogManager.error(TAG, "showSearchResultFragment fragment not added");
            return;
        }
        // Old children are removed first because removeResultFragments clears mIsHaveSearchResult.
        // The flag is set back to true only after that.
        removeResultFragments();
        mIsHaveSearchResult = true;
        showSearchResultUI(true, "showSearchResultFragment");
        mChildFragmentManager = getChildFragmentManager();
        FragmentTransaction ft = mChildFragmentManager.beginTransaction();
        Fragment f = new SearchResultFragment();
        // The result fragment gets the same "key", play-flag and source-id keys that the scheme
        // used, along with the SearchFrom value under "key_from".
        Bundle bundle = BaseKuwoFragment.createArguments(getPageName(), getSourceType());
        bundle.putBoolean("key_autoS_play", autoPlay);
        bundle.putBoolean("key_autoS_play_insert", autoPlayInsert);
        bundle.putString("key", keyword);
        bundle.putInt(JsonKeys.SOURCE_ID, sourceId);
        bundle.putSerializable("key_from", fromSource);
        f.setArguments(bundle);
        ft.replace(R.id.rl_content_fragment, f).commitAllowingStateLoss();
    }

    private void updateSuggestionView() {
        // Null or empty hides the panel and mask. The container background depends on both the
        // panel state and deep mode, using the same rule as updateLoginState.
        if (mNameList == null || mNameList.size() <= 0) {
            llSearchAssociation.setVisibility(View.GONE);
            llSearchAssociationMask.setVisibility(View.GONE);
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_mask_suggestion), llSearchAssociationContainer);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_ripple), llSearchAssociationContainer);
            }
        } else {
            llSearchAssociation.setVisibility(View.VISIBLE);
            llSearchAssociationMask.setVisibility(View.VISIBLE);
            if (SkinManager.getInstance().isDeepMode()) {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_mask), llSearchAssociationContainer);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_suggestion), llSearchAssociationContainer);
            }
            // A new adapter is created on each non-empty update. It is given the names and the
            // trimmed input text.
            suggestionAdapter = new SuggestionAdapter(this);
            suggestionRecyclerView.setAdapter(suggestionAdapter);
            suggestionAdapter.setData(mNameList, searchInput.getText().toString().trim());
            suggestionAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, int position) {
                    autoSearch = false;
                    if (suggestionInfo == null) {
                        // The log entry is created lazily and then reused. For example, tapping
                        // the third of eight suggestions records count 3 and level 8, with text
                        // being the untrimmed input or an empty string.
                        suggestionInfo = new LogFileEntry();
                    }
                    suggestionInfo.text = currentText;
                    if (suggestionInfo.text == null) {
                        suggestionInfo.text = "";
                    }
                    suggestionInfo.count = position + 1;
                    suggestionInfo.level = adapter.getItemCount();
                    // Only String items start a search. Any other item still closes the panel
                    // below.
                    if (adapter.getItem(position) instanceof String) {
                        String key = (String)adapter.getItem(position);
                        searchInput.setText(key);
                        searchInput.setSelection(searchInput.length());
                        searchWithSource(key, SearchFrom.suggestion);
                    }
                    llSearchAssociation.setVisibility(View.GONE);
                    llSearchAssociationMask.setVisibility(View.GONE);
                    if (SkinManager.getInstance().isDeepMode()) {
                        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_mask_suggestion), llSearchAssociationContainer);
                    } else {
                        ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_ripple), llSearchAssociationContainer);
                    }
                }
            });
        }
    }

    @Override
    public void onNamesLoaded(List<String> nameList) {
        // A null or empty list from the presenter simply closes the panel.
        mNameList = nameList;
        updateSuggestionView();
    }
    // 更新清除按钮
    private void updateClearButton() {
        // Uses the raw text, so input that is only spaces still shows the clear button.
        if (TextUtils.isEmpty(searchInput.getText().toString())) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    private void refreshHistory() {
        // 读取历史列表
        historyList = SearchHistory.getSearchHistory();
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
        if (historyList.isEmpty()) {
            // Only the split header and the clear button are hidden. The history label view and
            // its icon stay visible.
            historyTextSplit.setVisibility(View.GONE);
            clearHistoryll.setVisibility(View.GONE);
        } else {
            historyTextSplit.setVisibility(View.VISIBLE);
            clearHistoryll.setVisibility(View.VISIBLE);
        }
        historyContainer.setLabels(historyList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_input: //清除输入框内容
                // setText runs afterTextChanged synchronously. With autoSearch true, this asks for
                // suggestions for the empty text before the panel is cleared on the following
                // lines.
                searchInput.setText("");
                mNameList = null;
                KeyboardUtils.hideKeyboardForView(view);
                updateSuggestionView();
                break;
            case R.id.ll_search_change_hot: //换一批热词
                presenter.loadHotWords();
                break;
            case R.id.ll_search_clear_history: //清除历史
                clearSearchHistory();
                break;
            case R.id.ifont_home_setting: //跳转设置
                JumpUtils.jumpToHome(getContext());
                break;
            case R.id.iv_home_eg:
                SoundEffectFragment.reportPage(getSourceType());
                break;
            case R.id.iv_relax_ivb:
                RelaxFragment.openSourcePage(getSourceType());
                break;
            case R.id.iv_vip_base: //返回
                // A false from handleBack means navigateUp did not handle the press, so the
                // activity's back handling is tried. An exception there, such as from a null
                // activity, is logged instead of thrown.
                if (!handleBack()) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        LogManager.error(TAG, "onClick back exception:" + e.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * The deep-mode flag picks the text colors, the icons, the suggestion-list background and one
     * shared hint/label color and label background. The adapter is asked to rebind, and the change
     * is passed on to the skin dispatcher.
     */
    @Override
    protected void updateLoginState(boolean isDeepMode) {
        super.updateLoginState(isDeepMode);
        int iconColor;
        Drawable deleteIcon;
        if (isDeepMode) {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.skin_main_color_inverse), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.tone_color_white), historyTextSplit, hotWordsTextSplit, backButton, hotWordsText, historyText);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.tone_color_gray2), mRlSetButton, mSettingTextView, searchInput);
            if (soundEffect != null) {
                soundEffect.setImageResource(R.drawable.skin_icon_home_equalizer_night);
            }
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_suggestion_list_night), llSearchAssociation);
            iconColor = SkinManager.getInstance().getColor(R.color.setting_text_color);
            deleteIcon = SkinManager.getInstance().getDrawable(R.drawable.shape_edit_input_bg_night);
            hotIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.search_hot_icon_night));
            historyIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.search_history_icon_night));
            clearButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_search_cancel_night));
        } else {
            ViewBatchUtils.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white), getRootView());
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.tone_color_gray1), mSettingTextView, mRlSetButton, searchInput);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.setting_text_color_night), historyTextSplit, hotWordsTextSplit, backButton, hotWordsText, historyText);
            if (soundEffect != null) {
                soundEffect.setImageResource(R.drawable.skin_icon_home_equalizer);
            }
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_suggestion_list), llSearchAssociation);
            iconColor = SkinManager.getInstance().getColor(R.color.tone_color_gray3);
            deleteIcon = SkinManager.getInstance().getDrawable(R.drawable.shape_edit_input_bg);
            hotIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.search_hot_icon));
            historyIcon.setImageDrawable(SkinManager.getInstance().getDrawable(R.drawable.search_history_icon));
            clearButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_search_cancel));
        }
        searchInput.setHintTextColor(iconColor);
        hotWordsContainer.setLabelTextColor(iconColor);
        hotWordsContainer.setLabelBackground(deleteIcon);
        historyContainer.setLabelTextColor(iconColor);
        historyContainer.setLabelBackground(deleteIcon);
        LogManager.info(TAG, "labelColor:" + iconColor);
        if (suggestionAdapter != null) {
            suggestionAdapter.notifyDataSetChanged();
        }
        // Matches updateSuggestionView's rule so that a skin change while the panel is open keeps
        // the correct container background.
        if (mNameList == null || mNameList.isEmpty()) {
            if (isDeepMode) {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_mask_suggestion), llSearchAssociationContainer);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_ripple), llSearchAssociationContainer);
            }
        } else {
            if (isDeepMode) {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_mask), llSearchAssociationContainer);
            } else {
                ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.bg_suggestion), llSearchAssociationContainer);
            }
        }
        UiBridge.impl.getSkinDispatcher().onSkinChanged(this, isDeepMode);
    }

    @Override
    protected String getPageName() {
        // Resolved from resources the first time it is asked for, then cached in pageName.
        if (pageName == null) {
            pageName = getString(R.string.title_search);
        }
        return pageName;
    }

    @Override
    public String getPageType() {
        // While a result child exists, the first BaseKuwoFragment child's page type is reported.
        // Otherwise the value is "Search".
        if (mChildFragmentManager != null) {
            for (Fragment f : mChildFragmentManager.getFragments()) {
                if (f instanceof BaseKuwoFragment) {
                    return ((BaseKuwoFragment) f).getPageType();
                }
            }
        }
        return "Search";
    }

    private void initBanner() {
        // The scroll and page listeners do nothing. The ad requested by loadSearchAd is shown only
        // when one arrives in onItemClicked.
        bannerView.setScrollListener(new OnBannerScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState, int direction) {

            }
        });
        bannerView.setPageChangeListener(new OnBannerPageChangeListener() {
            @Override
            public void onPageChanged(int position) {
            }
        });
        presenter.loadSearchAd();
    }

    @Override
    public void onItemClicked(AdItem adItem) {
        LogManager.info(TAG, " fetchSearchAdInfo success adInfo:" + adItem);
        // A null ad leaves the banner untouched. A non-null ad becomes a one-item banner list.
        if (adItem == null) {
            return;
        }
        List<AdItem> list = new ArrayList<>();
        list.add(adItem);
        bannerView.setData(new AdBannerCreator(getContext(), list, AdType.SEARCH_AD), list);
        bannerView.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // The clicked item is looked up by position in the banner adapter's own items, not
                // in the local list.
                Object itemObj = bannerView.getBannerAdapter().getItems().get(position);
                if (itemObj instanceof AdItem) {
                    AdItem adInfo = (AdItem) itemObj;
                    Activity activity = MainActivity.getMainActivity();
                    // Only ads with a skip URL, and only while the main activity exists, open
                    // AdOpenActivity in a new task and send a click log. Other cases are only
                    // written to the cloud log.
                    if (StringUtils.isNotEmpty(adInfo.skipUrl) && activity != null) {
                        Intent intent = new Intent(activity, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", adInfo.skipUrl);
                        activity.startActivity(intent);
                        AdLogManager.sendLog(AdUrlManagerUtils.buildAdLogUrl(adInfo, 1), "");
                    } else {
                        CloudLogger.log(TAG, " AdInfo skipUrl is null");
                    }
                } else {
                    CloudLogger.log(TAG, " unknown ad type ");
                }
            }
        });
    }

    @Override
    public void onSuccess(List<String> t) {
        // Receives hot words both from the first visible load and from every "change batch" click,
        // and replaces the previous list each time.
        hotWordsList = t;
        refreshHotWords();
    }

    @Override
    public void onLoadingProgress(int currentProgress) {

    }

    @Override
    public void onDataChanged() {

    }

    private void setBannerAutoScroll(boolean isAutoScroll) {
        // bannerView is null until initViews runs, so page-in and page-out calls made before that
        // do nothing.
        if (bannerView != null) {
            bannerView.setAutoScroll(isAutoScroll);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides any keyboard still open on the main thread when the fragment is destroyed.
        KeyboardUtils.hideKeyboardOnMain();
        LogManager.info(TAG, "onDestroy");
    }

    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        // The banner scrolls automatically only while the page is reported as in view, and stops
        // again in reportPageOut.
        setBannerAutoScroll(true);
    }

    @Override
    protected void reportPageOut() {
        super.reportPageOut();
        setBannerAutoScroll(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogManager.info(TAG, "onCreate");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The scheme must be parsed before initViews, because initViews ends by searching
        // pendingKeyword with the parsed flags and sourceId.
        parseSchemeParams(savedInstanceState, getArguments());
        initViews(view);
        // The registration here is undone in onDestroyView.
        SupportRegistry.register(this);
    }

    /**
     * 清除资源
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search conversion log singleton is reset when the view is destroyed, and the
        // registration made in onViewCreated is removed.
        SearchConvertLog.getInstance().reset();
        SupportRegistry.unregister(this);
    }
}
