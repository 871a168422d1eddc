package app.ixravio;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.open.base.MusicChargeType;

import java.util.List;

/**
 * onSuccess gets the music list and its charge types; onFail gets only a message.
 */
public interface MusicChargeListener extends BaseCallback {
    void onSuccess(List<Music> music, List<MusicChargeType> charges);

    void onFail(String msg);
}
