package com.ixrazo.app.uitl;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.Random;

/**
 * Small helpers shared by the screens.
 */
public class Common {
	private static final String CACHENAME = "ren_cache";
	private static Random random = new Random();

	// 取min到max之间的随机数，包括两端
	public static int GetRandom(int min, int max) {
		// max - min + 1 counts both ends: GetRandom(0, 2) gives 0, 1 or 2. max must be at least
		// min, or nextInt throws.
		return min + random.nextInt(max - min + 1);
	}

	public static void ShowInfo(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String GetCache(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(CACHENAME, Context.MODE_PRIVATE);
		// A key that was never set comes back as an empty string, not null.
		return sp.getString(key, "");
	}

	public static void SetCache(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(CACHENAME, Context.MODE_PRIVATE);
		// commit writes the change before returning.
		sp.edit().putString(key, value).commit();
	}

	// 截取字符串前n个字符
	public static String subStr(String text, int n) {
		// Null and strings of at most n characters are returned unchanged.
		if (text == null || text.length() <= n) {
			return text;
		}
		return text.substring(0, n);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int GetW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int GetH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
