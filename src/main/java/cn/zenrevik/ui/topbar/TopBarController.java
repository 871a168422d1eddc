/*
 * Runs the main screen's top bar: a radio group that switches the content fragment between the
 * lyric, music library and "mine" tabs, a search box with a history and suggestion dropdown, the
 * refresh, back, settings and skin buttons, and a badge counting download tasks. The constructor
 * calls init, which binds every view and attaches this object to MessageManager under five
 * observer ids; release detaches the same five. A tab change runs from the radio check listener to
 * SelectTab, then to setCurrentTabByTag, which swaps fragments through FragmentCtroller, and then
 * to an IMainLayoutOb_TabClick broadcast that this object also receives. Typed text goes from the
 * TextWatcher to onQueryTip, which fetches suggestions on a worker thread and passes the adapter
 * back through MessageManager.syncRun. The tab state in currentTab is static, so every instance
 * shares it.
 */
package cn.zenrevik.ui.topbar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenrevik.base.bean.DownloadTask;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.KwThreadPool;
import cn.zenrevik.base.util.KwThreadPool.JobType;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Caller;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.core.observers.IAppObserver;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ILocalMgrObserver;
import cn.zenrevik.core.observers.IMainLayoutObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ISearchObserver;
import cn.zenrevik.core.observers.IWebViewActionObserver;
import cn.zenrevik.kwmusiccar.MainActivity;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.search.ISearchMgr;
import cn.zenrevik.mod.search.SearchMgrImpl;
import cn.zenrevik.mod.search.TipInfo;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.fragment.FragmentCtroller;
import cn.zenrevik.ui.fragment.LyricFragment;
import cn.zenrevik.ui.fragment.MusicLibFragment;
import cn.zenrevik.ui.fragment.dialog.DialogFragmentUtils;
import cn.zenrevik.ui.mine.LocalDownloadListFragment;
import cn.zenrevik.ui.mine.LocalRootFragment;

import java.util.ArrayList;
import java.util.Collection;

public class TopBarController implements IAppObserver, IPlayControlObserver,
		ILocalMgrObserver, IMainLayoutObserver, IDownloadMgrObserver {
	private static final String TAG = "TopBarController";

	/* UI元素 */
	private MainActivity mainActivity = null;
	/**
	 * One listener serves every button and the search box; it dispatches on the view id.
	 */
	private View.OnClickListener onClikListener = null;
	private Button refreshBtnButton = null;
	private Button backButtion = null;
	private ImageView deleteSearchBtn = null;
	private AutoCompleteTextView searchEdit = null;
	private Button searchBtn = null;
	private Button settingBtn = null;
	/**
	 * Keyword last picked from the dropdown. Text equal to it never triggers another suggestion
	 * request, so a picked item does not reopen the tip list.
	 */
	private String mCurQuery = null;
	private ImageView mSkinBtn = null;

	/* 搜索历史管理 */
	private SearchHistoryMgr searchHistoryMgr = null;
	/* 文字改变监听器 */
	private TextWatcher editTextChangeListener = null;

	/**
	 * Time of the last tab switch or handled click. The click listener ignores any click within
	 * 500 ms of it.
	 */
	private long mLastSwitchTime;

	// 三个选项卡的id
	public static final String Tab_Lyric_Id = "lyric";
	public static final String Tab_Musiclib_Id = "musiclib";
	public static final String Tab_Mine_Id = FragmentCtroller.LOCALROOT_TAG;

	/**
	 * The tab indices are not final. getTabId and getTabTagById translate between them and the tag
	 * strings above.
	 */
	public static int Tab_Lyric = 0;
	public static int Tab_MusicLib = 1;
	public static int Tab_MyMusic = 2;
	// 当前选中选项卡,默认是musiclib
	public static int currentTab = -1;

	/**
	 * Badge counter shown in TextDownTaskNum. It is changed only through SetDownTaskNum.
	 */
	private int nDownTaskNum = 0;
	/**
	 * Zero resets the counter; any other value is added as a delta, so a negative value lowers it.
	 * Example: at 98, a call with 3 gives 101, which shows "N". At 0 or below the badge is hidden.
	 */
	private void SetDownTaskNum(int num)
	{
		if(num == 0)
			nDownTaskNum = num;
		else
			nDownTaskNum += num;
		TextView tvDownTaskNum = (TextView)mainActivity.findViewById(R.id.TextDownTaskNum);
		if(nDownTaskNum > 0)
		{
			tvDownTaskNum.setVisibility(View.VISIBLE);
			if(nDownTaskNum > 99)
				tvDownTaskNum.setText("N");
			else
				tvDownTaskNum.setText(""+nDownTaskNum);
		}
		else
			tvDownTaskNum.setVisibility(View.INVISIBLE);
	}

	/* 获取tabid */
	public int getTabId(String tag) {
		// Returns -1 for a null, empty or unrecognised tag.
		int nId = -1;
		if (!TextUtils.isEmpty(tag)) {
			if (tag.equals(Tab_Lyric_Id)) {
				nId = Tab_Lyric;
			} else if (tag.equals(Tab_Musiclib_Id)) {
				nId = Tab_MusicLib;
			} else if (tag.equals(Tab_Mine_Id)) {
				nId = Tab_MyMusic;
			}
		}

		return nId;
	}

	/* 获取当前selectedtab tag */
	public String getTabTag() {
		return getTabTagById(currentTab);
	}

	/* 获取tabtag通过tabid */
	public String getTabTagById(int tabid) {
		// Unknown ids, including the initial -1, fall back to the music library tag, so getTabTag
		// answers "musiclib" before any tab is chosen.
		String tag = Tab_Musiclib_Id;
		if (tabid == Tab_Lyric) {
			tag = Tab_Lyric_Id;
		} else if (tabid == Tab_MusicLib) {
			tag = Tab_Musiclib_Id;
		} else if (tabid == Tab_MyMusic) {
			tag = Tab_Mine_Id;
		}
		return tag;
	}

	/* 获取当前的tab */
	public int getCurrentTab() {
		return currentTab;
	}

	/* 设置当前tab */
	public void setSelectedTab(int tabid) {
		// Only checks the radio button; the fragment switch follows from the check listener
		// calling SelectTab. The button is not re-checked when it is already checked, so no
		// duplicate change event fires.
		int nId = -1;
		if (tabid == Tab_Lyric) {
			nId = R.id.radio_lyric;
		} else if (tabid == Tab_MusicLib) {
			nId = R.id.radio_quku;
		} else if (tabid == Tab_MyMusic) {
			nId = R.id.radio_mine;
		}
		if (nId == -1) {
			return;
		}
		if (mRadiogroup != null
				&& mRadiogroup.getCheckedRadioButtonId() != nId) {
			mRadiogroup.check(nId);
		}
	}

	/**
	 * All the views looked up in init must already exist in the activity's layout.
	 */
	public TopBarController(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
		init();
	}

	private void init() {
		onClikListener = createBtnOnClickListener();
		refreshBtnButton = (Button) mainActivity.findViewById(R.id.BtnRefresh);
		refreshBtnButton.setOnClickListener(onClikListener);

		backButtion = (Button) mainActivity.findViewById(R.id.BtnBack);
		backButtion.setOnClickListener(onClikListener);

		deleteSearchBtn = (ImageView) mainActivity
				.findViewById(R.id.btnSearchDelete);
		deleteSearchBtn.setOnClickListener(onClikListener);

		mSkinBtn = (ImageView) mainActivity.findViewById(R.id.btnSkin);
		mSkinBtn.setOnClickListener(onClikListener);

		mRadiogroup = (RadioGroup) mainActivity.findViewById(R.id.tabhost_radio);
		mRadiogroup.setOnCheckedChangeListener(createGroupRadioCheckdChangeListener());

		// Each check fires the radio listener, so these two calls run SelectTab twice and leave
		// currentTab at Tab_MusicLib and oldCheckRadioid at radio_quku. They run before the
		// MessageManager attach below, so this object gets neither TabClick broadcast.
		setSelectedTab(Tab_Lyric);
		LogMgr.i("UI", "init:" + Tab_MusicLib);
		setSelectedTab(Tab_MusicLib);
		// searbox
		searchHistoryMgr = new SearchHistoryMgr();

		searchEdit = (AutoCompleteTextView) mainActivity
				.findViewById(R.id.EdtSearch);
		searchEdit.setOnFocusChangeListener(createEditOnFocusChangeListener());

		// 设置何时开始显示自动完成下拉列表
		searchEdit.setThreshold(0);
		searchEdit.setOnClickListener(onClikListener);

		ArrayAdapter<String> adapter = searchHistoryMgr.getAdapter();
		// The history adapter is attached only when it has entries. Otherwise the box has no
		// adapter until history or tips supply one.
		if (!adapter.isEmpty()) {
			searchEdit.setAdapter(adapter);
		}

		searchEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Clearing focus first runs the focus-lost branch, which dismisses the
						// dropdown, drops its adapter and hides the soft keyboard. Returning true
						// consumes the editor action.
						searchEdit.clearFocus();
						onSearchBtnClicked();
						return true;
					}
				});

		searchEdit.setOnItemClickListener(createOnDropDownItemClickListener());

		editTextChangeListener = createOnEditTextChangeListener();
		searchEdit.addTextChangedListener(editTextChangeListener);

		searchBtn = (Button) mainActivity.findViewById(R.id.BtnSearch);
		searchBtn.setOnClickListener(onClikListener);

		settingBtn = (Button) mainActivity.findViewById(R.id.BtnSettings);
		settingBtn.setOnClickListener(onClikListener);

		// Registration for five observer ids; release must be called to undo each of them.
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
				this);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL,
				this);
		MessageManager.getInstance().attachMessage(
				MessageID.OBSERVER_DOWNLOAD, this);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MAINLAYOUT, this);
		MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOCAL, this);
	}

	public void clearFocus() {
		searchEdit.clearFocus();
	}

	public void release() {
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, this);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, this);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MAINLAYOUT, this);
		MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LOCAL, this);
	}

	/* 获取指示器View */
	private View getIndicatorView(String text, int resId) {
		// Inflates the layout with no parent and sets its tabText label.
		View view = mainActivity.getLayoutInflater().inflate(resId, null);
		TextView textView = (TextView) view.findViewById(R.id.tabText);
		textView.setText(text);
		return view;
	}

	/* 通过tag获取相应的fragment */
	private Fragment getLastFragment(String tag) {
		// The mine tab can show a nested local page, so its last fragment is the controller's
		// current local fragment rather than a lookup by tag. Returns null when there is no
		// FragmentCtroller.
		Fragment lastFragment = null;
		if (mainActivity.getFragmentCtroller() != null) {
			if(tag.equals(Tab_Mine_Id)) {
				lastFragment = mainActivity.getFragmentCtroller().getCurLocalFragment();
			}
			else {
				lastFragment = mainActivity.getFragmentCtroller()
					.getFragmentByTag(mainActivity.getSupportFragmentManager(),
							tag);
			}
		}
		return lastFragment;
	}

	/**
	 * Handles a checked radio id. The lyric tab hides the back and refresh buttons; every other id
	 * shows them and maps to the music library when it is radio_quku and to mine otherwise.
	 */
	public void SelectTab(int checkid) {
		mLastSwitchTime = System.currentTimeMillis();
		// Captured before setCurrentTabByTag updates currentTab, so observers receive both the new
		// tab and the old one.
		final int oldtab = currentTab;
		LogMgr.i("UI", "SelectTab:" + checkid);
		switch (checkid) {
		case R.id.radio_lyric:
			backButtion.setVisibility(View.INVISIBLE);
			refreshBtnButton.setVisibility(View.INVISIBLE);

			setCurrentTabByTag(Tab_Lyric_Id);

			break;
		default:
			backButtion.setVisibility(View.VISIBLE);
			refreshBtnButton.setVisibility(View.VISIBLE);
			setCurrentTabByTag(checkid == R.id.radio_quku ? Tab_Musiclib_Id : Tab_Mine_Id);

			break;
		}
		// Remembers the last non-lyric radio button so that a header picture click can return to
		// it from the lyric tab.
		if(currentTab != Tab_Lyric) {
			oldCheckRadioid = checkid;
		}
		// Observers run through syncNotify. This object is one of them and handles the call in
		// IMainLayoutOb_TabClick.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MAINLAYOUT, new Caller<IMainLayoutObserver>() {

			@Override
			public void call() {
				ob.IMainLayoutOb_TabClick(currentTab, oldtab);
			}
		});
	}

	/* 设置当前tabid */
	private void setCurrentTabByTag(String tag) {
		// Without a FragmentCtroller nothing switches and currentTab keeps its value.
		if (mainActivity.getFragmentCtroller() != null) {

			// 获取上次选中的Fragment
			Fragment lastFragment = getLastFragment(getTabTagById(currentTab));

			// fragment切换的执行器
			if (Tab_Lyric_Id.equals(tag)) {
				mainActivity.getFragmentCtroller().turnToFragment(
						mainActivity.getSupportFragmentManager(), lastFragment,
						LyricFragment.class, tag, R.id.realtabcontent, null);
				currentTab = Tab_Lyric;
			} else if (Tab_Musiclib_Id.equals(tag)) {
				mainActivity.getFragmentCtroller().turnToFragment(
						mainActivity.getSupportFragmentManager(), lastFragment,
						MusicLibFragment.class, tag, R.id.realtabcontent, null);
				currentTab = Tab_MusicLib;
			} else if (Tab_Mine_Id.equals(tag)) {
				// The first visit to the mine tab creates LocalRootFragment. Later visits hide the
				// previous fragment and show the current local fragment, so the sub-page the user
				// left stays visible.
				if(mainActivity.getFragmentCtroller().getCurLocalFragment() == null)
				{
					mainActivity.getFragmentCtroller().turnToFragment(
							mainActivity.getSupportFragmentManager(),
							lastFragment,
							LocalRootFragment.class, tag, R.id.realtabcontent, null);
				}
				else
				{					
					mainActivity.getFragmentCtroller().hideFragment(mainActivity.getSupportFragmentManager(), lastFragment);
					mainActivity.getFragmentCtroller().showFragment(mainActivity.getSupportFragmentManager(), mainActivity.getFragmentCtroller().getCurLocalFragment());		
				}
				currentTab = Tab_MyMusic;
			}
		}
	}

	/**
	 * Debounce window in milliseconds for searches; the search button and the keyboard action both
	 * come through onSearchBtnClicked.
	 */
	private static final long TIME_LIMIT = 500;
	private long lastSearchBtnClickTime = 0;

	private void onSearchBtnClicked() {
		// Example: with a click at 1000 ms, a second click at 1300 ms returns here and one at 1600
		// ms proceeds.
		if (System.currentTimeMillis() - lastSearchBtnClickTime < TIME_LIMIT) {
			return;
		}
		lastSearchBtnClickTime = System.currentTimeMillis();
		
		if(NetworkStateUtil.isAvaliable() == false) {
			ToastUtil.show("没有联网，暂时不能使用哦");
			return;
		}
		
		// Switches to the music library tab, through the radio listener, before notifying search
		// observers.
		setSelectedTab(Tab_MusicLib);
		final String query = searchEdit.getText().toString();

		if (!TextUtils.isEmpty(query)) {
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_SEARCH,
					new MessageManager.Caller<ISearchObserver>() {
						@Override
						public void call() {
							ob.onSearch(query);
						}
					});
			// Only non-empty queries are broadcast and added to history.
			searchHistoryMgr.add(query);
		} else {
			ToastUtil.show("请输入歌曲名或歌手名");
		}
	}

	/**
	 * Fetches suggestions for key with a fresh SearchMgrImpl on a KwThreadPool job. Each call
	 * starts its own job, so every typed character can start one.
	 */
	private void onQueryTip(final String key) {
		KwThreadPool.runThread(JobType.NORMAL, new Runner() {

			@Override
			public void call() {
				ISearchMgr searchMgr = new SearchMgrImpl();
				searchMgr.requestTips(key);
				ArrayList<TipInfo> tipInfos = searchMgr.GetTipRespItems();
				if (tipInfos == null) {
					return;
				}

				int len;
				// The list is capped at six entries; for example, nine tips give a six-item
				// adapter. A null result ends the job with no UI change.
				if (tipInfos.size() > 6) {
					len = 6;
				} else {
					len = tipInfos.size();
				}

				final String[] tmp = new String[len];
				for (int i = 0; i < len; i++) {
					TipInfo tipInfo = tipInfos.get(i);
					tmp[i] = tipInfo.mKey;
				}

				final ArrayAdapter<String> tipsAdapter = new ArrayAdapter<String>(
						mainActivity, R.layout.search_tips_item, tmp);

				// The adapter is passed back through syncRun and applied there, after the
				// background work.
				MessageManager.getInstance().syncRun(new Runner() {

					@Override
					public void call() {
						// 在执行异步处理的过程中可能用户修改了搜索条件所以需要判断当前编辑框的值与参数是否相等
						String curQuery = searchEdit.getText().toString();
						// The dropdown shows only if there are tips, key is not the keyword just
						// picked, the box still holds key and still has focus. Results that are
						// stale or came back after focus was lost are therefore dropped.
						if (!tipsAdapter.isEmpty()
								&& !key.equals(mCurQuery)
								&& key.equals(curQuery)
								&& searchEdit.isFocused()) {
							searchEdit.setAdapter(tipsAdapter);
							searchEdit.showDropDown();
						}
					}
				});
			}
		});

	}

	private OnFocusChangeListener createEditOnFocusChangeListener() {
		return new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// On focus with empty text the history list opens; with text, suggestions are
				// requested unless the text is the keyword just picked.
				if (hasFocus) {
					if (searchEdit != null
							&& TextUtils.isEmpty(searchEdit.getText()
									.toString())) {
						showSearchHistory();
						searchEdit.showDropDown();
					}else {
						final String key = searchEdit.getText().toString();
						if(!key.equals(mCurQuery)) {
							onQueryTip(key);
						}						
					}
				} else {
					// On losing focus the adapter is cleared as well as the dropdown, so an old
					// list cannot reappear, and the soft keyboard is hidden when the input method
					// is active.
					searchEdit.dismissDropDown();
					searchEdit
							.setAdapter((ArrayAdapter<String>) null);
					InputMethodManager imm = (InputMethodManager) mainActivity
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								searchEdit.getWindowToken(), 0);
					}
				}
				// bSearchFocus records the last reported state, so main layout observers hear only
				// real focus changes.
				if (hasFocus != bSearchFocus) {
					bSearchFocus = hasFocus;
					MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MAINLAYOUT, new Caller<IMainLayoutObserver>() {

						@Override
						public void call() {
							ob.IMainLayoutOb_PopNowplayFloatView(bSearchFocus);
						}
					});
				}
			}
		};
	}

	/** 显示搜索历史 */
	private void showSearchHistory() {
		// Replaces any tips adapter with the history adapter, only when history is non-empty.
		ArrayAdapter<String> tmpAdapter = searchHistoryMgr.getAdapter();
		if (!tmpAdapter.isEmpty()) {
			searchEdit.setAdapter(tmpAdapter);
			searchEdit.showDropDown();
		}
	}

	private RadioGroup.OnCheckedChangeListener createGroupRadioCheckdChangeListener() {

		return new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				LogMgr.i("UI", "onCheckedChanged:  " + checkedId + "curcheckedid: " + mCurCheckRadioId);
				// Repeated events for the radio id already handled are ignored; otherwise the
				// keyboard is hidden and SelectTab runs.
				if (mCurCheckRadioId != checkedId) {
					mCurCheckRadioId = checkedId;
					KeyBoardUtils.hideKeyboard(searchEdit);
					SelectTab(mCurCheckRadioId);
				}
			}

		};

	}

	private AdapterView.OnItemClickListener createOnDropDownItemClickListener() {
		return new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked keyword is read from the row's tv_search_tips view; a missing view
				// or text ends the handler.
				if (view == null) {
					return;
				}

				TextView tip = (TextView) view
						.findViewById(R.id.tv_search_tips);
				if (tip == null) {
					return;
				}

				CharSequence query = tip.getText();
				if (query == null) {
					return;
				}

				final String keyword = query.toString();
				// Recording the keyword makes the focus and text listeners skip suggestion
				// requests for it.
				mCurQuery = keyword;
				searchHistoryMgr.add(keyword);
				// Moves the cursor to the end of the current text.
				searchEdit.setSelection(searchEdit.getText().toString().length());
				if (!TextUtils.isEmpty(keyword)) {
					// The tab is switched only when needed, because a check of the already-checked
					// button does nothing.
					if(currentTab != Tab_MusicLib) {
						LogMgr.i("UI", "onItemClick:" + Tab_MusicLib);
						setSelectedTab(Tab_MusicLib);						
					}
					searchEdit.clearFocus();
					searchEdit.dismissDropDown();
					MessageManager.getInstance().syncNotify(
							MessageID.OBSERVER_SEARCH,
							new MessageManager.Caller<ISearchObserver>() {
								@Override
								public void call() {
									ob.onSearch(keyword);
								}
							});
				}
			}
		};
	}

	private View.OnClickListener createBtnOnClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int nViewID = view.getId();
				long cur = System.currentTimeMillis();

				// Every click inside 500 ms of the last switch or handled click is dropped,
				// including the delete icon and the search box.
				if ((cur - mLastSwitchTime) < 500) {
					return;
				}

				// 点击搜索框的删除图标
				if (nViewID == R.id.btnSearchDelete) {
					// Clearing the text runs the TextWatcher, which hides the delete icon.
					searchEdit.setText("");
					return;
				}
	
				// 点击搜索框
				if (nViewID == R.id.EdtSearch) {
					searchEdit.showDropDown();
					return;
				}

				// Every remaining button first clears the search focus, which closes the dropdown
				// and the keyboard.
				searchEdit.clearFocus();
				switch (nViewID) {
				case R.id.radio_quku:
				case R.id.radio_mine:
					// A tap on the music library or mine radio while already on one of those tabs
					// asks web view observers to scroll the current tab to the top.
					if((currentTab == Tab_MusicLib) || (currentTab == Tab_MyMusic)) {
						if(System.currentTimeMillis() - mLastSwitchTime > 500) {
							MessageManager.getInstance().syncNotify(MessageID.OBSERVER_WEBVIEWACTION, new Caller<IWebViewActionObserver>() {

								@Override
								public void call() {
									ob.onGoTop(currentTab);
								}
							});
						}
					}
					break;
				case R.id.BtnSearch:
					onSearchBtnClicked();
					break;
				case R.id.BtnRefresh:
					// Refresh is routed to web view observers with the current tab index.
					MessageManager.getInstance().syncNotify(MessageID.OBSERVER_WEBVIEWACTION, new Caller<IWebViewActionObserver>() {

						@Override
						public void call() {
							ob.onRefersh(currentTab);
						}
					});
					break;
					
				case R.id.BtnBack:
					clearFocus();
					mainActivity.onBack();
					break;
					
				case R.id.BtnSettings:
					DialogFragmentUtils.showSettingDialog(mainActivity);
					break;
					
				case R.id.btnSkin:
					mainActivity.mSkinController.showSetting();
					break;
				default:
					break;
				}
				// Only clicks that reach the switch refresh the timestamp; the delete icon and the
				// search box return earlier.
				mLastSwitchTime = cur;
			}
		};
	}

	private TextWatcher createOnEditTextChangeListener() {
		return new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text is re-read from the box instead of from s.
				String key = searchEdit.getText().toString();
				if (key.equals("")) {
					// When text becomes empty with the delete icon visible, only the icon is
					// hidden and history is not shown; history appears on an empty-text change
					// while the icon is already hidden.
					if (deleteSearchBtn != null
							&& deleteSearchBtn.getVisibility() == View.VISIBLE) {
						deleteSearchBtn.setVisibility(View.GONE);
					} else {
						showSearchHistory();
					}
				} else {
					// Non-empty text other than the picked keyword requests tips, and the delete
					// icon is shown.
					if (!key.equals(mCurQuery)) {
						onQueryTip(key);
					}
					if (deleteSearchBtn != null) {
						deleteSearchBtn.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
	}

	// ///////////////////////////////////////////////////////////////
	// / IAppObserver
	// ///////////////////////////////////////////////////////////////
	@Override
	public void IAppObserver_WelcomePageDisappear() {

	}

	@Override
	public void IAppObserver_NetworkStateChanged(final boolean networtState,
			boolean isNetworkAvailable) {
		// Only the first flag is forwarded to web view observers; isNetworkAvailable is not used.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_WEBVIEWACTION, new Caller<IWebViewActionObserver>() {

			@Override
			public void call() {
				ob.onNetworkStateChanged(networtState);
			}
		});
	}

	@Override
	public void IAppObserver_SDCardStateChanged(boolean bCardExist) {

	}

	@Override
	public void IAppObserver_PrepareExitApp() {

	}

	@Override
	public void IAppObserver_OnUpdateDatabase() {

	}

	@Override
	public void IAppObserver_OnNowplayingShow(boolean bShow) {

	}

	@Override
	public void IAppObserver_OnLowMemory() {

	}

	@Override
	public void IAppObserver_OnForground() {

	}

	@Override
	public void IAppObserver_OnBackground() {

	}

	@Override
	public void IAppObserver_InitFinished() {

	}

	@Override
	public void IPlayControlObserver_SetMute(boolean value) {
		
	}
	
	@Override
	public void IPlayControlObserver_SetVolumn(int value) {
		
	}

	// ///////////////////////////////////////////////////////////////
	// /IPlayControlObserver
	// ///////////////////////////////////////////////////////////////
	@Override
	public void IPlayControlObserver_Seek(int position) {

	}

	@Override
	public void IPlayControlObserver_ReadyPlay(Music curmusic) {

	}

	@Override
	public void IPlayControlObserver_RealPlay(Music curmusic) {

	}

	@Override
	public void IPlayControlObserver_PreSart(Music curmusic, boolean bSucess) {

	}

	@Override
	public void IPlayControlObserver_PlayStop(boolean bcomplete) {

	}

	@Override
	public void IPlayControlObserver_PlayFailed(
			PlayDelegate.ErrorCode error) {

	}

	@Override
	public void IPlayControlObserver_Play(Music curmusic) {

	}

	@Override
	public void IPlayControlObserver_Pause() {

	}

	@Override
	public void IPlayControlObserver_Continue() {

	}

	@Override
	public void IPlayControlObserver_ChangePlayMode(int playmode) {

	}

	@Override
	public void IPlayControlObserver_Progress(int current, int totle) {

	}

	@Override
	public void IPlayControlObserver_ChangeCurList() {
		// A toast is shown when the now-playing list has changed to a radio list.
		MusicList musiclist = ModMgr.getPlayControl().getNowPlayingList();
		if(musiclist != null && musiclist.getType().equals(ListType.LIST_RADIO)) {
			ToastUtil.show("正在加载电台列表");
		}
	}

	@Override
	public void IPlayControlObserver_WaitForBuffering() {

	}

	@Override
	public void IPlayControlObserver_WaitForBufferingFinish() {

	}

	/**
	 * Last radio id handled by the check listener; -1 until the first check.
	 */
	private int mCurCheckRadioId = -1;
	private RadioGroup mRadiogroup = null;
	/**
	 * Last search focus state sent to main layout observers.
	 */
	private boolean bSearchFocus = false;
	/**
	 * Starts at radio_quku, so leaving lyrics before any other tab is chosen goes to the music
	 * library.
	 */
	private int oldCheckRadioid = R.id.radio_quku;
	@Override
	public void IMainLayoutOb_HeaderPicClick() {
		// Clicking the header picture toggles: from any other tab it goes to lyrics, and on the
		// lyric tab it re-checks the last non-lyric radio button.
		if(currentTab != Tab_Lyric) {
			LogMgr.i("UI", "ITabChangeObserver_HeaderPicClick:" + Tab_Lyric);
			setSelectedTab(Tab_Lyric);
		}else if(mRadiogroup != null
				&& mRadiogroup
						.getCheckedRadioButtonId() != oldCheckRadioid) {
			LogMgr.i("UI", "ITabChangeObserver_HeaderPicClick:" + oldCheckRadioid);
			this.mRadiogroup.check(oldCheckRadioid);
		}
	}

	@Override
	public void IMainLayoutOb_HasNoCopyright() {
		
	}

	@Override
	public void IMainLayouOb_NoEnoughSDSpace() {
		
	}

	@Override
	public void IMainLayoutOb_ListSelect(String listType) {
		if(TextUtils.isEmpty(listType)) {
			return;
		}
		
		// A "download.finish" list selection resets the badge only while the mine tab is active.
		if(currentTab == Tab_MyMusic) {
			if (listType.equals("download.finish")) {
				SetDownTaskNum(0);
			}
		}
	}

	@Override
	public void IMainLayoutOb_TabClick(int nCurTab, int nOldTab) {
		// Reads the static currentTab rather than nCurTab; SelectTab sets it before broadcasting,
		// so both are the same. Opening the mine tab on the download list page clears the badge.
		if(currentTab == Tab_MyMusic) {
			Fragment curFragment = null;
			if(mainActivity.getFragmentCtroller() != null) {
				curFragment = mainActivity.getFragmentCtroller().getCurLocalFragment();
			}
			if(curFragment != null && curFragment instanceof LocalDownloadListFragment) {
				SetDownTaskNum(0);
			}
		}
	}

	@Override
	public void IMainLayoutOb_ChangeFloatState(boolean isOpen) {
		
	}

	@Override
	public void IMainLayoutOb_PopNowplayFloatView(Boolean visible) {
		
	}

	@Override
	public void ILocalMgrObserver_OnProgress(int category, int total, int done,
			String filePath) {
		
	}

	@Override
	public void ILocalMgrObserver_OnListChanged(
			Collection<Music> collection) {
		
	}

	@Override
	public void ILocalMgrObserver_OnFinished(int category, int errorCount,
			int singerCount, Collection<Music> arg3) {
		
	}

	@Override
	public void IDownloadObserver_OnStateChanged(DownloadTask item) {
		
	}

	@Override
	public void IDownloadObserver_OnProgressChanged(DownloadTask item) {
		
	}

	@Override
	public void IDownloadObserver_OnListChanged(int code) {
		// The code is passed as a delta to SetDownTaskNum, so 0 resets the badge and other values
		// add to it.
		SetDownTaskNum(code);
	}
}
