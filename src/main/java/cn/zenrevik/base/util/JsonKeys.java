package cn.zenrevik.base.util;

/**
 * The page parameter keys as the pages read them; most name the id a jump passes (ParamKeys.ID),
 * which the pages with tabs take as the tab to open. The search result page's tab has its own key:
 * its arguments also carry the search's source id.
 */
public final class JsonKeys {
    public static final String KEY = ParamKeys.ID;
    public static final String INDEX = ParamKeys.ID;
    public static final String KEY_TAB = ParamKeys.ID;
    public static final String TAB_INDEX = ParamKeys.ID;
    public static final String SOURCE_ID = ParamKeys.ID;
    public static final String indexKey = "key_index";

    private JsonKeys() {
    }
}
