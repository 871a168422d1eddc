/*
 * Builds statistics paths that name where a page was opened from. A node holds a name and a list
 * of direct children, and generatePath joins the node's name with its children's names using "->".
 * appendChild mutates the node and returns it for chaining. makeSourceTypeWithRoot therefore
 * copies a root first (ROOT when null), so the shared constants keep their own child lists. Static
 * helpers also build dated labels and test page ids for the VIP names.
 */
package cn.zenrevik.statistics;

import android.text.TextUtils;

import cn.zenrevik.mod.quku.OnlineOrder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 直接使用{@link #generatePath()}方法获取上报的页面来源
 */
public class SourceType implements Serializable {
    public static final String DEF_PAGE_NAME = "unknown";
    public static final String DEF_SEPARETOR = "->";
    public static final String SCHEME = "scheme";

    /**
     * Shared static instances; append children only to copies of them.
     */
    public static final SourceType ROOT = new SourceType("车载6_0");
    public static final SourceType DAILY_RECOMMENTION = new SourceType("每日为你精选好歌");
    public static final SourceType VIP_PAY_SONG_LIST = new SourceType( "VIP歌单");
    public static final SourceType VIP_PAY_AUDIO_CONTENT = new SourceType( "VIP专属精品");

    /**
     * 上报使用
     */
    private String typeName;

    /**
     * Direct children in append order. Only their names enter the path, not their own children.
     */
    private ArrayList<SourceType> childred;
    private OnlineOrder onlineOrder;

    public SourceType() {
    }

    /**
     * Skips null or unnamed nodes and returns false for them; callers ignore the result.
     */
    private boolean appendToBuffer(StringBuilder buffer, SourceType parent, boolean isNeedSeparetor) {
        if (parent != null && parent.typeName != null) {
            buffer.append(parent.typeName);
            if (isNeedSeparetor) {
                buffer.append(DEF_SEPARETOR);
            }
            return true;
        }
        return false;
    }

    public static String getDailyRecommendStatistics() {
        final Calendar cal = Calendar.getInstance();
        // Year, 1-based month and day are concatenated with no padding or separators, so the digit
        // count varies with the date.
        final StringBuilder buffer = new StringBuilder(DAILY_RECOMMENTION.getTypeName()).append("(")
                .append(cal.get(Calendar.YEAR)).append(cal.get(Calendar.MONTH) + 1).append(cal.get(Calendar.DATE)).append(")");
        return buffer.toString();
    }

    public static String getRecomSongListStatistics(String songListName, long songListId) {
        final Calendar cal = Calendar.getInstance();
        String listName = songListName == null ? "猜你喜欢" : songListName;
        // A null list name falls back to a fixed default; the id is embedded after "PID_".
        final StringBuilder buffer = new StringBuilder(listName).append("-<DIGEST_8").append(";").append("PID_").append(songListId).append(">").append("(")
                .append(cal.get(Calendar.YEAR)).append(cal.get(Calendar.MONTH) + 1).append(cal.get(Calendar.DATE)).append(")");
        return buffer.toString();
    }

    /**
     * Accepts null; such a child is skipped when the path is generated.
     */
    public SourceType appendChild(final SourceType child) {
        if (childred == null) {
            childred = new ArrayList<>();
        }
        childred.add(child);
        return this;
    }

    public String generatePath() {
        return generatePath(true);
    }

    /**
     * Copies the name and order into a new child list that holds the same child objects. A null
     * src throws.
     */
    public SourceType(SourceType src) {
        setTypeName(src.typeName);
        setOnlineOrder(src.onlineOrder);
        if (src.childred != null && !src.childred.isEmpty()) {
            if (this.childred == null) {
                this.childred = new ArrayList<>();
            }
            this.childred.addAll(src.childred);
        }
    }

    /**
     * A separator follows the node's own name only when there are children, comes between children
     * only when isForUserVisit is true, and never follows the last name. Root R with children A, B
     * and C gives "R->A->B->C" for true and "R->ABC" for false.
     */
    public String generatePath(boolean isForUserVisit) {
        StringBuilder buffer = new StringBuilder();
        boolean hasChild = childred != null && !childred.isEmpty();
        appendToBuffer(buffer, this, hasChild);
        if (hasChild) {
            for (int i = 0; i < childred.size() - 1; ++i) {
                appendToBuffer(buffer, childred.get(i), isForUserVisit);
            }

            appendToBuffer(buffer, childred.get(childred.size() - 1), false);
        }
        return buffer.toString();
    }

    /**
     * A null name is ignored, and the node is returned unchanged.
     */
    public SourceType appendChild(final String name) {
        if (name != null) {
            appendChild(new SourceType(name));
        }
        return this;
    }

    public static String generatePath(final String root, final String child, boolean isVisible) {
        return isVisible ? root + DEF_SEPARETOR + child : root + child;
    }

    public static String getRootPath() {
        return makeSourceTypeWithRoot(null).generatePath();
    }


    public static SourceType getSchemePath(String schemeType) {
        return makeSourceTypeWithRoot(null).appendChild(SCHEME).appendChild(schemeType);
    }

    public static boolean isVIPAudioContent(String pageId) {
        return pageId != null && pageId.contains(VIP_PAY_AUDIO_CONTENT.getTypeName());
    }

    public static boolean isVIPPaySongList(String pageId) {
        // Requires the separator after the name, so it matches only where that name has a child
        // after it; the audio check matches the bare name anywhere.
        return pageId != null && pageId.contains(VIP_PAY_SONG_LIST.getTypeName() + DEF_SEPARETOR);
    }

    public static String makeNoEmptyStr(String typeName) {
        // Both null and "" map to DEF_PAGE_NAME.
        return TextUtils.isEmpty(typeName) ? DEF_PAGE_NAME : typeName;
    }

    public SourceType(String typeName) {
        setTypeName(typeName);
    }

    public static SourceType makeSourceTypeWithRoot(SourceType root) {
        return new SourceType(root == null ? ROOT : root);
    }

    public OnlineOrder getOnlineOrder() {
        return onlineOrder;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setOnlineOrder(OnlineOrder onlineOrder) {
        this.onlineOrder = onlineOrder;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
