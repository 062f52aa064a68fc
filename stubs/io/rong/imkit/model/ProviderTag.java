/*
 * Stand-in for the IM SDK (io.rong.imkit.model), which no registry serves. Marks a message template
 * (IContainerItemProvider.MessageProvider): the message type it shows and how its item is placed.
 */
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProviderTag {

	Class<? extends MessageContent> messageContent();

	/** Centre the item instead of placing it on the sender's side. */
	boolean centerInHorizontal() default false;

	boolean showPortrait() default true;
}
