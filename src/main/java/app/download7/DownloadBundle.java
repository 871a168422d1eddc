/*
 * Mutable holder that groups a list of ItemInfo items with a name, a time in milliseconds, a path
 * and an integer type; each field keeps its Java default until its setter runs.
 */
package app.download7;

import model.ItemInfo;

import java.util.List;

public class DownloadBundle <E extends ItemInfo> {

    private String name;
    /**
     * The list reference is stored and returned as is, so the bundle and whoever set it share one
     * list.
     */
    private List<E> items;
    private long timeMillis;
    private String path;
    private int type;

    public List<E> getItems() {
        return items;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public void setItems(List<E> items) {
        this.items = items;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
