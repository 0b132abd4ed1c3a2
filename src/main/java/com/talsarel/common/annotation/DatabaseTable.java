/*
 * Marks a class as a database table, readable through reflection at runtime; tableName defaults to
 * an empty string.
 */
package com.talsarel.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表自动创建
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DatabaseTable {
	String tableName() default "";
}
