/*
 * Plain mutable record of one track's metadata: url, path, title, artist, album, label, remark,
 * counts, duration, size, quality, status, priority, position and an enabled flag. Each field
 * starts at its Java default (null, 0 or false) until its setter runs. No setter validates or
 * converts its input, so the int fields hold whatever values and units the caller supplies.
 */
package app.ui.item;

public class TrackInfo {

    private String url;
    private String label;
    private int status;
    private String title;
    private String artist;
    private String album;
    private String remark;
    private int quality;
    private int duration;
    private int size;
    private boolean enabled;
    private int count;
    private String path;
    private int priority;
    private int position;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public int getDuration() {
        return duration;
    }

    public int getQuality() {
        return quality;
    }

    public String getUrl() {
        return url;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }


    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    /**
     * False until setEnabled(true) is called.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
