/*
 * Builds a dialog whose header, message, content area and up to three buttons are configured
 * through setters before or after the view exists. Setters store values in fields and sparse
 * arrays keyed by the BUTTON_ constants, and also update any view already found. onCreateView
 * inflates layoutId and then calls init, which looks up the views and applies everything stored so
 * far. Clicks on the buttons and the header exit view go through one shared listener that calls
 * the per-button OnClickListener and may dismiss the dialog. Subclasses can replace the layout
 * through setLayoutId before onCreateView runs.
 */
package cn.zenrevik.ui.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

import java.lang.reflect.Field;

/**
 * 基础对话框
 */
public class BaseDialogFragment extends KwDialogFragment {

    public static final String TAG_BASE = "BASE DIALOG";

    /**
     * Negative keys identify the buttons in the sparse arrays and are the `which` value passed to
     * OnClickListener.
     */
    public static final int BUTTON_1 = -1;
    public static final int BUTTON_2 = -2;
    public static final int BUTTON_3 = -3;


    public static final int BUTTON_POSITIVE = BUTTON_1;
    public static final int BUTTON_NEGATIVE = BUTTON_2;
    public static final int BUTTON_NETRUAL = BUTTON_3;

    /**
     * Read only in onCreateView, so a different layout must be set before the view is created.
     */
    private int layoutId = R.layout.dialog_fragment_base;
    private boolean mIsShowBack = true;
    private View buttonGroup = null;
    private View mHeaderView;
    private LinearLayout mContentView;
    private View mAddedContentView;
    /**
     * 内容布局视图
     */
    private int mContentLayoutId = -1;

    private String mStrTitle;
    private String mStrMessage;
    private TextView mMassageTextView;
    private TextView mTitleTextView;
    private View mBack;
    /**
     * 是否展示header
     */
    private boolean mIsShowHeader = true;

    /**
     * Per-button state keyed by BUTTON_ constant: listeners, literal texts, inflated buttons and
     * text resource ids, with a literal text taking precedence over a resource id.
     */
    private SparseArray<OnClickListener> mOnclickListeners = new SparseArray<>();
    private SparseArray<String> mButtonTexts = new SparseArray<>();
    private SparseArray<Button> mButtons = new SparseArray<>();
    private SparseArray<Integer> mButtonTextIds = new SparseArray<>();

    private OnDialogViewCreateListener mOnDialogViewCreateListener;

    /**
     * 按钮点击消失
     */
    private boolean mDefualtDismiss = true;
    private OnDismissListener onDismissListener;
    private View mNegativeSeparators = null;
    private View mNeutralSeparators = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the window's own title bar, so the header view in the layout is the only title
        // shown.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout parameters come from the dialog window
        // rather than the container.
        View rootView = inflater.inflate(layoutId, null);
        init(rootView);
        if (mOnDialogViewCreateListener != null) {
            // Runs after init, so the callback sees a view that already has the title, message,
            // content and buttons applied.
            mOnDialogViewCreateListener.onCreate(rootView);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {


    }

    private void init(View rootView) {
        mContentView = (LinearLayout) rootView.findViewById(R.id.dialog_content);
        if (mContentLayoutId > 0) {
            // Inflated here only when a layout id was stored but no view was attached yet, for
            // example when setContentView(int) ran before an activity existed.
            mAddedContentView = LayoutInflater.from(getActivity()).inflate(
                    mContentLayoutId, null);
        }

        mBack = rootView.findViewById(R.id.dialog_header_exit);
        if (mBack != null) {
            mBack.setOnClickListener(mButtonClickLister);
        }
        // Reapplies the stored flag now that mBack exists, because earlier calls to setShowBack
        // had no view to change.
        setShowBack(mIsShowBack);
        setContentView(mAddedContentView);


        mHeaderView = rootView.findViewById(R.id.dialog_header);
        if (mHeaderView != null) {
            if (mIsShowHeader) {
                this.mHeaderView.setVisibility(View.VISIBLE);
            } else {
                this.mHeaderView.setVisibility(View.GONE);
            }
            this.mTitleTextView = (TextView) rootView.findViewById(R.id.dialog_header_title);
            if (mTitleTextView != null) {
                mTitleTextView.setText(mStrTitle);
            }
        }

        this.mMassageTextView = (TextView) rootView
                .findViewById(R.id.dialog_message);
        if (null != this.mMassageTextView) {
            this.mMassageTextView.setText(this.mStrMessage);
        }
        buttonGroup = rootView.findViewById(R.id.button_group);
        // The button group starts hidden and initButton shows it only when at least one button
        // ends up with text.
        buttonGroup.setVisibility(View.GONE);
        // The separators must be found before initButton runs, since it reveals them for the
        // negative and neutral buttons.
        mNegativeSeparators = rootView.findViewById(R.id.negative_separators);
        mNeutralSeparators = rootView.findViewById(R.id.neutral_separators);
        initButton(rootView, R.id.button_positive, BUTTON_POSITIVE);
        initButton(rootView, R.id.button_negative, BUTTON_NEGATIVE);
        initButton(rootView, R.id.button_neutral, BUTTON_NETRUAL);

    }

    private void initButton(View rootView, int buttonId, int key) {
        Button button = (Button) rootView
                .findViewById(buttonId);
        if (null != button) {
            // Registering the button lets later setButton calls update it directly.
            this.mButtons.append(key, button);
            button.setOnClickListener(this.mButtonClickLister);
            String text = this.mButtonTexts.get(key);
            if (null == text) {
                // Used only when no literal text was stored; a missing entry returns -1, which
                // fails the greater-than-zero check and leaves the button without text.
                int textId = this.mButtonTextIds.get(key, -1);
                if (0 < textId) {
                    text = getActivity().getString(textId);
                }
            }
            if (null != text) {
                // A separator becomes visible only together with its button, so a dialog with just
                // a positive button shows no separators.
                if (buttonId == R.id.button_negative && mNegativeSeparators != null) {
                    mNegativeSeparators.setVisibility(View.VISIBLE);
                } else if (buttonId == R.id.button_neutral && mNeutralSeparators != null) {
                    mNeutralSeparators.setVisibility(View.VISIBLE);
                }
                button.setVisibility(View.VISIBLE);
                button.setText(text);
                buttonGroup.setVisibility(View.VISIBLE);
            }

        }
    }


    public void setButton(int which, int resId) {
        setButton(which, resId, null);
    }

    public void setButton(int which, int resId, OnClickListener listener) {
        // A resource id of zero or less is ignored entirely, including its listener.
        if (0 < resId) {
            this.mButtonTextIds.append(which, resId);
            this.mOnclickListeners.append(which, listener);
            // Without an activity the string cannot be resolved yet, so the id stays in
            // mButtonTextIds for initButton to resolve when the view is built.
            if (null != getActivity()) {
                String text = getActivity().getString(resId);
                setButton(which, text, listener);
            }
        }
    }

    public void setButton(int which, String text) {
        setButton(which, text, null);
    }

    /**
     * 设置按钮
     *
     * @param which    按钮id 枚举值：BUTTON_POSITIVE，BUTTON_NEGATIVE，BUTTON_NETRUAL
     * @param text     文案
     * @param listener 按钮点击事件，null 则消失对话框；
     */
    public void setButton(int which, String text, OnClickListener listener) {
        // Stores the text and listener so that initButton applies them if the view does not exist
        // yet.
        this.mOnclickListeners.append(which, listener);
        this.mButtonTexts.append(which, text);
        Button button = this.mButtons.get(which);
        // Only the button itself is changed here; the button group and separator visibility are
        // set in initButton.
        if (null != button) {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
        }
    }

    public void setTitle(String title) {
        this.mStrTitle = title;
        if (mTitleTextView != null) {
            this.mTitleTextView.setText(title);
        }
    }

    public void setMessage(String message) {
        this.mStrMessage = message;
        if (mMassageTextView != null) {
            this.mMassageTextView.setText(message);
        }
    }


    /**
     * 设置视图
     *
     * @param resLayoutId 视图id
     */
    public void setContentView(int resLayoutId) {
        mContentLayoutId = resLayoutId;
        // If inflation throws, for example before the fragment has an activity, the exception is
        // ignored and init inflates mContentLayoutId when the view is created.
        try {
            setContentView(LayoutInflater.from(getActivity()).inflate(mContentLayoutId, null));
        } catch (Exception e) {
        }
    }

    public void setContentView(View view) {
        mAddedContentView = view;
        // Before the view exists the view is only stored; init later passes it back here to be
        // attached.
        if (mContentView != null && view != null) {
            // Replaces any previous content, so the container holds one child view at a time.
            mContentView.removeAllViews();
            mContentView.addView(view);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Uses reflection to clear the support Fragment's private mChildFragmentManager field
            // after detaching; if the field is missing or cannot be written, the fragment fails
            // with a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void dismiss() {
        // Dismisses even after the host's state has been saved, instead of throwing as plain
        // dismiss would.
        super.dismissAllowingStateLoss();
    }

    protected void onBackClick() {
        if (onBackClickListener != null) {
            // The base dialog passes null as the view; BaseMutillevelDialogFragment passes the
            // popped item's view instead.
            onBackClickListener.onBackClick(null);
        }
        dismiss();
    }


    protected void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }


    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            // Called after the framework has finished its own dismiss handling.
            onDismissListener.onDismiss(this);
        }
    }

    public void showHeader(boolean show) {
        mIsShowHeader = show;
        if (mHeaderView != null) {
            if (mIsShowHeader) {
                this.mHeaderView.setVisibility(View.VISIBLE);
            } else {
                this.mHeaderView.setVisibility(View.GONE);
            }
        }
    }

    public void setDefualtDismiss(boolean defualtDismiss) {
        mDefualtDismiss = defualtDismiss;
    }

    public void setShowBack(boolean show) {
        mIsShowBack = show;
        if (mBack != null) {
            if (mIsShowBack) {
                mBack.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the header keeps its space and the title does not
                // shift.
                mBack.setVisibility(View.INVISIBLE);
            }
        }
    }

    public boolean isShowBack() {
        return mIsShowBack;
    }

    /**
     * 查询是否默认消失
     */
    public boolean isDefualtDismiss() {
        return mDefualtDismiss;
    }

    public void setOnDialogViewCreateListener(
            OnDialogViewCreateListener onDialogViewCreateListener) {
        this.mOnDialogViewCreateListener = onDialogViewCreateListener;
    }

    protected onBackClickListener onBackClickListener;

    public void setOnBackClickListener(
            BaseDialogFragment.onBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    /**
     * 按钮点击事件
     */
    public View.OnClickListener mButtonClickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, so this listener only handles views from the
            // inflated layout with these ids.
            switch (v.getId()) {
                case R.id.button_positive:
                    onlick(BUTTON_POSITIVE);
                    break;
                case R.id.button_neutral:
                    onlick(BUTTON_NETRUAL);
                    break;
                case R.id.button_negative:
                    onlick(BUTTON_NEGATIVE);
                    break;
                case R.id.dialog_header_exit:
                    onBackClick();
                    break;
            }
        }

        private void onlick(int which) {
            // With no listener the click dismisses the dialog; with a listener, the dialog is
            // dismissed after it runs only when mDefualtDismiss is true.
            OnClickListener clickListener = mOnclickListeners.get(which);
            if (clickListener != null) {
                clickListener.onClick(BaseDialogFragment.this, which);
            } else {
                dismiss();
            }
            if (mDefualtDismiss) {
                dismiss();
            }
        }
    };


    /**
     * 对话框消失事件
     */
    public interface OnDismissListener {

        void onDismiss(BaseDialogFragment dialog);
    }

    /**
     * 视图创建回调
     */
    public interface OnDialogViewCreateListener {
        void onCreate(View view);
    }


    /**
     * 对话框按钮点击
     */
    public interface OnClickListener {

        void onClick(BaseDialogFragment dialog, int which);
    }

    public interface onBackClickListener {

        void onBackClick(View view);
    }
}
