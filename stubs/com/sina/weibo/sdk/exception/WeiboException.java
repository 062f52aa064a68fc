/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves in this API. A
 * failed authorization.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
