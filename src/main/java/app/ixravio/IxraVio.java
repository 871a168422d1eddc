/*
 * Deprecated static facade over a MusicSource that a static initializer keeps in step with
 * ComponentRegistry. Each state change swaps contentApi, and each method reads that field at call
 * time, logs its arguments, forwards them and returns the source's ValueHolder. The nested
 * QukuCallback and ResultCallback define the result shapes for the item-list and phone-code calls.
 */
package app.ixravio;

import app.api.ComponentRegistry;
import app.api.ComponentRegistry.StateListener;
import app.favorite.FavoriteData;
import app.fm.IxraVioImpl;
import app.fm.MusicSource;
import app.log.LogManager;
import app.phone.PhoneCodeResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.util.StringDecoder;
import cn.zenrevik.mod.quku.QukuRequestState;

import java.util.List;

@Deprecated
public class IxraVio {

    /**
     * Only the registry listener writes this field, so it is null until that listener first runs,
     * and any method called before then throws NullPointerException.
     */
    private static MusicSource contentApi;

    static {
        ComponentRegistry.registerListener(new StateListener() {
            @Override
            public void onStateChanged(int state) {
                // When the registry has no MusicSource for this state, IxraVioImpl is the fallback,
                // so after any state change contentApi is never null.
                final MusicSource source = ComponentRegistry.getService(state, MusicSource.class);
                if (source == null) {
                    contentApi = new IxraVioImpl();
                } else {
                    contentApi = source;
                }
                LogManager.debug("IxraVio", "ContentTypeMgr -> IxraVio-contentAPI:" + contentApi);
            }
        });
    }

    /**
     * entry and where are passed on as the first two arguments, and the fourth argument to
     * submitSongList is always false here.
     */
    public static ValueHolder chargeMusics(
            int entry, int where, List<Music> songs,
            MusicChargeListener listener) {
        LogManager.info("IxraVio", "chargeMusics  invoked actionType: " + entry + " quality: " + where + app.log6.LogManager.listToString(songs));
        return contentApi.submitSongList(entry, where, songs, false, listener);
    }

    /**
     * size and offset reach loadQukuItems in that order, although the log labels them page and
     * count.
     */
    public static ValueHolder fetchQukuItems(
            BaseQukuItemList session, int size, int offset, QukuCallback callback) {
        LogManager.info("IxraVio", "fetch  invoked " + app.log6.LogManager.itemToString(session) + " page: " + size + " count:" + offset);
        return contentApi.loadQukuItems(session, size, offset, callback);
    }

    public static ValueHolder fetchHotSongList(int size, int count, QukuCallback callback) {
        LogManager.info("IxraVio", "fetchHotSongList  invoked page: " + size + " count: " + count);
        return contentApi.loadSongPage(size, count, callback);
    }

    public static ValueHolder fetchMusics(List<Long> ids, MusicListListener listener) {
        LogManager.info("IxraVio", "fetchMusics  invoked id: " + app.log6.LogManager.listToString(ids));
        return contentApi.fetchSongsByIds(ids, listener);
    }

    /**
     * phone reaches searchSongs unchanged; StringDecoder is applied only to the copy written to
     * the log.
     */
    public static ValueHolder sendPhoneCode(String phone, ResultCallback callback) {
        LogManager.info("IxraVio", "[sendPhoneCode] invoked " + StringDecoder.decodeString(phone));
        return contentApi.searchSongs(phone, callback);
    }

    /**
     * Unlike the other methods here, this one skips logging and passes its three strings straight
     * to reportPlayEvent.
     */
    public static void submitLog(String category, String action, String result) {
        contentApi.reportPlayEvent(category, action, result);
    }

    public interface QukuCallback extends BaseCallback {
        void onQukuResult(QukuRequestState state, String category, FavoriteData root);
    }

    public interface ResultCallback extends BaseCallback {
        void onResult(PhoneCodeResult result);
    }

}
