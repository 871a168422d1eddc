/*
 * Delivers category data as a list of KwList pages of CategoryListInfo.
 */
package app.callback2;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.util.List;

public interface CategoryCallback extends BaseCallback {
    void onSuccess(List<KwList<CategoryListInfo>> cateInfo);
}
