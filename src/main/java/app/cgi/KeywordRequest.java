/*
 * Carries a keyword, null until set, and reports no CgiProperties.
 */
package app.cgi;

public class KeywordRequest extends BaseRequest {
    private String keyword;

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
