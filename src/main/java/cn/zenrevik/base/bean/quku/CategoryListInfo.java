/*
 * A song list with item type "category_songlist" and no fields of its own.
 */
package cn.zenrevik.base.bean.quku;

public class CategoryListInfo extends BaseQukuItemList {
    public CategoryListInfo() {
        super("category_songlist");
    }
}
