/*
 * Launch screen that decides where the app goes first. On a first run (guide not yet shown), it
 * clears the stored session and shows four guide fragments in a pager with a carousel indicator.
 * Otherwise it shows the version, resets the current menu, and adds a home-screen shortcut once.
 * It then opens LoginActivity at once when no user id is stored, or connects chat and opens
 * MenuActivity after a 1.5 s delay. While alive it is registered on the Otto bus, so a PingEvent
 * finishes it. Leaving with the back key takes two presses.
 */
package com.weldevia.android.activity.commons;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.weldevia.android.R;
import com.weldevia.android.activity.passport.LoginActivity;
import com.weldevia.android.adapter.FragmentTabStateAdapter;
import com.weldevia.android.fragment.LoginGuide1Fragment;
import com.weldevia.android.fragment.LoginGuide2Fragment;
import com.weldevia.android.fragment.LoginGuide3Fragment;
import com.weldevia.android.fragment.LoginGuide4Fragment;
import com.weldevia.android.utils.AppUtils;
import com.weldevia.android.utils.ChatHelper;
import com.weldevia.android.utils.bus.BusProvider;
import com.weldevia.android.utils.bus.PingEvent;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.view.CarouselImageViewPager;
import com.squareup.otto.Subscribe;

public class LanucherActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener{

	@Bind(R.id.viewpager_lanucher)
	ViewPager viewPager;
	@Bind(R.id.carouselimageviewpager_lanucher)
	CarouselImageViewPager carouselImageViewPager;

	@Bind(R.id.lanucher_welcome)
	ImageView imageView_welcome;
	
	@Bind(R.id.version_text)
	TextView versionText;

	/**
	 * Set by the first back press; the next back press finishes the activity.
	 */
	private boolean backHome = false;
	
	/**
	 * Broadcasts the launcher's install-shortcut intent with the app name, icon and launch intent.
	 * Passing duplicate=false asks the launcher not to add a second copy. The flag stored
	 * afterwards lets later launches skip this.
	 */
	private void addShortCut() {
		Intent lIntent =new Intent("com.android.launcher.action.INSTALL_SHORTCUT");    
		lIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
		
		lIntent.putExtra("duplicate", false)
		;    
		       
		lIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,  
				Intent.ShortcutIconResource.fromContext(this,  R.drawable.icon)); 
				                                                                                                                                   
		Intent sendIntent =getApplicationContext().getPackageManager()
									    		.getLaunchIntentForPackage(getApplicationContext().getPackageName());   
				                                                                                                                                             
		lIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, sendIntent);     
				                                                                                                                                             
		//send    
		sendBroadcast(lIntent);
		PreferenceManager.setShortcutInstalled();
	}
	
	/**
	 * Queries the launcher favorites provider for a row titled with the app name. It returns true
	 * only for a non-null cursor with rows, so a missing provider (null cursor) gives false.
	 */
	private boolean hasAddShortCut(){
        String settings="content://com.android.launcher2.settings/favorites?notify=true";
        Cursor cursor=getContentResolver().query(Uri.parse(settings),new String[]{"title","iconResource"}, "title=?",new String[]{this.getString(R.string.app_name)} , null);
        if(cursor!=null&&cursor.getCount()>0){
            return true;
        }

        return false;
	}
	
	/**
	 * The Handler is created on the calling thread, the main thread from onCreate, and the task
	 * runs 1500 ms later. It rechecks isFinishing and the user id at run time. If this is
	 * scheduled twice, the first run finishes the activity, so the second sees isFinishing and
	 * does nothing.
	 */
	final void toMenuActivity(){

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				synchronized (LanucherActivity.this) {
					if(LanucherActivity.this != null && !LanucherActivity.this.isFinishing()){
						if(PreferenceManager.getUserID()>0){
							LanucherActivity.this.startActivity(new Intent(LanucherActivity.this,
									MenuActivity.class));
						}else{
							LanucherActivity.this.startActivity(new Intent(LanucherActivity.this,
									LoginActivity.class));
						}
						LanucherActivity.this.finish();						
					}					
				}
			}
		}, 1500);

	}

	@Subscribe
	public void finishActivity(PingEvent event){
		if(!isFinishing()){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if(!backHome){
			backHome = true;
			Toast.makeText(this, R.string.back_home, Toast.LENGTH_SHORT).show();
		}else{
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lanucher);
		ButterKnife.bind(this);
		BusProvider.getBus().register(this);
		
		if (!PreferenceManager.isShowedLoginGuide()) {
			PreferenceManager.logout();
			Fragment[] fragments = {new LoginGuide1Fragment(),
				new LoginGuide2Fragment(),
				new LoginGuide3Fragment(),
				new LoginGuide4Fragment()};
			// The pager and the carousel share one adapter, so the indicator tracks the guide
			// pages.
			viewPager.setOnPageChangeListener(this);
			FragmentTabStateAdapter adapter = new FragmentTabStateAdapter(getSupportFragmentManager(),fragments);
			viewPager.setAdapter(adapter);
			carouselImageViewPager.bindAdapter(adapter, viewPager);
			viewPager.setVisibility(View.VISIBLE);
			carouselImageViewPager.setVisibility(View.VISIBLE);
		}else{
			
			viewPager.setVisibility(View.GONE);
			carouselImageViewPager.setVisibility(View.GONE);
			
			String version = AppUtils.getVersionName();
			versionText.setText("V"+version);
			// 设置当前页
			PreferenceManager.setCurrentMenu(-1);

			// 是否已添加桌面快捷方式
			boolean isInstalledShortCut = PreferenceManager.getShortcutInstalled();
			// The shortcut is added only when neither the launcher query nor the stored flag
			// reports it.
			if(!hasAddShortCut() && !isInstalledShortCut){
				// 添加图标快捷方式
				addShortCut();
			}

			// 判断是否需要登录 - 如果没有ID则跳登录，否则跳菜单页
			if (PreferenceManager.getUserID() <= 0) {
				// With no stored user id, the app goes to login immediately, with no delay.
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			} else {
				// With a user id, chat connects or logs in, and the menu is scheduled on success.
				ChatHelper.connectOrLogin(this, new ResultCallback() {

					@Override
					public void OnSuccess(Object result) {
						super.OnSuccess(result);
						if(!LanucherActivity.this.isFinishing()){
						toMenuActivity();
						}
					}
					
				});
				
				// When a token is already stored, the menu is scheduled without waiting for the
				// callback. Both paths may then schedule it; the isFinishing check in the delayed
				// task keeps a second run from acting.
				if(!TextUtils.isEmpty(PreferenceManager.getUserToken())){
					if(!LanucherActivity.this.isFinishing()){
					toMenuActivity();
					}
				}	
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate, so the bus drops its reference to this activity.
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1,
			int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
