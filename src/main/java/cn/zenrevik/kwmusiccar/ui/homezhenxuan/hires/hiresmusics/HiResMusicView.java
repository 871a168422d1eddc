/*
 * Callback the presenter uses when the song list has loaded.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics;

import app.callback2.BaseCallback;

interface HiResMusicView extends BaseCallback {
    void onSuccess();
}
