package cn.zenrevik.kwmusiccar.net.network.bean.taa;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 生成sign.
 * 标注的字段将会被加入到sign生成的过程中.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CheckSign {
}
