/*
 * Shows a notification as a two-button alert dialog. showNotification stores the texts and
 * callback in the single shared instance, then starts DialogActivity as a new task. That activity
 * calls back into showCurrentNotification, which builds the dialog from the stored fields. Each
 * button forwards to the callback if one is set, then dismisses. Dismissal finishes the activity
 * and resets the fields, so values must be stored before the activity attaches.
 */
package com.tencent.taes.cloudres.notification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.tencent.taes.cloudres.tools.ApplicationHelper;

public class DefaultPostNotificationImpl implements IPostNotification{

    private String title ;
    private String content ;
    private String okMsg ;
    private String cancelMsg ;
    private IPostNotificationCallback callback;
    /**
     * Private, so the only instance is the one created by LazyHolder. Fields start as empty
     * strings and no callback.
     */
    private DefaultPostNotificationImpl(){
        title = "";
        content = "";
        okMsg = "";
        cancelMsg = "";
        callback = null;
    }
    /**
     * Runs on dismissal, so a later dialog never reuses old texts or invokes an earlier caller's
     * callback.
     */
    private void clear(){
        title = "";
        content = "";
        okMsg = "";
        cancelMsg = "";
        callback = null;
    }
    /**
     * The holder class is initialized on the first getInstance call, and class initialization runs
     * once, giving exactly one instance.
     */
    private static class LazyHolder {
        private static final DefaultPostNotificationImpl sInstance =
                new DefaultPostNotificationImpl();
    }
    public static DefaultPostNotificationImpl getInstance() {
        return LazyHolder.sInstance;
    }

    public void showCurrentNotification(final DialogActivity activity){

        // The activity is the dialog's context, so the dialog is shown in that activity's window.
        Dialog alertDialog = new AlertDialog.Builder(activity).
                setTitle(title).
                setMessage(content).
                setPositiveButton(okMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is tolerated; the button still dismisses the dialog.
                        if(callback != null){
                            callback.onOkClick();
                        }
                        dialog.dismiss();
                    }
                }).
                setNegativeButton(cancelMsg, new  DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(callback != null){
                            callback.onCancelClick();
                        }
                        dialog.dismiss();
                    }
                }).
                create();
        // Runs for any dismissal, including both buttons, and ends the hosting activity, which
        // exists only to carry this dialog.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
                clear();
            }
        });
        alertDialog.show();
    }

    @Override
    public void showNotification(String title, String content, String okMsg, String cancelMsg,
                                 IPostNotificationCallback callback) {
        this.title = title;
        this.content = content;
        this.okMsg = okMsg;
        this.cancelMsg = cancelMsg;
        this.callback = callback;
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK. The fields are assigned above first because the activity reads
        // them once it attaches.
        Intent intent = new Intent(ApplicationHelper.getContext(), DialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationHelper.getContext().startActivity(intent);
    }
}
