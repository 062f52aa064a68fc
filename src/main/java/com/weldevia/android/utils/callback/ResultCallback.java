/*
 * Base class with empty success, failure and finish hooks; subclasses override only those they
 * need.
 */
package com.weldevia.android.utils.callback;

public class ResultCallback
{
	public void OnSuccess(Object result){};

	public void OnFail(Object error){};

	public void OnFinish(){};
}
