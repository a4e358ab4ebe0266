/*
 * Handles battery-changed broadcasts. Each one is parsed into a Battery, and its level, status and
 * voltage are stored in the shared battery preferences. UpdateService is then started so the
 * widgets redraw from the stored values. A stored sound flag acts as a latch, so the saber-on
 * sound plays once when charging begins rather than on every broadcast. Any exception is printed
 * and swallowed.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class BatteryReceiver extends BroadcastReceiver {

	/**
	 * Holds the most recently parsed snapshot and is replaced on every matching broadcast.
	 */
	Battery battery = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				battery = new Battery(intent);
				SharedPreferences sf = context
						.getSharedPreferences(BatteryWidget.PREFS_BATTERY,
								Context.MODE_PRIVATE);

				if (sf != null) {
					SharedPreferences.Editor editor = sf.edit();
					editor.putInt(BatteryWidget.KEY_LEVEL, battery.level);
					// KEY_CHARGING receives the raw status constant, not a boolean.
					editor.putInt(BatteryWidget.KEY_CHARGING, battery.status);
					editor.putInt(BatteryWidget.KEY_VOLTAGE, battery.voltage);

					int sound_onoff = sf.getInt(
							BatteryWidget.KEY_CHARGING_SOUND, 0);
					// No se ha reproducido el sonido de carga
					if (sound_onoff == 0) {
						if (battery.status == BatteryManager.BATTERY_STATUS_CHARGING
								|| battery.status == BatteryManager.BATTERY_STATUS_UNKNOWN) {
							editor.putInt(BatteryWidget.KEY_CHARGING_SOUND, 1);
							Sound s = new Sound(context);
							s.Play(R.raw.light_saber_on);
						}
					}
					// Sonido Reproducido
					else {
						if (battery.status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
							editor.putInt(BatteryWidget.KEY_CHARGING_SOUND, 0);
						}
					}

					// All the edits, including the sound flag, are written in one synchronous
					// commit before the service is started and reads them.
					editor.commit();
				}
				Intent i = new Intent(context, UpdateService.class);
				context.startService(i);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
