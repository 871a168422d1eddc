/*
 * Screen callbacks that receive artist categories and, separately, the number of categories.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistCategoryInfo;

public interface ICategoryArtistView extends IOnlineView {
    void showCategories(KwList<ArtistCategoryInfo> categoryList);
    void showCategoryCount(int count);
}
