/*
 * Shows a loading dialog with a spinning indicator and a message, using its own layout in place of
 * the base dialog's, so the header, content and button setters of BaseDialogFragment have no
 * effect on it. The message and drawable are only stored and then read once in onCreateView.
 */
package cn.zenrevik.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;

/**
 * 显示加载状态的对话框
 */
public class BaseProgressDialog extends BaseDialogFragment {
    private int rid = R.anim.rotation;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init is never called here, so base fields such as the buttons stay unset.
        View view = inflater.inflate(R.layout.progress_dialog, null);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(rid));
        TextView text = (TextView) view.findViewById(R.id.message);
        text.setText(message);
        return view;
    }

    public void setProgressDrawable(final int rid) {
        this.rid = rid;
    }

    @Override
    public void setMessage(String message) {
        // Only stores the message; a call made after the view exists does not change the displayed
        // text.
        this.message = message;
    }
}
