/*
 * Compound view showing a text preview with an indicator; the indicator is shown, and clicks are
 * forwarded, only when the text is cut off. setText flattens line breaks and posts checkEllipsis.
 * That method reads the first line's ellipsis count into hasEllipsis and toggles the indicator,
 * and handleClick checks the flag before calling the listener set through setExpandClickListener.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.skin.SkinManager;
import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;

public class ScrollExpandTextView extends LinearLayout {

    private TextView contentText;
    private TextView expandButton;
    private OnClickListener clickListener;

    private String text;

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, 2131427721, this);
        contentText = rootView.findViewById(R.id.scroll_expand_content_text);
        expandButton = rootView.findViewById(R.id.scroll_expand_indicator_text);

        setOnClickListener(v -> handleClick(v));
    }

    private boolean hasEllipsis = false;

    private void handleClick(View v) {
        if (clickListener != null && hasEllipsis) {
            clickListener.onClick(v);
        }
    }

    private void checkEllipsis() {
        if (contentText == null) {
            return;
        }
        Layout layout = contentText.getLayout();
        if (layout != null) {
            int ellipsisCount = layout.getEllipsisCount(0);
            hasEllipsis = ellipsisCount > 0;
            expandButton.setVisibility(hasEllipsis ? VISIBLE : GONE);
        }
    }

    /**
     * 更新内容
     */
    public void setText(String content) {
        // Null or empty content is ignored, leaving the previous text both on screen and in
        // getText.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        this.text = content;
        // Only the displayed copy has newlines, tabs and carriage returns replaced by spaces;
        // getText returns the original.
        String noLineString = content.replaceAll("[\\n\\t\\r]", " ");
        contentText.setText(noLineString);
        // The check is posted so it reads the layout built for the new text rather than the
        // previous one.
        contentText.post(() -> checkEllipsis());
    }

    public String getText() {
        return text;
    }

    public void applyTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            int themeColor = SkinManager.getInstance().getColor(2131034231);
            ViewBatchUtils.setTextColor(themeColor, contentText, expandButton);

        } else {
            int textHintColor = SkinManager.getInstance().getColor(2131034582);
            ViewBatchUtils.setTextColor(textHintColor, contentText, expandButton);
        }
    }

    public void setExpandClickListener(OnClickListener l) {
        this.clickListener = l;
    }
}
