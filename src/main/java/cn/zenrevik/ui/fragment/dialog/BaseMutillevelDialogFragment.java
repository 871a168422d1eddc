/*
 * Turns the fixed-size dialog into a stack of FragmentItem pages: setting a page shows its view
 * and title and pushes it, and the back button pops the top page and calls its onBack. Back on an
 * empty stack falls through to the base behaviour, which dismisses the dialog. When the dialog is
 * dismissed, every page still on the stack is destroyed.
 */
package cn.zenrevik.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Stack;

/**
 * 多级对话框
 */
public class BaseMutillevelDialogFragment extends BaseFixedSizeDialogFragment {

    protected Stack<FragmentItem> mStack = null;

    @Override
    public void onBackClick() {

        // Pops first, so the item's onBack runs after it has left the stack.
        if (!mStack.isEmpty()) {
            FragmentItem poll = mStack.pop();
            if (poll != null) {
                if (onBackClickListener != null) {
                    onBackClickListener.onBackClick(poll.getView());
                }
                poll.onBack();
            }
        } else {
            super.onBackClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stack is created only here, so setContentView(FragmentItem) must be called after
        // onCreate.
        mStack = new Stack<>();

    }

    public void setContentView(FragmentItem fragmentItem) {
        super.setContentView(fragmentItem.getView());
        // An empty title keeps the current one, so a page without a title still shows its parent's
        // title.
        if (!TextUtils.isEmpty(fragmentItem.getTitle())) {
            setTitle(fragmentItem.getTitle());
        }
        // An item that is already on the stack is not pushed again, so showing it again keeps the
        // stack depth unchanged.
        if (!mStack.contains(fragmentItem)) {
            mStack.push(fragmentItem);
        }
    }

    public FragmentItem getCurrentFragmentItem() {
        FragmentItem item = null;
        if (mStack != null && !mStack.isEmpty()) {
            item = mStack.peek();
        }
        return item;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mStack != null) {
            // Pages are destroyed from the top of the stack down before the base class notifies
            // its dismiss listener.
            while (mStack.size() > 0) {
                FragmentItem pop = mStack.pop();
                pop.onDestrory();
            }
        }
        super.onDismiss(dialog);
    }
}
