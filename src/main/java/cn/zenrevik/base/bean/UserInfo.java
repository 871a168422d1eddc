/*
 * Carries one account's profile, session and login state, and is passed between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel handle a fixed sequence of fields in
 * the same order, so the two must always change together. setAuthState and setSid also copy their
 * value into the static SessionState, which every instance shares. Many accessors are second names
 * for one field, such as getUid and getUserId, getHeadPic and the avatarUrl field, or setVipInfo
 * and setLoginInfo. reset returns the identity and login fields to their logged-out defaults.
 */
package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import app.bean.PagedInfo;

/**
 * The static fields are shared by all instances, and the instance fields are reached only through
 * the setters and getters below.
 */
public class UserInfo implements Parcelable {
    /**
     * These code and type strings are not final; they get their values in the static block and
     * could be reassigned at run time. CODE_9 and CODE_9_ALT both hold "9".
     */
    public static String CODE_0;
    public static String CODE_1;
    public static String CODE_2;
    public static String CODE_21;
    public static String CODE_3;
    public static String CODE_4;
    public static String CODE_5;
    public static String CODE_6;
    public static String CODE_7;
    public static String CODE_9;
    public static String CODE_9_ALT;
    /**
     * Assigned in the static block; Android looks this field up by name to rebuild UserInfo
     * objects from a Parcel.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR;
    public static int DEFAULT_STATE;
    public static String TYPE_MOBILE;
    public static String TYPE_QQ;
    public static String TYPE_UN;
    public static String TYPE_WEIXIN;
    public static int loginState;
    private String address;
    private int authState;
    private String avatarFrame;
    private String avatarHead;
    private String avatarUrl;
    private boolean autoLogin;
    private String bindEmail;
    private String bindPhone;
    private String bio;
    private String birthday;
    private String channel;
    private int coins;
    private String cookie;
    private String deviceId;
    private String email;
    /**
     * Travels with writeByteArray and createByteArray, so null comes back as null and a non-null
     * array comes back as a new array with the same bytes.
     */
    private byte[] fingerprint;
    private int level;
    private String levelTitle;
    /**
     * Set by setLoginInfo or either setVipInfo; it is not written to the parcel, so an object
     * rebuilt from a Parcel has it null.
     */
    private PagedInfo loginInfo;
    private long lastLoginTime;
    private int fansCount;
    private String extra;
    private String homeUrl;
    private String nickname;
    private String openId;
    private String password;
    private String platform;
    private int points;
    private String province;
    private String qqOpenId;
    private int rank;
    private String refreshToken;
    private String region;
    private String sid;
    private String sinaId;
    private int status;
    private String token;
    private String userType;
    private String username;
    private String uuid;
    private boolean verified;
    private String vipDesc;
    private String vipIcon;
    private boolean vipEnabled;
    private String vipName;
    private int vipStatus;
    private String weiboOpenId;
    private String weixinId;
    private String wxOpenId;
    private int userId;

    /**
     * Static copy of the last values passed to setAuthState and setSid on any instance; it is
     * process-wide and reset does not clear it. authState stays -1 until setAuthState runs.
     */
    public static class SessionState {
        public static int authState = -1;
        public static String sessionKey;
    }

    static {
        TYPE_UN = "un";
        TYPE_QQ = "qq";
        TYPE_WEIXIN = "weixin";
        TYPE_MOBILE = "mobile";
        CODE_0 = "0";
        CODE_1 = "1";
        CODE_2 = "2";
        CODE_3 = "3";
        CODE_4 = "4";
        CODE_5 = "5";
        CODE_6 = "6";
        CODE_7 = "7";
        CODE_9 = "9";
        CODE_9_ALT = "9";
        CODE_21 = "21";
        DEFAULT_STATE = 1;
        CREATOR = new Parcelable.Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel parcel) {
                return new UserInfo(parcel);
            }

            @Override
            public UserInfo[] newArray(int size) {
                // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
                return new UserInfo[size];
            }
        };
    }

    /**
     * Sets only the credentials; every other field keeps its default, e.g. loginType "kong",
     * bindType "0" and userId 0.
     */
    public UserInfo(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, because the Parcel holds no
     * field names; a change to one method alone shifts every later value into the wrong field.
     * Field initializers such as loginType = "kong" run before this body, and the reads here
     * overwrite them.
     */
    protected UserInfo(Parcel parcel) {
        this.userId = parcel.readInt();
        this.level = parcel.readInt();
        this.nickname = parcel.readString();
        this.avatarHead = parcel.readString();
        this.authState = parcel.readInt();
        this.sid = parcel.readString();
        this.username = parcel.readString();
        this.password = parcel.readString();
        this.points = parcel.readInt();
        this.vipStatus = parcel.readInt();
        this.fingerprint = parcel.createByteArray();
        // A boolean travels as one byte, and any non-zero byte reads as true.
        this.autoLogin = parcel.readByte() != 0;
        this.avatarUrl = parcel.readString();
        this.email = parcel.readString();
        this.openId = parcel.readString();
        this.vipIcon = parcel.readString();
        this.token = parcel.readString();
        this.refreshToken = parcel.readString();
        this.province = parcel.readString();
        this.address = parcel.readString();
        this.birthday = parcel.readString();
        this.bio = parcel.readString();
        this.coins = parcel.readInt();
        this.rank = parcel.readInt();
        this.fansCount = parcel.readInt();
        this.wxOpenId = parcel.readString();
        this.qqOpenId = parcel.readString();
        this.weixinId = parcel.readString();
        this.weiboOpenId = parcel.readString();
        this.sinaId = parcel.readString();
        this.avatarFrame = parcel.readString();
        this.bindPhone = parcel.readString();
        this.bindEmail = parcel.readString();
        this.levelTitle = parcel.readString();
        this.vipName = parcel.readString();
        this.vipDesc = parcel.readString();
        this.homeUrl = parcel.readString();
        this.vipEnabled = parcel.readByte() != 0;
        this.deviceId = parcel.readString();
        this.lastLoginTime = parcel.readLong();
        this.verified = parcel.readByte() != 0;
        this.region = parcel.readString();
        this.channel = parcel.readString();
        this.cookie = parcel.readString();
        this.status = parcel.readInt();
        this.extra = parcel.readString();
        this.userType = parcel.readString();
        this.platform = parcel.readString();
        this.uuid = parcel.readString();
        this.loginType = parcel.readString();
        this.loginStatus = parcel.readInt();
        this.loginStateValue = parcel.readInt();
        this.loginMode = parcel.readInt();
        this.bindType = parcel.readString();
        this.phone = parcel.readString();
        this.tm = parcel.readString();
        // Second read of token, paired with the second write in writeToParcel; it replaces the
        // value read earlier, and both hold the same string when writeToParcel produced the
        // parcel.
        this.token = parcel.readString();
        this.newUser = parcel.readByte() != 0;
    }

    // Falls back to TYPE_UN when no user type is set.
    public String getUserType() {
        // Example: null or "" gives "un", while "qq" gives "qq".
        String type = this.userType;
        return type != null && !type.isEmpty() ? this.userType : TYPE_UN;
    }

    public String getVipIcon() {
        return this.vipIcon;
    }

    // Upgrades legacy http CDN addresses to https on first access.
    public String getAvatarUrl() {
        String url = this.avatarUrl;
        if (url != null && url.startsWith("http://")) {
            this.avatarUrl = this.avatarUrl.replace("http://", "https://").replaceAll("\\.kwcdn\\.", "\\.").replaceAll("\\.sycdn\\.", "\\.").replaceAll("cn:81", "cn");
        }
        return this.avatarUrl;
    }

    public int getPoints() {
        return this.points;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getEmail() {
        return this.email;
    }

    public int getLevel() {
        return this.level;
    }

    public String getPassword() {
        return this.password;
    }

    public String getProvince() {
        return this.province;
    }

    public String getSid() {
        return this.sid;
    }

    public String getOpenId() {
        return this.openId;
    }

    public int getAuthState() {
        return this.authState;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isVipEnabled() {
        return this.vipEnabled;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Also stores value in the static SessionState.authState, which every instance sees.
     */
    public void setAuthState(int value) {
        SessionState.authState = value;
        this.authState = value;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCoins(int value) {
        this.coins = value;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHomeUrl(String homeUrl) {
        this.homeUrl = homeUrl;
    }

    public void setLevel(int value) {
        this.level = value;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    public void setLoginInfo(PagedInfo pagedInfo) {
        this.loginInfo = pagedInfo;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPoints(int value) {
        this.points = value;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    /**
     * Also stores sid in the static SessionState.sessionKey; setSessionId below sets only the
     * field.
     */
    public void setSid(String sid) {
        SessionState.sessionKey = sid;
        this.sid = sid;
    }

    public void setStatus(int value) {
        this.status = value;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(int value) {
        this.userId = value;
    }

    public void setVipDesc(String vipDesc) {
        this.vipDesc = vipDesc;
    }

    public void setVipEnabled(boolean enabled) {
        this.vipEnabled = enabled;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public void setVipStatus(int value) {
        this.vipStatus = value;
    }

    public void setWeiboOpenId(String weiboOpenId) {
        this.weiboOpenId = weiboOpenId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public void setWxOpenId(String wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public void setSinaId(String sinaId) {
        this.sinaId = sinaId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Write order is the contract with the Parcel constructor: keep both lists in the same
        // sequence with matching types, such as writeInt with readInt and writeLong with readLong.
        parcel.writeInt(this.userId);
        parcel.writeInt(this.level);
        parcel.writeString(this.nickname);
        parcel.writeString(this.avatarHead);
        parcel.writeInt(this.authState);
        parcel.writeString(this.sid);
        parcel.writeString(this.username);
        parcel.writeString(this.password);
        parcel.writeInt(this.points);
        parcel.writeInt(this.vipStatus);
        // A null array is written as length -1 and read back as null.
        parcel.writeByteArray(this.fingerprint);
        parcel.writeByte(this.autoLogin ? (byte) 1 : (byte) 0);
        parcel.writeString(this.avatarUrl);
        parcel.writeString(this.email);
        parcel.writeString(this.openId);
        parcel.writeString(this.vipIcon);
        parcel.writeString(this.token);
        parcel.writeString(this.refreshToken);
        parcel.writeString(this.province);
        parcel.writeString(this.address);
        parcel.writeString(this.birthday);
        parcel.writeString(this.bio);
        parcel.writeInt(this.coins);
        parcel.writeInt(this.rank);
        parcel.writeInt(this.fansCount);
        parcel.writeString(this.wxOpenId);
        parcel.writeString(this.qqOpenId);
        parcel.writeString(this.weixinId);
        parcel.writeString(this.weiboOpenId);
        parcel.writeString(this.sinaId);
        parcel.writeString(this.avatarFrame);
        parcel.writeString(this.bindPhone);
        parcel.writeString(this.bindEmail);
        parcel.writeString(this.levelTitle);
        parcel.writeString(this.vipName);
        parcel.writeString(this.vipDesc);
        parcel.writeString(this.homeUrl);
        parcel.writeByte(this.vipEnabled ? (byte) 1 : (byte) 0);
        parcel.writeString(this.deviceId);
        parcel.writeLong(this.lastLoginTime);
        parcel.writeByte(this.verified ? (byte) 1 : (byte) 0);
        parcel.writeString(this.region);
        parcel.writeString(this.channel);
        parcel.writeString(this.cookie);
        parcel.writeInt(this.status);
        parcel.writeString(this.extra);
        parcel.writeString(this.userType);
        parcel.writeString(this.platform);
        parcel.writeString(this.uuid);
        parcel.writeString(this.loginType);
        parcel.writeInt(this.loginStatus);
        parcel.writeInt(this.loginStateValue);
        parcel.writeInt(this.loginMode);
        parcel.writeString(this.bindType);
        parcel.writeString(this.phone);
        parcel.writeString(this.tm);
        // token is written a second time here, and the Parcel constructor reads both copies at the
        // same positions.
        parcel.writeString(this.token);
        parcel.writeByte(this.newUser ? (byte) 1 : (byte) 0);
    }

    /**
     * Leaves every field at its default; the initializers further down give the login fields their
     * not-logged-in values.
     */
    public UserInfo() {
    }

    // ---- Login API of the user managers and parsers ----

    /** Login status: not logged in, logged in online, or logged in from the saved account offline. */
    /** The user name of a user without a name of its own (a cleared login). */
    public static final String DEFAULT_USER_NAME = "";
    /**
     * Three names share 0, so comparing with any of them tests the same state.
     */
    public static final int LOGIN_STATUS_NOT_LOGIN = 0;
    public static final int LOGIN_STATUS_NONE = 0;
    public static final int LOGIN_STATUS_NOT_LOGGED_IN = 0;
    public static final int LOGIN_STATUS_LOGIN = 1;
    public static final int LOGIN_STATUS_OFFLINE_LOGIN = 2;
    public static final int LOGIN_STATUS_VIP = 3;
    /**
     * USER_ONLINE and USER_OFFLINE hold the same values as LOGIN_STATUS_LOGIN and
     * LOGIN_STATUS_OFFLINE_LOGIN.
     */
    public static final int USER_ONLINE = 1;
    public static final int USER_OFFLINE = 2;

    /** Progress of the current login. */
    public static final int LOGIN_STATE_NOT_LOGIN = 0;
    public static final int LOGIN_STATE_LOGGED_IN = 1;
    public static final int LOGIN_STATE_LOGGING_IN = 2;

    /** Whether the user was checked with the server (online) or restored from disk (offline). */
    public static final int LOGIN_MODE_ONLINE = 1;
    public static final int LOGIN_MODE_OFFLINE = 2;

    /**
     * Login type names, stored as the user's login type and in the "login_type" config value.
     * "kong" (empty) means no login.
     */
    public static final String DEFAULT_LOGIN_TYPE = "kong";
    /**
     * DEFAULT_LOGIN_TYPE and LOGIN_TYPE_NONE are the same string, so a reset user matches either
     * one.
     */
    public static final String LOGIN_TYPE_NONE = "kong";
    public static final String LOGIN_TYPE_ONLINE = "online";
    public static final String LOGIN_TYPE_AUTO = "auto";
    public static final String LOGIN_TYPE_ACCOUNT = "account";
    public static final String LOGIN_TYPE_KW = "kw";
    public static final String LOGIN_TYPE_NP = "np";
    public static final String LOGIN_TYPE_QQ = "qq";
    public static final String LOGIN_TYPE_SINA = "sina";
    public static final String LOGIN_TYPE_WECHAT = "wx";
    public static final String LOGIN_TYPE_THIRD = "third";
    public static final String LOGIN_TYPE_THIRD_QQZONE = "qqzone";
    public static final String LOGIN_TYPE_THIRD_QQ_WEB = "qqweb";
    public static final String LOGIN_TYPE_SMS = "sms";
    public static final String LOGIN_TYPE_PHONE = "phone";
    public static final String LOGIN_TYPE_APPID = "appid";
    public static final String LOGIN_TYPE_QR_CODE = "qrcode";
    public static final String LOGIN_TYPE_SCAN = "scan";
    // Logins the user did not start himself (LoginDialogPatternUtil skips its request for them).
    public static final String LOGIN_TYPE_PASSIVE = "passive";
    public static final String LOGIN_TYPE_PASSIVE_AUTO = "passive_auto";
    public static final String LOGIN_TYPE_PASSIVE_SILENT = "passive_silent";
    public static final String LOGIN_TYPE_OTHER = "other";
    public static final String LOGIN_TYPE_GUEST = "guest";
    public static final String VISITOR_LOGIN_TYPE = "visitor";
    /** Login type of a refresh that must not trigger a new VIP query. */
    public static final String LOGIN_TYPE_SKIP_VIP_REFRESH = "skip_vip_refresh";
    /**
     * These aliases hold the same strings as the LOGIN_TYPE_ constants they name, so equals tests
     * with either give the same answer.
     */
    public static final String LOGIN_QQ = LOGIN_TYPE_QQ;
    public static final String LOGIN_SINA = LOGIN_TYPE_SINA;
    public static final String LOGIN_NP = LOGIN_TYPE_NP;
    public static final String LOGIN_PHONE = LOGIN_TYPE_PHONE;
    public static final String LOGIN_CODE = "code";
    // How a login was started (the login thread and its result handler pick the URL and the log
    // tag by it); 0 is the auto login without notice.
    public static final int LOGIN_TYPE_AUTO_LOGIN = 1;
    /**
     * These are ints, separate from the string login types; setLoginType takes a String, so they
     * never go into loginType.
     */
    public static final int LOGIN_TYPE_LOGIN_BY_NP = 2;
    public static final int LOGIN_TYPE_LOGIN_3RD_QQ = 3;
    public static final int LOGIN_TYPE_LOGIN_3RD_SINA = 4;
    public static final int LOGIN_TYPE_LOGIN_MOBILE = 5;
    public static final int LOGIN_TYPE_LOGIN_3RD_CAR = 6;
    /** Config key: the "mine" page asked for the login. */
    public static final String LOGIN_MINE = "login_mine";

    /** Phone binding of the account. */
    public static final String BIND_TYPE_NONE = "0";
    public static final String BIND_TYPE_MOBILE = "1";

    /**
     * These initializers run before the body of every constructor, so a new UserInfo starts logged
     * out. The Parcel constructor then overwrites loginType, loginStatus, loginStateValue,
     * loginMode, bindType, phone, tm and newUser.
     */
    private String loginType = DEFAULT_LOGIN_TYPE;
    private int loginStatus = LOGIN_STATUS_NOT_LOGIN;
    private int loginStateValue = LOGIN_STATE_NOT_LOGIN;
    /**
     * Starts at 0, which matches neither LOGIN_MODE_ONLINE nor LOGIN_MODE_OFFLINE.
     */
    private int loginMode;
    private String bindType = BIND_TYPE_NONE;
    /**
     * From here on only phone, tm and newUser go into the parcel; bindMobile, account and the rest
     * come back null, 0 or false after a Parcel round trip.
     */
    private String bindMobile;
    private String account;
    private String phone;
    /** Login time stamp the server returns with the session ("tm"). */
    private String tm;
    private String regTime;
    private boolean newUser;
    private String accessToken;
    private String expiresIn;
    private int gender;
    private int followCnt;
    private String fansCnt;
    private int score;
    private String signature;
    private String sysTag;
    private String resource;
    private String residentCity;
    private String qrCode;
    private String code;
    private String qq;
    private String pwdPhone;
    private String pwdEmail;
    private String passwordQuestion;
    private String passwordAnswer;
    private String constellation;

    /** The kuwo user id; 0 when nobody is logged in. */
    public int getUid() {
        // Reads the same field as getUserId.
        return userId;
    }

    public void setUid(int uid) {
        this.userId = uid;
    }

    /** Non-numeric text gives 0. */
    public void setUid(String uid) {
        // Trims before parsing: " 42 " gives 42, null gives 0, and text that is not an int, such
        // as "abc" or a number past Integer.MAX_VALUE, gives 0.
        try {
            this.userId = uid == null ? 0 : Integer.parseInt(uid.trim());
        } catch (NumberFormatException e) {
            this.userId = 0;
        }
    }

    /** The session id (sid) of the login. */
    public String getSessionId() {
        return sid;
    }

    /**
     * Unlike setSid, this does not update SessionState.sessionKey.
     */
    public void setSessionId(String sessionId) {
        this.sid = sessionId;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String userName) {
        this.username = userName;
    }

    /**
     * Returns the account user name, not the nickname.
     */
    public String getName() {
        return username;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    /** Head picture url. */
    public String getHeadPic() {
        // Returns the raw field, without the https rewrite that getAvatarUrl applies; getAvatar
        // and getPic do the same.
        return avatarUrl;
    }

    public void setHeadPic(String headPic) {
        this.avatarUrl = headPic;
    }

    public String getAvatar() {
        return avatarUrl;
    }

    public String getPic() {
        return avatarUrl;
    }

    public void setPic(String pic) {
        this.avatarUrl = pic;
    }

    /** VIP level (total) and type (offset) of the user. */
    public PagedInfo getVipInfo() {
        // Returns the object last given to setLoginInfo or either setVipInfo, or null when none of
        // them has run.
        return loginInfo;
    }

    public void setVipInfo(PagedInfo vipInfo) {
        this.loginInfo = vipInfo;
    }

    /**
     * The older login handlers' VipInfo: the same login answer, kept as the PagedInfo the live
     * LoginResultHandler fills (vip_lev, vip_type, vip_expire, next_avail_date, mp3, mkv, ape).
     */
    public void setVipInfo(VipInfo vipInfo) {
        // Each call builds a new PagedInfo and replaces the old one, so an earlier instance held
        // by a caller no longer reflects the user. Each value goes into a fixed slot: level to
        // total, type to offset, expiry to pageSize, next available date to title, and the mp3,
        // mkv and ape balances to pageNo, itemCount and sectionCount; readers must use the same
        // slots. A null vipInfo throws NullPointerException at the first getter.
        PagedInfo info = new PagedInfo();
        info.setTotal(vipInfo.getVipLevel());
        info.setOffset(vipInfo.getVipType());
        info.setPageSize(vipInfo.getVipExpire());
        info.setTitle(vipInfo.getNextAvailDate());
        info.setPageNo(vipInfo.getMp3Balance());
        info.setItemCount(vipInfo.getMkvBalance());
        info.setSectionCount(vipInfo.getApeBalance());
        this.loginInfo = info;
    }

    public String getLevelText() {
        return levelTitle;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    /**
     * Reads the per-instance loginStateValue, not the static loginState field.
     */
    public int getLoginState() {
        return loginStateValue;
    }

    public void setLoginState(int loginState) {
        this.loginStateValue = loginState;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(int loginMode) {
        this.loginMode = loginMode;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        // Falls back to bindPhone only when phone is null; an empty phone "" is returned as it is.
        return phone != null ? phone : bindPhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /** The SMS code of a mobile login. */
    public String getCode() {
        // Returns the code field, which is unrelated to the static CODE_ strings.
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTm() {
        return tm;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    /**
     * Writes the same regTime field as setRegTime.
     */
    public void setRegtm(String regTime) {
        this.regTime = regTime;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    /**
     * Writes the same newUser field as setNewUser.
     */
    public void setIsNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFollowCnt() {
        return followCnt;
    }

    public void setFollowCnt(int followCnt) {
        this.followCnt = followCnt;
    }

    /**
     * fansCnt is a String kept apart from the int fansCount that the parcel carries; setting one
     * does not change the other.
     */
    public String getFansCnt() {
        return fansCnt;
    }

    public void setFansCnt(String fansCnt) {
        this.fansCnt = fansCnt;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSysTag() {
        return sysTag;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getResidentCity() {
        return residentCity;
    }

    public void setResidentCity(String residentCity) {
        this.residentCity = residentCity;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPwdPhone() {
        return pwdPhone;
    }

    public void setPwdPhone(String pwdPhone) {
        this.pwdPhone = pwdPhone;
    }

    public String getPwdEmail() {
        return pwdEmail;
    }

    public void setPwdEmail(String pwdEmail) {
        this.pwdEmail = pwdEmail;
    }

    public String getPasswordQuestion() {
        return passwordQuestion;
    }

    public void setPasswordQuestion(String passwordQuestion) {
        this.passwordQuestion = passwordQuestion;
    }

    public String getPasswordAnswer() {
        return passwordAnswer;
    }

    public void setPasswordAnswer(String passwordAnswer) {
        this.passwordAnswer = passwordAnswer;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    /** Back to a logged-out user: ids, session and login state cleared. */
    public void reset() {
        // Clears only the fields listed. password, email, points, the VIP fields, bindType, phone
        // and the static SessionState keep their values.
        userId = 0;
        sid = null;
        username = null;
        nickname = null;
        avatarUrl = null;
        token = null;
        loginType = DEFAULT_LOGIN_TYPE;
        loginStatus = LOGIN_STATUS_NOT_LOGIN;
        loginStateValue = LOGIN_STATE_NOT_LOGIN;
        loginMode = 0;
        loginInfo = null;
    }

}
