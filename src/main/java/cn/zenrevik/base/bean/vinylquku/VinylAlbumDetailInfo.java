/*
 * Holds the full detail of one vinyl album: identity, cover pictures in several sizes, tags,
 * publishing data, counts, the track list as VinylMusicInfo items and an AlbumExtra block.
 * AlbumExtra gathers the album's share and description data, four Track lists, Tag items and the
 * equipment section with its Label and Device lists. Every nested class is static and Serializable
 * because default Java serialization of the outer object walks every non-transient field. A field
 * holding a non-serializable list or item would make that fail with NotSerializableException. Most
 * values are only written here and are read back only through getAlbumExtra, getMusics,
 * getRecommend and getType.
 */
package cn.zenrevik.base.bean.vinylquku;

import java.io.Serializable;
import java.util.List;

/**
 * 黑胶专辑详情
 */

public class VinylAlbumDetailInfo extends BaseVinylItem {

    private int albumId;
    private String albumName;
    private String artist;
    /**
     * The plain cover URL, kept separate from pic60, pic204 and pic300; nothing here derives one
     * from another.
     */
    private String cover;

    /**
     * A boxed Boolean, so it has three states. It is null when never set, and unboxing that null
     * into a boolean throws NullPointerException.
     */
    private Boolean free;

    /**
     * Each inner list is one group of strings; the outer list is null until setTags runs.
     */
    private List<List<String>> tags;

    private String company;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String publishTime;
    private String language;
    private String genre;
    private int playCount;
    /**
     * Set on its own and not derived from the size of musics, so the two can differ.
     */
    private int musicCount;
    private String intro;
    /**
     * getMusics hands out this stored list itself, so a caller that edits the list edits this
     * album.
     */
    private List<VinylMusicInfo> musics;
    /**
     * Null until setAlbumExtra runs, so callers of getAlbumExtra must check it before reading
     * recommend or type.
     */
    private AlbumExtra albumExtra;
    /**
     * Cover picture URLs at the sizes in their names, each set independently.
     */
    private String pic60;
    private String pic204;
    private String pic300;
    private int collect;
    private int collectNum;
    private boolean equiFirst;
    /**
     * The same nested shape as tags: an outer list of string lists.
     */
    private List<List<String>> images;

    public void setPic60(String pic60) {
        this.pic60 = pic60;
    }

    public void setPic204(String pic204) {
        this.pic204 = pic204;
    }

    public void setPic300(String pic300) {
        this.pic300 = pic300;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public void setEquiFirst(boolean equiFirst) {
        this.equiFirst = equiFirst;
    }

    public void setImages(List<List<String>> images) {
        this.images = images;
    }


    public AlbumExtra getAlbumExtra() {
        return albumExtra;
    }

    public List<VinylMusicInfo> getMusics() {
        return musics;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public void setAlbumExtra(AlbumExtra albumExtra) {
        this.albumExtra = albumExtra;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public void setTags(List<List<String>> tags) {
        this.tags = tags;
    }

    public void setMusics(List<VinylMusicInfo> musics) {
        this.musics = musics;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    /**
     * The album's extra block: share and description data, a version number, a tag list, four
     * track lists for new, hot, top and other tracks, and the equipment fields below.
     */
    public static class AlbumExtra implements Serializable {
        private int version;
        private String name;
        private String url;
        private String shareUrl;
        private String desc;
        private String note;
        private String type;
        private String prefix;
        /**
         * Tag objects, unlike the outer album's tags, which are plain string lists.
         */
        private List<Tag> tags;
        private List<Track> newTracks;
        private List<Track> hotTracks;
        private List<Track> topTracks;
        private List<Track> otherTracks;
        // The album's equipment ("equi" of the album detail): recommendation, transfer and devices.
        private int aid;
        private String pic;
        private String pic60;
        private String pic204;
        private String artist;
        private String recommend;
        private String transfer;
        private List<Label> labels;
        /**
         * Four Device lists of one element type. A Device has no field saying what kind it is, so
         * its kind comes only from the list it sits in.
         */
        private List<Device> players;
        private List<Device> preamps;
        private List<Device> converters;
        private List<Device> cartridges;

        /**
         * Null until setRecommend runs; it is the only equipment field with a getter here.
         */
        public String getRecommend() {
            return recommend;
        }

        public void setRecommend(String recommend) {
            this.recommend = recommend;
        }

        public void setAid(int aid) {
            this.aid = aid;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPic60(String pic60) {
            this.pic60 = pic60;
        }

        public void setPic204(String pic204) {
            this.pic204 = pic204;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setTransfer(String transfer) {
            this.transfer = transfer;
        }

        public void setLabels(List<Label> labels) {
            this.labels = labels;
        }

        public void setPlayers(List<Device> players) {
            this.players = players;
        }

        public void setPreamps(List<Device> preamps) {
            this.preamps = preamps;
        }

        public void setConverters(List<Device> converters) {
            this.converters = converters;
        }

        public void setCartridges(List<Device> cartridges) {
            this.cartridges = cartridges;
        }

        /** A player, preamp, converter or cartridge of the equipment. */
        public static class Device implements Serializable {
            private String id;
            private String name;
            private String content;
            /**
             * icon60, icon204 and icon300 are separate URLs by size next to the plain icon, each
             * null unless set.
             */
            private String icon;
            private String icon60;
            private String icon204;
            private String icon300;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setIcon60(String icon60) {
                this.icon60 = icon60;
            }

            public void setIcon204(String icon204) {
                this.icon204 = icon204;
            }

            public void setIcon300(String icon300) {
                this.icon300 = icon300;
            }
        }

        /** A label of the equipment, with its parent and ancestor label ids. */
        public static class Label implements Serializable {
            private String id;
            private String name;
            /**
             * parentId and ancestorId link labels into a tree by id only. A Label holds no
             * reference to other Label objects, so rebuilding the tree means matching ids across
             * the labels list.
             */
            private String parentId;
            private String ancestorId;

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setParentId(String parentId) {
                this.parentId = parentId;
            }

            public void setAncestorId(String ancestorId) {
                this.ancestorId = ancestorId;
            }
        }

        public String getType() {
            return type;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setOtherTracks(List<Track> otherTracks) {
            this.otherTracks = otherTracks;
        }

        public void setTopTracks(List<Track> topTracks) {
            this.topTracks = topTracks;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setHotTracks(List<Track> hotTracks) {
            this.hotTracks = hotTracks;
        }

        public void setNewTracks(List<Track> newTracks) {
            this.newTracks = newTracks;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        /**
         * One tag with an id, name, value and a color string, all kept as given; the color is not
         * parsed here.
         */
        public static class Tag implements Serializable {
            private String id;
            private String name;
            private String value;
            private String color;

            public void setColor(String color) {
                this.color = color;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        /**
         * A track row of AlbumExtra that is lighter than VinylMusicInfo. Every field, including
         * duration, bitrate and fileSize, is kept as text, so nothing here parses or checks
         * numbers.
         */
        public static class Track implements Serializable {
            private String songId;
            private String albumName;
            private String songName;
            private String artistName;
            private String duration;
            private String bitrate;
            private String fileSize;

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setAlbumName(String albumName) {
                this.albumName = albumName;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public void setArtistName(String artistName) {
                this.artistName = artistName;
            }

            public void setBitrate(String bitrate) {
                this.bitrate = bitrate;
            }

            public void setSongId(String songId) {
                this.songId = songId;
            }

            public void setSongName(String songName) {
                this.songName = songName;
            }
        }
    }
}
