/*
 * Groups several billboards under one header title and keeps them in their own list, not as child
 * items. The class has no constructor of its own, so its item type is the "list" that
 * BaseQukuItemList's default constructor sets.
 */
package cn.zenrevik.base.bean.quku;

import java.util.List;

public class BillboardInfoV2 extends BaseQukuItemList {

    private String headerTitle;
    private List<BillboardInfo> billboards;

    public List<BillboardInfo> getBillboards() {
        return billboards;
    }

    public void setBillboards(List<BillboardInfo> billboards) {
        this.billboards = billboards;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }
}
