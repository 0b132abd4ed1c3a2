/*
 * Marks a field for database mapping; runtime retention lets reflection read each field's name,
 * key, null, auto-increment and column-type settings.
 */
package com.talsarel.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库字段自动注入
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DatabaseField {
	
	/**
	 * Column type options; fields that don't set one use STRING.
	 */
	public enum DataType{
		// 序列化
		SERIALIZABLE,
		STRING,
		INTERGER
	}
	
	
	String name() default "";
	boolean isPrimaryKey() default false;
	boolean canBeNull() default false;
	// 是否自增
	boolean generatedId() default false;
	// 数据类型 ,在创建数据表的时候使用
	DataType dataType() default DataType.STRING;
}
