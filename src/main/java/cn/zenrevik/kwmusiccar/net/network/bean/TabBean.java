package cn.zenrevik.kwmusiccar.net.network.bean;

/**
 * One navigation tab of a secondary page: its id, title and the source info reported with it.
 */
public class TabBean {
    protected String id;
    protected String title;
    protected String source_info;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource_info() {
        return source_info;
    }
}
