/*
 * Bridges the app and WeChat for sharing. onCreate hands the intent to the WeChat API and, when
 * the send extra is true, builds and sends a webpage message. WeChat's reply reaches onResp
 * through handleIntent, either in onCreate or in onNewIntent. onResp broadcasts the error code and
 * finishes, so one instance serves a single exchange.
 */
package com.weldevia.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weldevia.android.utils.preference.CommonsUtil;

import java.io.File;

/**
 * 微信分享: sends the page that ShareActivity hands over (extras url, content, image, moments,
 * send) to WeChat and reports WeChat's answer with the broadcast
 * "Intent.BROADCAST_WEIXIN_SHARE_RESULT", extra "result" = errCode (0 ok, -2 cancelled, -4 denied).
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// handleIntent runs first, so an intent that carries WeChat's reply is dispatched to
		// onResp.
		api.handleIntent(getIntent(), this);
		if (getIntent().getBooleanExtra("send", false)) {
			sendWebpage(getIntent());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when a running instance receives a new intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void sendWebpage(Intent intent) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = intent.getStringExtra("url");
		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = webpage;
		message.title = intent.getStringExtra("content");
		// 缩略图: only an image the image loader already holds on disc
		String image = intent.getStringExtra("image");
		if (!TextUtils.isEmpty(image)) {
			// The image extra is used as the key of the image loader's disc cache, and a thumbnail
			// is attached only if that cached file already exists.
			File file = ImageLoader.getInstance().getDiscCache().get(image);
			if (file.exists() && file.isFile()) {
				message.thumbImage = CommonsUtil.readBitmapFromFile(file.getAbsolutePath(), 1);
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the current time in milliseconds, so requests made at different
		// moments get different ids.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = message;
		// 朋友圈 or 朋友
		req.scene = intent.getBooleanExtra("moments", false) ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// The moments extra chooses between the timeline scene and a chat session. WeChat's answer
		// arrives later through onResp, not from this call.
		api.sendReq(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		// The action is a literal string, so receivers have to register for exactly this text.
		Intent intent = new Intent("Intent.BROADCAST_WEIXIN_SHARE_RESULT");
		intent.putExtra("result", resp.errCode);
		sendBroadcast(intent);
		// The activity closes after every reply, whatever the result.
		finish();
	}
}
