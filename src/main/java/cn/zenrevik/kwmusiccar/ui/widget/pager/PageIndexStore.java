package cn.zenrevik.kwmusiccar.ui.widget.pager;

/**
 * 主界面当前页：1 播放页，2 列表页（finder），由 {@link MainContainer} 切换时写入
 */
public class PageIndexStore {
    private static final PageIndexStore INSTANCE = new PageIndexStore();

    /**
     * The list page is shown first.
     */
    private volatile int index = 2;

    private PageIndexStore() {
    }

    public static PageIndexStore getInstance() {
        return INSTANCE;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
