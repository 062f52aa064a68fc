/*
 * Single-method listener receiving an int code and a Bundle of data.
 */
package com.weldevia.android.utils.callback;

import android.os.Bundle;

public interface OperateListener
{
	public void onOperate(int code, Bundle data);
}
