/*
 * Class-level runtime annotation naming a layout resource id; it has no default, so every use must
 * supply one.
 */
package com.weldevia.android.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Theme {
	int layout();
}
