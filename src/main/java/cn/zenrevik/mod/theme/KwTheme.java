/*
 * An empty theme class with only a no-argument constructor and no state.
 */
package cn.zenrevik.mod.theme;

public class KwTheme {
	
	public KwTheme() {
		
	}

}
