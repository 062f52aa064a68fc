/*
 * Settings screen that shows the signed-in user's phone and cover image, the app's version name
 * and the combined size of two cache directories, and routes every row tap through onClick.
 * onCreate fills these views once. Clearing the cache runs on a worker thread and reports back
 * through a Handler on the main thread, which then re-reads the size. Logout collapses the
 * button's parent with a height animation, and only when that animation ends does it reset the
 * stored user, broadcast a logout intent and close the screen. onDestroy nulls the view fields, so
 * callbacks that arrive later check cacheTextView and userLayout for null.
 */
package com.weldevia.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.weldevia.android.R;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.utils.FileUtils;
import com.weldevia.android.utils.UpdateManager;
import com.weldevia.android.utils.UserDefaults;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener{
	
	private ImageView userCoverImageView;
	private TextView	userPhoneTextView;
	private TextView	vserionTextView;
	/**
	 * Holds either the formatted cache size or an empty string from getCache; clearAppCache reads
	 * this text to decide whether there is anything to clear.
	 */
	private TextView	cacheTextView; 
	private View userLayout;
	private View logoutLayout;
	private ProgressBar updateProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViewById(R.id.button_back).setOnClickListener(this);
		userCoverImageView = (ImageView)findViewById(R.id.user_cover);
		userPhoneTextView  = (TextView)findViewById(R.id.user_phone);
		vserionTextView    = (TextView)findViewById(R.id.setting_version);
		cacheTextView 	   = (TextView)findViewById(R.id.setting_cache);
		userLayout         = findViewById(R.id.user_info_layout); 
		logoutLayout       = findViewById(R.id.setting_logout_layout);
		// Passed with the version text view to UpdateManager when the update row is tapped.
		updateProgress     = (ProgressBar) findViewById(R.id.update_progress);
		findViewById(R.id.setting_update).setOnClickListener(this);
		findViewById(R.id.setting_clean).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.setting_share).setOnClickListener(this);
		findViewById(R.id.setting_about).setOnClickListener(this);
		findViewById(R.id.button_logout).setOnClickListener(this);
		
		// The user info has its own try. A bad user JSON or a missing "phone" key leaves only the
		// phone unset, and the cover, version and cache size are still set.
		try {
		    String jsonUser = UserDefaults.getUserInfo(SettingActivity.this); 
	        JSONObject user = new JSONObject(jsonUser);
	        userPhoneTextView.setText(user.getString("phone")); 
		} catch (Exception e) { 
			e.printStackTrace();
		}
		try {
		    
		    String cover = UserDefaults.getUserCover(SettingActivity.this);
		    if(TextUtils.isEmpty(cover)) {
		        userCoverImageView.setImageResource(R.drawable.default_contacts01);
		    }else {
		    	// Final local copy so the anonymous loading listener below can reach the view.
		    	final ImageView coverView = userCoverImageView;
		        ImageLoader.getInstance().displayImage(cover, 
		        		coverView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The default picture shows while the cover loads, and it stays if loading
                        // fails or is cancelled, so the slot is never left empty.
                        coverView.setImageResource(R.drawable.default_contacts01);
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                        coverView.setImageResource(R.drawable.default_contacts01);
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view,final Bitmap bmp) { 
                            coverView.setImageBitmap(bmp); 
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        coverView.setImageResource(R.drawable.default_contacts01);
                    }
                });
		    }
		    
			// This lookup shares one try with the cache size below, so if it throws, the cache row
			// is left unset.
			String versionName = getApplicationContext().getPackageManager().getPackageInfo("com.weldevia.android", PackageManager.GET_ACTIVITIES).versionName;
			vserionTextView.setText(versionName);
			
			cacheTextView.setText(getCache());
			
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	@Override
	public void onBackPressed() {
		// Uses the same exit animation as the back button in onClick.
		finish();
        overridePendingTransition(0, R.anim.right_out); 
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.button_back) {
			 finish();
             overridePendingTransition(0, R.anim.right_out); 
		} else if(v.getId() == R.id.setting_update) {
			MobclickAgent.onEvent(SettingActivity.this,"E019");
		    new UpdateManager(SettingActivity.this).checkUpdate(vserionTextView,updateProgress);
		} else if(v.getId() == R.id.setting_clean) { 
			MobclickAgent.onEvent(SettingActivity.this,"E020");
			clearAppCache();
		} else if(v.getId() == R.id.setting_feedback) {
			Intent intent = new Intent(SettingActivity.this,FeedbackActivity.class);
			startActivity(intent); 
		    overridePendingTransition(R.anim.push_left_in, 0);
		} else if(v.getId() == R.id.setting_share) {
			MobclickAgent.onEvent(SettingActivity.this,"E022");
			Intent intent = new Intent(SettingActivity.this,ShareActivity.class);
			// Category 3 makes ShareActivity use its share_weldevia title and share_empty_credit
			// text.
			intent.putExtra("category", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_bottom, 0); 
		} else if(v.getId() == R.id.setting_about) {
			MobclickAgent.onEvent(SettingActivity.this,"E027");
			String title = getResources().getString(R.string.setting_about);
			Intent intent = new Intent(SettingActivity.this,WebActivity.class);
			intent.putExtra("title",title);
			intent.putExtra("hide",1);
			intent.putExtra("url", "http://www.app-site.example/about.html");
			startActivity(intent);  
			overridePendingTransition(R.anim.push_left_in, 0);
		} else if (v.getId() == R.id.button_logout) {
		    MobclickAgent.onEvent(SettingActivity.this,"E028");
			// Disabling the button keeps a second tap from starting another collapse while the 500
			// ms animation is still running.
			v.setEnabled(false);
            logoutLayout.setVisibility(View.GONE); 
            View parent = (View) v.getParent(); 
			
            // The stored user is reset only after the collapse finishes, so the animation plays on
            // a screen that is still intact.
            animateCollapsing(parent, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (userLayout != null) userLayout.setVisibility(View.GONE);
                	// Stores 0 and an empty string as the user; the logout broadcast that follows
                	// lets registered receivers elsewhere react.
                	UserDefaults.setUser(SettingActivity.this, 0, "");
                	sendBroadcast(new Intent("Intent.BROADCAST_LOGOUT"), null);
                	finish();
                    overridePendingTransition(0, R.anim.right_out); 
                }
            });
        }
	}
	
	 /**
	  * Animates the view's height from its current measured height down to 0 over 500 ms. For
	  * example, a 120 px row goes through decreasing heights to 0 and stays at 0. The caller's
	  * listener receives the end callback.
	  */
	 public void animateCollapsing(View view,AnimatorListenerAdapter listener) {
		 int origHeight = view.getHeight();
		 ValueAnimator animator = createHeightAnimator(view,origHeight,0);
		 animator.setDuration(500);
		 animator.addListener(listener);
		 animator.start();
		  
	 }
	  
	 /**
	  * On each frame the animated int is written into layoutParams.height. setLayoutParams is
	  * called again because changing the field alone does not make the view lay itself out again.
	  */
	 private ValueAnimator createHeightAnimator(final View view,int start, int end) {  
		 ValueAnimator animator = ValueAnimator.ofInt(start, end);  
		 animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
		     @Override  
		     public void onAnimationUpdate(ValueAnimator valueAnimator) {  
		         int value = (Integer) valueAnimator.getAnimatedValue();  
		         ViewGroup.LayoutParams layoutParams = view.getLayoutParams(); 
		         layoutParams.height = value;  
		         view.setLayoutParams(layoutParams);  
		     }  
		 });  
		 return animator;  
    }  
	
	 
    /**
     * Deletes old files from three directories on a worker thread and shows the result as a toast.
     */
    private void clearAppCache() {
		final Activity activity = this;
		
		String sum = cacheTextView.getText().toString();
		// getCache returns an empty string when the total is 0 or less, so a blank row means there
		// is nothing to clear and no thread is started.
		if(sum==null || sum.trim().equals("")) return;
		
		// Created during onClick on the main thread, so handleMessage runs there, where toasts and
		// view updates are allowed.
		final Handler handler = new Handler() { 
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1) {
                	Toast.makeText(activity, R.string.clear_cache_success, Toast.LENGTH_LONG).show();
                	// Re-reads the sizes so the row shows what remains, or goes blank when nothing
                	// is left.
                	if (cacheTextView != null) cacheTextView.setText(getCache()); 
                }else {
                    Toast.makeText(activity, R.string.clear_cache_fail, Toast.LENGTH_LONG).show();
                }
            }
        };

        new Thread() {
            @Override
            public void run() {
            	Message msg = new Message();
                try
                { 
                	// Each call passes the current time, so only files modified before that moment
                	// are deleted. A file written while clearing is in progress has a lastModified
                	// at or after curTime and is kept.
                	clearCacheFolder(activity.getExternalCacheDir(), System.currentTimeMillis());
                	clearCacheFolder(activity.getFilesDir(), System.currentTimeMillis());
                	// The image loader's cache is cleared too, although getCache counts only the
                	// first two directories.
                	clearCacheFolder(StorageUtils.getCacheDirectory(activity), System.currentTimeMillis());
                	// Reached only if none of the three calls throws; any exception sets -1
                	// instead, and that shows the failure toast.
                	msg.what = 1;
                }
                catch (Exception e)
                { 
                	e.printStackTrace();
                    msg.what = -1;
                }
                handler.sendMessage(msg);
            }
        }.start(); 
	}
    
    
    /**
     * Sums the external cache directory and the files directory. For example, 1048576 bytes in
     * total is passed to Commons.formatFileSize; a total of 0 gives an empty string.
     */
    private String getCache() {
    	long total = FileUtils.getDirSize(getExternalCacheDir());
    	total += FileUtils.getDirSize(getFilesDir());
    	return total<=0 ? "":Commons.formatFileSize(total);
    }
    

    /**
     * clear app cache
     * 
     * @param dir directory to clear recursively
     * @param curTime files last modified before this time are deleted
     * @return number of deleted files
     */
    private int clearCacheFolder(File dir, long curTime) {
        // Depth first: a subdirectory's children are handled before the subdirectory itself, so a
        // directory that is emptied can then be deleted and is counted. A null or non-directory
        // argument returns 0. An exception stops the loop for that directory and returns the count
        // so far. Callers ignore the count.
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try { 
                for (File child :dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, curTime);
                    }
                    // Strictly older than curTime; files touched at or after that instant survive.
                    if (child.lastModified() < curTime) {  
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Fields are nulled here, so late callbacks such as the cache Handler and the logout
		// animation end must null-check the views they touch.
		userCoverImageView = null;
		userPhoneTextView  = null; 		
		vserionTextView    = null;
		cacheTextView 	   = null; 
		userLayout         = null; 
		logoutLayout       = null;
		updateProgress     = null;
	}
	
}
