package cn.zenrevik.mod.search;

/**
 * Declares no fields or methods; SearchTipsRunner stores TipInfo objects for its tips.
 */
public class SearchDefine$SearchTipItem {
}
