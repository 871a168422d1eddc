package cn.zenrevik.mod.search;

/**
 * Has no members; search types are declared beside it as SearchDefine$ classes.
 */
public class SearchDefine {
}
