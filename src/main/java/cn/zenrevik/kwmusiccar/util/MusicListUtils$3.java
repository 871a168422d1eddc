/*
 * On a positive click, deletes every song of the held list from the local manager (offline list
 * types) or from the named list store, resets key_pre_play_list_from to "-1", then calls
 * onComplete; any other button calls onCancel. Both fields must be assigned before the dialog
 * fires.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.DialogInterface;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.core.modulemgr.ModMgr;
import cn.zenrevik.unkeep.mod.list.ListHelp;

import java.util.List;

final class MusicListUtils$3 implements DialogInterface.OnClickListener {

        MusicListUtils.OnOperationCompeleteListener listener;

        /**
         * Read without a null check in onClick, so a missing list fails at the first click.
         */
        MusicList list;

        MusicListUtils$3() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String listname = this.list.getName();
            ListType type = this.list.getType();

            List<Music> musicList = this.list.toList();
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (ListHelp.isOfflineType(type)) {
                    ModMgr.getLocalMgr().delete(musicList);
                } else {
                    ModMgr.getSeldaTia().deleteMusic(listname, musicList);
                }
                ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "-1", true);
                if (this.listener != null) {
                    this.listener.onComplete();
                }
            } else if (this.listener != null) {
                this.listener.onCancel();
            }
        }
    }
