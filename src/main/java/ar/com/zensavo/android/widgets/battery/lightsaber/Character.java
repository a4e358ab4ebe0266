/*
 * Plain holder for one saber's id, name and resource ids, filled from parallel resource arrays.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

public class Character {
	public int id;
	public int handle;
	public int color;
	public int sound;
	public int layout;
	public String name;
	public int dimenBottom = 0;
	public int dimenLeft = 0;
}
