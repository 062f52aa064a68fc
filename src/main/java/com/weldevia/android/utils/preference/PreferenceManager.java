/*
 * Static facade that gives every stored setting a named getter and setter over one shared
 * preference store. Nearly every getter reads a fixed key string through the PreferencesUtils
 * singleton, and the matching setter writes that same key, so a pair stays in step only while both
 * use the same string. The static initializer gets the store from the application instance and
 * creates the app and log folders on external storage when the class is first used. Timestamps
 * saved by setUpdateTime are read back by checkUpdateTime to throttle refreshes and by
 * getUpdateTime for display. logout wipes the whole store but carries three guide flags across the
 * wipe and forces the login guide back on.
 */
package com.weldevia.android.utils.preference;

import android.os.Environment;

import com.weldevia.android.R;
import com.weldevia.android.activity.commons.BaseApplication;
import com.weldevia.android.utils.Logger;
import com.weldevia.android.utils.TimeUtils;
import com.weldevia.android.utils.preference.PreferencesUtils.ParamType;
import com.weldevia.crypto.CryptoUtil;

import java.io.File;
import java.util.Date;

/**
 * Preference <br>
 * 将利用preference持久化的数据都采用本类进行管理
 */
public class PreferenceManager {

	/**
	 * Set once in the static initializer from the application instance; every accessor below reads
	 * and writes through this one object.
	 */
	private static PreferencesUtils prefernceUtils = null;
	private static String notifyListPushTime;
	/**
	 * Both folders sit under the external storage root, with logFile nested inside appFile; they
	 * are final and built in the static block.
	 */
	public static final File appFile, logFile;
	static {
		// Runs before any getter or setter can be used, because any static call on this class
		// triggers the initializer first.
		prefernceUtils = PreferencesUtils.getPreferences(BaseApplication.getInstance());
		appFile = new File(Environment.getExternalStorageDirectory(), "/ishuxin/");
		logFile = new File(appFile, "/log/");

		// Order matters: mkdirs calls File.mkdir, which creates only the last path segment, so
		// appFile has to exist before logFile can be made inside it.
		mkdirs(appFile, logFile);
	}

	public static boolean checkUpdateTime(String key) {
		// Default window of one day: 24 * 60 * 60 * 1000 = 86,400,000 ms.
		return checkUpdateTime(key, 24 * 60 * 60 * 1000);
	}

	/**
	 * Returns true when the stamp under key is missing, empty, unparsable or at least time ms old,
	 * and false only for a parsable stamp younger than that. Example with the one-day default: a
	 * stamp three hours old gives 10,800,000 < 86,400,000, so the method returns false; a stamp 25
	 * hours old gives 90,000,000, so it returns true.
	 */
	public static boolean checkUpdateTime(String key, long time) {
		boolean isUpdate = true;
		String lastTime = PreferenceManager.prefernceUtils.getString(key);
		if (lastTime != null && !"".equals(lastTime)) {
			try {
				// The stored text must match CommonsUtil.dateFormat; a parse failure lands in the
				// catch and leaves isUpdate true, so a bad stamp causes a refresh rather than
				// blocking one. A stamp in the future gives a negative difference, which is below
				// any positive time, so it returns false.
				Date date = CommonsUtil.dateFormat.parse(lastTime);
				if (System.currentTimeMillis() - date.getTime() < time) {
					isUpdate = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isUpdate;
	}

	/**
	 * 获取免打扰设置
	 */
	public static int getAntiDisturb() {
		// The one-argument getInt returns -1 for an absent key, so this and the other one-argument
		// int getters below report -1, not 0, before anything is saved.
		return PreferenceManager.prefernceUtils.getInt("antiDisturb");
	}

	public static String getBalanceJsonstring() {
		return PreferenceManager.prefernceUtils.getString("user.balance.jsonstring");
	}

	public static String getBanlanceMoney() {
		return PreferenceManager.prefernceUtils.getString("user.banlancemoney");
	}

	public static String getBoonListJsonstring() {
		return PreferenceManager.prefernceUtils.getString("user.boonlist.string");
	}

	public static String getBorrowListPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.borrowlist.pushtime");
	}

	public static String getCashListPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.cashlist.pushtime");
	}

	public static boolean getContactSyncStatus() {
		return PreferenceManager.prefernceUtils.getBoolean("user.contact.sync");
	}

	public static String getContactsSearchKeyWord() {
		return PreferenceManager.prefernceUtils.getString("contacts.search.keyword");
	}

	public static String getCreditCategory() {
		return PreferenceManager.prefernceUtils.getString("categoryList");
	}

	public static boolean getCreditStatus() {
		return PreferenceManager.prefernceUtils.getBoolean("credit");
	}

	public static int getCurrentMenu() {
		// Passes -1 explicitly, which matches the one-argument default, so an unsaved menu reads
		// as -1.
		return PreferenceManager.prefernceUtils.getInt("menuId", -1);
	}

	/**
	 * 获取是否进入过引导界面
	 */
	public static boolean getGuide() {
		return PreferenceManager.prefernceUtils.getBoolean("guide");
	}

	public static String getLoanListPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.loanlist.pushtime");
	}

	public static String getNewOrderPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.neworder.pushtime");
	}

	public static String getNotifyListPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.NotifyList.pushtime");
	}

	public static String getOrderCreditUpdateTime() {
		return PreferenceManager.prefernceUtils.getString("user.OrderCredit.pushtime");
	}

	public static String getOrderDetailPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.orderdetail.pushtime");
	}

	public static String getOverdueListPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.overduelist.pushtime");
	}

	public static String getPayListPushTime() {
		return PreferenceManager.prefernceUtils.getString("user.paylist.pushtime");
	}

	public static long getPenaltyDeadlineTime() {
		// Returns -1 when no deadline has been stored, because getLong defaults to -1.
		return PreferenceManager.prefernceUtils.getLong("user.PenaltyDeadlineTime");

	}

	public static boolean getRankStatus() {
		return PreferenceManager.prefernceUtils.getBoolean("rank");
	}

	public static boolean getShortcutInstalled() {
		// Once setShortcutInstalled runs this stays true; the only way back to false is the full
		// clear in logout.
		return PreferenceManager.prefernceUtils.getBoolean("home.shortcut.installed");
	}

	public static String getWeldeviaCode() {
		return PreferenceManager.prefernceUtils.getString("user.shuxincode");
	}

	public static int getWeldeviaCodeFlag() {
		return PreferenceManager.prefernceUtils.getInt("user.weldevia.code");
	}

	public static String getSoonExpireTime() {
		return PreferenceManager.prefernceUtils.getString("user.SoonExpireTime.pushtime");
	}

	public static int getTotalLimit() {
		return PreferenceManager.prefernceUtils.getInt("user.total.limit");
	}

	public static boolean getUpdateContactList() {
		return PreferenceManager.prefernceUtils.getBoolean("user.contact.list.update");
	}

	public static String getUpdateTime(String key) {
		// Starts from the localized "never" string so a missing or empty stamp displays as that;
		// only a non-empty stamp is passed to TimeUtils.formatTimeString.
		String str = BaseApplication.getInstance().getResources().getString(R.string.never);
		String strUpdateTime = PreferenceManager.prefernceUtils.getString(key);
		if (strUpdateTime != null && !"".equals(strUpdateTime)) {
			str = TimeUtils.formatTimeString(BaseApplication.getInstance(), strUpdateTime);
		}
		return str;
	}

	public static boolean getUpdateUserPhone() {
		return PreferenceManager.prefernceUtils.getBoolean("user.phone.update");
	}

	/**
	 * 获取用户id
	 */
	public static int getUser() {
		// Key "userId" is separate from "user.userID" read by getUserID; setUser writes this one,
		// setUserID writes the other, and neither setter updates both.
		return PreferenceManager.prefernceUtils.getInt("userId");
	}

	public static int getUserBalance() {
		return PreferenceManager.prefernceUtils.getInt("user.balance");
	}

	public static int getUserBindPhoneSum() {
		return PreferenceManager.prefernceUtils.getInt("user.bindphone.sum");
	}

	public static int getUserContactSum() {
		return PreferenceManager.prefernceUtils.getInt("contactSum", 0);
	}

	public static String getUserCover() {
		return PreferenceManager.prefernceUtils.getString("cover");
	}

	public static int getUserCreditTotalSum() {
		return PreferenceManager.prefernceUtils.getInt("user.CreditTotalSum");
	}

	public static int getUserID() {
		return PreferenceManager.prefernceUtils.getInt("user.userID");
	}

	public static int getUserIDCardStatus() {
		return PreferenceManager.prefernceUtils.getInt("user.idcard.flag");
	}

	/**
	 * 获取用户信息
	 */
	public static String getUserInfo() {
		String encryptedUserInfo = PreferenceManager.prefernceUtils.getString("user");
		// Only null skips decryption. The value is stored already encrypted by setUser, so it must
		// be read through this method to get plain text; after logout the key is gone and null
		// comes back.
		return encryptedUserInfo == null ? null : CryptoUtil.decrypt(encryptedUserInfo);
	}

	/**
	 * Same key as getUserNotificationSettings and both notification setters, so
	 * setUserNotificationConfig and setUserNotificationSetting overwrite each other's value.
	 */
	public static String getUserNotificationConfig() {
		return PreferenceManager.prefernceUtils.getString("user.setting.notification");
	}

	public static String getUserNotificationList() {
		return PreferenceManager.prefernceUtils.getString("user.notification");
	}

	public static String getUserNotificationSettings() {
		return PreferenceManager.prefernceUtils.getString("user.setting.notification");
	}

	public static String getUserPhone() {
		return PreferenceManager.prefernceUtils.getString("user.phone.num");
	}

	public static String getUserPhoneList() {
		return PreferenceManager.prefernceUtils.getString("user.phone.list");
	}

	public static int getUserQuota() {
		return PreferenceManager.prefernceUtils.getInt("user.quota");
	}

	public static String getUserRank() {
		return PreferenceManager.prefernceUtils.getString("rankArray");
	}

	public static String getUserTicket() {
		return PreferenceManager.prefernceUtils.getString("user.ticket");
	}

	public static String getUserToken() {
		return PreferenceManager.prefernceUtils.getString("user.im.token");
	}

	public static int[] getUserTop() {
		// Array order is rank, total account count, total sum, matching setUserTop's parameters;
		// each slot reads 0 when absent rather than -1.
		return new int[] { PreferenceManager.prefernceUtils.getInt("userRank", 0), PreferenceManager.prefernceUtils.getInt("userTotalAccount", 0),
				PreferenceManager.prefernceUtils.getInt("userTotalSum", 0) };
	}

	public static int getUserYeePayRegisterStatus() {
		// Defaults to 0 when nothing is stored, unlike the -1 default of the one-argument getInt.
		return PreferenceManager.prefernceUtils.getInt("user.cardid.yeepayregister", 0);
	}

	/**
	 * 首次显示通讯录
	 */
	public static boolean isFirstShowContact() {
		return PreferenceManager.prefernceUtils.getBoolean("user.isFirstShowContact");
	}

	public static boolean isShowChatGuide() {
		return PreferenceManager.prefernceUtils.getBoolean("user.isShowChatGuide");
	}

	public static boolean isShowContactGuide() {
		return PreferenceManager.prefernceUtils.getBoolean("user.isShowContactGuide");
	}

	public static boolean isShowLoadGuide() {
		return PreferenceManager.prefernceUtils.getBoolean("user.isShowLoadGuide");
	}

	/**
	 * 获取用户是否显示登录
	 */
	public static boolean isShowedLoginGuide() {
		return PreferenceManager.prefernceUtils.getBoolean("user.isShowLoginGuide");
	}

	/**
	 * 登出 还原数据
	 */
	public static void logout() {
		// The three guide flags must be read before clean(), which erases them along with every
		// other key.
		boolean isShowChatGuide = PreferenceManager.isShowChatGuide();
		boolean isShowContactGuide = PreferenceManager.isShowContactGuide();
		boolean isShowLoadGuide = PreferenceManager.isShowLoadGuide();

		PreferenceManager.prefernceUtils.clean();
		// The login guide is set to true instead of being restored. Every other key, including
		// "guide", "userId" and the encrypted user info, reads as its default afterwards.
		PreferenceManager.setShowLoginGuide(true);
		PreferenceManager.setShowChatGuide(isShowChatGuide);
		PreferenceManager.setShowContactGuide(isShowContactGuide);
		PreferenceManager.setShowLoadGuide(isShowLoadGuide);
	}

	/**
	 * Creates each missing folder one level at a time with File.mkdir and ignores its result; a
	 * null array does nothing, while a null element would throw NullPointerException.
	 */
	public static void mkdirs(File... files) {
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (!files[i].exists()) {
					files[i].mkdir();
				}
			}
		}
	}

	/**
	 * 设置免打扰设置
	 */
	public static void setAntiDisturb(int value) {
		PreferenceManager.prefernceUtils.put("antiDisturb", value, ParamType.INT);
	}

	public static void setBalanceJsonString(String value) {
		PreferenceManager.prefernceUtils.put("user.balance.jsonstring", value, ParamType.STRING);
	}

	public static void setBanlanceMoney(String value) {
		PreferenceManager.prefernceUtils.put("user.banlancemoney", value, ParamType.STRING);
	}

	public static void setBoonListJsonString(String value) {
		PreferenceManager.prefernceUtils.put("user.boonlist.string", value, ParamType.STRING);
	}

	public static void setBorrowListPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.borrowlist.pushtime", time, ParamType.STRING);
	}

	public static void setCashListPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.cashlist.pushtime", time, ParamType.STRING);
	}

	public static void setContactSyncStatus(boolean bool) {
		PreferenceManager.prefernceUtils.put("user.contact.sync", bool, ParamType.BOOLEAN);
	}

	public static void setContactsSearchKeyWord(String keyword) {
		PreferenceManager.prefernceUtils.put("contacts.search.keyword", keyword, ParamType.STRING);
	}

	public static void setCreditCategory(String category) {
		PreferenceManager.prefernceUtils.put("categoryList", category, ParamType.STRING);
	}

	public static void setCreditStatus(boolean bool) {
		PreferenceManager.prefernceUtils.put("credit", bool, ParamType.BOOLEAN);
	}

	public static void setCurrentMenu(int value) {
		// Logs every menu write at error level before storing it.
		Logger.get().error("setCurrentMenu=" + value);
		PreferenceManager.prefernceUtils.put("menuId", value, ParamType.INT);
	}

	/**
	 * 每次进入通讯录主页时保存 用于判断是否显示从未更新过
	 */
	public static void setFirstShowContact(boolean flag) {
		PreferenceManager.prefernceUtils.put("user.isFirstShowContact", flag, ParamType.BOOLEAN);
	}

	/**
	 * 设置进入了引导界面
	 */
	public static void setGuide(boolean bool) {
		PreferenceManager.prefernceUtils.put("guide", bool, ParamType.BOOLEAN);
	}

	public static void setLoanListPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.loanlist.pushtime", time, ParamType.STRING);
	}

	public static void setNewOrderPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.neworder.pushtime", time, ParamType.STRING);
	}

	public static void setNotifyListPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.NotifyList.pushtime", time, ParamType.STRING);
	}

	public static void setOrderCreditUpdateTime(String time) {
		PreferenceManager.prefernceUtils.put("user.OrderCredit.pushtime", time, ParamType.STRING);
	}

	public static void setOrderDetailPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.orderdetail.pushtime", time, ParamType.STRING);
	}

	public static void setOverdueListPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.overduelist.pushtime", time, ParamType.STRING);
	}

	public static void setPayListPushTime(String time) {
		PreferenceManager.prefernceUtils.put("user.paylist.pushtime", time, ParamType.STRING);
	}

	/**
	 * 存储滞纳金的截止时间
	 * 
	 * @param time
	 *            截止时间
	 */
	public static void setPenaltyDeadlineTime(long time) {
		// Stored as LONG so getPenaltyDeadlineTime can read it back with getLong; a string stored
		// under this key would not read back that way.
		PreferenceManager.prefernceUtils.put("user.PenaltyDeadlineTime", time, ParamType.LONG);

	}

	public static void setQuota(int quota) {
		PreferenceManager.prefernceUtils.put("user.quota", quota, ParamType.INT);

	}

	public static void setRankStatus(boolean bool) {
		PreferenceManager.prefernceUtils.put("rank", bool, ParamType.BOOLEAN);
	}

	public static void setShortcutInstalled() {
		PreferenceManager.prefernceUtils.put("home.shortcut.installed", true, ParamType.BOOLEAN);
	}

	/**
	 * store whether the chat guide image
	 * indicator has been shown to user
	 * 
	 * @param isShow
	 *            true if has shown
	 *            otherwise false
	 */
	public static void setShowChatGuide(boolean isShow) {
		PreferenceManager.prefernceUtils.put("user.isShowChatGuide", isShow, ParamType.BOOLEAN);
	}

	public static void setShowContactGuide(boolean isShow) {
		PreferenceManager.prefernceUtils.put("user.isShowContactGuide", isShow, ParamType.BOOLEAN);
	}

	public static void setShowLoadGuide(boolean isShow) {
		PreferenceManager.prefernceUtils.put("user.isShowLoadGuide", isShow, ParamType.BOOLEAN);
	}

	/**
	 * 默认进入时引导页
	 */
	public static void setShowLoginGuide(boolean isShow) {
		PreferenceManager.prefernceUtils.put("user.isShowLoginGuide", isShow, ParamType.BOOLEAN);
	}

	public static void setWeldeviaCode(String value) {
		PreferenceManager.prefernceUtils.put("user.shuxincode", value, ParamType.STRING);
	}

	/**
	 * 设置根据用户id换取的数信码是否成功
	 * 
	 * @param flag
	 */
	public static void setWeldeviaCodeFlag(int flag) {
		PreferenceManager.prefernceUtils.put("user.weldevia.code", flag, ParamType.INT);
	}

	// 保存借款到期上次推送时间和滞纳金到期
	public static void setSoonExpireTime(String time) {
		PreferenceManager.prefernceUtils.put("user.SoonExpireTime.pushtime", time, ParamType.STRING);
	}

	public static void setTotalLimit(int value) {
		PreferenceManager.prefernceUtils.put("user.total.limit", value, ParamType.INT);

	}

	public static void setUpdateContactList(boolean bool) {
		PreferenceManager.prefernceUtils.put("user.contact.list.update", bool, ParamType.BOOLEAN);
	}

	public static void setUpdateTime(String key) {
		// Stores CommonsUtil.getTime() as a string under the caller's key; checkUpdateTime parses
		// that key with CommonsUtil.dateFormat and getUpdateTime formats it, so all three must be
		// given the same key.
		PreferenceManager.prefernceUtils.put(key, CommonsUtil.getTime(), ParamType.STRING);
	}

	public static void setUpdateUserPhone(boolean bool) {
		PreferenceManager.prefernceUtils.put("user.phone.update", bool, ParamType.BOOLEAN);
	}

	/**
	 * 存储用户id和信息
	 * 
	 * @param id
	 *            用户id
	 * @param result
	 *            用户信息json数据，新的信息将覆盖掉旧的信息，若不想覆盖，传入null
	 */
	public static boolean setUser(int id, String result) {
		// The id is written even when result is null; only the info write is skipped, so the
		// previous user info stays stored next to the new id.
		PreferenceManager.prefernceUtils.put("userId", id, ParamType.INT);
		if (result != null) {
			PreferenceManager.prefernceUtils.put("user", CryptoUtil.encrypt(result), ParamType.STRING);
		}
		// Always returns true; this method has no failure path.
		return true;
	}

	public static void setUserBalance(int value) {
		PreferenceManager.prefernceUtils.put("user.balance", value, ParamType.INT);
	}

	public static void setUserBindPhoneSum(int nums) {
		PreferenceManager.prefernceUtils.put("user.bindphone.sum", nums, ParamType.INT);
	}

	public static void setUserContactSum(int nums) {
		PreferenceManager.prefernceUtils.put("contactSum", nums, ParamType.INT);
	}

	/**
	 * 保存用户头像url
	 * 
	 * @param url
	 */
	public static void setUserCover(String url) {
		PreferenceManager.prefernceUtils.put("cover", url, ParamType.STRING);
	}

	public static void setUserCreditTotalSum(int sums) {
		PreferenceManager.prefernceUtils.put("user.CreditTotalSum", sums, ParamType.INT);
	}

	// 用户id
	public static void setUserID(int userID) {
		// Writes "user.userID", not the "userId" key that setUser and getUser use.
		PreferenceManager.prefernceUtils.put("user.userID", userID, ParamType.INT);
	}

	public static void setUserIDCardStatus(int flag) {
		PreferenceManager.prefernceUtils.put("user.idcard.flag", flag, ParamType.INT);
	}

	public static void setUserNotificationConfig(String value) {
		PreferenceManager.prefernceUtils.put("user.setting.notification", value, ParamType.STRING);
	}

	public static void setUserNotificationList(String value) {
		PreferenceManager.prefernceUtils.put("user.notification", value, ParamType.STRING);
	}

	public static void setUserNotificationSetting(String value) {
		PreferenceManager.prefernceUtils.put("user.setting.notification", value, ParamType.STRING);
	}

	// 用户手机
	public static void setUserPhone(String phoneNum) {
		// put turns a null number into an empty string, so getUserPhone then returns "" rather
		// than null.
		PreferenceManager.prefernceUtils.put("user.phone.num", phoneNum, ParamType.STRING);
	}

	public static void setUserPhoneList(String jsonList) {
		// Uses the two-argument put, which stores the value as STRING exactly like the other
		// string setters.
		PreferenceManager.prefernceUtils.put("user.phone.list", jsonList);
	}

	/**
	 * 保存用户rank数据
	 * 
	 * @param value
	 */
	public static void setUserRank(String value) {
		PreferenceManager.prefernceUtils.put("rankArray", value, ParamType.STRING);
	}
	
	public static void setUserTicket(String value) {
		PreferenceManager.prefernceUtils.put("user.ticket", value, ParamType.STRING);
	}

	/**
	 * 存储聊天服务凭证的token
	 * 
	 * @param value
	 *            服务凭证token
	 */
	public static void setUserToken(String value) {
		PreferenceManager.prefernceUtils.put("user.im.token", value, ParamType.STRING);
	}

	/**
	 * 存储用户在排行榜的排名和借款结束的借款总额
	 * 
	 * @param rank
	 *            存储排名情况
	 * @param totalAccount
	 *            存储借款状态已是结束的总数
	 * @param totalSum
	 *            存储结束的借款总额
	 */
	public static void setUserTop(int rank, int totalAccount, int totalSum) {
		// Three separate writes, each committed on its own, so the three values are not saved as
		// one unit.
		PreferenceManager.prefernceUtils.put("userRank", rank, ParamType.INT);
		PreferenceManager.prefernceUtils.put("userTotalAccount", totalAccount, ParamType.INT);
		PreferenceManager.prefernceUtils.put("userTotalSum", totalSum, ParamType.INT);
	}

	/**
	 * 存储用户是否在易宝注册过
	 * 
	 * @param status
	 *            注册状态
	 */
	public static void setUserYeePayRegisterStatus(int status) {
		PreferenceManager.prefernceUtils.put("user.cardid.yeepayregister", status, ParamType.INT);
	}

}
