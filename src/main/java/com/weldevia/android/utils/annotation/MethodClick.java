/*
 * Marks a method that ViewHelper invokes, with the clicked view as its sole argument, when any
 * listed view is clicked.
 */
package com.weldevia.android.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MethodClick {
	int[] ids();
}
