/*
 * Hosts the login flow as a dialog whose pages are FragmentItem objects kept on a stack, starting
 * with the root login page shown in onCreate. Activity results go to whatever page is current.
 * jumpToKuwoLogin and jumpToReg unwind the stack to reach a target page. If that page is already
 * on the stack it is shown again; if the root page is reached first, a new target page is pushed
 * onto it. Pages popped on the way are destroyed.
 */
package cn.zenrevik.ui.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zenrevik.ui.fragment.dialog.BaseMutillevelDialogFragment;
import cn.zenrevik.ui.fragment.dialog.FragmentItem;

public class LoginDialogFragment extends BaseMutillevelDialogFragment {

    public static final String TAG_LOGIN = "TagLogin";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root page is shown with a null parent, so it is the bottom of the page stack.
        LoginRootItem rootItem = new LoginRootItem(this);
        rootItem.setTitle("用户登录");
        rootItem.show(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded only to the current page; when no page is current the result is dropped.
        if (getCurrentFragmentItem() != null) {
            getCurrentFragmentItem().onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 返回到酷我账号登录视图
     */
    public void jumpToKuwoLogin() {
        FragmentItem item = getCurrentFragmentItem();
        // Already on the account-login page, so the stack is left untouched.
        if (item != null && item instanceof LoginKwItem) {
            return;
        }
        if (mStack != null) {
            // Pages are popped from the top down. An empty stack or a null entry ends the loop
            // without showing anything.
            while (mStack.size() > 0) {
                item = mStack.pop();
                if (item == null) {
                    return;
                }
                if (item instanceof LoginKwItem) {
                    // An account-login page found lower in the stack is re-shown with its original
                    // parent instead of being rebuilt.
                    item.show(item.getItemParent());
                    return;
                } else if (item instanceof LoginRootItem) {
                    // Reaching the root means no login page exists, so a new one is created and
                    // shown with the root as its parent.
                    FragmentItem kwItem = new LoginKwItem((LoginDialogFragment) item.getParent());
                    kwItem.setTitle("酷我账号登录");
                    kwItem.show(item);
                    return;
                } else {
                    // Any other page between the top and the target is destroyed as it is popped.
                    item.onDestrory();
                }
            }
        }
    }


    /**
     * 返回注册界面
     */
    public void jumpToReg() {
        FragmentItem item = getCurrentFragmentItem();
        // Same unwinding as jumpToKuwoLogin, but the target is the registration tab page; this is
        // how the recovery page's register dialog gets there.
        if (item != null && item instanceof RegKwTabItem) {
            return;
        }
        if (mStack != null) {
            while (mStack.size() > 0) {
                item = mStack.pop();
                if (item == null) {
                    return;
                }
                if (item instanceof RegKwTabItem) {
                    item.show(item.getItemParent());
                    return;
                } else if (item instanceof LoginRootItem) {
                    // The new registration page is built with the root page's dialog controller
                    // and sits directly above the root.
                    FragmentItem regItem = new RegKwTabItem((LoginDialogFragment) item.getParent());
                    regItem.setTitle("注册酷我账号");
                    regItem.show(item);
                    return;
                } else {
                    item.onDestrory();
                }
            }
        }
    }
}
