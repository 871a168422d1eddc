/*
 * Builds an OnlineRootInfo tree from an XML catalog response by walking it with an XmlPullParser.
 * A root tag creates the container and a section tag opens a section chosen by its type attribute.
 * Each item tag that follows is mapped by a matching parse method and added to the current
 * section, and the closing section tag hands the section to the root if its mdigest passes a
 * filter. The walk keeps three pieces of state: the root, the current section, and the last
 * Billboard list, which later tab tags attach to. Both public entry points share this flow;
 * parseXmlWithSource also stamps a source type on the items it adds.
 */
package cn.zenrevik.unkeep.mod.quku;

import android.text.TextUtils;
import android.util.Xml;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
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
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.MusicUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ValidUtils;
import cn.zenrevik.unkeep.base.bean.online.OnlineBanner;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.bean.online.OnlineMv;
import cn.zenrevik.unkeep.base.bean.online.OnlineMvSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanBanner;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlineSquare;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static and keeps no fields, so all parsing state lives in the locals of the two
 * read loops.
 */
public class OnlineParser {

    /**
     * Reads only the attributes of the start tag the parser is on and never advances it, so the
     * calling loop keeps control of the stream position.
     */
    private static AlbumInfo parseAlbum(XmlPullParser parser){
        AlbumInfo albumInfo = new AlbumInfo();

        albumInfo.setId(getStringAttr(parser, "id"));
        albumInfo.setName(getStringAttr(parser, "name"));
        albumInfo.setArtist(getStringAttr(parser, "artist"));
        albumInfo.setCompany(getStringAttr(parser, "company"));
        albumInfo.setPublish(getStringAttr(parser, "publish"));
        albumInfo.setHot(getStringAttr(parser, "hot"));
        albumInfo.setImageUrl(getStringAttr(parser, "img"));
        albumInfo.setSmallImageUrl(getStringAttr(parser,"small_img"));
        albumInfo.setDigest(getStringAttr(parser,"digest"));
        albumInfo.setExtend(getStringAttr(parser,"extend"));
        albumInfo.setIsNew(getStringAttr(parser, "isnew"));
        albumInfo.setUpdateTime(getStringAttr(parser,"update_time"));
        // A missing or non-numeric artist_id gives 0 because getLongAttr swallows the parse
        // failure.
        albumInfo.setArtistID(getLongAttr(parser,"artist_id",0L));
        albumInfo.setDescription(getStringAttr(parser,"desc"));
        // Auditions is true only when isstar reads as the integer 1: "1" gives true, while "2", ""
        // or "yes" give false.
        albumInfo.setAuditions(getIntAttr(parser,"isstar",0)==1);
        albumInfo.setMusicCount(getIntAttr(parser,"musiccnt",0));

        return albumInfo;
    }
    /**
     * The album, MV and music counts are stored as the raw attribute strings, so a missing count
     * becomes "" and not 0.
     */
    private static ArtistInfo parseArtist(XmlPullParser parser){
        ArtistInfo artist = new ArtistInfo();

        artist.setId(getStringAttr(parser, "id"));
        artist.setName(getStringAttr(parser, "name"));
        artist.setImageUrl(getStringAttr(parser, "img"));
        artist.setSmallImageUrl(getStringAttr(parser,"small_img"));
        artist.setDigest(getStringAttr(parser,"digest"));
        artist.setAlbumCount(getStringAttr(parser,"albumcnt"));
        artist.setMVCount(getStringAttr(parser,"mvcnt"));
        artist.setMusicCount(getStringAttr(parser,"musiccnt"));
        artist.setRadioId(getStringAttr(parser,"radio_id"));
        artist.setExtend(getStringAttr(parser,"extend"));
        artist.setIsNew(getStringAttr(parser, "isnew"));
        return artist;
    }
    /**
     * Unlike the other mappers, the digest does not come from the XML here: every billboard gets
     * "2" whatever the tag carries.
     */
    private static BillboardInfo parseBillboard(XmlPullParser parser){
        BillboardInfo billboard = new BillboardInfo();

        billboard.setId(getStringAttr(parser, "id"));
        billboard.setName(getStringAttr(parser, "name"));
        billboard.setImageUrl(getStringAttr(parser, "img"));
        billboard.setSmallImageUrl(getStringAttr(parser,"small_img"));
        billboard.setDescript(getStringAttr(parser, "desc"));
        billboard.setDigest("2"); //hard code;
        billboard.setRadioId(getStringAttr(parser, "radio_id"));
        billboard.setPublish(getStringAttr(parser,"publish"));
        // getStringAttr turns a missing desc into "", so an absent or empty desc lets the intro
        // attribute fill the description.
        if(TextUtils.isEmpty(billboard.getDescript())){
            billboard.setDescript(getStringAttr(parser, "intro"));
        }
        billboard.setExtend(getStringAttr(parser,"extend"));
        billboard.setIsNew(getStringAttr(parser, "isnew"));

        // The three name/artist pairs copy the name1..name3 and artist1..artist3 attributes one to
        // one; any missing one is stored as "".
        billboard.setmName1(getStringAttr(parser,"name1"));
        billboard.setmName2(getStringAttr(parser,"name2"));
        billboard.setmName3(getStringAttr(parser,"name3"));
        billboard.setmArtist1(getStringAttr(parser,"artist1"));
        billboard.setmArtist2(getStringAttr(parser,"artist2"));
        billboard.setmArtist3(getStringAttr(parser,"artist3"));
        return billboard;
    }
    private static CategoryListInfo parseCategoryList(XmlPullParser parser){
        CategoryListInfo list = new CategoryListInfo();

        list.setId(getStringAttr(parser, "id"));
        list.setName(getStringAttr(parser, "name"));
        list.setImageUrl(getStringAttr(parser, "img"));
        list.setDigest(getStringAttr(parser,"digest"));
        list.setExtend(getStringAttr(parser, "extend"));
        list.setIsNew(getStringAttr(parser, "isnew"));
        return list;
    }
    /**
     * Any failure falls back to the given default. getStringAttr yields "" for a missing
     * attribute, and Integer.valueOf("") throws, so the default is returned. Examples: "12" gives
     * 12, "3.5" gives the default, and "99999999999" overflows int and also gives the default.
     */
    private static int getIntAttr(XmlPullParser parser, String name , int _default){
        try {
            _default = Integer.valueOf(getStringAttr(parser,name));
        } catch (Exception ignored) {
        }
        return _default;
    }
    /**
     * Same fallback scheme as getIntAttr but for long. For example, "123456789012" parses, while
     * "" or "abc" return the default.
     */
    private static long getLongAttr(XmlPullParser parser,String name ,long _default ){
        try{
            _default = Long.valueOf(getStringAttr(parser,name));
        }catch(Exception ignored){
        }
        return _default;
    }
    /**
     * The null namespace asks for the attribute by its plain name. A missing attribute comes back
     * as null and is turned into "", so callers never see null and can call string methods on the
     * result directly.
     */
    private static String getStringAttr(XmlPullParser parser, String name){
        String _default = parser.getAttributeValue(null,name);
        return TextUtils.isEmpty(_default)?"":_default;
    }
    /**
     * The info attribute becomes the short description and desc the long description. The issub
     * attribute is stored as the classify value.
     */
    private static BaseQukuItemList parseList(XmlPullParser parser){
        BaseQukuItemList list = new BaseQukuItemList();

        list.setId(getStringAttr(parser, "id"));
        list.setName(getStringAttr(parser, "name"));
        list.setImageUrl(getStringAttr(parser, "img"));
        list.setSmallImageUrl(getStringAttr(parser, "small_img"));
        list.setDescript(getStringAttr(parser, "info"));
        list.setDigest(getStringAttr(parser, "digest"));
        list.setExtend(getStringAttr(parser, "extend"));
        list.setIsNew(getStringAttr(parser, "isnew"));
        list.setClassify(getStringAttr(parser, "issub"));
        list.setDescription(getStringAttr(parser, "desc"));
        return list;
    }

    /**
     * Reads rid, artistid and duration only when StringUtils.isNumeric accepts the text. Otherwise
     * those fields keep whatever MusicInfo starts with, so a missing rid does not overwrite the
     * default with 0.
     */
    private static MusicInfo parseMusic(XmlPullParser parser){
        MusicInfo musicInfo = new MusicInfo();

        String str = getStringAttr(parser, "rid");
        if(StringUtils.isNumeric(str)) {
            musicInfo.setRid(Long.valueOf(str));
        }
        str = getStringAttr(parser, "artistid");
        if(StringUtils.isNumeric(str)) {
            musicInfo.setArtistId(Long.valueOf(str));
        }

        musicInfo.setName(getStringAttr(parser, "name"));
        musicInfo.setArtist(getStringAttr(parser, "artist"));
        musicInfo.setDisable(getStringAttr(parser, "disable"));
        musicInfo.setAlbum(getStringAttr(parser, "album"));
        str = getStringAttr(parser, "duration");
        if(StringUtils.isNumeric(str)) {
            musicInfo.setDuration(Integer.valueOf(str));
        }
        musicInfo.setFormat(getStringAttr(parser, "format"));
        musicInfo.setHot(getStringAttr(parser, "hot"));
        musicInfo.setRes(getStringAttr(parser, "res"));

        musicInfo.setImageUrl(getStringAttr(parser, "img"));
        musicInfo.setSmallImageUrl(getStringAttr(parser, "small_img"));
        musicInfo.setHasMv(getStringAttr(parser, "mvflag"));
        musicInfo.setMvQuality(getStringAttr(parser, "mvquality"));

        musicInfo.setMinfo(getStringAttr(parser,"minfo"));
        musicInfo.setKmark(getStringAttr(parser, "kmark"));
        musicInfo.setTrend(getStringAttr(parser, "trend"));
        musicInfo.setExtend(getStringAttr(parser, "extend"));
        musicInfo.setIsNew(getStringAttr(parser, "isnew"));
        String sAudioId = getStringAttr(parser, "audio_id");
        // An empty or missing audio_id is stored as "-1", so this field is never empty.
        musicInfo.setAudioid(TextUtils.isEmpty(sAudioId)?"-1":sAudioId);
        musicInfo.setFloatAdId(getStringAttr(parser, "float_adid"));
        getStringAttr(parser, "pic_label");

        // The pay_flag attribute is read as a long with default 0 and later narrowed to int for
        // the charge type. The tpay attribute becomes the pay version; both default to 0 when
        // absent or unparsable.
        long pay_flag = getLongAttr(parser,"pay_flag",0L);
        int t_pay = getIntAttr(parser, "tpay", 0);
        musicInfo.setOversea_copyright(getStringAttr(parser, "overseas_copyright"));
        musicInfo.setOversea_pay(getIntAttr(parser, "overseas_pay", 0));

        musicInfo.setPayVersion(t_pay);
        musicInfo.setChargeType((int) pay_flag);
        // The music type is always set to 0 for tracks coming from this parser.
        musicInfo.setMusicType(0);
        musicInfo.setTraceid(getStringAttr(parser,"traceid"));
        // The token attribute is parsed as JSON and stored on the inner music object. It is null
        // when the token is empty or not valid JSON.
        musicInfo.getMusic().mSpecialLinkJson = parseJson(getStringAttr(parser,"token"));
        return musicInfo;
    }

    private static OnlineRootInfo createRootInfo(){
        return new OnlineRootInfo();
    }

    /**
     * The type attribute picks the section subclass by a case-insensitive match: "PANBANNER" gives
     * OnlinePanBanner. An empty or unknown type such as "grid" falls back to OnlineList. The type
     * text is still stored exactly as written.
     */
    private static BaseOnlineSection parseSection(XmlPullParser parser){
        String type = getStringAttr(parser,"type");
        BaseOnlineSection section = null;

        if("banner".equalsIgnoreCase(type)){
            section = new OnlineBanner();
        }else if("list".equalsIgnoreCase(type)){
            section = new OnlineList();
        }else if("mv".equalsIgnoreCase(type)){
            section = new OnlineMv();
        }else if("music".equalsIgnoreCase(type)){
            section = new OnlineMusic();
        }else if("square".equalsIgnoreCase(type)){
            section = new OnlineSquare();
        }
        else if("mvsquare".equalsIgnoreCase(type)){
            section = new OnlineMvSquare();
        }
        else if("panBanner".equalsIgnoreCase(type)){
            section = new OnlinePanBanner();
        }
        else if("panSquare".equalsIgnoreCase(type)){
            section = new OnlinePanSquare();
        }
        else if("panTagSquare".equalsIgnoreCase(type)){
            section = new OnlinePanTagSquare();
        }
        else{
            section = new OnlineList();
        }
        section.setType(type);
        // Paging values default to 0 when missing or non-numeric. For example, start="20"
        // count="10" total="abc" gives 20, 10 and 0.
        section.setStart(getIntAttr(parser, "start", 0));
        section.setCount(getIntAttr(parser,"count",0));
        section.setTotal(getIntAttr(parser,"total",0));
        section.setLabel(getStringAttr(parser, "label"));
        section.setName(getStringAttr(parser, "name"));

        // The mdigest attribute read below is what the read loops later test to decide whether
        // this section is kept.
        section.setMid(getLongAttr(parser, "mid", 0L));
        section.setMdigest(getStringAttr(parser, "mdigest"));
        section.setAppDesc(getStringAttr(parser, "app_desc"));
        section.setAppUrl(getStringAttr(parser, "app_url"));
        section.setAdText(getStringAttr(parser, "ad_text"));
        section.setAndroidUrl(getStringAttr(parser, "android_url"));
        section.setAction(getStringAttr(parser, "action"));
        section.setImg(getStringAttr(parser, "img"));
        section.setArUrl(getStringAttr(parser, "ar_url"));
        section.setAdType(getStringAttr(parser, "ad_type"));
        // The issub attribute feeds the has-classify flag, mirroring how parseList maps the same
        // attribute to classify.
        section.setHasClassfy(getStringAttr(parser, "issub"));
        section.setMoreType(getStringAttr(parser, "mtype"));
        return section;
    }

    /**
     * The desc attribute is tried first and intro fills in when desc is empty, the same fallback
     * as billboards and radios.
     */
    private static TabInfo parseTab(XmlPullParser parser){
        TabInfo tab = new TabInfo();
        tab.setId(getStringAttr(parser, "id"));
        tab.setName(getStringAttr(parser, "name"));
        tab.setImageUrl(getStringAttr(parser, "img"));
        tab.setDescript(getStringAttr(parser, "desc"));
        tab.setDigest(getStringAttr(parser,"digest"));
        tab.setType(getStringAttr(parser,"type"));
        if(TextUtils.isEmpty(tab.getDescript())){
            tab.setDescript(getStringAttr(parser, "intro"));
        }
        tab.setExtend(getStringAttr(parser, "extend"));
        tab.setIsNew(getStringAttr(parser, "isnew"));
        return tab;
    }

    /**
     * Returns null unless id is one of 1, 18, 20, 22, 23 or 110: "18" yields an item, while "19"
     * or "" yield null. Both read loops add the result only when it is non-null.
     */
    public static TemplateAreaInfo parseTemplateArea(XmlPullParser parser){
        String id = getStringAttr(parser, "id");
        if(TextUtils.isEmpty(id)){
            return null;
        }
        if (!id.equals("1") && !id.equals("18") && !id.equals("22")
                && !id.equals("20") && !id.equals("23") && !id.equals("110")){
            return null;
        }
        TemplateAreaInfo templateAreaInfo = new TemplateAreaInfo();
        templateAreaInfo.setId(id);
        templateAreaInfo.setName(getStringAttr(parser, "name"));
        templateAreaInfo.setImageUrl(getStringAttr(parser, "img"));
        templateAreaInfo.setSmallImageUrl(getStringAttr(parser,"small_img"));
        templateAreaInfo.setDescription(getStringAttr(parser,"info"));
        templateAreaInfo.setDigest(getStringAttr(parser,"digest"));
        templateAreaInfo.setExtend(getStringAttr(parser, "extend"));
        templateAreaInfo.setIsNew(getStringAttr(parser, "isnew"));
        return templateAreaInfo;
    }

    /**
     * The desc attribute is tried first and intro is used when it comes back empty. The listen
     * count is kept as the raw string.
     */
    private static RadioInfo parseRadio(XmlPullParser parser){
        RadioInfo radio = new RadioInfo();
        radio.setId(getStringAttr(parser, "id"));
        // A missing or non-numeric radio_id gives a cid of 0, the same default getIntAttr uses
        // elsewhere.
        radio.setCid(getIntAttr(parser, "radio_id", 0));
        radio.setName(getStringAttr(parser, "name"));

        radio.setDescription(getStringAttr(parser, "desc"));
        radio.setImageUrl(getStringAttr(parser, "img"));
        radio.setSmallImageUrl(getStringAttr(parser,"small_img"));
        radio.setDigest(getStringAttr(parser, "digest"));
        radio.setListenCnt(getStringAttr(parser, "listencnt"));
        if(TextUtils.isEmpty(radio.getDescription())){
            radio.setDescription(getStringAttr(parser,"intro"));
        }
        radio.setExtend(getStringAttr(parser, "extend"));
        radio.setIsNew(getStringAttr(parser, "isnew"));
        return radio;
    }

    private static SongListInfo parseSongList(XmlPullParser parser){
        SongListInfo songlist = new SongListInfo();
        songlist.setId(getStringAttr(parser, "id"));
        songlist.setName(getStringAttr(parser, "name"));

        // Only the first size token found, checked in the order _100., _120., _150., is rewritten
        // to "b.". For example, "cover_120.jpg" becomes "coverb.jpg". A URL with none of these
        // tokens, or an empty one, is stored unchanged.
        String imgUrl = getStringAttr(parser, "img");
        if(!TextUtils.isEmpty(imgUrl)){
            if (imgUrl.contains("_100.")) {
                // String.replace rewrites every occurrence of the matched token, not just the
                // first.
                imgUrl = imgUrl.replace("_100.", "b.");
            }else if (imgUrl.contains("_120.")) {
                imgUrl = imgUrl.replace("_120.", "b.");
            }
            else if (imgUrl.contains("_150.")) {
                imgUrl = imgUrl.replace("_150.", "b.");
            }
        }
        songlist.setImageUrl(imgUrl);
        songlist.setSmallImageUrl(getStringAttr(parser, "small_img"));
        songlist.setDescript(getStringAttr(parser, "desc"));
        songlist.setInfo(getStringAttr(parser, "info"));
        songlist.setDigest(getStringAttr(parser, "digest"));
        if(TextUtils.isEmpty(songlist.getDescript())){//desc 没内容
            songlist.setDescript(getStringAttr(parser, "intro"));//兼容下
        }
        songlist.setExtend(getStringAttr(parser, "extend"));
        String isnew = getStringAttr(parser, "isnew");

        songlist.setListenCnt(getStringAttr(parser,"listencnt"));
        songlist.setIsNew(isnew);
        songlist.setUid(getStringAttr(parser, "uid"));
        songlist.setUname(getStringAttr(parser, "uname"));

        // An empty, missing or non-numeric favorcnt, such as "" or "1.2k", leaves the favourite
        // count at 0 because parseInt throws and the exception is ignored.
        String favorCntStr = getStringAttr(parser, "favorcnt");
        int favorCnt = 0;
        try{favorCnt = Integer.parseInt(favorCntStr);}catch(Exception ignore){}
        songlist.setFavorCnt(favorCnt);
        return songlist;
    }
    /**
     * Returns null both for empty input and for text that JSONObject rejects. The error is printed
     * to the stack trace, not thrown, so one bad token does not stop the whole document.
     */
    private static JSONObject parseJson(String sJSON){
        if(TextUtils.isEmpty(sJSON))
            return null;
        try {
            return new JSONObject(sJSON);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Logs the full raw response at debug level, then hands the string's bytes to a new pull
     * parser with UTF-8 declared as the encoding. Returns null if the document never contains a
     * root tag.
     */
    public static OnlineRootInfo parseXml(String data) throws Exception{
        KwLog.debug("OnlineParser", "parse data: " + data);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
        return readRootDocument(parser);
    }
    /**
     * Same as parseXml, but every item added is stamped with sourceType, and some music handling
     * depends on its value.
     */
    public static OnlineRootInfo parseXmlWithSource(String data, int sourceType) throws Exception{
        KwLog.debug("OnlineParser", "data: " + data);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(data.getBytes()), "UTF-8");
        return readRootDocumentWithSource(parser, sourceType);
    }
    /**
     * Walks every parser event until END_DOCUMENT and dispatches only on start and end tags; text
     * and other events are skipped. Unknown tags are ignored. The ad, app, pancontent, game, ring,
     * ringpl and unicombag tags are matched but deliberately produce nothing.
     */
    private static OnlineRootInfo readRootDocument(XmlPullParser parser) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        OnlineRootInfo root = null;
        BaseOnlineSection section = null;
        BaseQukuItemList list = null;

        // The first event is START_DOCUMENT, which falls through the switch, and each pass ends
        // with parser.next().
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("root".equalsIgnoreCase(parser.getName())) {
                        root = createRootInfo();
                    } else if ("section".equalsIgnoreCase(parser.getName())) {
                        // A new section replaces the current one. Items are added to whichever
                        // section was opened most recently, so item tags must come after a section
                        // tag or section.add fails on null.
                        section = parseSection(parser);
                    } else if ("ad".equalsIgnoreCase(parser.getName()) || "ad_ar".equalsIgnoreCase(parser.getName())) {
                        // 广告
                    } else if ("Songlist".equalsIgnoreCase(parser.getName())) {
                        section.add(parseSongList(parser));
                    } else if ("radio".equalsIgnoreCase(parser.getName())) {
                        // Radios are dropped entirely when DeviceUtils.shouldHideRadio() is true;
                        // the entry with source stamping does not make this check.
                        if(!DeviceUtils.shouldHideRadio())
                        section.add(parseRadio(parser));
                    } else if ("album".equalsIgnoreCase(parser.getName())) {
                        section.add(parseAlbum(parser));
                    } else if ("list".equalsIgnoreCase(parser.getName())) {
                        section.add(parseList(parser));
                    } else if("music".equalsIgnoreCase(parser.getName())){
                        // A track is kept only if ValidUtils.canPlay accepts its inner music
                        // object. Unplayable tracks are parsed but discarded.
                        MusicInfo track = parseMusic(parser);

                        if(track!=null && ValidUtils.canPlay(track.getMusic())) {
                            section.add(track);
                        }
                    } else if("app".equalsIgnoreCase(parser.getName())){
                        // app 不解析
                    }else if("new_list".equalsIgnoreCase(parser.getName())){
                        section.add(parseCategoryList(parser));
                    }
                    else if("pancontent".equalsIgnoreCase(parser.getName())
                        || "game".equalsIgnoreCase(parser.getName())){
                    }
                    else if("Billboard".equalsIgnoreCase(parser.getName())){
                        // The billboard is added to the section and also remembered as the target
                        // for later tab tags. It is not cleared when a section ends, so tabs
                        // attach to the last billboard seen anywhere earlier in the document.
                        list = parseBillboard(parser);
                        section.add(list);
                    }else if("tab".equalsIgnoreCase(parser.getName())){
                        // Needs an earlier Billboard tag, since list starts as null.
                        list.addChild(parseTab(parser));
                    }
                    else if("ring".equalsIgnoreCase(parser.getName())||"ringpl".equalsIgnoreCase(parser.getName())||"unicombag".equalsIgnoreCase(parser.getName())){
                    }
                    else if("artist".equalsIgnoreCase(parser.getName())){
                        section.add(parseArtist(parser));
                    }
                    else if("qz_list".equalsIgnoreCase(parser.getName())){
                        // parseTemplateArea filters by id, so ids outside its accepted set add
                        // nothing here.
                        TemplateAreaInfo templateAreaInfo = parseTemplateArea(parser);
                        if (templateAreaInfo != null) {
                            section.add(templateAreaInfo);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // The closing tag is matched with case-sensitive equals, unlike the
                    // case-insensitive start tags, so only a lowercase section end tag triggers
                    // the filter.
                    if("section".equals(parser.getName())){
                        // keep only sections whose mdigest is empty, 5, 43 or 0
                        if(TextUtils.isEmpty(section.getMdigest()) || "5".equals(section.getMdigest()) || "43".equals(section.getMdigest())|| "0".equals(section.getMdigest())||TextUtils.isEmpty(section.getMdigest())){
                            // The root must already exist here, so a root tag has to come before
                            // the first closing section tag.
                            root.add(section);
                        }
                    }
                    break;
            }
            eventType = parser.next();
        }
        return root;
    }
    /**
     * Mirrors readRootDocument, but sets the source type on every item it adds, including tabs and
     * billboards. Radios are added without the shouldHideRadio check, and music gets extra flags
     * for the free lossless source.
     */
    private static OnlineRootInfo readRootDocumentWithSource(XmlPullParser parser, int sourceType) throws XmlPullParserException, IOException {

        int eventType = parser.getEventType();

        OnlineRootInfo root = null;
        BaseOnlineSection section = null;
        BaseQukuItemList list = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("root".equalsIgnoreCase(parser.getName())) {
                        root = createRootInfo();
                    } else if ("section".equalsIgnoreCase(parser.getName())) {
                        // As in readRootDocument, items go to the most recently opened section, so
                        // a section tag has to come before any item tag.
                        section = parseSection(parser);
                    } else if ("ad".equalsIgnoreCase(parser.getName()) || "ad_ar".equalsIgnoreCase(parser.getName())) {

                    } else if ("Songlist".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem item = parseSongList(parser);
                        item.setSourceType(sourceType);
                        section.add(item);
                    } else if ("radio".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem item = parseRadio(parser);
                        item.setSourceType(sourceType);
                        section.add(item);
                    } else if ("album".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem item = parseAlbum(parser);
                        item.setSourceType(sourceType);
                        section.add(item);
                    } else if ("list".equalsIgnoreCase(parser.getName())) {
                        BaseQukuItem item = parseList(parser);
                        item.setSourceType(sourceType);
                        section.add(item);
                    } else if("music".equalsIgnoreCase(parser.getName())){
                        // parseMusic always returns a new object, so the track can be stamped
                        // directly before the playability check.
                        MusicInfo track = parseMusic(parser);
                        track.setSourceType(sourceType);
                        // The caller is expected to pass an OnlineType ordinal, because the
                        // comparison is against FREE_LOSSLESS_LIST.ordinal(). Inside this branch
                        // the condition below is always true, so ext6 is set to true.
                        if(sourceType == OnlineType.FREE_LOSSLESS_LIST.ordinal()){
                            track.setExt6(sourceType == OnlineType.FREE_LOSSLESS_LIST.ordinal() ? true : false);
                            // The verify value is MusicUtils.hashMusicId applied to the charge
                            // type that parseMusic took from pay_flag. This depends on parseMusic
                            // having set the charge type first.
                            track.setVerifyExt6(MusicUtils.hashMusicId(track.getChargeType()));
                            KwLog.debug("music","musicInfo.ext6:"+track.isExt6());
                        }
                        // As in readRootDocument, only tracks accepted by ValidUtils.canPlay are
                        // added. The source type and ext6 flags are set before this check, so
                        // rejected tracks are simply dropped.
                        if(ValidUtils.canPlay(track.getMusic())) {
                            section.add(track);
                        }
                    } else if("app".equalsIgnoreCase(parser.getName())){
                        // app 不解析
                    }else if("new_list".equalsIgnoreCase(parser.getName())){
                        BaseQukuItem item = parseCategoryList(parser);
                        item.setSourceType(sourceType);
                        section.add(item);
                    }
                    else if("pancontent".equalsIgnoreCase(parser.getName())
                            || "game".equalsIgnoreCase(parser.getName())){
                    }
                    else if("Billboard".equalsIgnoreCase(parser.getName())){
                        // The stamped billboard becomes the parent for later tab items, and it is
                        // kept across section boundaries just as in readRootDocument.
                        list = parseBillboard(parser);
                        list.setSourceType(sourceType);
                        section.add(list);
                    }else if("tab".equalsIgnoreCase(parser.getName())){
                        // Tabs are stamped with the same source type before being attached to the
                        // last billboard, which must already exist.
                        BaseQukuItem item = parseTab(parser);
                        item.setSourceType(sourceType);
                        list.addChild(item);
                    }
                    else if("ring".equalsIgnoreCase(parser.getName())||"ringpl".equalsIgnoreCase(parser.getName())||"unicombag".equalsIgnoreCase(parser.getName())){
                    }
                    else if("artist".equalsIgnoreCase(parser.getName())){
                        BaseQukuItem item = parseArtist(parser);
                        item.setSourceType(sourceType);
                        section.add(item);
                    }
                    else if("qz_list".equalsIgnoreCase(parser.getName())){
                        // A null result from the id filter is skipped before the source type is
                        // set, so no stamping is attempted on a rejected template area.
                        BaseQukuItem item = parseTemplateArea(parser);
                        if (item != null) {
                            item.setSourceType(sourceType);
                            section.add(item);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // As above, the end tag must be lowercase "section", and root must already
                    // exist when a section passes the mdigest filter.
                    if("section".equals(parser.getName())){
                        // keep only sections whose mdigest is empty, 5, 43 or 0
                        if(TextUtils.isEmpty(section.getMdigest()) || "5".equals(section.getMdigest()) || "43".equals(section.getMdigest())|| "0".equals(section.getMdigest())){
                            root.add(section);
                        }
                    }
                    break;
            }
            // Advancing here is the only step that moves the parser; the parse methods called
            // above read attributes without consuming events.
            eventType = parser.next();
        }
        return root;
    }
}
