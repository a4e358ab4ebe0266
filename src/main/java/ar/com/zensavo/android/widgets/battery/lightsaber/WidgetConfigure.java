/*
 * Configuration activity for a newly placed widget. It reads the widget id from the launching
 * intent and finishes as canceled if the id is absent. Otherwise it shows a loading dialog, builds
 * the character list from resources, requests an interstitial ad and fills a horizontal list with
 * one view per saber. Tapping a saber stores its id in the widget's own preferences file, returns
 * RESULT_OK with the widget id and starts UpdateService to redraw. The options menu reopens the
 * rating prompt.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fungamesandapps.admediator.AdMediator;

import java.io.IOException;
import java.util.Vector;

public class WidgetConfigure extends Activity implements View.OnClickListener {

	/**
	 * Stays invalid until read from the launch extras.
	 */
	int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Cache filled once by getCharacters and then iterated by loadSaberList.
	 */
	public Vector<Character> characters = null;

	AdMediator admediator = null;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Id passed to showDialog and dismissDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_LOADING = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		/**
		 * Ad networks
		 */
		admediator = new AdMediator();
		try {
			// An IOException from ad setup is only printed, and configuration continues.
			admediator.initAdNetworks(this.getClass().getPackage().getName(),this, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Set before anything else, so leaving without a choice reports cancel and the widget host
		// discards the widget.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.configure);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		// Without a widget id there is nothing to configure or save.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
			return;
		}

		showDialog(DIALOG_LOADING);
		characters = getCharacters();

		admediator.showInterstitial(false);

		loadSaberList();
		dismissDialog(DIALOG_LOADING);
	}

	/**
	 * Inflates one clickable, focusable view per character into the horizontal container, then
	 * calls AppRater.launch.
	 */
	private void loadSaberList() {

		Resources res = getResources();

		LinearLayout l = (LinearLayout) findViewById(R.id.HorizScrollContent);
		for (Character c : characters) {

			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

			View v = View.inflate(this, R.layout.character_item_v, null);
			v.setOnClickListener(this);
			v.setLayoutParams(lp);
			v.setFocusable(true);
			// The view id becomes the Character.id that onClick later saves.
			v.setId(c.id);

			Drawable handl = getResources().getDrawable(c.handle);

			Drawable color = getResources().getDrawable(c.color);

			((TextViewVertical) v.findViewById(R.id.name)).setText(c.name);
			((ImageView) v.findViewById(R.id.ImageViewHandle)).setImageDrawable(handl);
			((LinearLayout) v.findViewById(R.id.LinearLayoutLight)).setBackgroundDrawable(color);

			LinearLayout llc = (LinearLayout) v.findViewById(R.id.linearLayoutContent);
			// getDimension turns the dimension resource ids into pixels, and the int cast
			// truncates any fraction.
			llc.setPadding((int) res.getDimension(c.dimenLeft), 0, 0,
					(int) res.getDimension(c.dimenBottom));

			// Characters with id 6 or 7 get their own shadow background, shadow3 for 6 and shadow2
			// for 7; every other character keeps the layout's default.
			if (c.id == 6 || c.id == 7) {
				LinearLayout ls = (LinearLayout) v.findViewById(R.id.shadow);
				if (c.id == 6) {
					ls.setBackgroundDrawable(res.getDrawable(R.drawable.shadow3));
				} else if (c.id == 7) {
					ls.setBackgroundDrawable(res.getDrawable(R.drawable.shadow2));
				}
			}

			l.addView(v);
		}

		AppRater.launch(this);
	}

	/**
	 * Only the saber views use this listener, so v.getId() is always a Character.id.
	 */
	@Override
	public void onClick(View v) {
		// Save the selected saber for this widget and report OK
		SharedPreferences settings = getApplicationContext().getSharedPreferences(
				BatteryWidget.PREFS_CHARACTER + "_" + mAppWidgetId, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt(BatteryWidget.KEY_SABER, v.getId());
		// commit writes synchronously, so UpdateService, started below, reads the new choice.
		editor.commit();

		// Make sure we pass back the original appWidgetId
		Intent resultValue = new Intent();
		// The host expects the same widget id back in the result extras.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);

		Intent i = new Intent(getApplicationContext(), UpdateService.class);
		getApplicationContext().startService(i);
		finish();
	}

	/**
	 * Same resource-array walk as UpdateService.getCharacters, so the two copies must change
	 * together to keep indexes and ids aligned.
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

	@Override
	public void onBackPressed() {
		// Finishing here keeps the RESULT_CANCELED set in onCreate.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
			// Back is routed through onBackPressed and reported as handled.
			case KeyEvent.KEYCODE_BACK:
				this.onBackPressed();
				handled = true;
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
		}
		return handled;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DIALOG_LOADING yields null, so no dialog is shown for it.
		Dialog dialog = null;
		switch (id) {
			case DIALOG_LOADING:
				dialog = getLoadingDialog();
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	private Dialog getLoadingDialog() {
		DialogLoading d = new DialogLoading(this);
		// The loading dialog cannot be closed by the user and is removed only by dismissDialog.
		d.setCancelable(false);
		return d;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle = false;

		switch (item.getItemId()) {
			case R.id.itemRate:
				rateDialog();
				handle = true;
				break;
			default:
				handle = super.onOptionsItemSelected(item);
				break;
		}

		return handle;
	}

	private void rateDialog() {
		// Called from the menu's rate item, restore runs before launch.
		AppRater.restore(this);
		AppRater.launch(this);
	}
}
