/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves under this
 * package. A web page to
 * share.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Unlike the SDK's class, this implements no media-object interface.
 */
public class WXWebpageObject {

	public String webpageUrl;
}
