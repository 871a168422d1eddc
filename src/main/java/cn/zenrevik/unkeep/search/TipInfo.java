/*
 * One search suggestion, created from a keyword; the class holds no fields.
 */
package cn.zenrevik.unkeep.search;

public class TipInfo {
  public TipInfo(String keyword) {
  }
}
