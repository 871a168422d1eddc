/*
 * Named group of tracks: the outer request holds a name, an optional count and a list of nested
 * Track records, each describing one playable item by title, duration, bitrate, size, artist,
 * album, cover and URL.
 */
package app.cgi;

import java.util.List;

public class ItemGroup extends BaseRequest {
    /**
     * Boxed Integer, so it can be null; it is write-only, with a setter but no getter.
     */
    private Integer count;
    private String name;
    private List<Track> items;

    /**
     * Returns the stored list reference itself, so callers share it with this object.
     */
    public List<Track> getItems() {
        return items;
    }

    public String getName() {
        return name;
    }

    public void setItems(List<Track> items) {
        this.items = items;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Static nested class, so tracks can be created without an ItemGroup instance.
     */
    public static class Track {
        private String title;
        /**
         * Duration, bitrate and artist can be set but have no getters in this class.
         */
        private long duration;
        private Integer bitrate;
        private Integer size;
        private String artist;
        private String album;
        private String cover;
        private String url;

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public Integer getSize() {
            return size;
        }

        public String getAlbum() {
            return album;
        }

        public String getCover() {
            return cover;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public void setAlbum(String album) {
            this.album = album;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setBitrate(Integer bitrate) {
            this.bitrate = bitrate;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }
    }
}
