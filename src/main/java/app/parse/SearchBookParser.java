/*
 * Parses an audiobook search reply into a SearchBookInfo, with the books from data.data and the
 * total from data.total. If a SearchParam was set through setSearchParams before parse, it is
 * copied onto each non-null book. Each result then records the keyword, mode, query id and query
 * mode that produced it. A non-200 top-level code returns 20002 with the server msg, and any
 * exception returns 20003.
 */
package app.parse;

import app.book.params.SearchParam;
import app.log.LogManager;
import app.net.Response;
import app.net.ResponseParser;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.SearchBookInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.reflect.TypeToken;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索有声书解析
 */
public class SearchBookParser implements ResponseParser<SearchBookInfo> {

    /**
     * Kept across parse calls until replaced; while it is null, books are returned without any
     * search fields.
     */
    private SearchParam searchParams;

    /**
     * Must be called before parse for its values to be stamped onto that parse's books.
     */
    public void setSearchParams(SearchParam searchParams) {
        this.searchParams = searchParams;
    }

    @Override
    public Response<SearchBookInfo> parse(byte[] data) {
        Response<SearchBookInfo> response = new Response<>();
        SearchBookInfo searchBookInfo = new SearchBookInfo();
        try {
            String json = StringUtils.bytesToString(data, "UTF-8");
            LogManager.info("SearchBookParser", "data:" + json);
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.optInt("code");
            String msg = jsonObject.optString("msg");
            if (code != 200) {
                response.setCode(20002);
                response.setMessage(msg);
                response.setExtra("code: " + code);
                LogManager.info("SearchBookParser", "code: " + code + " msg: " + msg);
                return response;
            }
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // Results sit under a second data key inside the data object; a missing object or
            // array throws and becomes 20003.
            JSONArray dataArray1 = dataObject.optJSONArray("data");

            Type type = new TypeToken<ArrayList<BookBean>>() {
            }.getType();
            // A JSON null in the array becomes a null element here, hence the per-item check
            // below.
            List<BookBean> bookBeans = JsonUtils.getInstance().fromJson(dataArray1.toString(), type);
            // Books are stamped only when Gson produced a list and a SearchParam is present;
            // otherwise they pass through unchanged.
            if (bookBeans != null && searchParams != null) {
                for (BookBean bookBean : bookBeans) {
                    if (bookBean != null) {
                        bookBean.setSearchKeyword(searchParams.getKeyword());
                        bookBean.setSearchMode(searchParams.getMode());
                        bookBean.setSearchNO(searchParams.getQueryId());
                        bookBean.setSearchSNUM(searchParams.getQueryMode());
                    }
                }
            }
            searchBookInfo.setBooks(bookBeans);
            // total comes from the data object, not from the size of the parsed list.
            searchBookInfo.setTotal(dataObject.optInt("total"));
            response.setCode(200);
            response.setMessage(msg);
            response.setData(searchBookInfo);
        } catch (Exception e) {
            LogManager.error("SearchBookParser", "e: " + e.getMessage());
            response.setCode(20003);
            response.setMessage("解析异常");
            response.setExtra("Exception: " + e);
        }
        return response;
    }
}
