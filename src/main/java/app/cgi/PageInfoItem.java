/*
 * Overrides the inherited pn and rn accessors so both values are stored in this object's own
 * pageNum and pageSize fields.
 */
package app.cgi;

public class PageInfoItem extends BaseRequest {
    private int pageNum;
    private int pageSize;

    @Override
    public int getPn() {
        return pageNum;
    }

    @Override
    public int getRn() {
        return pageSize;
    }

    @Override
    public void setPn(int i) {
        pageNum = i;
    }

    @Override
    public void setRn(int i) {
        pageSize = i;
    }
}
