/*
 * Pairs a read-only title with a publicly assignable AbstractChargeBean.
 */
package cn.zenrevik.base.bean.vipnew;

public class TsChargeData {

    private String title;
    public AbstractChargeBean chargeBean;

    public TsChargeData(String title, AbstractChargeBean chargeBean) {
        this.title = title;
        this.chargeBean = chargeBean;
    }

    public String getTitle() {
        return this.title;
    }
}
