/*
 * Wraps an org.json JSONObject that can start empty or come from a file, a string, bytes or an
 * existing object. It is then filled with chained put and remove calls and read back with typed
 * getVal. Building from text logs parse errors and leaves the wrapped object null; put recreates
 * it on demand, while getVal, remove and toString treat null as empty. The static toPostString
 * overloads serialize objects, arrays and strings recursively into compact JSON with their own
 * string escaping, and the instance toPostString applies them to the wrapped object.
 */
package com.tencent.taes.util;

import android.support.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
public class JSONBuilder {
    private JSONObject json;

    public JSONBuilder() {
        super();
        json = new JSONObject();
    }

    public JSONBuilder(File configFile) {
        super();
        StringBuffer fileContent = new StringBuffer();
        // A missing file leaves the content empty, which fails to parse below, so json stays null.
        if (configFile.exists()) {
            InputStreamReader reader = null;
            try {
                // The file is decoded as UTF-8 and read 1024 characters at a time.
                reader = new InputStreamReader(new FileInputStream(configFile), "UTF-8");
                int length = 0;
                char[] buffer = new char[1024];
                while ((length = reader.read(buffer)) > 0) {
                    fileContent.append(buffer, 0, length);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Parse failures are only logged, leaving json null; getVal, toString and remove tolerate that.
        try {
            json = new JSONObject(fileContent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONBuilder(String body) {
        super();
        // A null body gives an empty object, but invalid text leaves json null.
        if (body == null) {
            json = new JSONObject();
        } else {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONBuilder(JSONObject data) {
        super();
        // The reference is kept as is, so later put and remove calls also change the caller's
        // JSONObject.
        json = data;
    }

    public JSONBuilder(byte[] body) {
        super();
        if (body == null) {
            json = new JSONObject();
        } else {
            try {
                // The bytes are decoded with the platform default charset.
                json = new JSONObject(new String(body));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Backslashes must be escaped before quotes, otherwise the backslash added for each quote
     * would be doubled again. Example: a"b becomes "a\"b". Control characters are written as \\uXXXX.
     */
    public static String toPostString(String value) {
        String s = value;
        // 必须先处理 "\"
        s = s.replace("\\", "\\\\")
        .replace("\"", "\\\"");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); ++i) {
            char c = s.charAt(i);
            if (c < 0x20) {
                String hex = Integer.toHexString(c);
                sb.append("\\u").append("0000".substring(hex.length())).append(hex);
            } else {
                sb.append(c);
            }
        }
        return "\"" + sb + "\"";
    }

    public static String toPostString(JSONArray jsonArray) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');

        // Elements are separated by commas. Nested objects and arrays recurse, strings are escaped
        // by toPostString(String), and other values use toString, so numbers and booleans print
        // bare.
        for(int i = 0; i < jsonArray.length(); ++i) {
            if (i > 0) {
                sb.append(',');
            }
            try {
                Object val = jsonArray.get(i);
                if (val instanceof JSONObject) {
                    sb.append(toPostString((JSONObject)val));
                } else if (val instanceof JSONArray) {
                    sb.append(toPostString((JSONArray)val));
                } else if (val instanceof String) {
                    sb.append(toPostString((String)val));
                } else {
                    sb.append(val.toString());
                }
            }
            catch (Exception e) {
            }
        }
        sb.append(']');
        return sb.toString();
    }

    public static String toPostString(JSONObject jsonObject) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        JSONArray names = jsonObject.names();
        // names() is null for an empty object
        int count = names == null ? 0 : names.length();
        for (int i = 0; i < count; ++i) {
            if (i > 0) {
                sb.append(',');
            }
            try {
                String name = names.getString(i);
                Object value = jsonObject.get(name);
                // Each key is escaped the same way as a string value before its colon.
                sb.append(toPostString(name));
                sb.append(':');
                if (value instanceof JSONObject) {
                    sb.append(toPostString((JSONObject)value));
                } else if (value instanceof JSONArray) {
                    sb.append(toPostString((JSONArray)value));
                } else if (value instanceof String) {
                    sb.append(toPostString((String)value));
                } else {
                    sb.append(value.toString());
                }
            } catch (Exception e) {
            }
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns the wrapped object itself, which may be null after a failed parse.
     */
    public JSONObject build() {
        return json;
    }
    
    public JSONObject getJSONObject() {
    	return json;
    }
    
    /**
     * Returns null when the key is missing or the conversion fails.
     */
    public <T> T getVal(String key, Class<T> classOfT) {
    	return getVal(key, classOfT, null);
    }

    @SuppressWarnings("unchecked")
    public <T> T getVal(String key, Class<T> classOfT, T def) {
        // A missing key, or a builder whose text never parsed, returns def without checking the
        // type.
        if (json == null || !json.has(key)) {
        	return def;
        }
        try {
        	Object value = json.get(key);
        	// Numeric targets use org.json's coercing getters, so a stored 2.7 read as
        	// Integer.class becomes 2.
        	if (classOfT == Double.class) {
        		value = Double.valueOf(json.getDouble(key));
        	} else if (classOfT == Float.class) {
        		value = Float.valueOf((float) json.getDouble(key));
        	} else if (classOfT == Integer.class) {
        		value = Integer.valueOf(json.getInt(key));
        	} else if (classOfT == Long.class) {
        		value = Long.valueOf(json.getLong(key));
        	} else if (value instanceof JSONArray && classOfT.isArray()){
        		JSONArray array = json.getJSONArray(key);
        		Class<?> componentClass = classOfT.getComponentType();
        		// Elements are stored through an Object[] cast, so the component type must be a
        		// reference type such as Integer; a primitive array type like int[] ends in the
        		// catch and returns def.
        		value = Array.newInstance(componentClass, array.length());
        		int length = array.length();
        		for (int i = 0; i < length; i ++) {
        			if (componentClass == Double.class) {
        				((Object[])value)[i] = array.getDouble(i);
        			} else if (componentClass == Float.class) {
        				((Object[])value)[i] = (float) array.getDouble(i);
        			} else if (componentClass == Integer.class) {
        				((Object[])value)[i] = array.getInt(i);
        			} else if (componentClass == Long.class) {
        				((Object[])value)[i] = array.getLong(i);
        			} else {
        				((Object[])value)[i] = array.get(i);
        			}
        		}
        	}
        	
        	// Other types are returned as stored through an unchecked cast, so a type mismatch
        	// shows up as a ClassCastException in the caller, not here.
        	return (T) value;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public JSONBuilder put(String key, Object value) {
        if (json == null) {
            json = new JSONObject();
        }
        if (value != null) {
            try {
                // Null values are skipped, so an existing key is left unchanged.
                if (value.getClass().isArray()) {
                    // Java arrays, including primitive ones, are copied element by element through
                    // reflection; Collections are wrapped in a JSONArray, and any other value is
                    // stored directly.
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < Array.getLength(value); i++) {
                        jsonArray.put(Array.get(value, i));
                    }
                    json.put(key, jsonArray);
                } else if (value instanceof Collection) {
                    json.put(key, new JSONArray((Collection<?>)value));
                } else {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JSONBuilder remove(String key) {
        if (json != null) {
            json.remove(key);
        }
        return this;
    }

    /**
     * Encodes toString with the platform default charset; a builder whose text never parsed gives
     * an empty array.
     */
    public byte[] toBytes() {
        return toString().getBytes();
    }

    /**
     * toString uses org.json's own output, but this goes through the static serializer and its
     * escaping.
     */
    public String toPostString() {
        return toPostString(json);
    }

    @Override
    public String toString() {
        if (json != null) {
            return json.toString();
        }
        return "";
    }
}
