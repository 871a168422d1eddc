/*
 * Gson-mapped user record. It maps JSON keys uid, avatar (also accepted as head or pic), sid, name
 * and isNewUser onto fields; nickName maps by its own field name. Setters turn null or empty names
 * into empty strings, and getName falls back to the nickname.
 */
package app.vip;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 代表用户信息JavaBean
 */
public class LocalUserInfo {
    @SerializedName("uid")
    private String userId = "";
    private String nickName = "";
    @SerializedName(value = "avatar", alternate = {"head", "pic"})
    private String avatar = "";
    @SerializedName("sid")
    private String sessionId = "";
    @SerializedName("name")
    private String name;
    @SerializedName("isNewUser")
    private boolean newUser;

    public String getName() {
        if (TextUtils.isEmpty(name)) {
            // The fallback is written back into name, so later calls return the nickname even if a
            // name is set on the nickname afterwards only through setNickName.
            name = nickName;
        }
        return name;
    }


    public void setNickName(String nickName) {
        if (!TextUtils.isEmpty(nickName)) {
            this.nickName = nickName;
        } else {
            // Null and empty input both store "", so getNickName never returns null.
            this.nickName = "";
        }
    }

    public void setName(String name) {
        if (name == null) {
            // Storing "" instead of null still lets getName fall back to the nickname.
            this.name = "";
        } else {
            this.name = name;
        }
    }
    
    public String getNickName() {
        return nickName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The name field is not included in this output.
     */
    public String toString() {
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", isNewUser=" + newUser +
                '}';
    }
}
