/*
 * Saves and restores login state (uid, sid, credentials and profile fields) in two parallel sets
 * of preference keys, one plain and one mmkv-prefixed, each with its own write timestamp. Writers
 * post their work through MainThreadUtils.runOnMainThread. They write the mmkv-prefixed keys
 * first, and only when UserInfoSync reports the matching key as synced, then the plain keys and
 * the plain-side timestamp. Readers compare the two timestamps and take uid, sid, username and
 * password from the newer set, with ties going to the plain set. Profile fields are always read
 * from the plain keys.
 */
package cn.zenrevik.unkeep.mod.userinfo

import android.text.TextUtils

import cn.zenrevik.base.bean.UserInfo
import cn.zenrevik.base.util.MainThreadUtils
import cn.zenrevik.base.util.StringUtils
import app.config2.PreferenceStore
import app.config2.UserInfoSync
import app.log.LogManager

/**
 * 登录信息读写工具类
 */
object UserInfoDataRWHelper {

    private const val TAG = "UserInfoDataRWHelper"

    /**
     * Always returns a UserInfo. When logged out only userId is set (to 0), and no login fields
     * are copied.
     */
    @JvmStatic
    fun getLastLocalUserInfo2(): UserInfo {
        //对比SP和MMKV最后的写入时间 以最新有效的为准
        val spTime = UserInfoSync.getLongFromSp("login_uid_sid_sp_time", 0)
        val mmkvTime = PreferenceStore.getLong("", "login_uid_sid_mmkv_time", 0)
        // An sp time of 1000 against an mmkv time of 900 picks the plain keys. A tie, including
        // both being 0 because neither was ever written, also picks them.
        val isUseSPValue = spTime >= mmkvTime
        LogManager.debug(
            TAG,
            "getLastLocalUserInfo()-spTime:" + spTime + " mmkvTime:" + mmkvTime + " [isUseSPValue:" + isUseSPValue + "]"
        )
        val uid: String
        val sid: String
        if (isUseSPValue) {
            uid = PreferenceStore.getStringValue("", "login_uid", "0")
            sid = PreferenceStore.getStringValue("", "login_sid", "")
        } else {
            uid = PreferenceStore.getStringValue("", "login_mmkv_uid", "0")
            sid = PreferenceStore.getStringValue("", "login_mmkv_sid", "")
        }
        val useruid = StringUtils.parseIntValue(uid, 0)
        // Logged in means the uid parses to a positive int and the sid is non-empty. A missing or
        // unparsable uid falls back to 0 and counts as logged out.
        val isLogin = useruid > 0 && !TextUtils.isEmpty(sid)

        var username = ""
        var password = ""
        if (isLogin) {
            if (isUseSPValue) {
                username = PreferenceStore.getStringValue("", "login_username", "")
                password = PreferenceStore.getStringValue("", "login_password", "")
            } else {
                username = PreferenceStore.getStringValue("", "login_mmkv_username", "")
                password = PreferenceStore.getStringValue("", "login_mmkv_password", "")
            }
        }

        //解析数据
        val userInfo = UserInfo()
        // userId is 0 when logged out and becomes 2 once the fields below are filled.
        userInfo.userId = 0
        if (isLogin) {
            val nickname = PreferenceStore.getStringValue("", "login_nickname", "")
            val headPic = PreferenceStore.getStringValue("", "login_headpic", "")
            val level = PreferenceStore.getInt("", "login_level", 0)
            val bindType = PreferenceStore.getStringValue(
                "", "login_bind_type", UserInfo.TYPE_UN
            )

            // The stored keys map across to other fields: uid into authState, the stored nickname
            // into email, headpic into avatarUrl, level into points and bind type into userType,
            // matching how saveAllUserData writes them. level and nickname get constants, and
            // login_type is not read here.
            userInfo.authState = useruid
            userInfo.sid = sid
            userInfo.email = nickname
            userInfo.avatarUrl = headPic
            userInfo.points = level
            userInfo.username = username
            userInfo.password = password
            userInfo.userType = bindType
            userInfo.userId = 2
            userInfo.level = UserInfo.DEFAULT_STATE
            userInfo.nickname = UserInfo.CODE_21
        }
        return userInfo
    }


    //只读取最后有效的一份UID和SID
    @JvmStatic
    fun getLocalUidAndSid2(): Pair<Int, String> {
        //对比SP和MMKV最后的写入时间 以最新有效的为准
        val spTime = UserInfoSync.getLongFromSp("login_uid_sid_sp_time", 0)
        val mmkvTime = PreferenceStore.getLong("", "login_uid_sid_mmkv_time", 0)
        val isUseSPValue = spTime >= mmkvTime
        LogManager.debug(
            TAG,
            "getLocalUidAndSid()-spTime:" + spTime + " mmkvTime:" + mmkvTime + " [isUseSPValue:" + isUseSPValue + "]"
        )
        val uid: String
        val sid: String
        if (isUseSPValue) {
            uid = PreferenceStore.getStringValue("", "login_uid", "0")
            sid = PreferenceStore.getStringValue("", "login_sid", "")
        } else {
            uid = PreferenceStore.getStringValue("", "login_mmkv_uid", "0")
            sid = PreferenceStore.getStringValue("", "login_mmkv_sid", "")
        }
        return StringUtils.parseIntValue(uid, 0) to sid
    }


    private fun currentMillis(): Long {
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun saveAllUserData(userInfo: UserInfo, needSavePassword: Boolean) {
        MainThreadUtils.runOnMainThread {
            LogManager.debug(
                TAG,
                "LOGIN---saveAllUserData-needSavePassword:[" + needSavePassword + "]"
            )

            //先写MMKV
            if (needSavePassword
                && (UserInfoSync.isSyncedKey("login_username")
                        || UserInfoSync.isSyncedKey("login_password"))
            ) {
                PreferenceStore.putString(
                    "", "login_mmkv_username",
                    userInfo.username ?: "", false
                )
                PreferenceStore.putString(
                    "", "login_mmkv_password",
                    userInfo.password ?: "", false
                )
                LogManager.debug(
                    TAG,
                    "LOGIN---saveAllUserData-username passoword mmkv end"
                )
            }

            //uid和sid 统一存储 统一比较
            saveUidAndSid(userInfo.authState.toString(), userInfo.sid ?: "")

            //后写SP
            if (needSavePassword) {
                PreferenceStore.putString("", "login_username", userInfo.username ?: "",
                    false)
                PreferenceStore.putString("", "login_password", userInfo.password?:"",
                    false)
            }

            // Profile fields are written only to the plain keys, which are the only ones the
            // reader uses for them.
            PreferenceStore.putString(
                "", "login_nickname", userInfo.email ?: "", false
            )
            PreferenceStore.putString(
                "", "login_headpic", userInfo.avatarUrl ?: "", false
            )
            PreferenceStore.putString(
                "", "login_bind_type", userInfo.userType ?: "", false
            )
            PreferenceStore.putString(
                "", "login_type", userInfo.nickname ?: "", false
            )
            PreferenceStore.putInt("", "login_level", userInfo.points, false)
            LogManager.debug(TAG, "LOGIN---saveAllUserData-username passoword SP end")

            LogManager.debug(TAG, "LOGIN---saveAllUserData-end")
        }
    }

    /**
     * 保存uid和sid
     *
     * @param uid 用户ID
     * @param sid SID
     * @param needCommitImmediate 是否立即提交
     */
    @JvmStatic
    @JvmOverloads
    fun saveUidAndSid(uid: String?, sid: String?, needCommitImmediate: Boolean = false) {
        MainThreadUtils.runOnMainThread {
            LogManager.debug(TAG, "LOGIN---saveUidAndSid")
            val uidSaveValue = uid ?: "0"
            val sidSaveValue = sid ?: ""

            val curTime = currentMillis()
            LogManager.debug(
                TAG,
                "LOGIN---saveUidAndSid time:" + curTime + " uid:" + uid
            )

            //先写MMKV
            if (UserInfoSync.isSyncedKey("login_uid")
                || UserInfoSync.isSyncedKey("login_sid")
            ) {
                //对比SP和MMKV最后的写入时间 以最新有效的为准
                PreferenceStore.putLong(
                    "", "login_uid_sid_mmkv_time",
                    curTime, needCommitImmediate
                )

                PreferenceStore.putString(
                    "", "login_mmkv_uid",
                    uidSaveValue, needCommitImmediate
                )
                PreferenceStore.putString(
                    "", "login_mmkv_sid",
                    sidSaveValue, needCommitImmediate
                )

                LogManager.debug(
                    TAG,
                    "LOGIN---saveUidAndSid time:" + curTime + " MMKV end"
                )
            }

            //后写SP
            PreferenceStore.putString("", "login_uid", uidSaveValue, needCommitImmediate)
            PreferenceStore.putString("", "login_sid", sidSaveValue, needCommitImmediate)

            //对比SP和MMKV最后的写入时间 以最新有效的为准
            UserInfoSync.putLongToSp("login_uid_sid_sp_time", curTime)

            LogManager.debug(
                TAG,
                "LOGIN---saveUidAndSid time:" + curTime + " SP end"
            )
        }
    }
}
