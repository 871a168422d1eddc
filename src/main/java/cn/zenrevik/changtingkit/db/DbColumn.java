package cn.zenrevik.changtingkit.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a public field to a table column; read at runtime by DbUtils and DbColumnUtils.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DbColumn {
    String name();

    Type type();

    boolean notNull() default false;

    boolean primaryKey() default false;

    boolean autoIncrement() default false;

    boolean unique() default false;

    boolean reference() default false;

    enum Type {
        Int("INTEGER"), Text("TEXT"), Float("REAL");

        public final String typeStr;

        Type(String typeStr) {
            this.typeStr = typeStr;
        }
    }
}
