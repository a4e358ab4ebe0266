package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.content.Context;
import android.media.MediaPlayer;

public class Sound implements MediaPlayer.OnCompletionListener {

	public Context context = null;
	public MediaPlayer mp = null;

	public Sound(Context context) {
		this.context = context;
	}

	/**
	 * Creates the player once per Sound instance. MediaPlayer.create returns it prepared, so it is
	 * started here when not already playing, and released when it completes. Exceptions are printed,
	 * not thrown.
	 */
	public void Play(int sound) {
		try {
			if(mp == null){
				mp = MediaPlayer.create(context, sound);
			}
			if (!mp.isPlaying()) {
				mp.setOnCompletionListener(this);
				mp.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();
		mp = null;
	}
}
