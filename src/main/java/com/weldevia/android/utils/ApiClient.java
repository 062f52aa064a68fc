/*
 * Builds request parameters for the app's server endpoints and passes each request to
 * ApiClient2.sendRequest, together with a response handler chosen per endpoint, then returns the
 * RequestHandle. Every method that takes an Activity first checks CommonsUtil.hasNetWork. Without
 * a network it shows the server-error tip and returns null instead of a handle, so callers must
 * allow for null. getToken, getUserInfo and pushMessage skip that check and always send. Results
 * go to the ResultCallback handed to each handler.
 */
package com.weldevia.android.utils;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.loopj.android.http.RequestHandle;
import com.weldevia.android.R;
import com.weldevia.android.datebase.DBUtils;
import com.weldevia.android.utils.callback.ResultCallback;
import com.weldevia.android.utils.preference.CommonsUtil;
import com.weldevia.android.utils.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * API接口
 * 
 */
public class ApiClient {

	/**
	 * Lazily created shared instance returned by getInstance. The client keeps no other state:
	 * each request's data lives in its own parameter map and handler.
	 */
	private static ApiClient instance = null;

	public static ApiClient getInstance() {
		if (instance == null)
			synchronized (ApiClient.class) {
				instance = new ApiClient();
			}
		return instance;
	}

	/*
	 * token验证
	 */
	public RequestHandle getToken(ResultCallback callback) {
		return ApiClient2.sendRequest("https://api.ishuxin.cn/rong/getToken", new HashMap<String, Object>(), new ResponseCallback(this, callback));
	}

	/*
	 * 获取验证码
	 */
	public RequestHandle getVerificationCode(String type, String orderId, Activity activity, String voiceFlag, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			// Types 5 and 7 are sent as type 10, and every other type is sent unchanged; for
			// example "7" puts type=10 and "3" puts type=3.
			if ("5".equals(type)||"7".equals(type)) {
				params.put("type","10");
			}else {
				params.put("type", type);
			}

			// The key for orderId depends on the original type: principal for 4, orderId for 6 or
			// 8, and no key at all otherwise. Types 5 and 7 therefore send neither key.
			if ("4".equals(type)) {
				params.put("principal", orderId);
			}else if("6".equals(type)||"8".equals(type)) {
				params.put("orderId", orderId);
			}
			// The phone number always comes from stored preferences, not from an argument, so it
			// must be saved before this call.
			params.put("phone", PreferenceManager.getUserPhone());
			params.put("lengthFlag", "1");
			params.put("voiceFlag", voiceFlag);// 是否使用语音验证码 0 否 1是

			ToastUtils.showDebugToast(PreferenceManager.getUserPhone());
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/getVerificationCode", params, new VerifyCodeCallback(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		// Reached only when offline, after the tip has been shown.
		return null;
	}
	/**
	 * 取消申请借款
	 */
	public RequestHandle cancelOrder(String orderId, Activity activity, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("orderId", orderId);
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/cancelOrder", params,
					new CancelCallback(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}

	/**
	 * 投资或借款忽略订单
	 */
	public RequestHandle ignoreOrder(String orderId, Activity activity, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("orderId", orderId);
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/ignoreOrder", params,
					new IgnoreCallback(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}

	/**
	 * 根据orderID请求
	 */
	public RequestHandle requestWithOrderId(String url,Activity activity,String orderId,boolean isSend,ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("orderId", orderId);
			// Sends only orderId, to whatever URL the caller passes. isSend is not a request
			// parameter; it is handed to CancelOrderCallback.
			return ApiClient2.sendRequest(url, params,
					new CancelOrderCallback(this, callback, activity,isSend));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}



	/**
	 * 用户基本信息
	 */
	public RequestHandle getUserInfo(String userId, ResultCallback callback) {
		Map<String, Object> params = new HashMap<>();
		// The userId argument is sent under the key dialogueId.
		params.put("dialogueId", userId);
		return ApiClient2.sendRequest("https://api.ishuxin.cn/rong/userInfo", params, new UserInfoCallback(this, callback));
	}
	/**
	 * 会话ID
	 * 
	 * @param callback
	 * @return
	 */
	public RequestHandle getDialogueId(Activity activity, String userId, String memberId, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("fromUserId", userId);// 本人userId
			params.put("phone", memberId);// 对方phone
			return ApiClient2.sendRequest("https://api.ishuxin.cn/rong/getDialogueId", params,
					new DialogueIdHandler(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}


	/**
	 * 确认订单
	 * 
	 * @param activity
	 * @param orderId
	 * @param callback
	 * @return
	 */
	public RequestHandle confirmOrder(Activity activity, String orderId, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("orderId", orderId);
			// Reads lenderNameFlag from the locally stored order before anything is sent. orderId
			// must parse as an int, or Integer.valueOf throws NumberFormatException, and the
			// lookup result is dereferenced directly.
			params.put("lenderNameFlag", String.valueOf(DBUtils.findOrderById((Integer.valueOf(orderId))).lenderNameFlag));
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/confirmOrder", params,
					new OrderConfirmHandler(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}

	/**
	 * 订单金额
	 * 
	 * @param activity
	 * @param timeLimitId
	 * @param limitType
	 * @param annualRate
	 * @param callback
	 * @return
	 */
	public RequestHandle getOrderAmount(Activity activity, String timeLimitId, String limitType, String annualRate, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("timeLimitId", timeLimitId);// 借款周期id
			// limitType is sent under the key principal, and annualRate under rateYear.
			params.put("principal", limitType);
			params.put("rateYear", annualRate);
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/orderAmount", params,
					new GenericCallback(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}

	/*
	 * 查询订单状态
	 */
	public RequestHandle getOrderStatus(Activity activity, int orderId, int rechargeFlag, boolean isSend, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("orderId", String.valueOf(orderId));
			params.put("rechargeFlag", String.valueOf(rechargeFlag));//	是否同时查询充值订单 0 否 1是
			// isSend does not go to the server; ConfirmOrderCallback receives it.
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/orderStatus", params,
				new ConfirmOrderCallback(this, callback, activity, isSend));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}
	/**
	 * 推送消息
	 */
	public RequestHandle pushMessage(String userId, String destId, String message, ResultCallback callback) {
		Map<String, Object> params = new HashMap<>();
		// The userId argument is sent as dialogueId and destId as fromUserId.
		params.put("dialogueId", userId);
		params.put("fromUserId", destId);
		params.put("content", message);
		return ApiClient2.sendRequest("https://api.ishuxin.cn/rong/pushMessage", params, new PushMessageHandler(this, callback));
	}

	/**
	 * 系统添加黑名单
	 */
	public RequestHandle addToBlackList(Activity activity, String destId, String type, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("dialogueId", destId);// 对方dialogueId
			params.put("type", type);
			// Sends the other side's dialogueId and a caller-chosen type, and uses the generic
			// BaseCallback handler.
			return ApiClient2.sendRequest("https://api.ishuxin.cn/rong/addToSystemBlackList", params, new BaseCallback(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}
	/**
	 * 通过数信号查找用户
	 */
	public RequestHandle findUserByWeldeviaCode(Activity activity, String code, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("weldeviaCode", code);// 数信号
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/findUserByWeldeviaCode", params,
					new SearchFriendCallback(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}

	/**
	 * 查找用户
	 */
	public RequestHandle findUserByAcquaintanceId(Activity activity, String id, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			params.put("acquaintanceId", id);
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/findUserByAcquaintanceId", params,
					new SearchFriendHandler(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}
	/**
	 * 添加好友请求
	 */
	public RequestHandle addContactByAcquaintanceId(Activity activity, String id, String info, String friendId, ResultCallback callback) {
		if (CommonsUtil.hasNetWork(activity)) {
			Map<String, Object> params = new HashMap<>();
			// uuid, model and release are each put twice, and HashMap.put keeps the later value.
			// The request therefore carries the ANDROID_ID as uuid, while friendId is sent only as
			// equipmentId.
			params.put("uuid",friendId);
			params.put("model",Build.MODEL);
			params.put("release",Build.VERSION.RELEASE);

			params.put("acquaintanceId",id);
			params.put("remark",info);// 备注信息
			params.put("equipmentId",friendId);
			// Read through the activity's ContentResolver, so activity must be non-null here as
			// well as for the network check.
			params.put("uuid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));//设备标识
			params.put("model", Build.MODEL);//设备型号
			params.put("release", Build.VERSION.RELEASE);//系统版本号
			return ApiClient2.sendRequest("https://api.ishuxin.cn/v3/addContactByAcquaintanceId", params,
					new AddFriendCallback(this, callback, activity));
		} else {
			TipView tip = new TipView(activity);
			tip.show(activity, R.string.message_server_error).show();
		}
		return null;
	}
}
