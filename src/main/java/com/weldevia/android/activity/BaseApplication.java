/*
 * Runs once at process start to set up push messaging and the shared image loader, and keeps a
 * static reference to itself. JPush is started first and then given a default notification style.
 * The image loader is configured last, so every activity can use ImageLoader.getInstance() and the
 * push service without further setup.
 */
package com.weldevia.android.activity;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.weldevia.android.R;

public class BaseApplication extends Application {

    /**
     * Set only in onCreate, so getInstance returns null before the application object has been
     * created.
     */
    private static BaseApplication globalContext = null;
    @Override
    public void onCreate() {
        super.onCreate();
        globalContext = this;
        JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     // 初始化 JPush
        
        // Registering this builder as the default makes every push notification use this small
        // icon, the auto-cancel flag and the default sound, vibration and lights.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);  
        Log.i("TEST", "density:" + getResources().getDisplayMetrics().density);
        builder.statusBarDrawable = R.drawable.logo_12;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;//设置点击消息会自动清除  
        //声音、震动、指示灯均使用默认设置
        builder.notificationDefaults = Notification.DEFAULT_ALL;  
        JPushInterface.setDefaultPushNotificationBuilder(builder);  
        
        initImageLoader(this);
    }
    
    public static BaseApplication getInstance(){
        return globalContext;
    }
    
    private void initImageLoader(Context context){
        // Uses a 2 MB LRU memory cache that keeps one size per image, MD5-named disk files, a
        // below-normal thread priority, and LIFO order so the most recently requested image loads
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(2)
        .denyCacheImageMultipleSizesInMemory()
        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
        .memoryCacheSize(2 * 1024 * 1024)
        .discCacheFileNameGenerator(new Md5FileNameGenerator())
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
        
        // Initialize ImageLoader with configuration. Do it once on Application start.
        ImageLoader.getInstance().init(config);
    }
    
}
