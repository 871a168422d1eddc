/*
 * Turns JSON response strings from audiobook requests into the app's bean objects: VIP status,
 * recommendation lists, chapter lists, book descriptions, subscriptions and pay policies. Each
 * static method parses one response by itself, and the methods share no state. Most swallow parse
 * errors and signal failure by returning null, while parseVipInfo and parseDescInfo always return
 * an object that may be empty or only partly filled. parsePolicyInfo builds a PolicyInfo and hands
 * it to buildChargeInfo, which reduces the first album's pay rules to a single ChargeInfo.
 */
package cn.zenrevik.mod.quku;

import android.support.annotation.Nullable;

import cn.zenrevik.base.bean.TsVipInfo;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.online.OnlineYouShengDesc;
import cn.zenrevik.base.bean.online.OnlineYouShengList;
import cn.zenrevik.base.bean.quku.ChargeInfo;
import cn.zenrevik.base.bean.quku.MusicInfo;
import cn.zenrevik.bean.PolicyInfo;
import cn.zenrevik.bean.SubscribeListInfo;
import cn.zenrevik.base.bean.quku.YSRecommendInfo;
import cn.zenrevik.base.log.LogMgr;

import com.zenrevik.tskit.open.bean.BookBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YoushengParser {
    @Nullable
    public static TsVipInfo parseVipInfo(String res, String parm) {
        // Created before parsing, so the caller gets an object even when the result is not "ok" or
        // parsing throws; its fields then keep their defaults, or whatever was set before the
        // exception.
        TsVipInfo vipInfo = new TsVipInfo();
        try {
            JSONObject packs = new JSONObject(res);
            String result = packs.optString("result");
            // optString returns an empty string for a missing key, so this comparison does not
            // throw.
            if (result.equals("ok")) {
                // A missing packs object makes the next line throw, and the catch below handles
                // it.
                JSONObject vip = packs.optJSONObject("packs");
                vipInfo.setEndTime(vip.optLong("end"));
                vipInfo.setType(vip.optInt("type"));
                vipInfo.setParam(parm);
                // The end value is in seconds, so it is multiplied by 1000 before comparing it
                // with the clock in milliseconds; for example, an end of 1,700,000,000 becomes
                // 1,700,000,000,000 ms. An end time equal to now still counts as valid.
                if (System.currentTimeMillis() <= vipInfo.getEndTime() * 1000) {
                    vipInfo.setValid(true);
                } else {
                    vipInfo.setValid(false);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vipInfo;
    }

    public static OnlineRootInfo parseRecommendList(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.optInt("code");
            // Any code other than 200, including a missing code (read as 0), is logged and yields
            // null.
            if (code != 200) {
                LogMgr.e("TsRequset", "Parser failed  ->" + data);
                return null;
            }

            OnlineRootInfo mFirstPageOnlineRoot = new OnlineRootInfo();
            JSONObject js1 = jsonObject.optJSONObject("data");
            // Items come from the array nested at data.data; if either level is missing, the
            // resulting exception is caught and null is returned.
            JSONArray jsonArray = js1.optJSONArray("data");
            OnlineYouShengList mYoushengList = new OnlineYouShengList();
            // An empty array still yields a root holding one empty list.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    YSRecommendInfo info = new YSRecommendInfo();
                    JSONObject obj = jsonArray.optJSONObject(i);
                    info.setId(obj.optString("id"));
                    info.setName(obj.optString("name"));
                    info.setArtist(obj.optString("title"));
                    info.setImageUrl(obj.optString("img"));
                    info.setType(obj.optInt("type"));
                    info.setPay(obj.optInt("pay"));
                    info.setUrl(obj.optString("url"));
                    info.setStation(obj.optInt("station"));
                    info.setStatus(obj.optInt("status"));
                    info.setSort(obj.optInt("sort"));
                    info.setSuperScriptImg(obj.optString("superScriptImg"));

                    // A BookBean mirror of the item is attached. The book id is read from the url
                    // field as a number, and the chapter count and summary reuse the type and
                    // superScriptImg fields.
                    BookBean bean = new BookBean();
                    bean.mBookId = obj.optLong("url");
                    bean.mName = obj.optString("name");
                    bean.mArtist = obj.optString("title");
                    bean.mImgUrl = obj.optString("img");
                    bean.mChapterCount = obj.optInt("type");
                    bean.mSummary = obj.optString("superScriptImg");
                    info.setBookBean(bean);
                    mYoushengList.add(info);
                }
            }
            mFirstPageOnlineRoot.add(mYoushengList);
            return mFirstPageOnlineRoot;

        } catch (Exception e) {

        }
        // Reached only when parsing threw; the exception is discarded without logging.
        return null;
    }

    /**
     * 包装为 ChargeInfo
     */
    public static ChargeInfo buildChargeInfo(PolicyInfo policyInfo) {
        // When there is no album to read, an empty ChargeInfo with default fields is returned.
        ChargeInfo chargeInfo = new ChargeInfo();
        if (policyInfo == null || policyInfo.getAlbums() == null || policyInfo.getAlbums().isEmpty()) {
            return chargeInfo;
        }
        //取第一个专辑
        chargeInfo.setName(policyInfo.getAlbums().get(0).getName());
        chargeInfo.setAlbumId(policyInfo.getAlbums().get(0).getAlbumId());

        List<PolicyInfo.AlbumsBean.AlbumPayRulesBean> payRuleses = policyInfo.getAlbums().get(0).getAlbumPayRules();
        if (payRuleses != null) {
            // Rules are applied in list order, so a later pricing rule overwrites chargeType and
            // price from an earlier one, while policy 4 only adds the VIP-free flag. For example,
            // rules [policy 2 price 300, policy 4] give chargeType 1, price 300 and vipFree true.
            // Policies 0 and 8 set chargeType 0 and leave any earlier price untouched, and other
            // values are ignored.
            for (PolicyInfo.AlbumsBean.AlbumPayRulesBean ruleInfo : payRuleses) {
                //按计费策略设置收费类型
                switch (ruleInfo.getPolicy()) {
                    case 0:
                    case 8:
                        chargeInfo.setChargeType(0);
                        break;
                    case 1:
                        chargeInfo.setChargeType(2);
                        chargeInfo.setPrice(ruleInfo.getPrice());
                        break;
                    case 2:
                        chargeInfo.setChargeType(1);
                        chargeInfo.setPrice(ruleInfo.getPrice());
                        break;
                    case 4:
                        chargeInfo.setVipFree(true);
                        break;
                    default:
                        break;
                }
            }
        }
        return chargeInfo;
    }

    @Nullable
    public static OnlineRootInfo parseMusicList(String res) {
        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
        try {
            JSONObject packs = new JSONObject(res);
            // The child array is parsed again from its string form into a separate JSONArray; a
            // missing child key throws here, and the method returns null.
            String songs = packs.optJSONArray("child").toString();
            JSONArray songlist = new JSONArray(songs);
            OnlineMusic yousheng = new OnlineMusic();
            yousheng.setType("Yousheng");
            for (int i = 0; i < songlist.length(); i++) {
                JSONObject mItem;
                mItem = (JSONObject) songlist.getJSONObject(i);
                MusicInfo music = new MusicInfo();
                // getString, getLong and getInt throw for a missing or mistyped key, so one
                // incomplete item fails the whole list; only kmark, minfo and fpay are optional.
                music.setTrack(mItem.getString("track"));
                music.setRid(mItem.getLong("rid"));
                music.setName(mItem.getString("name"));
                music.setArtist(mItem.getString("artist"));
                music.setAlbum(mItem.getString("album"));
                music.setAlbumId(mItem.getInt("albumid"));
                music.setKmark(mItem.optString("kmark"));
                music.setDuration(mItem.getInt("duration"));
                music.setFormat(mItem.getString("format"));
                // mvflag must be an integer and is stored as its decimal string.
                music.setMvFlag(String.valueOf(mItem.getInt("mvflag")));
                music.setMinfo(mItem.optString("minfo"));
                music.setFpay(mItem.optInt("fpay") == 1);

                // Every item gets the fixed try-listen value 2, whatever the response holds.
                music.setTryListen(2);
                yousheng.add(music);
            }
            // total is required as well; the list is added to the root only after it has parsed.
            yousheng.setTotal(packs.getInt("total"));
            onlineRootInfo.add(yousheng);
            return onlineRootInfo;
        } catch (Exception e) {

        }
        // Returned for any exception, which is swallowed without logging.
        return null;
    }

    public static OnlineRootInfo parseDescInfo(String res) {
        OnlineRootInfo onlineRootInfo = new OnlineRootInfo();
        // The root and bean are created outside the try, so a non-null root is always returned; if
        // the string is not valid JSON, the root stays empty.
        BookBean bookBean = new BookBean();
        OnlineYouShengDesc mYouSheng = new OnlineYouShengDesc();
        try {
            JSONObject packs = new JSONObject(res);
            bookBean.mArtist = packs.optString("artist");
            // Several response fields go into bean fields with other names: artpic goes to
            // mSubtitle, desc to mCategory and richtext to mPublisher.
            bookBean.mSubtitle = packs.optString("artpic");
            bookBean.mBigImgUrl = packs.optString("big_pic");
            bookBean.mImgUrl = packs.optString("pic");
            bookBean.mName = packs.optString("name");
            bookBean.mPlayCount = packs.optLong("pnum");
            //此处存放 总数
            bookBean.mCount = packs.optInt("mcnum");
            bookBean.mCategory = packs.optString("desc");
            bookBean.mPublisher = packs.optString("richtext");

            mYouSheng.add(bookBean);
            onlineRootInfo.add(mYouSheng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineRootInfo;
    }

    public static SubscribeListInfo parseSubscribeList(String res) {
        try {
            JSONObject root = new JSONObject(res);
            String ret = root.optString("result");
            // Only a result of exactly "ok" yields a list; any other result, or any exception such
            // as one from a missing data array, makes the method return null.
            if ("ok".equals(ret)) {
                SubscribeListInfo info = new SubscribeListInfo();
                //book 的总数设置
                info.setTotal(root.optInt("total"));
                JSONArray array = root.optJSONArray("data");
                List<BookBean> bookBeans = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    BookBean bookBean = new BookBean();
                    final JSONObject obj = array.getJSONObject(i);
                    bookBean.mBookId = obj.optLong("id");
                    bookBean.mName = obj.optString("name");
                    bookBean.mArtist = obj.optString("artist");
                    // artistid is stored as the description text, and the cover URL is set both on
                    // the field and through setImageUrl.
                    bookBean.mDescription = obj.optString("artistid");
                    bookBean.mImgUrl = obj.optString("pic");
                    bookBean.setImageUrl(obj.optString("pic"));
                    bookBeans.add(bookBean);
                }
                info.setBooks(bookBeans);
                return info;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static ChargeInfo parsePolicyInfo(String res) {
        try {
            PolicyInfo info = new PolicyInfo();
            JSONObject root = new JSONObject(res);
            info.setResult(root.optString("result"));
            info.setTimestamp(root.optLong("timestamp"));

            // getJSONArray throws when albums is absent, as does the per-album albumPayRules
            // lookup, so such responses end in the catch and return null without the failure log.
            JSONArray jsonAlbums = root.getJSONArray("albums");
            if (jsonAlbums != null) {
                List<PolicyInfo.AlbumsBean> albumsBeans = new ArrayList<>();
                JSONObject jsonAlbum;
                for (int albumIndex = 0; albumIndex < jsonAlbums.length(); ++albumIndex) {
                    jsonAlbum = jsonAlbums.getJSONObject(albumIndex);
                    PolicyInfo.AlbumsBean albumsBean = new PolicyInfo.AlbumsBean();
                    albumsBean.setAlbumId(jsonAlbum.optLong("albumid"));
                    albumsBean.setName(jsonAlbum.optString("name"));
                    albumsBean.setAlbumRight(jsonAlbum.optInt("albumright"));
                    albumsBean.setSongNum(jsonAlbum.optInt("songNum"));

                    JSONArray jsonRules = jsonAlbum.getJSONArray("albumPayRules");
                    List<PolicyInfo.AlbumsBean.AlbumPayRulesBean> rules = new ArrayList<>();
                    JSONObject jsonRule;
                    for (int i = 0; i < jsonRules.length(); ++i) {
                        jsonRule = jsonRules.getJSONObject(i);
                        PolicyInfo.AlbumsBean.AlbumPayRulesBean rule = new PolicyInfo.AlbumsBean.AlbumPayRulesBean();
                        rule.setPid(jsonRule.optLong("pid"));
                        rule.setPrice(jsonRule.optInt("price"));
                        rule.setPolicy(jsonRule.optInt("policy"));
                        rules.add(rule);
                    }
                    albumsBean.setAlbumPayRules(rules);
                    albumsBeans.add(albumsBean);
                }
                info.setAlbums(albumsBeans);
            }
            // The result is checked only after all albums are parsed, and without regard to case;
            // a non-ok result is logged and yields null.
            if ("ok".equalsIgnoreCase(info.getResult())) {
                return buildChargeInfo(info);
            } else {
                LogMgr.e("TsRequset", "Parser failed  ->" + res);
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
