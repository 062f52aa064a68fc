/*
 * Drives ShareActivity both from its real entry points and directly through intents. It reads what
 * each channel received from the static request lists on Tencent, WXAPIFactory, WeiboShareSDK and
 * SsoHandler, and from Robolectric's toast and intent shadows. The intent's category picks the
 * share text and link: 5 with an order id and share kind for orders, 1 with totals and rank for
 * the credit record, and the plain app text and short link otherwise. Weixin results come back as
 * a broadcast whose result code picks the toast.
 */
package com.weldevia.android.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.Tencent;
import com.weldevia.android.BackendTest;
import com.weldevia.android.Host;
import com.weldevia.android.R;
import com.weldevia.android.activity.loan.OrderApplyStatusActivity;
import com.weldevia.android.activity.user.SettingActivity;
import com.weldevia.android.bean.OrderDetaiBean;
import com.weldevia.android.utils.preference.PreferenceManager;
import com.weldevia.android.wxapi.WXEntryActivity;
import com.weldevia.backend.Backend;
import com.weldevia.backend.Store;
import com.weldevia.crypto.CryptoUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** Sharing the app, a credit record or an order to Weibo, WeChat, QQ and SMS. */
public class ShareActivityTest extends BackendTest {

	/**
	 * The default link used by every share without an id. The app share from settings and a kind-5
	 * share without an order id both expect it.
	 */
	private static final String SHORT_LINK = "http://t.cn/RZciLYv";

	@Test
	public void settingsSharesTheAppToQqWeixinAndWeibo() throws Exception {
		Store.User user = Backend.store().addUser("13800000001", "secret1");
		Backend.store().openSession(user);
		Host.signIn(user);
		Host.show(LanucherActivity.class, new Intent());
		Host.pass(1600);
		Activity menu = Host.next();
		menu.findViewById(R.id.menu_layout_4).performClick();
		// 500 ms lets the Me tab settle before its about entry is clicked.
		Host.pass(500);
		menu.findViewById(R.id.user_setting_about).performClick();
		SettingActivity settings = (SettingActivity) Host.next();
		// The app share uses the empty-credit text as its title on every channel, so it is read
		// once from the settings screen's resources.
		String text = settings.getString(R.string.share_empty_credit);

		settings.findViewById(R.id.setting_share).performClick();
		ShareActivity share = (ShareActivity) Host.next();
		assertEquals(settings.getString(R.string.share_weldevia), ((TextView) share.findViewById(R.id.share_title)).getText().toString());
		share.findViewById(R.id.button_qq).performClick();
		Host.pass(100);
		// This is the first share of the test, so index 0 is this QQ request. Its bundle holds the
		// title and targetUrl keys.
		Bundle qq = Tencent.sharedToQQ.get(0);
		assertEquals(text, qq.getString("title"));
		assertEquals(SHORT_LINK, qq.getString("targetUrl"));
		assertEquals(settings.getString(R.string.share_qq_suc), ShadowToast.getTextOfLatestToast());
		// Moments goes through WXEntryActivity, which has to start before the request is recorded.
		// The request's scene must be the timeline.
		share.findViewById(R.id.button_moments).performClick();
		Activity weixin = Host.next();
		assertTrue(weixin instanceof WXEntryActivity);
		Host.pass(100);
		SendMessageToWX.Req req = WXAPIFactory.requests.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals(text, req.message.title);
		assertEquals(SHORT_LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals(settings.getString(R.string.weixin_share_success), ShadowToast.getTextOfLatestToast());
		// A successful WeChat share finishes both the entry screen and the share screen.
		assertTrue(weixin.isFinishing() && share.isFinishing());

		// Set before the second share screen opens, so Weibo counts as installed. The last test
		// does not set it and gets the not-installed tip.
		WeiboShareSDK.installed = true;
		settings.findViewById(R.id.setting_share).performClick();
		share = (ShareActivity) Host.next();
		share.findViewById(R.id.button_weibo).performClick();
		Host.pass(100);
		// A Weibo share makes one SSO request and one multi-message request, carrying the text as
		// textObject with a media object attached.
		assertEquals(1, SsoHandler.requests.size());
		SendMultiMessageToWeiboRequest weibo = WeiboShareSDK.requests.get(0);
		assertEquals(text, weibo.multiMessage.textObject.text);
		assertNotNull(weibo.multiMessage.mediaObject);
		assertEquals(settings.getString(R.string.weibo_share_success), ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}

	@Test
	public void orderShareTextFollowsTheOrderKindAndTermUnitAndItsUrlCarriesTheEncryptedId() throws Exception {
		// the screen after a borrow request hands its order over as a kind-2 share
		OrderApplyStatusActivity applied = Host.show(OrderApplyStatusActivity.class,
				new Intent().putExtra("orderID", 42).putExtra("orderDetaiBean", order(0)));
		// The share button passes order(0), a month-unit order, to the share screen.
		applied.findViewById(R.id.relativelayout_paymentresult_share).performClick();
		Host.next().findViewById(R.id.button_qq).performClick();
		Bundle fromOrder = Tencent.sharedToQQ.get(0);
		// Principal "1000" is formatted as 1,000.00, while the rate and interest strings pass
		// through unchanged. The link is the last argument and is read back from targetUrl because
		// it carries an encrypted id.
		assertEquals(applied.getString(R.string.orderdetail_share_2, "1,000.00", 3, "12.5", "37.50",
				fromOrder.getString("targetUrl")), fromOrder.getString("title"));

		// Eight strings in pairs: kinds 1 to 4, each with a month variant and a day variant.
		int[] texts = {R.string.orderdetail_share_1, R.string.orderdetail_share_1_day, R.string.orderdetail_share_2,
				R.string.orderdetail_share_2_day, R.string.orderdetail_share_3, R.string.orderdetail_share_3_day,
				R.string.orderdetail_share_4, R.string.orderdetail_share_4_day};
		for (int i = 0; i < texts.length; i++) {
			// Index i maps to kind i / 2 + 1 and time-limit type i % 2. For example, i = 5 gives
			// kind 3 with type 1 and expects orderdetail_share_3_day.
			Bundle qq = shareToQq(orderShare(42).putExtra("ORDER_SHARE_CATEGORY", i / 2 + 1).putExtra("orderDetaiBean", order(i % 2)));
			String url = qq.getString("targetUrl");
			assertEquals(RuntimeEnvironment.getApplication().getString(texts[i], "1,000.00", 3, "12.5", "37.50", url), qq.getString("title"));
			// Every kind links to the order page whose id decrypts back to 42.
			assertEquals("42", idIn(url, "http://www.lendshare.example/share/o/"));
		}
		// without a share kind (or without the order) the text stays empty, and without an id the link is the default
		Bundle unknown = shareToQq(orderShare(42));
		assertEquals("", unknown.getString("title"));
		assertEquals("42", idIn(unknown.getString("targetUrl"), "http://www.lendshare.example/share/o/"));
		// A category-5 intent with no orderID falls back to the short link.
		assertEquals(SHORT_LINK, shareToQq(new Intent().putExtra("category", 5)).getString("targetUrl"));

		// The credit share takes its id from the phone number saved in preferences, not from an
		// intent extra.
		PreferenceManager.setUserPhone("13800000009");
		Bundle credit = shareToQq(new Intent().putExtra("category", 1).putExtra("totalSum", 5000)
				.putExtra("totalAccount", 4).putExtra("rank", 2));
		String url = credit.getString("targetUrl");
		assertEquals("13800000009", idIn(url, "http://www.lendshare.example/share/c/"));
		// totalSum 5000, totalAccount 4 and rank 2 fill share_my_credit in that order, with the
		// link last.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_my_credit, 5000, 4, 2, url), credit.getString("title"));
	}

	@Test
	public void weixinResultCodesGiveTipsAndWeiboMissingGivesItsTip() throws Exception {
		// Codes pair with tips by index: 0 gives success, -2 cancel, -4 failed, and -1 no toast at
		// all. Every code still finishes the screen.
		int[] codes = {0, -2, -4, -1};
		Integer[] tips = {R.string.weixin_share_success, R.string.weixin_share_cancel, R.string.weixin_share_failed, null};
		for (int i = 0; i < codes.length; i++) {
			// Resetting the toasts on each turn lets the null case prove that no toast was shown,
			// rather than just seeing an older one.
			ShadowToast.reset();
			ShareActivity share = Host.show(ShareActivity.class, new Intent().putExtra("category", 3));
			share.findViewById(R.id.button_weixin).performClick();
			// The result is broadcast app-wide under the app's own action string, with the code in
			// the "result" extra.
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Intent.BROADCAST_WEIXIN_SHARE_RESULT").putExtra("result", codes[i]));
			Host.pass(100);
			assertEquals(tips[i] == null ? null : share.getString(tips[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(share.isFinishing());
		}

		ShareActivity share = Host.show(ShareActivity.class, new Intent().putExtra("category", 3));
		share.findViewById(R.id.button_weibo).performClick();
		Host.pass(100);
		assertEquals(share.getString(R.string.weibo_not_install), ShadowToast.getTextOfLatestToast());
		// Neither a Weibo request nor an SSO request was recorded, so the not-installed case stops
		// before any SDK call.
		assertTrue(WeiboShareSDK.requests.isEmpty() && SsoHandler.requests.isEmpty());
	}

	@Test
	public void smsEntryShowsOnlyForFlaggedOrdersAndOpensTheComposer() throws Exception {
		ShareActivity plain = Host.show(ShareActivity.class, orderShare(42));
		// Without smsFlag 1 the SMS row is INVISIBLE rather than GONE, so it still takes up its
		// layout space.
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.share_sms_layout).getVisibility());
		ShareActivity flagged = Host.show(ShareActivity.class, orderShare(42).putExtra("smsFlag", 1));
		assertEquals(View.VISIBLE, flagged.findViewById(R.id.share_sms_layout).getVisibility());
		flagged.findViewById(R.id.button_sms).performClick();
		// The composer opens with ACTION_SENDTO, an empty smsto: address and the fixed
		// sharesmscontent body.
		Intent sms = shadowOf(flagged).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(flagged.getString(R.string.sharesmscontent), sms.getStringExtra("sms_body"));
	}

	private static Intent orderShare(int orderId) {
		// Kind 5 with an order id but no share kind. Callers add ORDER_SHARE_CATEGORY and the
		// order bean when the text matters.
		return new Intent().putExtra("category", 5).putExtra("orderID", orderId);
	}

	private static OrderDetaiBean order(int timeLimitType) {
		OrderDetaiBean order = new OrderDetaiBean();
		order.setPrincipal("1000");
		order.setTimeLimit(3);
		// 0 selects the month-unit texts and 1 the _day texts, as the loop above expects.
		order.setTimeLimitType(timeLimitType);
		order.setRateYear("12.5");
		order.setInterest("37.50");
		return order;
	}

	private static Bundle shareToQq(Intent intent) {
		ShareActivity share = Host.show(ShareActivity.class, intent);
		share.findViewById(R.id.button_qq).performClick();
		// Takes the last recorded QQ share, so several shares in one test each read their own.
		return Tencent.sharedToQQ.get(Tencent.sharedToQQ.size() - 1);
	}

	/** The id a share link carries: the link's last part, URL-decoded twice and decrypted. */
	private static String idIn(String url, String prefix) throws Exception {
		// If the prefix or the .html suffix is missing, this fails with the whole url as its
		// message before any decoding happens.
		assertTrue(url, url.startsWith(prefix) && url.endsWith(".html"));
		String id = url.substring(prefix.length(), url.length() - ".html".length());
		// Decoding runs twice to undo two layers of URL encoding before the id is decrypted.
		return CryptoUtil.decrypt(URLDecoder.decode(URLDecoder.decode(id, "utf-8"), "utf-8"));
	}
}
