package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.skin.SkinManager;

import cn.zenrevik.base.util.ViewBatchUtils;
import cn.zenrevik.kwmusiccar.R;

/**
 * 只显示一段提示文字的弹窗，颜色随皮肤深浅模式
 */
public class TipTextDialog extends BaseDialog {
    private final TextView textView;

    public TipTextDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setContentView(textView);
        onStatusRefresh();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Called again by BaseDialog when the skin mode changes.
     */
    @Override
    public void onStatusRefresh() {
        if (SkinManager.getInstance().isDeepMode()) {
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_bg), textView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.tip_dialog_light_ashy), textView);
        } else {
            ViewBatchUtils.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.dialog_bg_light), textView);
            ViewBatchUtils.setTextColor(SkinManager.getInstance().getColor(R.color.tip_dialog_black), textView);
        }
    }
}
