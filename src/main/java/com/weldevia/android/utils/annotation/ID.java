/*
 * Marks a field for ViewHelper to fill with the view found by its id, optionally wiring click
 * listeners.
 */
package com.weldevia.android.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ID {
	boolean childClick() default false;
	boolean click() default false;
	int id();
}
