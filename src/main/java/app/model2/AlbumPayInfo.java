/*
 * Pay state for an album, made of a price, a VIP flag and a status code, all set through setters;
 * toString prints only the price.
 */
package app.model2;

public class AlbumPayInfo {
    /**
     * No getter exposes price, so toString is the only way this class reveals it.
     */
    private double price;
    private boolean vip;
    private int status;

    public int getStatus() {
        return this.status;
    }

    public boolean getVip() {
        return this.vip;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    @Override
    public String toString() {
        return "AlbumPayInfo{price=" + this.price + '}';
    }
}
