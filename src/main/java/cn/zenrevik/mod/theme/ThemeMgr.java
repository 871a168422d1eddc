/*
 * Holds one eagerly created static instance and has no other members.
 */
package cn.zenrevik.mod.theme;

public class ThemeMgr{

    private static ThemeMgr instance = new ThemeMgr();

}
