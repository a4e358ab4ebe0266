/*
 * Robolectric tests of the widget configure screen. Opening it with a widget id builds an
 * eight-entry character list. A tap on one entry stores its index in that widget's preferences,
 * returns RESULT_OK with the id, finishes, and starts UpdateService, which then draws the matching
 * handle. Other tests cover cancelling, the per-position shadows, the loading dialog, and the
 * rating prompt with its "dontshowagain" flag.
 */
package ar.com.zensavo.android.widgets.battery.lightsaber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigureTest {

	Application app = RuntimeEnvironment.getApplication();

	WidgetConfigure open(Intent intent) {
		// setup() runs create, start and resume, so the list and dialogs already exist when the
		// activity is returned.
		return Robolectric.buildActivity(WidgetConfigure.class, intent).setup().get();
	}

	WidgetConfigure openFor(int widgetId) {
		return open(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
	}

	static int createdFrom(android.graphics.drawable.Drawable d) {
		// Drawables are compared by the resource id they were inflated from, not by their pixels.
		return shadowOf(d).getCreatedFromResId();
	}

	boolean dontShowAgain() {
		// Reads the same file and key that AppRater checks before it shows DialogRater.
		return app.getSharedPreferences("apprater", Context.MODE_PRIVATE).getBoolean("dontshowagain", false);
	}

	/** The start: the launcher places a widget and opens the configure screen for it. */
	@Test
	public void launcherConfiguresWidget() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int widgetId = shadowOf(manager).createWidget(BatteryWidget.class, R.layout.main);
		// Creating the widget can already record service starts. Clearing them makes the next
		// started service the one triggered by the pick.
		shadowOf(app).clearStartedServices();
		WidgetConfigure activity = openFor(widgetId);
		ViewGroup list = activity.findViewById(R.id.HorizScrollContent);

		assertEquals(8, list.getChildCount());
		String[] names = app.getResources().getStringArray(R.array.characters);
		for (int i = 0; i < 8; i++) {
			assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}

		// Position 2 is stored as saber 2 but drawn as handle_3, because the stored index counts
		// from zero and the handle names count from one.
		list.getChildAt(2).performClick();
		assertEquals(2, app.getSharedPreferences(BatteryWidget.PREFS_CHARACTER + "_" + widgetId, Context.MODE_PRIVATE)
				.getInt(BatteryWidget.KEY_SABER, -1));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertTrue(activity.isFinishing());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());

		// Robolectric does not run services started by startService, so the recorded intent is
		// driven by hand.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		View widget = shadowOf(manager).getViewFor(widgetId);
		assertEquals(R.drawable.handle_3, createdFrom(((ImageView) widget.findViewById(R.id.ImageViewHandle)).getDrawable()));
	}

	@Test
	public void leavingWithoutPickCancels() {
		// Without EXTRA_APPWIDGET_ID the activity cancels and finishes at once.
		WidgetConfigure noId = open(new Intent());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(noId).getResultCode());
		assertTrue(noId.isFinishing());

		WidgetConfigure back = openFor(5);
		back.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
		assertTrue(back.isFinishing());
	}

	@Test
	public void sabersSixAndSevenGetTheirShadows() {
		ViewGroup list = openFor(1).findViewById(R.id.HorizScrollContent);
		int[] expected = { R.drawable.shadow, R.drawable.shadow3, R.drawable.shadow2 };
		// Position 0 stands in for the ordinary entries, which use the plain shadow. Only
		// positions 6 and 7 use other shadows.
		int[] positions = { 0, 6, 7 };
		for (int i = 0; i < positions.length; i++) {
			assertEquals(expected[i], createdFrom(list.getChildAt(positions[i]).findViewById(R.id.shadow).getBackground()));
		}
	}

	@Test
	public void loadingDialogShowsAFaceUntilListIsBuilt() {
		openFor(1);
		// The first dialog shown is the loading one, and it is already dismissed when setup
		// returns.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertTrue(loading instanceof DialogLoading);
		assertFalse(loading.isShowing());
		int face = createdFrom(((ImageView) loading.findViewById(R.id.imageViewFace)).getDrawable());
		// The face is one of icon_1 to icon_6. Since the exact image is not fixed, the test checks
		// only the name pattern.
		assertTrue(app.getResources().getResourceEntryName(face).matches("icon_[1-6]"));
	}

	@Test
	public void ratePromptButtonsAndMenu() {
		WidgetConfigure activity = openFor(1);
		Dialog rater = ShadowDialog.getLatestDialog();
		// Fresh preferences leave the flag false, so the rater opens along with the screen.
		assertTrue(rater instanceof DialogRater && rater.isShowing());

		rater.findViewById(R.id.ratelater).performClick();
		assertFalse(rater.isShowing());
		// "Rate later" dismisses the dialog without setting the flag, so the prompt can return on
		// a later launch.
		assertFalse(dontShowAgain());

		shadowOf(activity).clickMenuItem(R.id.itemRate);
		ShadowDialog.getLatestDialog().findViewById(R.id.rateno).performClick();
		assertTrue(dontShowAgain());
		assertNull(shadowOf(app).getNextStartedActivity());

		// Clears the recorded dialogs so that the latest dialog comes only from the second launch.
		ShadowDialog.reset();
		openFor(1);
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogRater);

		// The menu item shows the rater even when the flag is set. "Rate now" keeps the flag and
		// opens the store page for this package.
		shadowOf(activity).clickMenuItem(R.id.itemRate);
		ShadowDialog.getLatestDialog().findViewById(R.id.rateok).performClick();
		assertTrue(dontShowAgain());
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
	}
}
