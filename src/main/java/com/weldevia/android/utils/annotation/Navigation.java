/*
 * Class-level runtime annotation holding display flags and a requested orientation, each with a
 * default that applies when a class omits it.
 */
package com.weldevia.android.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Navigation {
	boolean displayHome() default true;
	boolean hiddenIcon() default true;
	boolean hidden() default false;
	boolean hasOptionMenu() default true;
	/**
	 * 
	 * @return requested screen orientation value
	 */
	int orientation() default 1;
}
