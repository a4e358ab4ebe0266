/*
 * Robolectric tests of the battery path. A battery-changed broadcast is stored as a percentage,
 * status and voltage. UpdateService draws the widget from those stored values. A tap on the widget
 * opens WidgetSetting. BatteryReceiver plays the saber sound when charging starts. Further tests
 * pin the level-to-layout buckets and Battery's percentage arithmetic.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	Application app = RuntimeEnvironment.getApplication();

	static Intent battery(int status, int level, int scale) {
		// The voltage is fixed at 4100 so every test can expect "4100 mV".
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
	}

	SharedPreferences batteryPrefs() {
		return app.getSharedPreferences(BatteryWidget.PREFS_BATTERY, Context.MODE_PRIVATE);
	}

	/** Places a widget, starts UpdateService, sends a broadcast to its receiver and redraws. */
	View drawWidget(Intent broadcast) {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(BatteryWidget.class, R.layout.main);
		// The service is started first so its receiver is listening before the broadcast is sent.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		app.sendBroadcast(broadcast);
		// Delivers the queued broadcast. Without this step the second start would redraw from
		// empty preferences.
		shadowOf(Looper.getMainLooper()).idle();
		// The second start draws the widget from the values the receiver just stored.
		service.startCommand(0, 2);
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
	}

	@Test
	public void broadcastIsStoredAndWidgetShowsPercentage() {
		// Level 50 on scale 200 gives 50 * 100 / 200 = 25.
		View widget = drawWidget(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 50, 200));

		assertEquals(25, batteryPrefs().getInt(BatteryWidget.KEY_LEVEL, -1));
		assertEquals(4100, batteryPrefs().getInt(BatteryWidget.KEY_VOLTAGE, -1));
		assertEquals("25%", ((TextView) widget.findViewById(R.id.textViewPorcentaje)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) widget.findViewById(R.id.light_content)).getChildCount());
		// buildService records no start, so this intent comes from a startService call made during
		// the flow.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void chargingSoundPlaysOncePerCharge() {
		// Registers a 600 ms clip with no prepare delay so that the shadow player can load the
		// saber sound.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.light_saber_on), new ShadowMediaPlayer.MediaInfo(600, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		BatteryReceiver receiver = new BatteryReceiver();
		int[] statuses = { BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_STATUS_CHARGING,
				BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_CHARGING };
		// A player is created only when charging starts. The repeated charging status adds none,
		// discharging resets the state, and the next charging status adds the second player.
		int[] expected = { 1, 1, 1, 2 };
		for (int i = 0; i < statuses.length; i++) {
			receiver.onReceive(app, battery(statuses[i], 80, 100));
			assertEquals(expected[i], players.size());
		}
		// Index 1 is the player created by the second start of charging.
		assertEquals(R.raw.light_saber_on, players.get(1).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
	}

	@Test
	public void tapOnWidgetOpensBatteryState() {
		View widget = drawWidget(battery(BatteryManager.BATTERY_STATUS_CHARGING, 42, 100));
		widget.findViewById(R.id.mainFrame).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetSetting.class.getName(), intent.getComponent().getClassName());
		WidgetSetting setting = Robolectric.buildActivity(WidgetSetting.class, intent).setup().get();

		assertEquals("42%", ((TextView) setting.findViewById(R.id.textViewLevel)).getText().toString());
		// The expected text relies on the default English strings.
		assertEquals("Charging", ((TextView) setting.findViewById(R.id.textViewState)).getText().toString());
		assertEquals("4100 mV", ((TextView) setting.findViewById(R.id.textViewVoltage)).getText().toString());
	}

	@Test
	public void widgetUpdateStartsService() {
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, BatteryWidget.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { 1 }));
		// Broadcasts are queued on the main looper. Idling it delivers the update so that the
		// service start is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bladeBucketEdges() throws Exception {
		// getLevelView is private, so it is called through reflection with a level and a drawable
		// id, and it returns a layout id.
		Method m = UpdateService.class.getDeclaredMethod("getLevelView", int.class, int.class);
		m.setAccessible(true);
		UpdateService s = new UpdateService();
		// 10 is the top of the blue bucket and 11 the first green one, while 90 and 91 split red
		// from red_full. With the shadow drawable, which is not a blade colour, level 50 still
		// gets ligth_0.
		int[][] cases = { { 0, R.drawable.blue, R.layout.ligth_0 }, { 10, R.drawable.blue, R.layout.ligth_blue_10 },
				{ 11, R.drawable.green, R.layout.ligth_green_20 }, { 90, R.drawable.red, R.layout.ligth_red_90 },
				{ 91, R.drawable.red, R.layout.ligth_red_full }, { 50, R.drawable.shadow, R.layout.ligth_0 } };
		for (int[] c : cases) {
			assertEquals(c[2], m.invoke(s, c[0], c[1]));
		}
	}

	@Test
	public void batteryLevelNeedsScaleAndTruncates() {
		// Without EXTRA_SCALE the level is 0, not 50.
		assertEquals(0, new Battery(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 50)).level);
		// 2 of 3 is 66.7%, truncated to 66.
		assertEquals(66, new Battery(battery(BatteryManager.BATTERY_STATUS_FULL, 2, 3)).level);
	}
}
