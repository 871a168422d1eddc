/*
 * Holds pricing data for an album: a price, a description, a word string and a sold count, with
 * plain accessors and a toString for logging.
 */
package cn.zenrevik.base.bean.quku;

public class AlbumPayInfo {

    /**
     * A double, so decimal prices can carry binary rounding error.
     */
    private double price;
    private String desc;
    private String word;
    private int soldCount;

    public String getDesc() {
        return desc;
    }

    public double getPrice() {
        return price;
    }

    public int getSoldCount() {
        return soldCount;
    }

    public String getWord() {
        return word;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Builds text such as AlbumPayInfo{price=1.5, desc='a', word='b', soldCount=3}, quoting the
     * two string fields.
     */
    @Override
    public String toString() {
        return "AlbumPayInfo{" + "price=" + price + ", desc='" + desc
                + '\'' + ", word='" + word + '\'' + ", soldCount=" + soldCount
                + '}';
    }

}
