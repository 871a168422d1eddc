/*
 * Wraps an org.json JSONObject, built empty or from a file, a string, bytes or an existing object,
 * with chained put and remove and a typed getVal. A parse failure in a constructor only prints a
 * stack trace and leaves json null. getVal, put, remove and toString check for that, and put then
 * starts a fresh object. toPostString writes the object back as compact JSON text through its own
 * recursive walk of objects, arrays and strings.
 */
package com.tencent.taes.cloudres.tools;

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

@Keep
public class JSONBuilder {
    private JSONObject json;

    public JSONBuilder() {
        this.json = new JSONObject();
    }

    public JSONBuilder(File jsonFile) {
        StringBuffer jsonStr = new StringBuffer();
        // A missing file leaves the buffer empty, and parsing an empty buffer fails, so json stays
        // null.
        if (jsonFile.exists()) {
            InputStreamReader read = null;
            try {
                read = new InputStreamReader(new FileInputStream(jsonFile), "UTF-8");
                // Reads UTF-8 text in 1024-char chunks until read returns -1. On a read error it
                // keeps what was read so far, which may then fail to parse.
                char[] tempbuf = new char[1024];
                while (true) {
                    int count = read.read(tempbuf);
                    if (count <= 0) {
                        break;
                    }
                    jsonStr.append(tempbuf, 0, count);
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            } finally {
                if (read != null) {
                    try {
                        read.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
        try {
            this.json = new JSONObject(jsonStr.toString());
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
    }

    public JSONBuilder(String jsonStr) {
        if (jsonStr == null) {
            this.json = new JSONObject();
            return;
        }
        try {
            this.json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONBuilder(byte[] jsonBytes) {
        if (jsonBytes == null) {
            this.json = new JSONObject();
            return;
        }
        try {
            // new String uses the platform default charset, while the file constructor reads UTF-8
            // explicitly.
            this.json = new JSONObject(new String(jsonBytes));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONBuilder(JSONObject js) {
        this.json = js;
    }

    public JSONObject build() {
        return this.json;
    }

    public JSONObject getJSONObject() {
        return this.json;
    }

    public <T> T getVal(String key, Class<T> classOfT) {
        return getVal(key, classOfT, null);
    }

    /**
     * Numeric classes go through org.json's coercing getters, so a stored 3.7 or "3" read as
     * Integer gives 3. Other values are cast unchecked, so a wrong class only fails at the caller.
     * A missing key, a null json or any exception here returns defaultVal.
     */
    public <T> T getVal(String key, Class<T> classOfT, T defaultVal) {
        if (this.json != null && this.json.has(key)) {
            try {
                Object obj = this.json.get(key);
                if (classOfT == Double.class) {
                    return (T) new Double(this.json.getDouble(key));
                } else if (classOfT == Float.class) {
                    return (T) new Float((float) this.json.getDouble(key));
                } else if (classOfT == Integer.class) {
                    return (T) new Integer(this.json.getInt(key));
                } else if (classOfT == Long.class) {
                    return (T) new Long(this.json.getLong(key));
                } else if (obj instanceof JSONArray) {
                    // If classOfT is not an array class, the JSONArray itself is returned.
                    if (classOfT.isArray()) {
                        JSONArray jsonArray = this.json.getJSONArray(key);
                        Class<?> compType = classOfT.getComponentType();
                        // primitive component types are not supported and fall back to the default value
                        Object[] values = (Object[]) Array.newInstance(compType, jsonArray.length());
                        obj = values;
                        int cnt = jsonArray.length();
                        for (int i = 0; i < cnt; i++) {
                            if (compType == Double.class) {
                                values[i] = jsonArray.getDouble(i);
                            } else if (compType == Float.class) {
                                values[i] = (float) jsonArray.getDouble(i);
                            } else if (compType == Integer.class) {
                                values[i] = jsonArray.getInt(i);
                            } else if (compType == Long.class) {
                                values[i] = jsonArray.getLong(i);
                            } else {
                                // Other component types take the raw element. An element that does
                                // not fit compType throws ArrayStoreException, and the whole call
                                // then returns defaultVal.
                                values[i] = jsonArray.get(i);
                            }
                        }
                    }
                    return (T) obj;
                } else {
                    return (T) obj;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return defaultVal;
            }
        }
        return defaultVal;
    }

    /**
     * Null values are ignored, so put cannot clear a key; use remove for that. Java arrays,
     * primitive ones included, are copied element by element into a JSONArray, and Collections are
     * wrapped in one. A JSONException, such as for a NaN number, is printed and the key is left as
     * it was.
     */
    public JSONBuilder put(String key, Object object) {
        if (this.json == null) {
            this.json = new JSONObject();
        }
        if (object != null) {
            try {
                if (object.getClass().isArray()) {
                    JSONArray arr = new JSONArray();
                    int len = Array.getLength(object);
                    for (int i = 0; i < len; i++) {
                        arr.put(Array.get(object, i));
                    }
                    this.json.put(key, arr);
                } else if (object instanceof Collection) {
                    this.json.put(key, new JSONArray((Collection) object));
                } else {
                    this.json.put(key, object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JSONBuilder remove(String key) {
        if (this.json != null) {
            this.json.remove(key);
        }
        return this;
    }

    public byte[] toBytes() {
        // Uses the platform default charset; a null json gives an empty array.
        return toString().getBytes();
    }

    @Override
    public String toString() {
        if (this.json != null) {
            return this.json.toString();
        }
        return "";
    }

    public String toPostString() {
        return toPostString(this.json);
    }

    /**
     * Nested objects and arrays recurse, strings are quoted and escaped, and other values use
     * toString, so JSONObject.NULL becomes null.
     */
    public static String toPostString(JSONArray JSONArray) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (int i = 0; i < JSONArray.length(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            try {
                Object node = JSONArray.get(i);
                if (node instanceof JSONObject) {
                    sb.append(toPostString((JSONObject) node));
                } else if (node instanceof JSONArray) {
                    sb.append(toPostString((JSONArray) node));
                } else if (node instanceof String) {
                    sb.append(toPostString((String) node));
                } else {
                    sb.append(node.toString());
                }
            } catch (Exception e) {
            }
        }
        sb.append(']');
        return sb.toString();
    }

    public static String toPostString(JSONObject JSONObj) {
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        JSONArray names = JSONObj.names();
        // names() is null for an empty object
        for (int i = 0; names != null && i < names.length(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            try {
                String name = names.getString(i);
                // The key is escaped like any string value. Example: key a holding the number 1
                // and a string of x plus a newline comes out as {"a":[1,"x\n"]}, with the newline
                // written as a backslash and n.
                Object node = JSONObj.get(name);
                sb.append(toPostString(name));
                sb.append(':');
                if (node instanceof JSONObject) {
                    sb.append(toPostString((JSONObject) node));
                } else if (node instanceof JSONArray) {
                    sb.append(toPostString((JSONArray) node));
                } else if (node instanceof String) {
                    sb.append(toPostString((String) node));
                } else {
                    sb.append(node.toString());
                }
            } catch (Exception e) {
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public static String toPostString(String node) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; control characters are handled last.
        return '\"' + escapeControlChars(node.replace("\\", "\\\\").replace("\"", "\\\"")) + '\"';
    }

    private static String escapeControlChars(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c == '\b') {
                sb.append("\\b");
            } else if (c == '\f') {
                sb.append("\\f");
            } else if (c < 0x20) {
                sb.append("\\u00").append(Character.forDigit(c >> 4, 16)).append(Character.forDigit(c & 0xF, 16));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
