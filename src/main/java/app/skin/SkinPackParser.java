/*
 * Turns skin.conf JSON text into a SkinPack by copying its fields onto the pack's setters; text
 * that cannot be parsed is logged and yields null. Absent string fields become empty strings and
 * absent numbers become 0, as org.json's opt methods return. Packs with skinUrl get match type 3
 * and take skinId as the timestamp in place of id; all others get type 2, so a parsed pack never
 * has the default type 1.
 */
package app.skin;

import app.log.LogManager;
import cn.zenrevik.mod.skin.SkinPack;

import org.json.JSONObject;

public class SkinPackParser {
   private static final String TAG = "c";

   public static SkinPack parse(String skinPackJson) {
      SkinPack skin = null;
      JSONObject jsObj = null;

      try {
         jsObj = new JSONObject(skinPackJson);
      } catch (Exception e) {
         LogManager.errorWithThrowable(TAG, " m:parse ", e);
      }

      if (jsObj != null) {
         skin = new SkinPack();
         skin.setName(jsObj.optString("skinCover"));
         skin.setThumbUrl(jsObj.optString("skinName"));
         String key = jsObj.optString("skinPath");
         skin.setTimestamp(jsObj.optLong("id"));
         LogManager.info(TAG, "skinPath: " + key);
         skin.setKey(key);
         skin.setLocalUrl(jsObj.optString("skinThumbnailPath"));
         skin.setRemoteUrl(jsObj.optString("skinThumbnailVerticalPath"));
         skin.setDesc(jsObj.optString("skinFile"));
         if (jsObj.has("needPay")) {
            skin.setEnabled(jsObj.optBoolean("needPay"));
         }

         // versionCode is stored as the order, which SkinManager.needsUpdate compares against the
         // copy already on disk.
         if (jsObj.has("versionCode")) {
            skin.setOrder(jsObj.optInt("versionCode"));
         }

         if (jsObj.has("skinUrl")) {
            skin.setMatchType(3);
            skin.setKeyword(jsObj.optString("skinUrl"));
            skin.setTimestamp(jsObj.optLong("skinId"));
         } else {
            skin.setMatchType(2);
         }
      }

      return skin;
   }
}
