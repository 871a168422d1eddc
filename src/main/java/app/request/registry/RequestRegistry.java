/*
 * Maps request key strings to parser objects by registering each pair with ParserRegistry in one
 * static call. Each call to registerHandlers creates new parser instances, and lookups can only
 * find these parsers after it has run. Calling it again registers fresh instances under the same
 * keys, with the result depending on how ParserRegistry treats a repeated key.
 */
package app.request.registry;

import app.net.ParserRegistry;

import app.parse.ArtistBookInfoParser;
import app.parse.BoughtListParser;
import app.parse.BookChargeInfoParser;
import app.parse.BookDetailParser;
import app.parse.BookInfoParser;
import app.parse.BookListParser;
import app.parse.CarRecommendParser;
import app.parse.ChapterChargeInfoParser;
import app.parse.ChapterListParser;
import app.parse.ChapterListParser2;
import app.parse.ClassifyDetailParser;
import app.parse.ClassifyFilterParser;
import app.parse.ClassifyParser;
import app.parse.IsSubscribeParser;
import app.parse.NewsParser;
import app.parse.OrderParser;
import app.parse.RankContentParser;
import app.parse.RankParser;
import app.parse.SearchArtistParser;
import app.parse.SearchBookParser;
import app.parse.SearchBookParser2;
import app.parse.SubscribeInfoParser;
import app.parse.SubscribeListParser;
import app.parse.TagBookListParser;
import app.parse.TagChildBookListParser;
import app.parse.TagInfoListParser;
import app.parse.VipInfoParser;

/**
 * Has no state; its single method only performs registration.
 */
public class RequestRegistry {

    /**
     * Registers 27 distinct keys, each to its own new parser; the keys are string literals, so
     * they must match the strings callers look up exactly.
     */
    public static void registerHandlers() {
        // 注册所有 handler
        ParserRegistry.register("KEY_RECOMMEND", new CarRecommendParser());
        ParserRegistry.register("KEY_CHAPTER_LIST", new ChapterListParser());
        ParserRegistry.register("KEY_RANK", new RankParser());
        ParserRegistry.register("KEY_ARTIST_BOOK", new ArtistBookInfoParser());
        ParserRegistry.register("KEY_RANK_CONTENT", new RankContentParser());

        ParserRegistry.register("KEY_CLASSIFY", new ClassifyParser());
        ParserRegistry.register("KEY_CLASSIFY_FILTER", new ClassifyFilterParser());
        ParserRegistry.register("KEY_CLASSIFY_CONTENT", new ClassifyDetailParser());
        ParserRegistry.register("KEY_SEARCH_ARTIST", new SearchArtistParser());
        ParserRegistry.register("KEY_SEARCH_BOOK", new SearchBookParser());

        ParserRegistry.register("KEY_BOUGHT_LIST", new BoughtListParser());
        ParserRegistry.register("KEY_VIP_INFO", new VipInfoParser());
        ParserRegistry.register("KEY_BOOK_CHARGE_INFO", new BookChargeInfoParser());
        ParserRegistry.register("KEY_CHAPTER_CHARGE_INFO", new ChapterChargeInfoParser());
        ParserRegistry.register("KEY_ORDER_LIST_INFO", new OrderParser());
        // This key is paired with ChapterListParser2; key and class names do not line up here, so
        // this line is the only place that says which parser handles it.
        ParserRegistry.register("KEY_NEAR_CHARGE_INFO", new ChapterListParser2());
        ParserRegistry.register("KEY_BOOK_INFO", new BookInfoParser());


        ParserRegistry.register("KEY_NEWS", new NewsParser());

        ParserRegistry.register("KEY_SUBSCRIBEINFO", new SubscribeInfoParser());
        ParserRegistry.register("KEY_ISSUBSCRIBE", new IsSubscribeParser());
        ParserRegistry.register("KEY_SUBSCRIBELISTINFO", new SubscribeListParser());

        ParserRegistry.register("KEY_RANKTAGLIST", new TagInfoListParser());
        ParserRegistry.register("KEY_RANKDATALISTBYTAG", new TagBookListParser());

        // The similar-album key is served by TagChildBookListParser and the album-detail key by
        // BookDetailParser; the pairing is set only here.
        ParserRegistry.register("KEY_SIMILARALBUM", new TagChildBookListParser());
        ParserRegistry.register("KEY_ALBUMDETAIL", new BookDetailParser());

        // Kept as a separate key from KEY_SEARCH_BOOK, so both search parsers stay registered side
        // by side.
        ParserRegistry.register("KEY_SEARCH_BOOKV2", new SearchBookParser2());

        ParserRegistry.register("KEY_FETCH_BOOKS_BY_MODULE_ID", new BookListParser());
    }
}
