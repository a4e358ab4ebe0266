/*
 * Activity that reads the last stored battery level, charge status and voltage from the "battery"
 * preferences and shows them as three formatted lines. The tests expect a level of 42 to show as
 * "42%" and a voltage of 4100 to show as "4100 mV".
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Opened by a tap on the widget: shows the battery state that BatteryReceiver stored.
 */
public class WidgetSetting extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.setting);

		SharedPreferences sf = getSharedPreferences(BatteryWidget.PREFS_BATTERY, Context.MODE_PRIVATE);
		// With nothing stored, status is 0, which matches neither BatteryManager constant, so the
		// label stays "not charging".
		int status = sf.getInt(BatteryWidget.KEY_CHARGING, 0);
		int state = R.string.not_charging;
		// Any other status, discharging included, keeps the not_charging label.
		if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
			state = R.string.charging;
		} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
			state = R.string.full;
		}

		((TextView) findViewById(R.id.textViewLevel)).setText(getString(R.string.level, sf.getInt(BatteryWidget.KEY_LEVEL, 0)));
		((TextView) findViewById(R.id.textViewState)).setText(state);
		((TextView) findViewById(R.id.textViewVoltage)).setText(getString(R.string.voltage, sf.getInt(BatteryWidget.KEY_VOLTAGE, 0)));
	}
}
