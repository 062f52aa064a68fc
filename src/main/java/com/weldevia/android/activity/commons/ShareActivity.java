/*
 * Runs a slide-up share sheet that builds one text, one link and an optional image URL from the
 * launching intent, then sends them to Weibo, WeChat (chat or moments), QQ, QZone or the SMS
 * composer. onCreate wires the buttons, loads any saved Weibo token, creates the QQ instance and
 * calls initShareData, which fills the content, url and image fields that every send method reads
 * later. Results return by different routes: Weibo through onNewIntent and onResponse, Weibo login
 * and QQ through onActivityResult, and WeChat through a broadcast receiver registered on the first
 * WeChat share. Weibo and WeChat results show a toast and close the sheet through shareFinish,
 * while QQ results only show a toast.
 */
package com.weldevia.android.activity.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldevia.android.R;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.WeiboTokenStore;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.wxapi.WXEntryActivity;
import com.weldevia.crypto.CryptoUtil;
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
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 分享
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
	// 分享的类型,各种分享入口
	private int category;
	/**
	 * Text shared by every channel except SMS. It stays empty when no initShareData case sets it,
	 * for example a category outside 1 to 5, or an order share without an orderID.
	 */
	private String content = "";
	/**
	 * Only assigned when the caller passes smsFlag 1; otherwise the SMS row keeps its layout
	 * visibility.
	 */
	private RelativeLayout sms_layout;
	// 分享的网页
	private String url = "http://t.cn/RZciLYv";
	// 分享的图片
	private String image = "";
	/**
	 * Weibo thumbnail, decoded in shareWeibo and recycled in onDestroy; once set it stays non-null
	 * between Weibo shares.
	 */
	private Bitmap thumbBmp = null;
	/**
	 * Non-null only while a WeChat result is awaited, so it also prevents registering a second
	 * receiver.
	 */
	private WXShareResulReceiver wxShareResulReceiver;

	/**
	 * 微博Api
	 */
	private IWeiboShareAPI WB_API;


	/**
	 * SSO 授权认证实例
	 */
	private SsoHandler weiboSsoHandler;
	/**
	 * 微博认证信息
	 */
	private AuthInfo weiboAuthInfo;
	/**
	 * Token对象，令牌
	 */
	private Oauth2AccessToken weiboAccessToken;


	/**
	 * QQ api
	 */
	private Tencent tencent;

	/**
	 * QQ listener
	 */
	private QQApiListener qqApiListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		findViewById(R.id.button_cancel).setOnClickListener(this);
		findViewById(R.id.button_weibo).setOnClickListener(this);
		findViewById(R.id.button_weixin).setOnClickListener(this);
		findViewById(R.id.button_moments).setOnClickListener(this);
		findViewById(R.id.button_qq).setOnClickListener(this);
		findViewById(R.id.button_qzone).setOnClickListener(this);
		findViewById(R.id.button_sms).setOnClickListener(this);
		// The dimmed backdrop behind the buttons; tapping it closes the sheet like cancel.
		emptyLayout = this.findViewById(R.id.share_empty_layout);
		emptyLayout.setOnClickListener(this);
		// 初始化分享
		weiboAccessToken = WeiboTokenStore.loadToken(this);
		// WB_API is created here only for a valid saved token; otherwise it stays null until
		// shareWeibo creates it.
		if (weiboAccessToken.isSessionValid()) {
			WB_API = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		}
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.getApplicationContext());

		// 获取分享类型
		this.category = getIntent().getIntExtra("category", 0);
		// A missing category extra gives 0, which no initShareData case matches, so content stays
		// empty and url keeps its default.
		int smsFlag = getIntent().getIntExtra("smsFlag", 0);
		if (smsFlag == 1) {
			sms_layout = (RelativeLayout) findViewById(R.id.share_sms_layout);
			sms_layout.setVisibility(View.VISIBLE);
		}

		// 根据类型,设置分享页面
		initShareData();

		// 入场动画
		Handler handler = new Handler();
		// Fades the backdrop from alpha 0 to 0.6 over 250 ms, starting 300 ms after creation. The
		// null check skips the fade if onDestroy has already cleared emptyLayout.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (emptyLayout != null) {
					emptyLayout.setAlpha(0);
					emptyLayout.setVisibility(View.VISIBLE);
					emptyLayout.animate().alpha(0.6f).setDuration(250)
							.setListener(null);
				}
			}
		}, 300);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are paired so the analytics session covers exactly
		// the visible period.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initShareData() {
		// Each case may replace the title text, content, url and image; the send methods read
		// these fields and never the intent.
		switch (this.category) {
		case 1://我的授信
			this.content = getResources().getString(R.string.share_my_credit);
			// Missing totals default to 0 and are still formatted into the text.
			int totalSum = getIntent().getIntExtra("totalSum", 0);
			int totalAccount = getIntent().getIntExtra("totalAccount", 0);
			int rank = getIntent().getIntExtra("rank", 0);
			// + 背景分享URL
			String phone = PreferenceManager.getUserPhone();
			// The stored phone is encrypted and then URL-encoded twice, so a '+' in the ciphertext
			// becomes %2B and then %252B in the path. UTF-8 is always supported, so the catch is
			// not expected to run.
			String phoneEncry = CryptoUtil.encrypt(phone);
			try {
				phoneEncry = URLEncoder.encode(phoneEncry, "utf-8");
				phoneEncry = URLEncoder.encode(phoneEncry, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			this.url = "http://www.lendshare.example/share/c/" + phoneEncry + ".html";
			// The share_my_credit template takes four arguments in order: total sum, total
			// accounts, rank and the link just built.
			this.content = String.format(this.content,//
					totalSum,//
					totalAccount,//
					rank,//
					this.url);
			break;
		// Categories 2 and 3 share one fixed text with the default url and no image.
		case 2://点击我的头像进授信详情
		case 3://设置
			((TextView) this.findViewById(R.id.share_title)).setText(
					R.string.share_weldevia);
			this.content = getResources().getString(R.string.share_empty_credit);
			break;
		case 4://消息
			((TextView) this.findViewById(R.id.share_title)).setText(
					R.string.share_news);
			this.content = getResources().getString(
					R.string.share_news_detail);
			String title = getIntent().getStringExtra("title");
			this.url = getIntent().getStringExtra("url");
			// The title is wrapped in 《》 brackets before it goes into the share_news_detail
			// template, together with the link.
			this.content = String.format(this.content, "《"+title+"》", this.url);
			// A missing cover becomes an empty string because shareWeibo, sendQQ and sendQZone
			// test image with equals("").
			this.image = getIntent().getStringExtra("cover") == null ? "" : getIntent().getStringExtra("cover");
			break;
		case 5://订单分享
			((TextView) this.findViewById(R.id.share_title)).setText(
					R.string.orderdetail_share_title);
			// -1 marks a missing orderID. In that case neither the order url nor any order text is
			// set, so content stays empty.
			int orderId = getIntent().getIntExtra("orderID", -1);
			if(-1 != orderId){
				String orderIdEncry = CryptoUtil.encrypt(String.valueOf(orderId));
				try {
					orderIdEncry = URLEncoder.encode(orderIdEncry, "utf-8");
					orderIdEncry = URLEncoder.encode(orderIdEncry, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				this.url = "http://www.lendshare.example/share/o/" + orderIdEncry + ".html";
				// ORDER_SHARE_CATEGORY 1 to 4 picks the text template. Any other value, or a
				// missing order bean, keeps the order url but leaves content empty.
				int orderShareCategory = getIntent().getIntExtra(
						"ORDER_SHARE_CATEGORY", -1);
				if(-1 != orderShareCategory){
					OrderDetaiBean orderDetaiBean = getIntent().getParcelableExtra("orderDetaiBean");
					if(null != orderDetaiBean){
						switch(orderShareCategory){
						case 1:
							// getTimeLimitType() 0 picks the plain template and any other value
							// picks the _day variant. Both receive principal, time limit, yearly
							// rate, interest and url in that order through getString's format
							// arguments.
							this.content = getResources().getString(
									orderDetaiBean.getTimeLimitType() == 0?//
											R.string.orderdetail_share_1 : //
											R.string.orderdetail_share_1_day//
											, //
									orderDetaiBean.getPrincipal(true), //
									orderDetaiBean.getTimeLimit(), //
									orderDetaiBean.getRateYear(), //
									orderDetaiBean.getInterest(), //
									this.url);
							break;
						case 2:
							this.content = getResources().getString(
									orderDetaiBean.getTimeLimitType() == 0?//
											R.string.orderdetail_share_2 : //
											R.string.orderdetail_share_2_day//
											, //
									orderDetaiBean.getPrincipal(true), //
									orderDetaiBean.getTimeLimit(), //
									orderDetaiBean.getRateYear(), //
									orderDetaiBean.getInterest(), //
									this.url);
							break;
						case 3:
							this.content = getResources().getString(
									orderDetaiBean.getTimeLimitType() == 0?//
											R.string.orderdetail_share_3 : //
											R.string.orderdetail_share_3_day//
											, //
									orderDetaiBean.getPrincipal(true), //
									orderDetaiBean.getTimeLimit(), //
									orderDetaiBean.getRateYear(), //
									orderDetaiBean.getInterest(), //
									this.url);
							break;
						case 4:
							this.content = getResources().getString(
									orderDetaiBean.getTimeLimitType() == 0?//
											R.string.orderdetail_share_4 : //
											R.string.orderdetail_share_4_day//
											, //
									orderDetaiBean.getPrincipal(true), //
									orderDetaiBean.getTimeLimit(), //
									orderDetaiBean.getRateYear(), //
									orderDetaiBean.getInterest(), //
									this.url);
							break;
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * Also read by closeBackground and by the delayed fade runnable; onDestroy sets it to null.
	 */
	View emptyLayout;

	@Override
	public void onBackPressed() {
		// Back goes through shareFinish so it plays the same slide-out as cancel.
		this.shareFinish();
	}

	@Override
	public void onClick(View v) {
		// Each channel button first logs an analytics event chosen by category 1 to 4 and then
		// sends. Categories 0 and 5 log nothing. Weibo and WeChat log by event id only, QQ and
		// QZone log an id with a label.
		switch (v.getId()) {
		case R.id.share_empty_layout:
			this.shareFinish();
			break;
		case R.id.button_cancel:
			this.shareFinish();
			break;

		// 新浪微博
		case R.id.button_weibo:
			if (this.category == 1) {
				MobclickAgent.onEvent(ShareActivity.this, "E011");
			}
			if (this.category == 2) {
				MobclickAgent.onEvent(ShareActivity.this, "E016");
			}
			if (this.category == 3) {
				MobclickAgent.onEvent(ShareActivity.this, "E025");
			}
			if (this.category == 4) {
				MobclickAgent.onEvent(ShareActivity.this, "E049");
			}
			this.shareWeibo();
			break;
		// 朋友
		case R.id.button_weixin:
			if (this.category == 1) {
				MobclickAgent.onEvent(ShareActivity.this, "E009");
			}
			if (this.category == 2) {
				MobclickAgent.onEvent(ShareActivity.this, "E014");
			}
			if (this.category == 3) {
				MobclickAgent.onEvent(ShareActivity.this, "E023");
			}
			if (this.category == 4) {
				MobclickAgent.onEvent(ShareActivity.this, "E047");
			}
			this.sendWeixin(false);
			break;
		// 朋友圈
		case R.id.button_moments:
			if (this.category == 1) {
				MobclickAgent.onEvent(ShareActivity.this, "E010");
			}
			if (this.category == 2) {
				MobclickAgent.onEvent(ShareActivity.this, "E015");
			}
			if (this.category == 3) {
				MobclickAgent.onEvent(ShareActivity.this, "E024");
			}
			if (this.category == 4) {
				MobclickAgent.onEvent(ShareActivity.this, "E048");
			}
			this.sendWeixin(true);
			break;
		// QQ分享
		case R.id.button_qq:
			if (this.category == 1) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E060", "E060  \u6613\u8d37-\u6388\u4fe1\u8be6\u60c5-\u5206\u4eab\u6652\u4fe1\u7528-QQ");
			}
			if (this.category == 2) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E0165", "E0165  \u6613\u8d37-\u70b9\u51fb\u5934\u50cf\u8fdb\u6388\u4fe1\u8be6\u60c5-\u5206\u4eab\u2018\u5feb\u53ec\u96c6\u719f\u4eba\u5bf9\u4f60\u6388\u4fe1\u5427\u2019-QQ");
			}
			if (this.category == 3) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E0158", "E0158  \u6613\u8d37-\u8bbe\u7f6e-\u5e94\u7528\u5206\u4eab-QQ");
			}
			if (this.category == 4) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E0163", "E0163  \u6d88\u606f-\u65b0\u95fb\u8be6\u60c5-\u5206\u4eab-QQ");
			}
			this.sendQQ();
			break;
		// QQ空间分享
		case R.id.button_qzone:
			if (this.category == 1) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E061", "E061  \u6613\u8d37-\u6388\u4fe1\u8be6\u60c5-\u5206\u4eab\u6652\u4fe1\u7528-QQ\u7a7a\u95f4");
			}
			if (this.category == 2) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E0166", "E0166  \u6613\u8d37-\u70b9\u51fb\u5934\u50cf\u8fdb\u6388\u4fe1\u8be6\u60c5-\u5206\u4eab\u2018\u5feb\u53ec\u96c6\u719f\u4eba\u5bf9\u4f60\u6388\u4fe1\u5427\u2019-QQ\u7a7a\u95f4");
			}
			if (this.category == 3) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E0159", "E0159  \u6613\u8d37-\u8bbe\u7f6e-\u5e94\u7528\u5206\u4eab-QQ\u7a7a\u95f4");
			}
			if (this.category == 4) {
				CommonsUtil.umengClickEvent(ShareActivity.this, 
						"E0164", "E0164  \u6d88\u606f-\u65b0\u95fb\u8be6\u60c5-\u5206\u4eab-QQ\u7a7a\u95f4");
			}
			this.sendQZone();
			break;
		// 短信分享
		case R.id.button_sms:
			// SMS ignores content and url; it opens the composer with no recipient and a fixed
			// resource text.
			this.doSendSMSTo("",
					getResources().getString(R.string.sharesmscontent));
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The Weibo client returns its share result by relaunching this activity;
		// handleWeiboResponse parses that intent and calls onResponse.
		this.WB_API.handleWeiboResponse(intent, this);
	}

	/**
	 * Builds an smsto: URI, so an empty number leaves the recipient blank, and prefills the body
	 * through the sms_body extra; the user still sends the message.
	 */
	public void doSendSMSTo(String phoneNumber, String message) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.parse("smsto:" + phoneNumber));
		sendIntent.putExtra("sms_body", message);
		this.startActivity(sendIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.get().info("requestCode:"+requestCode+" resultCode:"+resultCode);
		// weiboSsoHandler exists only after shareWeibo has started a login, and its callback ends
		// in AuthListener. Tencent's callback routes QQ and QZone results to QQApiListener.
		if (weiboSsoHandler != null) {
			// SSO 授权回调
			// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
			weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		Logger.get().info("onActivityResult >>>");
		if(tencent != null){
			tencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Hides the backdrop before finishing so it does not stay dimmed during the slide-out.
	 */
	public void closeBackground() {
		this.emptyLayout.setVisibility(View.INVISIBLE);
	}

	public void shareFinish() {
		this.closeBackground();
		this.finish();
		// No animation for the activity underneath, while this sheet slides out toward the bottom.
		this.overridePendingTransition(0, R.anim.slide_out_bottom);
	}

	/**
	 * Takes one of three branches: Weibo not installed shows a toast; an invalid token starts an
	 * SSO login; a valid token builds and sends a text plus image message.
	 */
	public void shareWeibo() {
		if (this.weiboAccessToken == null)
			return;

		// Recreated on each call, so WB_API is non-null from here on even if onCreate skipped it.
		this.WB_API = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		if (!this.WB_API.isWeiboAppInstalled()) {
			Toast.makeText(this, R.string.weibo_not_install, Toast.LENGTH_SHORT)
					.show();
		} else if (!this.weiboAccessToken.isSessionValid()) {
			this.weiboAuthInfo = new AuthInfo(this,
					"YOUR_WEIBO_APP_KEY",
					"http://www.lendshare.example/weibo/callback",
					"");
			this.weiboSsoHandler = new SsoHandler(this, this.weiboAuthInfo);
			this.weiboSsoHandler.authorize(new AuthListener());
		} else {
			this.WB_API.registerApp();
			this.WB_API.handleWeiboResponse(getIntent(), this);

			// Only an image already in ImageLoader's disc cache is used; nothing is downloaded
			// here. After sendQQ or sendQZone, image holds the default icon URL, so that URL is
			// what is looked up.
			if (!this.image.equals("")) {
				File imageCacheFile = ImageLoader.getInstance()
						.getDiscCache().get(this.image);
				if (imageCacheFile.exists() && imageCacheFile.isFile()) {
					this.thumbBmp = CommonsUtil.readBitmapFromFile(
							imageCacheFile.getAbsolutePath(), 1);
				}
			}
			// Falls back to the bundled share_weibo drawable when no cached image was read.
			if (null == this.thumbBmp) {
				this.thumbBmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.share_weibo);
			}

			// 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			// 微博分享文字
			TextObject textObject = new TextObject();
			textObject.text = this.content;
			weiboMessage.textObject = textObject;
			// 微博分享图片
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(this.thumbBmp);
			weiboMessage.mediaObject = imageObject;

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// The current time in milliseconds serves as the request's transaction id.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			this.WB_API.sendRequest(this, request);
		}
	}

	/**
	 * weibo分享收到回调
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// errCode 0, 1 and 2 show success, cancel and failure toasts. Any other code shows
		// nothing, but the sheet still closes.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibo_share_success,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibo_share_cancel,
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(this, R.string.weibo_share_failed,
					Toast.LENGTH_SHORT).show();
			break;
		}
		this.shareFinish();
	}

	/**
	 * 新浪微博授权收到回调
	 */
	class AuthListener implements WeiboAuthListener {
		/**
		 * Cancelling the login only shows a toast; the sheet stays open so the user can try
		 * another channel.
		 */
		@Override
		public void onCancel() {
			Toast.makeText(ShareActivity.this, R.string.weibo_auth_cancel,
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			weiboAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// The token is saved through WeiboTokenStore only when valid, so later launches take
			// the send branch directly.
			if (weiboAccessToken.isSessionValid()) {
				// 保存 Token
				Toast.makeText(ShareActivity.this, R.string.weibo_auth_success,
						Toast.LENGTH_SHORT).show();
				WeiboTokenStore.saveToken(ShareActivity.this,
						weiboAccessToken);

				shareWeibo();
			} else {
				Toast.makeText(ShareActivity.this, R.string.weibo_auth_failed,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(ShareActivity.this, R.string.weibo_auth_failed,
					Toast.LENGTH_SHORT).show();
		}
	}

	public void sendWeixin(boolean sendToFriendCircle) {
		// The install check returns before any receiver is registered, so a missing WeChat app
		// leaves no receiver behind.
		if (!WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").isWXAppInstalled()) {
			// 安装提示
			Toast.makeText(ShareActivity.this, R.string.weixin_not_install,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// 注册分享结果的广播接收
		if (this.wxShareResulReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("Intent.BROADCAST_WEIXIN_SHARE_RESULT");

			this.wxShareResulReceiver = new WXShareResulReceiver();
			this.registerReceiver(this.wxShareResulReceiver, filter);
		}

		// WXEntryActivity receives url, content, image, the moments flag choosing moments or a
		// single chat, and send set to true.
		Intent intent = new Intent(this, WXEntryActivity.class);
		intent.putExtra("url", this.url);
		// 分享文字
		intent.putExtra("content", this.content);
		// 分享图片
		intent.putExtra("image", this.image);
		// 分享朋友圈,或者朋友
		intent.putExtra("moments", sendToFriendCircle);
		// 发送分享界面
		intent.putExtra("send", true);

		this.startActivity(intent);
		this.overridePendingTransition(R.anim.slide_in_bottom, 0);
	}

	public void sendQQ() {
		// An empty image is replaced by a default icon URL. This changes the field, so later Weibo
		// or QZone shares from this sheet use that URL too.
		if(this.image.equals("")){
			this.image = "http://www.lendshare.example/images/qq_icon.png";
		}
		
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// 分享的内容,必填
		params.putString("title", this.content);
		// 分享的摘要
		params.putString("summary", "");
		// 分享的外部地址
		params.putString("targetUrl", this.url);
		// 分享的图片
		params.putString("imageUrl", this.image);
		// 手机QQ客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
		params.putString("appName",
				this.getString(R.string.app_name));
		// 构造监听
		this.qqApiListener = new QQApiListener(1);
		// A new listener is made for each share and kept in a field. QQ delivers its outcome
		// through onActivityResult and tencent.onActivityResult.
		this.tencent.shareToQQ(this, params, this.qqApiListener);
	}

	public void sendQZone() {
		if(this.image.equals("")){
			this.image = "http://www.lendshare.example/images/qq_icon.png";
		}
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		// 分享的内容,必填
		params.putString("title", this.content);
		// 分享的摘要
		params.putString("summary", "");
		// 分享的外部地址
		params.putString("targetUrl", this.url);
		// 分享的图片
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(this.image);
		params.putStringArrayList("imageUrl", imageUrls);
		// 构造监听
		this.qqApiListener = new QQApiListener(2);
		this.tencent.shareToQzone(this, params, this.qqApiListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing emptyLayout makes a still-pending fade runnable skip its work.
		this.emptyLayout = null;
		// The bitmap is recycled only if it was not recycled already.
		if (this.thumbBmp != null && !this.thumbBmp.isRecycled())
			this.thumbBmp.recycle();
		this.thumbBmp = null;
		// A non-null receiver is still registered, since weixinResult clears the field after
		// unregistering. Any exception from unregistering is swallowed.
		if (this.wxShareResulReceiver != null) {
			try {
				this.unregisterReceiver(this.wxShareResulReceiver);
			} catch (Exception e) {
			}
		}
		this.wxShareResulReceiver = null;
		this.weiboAuthInfo = null;
		this.weiboSsoHandler = null;
		this.weiboAccessToken = null;
		this.WB_API = null;
		this.tencent = null;
		this.qqApiListener = null;
	}

	public void weixinResult(int result) {
		// Result 0 shows success, -2 cancel and -4 failure. -1, which the receiver uses when the
		// extra is missing, and any other value show no toast.
		switch (result) {
		case 0:
			Toast.makeText(ShareActivity.this, R.string.weixin_share_success,
					Toast.LENGTH_SHORT).show();
			break;
		case -2:
			Toast.makeText(ShareActivity.this, R.string.weixin_share_cancel,
					Toast.LENGTH_SHORT).show();
			break;
		case -4:
			Toast.makeText(ShareActivity.this, R.string.weixin_share_failed,
					Toast.LENGTH_SHORT).show();
			break;
		}

		// The receiver is dropped after one result, so the next WeChat share registers a fresh
		// one.
		if (this.wxShareResulReceiver != null) {
			try {
				this.unregisterReceiver(this.wxShareResulReceiver);
			} catch (Exception e) {
			}
		}
		this.wxShareResulReceiver = null;

		this.shareFinish();
	}

	class WXShareResulReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only the WeChat result action is handled; other actions are ignored.
			if (intent.getAction().equals("Intent.BROADCAST_WEIXIN_SHARE_RESULT")) {
				int result = intent.getIntExtra("result", -1);
				weixinResult(result);
			}
		}
	}

	class QQApiListener implements IUiListener {
		// qq朋友 1, qq空间 2
		private int type = 1; 
		private String source = "";
		/**
		 * Type 1 means QQ; any other value is treated as QZone.
		 */
		public QQApiListener(int type) {
			this.type = type;
			if (type == 1) {
				this.source = "QQ";
			} else {
				this.source = "QZone";
			}
		}

		@Override
		public void onComplete(Object arg0) {
			Logger.get().info("onComplete:"+arg0);
			// Success only shows a toast; unlike Weibo and WeChat, the sheet stays open after a QQ
			// or QZone result.
			if(type == 1){
				Toast.makeText(ShareActivity.this, ShareActivity.this.getResources()
						.getString(R.string.share_qq_suc), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ShareActivity.this, ShareActivity.this.getResources()
						.getString(R.string.share_qqzone_suc), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(UiError arg0) {
			// The UiError is logged before the failure toast; cancel is not logged.
			Logger.get().info("onError:"+arg0);
			if(type == 1){
				Toast.makeText(ShareActivity.this, ShareActivity.this.getResources()
						.getString(R.string.share_qq_failed), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ShareActivity.this, ShareActivity.this.getResources()
						.getString(R.string.share_qqzone_failed), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel() {	
			if(type == 1){
				Toast.makeText(ShareActivity.this, ShareActivity.this.getResources()
						.getString(R.string.share_qq_cancle), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(ShareActivity.this, ShareActivity.this.getResources()
						.getString(R.string.share_qqzone_cancle), Toast.LENGTH_SHORT).show();
			}
		}

	}

}
