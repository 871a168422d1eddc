/*
 * Returns every URL unchanged, so translate is an identity pass-through.
 */
package cn.zenrevik.base.utils;

public class UrlTranslator {
	public static String translate(String url){
		return url;
	}
}
