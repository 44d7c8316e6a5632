/*
 * Sets the activity's title and writes the defaults from the settings XML into the default shared
 * preferences.
 */
package galsavio.aquarium_live_wallpaper.bootstrap;

import android.app.Activity;
import android.preference.PreferenceManager;

import galsavio.aquarium_live_wallpaper.R;

/**
 * Start-up of the launcher screen: titles it and stores the settings' defaults, so the wallpaper
 * and the settings screen read the same values from the first run.
 */
public final class AppBootstrap {

	private AppBootstrap() {
	}

	public static void init(Activity activity, String appName) {
		activity.setTitle(appName);
		// With false, defaults are applied only on the first call, so values the user has already
		// changed are kept.
		PreferenceManager.setDefaultValues(activity, R.xml.settings, false);
	}
}
