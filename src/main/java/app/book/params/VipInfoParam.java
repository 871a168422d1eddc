/*
 * Empty parameter; getVipInfo sends a fresh instance with nothing set.
 */
package app.book.params;

public class VipInfoParam extends BaseParam {
}
