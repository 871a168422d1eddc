/*
 * A detail row that wraps one MixedFlowDetailsResponseBean.MixedItem, passing its row type
 * straight to DetailsBean.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

public class DetailsMixedFlowChildrenBean extends DetailsBean {

    MixedFlowDetailsResponseBean.MixedItem mixedItem;

    public DetailsMixedFlowChildrenBean(int type, MixedFlowDetailsResponseBean.MixedItem mixedItem) {
        super(type);
        this.mixedItem = mixedItem;
    }

    public MixedFlowDetailsResponseBean.MixedItem getMixedItemBean() {
        return mixedItem;
    }
}
