/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves under this
 * package. A message: its
 * title, thumbnail and the object shared.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXMediaMessage {

	public String title;
	public Bitmap thumbImage;
	/**
	 * The SDK types this as its media-object interface; here it holds only a web page.
	 */
	public WXWebpageObject mediaObject;
}
