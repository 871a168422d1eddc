/*
 * Plain holder for a list of entries, each exposing id, name, url and index as public fields.
 */
package cn.zenrevik.kwmusiccar.net.network.bean;

import java.util.List;

public class EntryListResponseBean {
    public static class Entry {
        public int id;
        public String name;
        public String url;
        public int index;
    }

    public List<Entry> entryList;
}
