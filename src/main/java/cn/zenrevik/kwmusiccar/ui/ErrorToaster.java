package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.net.network.bean.ServerErrorMessage;
import cn.zenrevik.kwmusiccar.utils.Logger2;

/**
 * 服务端返回错误时的提示：有服务端下发的提示文案就显示它，否则显示通用的加载失败并带上错误码
 */
public class ErrorToaster {

    private ErrorToaster() {
    }

    /**
     * @param module the caller's error source, shown with the server code, e.g. "(20002-1001)"
     */
    public static void showServerError(String tag, Context context, int module, ServerErrorMessage error) {
        Logger2.e(tag, "server error module=" + module + " code=" + error.getCode() + " msg=" + error.getMsg());
        String text = error.getToastMsg();
        if (TextUtils.isEmpty(text)) {
            text = context.getString(R.string.request_failed) + "(" + module + "-" + error.getCode() + ")";
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
