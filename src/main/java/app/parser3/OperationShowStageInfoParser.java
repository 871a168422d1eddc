/*
 * Fills a ShowStageState from the response's "data" object and marks it as a success only when
 * that object has at least one key. A null response, a missing "data" object or an empty one all
 * return a ShowStageState in its constructed state, without the success marker.
 */
package app.parser3;

import cn.zenrevik.base.bean.operation.ShowStageInfoResult;

import app.bean.GenericResult;
import app.log.LogManager;
import stage.ShowStageState;

import org.json.JSONObject;

public final class OperationShowStageInfoParser extends BaseJsonParser<ShowStageState> {
    @Override
    protected GenericResult<ShowStageState> parseData(JSONObject d) {
        GenericResult<ShowStageState> gr = new GenericResult<>();
        ShowStageState genre = new ShowStageState();
        if (d != null) {
            JSONObject data = d.optJSONObject("data");
            if (data != null) {
                try {
                    if (data.length() > 0) {
                        // Absent numeric keys default to -1 here instead of 0, and an absent
                        // "status" counts as visible.
                        genre.setPageIndex(data.optInt("id", -1));
                        genre.setVisible(data.optBoolean("status", true));
                        genre.setPosition(data.optInt("popupType", -1));
                        genre.setTitle(data.optString("title"));
                        genre.setRetryCount(data.optInt("contentType", -1));
                        genre.setCover(data.optString("h5Url"));
                        genre.setSubtitle(data.optString("pictureUrl"));
                        genre.setUrl(data.optString("jumpUrl"));
                        // The SUCCESS marker is set last, so it is present only when each
                        // preceding setter finished without an exception.
                        genre.setStageResult(ShowStageInfoResult.SUCCESS);
                    }
                } catch (Exception e) {
                    LogManager.debug("OperationShowStageInfoParser", "OperationShowStageInfoParser error: " + e.getLocalizedMessage());
                }
            }
        }
        gr.setData(genre);
        return gr;
    }
}
