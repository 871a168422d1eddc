/*
 * Opens the VIP centre web page when clicked and then reports an OPEN_PAGE custom event.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.view.View;

import app.log2.LogReporter;

import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.statistics.SourceType;

class VipCenterClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        MainActivity activity = MainActivity.getMainActivity();
        // Without a MainActivity, both the jump and the event report are skipped, so no OPEN_PAGE
        // is logged unless a page was opened.
        if (activity == null) {
            return;
        }
        // Starts the web page for a result, with key vipcenter_open and request code 0.
        JumpUtils.jumpToWebForResult(activity, "vipcenter_open", 0);
        // getString is read from the fragment, so the fragment must still be attached when the
        // click arrives.
        String metricPath = fragment.getString(R.string.quku_metric_vip_centre_mine);
        // The event path is built by starting a SourceType at a null root and appending the metric
        // string as a child.
        LogReporter.reportCustomEvent(SourceType.makeSourceTypeWithRoot(null).appendChild(metricPath).generatePath(),
                "OPEN_PAGE");
    }

    VipCenterClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    final MineFragment fragment;
}
