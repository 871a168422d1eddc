/*
 * Holds one recommendation list's state: its type, the track rids, a 32-bit order-sensitive
 * signature of those rids, and a placeholder name and picture. One constructor derives these from
 * tracks, and the other rebuilds them from stored values.
 */
package quarania;

import cn.zenrevik.base.bean.Music;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 每日推荐信息
 */
public class QuaraNiaInfo {
    private int type;
    private long sig = 0l;
    /**
     * 歌名,以逗号分割,如：一生,小城大事,花香
     */
    private String placeHolderName = "";
    private String placeHolderPic = "";
    private List<Long> rids = new ArrayList<>();

    public QuaraNiaInfo(List<Music> musicList, int type) {
        this.type = type;
        for (Music music : musicList) {
            rids.add(music.rid);
            sig ^= music.rid;// 异或后循环移位，得到列表签名
            // Rotates the low 32 bits right by one and drops anything above them, so only the low
            // 32 bits of each rid count and order matters. Rids [1,2] give 0x40000001 but [2,1]
            // give 0, and a single rid 3 gives 0x80000001.
            sig = (sig & 1) << 31 | sig >> 1 & 0x7fffffff;
        }

        if (type == 0) {
            // 默认场景下使用前3首不重复的歌名作为占位符
            this.placeHolderName = buildPlaceHolderName(musicList);
            // Type 0 requires a non-empty list, since get(0) throws on an empty one.
            this.placeHolderPic = musicList.get(0).imageUrl;// 第一首歌的图片
        }
    }

    public QuaraNiaInfo(List<Long> rids, int type, long sig, String placeHolderName, String placeHolderPic) {
        this.type = type;
        this.sig = sig;
        this.placeHolderName = placeHolderName;
        this.placeHolderPic = placeHolderPic;
        this.rids.addAll(rids);
    }

    private String buildPlaceHolderName(List<Music> musicList) {
        String ret = "";
        if (musicList != null && !musicList.isEmpty()) {
            Set<String> names = new HashSet<>();
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (Music song : musicList) {
                // Skips repeated names, e.g. names A,A,B,C,D yield "A,B,C..." and A,B yields
                // "A,B".
                if (!names.add(song.name)) {
                    continue;
                }
                final String songName = song.name;
                sb.append(i > 0 ? "," : "").append(songName);
                if (++i >= 3) {
                    sb.append("...");
                    break;
                }
            }
            if (sb.length() > 0) {
                ret = sb.toString();
            }
        }
        return ret;
    }

    public String getPlaceHolderName() {
        return placeHolderName;
    }

    public String getPlaceHolderPic() {
        return placeHolderPic;
    }

    public int getType() {
        return type;
    }

    public List<Long> getRids() {
        return rids;
    }

    public long getSig() {
        return sig;
    }
}
