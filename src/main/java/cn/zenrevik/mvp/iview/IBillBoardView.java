/*
 * Screen callback that receives the list of billboards to show.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.base.bean.quku.BillboardInfoV2;

import java.util.List;

public interface IBillBoardView extends IOnlineView {
    void showBillboards(List<BillboardInfoV2> billboardList);
}
