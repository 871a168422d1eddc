/*
 * Hosts the notification dialog in its own activity, apart from whatever screen is current. When
 * its window attaches, it asks the default implementation to show the stored dialog.
 */
package com.tencent.taes.cloudres.notification;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

/**
 * 1.用于承载通知对话框的activity，与当前activity解耦；
 * 2.添加dialog，显示升级提示；
 * 3.对话框关闭后结束本activity
 * */
public class DialogActivity extends AppCompatActivity{
    /**
     * At this point the window exists to parent the dialog. The dialog's texts come from the
     * shared default instance.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        DefaultPostNotificationImpl.getInstance().showCurrentNotification(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }
}
