/*
 * Single shared instance whose toString gives the text kotlin.Unit; the constructor is private.
 */
package app.util;

public final class UnitValue {
	public static final UnitValue INSTANCE = new UnitValue();

	private UnitValue() {
	}

	@Override
	public String toString() {
		return "kotlin.Unit";
	}
}
