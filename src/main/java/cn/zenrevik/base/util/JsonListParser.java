/*
 * Turns server answers into lists of BookBean and RecentBean. Both parsers expect an object whose
 * "data" object holds a "data" array of item objects, and they copy named fields from each item
 * into a new bean. The returned list is never null: it is empty when any level of that shape is
 * missing and partial when an exception stops the loop.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.RecentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonListParser {
    public static List<BookBean> parseBookList(JSONObject response) {
        JSONObject dataObject;
        JSONArray items;
        ArrayList<BookBean> books = new ArrayList<>();
        try {
            // A missing or wrongly typed "data" at either level leaves the list empty; a null
            // response throws inside the try and is also returned as an empty list.
            if (response.has("data") && (dataObject = response.optJSONObject("data")) != null && dataObject.has("data") && (items = dataObject.optJSONArray("data")) != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    // Array entries that are not objects are skipped, so the result can be shorter
                    // than the array.
                    if (item != null) {
                        BookBean bean = new BookBean();
                        // The opt getters do not throw on absent keys: missing strings become
                        // empty strings and missing numbers become 0, so a bean is added even for
                        // a sparse item.
                        bean.mName = item.optString("name");
                        bean.mCount = item.optInt("songTotal");
                        bean.mBookId = item.optLong("albumId");
                        bean.mArtist = item.optString("artist");
                        bean.mImgUrl = item.optString("coverImg");
                        bean.mTitle = item.optString("subtitle");
                        bean.mPlayCount = item.optLong("listenCnt");
                        books.add(bean);
                    }
                }
            }
            return books;
        } catch (Exception e) {
            e.printStackTrace();
            return books;
        }
    }

    public static List<RecentBean> parseRecentList(JSONObject response) {
        JSONObject dataObject;
        JSONArray items;
        ArrayList<RecentBean> recentList = new ArrayList<>();
        try {
            if (response.has("data") && (dataObject = response.optJSONObject("data")) != null && dataObject.has("data") && (items = dataObject.optJSONArray("data")) != null) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.optJSONObject(i);
                    if (item != null) {
                        RecentBean recentBean = new RecentBean();
                        recentBean.chapterName = item.optString("songName");
                        recentBean.bookName = item.optString("name");
                        recentBean.chapterId = item.optLong("songId");
                        recentBean.bookId = item.optLong("albumId");
                        recentBean.progress = item.optInt("currentTime");
                        recentBean.duration = item.optInt("duration");
                        recentBean.img = item.optString("coverImg");
                        // lastAccessTime is read as an int, like the other numeric fields of this
                        // item; only the two ids are read as longs.
                        recentBean.lastAccessTime = item.optInt("lastAccessTime");
                        recentList.add(recentBean);
                    }
                }
            }
            return recentList;
        } catch (Exception e) {
            e.printStackTrace();
            return recentList;
        }
    }
}
