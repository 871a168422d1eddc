package app.parser4;

/**
 * 与 FavoriteStateParser 解析方式相同。
 */
public class FavoriteStateParserAlt extends FavoriteStateParser {
}
