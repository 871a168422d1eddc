/*
 * Data tree for a policy response. The top level holds a result string, a timestamp and a list of
 * albums. Each album holds an id, a right value, a name, a list of pay rules and a song list with
 * no fixed element type. The classes only store values: no method checks or converts them, and
 * lists are stored and returned as given, so a null list stays null.
 */
package cn.zenrevik.bean;

import java.util.List;

public class PolicyInfo {

    private String result;
    private long timestamp;
    private List<AlbumsBean> albums;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<AlbumsBean> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumsBean> albums) {
        this.albums = albums;
    }

    /**
     * One album entry. It is a static nested class, so it can be created without a PolicyInfo
     * instance.
     */
    public static class AlbumsBean {

        private int albumid;
        private int albumright;
        private String name;
        private List<AlbumPayRulesBean> albumPayRules;
        /**
         * The element type is left open, so readers must check or cast each item themselves, and
         * the setter accepts a list of any element type.
         */
        private List<?> songList;

        public int getAlbumid() {
            return albumid;
        }

        public void setAlbumid(int albumid) {
            this.albumid = albumid;
        }

        public int getAlbumright() {
            return albumright;
        }

        public void setAlbumright(int albumright) {
            this.albumright = albumright;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public List<AlbumPayRulesBean> getAlbumPayRules() {
            return albumPayRules;
        }

        public void setAlbumPayRules(List<AlbumPayRulesBean> albumPayRules) {
            this.albumPayRules = albumPayRules;
        }

        public List<?> getSongList() {
            return songList;
        }

        public void setSongList(List<?> songList) {
            this.songList = songList;
        }

        /**
         * One pay rule of an album: a long pid, an int price and an int policy code. Units and
         * code meanings are not interpreted here.
         */
        public static class AlbumPayRulesBean {

            private long pid;
            private int price;
            private int policy;

            public long getPid() {
                return pid;
            }

            public void setPid(long pid) {
                this.pid = pid;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public int getPolicy() {
                return policy;
            }

            public void setPolicy(int policy) {
                this.policy = policy;
            }
        }
    }
}
