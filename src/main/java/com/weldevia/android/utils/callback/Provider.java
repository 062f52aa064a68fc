/*
 * Generic supplier interface whose get returns a value of type T.
 */
package com.weldevia.android.utils.callback;

public interface Provider<T>
{
	public T get();
}
