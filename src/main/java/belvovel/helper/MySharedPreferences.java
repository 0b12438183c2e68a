/*
 * Both methods open the default shared preferences of the given Context, so a value written by
 * setValue is read back by getValue under the same key from any component.
 */
package belvovel.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's string settings. A key that was never set reads as "".
 */
public class MySharedPreferences
{
	public void setValue(Context ctx, String key, String value)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// commit() writes synchronously before it returns.
		preferences.edit().putString(key, value).commit();
	}

	public String getValue(Context ctx, String key)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return preferences.getString(key, "");
	}
}
