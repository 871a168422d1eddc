/*
 * Wraps an EditText and a clear button into a search box that reports user actions to a
 * SearchBoxCallback. The Enter key and the search, send, done and go editor actions both call
 * onSearch, each through the static isClickAllowed throttle shared by every instance. Each text
 * change is forwarded to the callback, toggles the clear button, and notifies the clear listener
 * when the text becomes empty. Tapping the clear button informs the tracking listener with the old
 * text, then the clear listener, empties the box and finally calls onClearClick.
 */
package cn.zenrevik.kwmusiccar.ui.search.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.R;
import cn.zenrevik.kwmusiccar.utils.OnSingleClickListener;
import cn.zenrevik.kwmusiccar.utils.Logger2;

import java.util.regex.Pattern;

/**
 * 列表页面，搜索录入界面
 */
public class SearchBoxView extends RelativeLayout {
    private EditText editText;
    private View clearView;
    private SearchBoxCallback callback;
    private ClearTextListener clearListener;
    private ClearTrackingListener clearTrackingListener;


    public SearchBoxView(Context context) {
        super(context);
        initView(context);
    }

    public static void setEditTextInhibitInputSpaChat(EditText editText) {

        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // Drops an insertion only when it is exactly one space; returning null keeps the
                // input as typed, so a space inside a longer pasted string passes this filter.
                if (source.equals(" ")) return "";
                return null;
            }
        };
        InputFilter filter2 = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // 禁止输入特殊字符
                java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("[`~!@#_$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）— +|{}【】‘；：”“’。，、？]");
                java.util.regex.Matcher matcher = pattern.matcher(source.toString());
                // A match anywhere in the inserted text rejects the whole insertion, not just the
                // matching characters.
                if (matcher.find()) return "";
                else return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter,filter2});
    }

    public View getFocusableView() {
        return editText;
    }

    public EditText getInputView() {
        return editText;
    }

    public CharSequence getText() {
        return editText.getText();
    }

    public void setCallback(SearchBoxCallback callback) {
        this.callback = callback;
    }

    public void setClearViewEventTrackingListener(ClearTrackingListener clearTrackingListener) {
        this.clearTrackingListener = clearTrackingListener;
    }

    /**
     * setFilters replaces the whole filter array, so this removes any filters installed earlier,
     * and a later setFilters call removes this one; the filter set last wins.
     */
    public void setInputMaxLength(int length) {
        //设置 文本输入框最大长度，限制用户的输入
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setOnClearTextListener(ClearTextListener clearTextListener) {
        this.clearListener = clearTextListener;
    }

    public void setSeachTextHint(String text) {
        editText.setHint(text);
    }

    /**
     * Code 1 requests focus and code 2 clears it; any other value is ignored.
     */
    public void setStatus(int status) {
        switch (status) {
            case 1:
                //设置焦点
                editText.requestFocus();
                break;
            case 2:
                //取消聚焦
                editText.clearFocus();
                break;
        }
    }

    public void setText(CharSequence text) {
        // Skipping unchanged text avoids setText, which would rerun the text watcher and the
        // callback and clear listener behind it.
        if (TextUtils.equals(editText.getText(), text)) return;
        updateViews(text);
    }

    public SearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.view_searchbox_layout, this);
        editText = findViewById(R.id.search_box_input);
        clearView = findViewById(R.id.search_box_clear);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Logger2.log("SearchBoxView", "setOnKeyListener,keyCode=" + keyCode + ",action=" + keyEvent.getAction());
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Only the key-up half of Enter triggers a search and is consumed;
                        // key-down falls through to return false.
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            if (callback != null && isClickAllowed()) {
                                callback.onSearch(editText.getText());
                            }
                            // The event is consumed even when no callback is set or the throttle
                            // refused it.
                            return true;
                        }
                }
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Logger2.log("SearchBoxView", "onEditorAction: " + actionId + " event: " + event);
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                    case EditorInfo.IME_ACTION_GO:
                        // These four actions are consumed whether or not a search was sent, so the
                        // editor's default handling for them does not run.
                        if (callback != null && isClickAllowed()) {
                            callback.onSearch(editText.getText());
                        }
                        return true;
                }
                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (callback != null) {
                    callback.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (callback != null) {
                    callback.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text hides the clear button with GONE; when updateViews caused the change,
                // it then sets INVISIBLE instead.
                if (s.length() == 0) {
                    clearView.setVisibility(View.GONE);
                    if (callback != null) {
                    }
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
                if (callback != null) {
                    callback.afterTextChanged(s);
                }
                if (null != clearListener) {
                    // Fires whenever the text ends up empty, including when the clear button or
                    // updateViews("") empties it.
                    if (s.toString().length() == 0) {
                        clearListener.onClearText();
                    }
                }
            }
        });


        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus never shows the clear button; it reappears only when non-empty
                // text is typed or set.
                if (editText.getText().length() == 0 && !hasFocus) {
                    //为空，并且失去焦点的时候，隐藏清空按钮
                    clearView.setVisibility(View.GONE);
                }
                if (callback != null) {
                    callback.onFocusChanged(hasFocus);
                }
            }
        });
        clearView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The tracking listener receives the text before it is cleared; if the box held
                // text, the clear listener is called here and again by the text watcher once
                // updateViews empties it.
                if (null != clearTrackingListener) {
                    clearTrackingListener.onClear(editText.getText().toString());
                }
                if (null != clearListener) {
                    clearListener.onClearText();
                }
                updateViews("");
                if (callback != null) {
                    callback.onClearClick();
                }
            }
        });
    }


    public boolean isInputFocused() {
        return editText.hasFocus();
    }

    /**
     * setText runs the text watcher first, so callbacks see the new text before the clear button's
     * final visibility is set here; empty text leaves it INVISIBLE, keeping its space in the
     * layout.
     */
    public void updateViews(CharSequence text) {
        Logger2.log("SearchBoxView", "updateViews text: " + text);
        editText.setText(text);
        if (TextUtils.isEmpty(text)) {
            clearView.setVisibility(INVISIBLE);
        } else {
            clearView.setVisibility(VISIBLE);
        }
    }


    public interface SearchBoxCallback extends TextWatcher {

        /**
         * 触发搜索
         */
        void onSearch(CharSequence text);

        void onFocusChanged(boolean hasFocus);

        /**
         * 清空框
         */
        void onClearClick();
    }

    /**
     * Static, so one throttle window covers every SearchBoxView in the process.
     */
    private static long lastClickTime;
    /**
     * Example: with the last accepted call at 10,000 ms, a call at 10,800 gives 800 and is refused
     * without moving the window; a call at 11,200 gives 1,200, is allowed, and becomes the new
     * reference. Because lastClickTime starts at 0, any call within the first 1,000 ms of elapsed
     * time is refused.
     */
    public static boolean isClickAllowed() {
        //防止快速重复触发
        long currentTime = SystemClock.elapsedRealtime();
        long distance = currentTime - lastClickTime;
        //当前点击的时间-上次点击的时间，如果大于1000毫秒认为是允许的
        if (distance > 1000) {
            lastClickTime = currentTime;
            return true;
        } else {
            return false;
        }
    }
}
