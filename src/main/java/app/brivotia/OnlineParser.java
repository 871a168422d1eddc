/*
 * Turns an XML response string into a FavoriteData tree of online sections and their items.
 * parseOnline and parseOnlineWithType build an Android pull parser over the text and hand it to
 * parseRoot or parseRootWithType. Each of these walks every event once. A root tag creates the
 * result, each section tag opens a BaseOnlineSection, and item tags inside it become quku beans
 * that the per-tag parse methods fill from attributes. A section joins the result at its end tag
 * only if its mtype passes a filter. Tab tags attach to the most recent Billboard, so billboards
 * must come before their tabs.
 */
package app.brivotia;

import android.text.TextUtils;
import android.util.Xml;

import app.log.LogManager;
import app.startup.data.MusicExtraInfoParser;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.CategoryListInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.base.bean.quku.RadioInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.bean.quku.TemplateAreaInfo;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.FeatureGate;
import cn.zenrevik.base.util.BaseDisplayUtils;
import cn.zenrevik.unkeep.base.bean.online.OnlineBanner;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.bean.online.OnlineMv;
import cn.zenrevik.unkeep.base.bean.online.OnlineMvSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanBanner;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlineSquare;
import cn.zenrevik.unkeep.mod.quku.OnlineType;

import app.favorite.FavoriteData;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stateless holder of static parse helpers; no instance state, so the entry points can be called
 * from any thread as long as each call uses its own parser.
 */
public class OnlineParser {
    /**
     * Log tag used by both entry points when they log the raw response.
     */
    private static final String TAG = "OnlineParser";

    /**
     * Builds an AlbumInfo from the current start tag's attributes only; it never advances the
     * parser, so the calling loop keeps control of event order.
     */
    private static AlbumInfo parseAlbum(XmlPullParser parser) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        albumInfo.setName(getAttribute(parser, "name"));
        albumInfo.setArtist(getAttribute(parser, "artist"));
        albumInfo.setCompany(getAttribute(parser, "company"));
        albumInfo.setPublish(getAttribute(parser, "publish"));
        albumInfo.setHot(getAttribute(parser, "hot"));
        albumInfo.setImageUrl(getAttribute(parser, "img"));
        albumInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        albumInfo.setDigest(getAttribute(parser, "digest"));
        albumInfo.setExtend(getAttribute(parser, "extend"));
        albumInfo.setIsNew(getAttribute(parser, "isnew"));
        albumInfo.setUpdateTime(getAttribute(parser, "update_time"));
        albumInfo.setArtistId(getLongAttribute(parser, "artist_id", 0L));
        albumInfo.setDescription(getAttribute(parser, "desc"));
        // The star flag is true only for the exact value 1. A missing, empty or non-numeric isstar
        // falls back to 0 and gives false, and so does a value such as 2.
        albumInfo.setStar(getIntAttribute(parser, "isstar", 0) == 1);
        albumInfo.setMusicCount(getIntAttribute(parser, "musiccnt", 0));
        return albumInfo;
    }

    /**
     * Copies artist attributes into an ArtistInfo. The album, MV and music counts stay as raw
     * strings here, unlike parseAlbum, which parses musiccnt to an int.
     */
    private static ArtistInfo parseArtist(XmlPullParser parser) {
        ArtistInfo artistInfo = new ArtistInfo();
        artistInfo.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        artistInfo.setName(getAttribute(parser, "name"));
        artistInfo.setImageUrl(getAttribute(parser, "img"));
        artistInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        artistInfo.setDigest(getAttribute(parser, "digest"));
        artistInfo.setAlbumCount(getAttribute(parser, "albumcnt"));
        artistInfo.setMvCount(getAttribute(parser, "mvcnt"));
        artistInfo.setMusicCount(getAttribute(parser, "musiccnt"));
        artistInfo.setRadioId(getAttribute(parser, "radio_id"));
        artistInfo.setExtend(getAttribute(parser, "extend"));
        artistInfo.setIsNew(getAttribute(parser, "isnew"));
        return artistInfo;
    }

    /**
     * Builds a BillboardInfo that later tab tags attach to as children; parseRoot keeps this
     * object in a local so the following tabs can find it.
     */
    private static BillboardInfo parseBillboard(XmlPullParser parser) {
        BillboardInfo billboardInfo = new BillboardInfo();
        billboardInfo.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        billboardInfo.setName(getAttribute(parser, "name"));
        billboardInfo.setImageUrl(getAttribute(parser, "img"));
        billboardInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        billboardInfo.setIntro(getAttribute(parser, "desc"));
        // The digest is fixed to "2" for every billboard, whatever digest attribute the tag
        // carries.
        billboardInfo.setDigest("2");
        billboardInfo.setRadioId(getAttribute(parser, "radio_id"));
        billboardInfo.setPublish(getAttribute(parser, "publish"));
        // The intro comes from desc first; intro is read only when desc is missing or empty, so
        // desc wins when both are present.
        if (TextUtils.isEmpty(billboardInfo.getIntro())) {
            billboardInfo.setIntro(getAttribute(parser, "intro"));
        }
        billboardInfo.setExtend(getAttribute(parser, "extend"));
        billboardInfo.setIsNew(getAttribute(parser, "isnew"));
        billboardInfo.setName1(getAttribute(parser, "name1"));
        billboardInfo.setName2(getAttribute(parser, "name2"));
        billboardInfo.setName3(getAttribute(parser, "name3"));
        billboardInfo.setArtist1(getAttribute(parser, "artist1"));
        billboardInfo.setArtist2(getAttribute(parser, "artist2"));
        billboardInfo.setArtist3(getAttribute(parser, "artist3"));
        return billboardInfo;
    }

    /**
     * Used for new_list tags; reads only id, name, image, digest, extend and isnew, so any other
     * attributes on the tag are dropped.
     */
    private static CategoryListInfo parseCategoryList(XmlPullParser parser) {
        CategoryListInfo categoryListInfo = new CategoryListInfo();
        categoryListInfo.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        categoryListInfo.setName(getAttribute(parser, "name"));
        categoryListInfo.setImageUrl(getAttribute(parser, "img"));
        categoryListInfo.setDigest(getAttribute(parser, "digest"));
        categoryListInfo.setExtend(getAttribute(parser, "extend"));
        categoryListInfo.setIsNew(getAttribute(parser, "isnew"));
        return categoryListInfo;
    }

    /**
     * Turns both a missing attribute (null from getAttributeValue) and an empty value into "", so
     * the parse methods never pass null to setters or number helpers. The null namespace argument
     * matches attributes by local name only.
     */
    private static String getAttribute(XmlPullParser parser, String name) {
        String result = parser.getAttributeValue(null, name);
        return TextUtils.isEmpty(result) ? "" : result;
    }

    /**
     * Used for list tags. The base item's intro is filled from the info attribute, while desc goes
     * to the separate description field.
     */
    private static BaseQukuItemList parseQukuList(XmlPullParser parser) {
        BaseQukuItemList qukuList = new BaseQukuItemList();
        qukuList.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        qukuList.setName(getAttribute(parser, "name"));
        qukuList.setImageUrl(getAttribute(parser, "img"));
        qukuList.setSmallImageUrl(getAttribute(parser, "small_img"));
        // The intro here comes from info, not desc as in the billboard, radio, song-list and tab
        // parsers.
        qukuList.setIntro(getAttribute(parser, "info"));
        qukuList.setDigest(getAttribute(parser, "digest"));
        qukuList.setExtend(getAttribute(parser, "extend"));
        qukuList.setIsNew(getAttribute(parser, "isnew"));
        qukuList.setIsSub(getAttribute(parser, "issub"));
        qukuList.setDescription(getAttribute(parser, "desc"));
        qukuList.setInApp(getAttribute(parser, "inapp"));
        return qukuList;
    }

    /**
     * Fills a MusicInfo from a music tag's attributes. It also stamps the current search state
     * onto it and decodes the token and payInfo attributes into its extra data. The result is
     * never null.
     */
    private static MusicInfo parseMusic(XmlPullParser parser) {
        MusicInfo musicInfo = new MusicInfo();
        String str = getAttribute(parser, "rid");
        // The rid, artistid and duration values are set only when StringUtils.isNumeric accepts
        // the text. For any other value, such as "" or "abc", the setter is not called and the
        // field keeps whatever MusicInfo starts with.
        if (StringUtils.isNumeric(str)) {
            musicInfo.setRid(StringUtils.parseLongOrZero(str));
        }
        str = getAttribute(parser, "artistid");
        if (StringUtils.isNumeric(str)) {
            musicInfo.setArtistId(StringUtils.parseLongOrZero(str));
        }
        musicInfo.setName(getAttribute(parser, "name"));
        musicInfo.setArtist(getAttribute(parser, "artist"));
        musicInfo.setDisable(getAttribute(parser, "disable"));
        musicInfo.setAlbum(getAttribute(parser, "album"));
        str = getAttribute(parser, "duration");
        if (StringUtils.isNumeric(str)) {
            musicInfo.setDuration(StringUtils.parseIntOrZero(str));
        }
        musicInfo.setFormat(getAttribute(parser, "format"));
        musicInfo.setHot(getAttribute(parser, "hot"));
        musicInfo.setRes(getAttribute(parser, "res"));
        musicInfo.setImageUrl(getAttribute(parser, "img"));
        musicInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        musicInfo.setMvFlag(getAttribute(parser, "mvflag"));
        musicInfo.setMvQuality(getAttribute(parser, "mvquality"));
        musicInfo.setMinfo(getAttribute(parser, "n_minfo"));
        musicInfo.setKmark(getAttribute(parser, "kmark"));
        musicInfo.setTrend(getAttribute(parser, "trend"));
        musicInfo.setExtend(getAttribute(parser, "extend"));
        musicInfo.setIsNew(getAttribute(parser, "isnew"));
        str = getAttribute(parser, "audio_id");
        // A missing or empty audio_id becomes the string "-1" rather than "", so the audio id is
        // never empty after parsing.
        if (TextUtils.isEmpty(str)) {
            str = "-1";
        }
        musicInfo.setAudioId(str);
        musicInfo.setFloatAdId(getAttribute(parser, "float_adid"));
        getAttribute(parser, "pic_label");
        int bitSwitch = getIntAttribute(parser, "bitSwitch", 0);
        long pay_flag = getLongAttribute(parser, "pay_flag", 0L);
        int tPay = getIntAttribute(parser, "tpay", 0);
        musicInfo.setBitSwitch(bitSwitch);
        musicInfo.setOverseasCopyright(getAttribute(parser, "overseas_copyright"));
        musicInfo.setOverseasPay(getIntAttribute(parser, "overseas_pay", 0));
        musicInfo.setTpay(tPay);
        musicInfo.setPayFlag((int) pay_flag);
        musicInfo.setPicLabel(0);
        musicInfo.setTraceId(getAttribute(parser, "traceid"));
        musicInfo.setStar(getIntAttribute(parser, "isstar", 0));
        // The search key, number and mode label come from the SearchConvertLog singleton at parse
        // time, not from the XML. Every track parsed in one pass gets the same values.
        musicInfo.setSearchKey(SearchConvertLog.getInstance().getSearchKey());
        musicInfo.setSearchNum(SearchConvertLog.getInstance().getCurrentSearchNum());
        musicInfo.setSearchModeLabel(SearchConvertLog.getInstance().getSearchModeLabel());
        // The token text goes through JSONObject and back to a string. An empty or malformed token
        // leaves extra.token null instead of the raw text. A valid token is stored in JSONObject's
        // own serialized form.
        JSONObject token = parseJson(getAttribute(parser, "token"));
        musicInfo.getExtra().token = token == null ? null : token.toString();
        // The encoded payInfo string is handed to MusicExtraInfoParser with the MusicInfo so it
        // can fill the pay details. It runs last, after every plain attribute has been set.
        MusicExtraInfoParser.parseEncodedMusicInfo(musicInfo, getAttribute(parser, "payInfo"));
        return musicInfo;
    }

    /**
     * Picks the section subclass from the type attribute, ignoring case. For example, "MVSquare"
     * gives OnlineMvSquare and "PANBANNER" gives OnlinePanBanner. The common paging, label and ad
     * attributes are then copied onto it.
     */
    private static BaseOnlineSection parseSection(XmlPullParser parser) {
        BaseOnlineSection section = null;
        String type = getAttribute(parser, "type");
        if ("banner".equalsIgnoreCase(type)) {
            section = new OnlineBanner();
        } else if ("list".equalsIgnoreCase(type)) {
            section = new OnlineList();
        } else if ("mv".equalsIgnoreCase(type)) {
            section = new OnlineMv();
        } else if ("music".equalsIgnoreCase(type)) {
            section = new OnlineMusic();
        } else if ("square".equalsIgnoreCase(type)) {
            section = new OnlineSquare();
        } else if ("mvsquare".equalsIgnoreCase(type)) {
            section = new OnlineMvSquare();
        } else if ("panBanner".equalsIgnoreCase(type)) {
            section = new OnlinePanBanner();
        } else if ("panSquare".equalsIgnoreCase(type)) {
            section = new OnlinePanSquare();
        } else if ("panTagSquare".equalsIgnoreCase(type)) {
            section = new OnlinePanTagSquare();
        } else {
            section = new OnlineList();
        }
        // The raw type string is stored with its original case, for example "MVSquare", even
        // though the match above ignored case.
        section.setType(type);
        section.setStart(getIntAttribute(parser, "start", 0));
        section.setCount(getIntAttribute(parser, "count", 0));
        section.setTotal(getIntAttribute(parser, "total", 0));
        section.setLabel(getAttribute(parser, "label"));
        section.setName(getAttribute(parser, "name"));
        section.setMid(getLongAttribute(parser, "mid", 0L));
        section.setMdigest(getAttribute(parser, "mdigest"));
        section.setAppDesc(getAttribute(parser, "app_desc"));
        section.setAppUrl(getAttribute(parser, "app_url"));
        section.setAdText(getAttribute(parser, "ad_text"));
        section.setAndroidUrl(getAttribute(parser, "android_url"));
        section.setAction(getAttribute(parser, "action"));
        section.setImageUrl(getAttribute(parser, "img"));
        section.setArUrl(getAttribute(parser, "ar_url"));
        section.setAdType(getAttribute(parser, "ad_type"));
        section.setIsSub(getAttribute(parser, "issub"));
        section.setMtype(getAttribute(parser, "mtype"));
        return section;
    }

    /**
     * Builds a RadioInfo. The id is parsed as a long and radio_id as an int, and a radio_id that
     * parseIntOrZero does not accept is stored through that helper's fallback.
     */
    private static RadioInfo parseRadio(XmlPullParser parser) {
        RadioInfo radioInfo = new RadioInfo();
        radioInfo.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        radioInfo.setRadioId(StringUtils.parseIntOrZero(getAttribute(parser, "radio_id")));
        radioInfo.setName(getAttribute(parser, "name"));
        radioInfo.setDescription(getAttribute(parser, "desc"));
        radioInfo.setImageUrl(getAttribute(parser, "img"));
        radioInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        radioInfo.setDigest(getAttribute(parser, "digest"));
        radioInfo.setListenCount(StringUtils.parseIntOrZero(getAttribute(parser, "listencnt")));
        // Same desc-then-intro rule as the other parsers: intro is used only when desc is missing
        // or empty.
        if (TextUtils.isEmpty(radioInfo.getDescription())) {
            radioInfo.setDescription(getAttribute(parser, "intro"));
        }
        radioInfo.setExtend(getAttribute(parser, "extend"));
        radioInfo.setIsNew(getAttribute(parser, "isnew"));
        return radioInfo;
    }

    /**
     * Builds a SongListInfo, rewriting the cover URL and parsing favorite and total counts from
     * attributes.
     */
    private static SongListInfo parseSongList(XmlPullParser parser) {
        SongListInfo songListInfo = new SongListInfo();
        songListInfo.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        songListInfo.setName(getAttribute(parser, "name"));
        String img = getAttribute(parser, "img");
        // Use the large variant of the cover image
        if (!TextUtils.isEmpty(img)) {
            // Only the first size token found, checked in the order 100, 120, 150, is replaced,
            // and String.replace changes every copy of it. For example, "pic_120.jpg" becomes
            // "picb.jpg". A URL with none of these tokens is kept as is.
            if (img.contains("_100.")) {
                img = img.replace("_100.", "b.");
            } else if (img.contains("_120.")) {
                img = img.replace("_120.", "b.");
            } else if (img.contains("_150.")) {
                img = img.replace("_150.", "b.");
            }
        }
        songListInfo.setImageUrl(img);
        songListInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
        songListInfo.setIntro(getAttribute(parser, "desc"));
        songListInfo.setInfo(getAttribute(parser, "info"));
        songListInfo.setDigest(getAttribute(parser, "digest"));
        // The intro is read from desc first and falls back to intro, while info is stored
        // separately through setInfo.
        if (TextUtils.isEmpty(songListInfo.getIntro())) {
            songListInfo.setIntro(getAttribute(parser, "intro"));
        }
        songListInfo.setExtend(getAttribute(parser, "extend"));
        String isNew = getAttribute(parser, "isnew");
        songListInfo.setListenCount(getAttribute(parser, "listencnt"));
        songListInfo.setIsNew(isNew);
        songListInfo.setUid(getAttribute(parser, "uid"));
        songListInfo.setUserName(getAttribute(parser, "uname"));
        // The same local is reused for two values: it first holds favorcnt, then is reset to 0 and
        // holds total. Each value falls back to 0 if parsing fails.
        int favorCnt = 0;
        try {
            favorCnt = StringUtils.parseIntOrZero(getAttribute(parser, "favorcnt"));
        } catch (Exception e) {
        }
        songListInfo.setFavorCount(favorCnt);
        favorCnt = 0;
        try {
            favorCnt = StringUtils.parseIntOrZero(getAttribute(parser, "total"));
        } catch (Exception e2) {
        }
        songListInfo.setTotal(favorCnt);
        return songListInfo;
    }

    /**
     * Builds a TabInfo for tags nested under a Billboard. The tag's type attribute is stored as
     * its online type, and parseRootWithType overwrites it with the caller's type.
     */
    private static TabInfo parseTab(XmlPullParser parser) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.setId(StringUtils.parseLongOrZero(getAttribute(parser, "id")));
        tabInfo.setName(getAttribute(parser, "name"));
        tabInfo.setImageUrl(getAttribute(parser, "img"));
        tabInfo.setIntro(getAttribute(parser, "desc"));
        tabInfo.setDigest(getAttribute(parser, "digest"));
        // In parseRoot this string from the XML is kept. In parseRootWithType it is replaced by
        // String.valueOf(type) right after parsing.
        tabInfo.setOnlineType(getAttribute(parser, "type"));
        if (TextUtils.isEmpty(tabInfo.getIntro())) {
            tabInfo.setIntro(getAttribute(parser, "intro"));
        }
        tabInfo.setExtend(getAttribute(parser, "extend"));
        tabInfo.setIsNew(getAttribute(parser, "isnew"));
        return tabInfo;
    }

    /**
     * Returns a TemplateAreaInfo only for qz_list tags whose id is one of a fixed set of values,
     * and null for all others. Both root parsers skip a null result.
     */
    public static TemplateAreaInfo parseTemplateArea(XmlPullParser parser) {
        String id = getAttribute(parser, "id");
        // The id must match one of these strings exactly. For example, "18" passes, but "018" or "
        // 18" does not.
        if (!TextUtils.isEmpty(id) && (id.equals("1") || id.equals("18") || id.equals("22") || id.equals("20")
                || id.equals("23") || id.equals("110"))) {
            TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
            templateAreaInfo.setId(StringUtils.parseLongOrZero(id));
            templateAreaInfo.setName(getAttribute(parser, "name"));
            templateAreaInfo.setImageUrl(getAttribute(parser, "img"));
            templateAreaInfo.setSmallImageUrl(getAttribute(parser, "small_img"));
            templateAreaInfo.setDescription(getAttribute(parser, "info"));
            templateAreaInfo.setDigest(getAttribute(parser, "digest"));
            templateAreaInfo.setExtend(getAttribute(parser, "extend"));
            templateAreaInfo.setIsNew(getAttribute(parser, "isnew"));
            return templateAreaInfo;
        }
        // A null return means the area is dropped; callers check for null before adding it to a
        // section.
        return null;
    }

    /**
     * Returns null for an empty string without trying to parse it, so a missing attribute costs no
     * exception.
     */
    private static JSONObject parseJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return new JSONObject(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Entry point that parses with no online type. The whole raw response is logged at info level
     * before parsing. The result is null if the XML has no root tag.
     */
    public static FavoriteData parseOnline(String result) throws Exception {
        LogManager.info(TAG, "parse data: " + result);
        XmlPullParser parser = Xml.newPullParser();
        // getBytes() with no argument uses the platform default charset, which on Android is
        // UTF-8, matching the encoding passed to setInput.
        parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
        return parseRoot(parser);
    }

    /**
     * Same as parseOnline, but each item added is tagged with String.valueOf(type) as its online
     * type. For example, type 7 gives "7".
     */
    public static FavoriteData parseOnlineWithType(String result, int type) throws Exception {
        LogManager.info(TAG, "data: " + result);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8");
        return parseRootWithType(parser, type);
    }

    /**
     * Single forward pass over the parser events. onlineBase, section and baseQukuItemList persist
     * across iterations, so item tags must come after a section start tag and tab tags after a
     * Billboard tag. Unknown tags add nothing, but their child tags are still visited, since every
     * event is read.
     */
    private static FavoriteData parseRoot(XmlPullParser parser) throws XmlPullParserException, IOException {
        FavoriteData onlineBase = null;
        BaseOnlineSection section = null;
        BaseQukuItemList baseQukuItemList = null;
        // Event code 1 is XmlPullParser.END_DOCUMENT, so the loop runs until the input is
        // exhausted. Each pass calls next() to move to the next event.
        for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
            switch (eventType) {
                // Code 2 is START_TAG. Every tag name below is compared ignoring case, so
                // "SONGLIST" and "songlist" are treated the same.
                case 2:
                    // A root tag starts a fresh result. Sections closed before it would be added
                    // to a null result, so root must come first.
                    if ("root".equalsIgnoreCase(parser.getName())) {
                        onlineBase = createRoot();
                        break;
                    } else if ("section".equalsIgnoreCase(parser.getName())) {
                        section = parseSection(parser);
                        break;
                    } else if (!("ad".equalsIgnoreCase(parser.getName()) || "ad_ar".equalsIgnoreCase(parser.getName()))) {
                        if ("Songlist".equalsIgnoreCase(parser.getName())) {
                            // Items go into the section opened most recently. That section stays
                            // current after its end tag until the next section tag replaces it.
                            section.addItem(parseSongList(parser));
                            break;
                        } else if ("radio".equalsIgnoreCase(parser.getName())) {
                            // Radio items are added only outside the test environment. In the test
                            // environment control falls to the shared break below, and the tag is
                            // dropped.
                            if (!BaseDisplayUtils.isTestEnv()) {
                                section.addItem(parseRadio(parser));
                                break;
                            }
                        } else if ("album".equalsIgnoreCase(parser.getName())) {
                            section.addItem(parseAlbum(parser));
                            break;
                        } else if ("list".equalsIgnoreCase(parser.getName())) {
                            section.addItem(parseQukuList(parser));
                            break;
                        } else if ("music".equalsIgnoreCase(parser.getName())) {
                            MusicInfo musicInfo = parseMusic(parser);
                            // A track is added only when FeatureGate.shouldHide returns true for
                            // its extra data. Otherwise control falls to the shared break and the
                            // track is left out.
                            if (musicInfo != null && FeatureGate.shouldHide(musicInfo.getExtra())) {
                                section.addItem(musicInfo);
                                break;
                            }
                        } else if ("app".equalsIgnoreCase(parser.getName())) {
                            // App tags, and pancontent and game tags below, end the case without
                            // adding anything.
                            break;
                        } else if ("new_list".equalsIgnoreCase(parser.getName())) {
                            section.addItem(parseCategoryList(parser));
                            break;
                        } else if ("pancontent".equalsIgnoreCase(parser.getName()) || "game".equalsIgnoreCase(parser.getName())) {
                            break;
                        } else if ("Billboard".equalsIgnoreCase(parser.getName())) {
                            // The billboard is both added to the section and kept as the parent
                            // for the tab tags that follow it. It stays current until the next
                            // Billboard tag, even across sections.
                            baseQukuItemList = parseBillboard(parser);
                            section.addItem(baseQukuItemList);
                            break;
                        } else if ("tab".equalsIgnoreCase(parser.getName())) {
                            // Tabs become children of the last billboard rather than direct
                            // section items, so a tab before any Billboard finds no parent.
                            baseQukuItemList.addChild(parseTab(parser));
                            break;
                        } else if (!("ring".equalsIgnoreCase(parser.getName()) || "ringpl".equalsIgnoreCase(parser.getName()) || "unicombag".equalsIgnoreCase(parser.getName()))) {
                            if ("artist".equalsIgnoreCase(parser.getName())) {
                                section.addItem(parseArtist(parser));
                                break;
                            } else if ("qz_list".equalsIgnoreCase(parser.getName())) {
                                // Template areas with an id outside the accepted set come back
                                // null and are skipped.
                                TemplateAreaInfo templateAreaInfo = parseTemplateArea(parser);
                                if (templateAreaInfo != null) {
                                    section.addItem(templateAreaInfo);
                                    break;
                                }
                            } else {
                                // Any other tag name is ignored here, but the loop still visits
                                // its child tags.
                                break;
                            }
                        }
                    }
                    break;
                // Code 3 is END_TAG. The section name here is matched case-sensitively, unlike the
                // start-tag checks, and only a closing "section" tag adds the section to the
                // result.
                case 3:
                    // The section is kept only when its mtype is empty, "5", "43" or "0". For
                    // example, a section with mtype "12" is parsed and its items are built, but it
                    // is never added to the result.
                    if ("section".equals(parser.getName()) && (TextUtils.isEmpty(section.getMtype()) || "5".equals(section.getMtype()) || "43".equals(section.getMtype()) || "0".equals(section.getMtype()))) {
                        onlineBase.addSection(section);
                        break;
                    }
            }
        }
        // The result is null when no root tag was seen. Otherwise it holds only the sections that
        // passed the mtype filter, in document order.
        return onlineBase;
    }

    /**
     * Mirrors parseRoot, with the same shared state and tag order rules. In addition, each item is
     * tagged with String.valueOf(type), and free-lossless details are set on tracks. Radio items
     * are added here in every environment.
     */
    private static FavoriteData parseRootWithType(XmlPullParser parser, int type) throws XmlPullParserException, IOException {
        FavoriteData onlineBase = null;
        BaseOnlineSection section = null;
        BaseQukuItemList baseQukuItemList = null;
        for (int eventType = parser.getEventType(); eventType != 1; eventType = parser.next()) {
            BaseQukuItem qukuItem;
            switch (eventType) {
                case 2:
                    if ("root".equalsIgnoreCase(parser.getName())) {
                        onlineBase = createRoot();
                        break;
                    } else if ("section".equalsIgnoreCase(parser.getName())) {
                        section = parseSection(parser);
                        break;
                    } else if (!("ad".equalsIgnoreCase(parser.getName()) || "ad_ar".equalsIgnoreCase(parser.getName()))) {
                        if ("Songlist".equalsIgnoreCase(parser.getName())) {
                            qukuItem = parseSongList(parser);
                            // The online type is set before the item is added, so it is already
                            // present when the section receives the item.
                            qukuItem.setOnlineType(String.valueOf(type));
                            section.addItem(qukuItem);
                            break;
                        } else if ("radio".equalsIgnoreCase(parser.getName())) {
                            qukuItem = parseRadio(parser);
                            qukuItem.setOnlineType(String.valueOf(type));
                            section.addItem(qukuItem);
                            break;
                        } else if ("album".equalsIgnoreCase(parser.getName())) {
                            qukuItem = parseAlbum(parser);
                            qukuItem.setOnlineType(String.valueOf(type));
                            section.addItem(qukuItem);
                            break;
                        } else if ("list".equalsIgnoreCase(parser.getName())) {
                            qukuItem = parseQukuList(parser);
                            qukuItem.setOnlineType(String.valueOf(type));
                            section.addItem(qukuItem);
                            break;
                        } else if ("music".equalsIgnoreCase(parser.getName())) {
                            MusicInfo musicInfo = parseMusic(parser);
                            musicInfo.setOnlineType(String.valueOf(type));
                            // The type is compared with the FREE_LOSSLESS_LIST enum's ordinal, so
                            // callers must pass ordinals of OnlineType. For such lists the track
                            // is marked free lossless and given a quality key derived from its
                            // quality.
                            if (type == OnlineType.FREE_LOSSLESS_LIST.ordinal()) {
                                boolean freeLossless;
                                if (type == OnlineType.FREE_LOSSLESS_LIST.ordinal()) {
                                    freeLossless = true;
                                } else {
                                    freeLossless = false;
                                }
                                musicInfo.setFreeLossless(freeLossless);
                                musicInfo.setQualityKey(MusicUtils.getKeyForQuality(musicInfo.getQuality()));
                                LogManager.info("music", "musicInfo.ext6:" + musicInfo.getExt6());
                            }
                            // As in parseRoot, the track is added only when FeatureGate.shouldHide
                            // returns true for its extra data. The online type and free-lossless
                            // fields are set either way.
                            if (FeatureGate.shouldHide(musicInfo.getExtra())) {
                                section.addItem(musicInfo);
                                break;
                            }
                        } else if ("app".equalsIgnoreCase(parser.getName())) {
                            break;
                        } else if ("new_list".equalsIgnoreCase(parser.getName())) {
                            qukuItem = parseCategoryList(parser);
                            qukuItem.setOnlineType(String.valueOf(type));
                            section.addItem(qukuItem);
                            break;
                        } else if ("pancontent".equalsIgnoreCase(parser.getName()) || "game".equalsIgnoreCase(parser.getName())) {
                            break;
                        } else if ("Billboard".equalsIgnoreCase(parser.getName())) {
                            baseQukuItemList = parseBillboard(parser);
                            // The billboard gets the online type and stays current as the parent
                            // for the following tabs.
                            baseQukuItemList.setOnlineType(String.valueOf(type));
                            section.addItem(baseQukuItemList);
                            break;
                        } else if ("tab".equalsIgnoreCase(parser.getName())) {
                            qukuItem = parseTab(parser);
                            qukuItem.setOnlineType(String.valueOf(type));
                            // Tabs get the caller's type, which replaces the type attribute
                            // parseTab stored, and are attached under the last billboard.
                            baseQukuItemList.addChild(qukuItem);
                            break;
                        } else if (!("ring".equalsIgnoreCase(parser.getName()) || "ringpl".equalsIgnoreCase(parser.getName()) || "unicombag".equalsIgnoreCase(parser.getName()))) {
                            if ("artist".equalsIgnoreCase(parser.getName())) {
                                qukuItem = parseArtist(parser);
                                qukuItem.setOnlineType(String.valueOf(type));
                                section.addItem(qukuItem);
                                break;
                            } else if ("qz_list".equalsIgnoreCase(parser.getName())) {
                                TemplateAreaInfo templateAreaInfo = parseTemplateArea(parser);
                                if (templateAreaInfo != null) {
                                    templateAreaInfo.setOnlineType(String.valueOf(type));
                                    section.addItem(templateAreaInfo);
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    break;
                // Same end-tag rule as parseRoot: a case-sensitive "section" name, with only
                // empty, "5", "43" or "0" mtype values kept.
                case 3:
                    if ("section".equals(parser.getName()) && (TextUtils.isEmpty(section.getMtype()) || "5".equals(section.getMtype()) || "43".equals(section.getMtype()) || "0".equals(section.getMtype()))) {
                        onlineBase.addSection(section);
                        break;
                    }
            }
        }
        return onlineBase;
    }

    /**
     * Reads an attribute as an int. A missing attribute arrives as "" and is passed with the
     * caller's default to StringUtils.parseIntOrDefault.
     */
    private static int getIntAttribute(XmlPullParser parser, String name, int default_value) {
        return StringUtils.parseIntOrDefault(getAttribute(parser, name), default_value);
    }

    /**
     * Long counterpart of getIntAttribute; it goes through the same empty-string handling and
     * hands the default to parseLongOrDefault.
     */
    private static long getLongAttribute(XmlPullParser parser, String name, long default_value) {
        return StringUtils.parseLongOrDefault(getAttribute(parser, name), default_value);
    }

    /**
     * Called once for each root start tag; a second root tag would replace the earlier result and
     * its sections.
     */
    private static FavoriteData createRoot() {
        return new FavoriteData();
    }
}
