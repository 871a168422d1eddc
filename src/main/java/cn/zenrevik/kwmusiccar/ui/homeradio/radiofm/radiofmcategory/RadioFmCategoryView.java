/*
 * Callback contract through which the category presenter delivers a loaded category list to its
 * fragment.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radiofm.radiofmcategory;

import app.callback2.BaseCallback;

import java.util.List;

import cn.zenrevik.base.bean.fm.FmCategory;

interface RadioFmCategoryView extends BaseCallback {
    void onSuccess(List<FmCategory> fmCategories);
}
