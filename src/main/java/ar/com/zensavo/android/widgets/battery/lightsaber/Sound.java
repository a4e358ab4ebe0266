package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.content.Context;
import android.media.MediaPlayer;

public class Sound implements MediaPlayer.OnPreparedListener {

	public Context context = null;
	public MediaPlayer mp = null;

	public Sound(Context contect) {
		this.context = contect;
	}

	/**
	 * Creates the player once per Sound instance. Playback is left to onPrepared, and the listener
	 * is attached only when the player is not already playing. Exceptions are printed, not thrown.
	 */
	public void Play(int sound) {
		try {
			if(mp == null){
				mp = MediaPlayer.create(context, sound);
			}
			if (!mp.isPlaying()) {
				mp.setOnPreparedListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		mp.start();
	}
}
