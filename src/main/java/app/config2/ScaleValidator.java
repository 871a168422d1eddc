/*
 * Accepts scales from 0.5 to 2.0 inclusive; NaN fails both comparisons.
 */
package app.config2;

/** 纯函数：范围合法性。 */
public final class ScaleValidator {
    public static boolean isValidScale(float scale){
        return scale>=0.5f && scale<=2.0f;
    }
}
