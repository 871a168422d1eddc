/*
 * Holds the head image URL and nickname of a bound account on top of the fields inherited from
 * BaseResponseBean. Gson fills headImageUrl from the JSON key headimgurl, and nickname from the
 * key of the same name.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.vip;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

public class MusicBindInfoResponseBean extends BaseResponseBean {

    /**
     * 头像地址
     */
    @SerializedName("headimgurl")
    private String headImageUrl;
    /**
     * 昵称
     */
    private String nickname;

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHeadImageUrl(String url) {
        this.headImageUrl = url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
