// Stand-in for the ad mediator library, which no package registry serves: it keeps the members
// that WidgetConfigure calls, shows no ad and does nothing else.
package com.fungamesandapps.admediator;

import android.app.Activity;

import java.io.IOException;

public class AdMediator {

	public AdMediator() {
	}

	public void initAdNetworks(String packageName, Activity activity, boolean b) throws IOException {
	}

	public void showInterstitial(boolean b) {
	}
}
