/*
 * Click handler for the bind-failure dialog. It dismisses the dialog and, on the positive button
 * (which == -1), starts a new bind with the same uid and session id.
 */
package sdk.login;

import android.content.DialogInterface;

class RetryBindClickListener implements DialogInterface.OnClickListener {
    final BindFailedDialogTask task;

    RetryBindClickListener(BindFailedDialogTask task) {
        this.task = task;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (-1 == which) {
            BindRunnable runnable = this.task.bindRunnable;
            runnable.owner.bindAccount(runnable.kuwoUid, runnable.kwSid);
        }

    }
}
