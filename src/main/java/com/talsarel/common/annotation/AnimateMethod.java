package com.talsarel.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * <br/>
 * <u>功能说明</u>： 注解：方法上
 *
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface AnimateMethod {
}
