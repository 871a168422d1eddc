/*
 * Turns objects into JSON text by reflection and parses JSON text into maps and arrays with
 * org.json. toJson writes an object's own declared fields in name order, each followed by a comma
 * that is overwritten at the end. It recurses through listToJson for list and array elements and
 * through itself for nested objects, while quote escapes text values. The helpers that parse text
 * return null rather than throwing when it does not parse. The class also holds one shared Gson
 * instance.
 */
package cn.zenrevik.base.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.LogManager;

public class JsonUtils {

   private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

   /** The shared Gson used by the parsers for fromJson/toJson. */
   public static com.google.gson.Gson getInstance() {
      return GSON;
   }

   /** The array under {@code key} of a JSON text; null when the text does not parse or has none. */
   public static JSONArray optJsonArray(String json, String key) {
      if (json == null) {
         return null;
      }
      try {
         return new JSONObject(json).optJSONArray(key);
      } catch (Exception e) {
         return null;
      }
   }

   /** The array under {@code key}, or null when the object is null or has no such array. */
   public static JSONArray optJsonArray(JSONObject object, String key) {
      return object == null ? null : object.optJSONArray(key);
   }

   public static <T> String toJson(T object) {
      // getDeclaredFields covers only the fields declared in the runtime class itself, not
      // inherited ones, and getClass throws on a null object.
      Field[] fields = object.getClass().getDeclaredFields();
      String[] names = new String[fields.length];

      for(int i = 0; i < fields.length; ++i) {
         names[i] = fields[i].getName();
      }

      // Sorting gives a fixed key order regardless of the order in which reflection reports the
      // fields.
      names = sortNames(names);
      StringBuilder builder = new StringBuilder();
      builder.append("{");
      // Ties each sorted name back to its Field; field names within one class are unique, so each
      // name maps to exactly one field.
      Map<String, Field> fieldsByName = new HashMap<>();

      for(int i = 0; i < names.length; ++i) {
         for (Field field : fields) {
            if (field.getName().equals(names[i])) {
               fieldsByName.put(names[i], field);
            }
         }
      }

      for (String name : names) {
         Field field = fieldsByName.get(name);
         // Lets private fields be read by field.get below.
         field.setAccessible(true);
         Class<?> type = field.getType();
         Object value = null;

         try {
            value = field.get(object);
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         }

         // skip the synthetic reference to an enclosing instance and static fields
         if (!name.contains("this$") && !Modifier.isStatic(field.getModifiers())) {
            String typeName = type.getName();
            // Strings and chars are quoted, so a char 'a' is written as "a"; a null value is
            // handed to quote as null.
            if (typeName.equals("java.lang.String") || typeName.equals("char") || typeName.equals("java.lang.Character")) {
               try {
                  builder.append("\"" + name + "\":");
                  builder.append(quote(value == null ? null : value.toString()));
                  builder.append(",");
               } catch (Exception e) {
                  e.printStackTrace();
               }
            } else if (!typeName.equals("boolean") && !typeName.equals("java.lang.Boolean") && !typeName.equals("int") && !typeName.equals("java.lang.Integer") && !typeName.equals("float") && !typeName.equals("java.lang.Float") && !typeName.equals("double") && !typeName.equals("java.lang.Double") && !typeName.equals("long") && !typeName.equals("java.lang.Long") && !typeName.equals("short") && !typeName.equals("java.lang.Short") && !typeName.equals("byte") && !typeName.equals("java.lang.Byte")) {
               if (!typeName.equals("java.util.List") && !typeName.equals("java.util.ArrayList")) {
                  // A null value of another type is left out.
                  if (value == null) {
                     // nothing to write
                  } else if (value.getClass().isArray()) {
                     // Primitive arrays are boxed element by element.
                     List<Object> list = value instanceof Object[] ? Arrays.asList((Object[])value) : arrayToList(value);
                     if (list != null) {
                        try {
                           // Empty arrays are left out entirely rather than written as [].
                           if (list.size() > 0) {
                              builder.append("\"" + name + "\":");
                              builder.append("[");
                              builder.append(listToJson(list));
                              // listToJson leaves a comma after the last item, and replacing it
                              // with ']' closes the array: an int[] field x holding 1 and 2 gives
                              // "x":[1,2],.
                              builder.setCharAt(builder.length() - 1, ']');
                              builder.append(",");
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  } else {
                     try {
                        builder.append("\"" + name + "\":");
                        // The nested call already returns its own braces.
                        builder.append(toJson(field.get(object)));
                        // Overwrites the nested text's own closing brace with the same character,
                        // so the nested object stays as written.
                        builder.setCharAt(builder.length() - 1, '}');
                        builder.append(",");
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               } else {
                  try {
                     List<?> list = (List<?>)field.get(object);
                     // Null and empty lists are skipped, so no key is written for them.
                     if (list != null && list.size() > 0) {
                        builder.append("\"" + name + "\":");
                        builder.append("[");
                        builder.append(listToJson((List<?>)field.get(object)));
                        builder.setCharAt(builder.length() - 1, ']');
                        builder.append(",");
                     }
                  } catch (Exception e) {
                     e.printStackTrace();
                  }
               }
            } else {
               // Numbers and booleans are appended unquoted through their string form; a null
               // boxed value is appended as null.
               try {
                  builder.append("\"" + name + "\":");
                  builder.append(field.get(object));
                  builder.append(",");
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }
      }

      // When no field was written, the builder holds only "{", so a "}" is added first and the
      // overwrite below leaves "{}".
      if (builder.length() == 1) {
         builder.append("}");
      }

      // Turns the trailing comma into the closing brace: fields a=1 and b="x" build
      // {"a":1,"b":"x", and end as {"a":1,"b":"x"}.
      builder.setCharAt(builder.length() - 1, '}');
      return builder.toString();
   }

   /**
    * A bubble sort in place by compareNames that swaps neighbours while the left one sorts after
    * the right; it returns the same array it was given.
    */
   private static String[] sortNames(String[] names) {
      for(int pass = 0; pass < names.length - 1; ++pass) {
         for(int i = 0; i < names.length - pass - 1; ++i) {
            String current = names[i];
            String next = names[i + 1];
            if (compareNames(current, next)) {
               names[i] = next;
               names[i + 1] = current;
            }
         }
      }

      return names;
   }

   // true when first sorts after second
   private static boolean compareNames(String first, String second) {
      // A null or empty name on either side never triggers a swap.
      if (first != null && second != null && !"".equals(first) && !"".equals(second)) {
         char[] firstChars = first.toCharArray();
         char[] secondChars = second.toCharArray();
         int length = Math.min(firstChars.length, secondChars.length);

         // Characters compare by UTF-16 code value, so upper case sorts before lower case: "Zeta"
         // comes before "alpha".
         for(int i = 0; i < length; ++i) {
            if (firstChars[i] > secondChars[i]) {
               return true;
            }

            if (firstChars[i] < secondChars[i]) {
               return false;
            }
         }

         // When one name is a prefix of the other, the longer one sorts later: "ab" after "a".
         if (firstChars.length > secondChars.length) {
            return true;
         }
      }
      return false;
   }

   /**
    * Boxes each element of a primitive array through java.lang.reflect.Array, so an int[] holding
    * 1 and 2 becomes a list of Integer 1 and 2.
    */
   private static List<Object> arrayToList(Object array) {
      List<Object> list = new ArrayList<>();
      for (int i = 0; i < Array.getLength(array); ++i) {
         list.add(Array.get(array, i));
      }
      return list;
   }

   /**
    * Returns null when the text does not parse; otherwise each top-level key maps to optString of
    * its value, so nested objects and arrays come back as their JSON text.
    */
   public static Map<String, String> jsonToMap(String json) {
      JSONObject object;
      try {
         object = new JSONObject(json);
      } catch (Exception e) {
         LogManager.error("JsonUtils", "json to map exception " + e.getMessage());
         return null;
      }

      Map<String, String> map = new HashMap<>();
      Iterator<String> keys = object.keys();

      while(keys.hasNext()) {
         String key = keys.next();

         try {
            map.put(key, object.optString(key));
         } catch (Exception e) {
            LogManager.error("JsonUtils", "json to map exception2 " + e.getMessage());
         }
      }

      return map;
   }

   /**
    * Each item is followed by a comma, which the caller overwrites; numbers and booleans are
    * written raw.
    */
   private static <T> String listToJson(List<T> list) {
      StringBuilder builder = new StringBuilder();

      for (T item : list) {
         // Strings and chars are quoted, numbers and booleans written raw, and any other item is
         // serialized by toJson.
         if (item instanceof String || item instanceof Character) {
            builder.append(quote(item.toString()));
         } else if (!(item instanceof Boolean) && !(item instanceof Integer) && !(item instanceof Float) && !(item instanceof Double) && !(item instanceof Long) && !(item instanceof Short) && !(item instanceof Byte)) {
            builder.append(toJson(item));
         } else {
            builder.append(item);
         }
         builder.append(",");
      }

      return builder.toString();
   }

   /**
    * Returns null when the text does not parse, when the key holds no array, or when the array is
    * empty, so any non-null result has at least one element. The optJsonArray methods hand back an
    * empty array as it is.
    */
   public static JSONArray parseArray(String json, String key) {
      JSONObject object;
      try {
         object = new JSONObject(json);
      } catch (Exception e) {
         LogManager.error("JsonUtil", "parse error " + e.getMessage());
         object = null;
      }

      if (object == null) {
         return null;
      } else {
         JSONArray array = object.optJSONArray(key);
         if (array != null && array.length() != 0) {
            return array;
         } else {
            LogManager.info("JsonUtil", "result list is empty");
            return null;
         }
      }
   }

   private static String quote(String text) {
      // Null and empty text both give a bare pair of quotes. Only the quote, the backslash, the
      // slash and the five named control characters are escaped; every other character is copied
      // unchanged.
      if (text != null && text.length() != 0) {
         StringBuilder builder = new StringBuilder();
         builder.append('"');

         for(int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            String escaped;
            if (ch == '"') {
               escaped = "\\\"";
            } else if (ch == '\\') {
               escaped = "\\\\";
            } else if (ch == '/') {
               // For example, a/b is written as "a\/b".
               escaped = "\\/";
            } else if (ch == '\b') {
               escaped = "\\b";
            } else if (ch == '\f') {
               escaped = "\\f";
            } else if (ch == '\n') {
               escaped = "\\n";
            } else if (ch == '\r') {
               escaped = "\\r";
            } else if (ch == '\t') {
               escaped = "\\t";
            } else {
               escaped = "" + ch;
            }

            builder.append(escaped);
         }

         builder.append('"');
         return builder.toString();
      } else {
         return "\"\"";
      }
   }
}
