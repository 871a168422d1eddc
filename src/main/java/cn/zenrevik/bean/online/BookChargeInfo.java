/*
 * Gson-mapped charge details for one book, with public fields read and written directly. The JSON
 * key "albumId" fills bookId, and six int constants, 0 through 5, name charge kinds. toString
 * leaves out price and isVIP.
 */
package cn.zenrevik.bean.online;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BookChargeInfo implements Serializable {

    public static final int FREE = 0;
    public static final int VIPANDALL = 1;
    public static final int VIPANDSINGLE = 2;
    public static final int VIP = 3;
    public static final int SINGLE = 4;
    public static final int ALL = 5;

    /**
     * Gson reads this field from the JSON key "albumId", not "bookId", so renaming the Java field
     * does not change the wire name.
     */
    @SerializedName("albumId")
    public int bookId;
    public int payType;
    public String name;
    public String updateMsg;
    public int price;
    public boolean isVIP;


    @Override
    public String toString() {
        return "BookChargeInfo{" +
                "payType=" + payType +
                ", name='" + name + '\'' +
                ", bookId=" + bookId +
                ", updateMsg='" + updateMsg + '\'' +
                '}';
    }
}
