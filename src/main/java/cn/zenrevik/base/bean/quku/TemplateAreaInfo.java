package cn.zenrevik.base.bean.quku;

/**
 * 模板查询结果中的区块
 */
public class TemplateAreaInfo extends BaseQukuItemList {

    /** The area's shown name ("disname" of the answer). */
    private String displayName;

    /**
     * Every area is created with base type "qz_list".
     */
    public TemplateAreaInfo() {
        super("qz_list");
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
