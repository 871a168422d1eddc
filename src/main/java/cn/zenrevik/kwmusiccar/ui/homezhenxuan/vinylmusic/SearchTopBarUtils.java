/*
 * An empty public class in this package, with no fields or methods.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

public class SearchTopBarUtils {

}
