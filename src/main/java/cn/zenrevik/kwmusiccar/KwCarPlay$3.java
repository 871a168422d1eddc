package cn.zenrevik.kwmusiccar;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PlayMusicHelper;
import cn.zenrevik.base.util.ToastUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.modulemgr.ModMgr;

import java.util.Random;

final class KwCarPlay$3 extends MessageManager.Runner {
    final /* synthetic */ String val$album;
    final /* synthetic */ String val$singer;
    final /* synthetic */ String val$songName;

    KwCarPlay$3(String songName, String singer, String album) {
        this.val$songName = songName;
        this.val$singer = singer;
        this.val$album = album;
    }

    @Override // cn.zenrevik.core.messagemgr.MessageManager.Runner
    public void call() {
        MusicList list;
        String keywords = "";
        if (!TextUtils.isEmpty(this.val$songName)) {
            StringBuilder sb = new StringBuilder();
            sb.append(keywords);
            sb.append(this.val$songName);
            keywords = sb.append(",").toString();
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(keywords);
            keywords = sb2.append(".,").toString();
        }
        if (!TextUtils.isEmpty(this.val$singer)) {
            StringBuilder sb3 = new StringBuilder();
            sb3.append(keywords);
            sb3.append(this.val$singer);
            keywords = sb3.append(",").toString();
        } else {
            StringBuilder sb4 = new StringBuilder();
            sb4.append(keywords);
            keywords = sb4.append(".,").toString();
        }
        if (!TextUtils.isEmpty(this.val$album)) {
            StringBuilder sb5 = new StringBuilder();
            sb5.append(keywords);
            sb5.append(this.val$album);
            keywords = sb5.toString();
        } else {
            StringBuilder sb6 = new StringBuilder();
            sb6.append(keywords);
            sb6.append(".");
            keywords = sb6.toString();
        }
        LogMgr.debug("\u641c\u7d22", keywords);
        if (TextUtils.isEmpty(keywords)) {
            list = ModMgr.getSeldaTia().getMusicList(ListType.LIST_LOCAL_ALL.getId());
            if (list != null && list.size() > 0) {
                PlayMusicHelper.playMusiclist(list, new Random().nextInt(list.size()));
            }
        } else {
            if (!TextUtils.isEmpty(this.val$singer) && KwCarPlay.findArtistMusic(this.val$singer, this.val$songName)) {
                return;
            }
            if (KwCarPlay.findMusic(this.val$songName, this.val$singer, ListType.LIST_LOCAL_ALL.getId())) {
                return;
            }
            if (KwCarPlay.findMusic(this.val$songName, this.val$singer, ListType.LIST_DEFAULT.getId())) {
                return;
            }
            if (!NetworkStateUtil.isAvaliable()) {
                MusicList mList = ModMgr.getSeldaTia().getMusicList(ListType.LIST_LOCAL_ALL.getId());
                if (mList != null && mList.size() > 0) {
                    ToastUtil.show("\u6ca1\u6709\u7f51\u7edc\uff0c\u5148\u542c\u542c\u672c\u5730\u6b4c\u66f2\u5427!");
                    PlayMusicHelper.playMusiclist(mList, 0);
                    return;
                }
                return;
            }
            KwCarPlay.searchOnlineMusicByYuYin(keywords, this.val$songName, this.val$singer, this.val$album);
        }
    }
}
