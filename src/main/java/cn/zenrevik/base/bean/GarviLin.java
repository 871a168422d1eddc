package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Hi-Res zone of the featured page: its title, digest and custom id (the key the zone pages
 * ask for) and the modules (albums, song lists) it shows.
 */
public class GarviLin implements Serializable {
    private String title;
    private String digest;
    private String customId;
    private List<HiResModule> modules;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public List<HiResModule> getModules() {
        return modules;
    }

    public void setModules(List<HiResModule> modules) {
        this.modules = modules;
    }

    /** One entry of a zone; its digest tells what it opens ("8" album, "13" song list). */
    public static class HiResModule implements Serializable {
        private long id;
        private String title;
        private String pic;
        private String artist;
        private String digest;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getName() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getImageUrl() {
            return pic;
        }

        public String getArtist() {
            return artist;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public String getDigest() {
            return digest;
        }

        public void setDigest(String digest) {
            this.digest = digest;
        }

        /** The digest is the server's type code of the entry. */
        public String getType() {
            return digest;
        }
    }
}
