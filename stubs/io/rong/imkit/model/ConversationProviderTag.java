/*
 * Stand-in for the IM SDK (io.rong.imkit.model), which no registry serves. Marks a conversation
 * template (IContainerItemProvider.ConversationProvider): where the list row shows the portrait.
 */
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {

	/** 1 left, 2 right, 3 none. */
	int portraitPosition() default 1;
}
