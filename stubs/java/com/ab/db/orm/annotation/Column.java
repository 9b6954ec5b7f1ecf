// Stands in for AndBase's ORM Column annotation: a field stored in a column.
package com.ab.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	String name();

	/** SQL type; empty: INTEGER or TEXT by the field's type */
	String type() default "";

	int length() default 0;
}
