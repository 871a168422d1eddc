/*
 * Gson model for the response to an authorization check. Gson fills the JSON object "serviceAuth"
 * into a map whose keys are converted to Integer. Each value is a Contract that can be turned into
 * the WeCarContract type used by the remote API.
 */
package com.tencent.taes.account.bean;

import com.google.gson.annotations.SerializedName;
import com.tencent.taes.remote.api.account.bean.BaseModel;
import com.tencent.taes.remote.api.account.bean.WeCarContract;

import java.util.HashMap;

public class CheckResponse extends BaseModel {

    @SerializedName("serviceAuth")
    public HashMap<Integer, Contract> contractMap;

    /**
     * Prints only the info and error code, leaving the contract map out of the string.
     */
    @Override
    public String toString() {
        return "CheckResponse{" +
                "info=" + getInfo() +
                ", errorCode=" + errorCode +
                '}';
    }


    /**
     * One service's authorization entry; the SerializedName annotations map the JSON keys onto
     * these fields.
     */
    public static class Contract {
        @SerializedName("endTime")
        public long endTime;
        @SerializedName("auth")
        public int auth;
        @SerializedName("startTime")
        public long startTime;
        @SerializedName("remainTime")
        public long remainTime;
        /**
         * The JSON key "weixinSign" fills wxSign, which toString prints under the label "sig".
         */
        @SerializedName("weixinSign")
        public String wxSign;
        @SerializedName("weixinRegistDeviceId")
        public String wxRegDid;
        @SerializedName("available")
        public boolean available;
        @SerializedName("productId")
        public String productId;
        @SerializedName("brandName")
        public String brandName;
        @SerializedName("carModel")
        public String carModel;

        @Override
        public String toString() {
            return "Contract{" +
                    "endTime=" + endTime +
                    ", auth=" + auth +
                    ", startTime=" + startTime +
                    ", remainTime=" + remainTime +
                    ", sig=" + wxSign +
                    ", wxRegDid=" + wxRegDid +
                    ", available=" + available +
                    ", productId=" + productId +
                    ", brandName=" + brandName +
                    ", carModel=" + carModel +
                    '}';
        }

        /**
         * The constructor takes auth, start, end, remaining time, signature, registered device id
         * and availability in that positional order. The three product fields are applied through
         * setters afterwards.
         */
        public WeCarContract toWeCarContract() {
            WeCarContract weCarContract = new WeCarContract(auth, startTime, endTime, remainTime, wxSign, wxRegDid, available);
            weCarContract.setProductId(productId);
            weCarContract.setBrandName(brandName);
            weCarContract.setCarModel(carModel);
            return weCarContract;
        }
    }
}
