package cn.zenrevik.kwmusiccar.ui.module.indicator;

/**
 * 快速定位索引条的条目：热门，然后 A 到 Z
 */
public final class PageIndicatorItems {
    public static final String[] INDICATORS = {"热", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private PageIndicatorItems() {
    }
}
