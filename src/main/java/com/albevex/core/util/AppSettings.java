package com.albevex.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Process-wide settings holder. Each getter returns the stored value, else the value registered in
 * defaults, else false, 0 or "". It falls back the same way while preferences is unset.
 */
public class AppSettings
{
	public static String preferenceSuffix = "_preferences";

	/**
	 * A value here must have the boxed type its getter casts to. A Long registered for a key read
	 * with getInt throws ClassCastException.
	 */
	public static final HashMap<String, Object> defaults = new HashMap<String, Object>(20, 1.0f);

	public SharedPreferences preferences;
	public Context context;
	protected static AppSettings instance;

	static {
		instance = new AppSettings();
	}

	public static AppSettings getInstance()
	{
		return instance;
	}

	/**
	 * Read-modify-write with no locking. With nothing stored and no default, the first call stores
	 * 1.
	 */
	public final void increment(String key)
	{
		int val = getInt(key) + 1;
		putInt(key, val);
	}

	public final boolean putBoolean(String key, boolean value)
	{
		return save(key, value, 0);
	}

	public final boolean putInt(String key, int value)
	{
		return save(key, value, 2);
	}

	public final boolean putLong(String key, long value)
	{
		return save(key, value, 3);
	}

	/**
	 * Type codes are 0 boolean, 1 float, 2 int, 3 long and 4 String, and value must be that boxed
	 * type or the cast throws. Returns false only for a null key or value, so it returns true even
	 * when preferences is unset and nothing is written.
	 */
	public final boolean save(String key, Object value, int type)
	{
		if (key != null && value != null) {
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				switch (type) {
				case 0:
					editor.putBoolean(key, (Boolean) value);
					break;
				case 1:
					editor.putFloat(key, (Float) value);
					break;
				case 2:
					editor.putInt(key, (Integer) value);
					break;
				case 3:
					editor.putLong(key, (Long) value);
					break;
				case 4:
					editor.putString(key, (String) value);
					break;
				default:
					throw new IllegalArgumentException("Unrecognized type: " + value.toString());
				}
				try {
					// apply() writes asynchronously. A failure here is only printed, and true is
					// still returned.
					editor.apply();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			return true;
		}
		Timber.d("PreferenceProviderBase " + (key == null ? (
				value == null ? "writing null key for null value " : "writing null key for value " + value
				) : "writing null value for key " + key));
		return false;
	}

	/**
	 * Getters
	 */
	public final boolean getBoolean(String key)
	{
		Object val = defaults.get(key);
		boolean deflt = val != null ? (Boolean) val : false;
		return preferences != null ? preferences.getBoolean(key, deflt) : deflt;
	}

	public final int getInt(String key)
	{
		Object val = defaults.get(key);
		int deflt = val != null ? (Integer) val : 0;
		return preferences != null ? preferences.getInt(key, deflt) : deflt;
	}

	public final float getFloat(String key)
	{
		Object val = defaults.get(key);
		// the registered default is used as registered
		float deflt = val != null ? (Float) val : 0f;
		return preferences != null ? preferences.getFloat(key, deflt) : deflt;
	}

	public final long getLong(String key)
	{
		Object val = defaults.get(key);
		long deflt = val != null ? (Long) val : 0l;
		return preferences != null ? preferences.getLong(key, deflt) : deflt;
	}

	public final String getString(String key)
	{
		Object val = defaults.get(key);
		String deflt = val != null ? (String) val : "";
		return preferences != null ? preferences.getString(key, deflt) : deflt;
	}

	/**
	 * Skips the defaults map, so only the caller's fallback applies.
	 */
	public final String getStringOrDefault(String key, String dfault)
	{
		return preferences != null ? preferences.getString(key, dfault) : dfault;
	}

	/**
	 * commit() writes synchronously and reports success. preferences must already be set.
	 */
	public final boolean remove2(String key)
	{
		return preferences.edit().remove(key).commit();
	}
}
