/*
 * Lists view ids that ViewHelper wires to the annotated class, which must itself implement
 * OnClickListener.
 */
package com.weldevia.android.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewClick {
	int[] ids();
}
