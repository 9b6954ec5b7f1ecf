// Stands in for AndBase's ORM Column annotation: a field stored in a column.
package com.ab.db.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface Column {
	public String name();

	public String type() default "";

	public int length() default 0;
}
