/*
 * HTTP task base that builds its URL from a BaseParam config and turns response bytes into a
 * Response through a parser chosen by key. setKey and setConfig need to be called before the task
 * runs, because getUrl reads the config and parseResponse looks up the parser by key in
 * ParserRegistry.
 */
package parser;

import app.book.params.BaseParam;
import app.book.params.SearchAlbumParam;
import app.book.params.SearchParam;
import app.http.HttpTask;
import app.net.ParserRegistry;
import app.net.Response;
import app.net.ResponseParser;
import app.parse.BookDetailParser;
import app.parse.SearchBookParser;
import app.parse.SearchBookParser2;

import cn.zenrevik.base.util.ChangtingUrlUtils;

public abstract class AbstractParser<T> extends HttpTask<T> {

    private BaseParam config = null;
    private String key = null;

    @Override
    protected String getUrl() {
        return ChangtingUrlUtils.buildUrl(this.config);
    }

    @Override
    protected Response<T> parseResponse(byte[] bytes) {
        String key = getKey();
        ResponseParser parser = ParserRegistry.get(getKey());
        // With no registered parser, the result is an error Response carrying code 20004, a
        // message saying no parser supports the key, and the key in extra, rather than an
        // exception.
        if (parser == null) {
            Response<T> response = new Response<T>();
            response.setCode(20004);
            response.setMessage("没有支持的解析器");
            response.setExtra("key: " + key);
            return response;
        }

        // Detail parsers receive the config directly and skip the generic parse call.
        if (parser instanceof BookDetailParser) {
            return (Response) ((BookDetailParser) parser).parseDetail(bytes, this.config);
        }

        // Search parsers get the search parameters set before parse is called.
        if (parser instanceof SearchBookParser && this.config != null && this.config instanceof SearchParam) {
            SearchParam searchParam = (SearchParam) this.config;
            ((SearchBookParser) parser).setSearchParams(searchParam);
        } else if (parser instanceof SearchBookParser2) {
            if (this.config != null && this.config instanceof SearchAlbumParam) {
                SearchParam searchParam = (SearchParam) this.config;
                ((SearchBookParser2) parser).setSearchParam(searchParam);
            }
        }

        return parser.parse(bytes);
    }

    protected String getKey() {
        return this.key;
    }

    public void setConfig(BaseParam config) {
        this.config = config;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
