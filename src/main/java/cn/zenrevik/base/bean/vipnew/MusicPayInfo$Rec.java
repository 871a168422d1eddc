/*
 * Serializable record of an id, name, image url and price.
 */
package cn.zenrevik.base.bean.vipnew;

import java.io.Serializable;

public class MusicPayInfo$Rec implements Serializable {
    public long id;
    public String name;
    public String imageUrl;
    public double price;

}
