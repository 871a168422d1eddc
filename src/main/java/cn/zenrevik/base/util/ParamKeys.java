package cn.zenrevik.base.util;

/**
 * Keys of the page parameters a jump hands to the page it opens.
 */
public final class ParamKeys {
    /** The id the page opens with; pages with tabs read the tab index from it. */
    public static final String ID = "key_id";
    public static final String TAB_INDEX = ID;

    private ParamKeys() {
    }
}
