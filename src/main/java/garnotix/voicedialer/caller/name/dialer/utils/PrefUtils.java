/*
 * Reads user settings from the app's default SharedPreferences, each under a key taken from a
 * string resource, and writes back only the rate-dialog flag. Each call looks up the preferences
 * and the key again, so the class holds no state. The two numeric settings are stored as strings
 * and parsed on every read, and their defaults are also string resources.
 */
package garnotix.voicedialer.caller.name.dialer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import garnotix.voicedialer.caller.name.dialer.R;

public class PrefUtils {
	public static boolean isAutoCallEnabled(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_auto_call);
		return sharedPreferences.getBoolean(key, false);
	}

	public static boolean isShowingOnlyOneContactResultEnabled(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_one_contact);
		return sharedPreferences.getBoolean(key, false);
	}

	public static int getDelayBeforeAutoCall(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_time_before_call);
		String defaultValue = context.getString(R.string.default_auto_call_delay);
		// The default applies only when the key is absent; a stored value that is not an integer
		// makes parseInt throw NumberFormatException.
		String valueReturned = sharedPreferences.getString(key, defaultValue);
		return Integer.parseInt(valueReturned);
	}

	public static boolean isShowingDialWindowBeforeCallEnabled(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_show_dial_window_before_call);
		return sharedPreferences.getBoolean(key, false);
	}

	public static double getSearchTolerance(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_search_tolerance);
		String defaultValue = context.getString(R.string.default_search_tolerance);
		// The stored string is parsed on each call, so a non-numeric value throws
		// NumberFormatException instead of falling back to the default.
		return Double.parseDouble(sharedPreferences.getString(key, defaultValue));
	}

	public static boolean showRateDialog(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_show_rate_dialog);
		// Defaults to true, so this reports true until setShowRateDialog saves false.
		return sharedPreferences.getBoolean(key, true);
	}

	public static void setShowRateDialog(Context context, boolean show) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_show_rate_dialog);
		// apply() updates the in-memory value at once, so later reads see it, and writes to disk
		// in the background without reporting failure.
		sharedPreferences.edit().putBoolean(key, show).apply();
	}

	public static boolean isAutoPickFirstContactEnabled(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String key = context.getString(R.string.key_auto_pick);
		// Unlike the other on/off settings here except the rate dialog, this one defaults to true
		// when never set.
		return sharedPreferences.getBoolean(key, true);
	}
}
