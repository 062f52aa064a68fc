/*
 * Keeps per-user and app state in SharedPreferences files named user, current_menu, update_time,
 * status and guide, through static set/get pairs that each open the named file and write with a
 * synchronous commit. Most getters return a default when the context is null, while every setter
 * except setCurrentMenu uses the context without checking it. Login JSON is stored through
 * CryptoUtil, and update_time holds one timestamp per category that checkUpdateTime compares
 * against an age limit. logout clears every file except guide, so the guide flag survives a
 * logout.
 */
package com.weldevia.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldevia.android.R;
import com.weldevia.crypto.CryptoUtil;

import java.util.Date;

public class UserDefaults {
	/**
	 * USER names both the preferences file and, in setUser and getUserInfo, the key holding the
	 * encrypted JSON inside that file.
	 */
	private static final String USER = "user";
	private static final String CURRENT_MENU = "current_menu";
	private static final String UPDATE_TIME = "update_time";
	private static final String STATUS = "status";
	/**
	 * The guide file is the only one logout leaves untouched.
	 */
	private static final String GUIDE = "guide";

	public static void setGuide(Context context, final boolean status) {
		SharedPreferences pref = context.getSharedPreferences(GUIDE,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("guide", status);
		editor.commit();
	}

	public static boolean getGuide(Context context) {
		// A null context yields true, but an open file with no stored value yields false.
		if (context == null)
			return true;
		SharedPreferences pref = context.getSharedPreferences(GUIDE,
				Context.MODE_APPEND);

		return pref.getBoolean("guide", false);
	}

	/**
	 * 设置用户排名
	 * 
	 * @param context
	 * @param userRank
	 * @param userTotalAccount
	 * @param userTotalSum
	 */
	public static void setUserTop(Context context, final int userRank, final int userTotalAccount,
			final int userTotalSum) {
		// These counters live in the user file, so logout erases them along with the login data.
		SharedPreferences pref = context.getSharedPreferences(USER,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("userRank", userRank);
		editor.putInt("userTotalAccount", userTotalAccount);
		editor.putInt("userTotalSum", userTotalSum);
		editor.commit();
	}

	/**
	 * Returns null only for a null context. Otherwise it returns three ints in the order rank,
	 * total account, total sum, each 0 if never set.
	 */
	public static int[] getUserTop(Context context) {
		int[] userTop = null;
		if (context == null)
			return userTop;
		SharedPreferences pref = context.getSharedPreferences(USER,
				Context.MODE_APPEND);

		int userRank = pref.getInt("userRank", 0);
		int userTotalAccount = pref.getInt("userTotalAccount", 0);
		int userTotalSum = pref.getInt("userTotalSum", 0);

		userTop = new int[] { userRank, userTotalAccount, userTotalSum };

		return userTop;
	}

	public static void setCreditStatus(Context context, final boolean update) {
		// The credit and rank flags share the status file and both read back false after logout or
		// if never written.
		SharedPreferences pref = context.getSharedPreferences(STATUS,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("credit", update);
		editor.commit();
	}

	public static boolean getCreditStatus(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(STATUS,
					Context.MODE_APPEND);

			return pref.getBoolean("credit", false);
		}

		return false;
	}

	public static void setRankStatus(Context context, final boolean update) {
		SharedPreferences pref = context.getSharedPreferences(STATUS,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("rank", update);
		editor.commit();
	}

	public static boolean getRankStatus(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(STATUS,
					Context.MODE_APPEND);

			return pref.getBoolean("rank", false);
		}

		return false;
	}

	/**
	 * 设置用户的登录信息
	 * 
	 * @param context
	 * @param json
	 * @return
	 */
	public static boolean setUser(Context context, final int userID,
			String json) {
		// The user id is stored as a plain int beside the encrypted JSON. getUser reads it and
		// returns 0 when it is absent.
		SharedPreferences pref = context.getSharedPreferences(USER,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("userId", userID);
		// The JSON is stored through CryptoUtil.encrypt under key "user" in the file also named
		// "user". getUserInfo reverses it with CryptoUtil.decrypt.
		editor.putString(USER, CryptoUtil.encrypt(json));
		editor.commit();

		// Always returns true; the boolean result of commit is ignored.
		return true;
	}

	/**
	 * 设置用户的顶部封面图片
	 * 
	 * @param context
	 * @param cover
	 */
	public static void setUserCover(Context context, String cover) {
		SharedPreferences pref = context.getSharedPreferences(USER,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("cover", cover);
		editor.commit();
	}

	public static String getUserCover(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(USER,
					Context.MODE_APPEND);

			// Returns null when no cover was ever stored.
			return pref.getString("cover", null);
		}

		return null;
	}

	public static void setUserContactSum(Context context, final int contactSum) {
		SharedPreferences pref = context.getSharedPreferences(USER,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("contactSum", contactSum);
		editor.commit();
	}

	public static int getContactSum(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(USER,
					Context.MODE_APPEND);

			return pref.getInt("contactSum", 0);
		}

		return 0;
	}

	public static void setUserRank(Context context, String rankArray) {
		SharedPreferences pref = context.getSharedPreferences(USER,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("rankArray", rankArray);
		editor.commit();
	}

	public static String getUserRank(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(USER,
					Context.MODE_APPEND);

			return pref.getString("rankArray", null);
		}

		return null;
	}

	public static String getUserInfo(Context context) {
		String user = null;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(USER,
					Context.MODE_APPEND);
			// A missing entry yields null, and decrypt is only called on a stored string.
			String json = pref.getString(USER, null);
			if (json != null)
				user = CryptoUtil.decrypt(json);
		}

		return user;
	}

	public static int getUser(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(USER,
					Context.MODE_APPEND);

			// 0 covers both a null context and no stored id, so callers cannot tell them apart.
			return pref.getInt("userId", 0);
		}

		return 0;
	}

	// 设置被选中的主页面菜单
	public static void setCurrentMenu(Context context, final int id) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(CURRENT_MENU,
					Context.MODE_APPEND);
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("menuId", id);
				editor.commit();
			}
		}
	}

	public static int getCurrentMenu(Context context) {
		// -1 is the sentinel for a null context or a menu that was never selected.
		int menu = -1;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(CURRENT_MENU,
					Context.MODE_APPEND);
			if (pref != null) {
				menu = pref.getInt("menuId", -1);
			}
		}

		return menu;
	}

	// 设置最后一次数据更新时间
	public static void setUpdateTime(Context context, String category) {
		SharedPreferences pref = context.getSharedPreferences(UPDATE_TIME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// The category string is the key, so each category keeps its own timestamp.
		// checkUpdateTime parses this value with Commons.dateFormat and asks for an update if that
		// parse fails.
		editor.putString(category, Commons.getTime());
		editor.commit();
	}

	// 得到最后一次数据更新时间
	public static String getUpdateTime(Context context, String category) {
		String never = context.getResources().getString(R.string.never);
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(UPDATE_TIME,
					Context.MODE_APPEND);
			if (pref != null) {
				// The empty-string default marks a category as never updated; a stored empty
				// string is treated the same way.
				String oldtime = pref.getString(category, "");
				if ("".equals(oldtime)) {
					return never;
				} else {
					// A stored time is passed to TimeUtils.formatTimeString instead of being shown
					// raw.
					return TimeUtils.formatTimeString(context, oldtime);
				}
			}
		}

		return never;
	}

	public static boolean checkUpdateTime(Context context, String category,
			long offtime) {
		// Stays true on every path except a stored, parseable timestamp that is younger than
		// offtime: a null context, a missing entry, a parse failure, or an age of at least offtime
		// all report that an update is needed.
		boolean needUpdate = true;
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(UPDATE_TIME,
					Context.MODE_APPEND);
			if (pref != null) {
				String oldtime = pref.getString(category, "");
				if ("".equals(oldtime)) {
					return true;
				} else {
					try {
						Date updateDate = Commons.dateFormat.parse(oldtime);

						// With the default offtime of 86,400,000 ms, a timestamp three hours old
						// gives 10,800,000, which is below the limit, so the method returns false.
						// One 25 hours old returns true. A timestamp in the future gives a
						// negative difference and also returns false.
						if ((System.currentTimeMillis() - updateDate.getTime()) < offtime) {
							return false;
						}
					} catch (Exception e) {
						// The exception is only printed, and control falls through to return true.
						e.printStackTrace();
					}
				}
			}
		}

		return needUpdate;
	}

	public static boolean checkUpdateTime(Context context, String category) {
		// 24 × 3600 × 1000 = 86,400,000 ms, so data counts as stale after one day.
		return checkUpdateTime(context, category, 24L * 3600L * 1000L);
	}

	// 将认证类型列表缓存到本地
	public static void setCreditCategory(Context context,
			final String categoryList) {
		// The category list shares the user file, so logout drops this cache as well.
		SharedPreferences pref = context.getSharedPreferences(USER,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("categoryList", categoryList);
		editor.commit();
	}

	public static String getCreditCategory(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(USER,
					Context.MODE_APPEND);

			return pref.getString("categoryList", null);
		}

		return null;
	}

	/**
	 * Clears the user, current_menu, update_time and status files in turn. Afterwards getUser
	 * returns 0, getCurrentMenu returns -1, and checkUpdateTime returns true for every category.
	 */
	public static void logout(Context context) {
		if (context != null) {
			SharedPreferences pref = context.getSharedPreferences(USER,
					Context.MODE_APPEND);
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.clear();
				editor.commit();
			}

			pref = context
					.getSharedPreferences(CURRENT_MENU, Context.MODE_APPEND);
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.clear();
				editor.commit();
			}

			pref = context.getSharedPreferences(UPDATE_TIME,
					Context.MODE_APPEND);
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.clear();
				editor.commit();
			}

			pref = context.getSharedPreferences(STATUS, Context.MODE_APPEND);
			if (pref != null) {
				SharedPreferences.Editor editor = pref.edit();
				editor.clear();
				editor.commit();
			}
		}
	}
}
