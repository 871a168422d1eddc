/*
 * Shows upload status as a label plus a SimpleProgressBar inflated from a layout resource. Each
 * public method wraps its work in post, so it can be called from any thread and runs on the UI
 * thread in call order.
 */
package cn.zenrevik.kwmusiccar.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccar.R;

public class UploadBar extends RelativeLayout {

    private TextView statusText;
    private SimpleProgressBar progressBar;

    public UploadBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = LayoutInflater.from(context);

        // attachToRoot true adds the inflated views as children of this bar.
        mInflater.inflate(R.layout.layout_upload_bar, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when the bar itself is inflated from XML; a bar built in code leaves these
        // fields null.
        statusText = findViewById(R.id.tvStatus);
        progressBar = findViewById(R.id.progressBar);
    }

    public void updateProgress(final long uploaded, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                statusText.setText("正在上传...");
                // e.g. 30 of 120 gives 0.25; total 0 gives Infinity, which setProgress clamps to
                // 1, or NaN when uploaded is also 0.
                float progress = uploaded * 1f / total;
                progress = progress < 0 ? 0 : progress;
                progressBar.setProgress(progress);
            }
        });
    }

    public void showResult(final boolean success) {
        post(new Runnable() {
            @Override
            public void run() {
                // Success passes false, which selects the mode that draws the full undimmed bar;
                // failure selects the fully dimmed one.
                progressBar.setFinished(!success);
                statusText.setText(success ? "上传成功！请拍摄此界面告知" : "上传失败，请稍后再试");
            }
        });
    }

    public void reset() {
        post(new Runnable() {
            @Override
            public void run() {
                statusText.setText("上传日志");
                // setFinished runs after setProgress, so the bar ends in the full undimmed mode
                // rather than at 0 progress.
                progressBar.setProgress(0);
                progressBar.setFinished(false);
            }
        });
    }
}
