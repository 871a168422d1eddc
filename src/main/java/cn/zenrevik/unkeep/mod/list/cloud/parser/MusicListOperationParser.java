/*
 * List operations report success by FavoriteStateParser's rule: response code 200 means true.
 */
package cn.zenrevik.unkeep.mod.list.cloud.parser;

public class MusicListOperationParser extends FavoriteStateParser {
}
