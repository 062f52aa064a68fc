/*
 * Application entry point that publishes itself and its application context through static
 * getters, and sets up app-wide services when the process starts. onCreate initializes the RongIM
 * SDK only in the main and push processes. It then configures the shared ImageLoader and installs
 * the crash handler. The class is also the IM push listener: each push message is logged and
 * turned into a system notification that opens MenuActivity. The static fields are assigned in
 * onCreate, so both getters return null before the application has been created.
 */
package com.weldevia.android.activity.commons;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weldevia.android.R;
import com.weldevia.android.utils.CrashHandler;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

public class BaseApplication extends Application implements io.rong.imlib.RongIMClient.OnReceivePushMessageListener{

	private static BaseApplication globalContext = null;

	private static Context context = null;

	/**
	 * Returns the application context captured in onCreate, for code that has no Context of its
	 * own.
	 */
	public static Context getAppContext() {
		return BaseApplication.context;
	}
	public static BaseApplication getInstance() {
		return globalContext;
	}
	
	/**
	 * Builds the ImageLoader singleton's configuration: a 2 MB LRU memory cache, MD5-named disk
	 * cache files, one cached size per image, and newest requests served first (LIFO). This must
	 * run before any ImageLoader use.
	 */
	private void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
		.threadPriority(2)
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
		.memoryCacheSize(2 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		// The static fields are assigned before any other setup, so the later init steps and any
		// getter callers see them.
		context = getApplicationContext();
		globalContext = this;
		/**
		 * IMKit SDK调用第一步 初始化
		 * context上下文
		 * 只有两个进程需要初始化，主进程和 push进程
		 */
		if ("com.weldevia.android".equals(CommonsUtil.getCurProcessName(getApplicationContext()))||
				"io.rong.push".equals(CommonsUtil.getCurProcessName(getApplicationContext()))) {
			
			// This branch runs only when the current process name matches the main package or the
			// push process; other processes skip IM setup and the push listener registration.
			RongIM.init(this);
			   RongIM.getInstance();
			   
			   /**
		        * 设置接收推送消息的监听事件
		        */
		        RongIM.setOnReceivePushMessageListener(this);
			   
		}

		initImageLoader(this);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
	@Override
    public boolean onReceivePushMessage(PushNotificationMessage message) {

		Logger.get().info( "onReceived-onPushMessageArrive:"+message.getContent());
		String str = PreferenceManager.getUserNotificationConfig();
		char[] config = null;
		// When no notification config is stored, a default of "000000" is written and read back,
		// so config is never null after this branch.
		if(TextUtils.isEmpty(str)){
			PreferenceManager.setUserNotificationConfig("000000");
			str = PreferenceManager.getUserNotificationConfig();
			config = str.toCharArray();
		}else{
			config = str.toCharArray();
		}
		
		
		
		
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a notification
		// rather than from an activity context.
		Intent intent = new Intent(getAppContext(), MenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent and
		// update it in place.
		PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		MessageContent content = message.getContent();
		
		  // Title and ticker are the target user name; the text is the content's toString, or
		  // empty when the content is null or its string is empty. Posting with id 0 makes each
		  // new push replace the previous notification.
		  Notification notification = new Notification.Builder(getAppContext())  
	        .setLargeIcon(CommonsUtil.getAppIcon()) 
	        .setSmallIcon(R.drawable.icon)  
	        .setTicker(message.getTargetUserName())  
	        .setContentTitle(message.getTargetUserName())  
	        .setContentText(content==null?"":!TextUtils.isEmpty(content.toString())?message.getContent().toString():"")  
	        .setContentIntent(pendingIntent)  
	        .setAutoCancel(true)  
	        .getNotification(); 
		  
		  ((NotificationManager)RongContext.getInstance().getSystemService(RongContext.getInstance().NOTIFICATION_SERVICE)).notify(0,notification);
       
        return false;
    }
}
