/*
 * An empty utility class; it declares no fields or methods.
 */
package com.weldevia.android.utils;

public class ReservedUtils {
}
