/*
 * Builds a two-level tree of VIP zone categories from the "data" array. Each top-level object
 * becomes a VipZoneListInfo with a name, a zone id and haveChild. When haveChild is positive, the
 * objects in its "childList" become child entries. Children are read one level deep: their own
 * haveChild is stored but not followed. Errors are printed and swallowed, and the parents gathered
 * before the failure are returned.
 */
package cn.zenrevik.open.inner.parser.imp;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipZoneListInfo;
import cn.zenrevik.open.inner.param.VipZoneCategoryParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipZoneCategoryParser extends BaseParser<List<VipZoneListInfo>> {

    /**
     * The param is not stored.
     */
    public VipZoneCategoryParser(VipZoneCategoryParam param) {
    }

    @Override
    protected DataResult<List<VipZoneListInfo>> parse(JSONObject json) {

        Music music = new Music();
        DataResult<List<VipZoneListInfo>> delResultDataResult = new DataResult<>();

        List<VipZoneListInfo> vipZoneListInfos = new ArrayList<>();
        try {
            // A missing "data" array makes length() throw below, and the result then holds an
            // empty list.
            JSONArray data = json.optJSONArray("data");
            if (data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject parent = data.optJSONObject(i);
                    VipZoneListInfo vipZoneListInfo = new VipZoneListInfo();
                    // haveChild works as a flag: 0 or absence skips the child array, and any
                    // positive value reads it.
                    int haveChild = parent.optInt("haveChild");
                    String parentName = parent.optString("name");
                    long parentZoneId = parent.optLong("zone_id");
                    vipZoneListInfo.setHaveChild(haveChild);
                    vipZoneListInfo.setName(parentName);
                    vipZoneListInfo.setZone_id(parentZoneId);
                    if (haveChild > 0) {
                        JSONArray child = parent.optJSONArray("childList");
                        // If haveChild is positive but there is no "childList" array, child is
                        // null and length() throws. The current parent is then dropped and parsing
                        // stops, while earlier parents are kept.
                        if (child.length() > 0) {
                            List<VipZoneListInfo> chidListV = null;
                            chidListV = new ArrayList<>();
                            for (int j = 0; j < child.length(); j++) {
                                VipZoneListInfo vipZoneListInfo2 = null;
                                vipZoneListInfo2 = new VipZoneListInfo();
                                JSONObject childObj = child.optJSONObject(j);
                                int childHaveChild = childObj.optInt("haveChild");
                                String childName = childObj.optString("name");
                                // Child zone ids are read as int, while parent ids are read as
                                // long.
                                int childZoneid = childObj.optInt("zone_id");
                                vipZoneListInfo2.setZone_id(childZoneid);
                                vipZoneListInfo2.setName(childName);
                                vipZoneListInfo2.setHaveChild(childHaveChild);
                                chidListV.add(vipZoneListInfo2);
                            }
                            // An empty childList leaves the parent's child list unset instead of
                            // setting an empty one.
                            vipZoneListInfo.setChildList(chidListV);
                        }
                    }

                    // Added only after its children, so a failure among them leaves this parent
                    // out.
                    vipZoneListInfos.add(vipZoneListInfo);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        delResultDataResult.setData(vipZoneListInfos);
        return delResultDataResult;
    }
}
