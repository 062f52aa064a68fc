/*
 * Thin wrapper over one private SharedPreferences file. A lazily created singleton holds a
 * context, each getter reopens the file by name and supplies a fixed default, and put converts a
 * value according to a ParamType tag before writing. STRING stores null as an empty string, while
 * the numeric and boolean types parse the value's toString() form. clean and put both use commit,
 * so each call writes synchronously before it returns.
 */
package com.weldevia.android.utils.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

/**
 * preference存取工具，内部封装一个PrefernceUtil的实例
 */
public class PreferencesUtils {

	private Context applicationContext = null;
	private static PreferencesUtils preferences = null;
	private static final String DEFAULT_PREFERENCE = "weldevia_config";

	private PreferencesUtils(Context applicationContext) {
		// Only the context from the first getPreferences call is stored; later callers get the
		// same instance, and their contexts are ignored.
		if (this.applicationContext == null)
			this.applicationContext = applicationContext;
	}

	/**
	 * 获取SharedPreferences实例
	 */
	private SharedPreferences getPreference() {
		// Every accessor reopens the same private file, "weldevia_config", by name.
		return applicationContext.getSharedPreferences(DEFAULT_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * 单例模式，返回PrefernceUtil实例
	 * 
	 * @param context
	 */
	public static PreferencesUtils getPreferences(Context context) {
		if (preferences == null) {
			synchronized (PreferencesUtils.class) {
				// The second null check inside the lock stops two threads that both saw null
				// outside it from each building an instance.
				if (preferences == null) {
					preferences = new PreferencesUtils(context);
				}
			}
		}
		return preferences;
	}

	/**
	 * 清除SharedPreferences中所有的值
	 */
	public void clean() {
		SharedPreferences.Editor editor = getPreference().edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取Boolean值
	 * 
	 * @param key
	 */
	public boolean getBoolean(String key) {
		return getPreference().getBoolean(key, false);
	}

	/**
	 * 获取float值
	 * 
	 * @param key
	 * @return -1,若不存在
	 */
	public float getFloat(String key) {
		return getPreference().getFloat(key, -1);
	}

	/**
	 * 获取int值
	 * 
	 * @param key
	 * @return -1,若不存在
	 */
	public int getInt(String key) {
		// -1 doubles as the not-found value, so a stored -1 cannot be told apart from a missing
		// key; getFloat and getLong behave the same way.
		return getPreference().getInt(key, -1);
	}

	/**
	 * 获取int值
	 * 
	 * @param key
	 * @param defValue
	 *            默认值
	 */
	public int getInt(String key, int defValue) {
		return getPreference().getInt(key, defValue);
	}

	/**
	 * 获取值
	 * 
	 * @param key
	 * @return -1,若不存在
	 */
	public long getLong(String key) {
		return getPreference().getLong(key, -1);
	}

	/**
	 * 获取Set<String>值，api 11版本以下将返回null
	 * 
	 * @param key
	 */
	@SuppressLint("NewApi")
	public Set<String> getSet(String key) {
		// Below API 11 this returns null without touching the file, the same result as a missing
		// key.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			return getPreference().getStringSet(key, null);
		} else {
			return null;
		}
	}

	/**
	 * 获取String值
	 * 
	 * @param key
	 */
	public String getString(String key) {
		// Returns null only for a missing key; a value written as null through put reads back as
		// "".
		return getPreference().getString(key, null);
	}

	/**
	 * 添加/替换
	 * 
	 * @param key
	 * @param value
	 * @param type
	 */
	@SuppressLint("NewApi")
	public void put(String key, Object value, ParamType type) {
		SharedPreferences.Editor editor = getPreference().edit();
		switch (type) {
		case STRING:
			editor.putString(key, value != null ? value.toString() : "");
			break;
		case INT:
			// Integer.parseInt on toString(): an Integer or a numeric string works, while a null
			// value throws NullPointerException and non-numeric text throws NumberFormatException
			// before anything is committed.
			editor.putInt(key, Integer.parseInt(value.toString()));
			break;
		case LONG:
			editor.putLong(key, Long.parseLong(value.toString()));
			break;
		case FLOAT:
			editor.putFloat(key, Float.parseFloat(value.toString()));
			break;
		case BOOLEAN:
			// Boolean.parseBoolean gives true only for "true" in any letter case; any other text
			// stores false.
			editor.putBoolean(key, Boolean.parseBoolean(value.toString()));
			break;
		case SET:
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The cast is unchecked, so value must be a Set<String>; below API 11 the set is
				// dropped, but commit still runs.
				editor.putStringSet(key, (Set<String>) value);
			}
			break;
		default:
			break;
		}
		// commit writes synchronously, and its boolean result is discarded.
		editor.commit();
	}

	public void put(String key, String value) {
		this.put(key, value, ParamType.STRING);
	}

	/**
	 * SharedPreferences支持存储的参数类型 SET 仅api11以上提供
	 */
	public enum ParamType {
		STRING, INT, FLOAT, LONG, BOOLEAN, SET
	}

}
