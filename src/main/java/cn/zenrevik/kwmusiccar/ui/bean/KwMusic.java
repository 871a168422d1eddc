/*
 * Wraps one playable item that is either a Music (type 1), a single Video (types 2 and 4) or a
 * list of videos where index picks the current one (type 3). Each getter switches on type to
 * decide which field to read, so the field that matches the type must be set first. For type 3,
 * the getters read getCurrentVideo and fall back to -1, "" or null when it returns null.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import java.io.Serializable;
import java.util.List;

import app.playback3.CollectionUtils;

public class KwMusic implements Serializable {

    /**
     * 1 reads music, 2 and 4 read video, 3 reads videos at index; any other value makes the
     * getters return their fallback.
     */
    private int type;
    private Music music;
    private Video video;
    private List<Video> videos;
    /**
     * For type 3, selects the current entry of videos; e.g. index 1 with three videos reads the
     * second one.
     */
    private int index;
    /**
     * Only stored and returned; no other method here reads it.
     */
    private int position;

    /**
     * A null argument counts as a match. Type 1 compares with isSameMusic, and types 2 and 4
     * compare video ids when the other item has a video. Only this item's type is checked, and
     * every other case, including type 3, returns true.
     */
    public boolean matches(KwMusic that) {
        if (that == null) {
            return true;
        }
        if (type == 1) {
            return this.music.isSameMusic(that.music);
        }
        if (type == 2 || type == 4) {
            Video thatMusic = that.getVideo();
            if (thatMusic != null) {
                return this.video.getId() == thatMusic.getId();
            }
        }
        return true;
    }

    /**
     * Only music carries an album; video types give an empty string, while unknown types give
     * null.
     */
    public String getAlbum() {
        switch (type) {
            case 1:
                return music.album;
            case 2:
            case 3:
            case 4:
                return "";
            default:
                return null;
        }
    }

    /**
     * For video types, the video URL is returned in place of an artist; type 3 without a current
     * video and unknown types fall through to an empty string.
     */
    public String getArtist() {
        switch (type) {
            case 1:
                return music.artist;
            case 2:
                return video.getUrl();
            case 3:
                Video current = getCurrentVideo();
                if (current != null) {
                    return current.getUrl();
                }
                break;
            case 4:
                return video.getUrl();
        }
        return "";
    }

    /**
     * Returns -1 for unknown types or when type 3 has no current video.
     */
    public long getDuration() {
        long duration;
        switch (type) {
            case 1:
                duration = music.duration;
                break;
            case 2:
                duration = video.getDuration();
                break;
            case 3:
                Video current = getCurrentVideo();
                if (current == null) {
                    return -1;
                }
                duration = current.getDuration();
                break;
            case 4:
                duration = video.getDuration();
                break;
            default:
                return -1;
        }
        return duration;
    }

    /**
     * For example, type 3 with two videos and index 5 gets no current video and returns -1, the
     * same as an unknown type.
     */
    public long getRid() {
        long id;
        switch (type) {
            case 1:
                id = music.rid;
                break;
            case 2:
            case 4:
                id = video.getId();
                break;
            case 3:
                Video current = getCurrentVideo();
                if (current != null) {
                    id = current.getId();
                } else {
                    id = -1;
                }
                break;
            default:
                return -1;
        }
        return id;
    }

    /**
     * Always returns a non-null name for unknown types and for type 3 without a current video,
     * namely an empty string.
     */
    public String getName() {
        String name;
        switch (type) {
            case 1:
                name = music.name;
                break;
            case 2:
                name = video.getTitle();
                break;
            case 3:
                Video current = getCurrentVideo();
                if (current != null) {
                    name = current.getTitle();
                } else {
                    name = "";
                }
                break;
            case 4:
                name = video.getTitle();
                break;
            default:
                name = "";
        }
        return name;
    }

    /**
     * Unlike getName, a missing cover yields null rather than an empty string.
     */
    public String getImageUrl() {
        String coverUrl;
        switch (type) {
            case 1:
                coverUrl = music.imageUrl;
                break;
            case 2:
            case 4:
                coverUrl = video.getCover();
                break;
            case 3:
                Video current = getCurrentVideo();
                if (current != null) {
                    coverUrl = current.getCover();
                } else {
                    coverUrl = null;
                }
                break;
            default:
                coverUrl = null;
        }
        return coverUrl;
    }

    public int getPosition() {
        return position;
    }

    public Music getMusic() {
        return music;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public Video getVideo() {
        return video;
    }

    /**
     * The type-3 getters treat a null result here as having no current video.
     */
    public Video getCurrentVideo() {
        return CollectionUtils.getOrNull(videos, index);
    }

    public List<Video> getVideos() {
        return videos;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }
}
