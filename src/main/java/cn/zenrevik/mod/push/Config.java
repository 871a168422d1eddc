/*
 * Holds the push server address and port as mutable static settings.
 */
package cn.zenrevik.mod.push;

public class Config {
	public static String serverUrl = "";
	public static int serverPort;
}
