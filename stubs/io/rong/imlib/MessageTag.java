/*
 * Stand-in for the IM SDK (io.rong.imlib), which no registry serves. Names a message type on the
 * wire (value) and says how the receiver keeps it (flag, bits OR-ed together).
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

	/** Kept in the conversation's history. */
	int ISPERSISTED = 1;
	/** Kept and counted as unread until the conversation is opened. */
	int ISCOUNTED = 2;

	String value();

	int flag() default 0;
}
