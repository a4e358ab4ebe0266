package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shows DialogRater until one of its buttons stores dontshowagain in the "apprater" file.
 */
public class AppRater {

	public static void launch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (!prefs.getBoolean("dontshowagain", false)) {
			new DialogRater(context).show();
		}
	}

	public static void restore(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("apprater", Context.MODE_PRIVATE).edit();
		editor.putBoolean("dontshowagain", false);
		editor.commit();
	}
}
