/*
 * Empty parameter that getRankTagList forwards unchanged.
 */
package app.book.params;

public class RankTagParam extends BaseParam {
}
