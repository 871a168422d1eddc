/*
 * Keeps a single controller that decides which fragment of one activity is shown, tracking its own
 * stack of tags rather than the framework back stack. Fragments come in two kinds: roots, which
 * live side by side and are switched by hide and show, and stacked fragments, which sit on top of
 * the current root and are removed when left. showFragment adds a fragment, rewinds to one or
 * switches roots; back pops one stacked fragment; the getters report the top by tag. init must run
 * before any call that uses the fragment manager, since fm stays null until then.
 */
package cn.zenrevik.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentManager.OnBackStackChangedListener;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * fragment 控制类
 */
public class KwFragmentController {
    /**
     * Fragment manager of the activity given to init; null before init and after release.
     */
    FragmentManager fm = null;
    private static KwFragmentController _INSTANCE = null;
    /**
     * Container for ordinary fragments; fragments implementing FullScreenFragmentInterface go into
     * fullscreenContainerId instead. Both stay -1 until init.
     */
    private int containerId = -1;
    private int fullscreenContainerId = -1;

    /**
     * Tags of the stacked, non-root fragments in the order they were shown; the top tag is the
     * visible one.
     */
    private Stack backStacks = new Stack();
    /**
     * Tags of every root fragment added since the last clearAllFragment; a tag found here makes
     * showFragment switch roots instead of creating a fragment.
     */
    private List rootTags = new ArrayList();
    /**
     * Tag of the root currently shown, or of the root lying under the stacked fragments; null
     * until the first root is added.
     */
    private String rootTopTag = null;
    /**
     * Set only while getInstance constructs the instance, so the private constructor can refuse
     * any other caller.
     */
    private static boolean _isInteralCall = false;  /*内部调用*/
    static final String TAG = KwFragmentController.class.getSimpleName(); 
    /**
     * 初始化
     * 
     * @param activity
     * @param containerId
     * @param fullscreenContainerId
     * @param needClean
     */
    public void init(FragmentActivity activity, int containerId, int fullscreenContainerId, boolean needClean) {
        this.fullscreenContainerId = fullscreenContainerId;
        this.containerId = containerId;
        // On the first init fm is still null here, so this call only empties the tag lists; the
        // second call below, made once fm is set, also removes the fragments the manager already
        // holds.
        if (needClean)
            clearAllFragment();
        fm = activity.getSupportFragmentManager();
        fm.addOnBackStackChangedListener(_onBackStackChangedListener);
        if (needClean) {
            clearAllFragment();
        }
    }

    /**
     * 显示一个fragment
     * 
     * @param fragClass
     * 
     * @return
     */
    public BaseKuwoFragment showFragment(String tag, Class fragClass, Bundle param) {
        // Every branch records its changes in this one transaction; a branch that changes nothing,
        // such as asking for the tag already on top of the stack, commits nothing.
        FragmentTransaction ft = fm.beginTransaction();
        BaseKuwoFragment curfrag = null;
        BaseKuwoFragment lastFrag = null;
        String lastFargTag = null;
        LogMgr.d(TAG, String.format("showFragment:%s Class:%s", tag, fragClass != null ? fragClass.toString() : ""));
        if (!backStacks.isEmpty()) {
            lastFargTag = getBackstackTopTag();
        }
        // tag must not be null, since tag.equals is called below; when the tag is neither a root
        // nor stacked, fragClass must be a BaseKuwoFragment class with an accessible no-argument
        // constructor.
        boolean isRootFragment = rootTags.contains(tag);
        boolean hasFragment = backStacks.contains(tag);
        boolean topFragment = tag.equals(lastFargTag);

        if (!isRootFragment && !hasFragment) {
            // 未加入的，应该全部添加进去
            BaseKuwoFragment frag = null;
            // If instantiation fails the exception is dropped, frag stays null, nothing is
            // committed and null is returned.
            try {
                frag = (BaseKuwoFragment) fragClass.newInstance();
            } catch (IllegalAccessException ex) {
            } catch (InstantiationException ex) {
            }
            if (frag != null) {
                frag.setKuwoBundle(param);
                frag.setFragmentTag(tag);
                if (frag instanceof FullScreenFragmentInterface) {
                    // 全屏幕化
                    ft.add(fullscreenContainerId, frag, tag);
                } else {
                    ft.add(containerId, frag, tag);
                }
                // Hide whatever is visible now: the stacked top, or the current root when the
                // stack is empty.
                lastFrag = getBackstackTopFragment();
                if (lastFrag == null && !TextUtils.isEmpty(rootTopTag)) {
                    lastFrag = (BaseKuwoFragment) fm.findFragmentByTag(rootTopTag);
                }
                if(lastFrag != null){
                    ft.hide(lastFrag);
                }
                // A new root replaces the whole stack: every stacked fragment is removed in the
                // same transaction, so the new root ends up alone.
                if (frag instanceof RootFragmentInterface) {
                    rootTopTag = tag;
                    rootTags.add(tag);
                    if (!backStacks.isEmpty()) {
                        while (!backStacks.isEmpty()) {
                            String last = (String) backStacks.pop();
                            Fragment fg = fm.findFragmentByTag(last);
                            if (fg != null) {
                                ft.remove(fg);
                            }
                        }
                    }

                } else {
                    // 加入返回队列
                    backStacks.push(tag);
                    /*添加音频控件显示*/
                    MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                        @Override
                        public void call() {
                            MainActivity.getInstance().playController.setVisibility(View.VISIBLE);
                        }
                    });
                    
                }
                
                // commitAllowingStateLoss lets the change go through even after the activity state
                // has been saved, at the cost that it is lost if the activity is recreated from
                // that state.
                ft.commitAllowingStateLoss();
            }
            return frag;

        } else {
            if (hasFragment) {
                // 已经存在，即回退到指定的fragment
                if (!topFragment) {
                    // 不在栈顶，回退到指定的frag
                    while (!backStacks.isEmpty() && !tag.equals(lastFargTag)) {
                        String last = (String) backStacks.pop();
                        if (!backStacks.isEmpty()) {
                            lastFargTag = getBackstackTopTag();
                        }
                        Fragment fg = fm.findFragmentByTag(last);
                        if (fg != null) {
                            ft.remove(fg);
                        }
                    }
                    Fragment frag = fm.findFragmentByTag(tag);
                    if (frag != null) {
                        ft.show(frag);
                    }
                    ft.commitAllowingStateLoss();   
                }

            } else if (isRootFragment) {
                // 切换root,全部回退，切换
                while (!backStacks.isEmpty()) {
                    String last = (String) backStacks.pop();
                    Fragment fg = fm.findFragmentByTag(last);
                    if (fg != null) {
                        ft.remove(fg);
                    }
                }
                // When this root is already on top, only the removals are committed, so stacked
                // fragments are removed as well.
                if (!tag.equals(rootTopTag)) {

                    // The old root is only hidden, not removed, so switching back later finds it
                    // by tag and shows it with its state kept.
                    Fragment oldroot = fm.findFragmentByTag(rootTopTag);
                    if (oldroot != null) {
                        ft.hide(oldroot);
                    }
                    rootTopTag = tag;
                    Fragment newroot = fm.findFragmentByTag(tag);
                    if (newroot != null) {
                        ft.show(newroot);
                    }
                }
                ft.commitAllowingStateLoss();
            }
        }
        // For the existing-fragment branches the result is looked up by tag, so it is null if the
        // manager holds no fragment with that tag.
        curfrag = (BaseKuwoFragment) fm.findFragmentByTag(tag);
        return curfrag;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * check stops two threads from both creating it; the flag is raised only around the
     * constructor call.
     */
    public static KwFragmentController getInstance() {
        if (_INSTANCE == null) {
            /*双重锁校验*/
            synchronized (KwFragmentController.class) {
                if (_INSTANCE == null) {
                    _isInteralCall = true;
                    _INSTANCE = new KwFragmentController();
                    _isInteralCall = false;
                }
            }
        }
        return _INSTANCE;
    }

    /**
     * Returns the fragment of rootTopTag, or null when no root has been shown or the manager holds
     * no fragment with that tag.
     */
    public BaseKuwoFragment getRootTopFragment() {
        String toptag = getRootTopTag();
        BaseKuwoFragment ret = null;
        if (toptag != null)
            ret = (BaseKuwoFragment) fm.findFragmentByTag(toptag);
        return ret;
    }

    public String getRootTopTag() {
        return rootTopTag;
    }

    /**
     * 得到栈顶FRAGMENT
     * 
     * @return
     */
    public BaseKuwoFragment getBackstackTopFragment() {
        String toptag = getBackstackTopTag();
        BaseKuwoFragment ret = null;
        if (toptag != null)
            ret = (BaseKuwoFragment) fm.findFragmentByTag(toptag);

        return ret;
    }

    /**
     * Returns the fragment the user sees: the stacked top, or the current root when the stack is
     * empty.
     */
    public BaseKuwoFragment getTopFragment() {
        String curtag = getTopTag();
        BaseKuwoFragment ret = null;
        if (curtag != null)
            ret = (BaseKuwoFragment) fm.findFragmentByTag(curtag);
        return ret;
    }

    /**
     * 返回栈顶的TAG
     * 
     * @return
     */
    public String getBackstackTopTag() {
        if (backStacks.isEmpty()) {
            return null;
        }
        return (String) backStacks.peek();

    }

    /**
     * Example: with an empty stack and root tag "R" the result is "R"; with "S" on top of the
     * stack it is "S".
     */
    public String getTopTag() {
        String curtag = getBackstackTopTag();
        if (TextUtils.isEmpty(curtag))
            curtag = getRootTopTag();
        return curtag;
    }

    /**
     * 移除所有fragment
     */
    public void clearAllFragment() {
        // Both tag lists are emptied even when fm is null; rootTopTag keeps its value.
        LogMgr.d(TAG, "clearAllFragment");
        rootTags.clear();
        backStacks.clear();
        if (fm != null) {
            final List fss = fm.getFragments();
            if (fss == null || fss.size() == 0)
                return;
            // All fragments are removed in one transaction, which is added to the framework back
            // stack without a name.
            FragmentTransaction ft = fm.beginTransaction();
            for (Object fs : fss) {
                if (fs == null)
                    continue;
                ft.remove((Fragment) fs);
            }
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } else {
            LogMgr.d(TAG, "clearAllFragment,为空");
        }
    }

    /**
     * 注销
     */
    public void release() {
        // Drops the manager reference; init has to run again before showFragment or back can use
        // it.
        if (fm != null)
            fm = null;
    }

    /**
     * 回退
     * 
     * @return
     */
    public boolean back() {
        // Returns false only when no stacked fragment is left, leaving the root to the caller;
        // otherwise true.
        if (backStacks.empty()) {
            return false;
        }

        String curFragTag = (String) backStacks.pop();
        // When the popped fragment was the last stacked one, the current root is shown again.
        // Example: stack A, B pops B and shows A; stack A alone pops A and shows rootTopTag.
        String showFragTag = rootTopTag;
        if (backStacks.size() >= 1) {
            showFragTag = (String) backStacks.peek();
        }

        BaseKuwoFragment curFrag = (BaseKuwoFragment) fm.findFragmentByTag(curFragTag);
        BaseKuwoFragment showFrag = (BaseKuwoFragment) fm.findFragmentByTag(showFragTag);
        LogMgr.d(TAG, "back fragment:" + curFragTag);
        if (curFrag != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(curFrag);
            ft.show(showFrag);
            ft.commitAllowingStateLoss();
            return true;
        } else {
            // If the manager no longer has the fragment, its tag is pushed back so the stack is
            // unchanged, and true is still returned.
            backStacks.push(curFragTag);
            LogMgr.d(TAG, "back fragment is null:" + curFragTag);
            return true;
        }
    }

    /**
     * Only logs the name of the newest framework back stack entry, or that the stack is empty; it
     * never touches the controller's own tag stack.
     */
    private OnBackStackChangedListener _onBackStackChangedListener = new OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {

            LogMgr.e(TAG, "backStackChanged");
            if (fm != null) {
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    BackStackEntry lastOne = fm.getBackStackEntryAt(count - 1);
                    if (lastOne != null) {
                        LogMgr.e(TAG, "lastOne:" + lastOne.getName());
                        return;
                    }
                }
                LogMgr.e(TAG, "empty stack");
            }
        }
    };

    private KwFragmentController() {
        // Any construction outside getInstance throws IllegalAccessError.
        if (!_isInteralCall) {
            throw new IllegalAccessError("不允许直接调用这个方法,请调用getInstance获得实例对象");
        }
    }

    /**
     * fragment onpause回调
     */
    public void onActivityPuase() {
        // Forwards the activity pause to the fragment from getTopFragment, so only the visible one
        // is told.
        BaseKuwoFragment fg = getTopFragment();
        if (fg != null) {
            fg.onFragmentPause();
        }
    }

    /**
     * fragment onresume 回调
     */
    public void onActivityResumse() {
        // Forwards the activity resume the same way, to the stacked top or else the current root.
        BaseKuwoFragment fg = getTopFragment();
        if (fg != null) {
            fg.onFragmentResume();
        }
    }

}
