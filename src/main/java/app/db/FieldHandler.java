/*
 * Contract for per-field hooks between a Cursor or ContentValues and an object; returning true
 * claims the field, and false leaves it untouched.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

public interface FieldHandler {

	/**
	 * 尝试读取类字段，如果字段类型不请求则不读取，返回false
	 */
	public boolean readField(Cursor cursor, Object obj, Field field) throws IllegalArgumentException, IllegalAccessException;

	/**
	 * 尝试写入类字段，如果字段类型不请求则不写入，返回false
	 */
	public boolean writeField(ContentValues values, Object obj, Field field) throws IllegalArgumentException, IllegalAccessException;

}
