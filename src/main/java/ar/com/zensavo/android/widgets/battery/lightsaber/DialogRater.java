/*
 * Non-cancelable rating prompt with three buttons, all routed through one onClick. Rating opens
 * the store details page for the package. Both rating and declining record dontshowagain as true
 * in the apprater preferences. Choosing later only dismisses the dialog. The preferences and
 * editor are created by requestWindow from the constructor.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class DialogRater extends Dialog implements View.OnClickListener {

	/**
	 * Appended to the market details URI in rateOk, so it must match the package id used by the
	 * store.
	 */
	private static String PACKAGE_NAME = "ar.com.zensavo.android.widgets.battery.lightsaber";
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	public DialogRater(Context context) {
		super(context);
		// Both fields are assigned at the end of requestWindow, just below.
		prefs = null;
		editor = null;
		requestWindow(context);
	}

	private void requestWindow(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rater);
		
		// Back presses do not close it, so the dialog closes only through one of the three
		// buttons.
		this.setCancelable(false);

		/**
		 * Get All button from app rater layout
		 */

		Button rateOk = (Button) this.findViewById(R.id.rateok);
		Button rateLater = (Button) this.findViewById(R.id.ratelater);
		Button rateNo = (Button) this.findViewById(R.id.rateno);

		// Listeners
		rateOk.setOnClickListener(this);
		rateLater.setOnClickListener(this);
		rateNo.setOnClickListener(this);

		// The dontshowagain flag written by the buttons is stored in this
		// "apprater" file.
		this.prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		this.editor = prefs.edit();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; clicks from any other view are ignored.
		if (v.getId() == R.id.rateok) {
			rateOk();
		} else if (v.getId() == R.id.ratelater) {
			rateLater();
		} else if (v.getId() == R.id.rateno) {
			rateNo();
		}

	}

	private void rateOk() {
		Context activity = this.getContext();
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE_NAME));
		activity.startActivity(marketIntent);
		// The flag is committed after the store activity is started, and the dialog is closed
		// last.
		if (this.editor != null) {
			this.editor.putBoolean("dontshowagain", true);
			this.editor.commit();
		}
		this.dismiss();
	}

	/**
	 * Writes nothing, so any stored dontshowagain value stays as it was.
	 */
	private void rateLater() {
		this.dismiss();
	}

	private void rateNo() {
		if (this.editor != null) {
			this.editor.putBoolean("dontshowagain", true);
			this.editor.commit();
		}
		this.dismiss();
	}

}
