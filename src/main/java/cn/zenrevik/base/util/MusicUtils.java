/*
 * Converts songs between the Music model and the key-value PlayContent used for playback, and
 * decides for each song and quality whether play or download is available or locked. The quality
 * checks share one pattern: a digit from a pay string (nplay, ndown or their overseas variants),
 * picked through the song's pay tag index map, decides first; otherwise a bit of a charge type
 * bitmask read by getBit decides, with rid, resourceType and ext1 deciding earlier. toPlayContent
 * and playContentToMusic must use the same keys and the same type mapping for a round trip. The
 * remaining methods hash keys from the charge type or a value with a fixed seed.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import app.log.LogManager;
import app.crypt.HashUtil;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.bean.PlayContent;
import cn.zenrevik.unkeep.service.downloader.DownloadUtils;

import java.util.Map;

public class MusicUtils {
    /**
     * Seed mixed into getKeyForQuality; it is a boxed Long that hashSalt unboxes.
     */
    public static final Long musicSeed = 2996192835L;

    /**
     * Handles content type 4 only and returns null for any other type; it sets media type 5 and
     * takes the album from book_name or, when that is empty, from book_title.
     */
    public static Music bookContentToMusic(PlayContent content) {
        if (content.contentType != 4) {
            return null;
        }
        Music music = new Music();
        music.rid = content.id;
        music.name = content.name;
        music.filePath = content.filePath;
        music.duration = content.duration;
        music.setMediaType(5);
        music.albumId = content.getLong("mBookId");
        music.album = content.getString("book_name");
        if (TextUtils.isEmpty(music.album)) {
            music.album = content.getString("book_title");
        }
        music.artist = content.getString("mArtist");
        music.timestamp = content.getLong("mTimestamp");
        music.downLinkInfo = content.getString("mDownLinkInfo");
        music.playLinkInfo = content.getString("mPlayLinkInfo");
        music.artistId = content.getLong("mArtistId");
        return music;
    }

    public static boolean checkQuality(Music music) {
        LogManager.info("MusicUtils", "checkMusicQuality: " + music);
        if (music == null) {
            return false;
        }
        // A song with no positive rid just gets AUTO quality; any other song is resolved by
        // DownloadUtils.resolveQuality starting from AUTO.
        if (music.rid <= 0L) {
            music.downQuality = MusicQuality.AUTO;
            return true;
        }
        return DownloadUtils.resolveQuality(music, MusicQuality.AUTO);
    }

    public static int getBit(int chargeType, int index) {
        // Returns 0 for any index past the highest set bit: chargeType 5 (binary 101) gives
        // getBit(5, 2) = 1 and getBit(5, 3) = 0. A negative chargeType has a 32-digit binary
        // string, so indexes 0 to 31 are all read.
        int length = Integer.toBinaryString(chargeType).length();
        return (index < 0 || index >= length) ? 0 : (chargeType >> index) & 1;
    }

    public static int getQualityOrdinal(Music music) {
        // A null song counts as FLUENT.
        return music == null ? MusicQuality.FLUENT.ordinal() : music.getQuality().ordinal();
    }

    /**
     * Returns true for a song with rid zero or below and false for resourceType 1 before looking
     * at prices; the download variant reads overseasNdown instead of ndown.
     */
    private static boolean checkQualityLocked(boolean isDownloadQuality, Music music, int payVersion, MusicQuality quality) {
        if (isInvalidMusic(music)) {
            return true;
        }
        if (music.resourceType == 1) {
            return false;
        }
        String price = music.ndown;
        if (isDownloadQuality) {
            price = music.overseasNdown;
        }
        // With a non-empty pay string and a tag map, the digit at the quality's index decides
        // alone: 0 returns true, anything else false. Price "1101" with the quality mapped to
        // index 2 reads 0 and returns true; an unmapped quality reads index 0.
        if (!TextUtils.isEmpty(price)) {
            Map<String, Integer> priceMap = music.getPayTagIndexMap();
            if (priceMap != null) {
                Integer key = priceMap.get(quality.getKey());
                return getCharDigit(price, key != null ? key.intValue() : 0) == 0;
            }
        }
        // Without a price decision, resourceType 3 returns false and other songs fall through to
        // the charge bits.
        if (music.resourceType == 3) {
            return false;
        }
        String ext = music.getExpectedExt();
        // Only when the expected and actual ext match; the lock bits sit four above the play bits,
        // so a quality with ordinal 2 checks bit 5. A mismatch returns true.
        if (ext != null && ext.equals(music.getExt())) {
            return getBit(payVersion, (quality.ordinal() - 1) + 4) == 0;
        }
        return true;
    }

    public static boolean isFlacAvailable(Music music, String filePath) {
        boolean z = false;
        if (music == null) {
            return false;
        }
        // Local files and resourceType 1 always count, and so does a flac fileFormat; for
        // resourceType 3 the extension of filePath decides, and every other song returns false.
        if (music.isLocalFile() || music.resourceType == 1) {
            return true;
        }
        if ("flac".equalsIgnoreCase(music.fileFormat)) {
            return true;
        }
        if (music.resourceType == 3) {
            if ("flac".equalsIgnoreCase(FileUtils.getExtension(filePath))) {
                z = true;
            }
            return z;
        }
        return false;
    }

    public static boolean canPlayFluent(Music music) {
        // A song with rid zero or below counts as playable and one with ext1 set does not;
        // otherwise the FLUENT play check decides.
        if (isInvalidMusic(music)) {
            return true;
        }
        if (music.ext1) {
            return false;
        }
        return isPlayQualityAvailable(music, MusicQuality.FLUENT);
    }

    /**
     * Same order as checkQualityLocked but on nplay or overseasNplay and without the rid check,
     * and a digit 0 here means available. Without a price decision the bit at the quality ordinal
     * minus 1 must be 0, so ordinal 1 reads bit 0.
     */
    private static boolean canPlayQuality(boolean isDownloadQuality, Music music, int payVersion, MusicQuality quality) {
        if (music.ext1) {
            return false;
        }
        String price = music.nplay;
        if (isDownloadQuality) {
            price = music.overseasNplay;
        }
        if (!TextUtils.isEmpty(price)) {
            Map<String, Integer> priceMap = music.getPayTagIndexMap();
            if (priceMap != null) {
                Integer key = priceMap.get(quality.getKey());
                return getCharDigit(price, key != null ? key.intValue() : 0) == 0;
            }
        }
        if (music.resourceType == 3) {
            return false;
        }
        return getBit(payVersion, quality.ordinal() - 1) == 0;
    }

    public static boolean isPayLocked(Music music) {
        // Locked only when fluent play is refused, the expected and actual ext match, and bit 16
        // of the charge type is 0.
        if (canPlayFluent(music)) {
            return false;
        }
        String ext = music.getExpectedExt();
        if (ext == null || !ext.equals(music.getExt())) {
            return false;
        }
        return getBit(music.getChargeType(), 16) == 0;
    }

    public static PlayContent toPlayContent(Music music) {
        PlayContent playContent = new PlayContent();
        playContent.id = music.rid;
        playContent.name = music.name;
        playContent.filePath = music.filePath;
        playContent.duration = music.duration;
        // resourceType 1, 2 and 3 map to content types 3, 7 and 8; every other value maps to 1,
        // which playContentToMusic reads back as resourceType 0.
        if (music.resourceType == 1) {
            playContent.contentType = 3;
        } else if (music.resourceType == 2) {
            playContent.contentType = 7;
        } else if (music.resourceType == 3) {
            playContent.contentType = 8;
        } else {
            playContent.contentType = 1;
        }
        // Key names must match the reads in playContentToMusic: tpay is stored as payVersion,
        // ndown as downloadPay and nplay as playPay. overseasNdown, overseasNplay, extraChargeType
        // and fileFormat are not stored, so they are lost in a round trip.
        playContent.put("ext", music.getExt());
        playContent.put("ext1", music.ext1);
        playContent.put("ext3", music.ext3);
        playContent.put("ext4", music.ext4);
        playContent.put("ext5", music.ext5);
        playContent.put("ext6", music.ext6);
        playContent.put("ext7", music.ext7);
        playContent.put("ext8", music.ext8);
        playContent.put("limitQuality", music.getLimitQuality().ordinal());
        playContent.put("limitQualityMode", music.getLimitQualityMode().ordinal());
        playContent.put("payVersion", music.tpay);
        playContent.put("chargeType", music.getChargeType());
        playContent.put("verifyExt6", music.getVerifyExt6());
        playContent.put("source", music.source);
        playContent.put("mTimestamp", music.timestamp);
        playContent.put("mLinkInfo", music.linkInfo);
        playContent.put("mPlayLinkInfo", music.playLinkInfo);
        playContent.put("mDownLinkInfo", music.downLinkInfo);
        playContent.put("artist", music.artist);
        playContent.put("artistId", music.artistId);
        playContent.put("album", music.album);
        playContent.put("albumId", music.albumId);
        playContent.put("tryStopTime", music.tryStopTime);
        playContent.put("tryStartTime", music.tryStartTime);
        playContent.put("refrainStart", music.refrainStart);
        playContent.put("refrainEnd", music.refrainEnd);
        playContent.put("netResource", music.getNetResource());
        playContent.put("isLimitedExemption", music.limitedExemption);
        playContent.put("mZenraTroPlayLinkInfo", music.mZenraTroPlayLinkInfo);
        playContent.put("downloadPay", music.ndown);
        playContent.put("playPay", music.nplay);
        playContent.put("paytagindex", music.getPayTagIndex());
        // artist and album are put a second time under the same keys with the same values.
        playContent.put("artist", music.artist);
        playContent.put("album", music.album);
        playContent.put("isFlac", music.isFlac());
        playContent.put("sign", music.getSign());
        playContent.put("musicPlayType", music.getMusicPlayType());
        return playContent;
    }

    public static Music playContentToMusic(PlayContent playContent) {
        // Type 4 always returns here, because bookContentToMusic returns null only for other
        // types.
        if (playContent.contentType == 4) {
            Music bookMusic = bookContentToMusic(playContent);
            if (bookMusic != null) {
                return bookMusic;
            }
        }
        Music music = new Music();
        if (playContent.contentType == 3) {
            music.resourceType = 1;
        } else if (playContent.contentType == 7) {
            music.resourceType = 2;
        } else if (playContent.contentType == 8) {
            music.resourceType = 3;
        } else if (playContent.contentType == 1) {
            music.resourceType = 0;
        } else {
            // Any type other than 1, 3, 7 and 8 is rejected with null.
            LogManager.info("MusicUtils", "playContent content type " + playContent.contentType + " is not music");
            return null;
        }
        music.rid = playContent.id;
        music.name = playContent.name;
        music.filePath = playContent.filePath;
        music.duration = playContent.duration;
        music.artist = playContent.getString("artist");
        music.artistId = playContent.getLong("artistId");
        music.albumId = playContent.getLong("albumId");
        music.album = playContent.getString("album");
        music.setExt(playContent.getString("ext"));
        music.ext1 = playContent.getBoolean("ext1");
        music.ext3 = playContent.getBoolean("ext3");
        music.ext4 = playContent.getBoolean("ext4");
        music.ext5 = playContent.getFloat("ext5");
        music.ext6 = playContent.getBoolean("ext6");
        music.ext7 = playContent.getBoolean("ext7");
        music.ext8 = playContent.getBoolean("ext8");
        int limitQuality = playContent.getInt("limitQuality");
        // A stored ordinal outside the range FLUENT to ZPLY falls back to AUTO instead of indexing
        // values() out of range.
        if (limitQuality < MusicQuality.FLUENT.ordinal() || limitQuality > MusicQuality.ZPLY.ordinal()) {
            music.setLimitQuality(MusicQuality.AUTO);
        } else {
            music.setLimitQuality(MusicQuality.values()[limitQuality]);
        }
        music.setLimitQualityMode(Music.LimitQualityMode.fromInt(playContent.getInt("limitQualityMode")));
        music.tpay = playContent.getInt("payVersion");
        music.setChargeType(playContent.getInt("chargeType"));
        music.setVerifyExt6(playContent.getString("verifyExt6"));
        music.source = playContent.getString("source");
        music.timestamp = playContent.getLong("mTimestamp");
        music.linkInfo = playContent.getString("mLinkInfo");
        music.playLinkInfo = playContent.getString("mPlayLinkInfo");
        music.downLinkInfo = playContent.getString("mDownLinkInfo");
        music.tryStartTime = playContent.getInt("tryStartTime");
        music.tryStopTime = playContent.getInt("tryStopTime");
        music.refrainStart = playContent.getInt("refrainStart");
        music.refrainEnd = playContent.getInt("refrainEnd");
        music.setNetResource(playContent.getString("netResource"));
        music.limitedExemption = playContent.getBoolean("isLimitedExemption");
        music.mZenraTroPlayLinkInfo = playContent.getString("mZenraTroPlayLinkInfo");
        music.nplay = playContent.getString("playPay");
        music.ndown = playContent.getString("downloadPay");
        music.setPayTagIndex(playContent.getString("paytagindex"));
        // album and artist are read again from the same keys as above, so their values do not
        // change.
        music.album = playContent.getString("album");
        music.artist = playContent.getString("artist");
        music.setFlac(playContent.getBoolean("isFlac"));
        music.setSign(playContent.getString("sign"), "playContentToMusic");
        music.setMusicPlayType(playContent.getInt("musicPlayType"), "content2Music");
        return music;
    }

    /** Same value as musicSeed, the salt of the music hashes. */
    public static final long hashSalt = musicSeed;

    /** Key that identifies the song's charge data: the music key (see getMusicKey). */
    public static String buildResourceInfo(Music music) {
        return getMusicKey(music);
    }

    /** Whether the song is paid in any way: song, album or book pay (see Music.hasAnyPay). */
    public static boolean isChargeMusic(Music music) {
        return music != null && music.hasAnyPay();
    }

    public static String getMusicKey(Music music) {
        // The hash depends only on the charge type, so all songs with the same charge type get the
        // same key.
        return HashUtil.hash("kuwo" + music.getChargeType());
    }

    public static String getKeyForQuality(int content) {
        // Formats the value and the seed as "value|seed", so 3 gives "3|2996192835", then hashes
        // that string.
        return HashUtil.hash(StringUtils.format("%s|%s", content, musicSeed));
    }

    // Digit at the given index of the pay string; 1 when it is missing or not a number
    private static int getCharDigit(String str, int index) {
        try {
            // "10" with index 1 gives 0; index 5 throws in substring and gives 1; a non-digit
            // character gives 1 through the default.
            return StringUtils.parseIntOrDefault(str.substring(index, index + 1), 1);
        } catch (Exception e) {
            return 1;
        }
    }

    public static boolean isQualityLocked(Music music, MusicQuality quality) {
        // Play-side lock check, using ndown and the charge type.
        return checkQualityLocked(false, music, music.getChargeType(), quality);
    }

    private static boolean isInvalidMusic(Music music) {
        // Rid zero or below counts as invalid: canPlayFluent then allows play and
        // checkQualityLocked reports a lock.
        return music.rid <= 0L;
    }

    public static boolean isLimitedExemption(Music music) {
        // Returns ext1, the flag that makes canPlayFluent and canPlayQuality refuse, not the
        // limitedExemption field.
        return music.ext1;
    }

    public static boolean isOgg(Music music) {
        if (music == null) {
            return false;
        }
        return "ogg".equalsIgnoreCase(music.fileFormat);
    }

    public static boolean isDownloadQualityLocked(Music music, MusicQuality quality) {
        // Download side: reads overseasNdown and the extraChargeType bits instead of ndown and the
        // charge type.
        return checkQualityLocked(true, music, music.extraChargeType, quality);
    }

    public static boolean isDownloadQualityAvailable(Music music, MusicQuality quality) {
        return canPlayQuality(true, music, music.extraChargeType, quality);
    }

    public static boolean isPlayQualityAvailable(Music music, MusicQuality quality) {
        // Play side: reads nplay and the charge type bits.
        return canPlayQuality(false, music, music.getChargeType(), quality);
    }
}
