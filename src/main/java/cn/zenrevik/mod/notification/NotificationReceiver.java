/*
 * Handles the notification's control broadcasts and maps each action string to a playback command,
 * a favourite toggle or app exit. The next, previous and play/pause actions first record
 * TOUCHSCREEN as the play source in KwCarPlay and then call the PlayController singleton. Actions
 * that match no case are ignored.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.LogManager;

import app.player5.ServiceHub;

import app.playback3.MusicListUtils;
import app.playback3.PlayController;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        ServiceHub.getNetworkInfo();
        // Matches the exact action strings; anything else falls to the empty default and nothing
        // happens.
        switch (action) {
            case "kuwo.musichd_car.next": {
                PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
                // The source is recorded before the command so it is already in place when
                // playNext runs, and the same code is passed to playNext.
                KwCarPlay.setPlayFrom(playFrom);
                PlayController.getInstance().playNext(playFrom.getCode());
                break;
            }
            case "kuwo.musichd_car.pre":
                PlayFrom playFrom = PlayFrom.TOUCHSCREEN;
                KwCarPlay.setPlayFrom(playFrom);
                PlayController.getInstance().playPre(playFrom.getCode());
                break;
            case "kuwo.musichd_car.playing":
                KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
                PlayController.getInstance().togglePlayPauseDefault();
                break;
            case "kuwo.musichd_car.fav": {
                // Likes or unlikes the playing song, as the media session's heart does.
                Music music = ServiceHub.getNetworkInfo().getCurrentMusic();
                // With no current song the broadcast is dropped.
                if (music != null) {
                    MusicListUtils.toggleFavoriteChecked(music, 1);
                }
                break;
            }
            case "kuwo.musichd_car.exitapp": {
                LogManager.info("NotificationReceiver", " m:onReceive action:exitApp");
                KwApp.getInstance().exitApp();
                break;
            }
            default:
        }

    }
}
