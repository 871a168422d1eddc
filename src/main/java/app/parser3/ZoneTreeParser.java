/*
 * Builds a two-level zone tree from the "data" array. Each entry becomes a TreeNode whose type is
 * its "haveChild" value, with its name and with its "zone_id" stored through setTimestamp. Entries
 * whose haveChild is positive also get their "childList" entries as child nodes. Children are read
 * one level deep only, and their own child lists are ignored. Exceptions are printed and the nodes
 * read so far are returned.
 */
package app.parser3;

import cn.zenrevik.base.bean.Music;

import app.bean.GenericResult;
import app.bean.TreeNode;
import app.cgi.PlainBaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneTreeParser extends CryptJsonParser<List<TreeNode>> {
    public ZoneTreeParser(PlainBaseRequest pure) {
    }

    @Override
    protected GenericResult<List<TreeNode>> parseData(JSONObject json) {
        Music music = new Music();
        GenericResult<List<TreeNode>> gResult = new GenericResult<>();
        List<TreeNode> nodes = new ArrayList<>();
        try {
            JSONArray jsonArray = json.optJSONArray("data");
            // A missing "data" array throws here and is caught below, which gives an empty list.
            if (jsonArray.length() > 0){
                for (int i = 0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    TreeNode node = new TreeNode();
                    int haveChild = jsonObject.optInt("haveChild");
                    String name = jsonObject.optString("name");
                    long zone_id = jsonObject.optLong("zone_id");
                    node.setType(haveChild);
                    node.setName(name);
                    node.setTimestamp(zone_id);

                    // Only a positive haveChild leads to reading childList. For example, a value
                    // of 0 or a missing key makes the node a leaf even when childList is present.
                    if (haveChild > 0){
                        JSONArray array = jsonObject.optJSONArray("childList");
                        if (array.length() > 0){
                            List<TreeNode> treeNodes = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++){
                                TreeNode treeNode = new TreeNode();
                                JSONObject object = array.optJSONObject(j);
                                int type = object.optInt("haveChild");
                                String string = object.optString("name");
                                // Child zone ids are read with optInt, while top-level ids use
                                // optLong.
                                int id = object.optInt("zone_id");
                                treeNode.setTimestamp(id);
                                treeNode.setName(string);
                                treeNode.setType(type);

                                treeNodes.add(treeNode);
                            }
                            node.setChildren(treeNodes);
                        }
                    }
                    // The node is added after its children are attached, so it appears even when
                    // it has no children.
                    nodes.add(node);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        gResult.setData(nodes);
        return gResult;
    }
}
