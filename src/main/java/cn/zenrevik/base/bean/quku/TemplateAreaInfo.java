package cn.zenrevik.base.bean.quku;

/**
 * 模板查询结果中的区块
 */
public class TemplateAreaInfo extends BaseQukuItemList {

    /**
     * Adds no fields; every area is created with base type "qz_list".
     */
    public TemplateAreaInfo() {
        super("qz_list");
    }
}
