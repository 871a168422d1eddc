/*
 * Search listener that gets Music result pages through PageCallback, plus direct-hit
 * SearchDirectInfo entries and AdItem lists.
 */
package app.callback2;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.SearchDirectInfo;
import model2.AdItem;

import java.util.List;

public interface MusicSearchCallback extends PageCallback<Music> {
    void onSearchDirectLoaded(List<SearchDirectInfo> search);

    void onSearchItems(List<AdItem> items);
}
