/*
 * Share sheet that builds one text message from the "category" extra and sends it to Weibo or to
 * Weixin as a chat or moments post, then closes with a slide-down exit. onCreate picks the
 * content, url and image for the category and fades in a dimmed backdrop after 300 ms. Weixin
 * sharing goes through WXEntryActivity, and its result comes back as a broadcast that a receiver
 * registered on first use passes to weixinResult. Weibo sharing reuses a stored access token, runs
 * SSO authorization first when the token is not valid, and reports through onResponse. Every
 * result path ends in shareFinish.
 */
package com.weldevia.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevia.android.R;
import com.weldevia.android.utils.AccessTokenKeeper;
import com.weldevia.android.utils.Commons;
import com.weldevia.android.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ShareActivity extends Activity 
		implements View.OnClickListener,IWeiboHandler.Response {
	
	private View 						emptyLayout; 
	/**
	 * content stays empty and url keeps this default link unless the category branch in onCreate
	 * replaces them; an empty image means no cover is looked up for the Weibo thumbnail.
	 */
	private String 						content = "";
	private String						url	= "http://t.cn/RZciLYv";  
	private String 						image= "";
	private int 						category;
	/**
	 * Decoded on the first Weibo share and then kept for later taps; recycled in onDestroy.
	 */
	private Bitmap 						thumbBmp = null;
	/**
	 * Created in onCreate only when the stored token is valid, and created again on every
	 * shareWeibo call.
	 */
	private IWeiboShareAPI 				WB_API;  
	/**
	 * Non-null only while registered. weixinResult and onDestroy unregister it and null it, so
	 * sendWeixin registers at most one at a time.
	 */
	private WXShareResulReceiver     	wxShareResulReceiver;
	/**
	 * 微博sso授权
	 */ 
	private AuthInfo 					weiboAuthInfo;
	/**
	 * Set only when authorization starts, so onActivityResult forwards results only after an SSO
	 * attempt.
	 */
	private SsoHandler 					weiboSsoHandler; 
	private Oauth2AccessToken 			weiboAccessToken; 
	
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.share);
	        
	        findViewById(R.id.button_cancel).setOnClickListener(this);
	        findViewById(R.id.button_weibo).setOnClickListener(this);
	        findViewById(R.id.button_weixin).setOnClickListener(this);
	        findViewById(R.id.button_moments).setOnClickListener(this);  
	        emptyLayout = findViewById(R.id.share_empty_layout);
	        emptyLayout.setOnClickListener(this);
	        
	        weiboAccessToken = AccessTokenKeeper.readAccessToken(this);  
	   		if(weiboAccessToken.isSessionValid()) {
	   			WB_API = WeiboShareSDK.createWeiboAPI(ShareActivity.this,  "YOUR_WEIBO_APP_KEY");
	   	    }
	   		
	   		
	        // 1 is the user's own credit, filled with three int extras that default to 0. 2 and 3
	        // share one title and text. 4 is a news item with title, url and cover extras. Any
	        // other value keeps the empty content and the default url.
	        category = getIntent().getIntExtra("category", 0);
	        if(category==1){
	        	//分享我的征信
	        	content = getResources().getString(R.string.share_my_credit);
		        int totalSum 	 = getIntent().getIntExtra("totalSum", 0);
			    int totalAccount = getIntent().getIntExtra("totalAccount", 0);
			    int rank		 = getIntent().getIntExtra("rank", 0);
	        	// The format string receives totalSum, totalAccount and rank in that order; for
	        	// example 5, 3 and 12 fill its three placeholders as given.
	        	content = String.format(content,totalSum,totalAccount,rank);
	        } else if(category==2 || category==3) {
	        	//分享通讯录征信,关于我分享
	        	((TextView)findViewById(R.id.share_title)).setText(R.string.share_weldevia);
	        	content = getResources().getString(R.string.share_empty_credit);
	        } else if(category==4) {
	        	((TextView)findViewById(R.id.share_title)).setText(R.string.share_news);
	        	content = getResources().getString(R.string.share_news_detail);
	        	String title =getIntent().getStringExtra("title");
	        	url = getIntent().getStringExtra("url");
	        	// The title is wrapped in 《》 brackets, and the url from the extra is both embedded
	        	// in the text and sent as the link.
	        	content = String.format(content,"《"+title+"》",url);
	        	image = getIntent().getStringExtra("cover");
	        }
  	        
	        //延迟显示背景模糊遮罩效果
	        Handler handler = new Handler();
	        // Runs 300 ms later, so it checks emptyLayout for null in case onDestroy has already
	        // run. It starts from alpha 0 and fades to 0.6 over 250 ms; setListener(null) drops
	        // any listener left on the view's animator.
	        handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					 if(emptyLayout!=null){
						emptyLayout.setAlpha(0);
		         		emptyLayout.setVisibility(View.VISIBLE);
		         		emptyLayout.animate().alpha(0.6f).setDuration(250).setListener(null);
					 }
				}
			}, 300);
	        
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
     protected void onNewIntent(Intent intent) {
         super.onNewIntent(intent); 
         // The Weibo client returns here with a new intent, and handleWeiboResponse dispatches its
         // result to onResponse.
         WB_API.handleWeiboResponse(intent, ShareActivity.this); 
     }
	 
	
	 public void closeBackground(){
		 // Hidden before finish so the backdrop does not linger during the slide-out.
		 emptyLayout.setVisibility(View.INVISIBLE);		 
	 }
	 
	 @Override
	 public void onBackPressed() { 
		 shareFinish();
	 }
	 
	 public void shareFinish() {
		 closeBackground();
		 finish();
		 overridePendingTransition(0, R.anim.slide_out_bottom); 
	 }
	 
	 @Override
	 public void onClick(View v) {
		if(v.getId() == R.id.button_cancel) {
			shareFinish();
		} else if(v.getId() == R.id.button_weibo) { 
			shareWeibo(); 
			// One analytics event per category; categories outside 1 to 4 log nothing.
			if(category==1) MobclickAgent.onEvent(ShareActivity.this,"E011");
			if(category==2) MobclickAgent.onEvent(ShareActivity.this,"E016");
			if(category==3) MobclickAgent.onEvent(ShareActivity.this,"E025");
			if(category==4) MobclickAgent.onEvent(ShareActivity.this,"E049");
		} else if(v.getId() == R.id.button_weixin) { 
			sendWeixin(false);
			if(category==1) MobclickAgent.onEvent(ShareActivity.this,"E009");
			if(category==2) MobclickAgent.onEvent(ShareActivity.this,"E014");
			if(category==3) MobclickAgent.onEvent(ShareActivity.this,"E023");
			if(category==4) MobclickAgent.onEvent(ShareActivity.this,"E047");
		} else if(v.getId() == R.id.button_moments) { 
			sendWeixin(true);
			if(category==1) MobclickAgent.onEvent(ShareActivity.this,"E010");
			if(category==2) MobclickAgent.onEvent(ShareActivity.this,"E015");
			if(category==3) MobclickAgent.onEvent(ShareActivity.this,"E024");
			if(category==4) MobclickAgent.onEvent(ShareActivity.this,"E048");
		} else if(v.getId() == R.id.share_empty_layout) { 
			shareFinish();
		}
	 }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     if (weiboSsoHandler != null) {
	    	 // Passes the SSO activity's result back to the handler so AuthListener gets its
	    	 // callback.
	    	 weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
         }
	 }  
	 
	 
	 /***************************  Weixin Share Action  *************************/
	 public void sendWeixin(boolean moments) {
	    // A fresh API instance on each tap. If Weixin is missing, only a toast is shown and no
	    // receiver is registered.
	    final IWXAPI WX_API = WXAPIFactory.createWXAPI(ShareActivity.this, "YOUR_WEIXIN_APP_ID");
	    if(!WX_API.isWXAppInstalled()) {
	        Toast.makeText(ShareActivity.this, R.string.weixin_not_install, Toast.LENGTH_SHORT).show();
	    }else {  
	        // Registered only once; repeated taps reuse the existing receiver.
	        if(wxShareResulReceiver==null) {
		        IntentFilter intentFilter = new IntentFilter();
		        intentFilter.addAction("Intent.BROADCAST_WEIXIN_SHARE_RESULT");
		        //注册广播
		        wxShareResulReceiver = new WXShareResulReceiver();  
		        registerReceiver(wxShareResulReceiver,intentFilter);
	        }
	        
	        Intent intent = new Intent(ShareActivity.this,WXEntryActivity.class);
	        intent.putExtra("url", url);
	        intent.putExtra("content", content);
	        intent.putExtra("image", image);
	        intent.putExtra("moments", moments);
	        intent.putExtra("send",true);
	        startActivity(intent);  
	        overridePendingTransition(R.anim.slide_in_bottom, 0);
	    }
	  }
	 
	 
	 class WXShareResulReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			 if (intent.getAction().equals("Intent.BROADCAST_WEIXIN_SHARE_RESULT")) {
				 // -1 is used when the extra is missing; it matches no case below, so no toast is
				 // shown, but the sheet still closes.
				 int result = intent.getIntExtra("result", -1);
				 weixinResult(result); 
			 }
		}
	} 
	 

	 public void weixinResult(int result) {
		   // 0 shows success, -4 failure and -2 cancel; any other code shows no toast.
		   switch (result) { 
			    case 0: 
			    	Toast.makeText(ShareActivity.this, R.string.weixin_share_success,  Toast.LENGTH_SHORT).show();
			        break;
			    case -4: 
			    	Toast.makeText(ShareActivity.this, R.string.weixin_share_failed, Toast.LENGTH_SHORT).show();
			        break;
			    case -2: 
			    	Toast.makeText(ShareActivity.this, R.string.weixin_share_cancel, Toast.LENGTH_SHORT).show();
			        break;
		   }
		   // Wrapped in try so that unregistering a receiver that is no longer registered does not
		   // crash; nulling it afterwards keeps onDestroy from unregistering it a second time.
		   if(wxShareResulReceiver!=null) try{unregisterReceiver(wxShareResulReceiver); }catch(Exception ex){};
		   wxShareResulReceiver=null; 
		   shareFinish();
	 }
	 
	 
	 
	/*************************** Weibo Share Action ************************/
	public void shareWeibo() { 
		 
		// Nothing happens when no token object exists, for example after onDestroy has nulled it.
		if(weiboAccessToken!=null) {
			WB_API = WeiboShareSDK.createWeiboAPI(ShareActivity.this,  "YOUR_WEIBO_APP_KEY");
       	    if(!WB_API.isWeiboAppInstalled()) {
       	 	    Toast.makeText(ShareActivity.this, R.string.weibo_not_install, Toast.LENGTH_SHORT).show();
       	    }else {
		        // With an invalid token, SSO runs first. On success, AuthListener saves the token
		        // and calls shareWeibo again, which then takes the send branch.
		        if(!weiboAccessToken.isSessionValid()) {
		        	weiboAuthInfo 		= new AuthInfo(ShareActivity.this,"YOUR_WEIBO_APP_KEY","http://www.app-site.example/weibo/callback","");
		        	weiboSsoHandler 	= new SsoHandler(ShareActivity.this, weiboAuthInfo); 
		        	weiboSsoHandler.authorize(new AuthListener());	
		        }else {
			    	//注册到新浪
			        WB_API.registerApp();
			        WB_API.handleWeiboResponse(getIntent(), this);
			    	
			    	// For news items the thumbnail comes from the image loader's disk cache when
			    	// the cover file is there; otherwise the bundled share_weibo drawable is used.
			    	if(!image.equals("")) {
			    		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
			    		File file = cache.get(image);
			    		if(file.exists() && file.isFile()) {
			    			thumbBmp = Commons.readBitmapFromFile(file.getAbsolutePath(),1);
			    		}
			    	}
			    	
			    	if(thumbBmp==null) thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_weibo);
			    	WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage(); 
			    	TextObject textObject = new TextObject();
			    	textObject.text = content;
			    	ImageObject imageObject = new ImageObject();
			    	imageObject.setImageObject(thumbBmp);
			    	
			    	weiboMultiMessage.mediaObject = imageObject; 
			    	weiboMultiMessage.textObject = textObject;
			    	SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			    	request.multiMessage = weiboMultiMessage;
			    	// The current time in milliseconds gives each request its own transaction id.
			    	request.transaction  = String.valueOf(System.currentTimeMillis());
			    	request.multiMessage = weiboMultiMessage;
			    	WB_API.sendRequest(ShareActivity.this,request);
		        }
       	    }
		}
		
	}
	

	class AuthListener implements WeiboAuthListener { 
	    @Override
	    public void onComplete(Bundle values) {
	    	// The token is parsed from the authorization bundle and saved only if it is valid, so
	    	// a failed login leaves the stored token as it was.
	    	weiboAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        if(weiboAccessToken.isSessionValid()) {
	            Toast.makeText(ShareActivity.this, R.string.weibo_auth_success, Toast.LENGTH_SHORT).show();
	            AccessTokenKeeper.writeAccessToken(ShareActivity.this, weiboAccessToken);
	            shareWeibo();
	        }else {
	            Toast.makeText(ShareActivity.this, R.string.weibo_auth_failed, Toast.LENGTH_SHORT).show();
	        }
	    }
	    @Override
	    public void onWeiboException(WeiboException e) {
	        Toast.makeText(ShareActivity.this, R.string.weibo_auth_failed, Toast.LENGTH_SHORT).show();
	    }
	 
	    @Override
	    public void onCancel() {
	        Toast.makeText(ShareActivity.this, R.string.weibo_auth_cancel, Toast.LENGTH_SHORT).show();
	    }
	}
	
	
	@Override
    public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: cancelled, 2: failed
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, R.string.weibo_share_success, Toast.LENGTH_SHORT).show();
                break;
            case 1:
            	Toast.makeText(this, R.string.weibo_share_cancel, Toast.LENGTH_SHORT).show();
                break;
            case 2:
            	Toast.makeText(this, R.string.weibo_share_failed, Toast.LENGTH_SHORT).show();
                break;
        }
        shareFinish();
    }
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		emptyLayout = null; 
		// The thumbnail is recycled only if it exists and has not already been recycled, then
		// dropped; the Weixin receiver is unregistered the same guarded way as in weixinResult.
		if(thumbBmp!=null && !thumbBmp.isRecycled()) thumbBmp.recycle();
		thumbBmp = null;
		if(wxShareResulReceiver!=null) try{unregisterReceiver(wxShareResulReceiver); }catch(Exception ex){};
		wxShareResulReceiver=null;  
		weiboAuthInfo 		 = null;
		weiboSsoHandler 	 = null;
		weiboAccessToken	 = null; 
		WB_API 				 = null;
	}
 
}
