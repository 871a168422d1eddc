/*
 * Maps JSON objects into skin configuration beans field by field with org.json's opt getters, so
 * an absent key yields that getter's default instead of an exception. parseSkinInfo builds one
 * skin and hands its two image sub-objects to private helpers, which return null when the
 * sub-object is absent. parseDressUpConfig and parseSerialNumbers read their own objects and share
 * no state with it.
 */
package app.startup.data

import cn.zenrevik.base.bean.skin.CoverImage
import cn.zenrevik.base.bean.skin.DressUpCommonConfig
import cn.zenrevik.base.bean.skin.LandPortImage
import cn.zenrevik.base.bean.skin.SkinInfoForLite
import cn.zenrevik.base.util.StringUtils
import org.json.JSONObject

object SkinConfigParser {

  /**
   * Returns null for a null object; otherwise each of the four image strings is filled, empty when
   * its key is missing.
   */
  private fun parseCoverImage(jsonObject: JSONObject?): CoverImage? {
    return jsonObject?.let { obj ->
      CoverImage().apply {
        landscapeLight = obj.optString("landscapeLight")
        landscapeDark = obj.optString("landscapeDark")
        portraitLight = obj.optString("portraitLight")
        portraitDark = obj.optString("portraitDark")
      }
    }
  }

  /**
   * Each orientation accepts a non-empty array or a single string:
   * {"landscape":"a.png","portrait":["p1","p2"]} gives landscape [a.png] and portrait [p1, p2].
   * Each list is assigned to the bean before filling, so neither property is null even when
   * nothing is added.
   */
  private fun parsePreviewImage(jsonObject: JSONObject?): LandPortImage? {
      return jsonObject?.let { obj ->
        LandPortImage().apply {
          // Parse landscape array, or a single landscape string
          val landscapeList = mutableListOf<String>().also { landscape = it }
          val landscapeArray = obj.optJSONArray("landscape")
          if (landscapeArray != null && landscapeArray.length() > 0) {
            for (i in 0 until landscapeArray.length()) {
              landscapeList.add(landscapeArray.getString(i))
            }
          } else {
            val landscapeStr = obj.optString("landscape")
            // The single string is added only when StringUtils.isBlankOrNullString rejects it.
            if (!StringUtils.isBlankOrNullString(landscapeStr)) {
              landscapeList.add(landscapeStr)
            }
          }

          // Parse portrait array, or a single portrait string
          val portraitList = mutableListOf<String>().also { portrait = it }
          val portraitArray = obj.optJSONArray("portrait")
          if (portraitArray != null && portraitArray.length() > 0) {
            for (i in 0 until portraitArray.length()) {
              portraitList.add(portraitArray.getString(i))
            }
          } else {
            val portraitStr = obj.optString("portrait")
            if (!StringUtils.isBlankOrNullString(portraitStr)) {
              portraitList.add(portraitStr)
            }
          }
        }
      }
  }

  fun parseDressUpConfig(jsonObject: JSONObject): DressUpCommonConfig {
    return DressUpCommonConfig().apply {
      offlineToast = jsonObject.optString("offlineToast")
      trialExpiredToast = jsonObject.optString("trialExpiredToast")
      trialPromptDialogText = jsonObject.optString("trialPromptDialogText")
      nightModeNotSupportedToast = jsonObject.optString("nightModeNotSupportedToast")
      updateFailedToast = jsonObject.optString("updateFailedToast")
      freeTrialExpiredToast = jsonObject.optString("freeTrialExpiredToast")
      immediateUseButtonText = jsonObject.optString("immediateUseButtonText")
      dressUpUpgradedToast = jsonObject.optString("dressUpUpgradedToast")
      membershipLapseToast = jsonObject.optString("membershipLapseToast")
    }
  }

  /**
   * Returns an empty list rather than null when serialNumberList is missing, is not an array or is
   * empty; elements keep their array order.
   */
  fun parseSerialNumbers(jsonObject: JSONObject): List<String> {
    val serialNumberList = mutableListOf<String>()
    val serialNumberArray = jsonObject.optJSONArray("serialNumberList")
    if (serialNumberArray != null && serialNumberArray.length() > 0) {
      for (i in 0 until serialNumberArray.length()) {
        serialNumberList.add(serialNumberArray.getString(i))
      }
    }
    return serialNumberList
  }

  /**
   * Parse SkinInfoForLite from JSONObject
   */
  fun parseSkinInfo(skinInfoObj: JSONObject): SkinInfoForLite {
    // Absent numbers and flags become 0 and false, and previewImage and coverImage stay null when
    // their key is missing or is not an object.
    return SkinInfoForLite().apply {
      id = skinInfoObj.optLong("id")
      type = skinInfoObj.optInt("type")
      name = skinInfoObj.optString("name")
      serialNumber = skinInfoObj.optString("serialNumber")
      dressUpVersion = skinInfoObj.optString("dressUpVersion")
      desc = skinInfoObj.optString("desc")
      vipLevel = skinInfoObj.optInt("vipLevel")
      darkMode = skinInfoObj.optInt("darkMode")
      previewImage = parsePreviewImage(skinInfoObj.optJSONObject("previewImage"))
      coverImage = parseCoverImage(skinInfoObj.optJSONObject("coverImage"))
      reservedSkin = skinInfoObj.optBoolean("reservedSkin")
      festival = skinInfoObj.optBoolean("festival")
      skinVersion = skinInfoObj.optInt("skinVersion")
      resourceUrl = skinInfoObj.optString("resourceUrl")
      md5 = skinInfoObj.optString("md5")
      status = skinInfoObj.optBoolean("status")
      forceLogin = skinInfoObj.optBoolean("forceLogin")
      blockedType = skinInfoObj.optString("blockedType")
      blockedContent = skinInfoObj.optString("blockedContent")
      showList = skinInfoObj.optBoolean("showList")
      trialDays = skinInfoObj.optInt("trialDays")
      showNewLogo = skinInfoObj.optBoolean("showNewLogo")
      forceReplace = skinInfoObj.optBoolean("forceReplace")
      trialDuration = skinInfoObj.optLong("trialDuration")
      freeLimitEndTimestamp = skinInfoObj.optLong("freeLimitEndTimestamp")
    }
  }
}
