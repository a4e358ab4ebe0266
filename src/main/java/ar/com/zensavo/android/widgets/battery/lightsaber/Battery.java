/*
 * Turns one battery-changed broadcast into public fields, reading them once in the constructor
 * from the intent's BatteryManager extras. It works out a 0–100 percentage and two status flags
 * from those extras. Nothing is updated afterwards, so each new broadcast needs a new instance.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.content.Intent;
import android.os.BatteryManager;

public class Battery {

	public int status;
	public int health;
	public int plugged;
	public boolean present;
	public int temperature;
	public int voltage;
	public int level = 0;
	public int rawlevel;
	public int scale;
	public boolean isCharging;
	public boolean isFullCharge;

	public Battery(Intent intent) {

		status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
		plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
		temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
		// The level and scale extras default to -1, so a missing value fails the range check
		// below.
		rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Each flag matches exactly one status constant, so a battery reporting FULL has
		// isCharging false.
		isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;
		isFullCharge = status == BatteryManager.BATTERY_STATUS_FULL;

		// When either extra is missing, level keeps its initial 0; a zero scale is skipped as
		// well, which avoids a division by zero.
		if (rawlevel >= 0 && scale > 0) {
			// Multiplying before dividing keeps integer precision: a rawlevel of 45 with a scale
			// of 50 gives 4500 / 50 = 90, and 1 of 3 gives 100 / 3 = 33, truncated.
			level = (rawlevel * 100) / scale;
		}
	}


	/**
	 * Builds a brace-wrapped, comma-separated list of name:value pairs for every field, such as
	 * {isCharging:true, isFullCharge:false, ...}.
	 */
	public String toString() {
		String a = "";
		a += "{";

		a += "isCharging" + ":" + isCharging + ", ";
		a += "isFullCharge" + ":" + isFullCharge + ", ";
		a += "health" + ":" + health + ", ";
		a += "plugged" + ":" + plugged + ", ";
		a += "present" + ":" + present + ", ";
		a += "status" + ":" + status + ", ";
		a += "temperature" + ":" + temperature + ", ";
		a += "voltage" + ":" + voltage + ", ";
		a += "rawlevel" + ":" + rawlevel + ", ";
		a += "level" + ":" + level + ", ";
		a += "scale" + ":" + scale;
		a += "}";
		return a;
	}

}
