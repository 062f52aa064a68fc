/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves under this
 * package. The answer to
 * a request: errCode 0 done, -2 cancelled by the user, -4 denied.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public String transaction;
	public int errCode;
}
