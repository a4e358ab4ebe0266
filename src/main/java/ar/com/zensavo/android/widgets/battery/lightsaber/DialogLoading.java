/*
 * Untitled dialog that shows the loading layout with a face image picked at random each time the
 * dialog is built.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import java.util.Random;

public class DialogLoading extends Dialog {

	public DialogLoading(Context context) {
		super(context);
		requestWindow(context);
	}

	private void requestWindow(Context context) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		ImageView iv = (ImageView) findViewById(R.id.imageViewFace);

		Random random = new Random();
		// nextInt(6) yields 0–5, so rnum runs from 1 to 6 and the drawable name from icon_1 to
		// icon_6.
		int rnum = random.nextInt(6)+1;

		String x = "icon_" + rnum;
		int id = context.getResources().getIdentifier(x, "drawable", context.getPackageName());
		iv.setImageResource(id);
	}

}
