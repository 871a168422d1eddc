/*
 * Drives an ad through a one-way state machine: it attaches a data listener to a PlayDataSource
 * view held by a weak reference, fetches ad data through the subclass's requester, and hands
 * successful data to showLoadedAd. Every state change goes through setState, which accepts only
 * later states or a reset to Init, then notifies the registered listener. show() acts once per
 * instance and, depending on the current state, starts the request, shows stored data or reports
 * an error code. The view's start event moves to OpenAd, and its stop event goes through skip().
 */
package cn.zenrevik.mod.ad.base.mvp.presenter

import ad.view.PlayDataSource
import app.bean.GenericResult
import app.callback4.Callback
import app.log.LogManager
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter.OnStateChangeListener
import cn.zenrevik.mod.ad.base.mvp.presenter.IAdPresenter.State
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import model.ItemInfo

abstract class BaseAdPresenter<D, V : PlayDataSource<out ItemInfo>> : IAdPresenter<V> {

    /**
     * Held weakly so the presenter does not keep the view from being garbage-collected; getView
     * returns null once it is gone.
     */
    private var viewRef: Reference<V>? = null //相关联的View
    protected open var data: D? = null//相关联的广告数据
    private var state: State = State.Init//模块所处的状态
    /**
     * Set by the first show() and never reset here, so every later show() returns early.
     */
    protected var isAdShown: Boolean = false//广告是否被展示过
        private set
    private var listener: OnStateChangeListener<V>? = null//状态监听器

    protected val currentState: State
        get() = state

    override fun bindView(view: V) {
        view.addListener(viewListener)
        viewRef = WeakReference(view)
    }

    /**
     * A start from the view opens the ad; a stop goes through skip(), where isLoaded decides
     * whether the state becomes Skip.
     */
    private val viewListener = object : PlayDataSource.DataListener {
        override fun onStart(view: PlayDataSource<*>) {
            LogManager.info(TAG, "onAdClick $view")
            setState(State.OpenAd)
        }

        override fun onStop(view: PlayDataSource<*>) {
            LogManager.info(TAG, "onSkipClick $view")
            skip()
        }
    }

    /**
     * Detaches the listener from the current view, if it is still alive, and drops the reference
     * without changing state.
     */
    override fun load() {
        getView()?.removeListener(viewListener)
        viewRef?.clear()
        viewRef = null
    }

    abstract fun createRequester(): Callback<D?>

    /**
     * Starts the request only from Init; any other state logs and returns. Loading is set before
     * the request, so a second call during an asynchronous request is rejected. In the callback, a
     * non-null result goes through onResult first, and Loaded is then attempted even if onResult
     * reported a failure.
     */
    override fun release() {
        LogManager.info(TAG, "${hashCode()} requestAd ${getState()}")
        if (getState() != State.Init) {
            LogManager.info(TAG, "requestAd ${getState()}")
            return
        }
        setState(State.Loading)
        //状态同步，接口异步时需要保证状态的同步。
        createRequester().request { result ->
            if (result != null) {
                onResult(result)
            }
            setState(State.Loaded)
        }
    }

    open fun skip(): Boolean {
        LogManager.info(TAG, "skip $state")
        // With nothing requested yet, the skip counts as successful.
        if (state == State.Init) return true
        val result: Boolean = isLoaded()
        if (result) setState(State.Skip)
        else LogManager.warn(TAG, "还不能跳转")
        // The view's busy flag mirrors whether the skip succeeded.
        getView()?.setBusy(result)
        return result
    }

    override fun show() {
        if (isAdShown) {
            LogManager.info(TAG, "相关接口已经执行")
            return
        }
        isAdShown = true
        LogManager.info(TAG, "${hashCode()} showAd $data")
        // Init starts the request; Loaded shows the stored data, or reports -1000 if there is
        // none; Fail reports -1001; other states only log.
        when (state) {
            State.Init -> {
                release()
            }
            State.Loaded -> {
                val curData = data
                if (curData != null) {
                    showLoadedAd(curData)
                } else {
                    handleRequestError(-1000)
                }
            }
            State.Fail -> {
                handleRequestError(-1001)
            }
            else -> {
                LogManager.info(TAG, "showAd mState:$")
            }
        }
    }

    override fun destroy() {
        setState(State.ForceStop)
    }

    override fun setStateListener(listener: OnStateChangeListener<V>?) {
        this.listener = listener
    }

    open val stateListener: OnStateChangeListener<V>?
        get() = listener

    override fun getState(): State {
        return state
    }

    open fun handleRequestError(code: Int) {
        LogManager.info(TAG, "handleRequestError:" + code)
        setState(State.Fail)
    }

    protected abstract fun showLoadedAd(data: D)

    /**
     * Code 0 with data stores and shows it; code 0 without data reports 1002; any other code is
     * passed on unchanged, e.g. code 4002 leads to handleRequestError(4002).
     */
    open fun onResult(result: GenericResult<D?>) {
        LogManager.info(TAG, "onResult: $result data: ${result.data}")
        if (result.code == 0) {
            LogManager.info(TAG, "onResult success")
            data = result.data
            result.data?.run {
                showLoadedAd(this)
            }?: handleRequestError(1002)
        } else {
            LogManager.info(TAG, "onResult else")
            handleRequestError(result.code)
        }
    }

    /**
     * A value ordered at or before the current state is refused and logged without notifying the
     * listener; Init is always accepted as a reset.
     */
    protected fun setState(value: State) {
        val isOk = state < value || value == State.Init
        if (!isOk) {
            LogManager.info(TAG, "set value fail $value old $state")
            return
        }
        state = value
        notifyAdResult(value)
    }

    protected open fun notifyAdResult(state: IAdPresenter.State) {
        LogManager.info(TAG, "notifyAdResult: $state")
        stateListener?.onStateChanged(this, state)
    }

    override fun getView(): V? {
        return viewRef?.get()
    }

    companion object {
        private const val TAG = "BaseAdPresenter"
    }
}
