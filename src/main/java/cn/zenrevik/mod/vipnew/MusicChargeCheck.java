/*
 * Declares the two charge checks callers run before playing a song from a list, or before
 * downloading one song alone or within a batch.
 */
package cn.zenrevik.mod.vipnew;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.service.DownloadProxy.Quality;

import java.util.List;

public interface MusicChargeCheck {
    boolean checkBeforePlay(List<Music> list, int index, DownloadProxy.Quality quality, MusicChargeListener musicChargeListener);

    boolean checkDownload(Context context, Music music, boolean isBatch, int batchCount);
}
