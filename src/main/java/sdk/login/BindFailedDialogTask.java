/*
 * Message-bus task that shows a retry-or-decline dialog on the main activity after a failed bind.
 * It keeps the BindRunnable so that a retry reuses the same uid and session id.
 */
package sdk.login;

import app.bus.MessageManager;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

class BindFailedDialogTask extends MessageManager.Subscriber {

    final BindRunnable bindRunnable;

    BindFailedDialogTask(BindRunnable bindRunnable) {
        this.bindRunnable = bindRunnable;
    }

    @Override
    public void call() {

        DialogUtils.showChoiceDialog(MainActivity.getMainActivity(), "悦听提示",
                "绑定失败，请重新绑定Velora账号。", "重新绑定", "我不需要",
                new RetryBindClickListener(this));
    }
}
