/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves in this API. The
 * text part of a share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {

	public String text;
}
