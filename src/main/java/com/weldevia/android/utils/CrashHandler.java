/*
 * Process-wide uncaught-exception handler. init stores the context, remembers the previous default
 * handler and installs the singleton; from then on an uncaught throwable is written to the log
 * file and the process is killed.
 */
package com.weldevia.android.utils;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

	/**
	 * 未捕获异常处理类
	 */
	private static CrashHandler instance = new CrashHandler();
	
	private Context context;
	
	private Thread.UncaughtExceptionHandler defaultHandler;
	public static CrashHandler getInstance(){
		return instance ;
	}
	
	private CrashHandler(){
	}
  
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}else{
			Logger.get().writeThrowableToFile("异常捕捉：", ex);
			return true;
		}
	}
	
	public void init(Context context){
		Logger.forObject(CrashHandler.class).info("zhuce=====");
		this.context=context;
		// Calling init a second time would record this singleton itself as the previous handler.
		defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
        
	}
	/**
	 * <li>这个函数是重载的UncaughtExceptionHandler未捕获的函数 用来捕获未捕捉的异常
	 * <li>当有未捕捉的异常的时候,系统会自动的调用这个函数 uncaughtException
	 * @param thread
	 * @param ex
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns true for any non-null throwable, so only a null one reaches the
		// saved handler.
		if (!this.handleException(ex) && defaultHandler != null) {
			//如果没有处理程序处理,则改用系统默认的异常处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			//退出程序
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}


}
