/*
 * Stand-in for the Tencent QQ SDK (com.tencent.tauth), which no registry serves. What the app
 * implements to hear how a share ended.
 */
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
