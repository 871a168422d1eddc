/*
 * Response model filled by Gson: SerializedName maps the image_binary and qrcode_id JSON keys onto
 * imageBinary and qrCodeId, while url binds by its own name. The three values are exposed only
 * through getters.
 */
package cn.zenrevik.kwmusiccar.net.network.bean.account;

import cn.zenrevik.kwmusiccar.net.network.bean.BaseResponseBean;

import com.google.gson.annotations.SerializedName;

public class QRCodeResponseBean extends BaseResponseBean {


    private String url;

    @SerializedName("image_binary")
    private String imageBinary;

    @SerializedName("qrcode_id")
    private String qrCodeId;

    @Override
    public String toString() {
        // errcode is inherited from BaseResponseBean and appended to the parent's text.
        return super.toString() + ", errcode: " + errcode;
    }

    public String getImageBinary() {
        return imageBinary;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public String getUrl() {
        return url;
    }
}
