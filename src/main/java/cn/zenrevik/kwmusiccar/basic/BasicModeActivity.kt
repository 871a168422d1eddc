/*
 * Runs a reduced music screen with a ranked list and a search list. Both use MusicAdapter and are
 * filled from BasicModeViewModel flows that are collected on the lifecycle scope. Tapping a row
 * either toggles playback through BasicModePlayHelper or shows a toast; a tap that resolves to no
 * item opens the privacy prompt, and agreeing to it clears the basic-mode flag and hands over to
 * WelcomeActivity. Play-state callbacks from the helper redraw the rows at the previous and
 * current play indices. In onCreate, prepareObserver has to run before requestBillBoardMusic,
 * because viewModel is lateinit.
 */
package cn.zenrevik.kwmusiccar.basic

import android.annotation.SuppressLint
import android.content.ComponentCallbacks
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.bridge.NativeBridge
import app.holder.SlotHolder
import app.audio.MusicChecker
import app.basicmode.BasicModeStore
import app.bus.MessageManager
import app.base.task.RepeatListener
import app.log.LogManager
import app.playback3.ToastUtil
import sdk.init.SdkInit
import app.range.copyIntentData
import app.ui.facade.UiBridge
import playback.BasicModePlayHelper
import playback.MusicAdapter

import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusiccar.R
import cn.zenrevik.kwmusiccar.basic.player.BasicModePlayState
import cn.zenrevik.kwmusiccar.ui.BaseActivity
import cn.zenrevik.kwmusiccar.ui.PrivacyPolicyManager
import cn.zenrevik.kwmusiccar.ui.WelcomeActivity

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 基础模式-默认主界面
 */
class BasicModeActivity : BaseActivity() {
    companion object {

    }
    /**
     * These views and adapters are nullable because they are assigned from findViewById in the
     * init methods, and every use goes through a safe call.
     */
    private var billboardList: RecyclerView? = null
    private var searchList: RecyclerView? = null
    private var billboardAdapter: MusicAdapter? = null
    private var searchAdapter: MusicAdapter? = null
    /**
     * Assigned only in prepareObserver; reading it earlier, for example when the watcher sees
     * non-empty text, throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BasicModeViewModel
    /**
     * Holds only the billboard collector so that releaseResources can cancel it; the search
     * collector's job is not kept and ends with lifecycleScope.
     */
    private var prepareJob: Job? = null
    private var searchInput: EditText? = null
    private var hintView: View? = null
    private var clearButton: View? = null

    private val billboardClickListener = View.OnClickListener { v ->
        onBillboardItemClick(v)
    }


    private val searchClickListener = View.OnClickListener { v ->
        onSearchItemClick(v)
    }
    private val searchTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // Empty text clears the search results and non-empty text starts a search with the whole
        // string. matched stays false only when s is null or searchAdapter is missing on empty
        // text, and in that case the clear button is hidden.
        override fun afterTextChanged(s: Editable?) {
            var matched = false
            if (s != null) {
                if (TextUtils.isEmpty(s)) {
                    searchAdapter?.let {
                        it.updateData(ArrayList())
                        matched = true
                    }
                } else {
                    viewModel.doSearch(s.toString())
                    matched = true
                }
            }
            if (!matched) {
                clearButton?.visibility = View.GONE
            }
        }
    }

    /**
     * On ACTION_DOWN it swaps the hint for the search list and shows the clear button. It returns
     * false so the EditText still handles the touch for focus and the cursor.
     */
    @SuppressLint("ClickableViewAccessibility")
    private val searchTouchListener = View.OnTouchListener { _: View, event: MotionEvent? ->
        if (event?.action == MotionEvent.ACTION_DOWN) {
            hintView?.visibility = View.GONE
            searchList?.visibility = View.VISIBLE
            clearButton?.visibility = View.VISIBLE
        }
        false
    }
    /**
     * Keeps openWelcome from starting WelcomeActivity twice if the privacy agreement fires more
     * than once.
     */
    private var welcomeLaunched = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // If verification fails, the process exits before super.onCreate or any setup runs.
        if (!NativeBridge.verify(this)) {
            System.exit(0)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
        // Registered under the same slot that onDestroy uses to remove it.
        MessageManager.getInstance().addMessageListener(SlotHolder.slotH,playStateListener)
        setContentView(R.layout.v_basic_mode_activity)
        // Sets the basic-mode flag and installs the play-state callback before any list can start
        // playback.
        enableBasicMode()
        findViewById<View>(R.id.v_basic_mode_privacy_policy).setOnClickListener(::onPrivacyClick)
        initBillboardList()
        initSearchView()
        initSdk()
        prepareObserver()
        viewModel.requestBillBoardMusic()
        // Registered on the application, so it holds this activity until it is unregistered in
        // onDestroy.
        KwApp.getInstance().registerComponentCallbacks(configChangeListener)
        initPlaceholder()
        UiBridge.impl.activityHelper().onCreate(this, savedInstanceState)
    }

    override fun onDestroy() {
        // The teardown mirrors onCreate: the callbacks are unregistered, playback and collectors
        // are released, and only then does the superclass run.
        PrivacyPolicyManager.reset()
        KwApp.getInstance().unregisterComponentCallbacks(configChangeListener)
        releaseResources()
        MessageManager.getInstance().removeMessageListener(SlotHolder.slotH,playStateListener)
        super.onDestroy()
    }

    private fun resetSearch() {
        searchInput?.let {
            // setText("") fires the watcher's empty branch, which already clears the adapter; the
            // explicit clear below still works if the watcher was removed.
            it.setText("")
            it.clearFocus()
        }
        searchAdapter?.updateData(ArrayList())
        hintView?.visibility = View.VISIBLE
        searchList?.visibility = View.GONE
    }

    private fun onPrivacyClick(v: View) {
        showPrivacyPolicy()
    }

    /***
    * 隐藏键盘
    */
    private fun hideKeyboard() {
        searchInput?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(
                it.windowToken,
                0
            )
        }
    }

    /***
    * 前往欢迎页
    */
    private fun openWelcome() {
        if (welcomeLaunched) {
            return
        }
        welcomeLaunched = true
        Intent(this, WelcomeActivity::class.java).run {
            // Copies this activity's intent data onto the new intent, so WelcomeActivity gets the
            // same launch data.
            this@BasicModeActivity.copyIntentData(this)
            startActivity(this)
        }
        finish()
    }

    /**
    * 精选榜单点击事件
    */
    private fun onBillboardItemClick(v: View) {
        val adapter = billboardAdapter
        // A view that is not a laid-out child, or a missing list, gives -1; if getItem yields
        // null, the privacy prompt opens instead.
        val pos = billboardList?.getChildLayoutPosition(v) ?: -1
        var matched = false
        adapter?.getItem(pos)?.let { music ->
            matched = true
            val isPlayable = MusicChecker.INSTANCE.isPlayable(music)
            // Tapping the row that is already playing stops it. Tapping any other row, say index
            // 5, plays the whole list starting at 5.
            if (isPlayable) {
                if (BasicModePlayHelper.isMusicPlaying(music)) {
                    BasicModePlayHelper.stop()
                } else {
                    BasicModePlayHelper.play(adapter.data, pos)
                }
            } else {
                ToastUtil.postDefaultShow("\u8be5\u6b4c\u66f2\u9700\u8981\u8fdb\u5165\u5b8c\u6574\u529f\u80fd\u6a21\u5f0f\u540e\u64ad\u653e")
            }
        }
        if (!matched) {
            showPrivacyPolicy()
        }
    }

    /**
    * 搜索点击事件
    */

    private fun onSearchItemClick(v: View) {
        val adapter = searchAdapter
        val pos = searchList?.getChildLayoutPosition(v) ?: -1
        var matched = false
        adapter?.getItem(pos)?.let { music ->
            matched = true
            val canPlay = MusicChecker.INSTANCE.isPlayable(music)
            // Search rows also need resourceType other than 1; a playable item of type 1 still
            // gets the toast.
            if (canPlay && music.resourceType != 1) {
                if (BasicModePlayHelper.isMusicPlaying(music)) {
                    BasicModePlayHelper.stop()
                } else {
                    // SEARCH is passed so that refreshItemHolder later refreshes the search list
                    // rather than the billboard.
                    BasicModePlayHelper.play(
                        adapter.data,
                        pos,
                        BasicModeMusicPlayType.SEARCH
                    )
                }
            } else {
                ToastUtil.postDefaultShow("\u8be5\u8d44\u6e90\u9700\u8981\u8fdb\u5165\u5b8c\u6574\u529f\u80fd\u6a21\u5f0f\u540e\u64ad\u653e")
            }
        }
        if (!matched) {
            showPrivacyPolicy()
        }
    }

    /**
    * 初始化默认列表
    */
    private fun initBillboardList() {
        hintView = findViewById(R.id.v_basic_mode_hint_text)
        billboardList = findViewById<RecyclerView>(R.id.v_basic_mode_music_billboard_list)
        billboardList?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            billboardAdapter = MusicAdapter(billboardClickListener)
            it.adapter = billboardAdapter
        }
    }

    /**
    * 热门数据观察者
    */
    private fun prepareObserver() {
        viewModel = ViewModelProvider(this).get(BasicModeViewModel::class.java)
        prepareJob = lifecycleScope.launch {
            // collectLatest drops the handling of an older list when a newer one arrives.
            viewModel.state.collectLatest {
                billboardAdapter?.updateData(it)
            }
        }
        lifecycleScope.launch {
            // The events flow carries search results, which go only to the search adapter.
            viewModel.events.collectLatest {
                searchAdapter?.updateData(it)
            }
        }
    }

    /**
    * 初始化搜索
    */
    private fun initSearchView() {
        clearButton = findViewById<View>(R.id.v_basic_mode_search_music_clear)
        clearButton?.setOnClickListener(::onClearClick)
        searchInput = findViewById<EditText>(R.id.v_basic_mode_search_input)
        searchInput?.let {
            it.addTextChangedListener(searchTextWatcher)
            it.setOnTouchListener(searchTouchListener)
        }
        searchList = findViewById<RecyclerView>(R.id.v_basic_mode_music_search_list)
        searchList?.let {
            it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            searchAdapter =
                MusicAdapter(searchClickListener, BasicModeMusicPlayType.SEARCH)
            it.adapter = searchAdapter
        }
        // At this point the search adapter exists, and the empty-text path never touches
        // viewModel, so running before prepareObserver is fine.
        resetSearch()
        hideKeyboard()
    }

    /**
    * 清空搜索数据
    */
    private fun onClearClick(view: View) {
        // The clear button is hidden here explicitly, because resetSearch does not change its
        // visibility.
        clearButton?.visibility = View.GONE
        resetSearch()
        hideKeyboard()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // configChangeListener does the same reset, so both can run for one change; resetSearch
        // gives the same result when repeated.
        resetSearch()
        hideKeyboard()
    }

    /**
    * 更新某个item的实时数据
    */
    private fun refreshItemHolder(pos: Int) {
        // A negative index means there is no row to refresh.
        if(pos < 0) return
        val playType = BasicModePlayHelper.playType
        // Only the visible holder in the list being played is refreshed in place. The other list
        // is rebound in full because the same song may appear there. Off-screen rows have no
        // holder, so nothing happens for them until they are bound again.
        if (playType == BasicModeMusicPlayType.SEARCH) {
            (searchList?.findViewHolderForAdapterPosition(pos) as? BasicModeMusicViewHolder)?.refreshPlayState(
                pos
            )
            billboardAdapter?.notifyDataSetChanged()
        }
        if (playType == BasicModeMusicPlayType.BILLBOARD) {
            (billboardList?.findViewHolderForAdapterPosition(pos) as? BasicModeMusicViewHolder)?.refreshPlayState(
                pos
            )
            searchAdapter?.notifyDataSetChanged()
        }
    }

    /**
    * 释放所有资源
    */
    private fun releaseResources() {
        // Cancels any pending search and the billboard collector before releasing the player, so
        // no late results reach the adapters.
        viewModel.cancelSearch()
        prepareJob?.cancel()
        prepareJob = null
        BasicModePlayHelper.release()
        searchInput?.removeTextChangedListener(searchTextWatcher)
    }


    /**
    * 进入基础模式并监听播放状态
    */
    private fun enableBasicMode() {
        BasicModeStore.setBasicMode(true)
        BasicModePlayHelper.init(this)
        BasicModePlayHelper.playStateListener = { state ->
            when (state) {
                // Only PLAYING and STOP change which row looks active; every other state is
                // ignored.
                BasicModePlayState.PLAYING, BasicModePlayState.STOP -> {
                    refreshVisibleHolders()
                }

                else -> {}
            }
        }
    }

    private fun disableBasicMode() {
        BasicModeStore.setBasicMode(false)
    }

    private fun initPlaceholder() {
    }

    private fun showPrivacyPolicy() {
        // The checked flag is cleared before the prompt is requested, so the earlier answer is not
        // reused.
        PrivacyPolicyManager.setPrivacyChecked(false)
        PrivacyPolicyManager.showInitPrivacyIfNeeded(this,object:PrivacyPolicyManager.PrivacyListener{
            override fun onAgree() {
                LogManager.info("BasicModeActivity","AppPrivacyPolicy onAgree")
                // The basic-mode flag is cleared before leaving, so the next screen starts outside
                // basic mode.
                disableBasicMode()
                proceedToWelcome()
            }
            override fun onDisagree() {
                LogManager.info("BasicModeActivity","AppPrivacyPolicy onDisAgree")
            }
        })
    }

    private fun proceedToWelcome() {
        openWelcome()
    }

    private fun initSdk() {
        SdkInit.initServices()
    }

    private val configChangeListener = object : ComponentCallbacks {
        override fun onLowMemory() {}
        // This application-level callback performs the same search reset as the activity override.
        override fun onConfigurationChanged(newConfig: Configuration) {
            resetSearch()
            hideKeyboard()
        }
    }

    private  val playStateListener = object : RepeatListener {
        override fun onRepeatChanged() {
        }
        // Forwards the auto flag to the UI helper together with this activity.
        override fun setRepeat(auto: Boolean) {
            UiBridge.impl.activityHelper().onStateChanged(this@BasicModeActivity, auto)
        }}


    private fun refreshVisibleHolders() {
        // The previous row is refreshed first to drop its playing look, and the current row then
        // gains it; for example, moving from 2 to 3 refreshes row 2 and then row 3.
        refreshItemHolder(BasicModePlayHelper.previousIndex)
        refreshItemHolder(BasicModePlayHelper.currentIndex)
    }
}
