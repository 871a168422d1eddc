/*
 * A singleton holding a synchronized list of string ids together with one current numeric id. The
 * list allows duplicates, and remove drops one occurrence. isCurrent is true only when the given
 * id equals the current id and that id's decimal text, for example 42 as "42", is in the list.
 */
package recent2;

import java.util.ArrayList;
import java.util.List;

public class RecentIdManager {
    private List<String> items;
    /**
     * Starts at -1 until setCurrentId is called.
     */
    private long currentId = -1;

    public synchronized void add(String id) {
        if (items != null) {
            items.add(id);
        }
    }

    public synchronized void remove(String id) {
        if (items != null) {
            items.remove(id);
        }
    }

    private RecentIdManager() {
        items = new ArrayList<>();
    }

    private static final class InstanceHolder {
        private static final RecentIdManager instance = new RecentIdManager();
    }

    public static RecentIdManager getInstance() {
        return InstanceHolder.instance;
    }

    public synchronized boolean contains(String id) {
        return items == null ? false : items.contains(id);
    }

    public void setCurrentId(long id) {
        currentId = id;
    }

    public boolean isCurrent(long item) {
        return currentId == item && getInstance().contains(currentId + "");
    }
}
