/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves. A failed
 * share, as handed to IUiListener.onError.
 */
package com.tencent.tauth;

/**
 * The SDK's UiError carries an error code, message and detail; this one carries nothing.
 */
public class UiError {
}
