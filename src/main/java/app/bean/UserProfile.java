/*
 * Holds a user's avatar url, nick name and signature, each written by its own setter and null
 * until then.
 */
package app.bean;

public final class UserProfile {
    private String avatarUrl;

    private String nickName;

    private String signature;

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }
}
