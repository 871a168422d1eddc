/*
 * Delivers an artist category count and a KwList of ArtistCategoryInfo to a BaseCallback listener.
 */
package app.callback2;

public interface ArtistCategoryCallback extends BaseCallback {
    void onCategoryCount(int countArtist);

    void onCategoriesLoaded(cn.zenrevik.base.bean.KwList<cn.zenrevik.base.bean.quku.ArtistCategoryInfo> artistCategoryList);
}
