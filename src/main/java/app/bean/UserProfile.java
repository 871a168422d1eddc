package app.bean;

/**
 * Profile fields, set only through setters.
 */
public final class UserProfile {
    private String avatarUrl;

    private String nickName;

    private String signature;

    public final void setAvatarUrl(String str) {
        this.avatarUrl = str;
    }

    public final void setNickName(String str) {
        this.nickName = str;
    }

    public final void setSignature(String str) {
        this.signature = str;
    }
}
