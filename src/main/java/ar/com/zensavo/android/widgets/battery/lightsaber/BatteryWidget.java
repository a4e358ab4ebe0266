/*
 * Widget provider that hands each update broadcast to UpdateService and holds the names of the
 * preference files and keys shared with the other classes. The character file is opened per widget
 * as PREFS_CHARACTER + "_" + widgetId, for example "character_7", and its KEY_SABER entry stores
 * the chosen saber index.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class BatteryWidget extends AppWidgetProvider {

	public static final String PREFS_BATTERY = "battery";
	public static final String PREFS_CHARACTER = "character";
	public static final String KEY_LEVEL = "level";
	public static final String KEY_CHARGING = "charging";
	public static final String KEY_VOLTAGE = "voltage";
	public static final String KEY_CHARGING_SOUND = "charging_sound";
	public static final String KEY_SABER = "saber";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// UpdateService redraws every placed widget.
		Intent i = new Intent(context, UpdateService.class);
		// The appWidgetIds array is not forwarded, so the service gets no intent extras from this
		// call.
		context.startService(i);
	}
}
