package parser;

import app.cgi.BillboardListRequest;
import app.parser3.BillboardParser2;

/**
 * Billboard groups of the billboard list request; the groups are read as in BillboardParser2.
 */
public class BillboardListParser extends BillboardParser2 {
    public BillboardListParser(BillboardListRequest request) {
        super(request.newBillboardItem());
    }
}
