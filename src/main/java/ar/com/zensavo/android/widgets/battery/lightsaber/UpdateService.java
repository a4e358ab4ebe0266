/*
 * Background service that redraws every widget of the BatteryWidget provider from stored
 * preferences. Each start registers the battery receiver once and then builds one RemoteViews per
 * widget id. The battery level comes from the shared battery preferences, and the chosen saber
 * from that widget's own preferences file. The saber's Character supplies the layout and handle,
 * and a light layout is picked from the level and blade colour. Characters are read from resource
 * arrays once and cached.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.util.Vector;

public class UpdateService extends Service {
	/**
	 * Registered in onStart at most once per service instance and unregistered in onDestroy.
	 */
	BatteryReceiver mBatteryReceiver = null;
	/**
	 * Lazily filled by getCharacters and reused for every later widget update.
	 */
	public Vector<Character> characters = null;

	/**
	 * Builds the complete widget view for one widget id from the values BatteryReceiver and
	 * WidgetConfigure have stored.
	 */
	public RemoteViews buildUpdate(Context context, int appWidgetId) {
		RemoteViews rview = new RemoteViews(context.getPackageName(),R.layout.main);
		SharedPreferences sharedpreferences = getSharedPreferences(BatteryWidget.PREFS_BATTERY, Context.MODE_PRIVATE);
		int level = sharedpreferences.getInt(BatteryWidget.KEY_LEVEL, 0);
		
		// Per-widget file named by the PREFS_CHARACTER value plus "_" and the widget id, such as
		// "_12" for widget 12; WidgetConfigure.onClick writes the same name.
		SharedPreferences sharedpreferenceschar = getSharedPreferences(BatteryWidget.PREFS_CHARACTER + "_"+ appWidgetId, Context.MODE_PRIVATE);
		// A widget with no stored choice falls back to 0, the first character.
		int id = sharedpreferenceschar.getInt(BatteryWidget.KEY_SABER, 0);
		
		characters = getCharacters();
		if(characters != null)
		{
			// The stored value is used as a position in the vector, while WidgetConfigure stores
			// Character.id, so each charactersId entry must equal its array position.
			Character c = characters.get(id);
			
			rview = new RemoteViews(context.getPackageName(), c.layout);
			
			// For example, level 45 with the blue drawable selects ligth_blue_50.
			int view = getLevelView(level, c.color);
			
			RemoteViews rviewl = new RemoteViews(context.getPackageName(), view);
			
			rview.setTextViewText(R.id.textViewPorcentaje, level + "%");
			rview.setImageViewResource(R.id.ImageViewHandle, c.handle);
			
			// Clearing the container first keeps repeated updates from stacking several light
			// views.
			rview.removeAllViews(R.id.light_content);
			rview.addView(R.id.light_content, rviewl);
	
			Intent intent = new Intent(context, WidgetSetting.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
			rview.setOnClickPendingIntent(R.id.mainFrame, pendingIntent);
		}

		return rview;
	}

	/**
	 * Walks the parallel resource arrays by index, with names.length setting the count, so the
	 * other arrays need at least that many entries. A missing resource id becomes -1. dimenLeft
	 * and dimenBottom hold dimension resource ids, not pixel sizes. The TypedArrays are recycled
	 * once copied.
	 */
	public Vector<Character> getCharacters() {
		if (characters == null) {

			Resources res = getResources();
			int ids[] = res.getIntArray(R.array.charactersId);
			String names[] = res.getStringArray(R.array.characters);
			TypedArray lights = res.obtainTypedArray(R.array.lights);
			TypedArray handles = res.obtainTypedArray(R.array.handlers);
			TypedArray layouts = res.obtainTypedArray(R.array.layouts);
			TypedArray sounds = res.obtainTypedArray(R.array.sounds);
			TypedArray dimenleft = res.obtainTypedArray(R.array.light_left);
			TypedArray dimenbottom = res.obtainTypedArray(R.array.light_bottom);

			characters = new Vector<Character>();

			for (int i = 0; i < names.length; i++) {
				Character c = new Character();
				c.id = ids[i];
				c.name = names[i];
				c.handle = handles.getResourceId(i, -1);
				c.color = lights.getResourceId(i, -1);
				c.sound = sounds.getResourceId(i, -1);
				c.layout = layouts.getResourceId(i, -1);
				c.dimenBottom = dimenbottom.getResourceId(i, -1);
				c.dimenLeft = dimenleft.getResourceId(i, -1);

				characters.add(c);
			}
			lights.recycle();
			handles.recycle();
			layouts.recycle();
			sounds.recycle();
			dimenleft.recycle();
			dimenbottom.recycle();
		}
		return characters;
	}

	/**
	 * 
	 * 0-10 ligth_xx_10 11-20 ligth_xx_20 21-30 ligth_xx_30 31-40 ligth_xx_40
	 * 41-50 ligth_xx_50 51-60 ligth_xx_60 61-70 ligth_xx_70 71-80 ligth_xx_80
	 * 81-90 ligth_xx_90 91-100 ligth_xx_full 0 ligth_0
	 */
	private int getLevelView(int level, int color) {
		// A level of 0 always gives ligth_0. Otherwise the level is bucketed by upper bounds of
		// 10: 10 gives _10, 11 gives _20, and anything above 90 gives _full. A colour other than
		// blue, green or red leaves ligth_0 for every level.
		int l = R.layout.ligth_0;

		if (level == 0) {
			return l;
		} else {
			if (color == R.drawable.blue) {
				if (level <= 10) {
					l = R.layout.ligth_blue_10;
				} else if (level <= 20) {
					l = R.layout.ligth_blue_20;
				} else if (level <= 30) {
					l = R.layout.ligth_blue_30;
				} else if (level <= 40) {
					l = R.layout.ligth_blue_40;
				} else if (level <= 50) {
					l = R.layout.ligth_blue_50;
				} else if (level <= 60) {
					l = R.layout.ligth_blue_60;
				} else if (level <= 70) {
					l = R.layout.ligth_blue_70;
				} else if (level <= 80) {
					l = R.layout.ligth_blue_80;
				} else if (level <= 90) {
					l = R.layout.ligth_blue_90;
				} else {
					l = R.layout.ligth_blue_full;
				}
			} else if (color == R.drawable.green) {
				if (level <= 10) {
					l = R.layout.ligth_green_10;
				} else if (level <= 20) {
					l = R.layout.ligth_green_20;
				} else if (level <= 30) {
					l = R.layout.ligth_green_30;
				} else if (level <= 40) {
					l = R.layout.ligth_green_40;
				} else if (level <= 50) {
					l = R.layout.ligth_green_50;
				} else if (level <= 60) {
					l = R.layout.ligth_green_60;
				} else if (level <= 70) {
					l = R.layout.ligth_green_70;
				} else if (level <= 80) {
					l = R.layout.ligth_green_80;
				} else if (level <= 90) {
					l = R.layout.ligth_green_90;
				} else {
					l = R.layout.ligth_green_full;
				}
			} else if (color == R.drawable.red) {
				if (level <= 10) {
					l = R.layout.ligth_red_10;
				} else if (level <= 20) {
					l = R.layout.ligth_red_20;
				} else if (level <= 30) {
					l = R.layout.ligth_red_30;
				} else if (level <= 40) {
					l = R.layout.ligth_red_40;
				} else if (level <= 50) {
					l = R.layout.ligth_red_50;
				} else if (level <= 60) {
					l = R.layout.ligth_red_60;
				} else if (level <= 70) {
					l = R.layout.ligth_red_70;
				} else if (level <= 80) {
					l = R.layout.ligth_red_80;
				} else if (level <= 90) {
					l = R.layout.ligth_red_90;
				} else {
					l = R.layout.ligth_red_full;
				}
			}
			return l;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when onStart actually registered a receiver.
		if (mBatteryReceiver != null) {
			this.unregisterReceiver(mBatteryReceiver);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// onStart runs on every startService call, and BatteryReceiver itself starts this service,
		// so this guard keeps one registration per service. Because the battery-changed broadcast
		// is sticky, registering delivers the current state right away.
		if (mBatteryReceiver == null) {
			mBatteryReceiver = new BatteryReceiver();
			IntentFilter ifilter = new IntentFilter();
			ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
			this.registerReceiver(mBatteryReceiver, ifilter);
		}

		ComponentName provider = new ComponentName(this, BatteryWidget.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Every placed instance of the provider; when there are none, the loop does nothing.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(provider);

		int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];
			RemoteViews rv = this.buildUpdate(this, appWidgetId);
			if (rv != null) {
				AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, rv);
			}
		}
	}
}
